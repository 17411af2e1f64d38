/*
 * Runs the launcher screen that checks connectivity under Robolectric, with network states set on
 * the shadow ConnectivityManager. A connected network must hand on at once to the login screen and
 * finish, even when only Wi-Fi is reported and mobile info is null. With both networks only
 * connecting, the screen stays, and its refresh button relaunches the check screen itself.
 */
package uz.eskishahar.app.aktsverki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckConnectionTest {

    @Test
    public void connectedOpensTheLoginScreen() {
        // Built with the network state Robolectric gives by default, which this screen must treat
        // as connected.
        CheckConnection activity = Robolectric.buildActivity(CheckConnection.class).setup().get();

        assertEquals(MainActivity.class.getName(), Start.next(activity).getComponent().getClassName());
        // The check screen finishes itself after starting the login screen.
        assertTrue(activity.isFinishing());

        // A Wi-Fi-only device has no mobile network info.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new activity is needed because the check runs during setup, and the first one has
        // already moved on under the old state.
        activity = Robolectric.buildActivity(CheckConnection.class).setup().get();
        assertEquals(MainActivity.class.getName(), Start.next(activity).getComponent().getClassName());
    }

    @Test
    public void notConnectedStaysAndRefreshChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTING is not CONNECTED, so neither network type lets the check pass.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, type, 0, true, NetworkInfo.State.CONNECTING));
        }
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), CheckConnection.class);
        CheckConnection activity = Robolectric.buildActivity(CheckConnection.class, launch).setup().get();

        // Null means no screen was started: the check screen waits for the user.
        assertNull(Start.next(activity));
        activity.findViewById(R.id.refresh_button).performClick();
        // Refresh starts CheckConnection anew and finishes the old one, so the check is repeated
        // by a fresh onCreate rather than in place.
        assertEquals(CheckConnection.class.getName(), Start.next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
