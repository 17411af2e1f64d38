/*
 * Drives the region-and-period screen, started with the four extras MainActivity passes, against a
 * MockWebServer for the balance request. Start.download picks a spinner position, writes both date
 * fields, clicks Download and idles until loading_circle is no longer visible. The tests fix how
 * the positions used here map to ugtk_id codes, how the sum is formatted and coloured, which date
 * ranges are refused before any request, the failure toast, the switch to ThirdActivity when the
 * checkbox is ticked, and the double back press.
 */
package uz.eskishahar.app.aktsverki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    SecondActivity activity;
    TextView result;

    @Before
    public void setUp() {
        Intent loggedIn = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("keyUserName", "Alisher Karimov")
                .putExtra("keyUserInn", "301234567")
                .putExtra("keyUserLogon", "alisher")
                .putExtra("keyUserPassword", "sverka2025");
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class, loggedIn);
        activity = controller.get();
        // Set between get() and setup() so the screen uses the mock address from its creation on.
        activity.urlSumData = server.url("/sum/").toString();
        controller.setup();
        result = activity.findViewById(R.id.result_sum);
    }

    @Test
    public void downloadShowsTheBalanceSumBlackOrRed() throws Exception {
        assertEquals("Alisher Karimov", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // The inn line is the tin string, one space, then the inn from the extras.
        assertEquals(activity.getString(R.string.tin) + " 301234567", ((TextView) activity.findViewById(R.id.user_inn)).getText().toString());
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0,\"sum\":\"1234567\"}"));

        Start.download(activity, 14, "01.01.2025", "31.12.2025");

        // The sum request uses the key passw, unlike passwd in the login body; spinner position 14
        // goes out as ugtk_id 1727 and both dates as typed.
        assertEquals("{\"login\":\"alisher\",\"passw\":\"sverka2025\",\"inn\":\"301234567\",\"ugtk_id\":\"1727\","
                + "\"data1\":\"01.01.2025\",\"data2\":\"31.12.2025\"}", server.takeRequest().getBody().readUtf8());
        // The reply "1234567" is grouped to "1 234 567 "; its trailing space plus the separator
        // space gives two spaces before the sum string.
        assertEquals(activity.getString(R.string.rest_money) + "\n1 234 567  " + activity.getString(R.string.sum), result.getText().toString());
        // A sum of zero or more is shown black; the -500 below turns it red.
        assertEquals(Color.BLACK, result.getCurrentTextColor());

        server.enqueue(new MockResponse().setBody("{\"resultcode\":0,\"sum\":\"-500\"}"));
        Start.download(activity, 9, "01.01.2025", "01.01.2025");

        // Position 9 gives 1735 while 14 gave 1727 and 10 gives 1718, so the codes don't follow
        // list order.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"ugtk_id\":\"1735\""));
        assertEquals(Color.parseColor("#FF0B0B"), result.getCurrentTextColor());
    }

    @Test
    public void datesInTwoYearsOrReversedShowAnAlertAndSendNothing() throws Exception {
        // A range that crosses a year boundary is refused with the before_2016 message, even when
        // it is only two days long.
        Start.download(activity, 0, "31.12.2024", "01.01.2025");
        assertEquals(activity.getString(R.string.before_2016), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A start date after the end date gets the before message.
        Start.download(activity, 0, "10.05.2025", "01.05.2025");
        assertEquals(activity.getString(R.string.before), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Both refusals happen before any request is sent.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void httpErrorOrTransportFailureShowsAToast() throws Exception {
        // A 500 reply shows the same toast as a lost connection.
        server.enqueue(new MockResponse().setResponseCode(500));
        Start.download(activity, 0, "01.01.2025", "31.12.2025");

        assertEquals(activity.getString(R.string.no_internet_or_server), ShadowToast.getTextOfLatestToast());
        // Here the progress circle ends INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_circle).getVisibility());

        server.shutdown();
        Start.download(activity, 0, "01.01.2025", "31.12.2025");

        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.no_internet_or_server), ShadowToast.getTextOfLatestToast());
        // After two failures the result line is still empty: it is written only from a successful
        // reply.
        assertEquals("", result.getText().toString());
    }

    @Test
    public void checkedBoxOpensTheFullStatementInstead() throws Exception {
        ((CheckBox) activity.findViewById(R.id.chekbox)).setChecked(true);

        // With the box ticked the same Download click opens the statement screen instead of asking
        // for the sum; position 10 is passed on as region code 1718.
        Start.download(activity, 10, "01.01.2025", "31.03.2025");

        Intent statement = Start.next(activity);
        assertEquals(ThirdActivity.class.getName(), statement.getComponent().getClassName());
        assertEquals("Alisher Karimov", statement.getStringExtra("keyUserName"));
        assertEquals("alisher", statement.getStringExtra("keyUserLogon"));
        assertEquals("sverka2025", statement.getStringExtra("keyUserPassword"));
        assertEquals("301234567", statement.getStringExtra("keyUserInn"));
        assertEquals("1718", statement.getStringExtra("keyRegionCode"));
        assertEquals("01.01.2025", statement.getStringExtra("keyPickedFromDate"));
        assertEquals("31.03.2025", statement.getStringExtra("keyPickedToDate"));
        assertEquals(activity.getString(R.string.samvl), statement.getStringExtra("keyPickedRegion"));
        // The sum server is never asked in this branch.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        // The first press only warns with a toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.close_app_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2001 ms is just past the two-second window, so the next press counts as a first press
        // again and shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // A press within the window closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
