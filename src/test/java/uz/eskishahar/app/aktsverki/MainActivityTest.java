/*
 * Drives the login screen against a MockWebServer holding canned JSON replies, through
 * Start.logIn, which types into both fields, clicks the button and idles the main looper until the
 * spinner is no longer visible. The tests check the request body, the extras handed to
 * SecondActivity, field errors for empty input, the lock after three wrong passwords, the
 * server-error dialog, the offline toast and the help link. Each reply must be enqueued before its
 * click, as the server answers requests in queue order.
 */
package uz.eskishahar.app.aktsverki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    MainActivity activity;

    @Before
    public void setUp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        // The address is replaced between get() and setup(), so the create, start and resume steps
        // already see the mock server.
        activity.urlLogon = server.url("/login/").toString();
        controller.setup();
    }

    @Test
    public void rightPasswordOpensTheSecondScreen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0,\"name\":\"Alisher Karimov\",\"inn\":\"301234567\"}"));

        // The spaces around the login must be trimmed before sending, as the body check below
        // expects.
        Start.logIn(activity, " alisher ", "sverka2025");

        // The JSON keys are the LoginPageRequest field names login and passwd.
        assertEquals("{\"login\":\"alisher\",\"passwd\":\"sverka2025\"}", server.takeRequest().getBody().readUtf8());
        Intent next = Start.next(activity);
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        // Name and inn come from the reply, while logon and password are the typed values, the
        // logon already trimmed.
        assertEquals("Alisher Karimov", next.getStringExtra("keyUserName"));
        assertEquals("301234567", next.getStringExtra("keyUserInn"));
        assertEquals("alisher", next.getStringExtra("keyUserLogon"));
        assertEquals("sverka2025", next.getStringExtra("keyUserPassword"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsGetAnErrorAndNoRequest() throws Exception {
        // A login of spaces only counts as empty.
        Start.logIn(activity, "  ", "secret");
        assertEquals(activity.getString(R.string.no_login), ((EditText) activity.findViewById(R.id.edit_text_login)).getError().toString());

        Start.logIn(activity, "alisher", "");
        assertEquals(activity.getString(R.string.no_password), ((EditText) activity.findViewById(R.id.edit_text_password)).getError().toString());
        // Neither error case may send a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void thirdWrongPasswordLocksTheButtonFor15Seconds() throws Exception {
        View button = activity.findViewById(R.id.login_button);
        View timer = activity.findViewById(R.id.timer);
        // Each attempt needs its own queued reply; the toast shows the app's own wrong_password
        // text, not the reply's resultnote.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertTrue(button.isClickable());
            server.enqueue(new MockResponse().setBody("{\"resultcode\":1,\"resultnote\":\"wrong\"}"));
            Start.logIn(activity, "alisher", "wrong");
            assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        }
        // After the third failure the button takes no clicks, gets the login_button_false
        // background and the timer view appears.
        assertFalse(button.isClickable());
        assertEquals(R.drawable.login_button_false, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, timer.getVisibility());

        // idleFor moves the paused main looper's clock on by 15 seconds and runs the delayed tasks
        // that fall due, which must undo the lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertTrue(button.isClickable());
        assertEquals(R.drawable.login_button, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, timer.getVisibility());
        // No wrong attempt may open the next screen.
        assertNull(Start.next(activity));
    }

    @Test
    public void replyWithoutABodyShowsTheServerErrorDialog() throws Exception {
        // A 500 with no body must end in the server-error dialog, not in the offline toast.
        server.enqueue(new MockResponse().setResponseCode(500));

        Start.logIn(activity, "alisher", "sverka2025");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's own close button must dismiss it.
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noConnectionShowsAToast() throws Exception {
        // With the server shut down the connection is refused, which must show the offline toast
        // and hide the spinner again.
        server.shutdown();

        Start.logIn(activity, "alisher", "sverka2025");

        assertEquals(activity.getString(R.string.no_internet_or_server), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_spinner).getVisibility());
    }

    @Test
    public void registrationLinkOpensTheHelp() {
        activity.findViewById(R.id.registration).performClick();

        Intent help = Start.next(activity);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help screen's content view must hold a TextView as its first child, showing
        // register_help_text.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.register_help_text), text.getText().toString());
    }
}
