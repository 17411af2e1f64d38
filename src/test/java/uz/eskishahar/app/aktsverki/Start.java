package uz.eskishahar.app.aktsverki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity that the manifest
 * declares, then each screen that it hands on to, printing what each screen shows. It is kept out
 * of the test run: mvn -q test -Dtest=Start
 * With -Dlogin and -Dpassword it also logs in, then fetches the balance sum and the full statement
 * for -Dfrom and -Dto (dd.MM.yyyy) and -Dregion (the place in the region list, 0 first). The
 * screens' addresses are pointed at -Dserver, by default the stand-in server in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    final String server = System.getProperty("server", "http://127.0.0.1:8080/");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        if (!launcher.isFinishing()) {
            show(launcher);
            return;
        }

        ActivityController<MainActivity> login = Robolectric.buildActivity(MainActivity.class, next(launcher));
        MainActivity main = login.get();
        main.urlLogon = server + "login/";
        show(login.setup().get());
        if (System.getProperty("login") == null) {
            return;
        }
        logIn(main, System.getProperty("login"), System.getProperty("password", ""));
        Intent loggedIn = next(main);
        if (loggedIn == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }

        ActivityController<SecondActivity> choose = Robolectric.buildActivity(SecondActivity.class, loggedIn);
        SecondActivity second = choose.get();
        second.urlSumData = server + "sum/";
        choose.setup();
        String today = ((TextView) second.findViewById(R.id.from_date)).getText().toString();
        download(second, Integer.parseInt(System.getProperty("region", "0")), System.getProperty("from", today), System.getProperty("to", today));
        show(second);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null) {
            System.out.println("Alert: " + shadowOf(alert).getMessage());
            return;
        }

        ((CheckBox) second.findViewById(R.id.chekbox)).setChecked(true);
        second.findViewById(R.id.download).performClick();
        ActivityController<ThirdActivity> statement = Robolectric.buildActivity(ThirdActivity.class, next(second));
        statement.get().urlSverkaData = server + "sverka/";
        statement.setup();
        waitWhileVisible(statement.get(), R.id.loading_sverka);
        shadowOf((ListView) statement.get().findViewById(R.id.listView)).populateItems();
        show(statement.get());
    }

    /** Fills in the login form, presses the button and waits for the reply. */
    static void logIn(MainActivity main, String login, String password) throws InterruptedException {
        ((EditText) main.findViewById(R.id.edit_text_login)).setText(login);
        ((EditText) main.findViewById(R.id.edit_text_password)).setText(password);
        main.findViewById(R.id.login_button).performClick();
        waitWhileVisible(main, R.id.loading_spinner);
    }

    /** Picks the region (its place in the list) and the dates, presses Download and waits for the reply. */
    static void download(SecondActivity second, int region, String from, String to) throws InterruptedException {
        ((Spinner) second.findViewById(R.id.spinner_huduiylar)).setSelection(region);
        ((TextView) second.findViewById(R.id.from_date)).setText(from);
        ((TextView) second.findViewById(R.id.to_date)).setText(to);
        second.findViewById(R.id.download).performClick();
        waitWhileVisible(second, R.id.loading_circle);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the reply hides the activity's progress bar. */
    static void waitWhileVisible(Activity activity, int progressBar) throws InterruptedException {
        for (int i = 0; i < 600 && activity.findViewById(progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + name + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
