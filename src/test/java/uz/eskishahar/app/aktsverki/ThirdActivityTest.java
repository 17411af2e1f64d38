/*
 * Opens the full-statement screen with the extras SecondActivity hands on, lets it fetch from a
 * MockWebServer during setup, and waits until loading_sverka is no longer visible. The tests check
 * the request body, the header texts, the six balances each shown twice from the two sides, and
 * the rows the list adapter builds, with their colours on a recycled view. assertCell checks the
 * text and only whether the colour is the red that zero amounts get; assertRowCell also checks the
 * exact colour, so row amounts must be black when not red.
 */
package uz.eskishahar.app.aktsverki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {

    /**
     * The colour zero amounts are expected in; other cells only have to differ from it.
     */
    static final int RED = Color.parseColor("#AD3E3A");

    @Rule
    public MockWebServer server = new MockWebServer();

    static void assertCell(View view, int id, String text, boolean red) {
        TextView cell = view.findViewById(id);
        assertEquals(text, cell.getText().toString());
        assertEquals(red, cell.getCurrentTextColor() == RED);
    }

    static void assertRowCell(View row, int id, String text, int colour) {
        assertCell(row, id, text, colour == RED);
        assertEquals(colour, ((TextView) row.findViewById(id)).getCurrentTextColor());
    }

    /**
     * Each call builds a new screen, which sends one request during setup; the wait ends once the
     * progress bar is not VISIBLE, or after 600 rounds of 50 ms.
     */
    ThirdActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdActivity.class)
                .putExtra("keyUserName", "Alisher Karimov")
                .putExtra("keyUserLogon", "alisher")
                .putExtra("keyUserPassword", "sverka2025")
                .putExtra("keyUserInn", "301234567")
                .putExtra("keyRegionCode", "1726")
                .putExtra("keyPickedFromDate", "01.01.2025")
                .putExtra("keyPickedToDate", "31.12.2025")
                .putExtra("keyPickedRegion", "Tashkent city");
        ActivityController<ThirdActivity> controller = Robolectric.buildActivity(ThirdActivity.class, intent);
        ThirdActivity activity = controller.get();
        // Must be set before setup(), as the statement request goes out while the screen is being
        // set up, before any click.
        activity.urlSverkaData = server.url("/sverka/").toString();
        controller.setup();
        Start.waitWhileVisible(activity, R.id.loading_sverka);
        return activity;
    }

    @Test
    public void httpErrorOrTransportFailureHidesTheProgressWithAToast() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ThirdActivity activity = open();

        // On a 500 the progress bar ends GONE beside the offline toast.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_sverka).getVisibility());
        assertEquals(activity.getString(R.string.no_internet_or_server), ShadowToast.getTextOfLatestToast());

        server.shutdown();
        // A second screen against the shut-down server fails in transport; the count of two
        // includes the first toast, as Robolectric keeps the toasts of the whole test.
        activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.loading_sverka).getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void statementFillsTheBalancesAndTheDocumentRows() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0,\"deb_nach\":0,\"kre_nach\":500000,\"deb_itog\":1950000.5,"
                + "\"kre_itog\":1000000,\"deb_kon\":450000.5,\"kre_kon\":0,\"rows\":["
                + "{\"data\":\"15.01.2025\",\"tip_doc\":\"Customs declaration\",\"n_doc\":\"1726/7\",\"deb\":1200000,\"kre\":0},"
                + "{\"data\":\"03.02.2025\",\"tip_doc\":\"Payment order\",\"n_doc\":\"12\",\"deb\":0,\"kre\":1000000}]}"));
        ThirdActivity activity = open();

        // Same keys and order as the sum request; ugtk_id comes from keyRegionCode and the dates
        // from the picked-date extras.
        assertEquals("{\"login\":\"alisher\",\"passw\":\"sverka2025\",\"inn\":\"301234567\",\"ugtk_id\":\"1726\","
                + "\"data1\":\"01.01.2025\",\"data2\":\"31.12.2025\"}", server.takeRequest().getBody().readUtf8());
        View screen = activity.findViewById(android.R.id.content);
        assertCell(screen, R.id.user_name_sverka, "Alisher Karimov", false);
        assertCell(screen, R.id.region_name, "Tashkent city", false);
        // Each period header is balance_for_year filled in with its date.
        assertCell(screen, R.id.from_date_sverka, activity.getString(R.string.balance_for_year, "01.01.2025"), false);
        assertCell(screen, R.id.to_date_sverka, activity.getString(R.string.balance_for_year, "31.12.2025"), false);
        // Every customs amount also appears on the user side with debit and credit swapped, as
        // deb_nach goes to kre_nach_user; a zero shows as "0 ,00 " in red.
        assertCell(screen, R.id.deb_nach_scc, "0 ,00 ", true);
        assertCell(screen, R.id.kre_nach_user, "0 ,00 ", true);
        assertCell(screen, R.id.kre_nach_scc, "500 000 ,00 ", false);
        assertCell(screen, R.id.deb_nach_user, "500 000 ,00 ", false);
        // 1950000.5 becomes "1 950 000 ,50 ": the integer part is grouped with a trailing space,
        // then a comma, the two decimals and one more space.
        assertCell(screen, R.id.deb_itog_scc, "1 950 000 ,50 ", false);
        assertCell(screen, R.id.kre_itog_user, "1 950 000 ,50 ", false);
        assertCell(screen, R.id.kre_itog_scc, "1 000 000 ,00 ", false);
        assertCell(screen, R.id.deb_itog_user, "1 000 000 ,00 ", false);
        assertCell(screen, R.id.deb_kon_scc, "450 000 ,50 ", false);
        assertCell(screen, R.id.kre_kon_user, "450 000 ,50 ", false);
        assertCell(screen, R.id.kre_kon_scc, "0 ,00 ", true);
        assertCell(screen, R.id.deb_kon_user, "0 ,00 ", true);
        // The progress bar is hidden after success too.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_sverka).getVisibility());

        ListView list = activity.findViewById(R.id.listView);
        // One adapter item per reply row, in reply order.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertCell(row, R.id.date_of_sverka, "15.01.2025", false);
        assertCell(row, R.id.number_of_doc, "1726/7", false);
        assertCell(row, R.id.doc_type, "Customs declaration", false);
        // The row's debit shows on deb_scc and, mirrored, on kredit_user; the zero credit goes red
        // on kre_scc and debet_user.
        assertRowCell(row, R.id.deb_scc, "1 200 000 ,00 ", Color.BLACK);
        assertRowCell(row, R.id.kredit_user, "1 200 000 ,00 ", Color.BLACK);
        assertRowCell(row, R.id.kre_scc, "0 ,00 ", RED);
        assertRowCell(row, R.id.debet_user, "0 ,00 ", RED);
        // A recycled row view takes the next row's texts and colours.
        row = list.getAdapter().getView(1, row, list);
        // Cells that were black in row 0 must turn red here and the red ones black, which holds
        // only if getView sets the colour for zero and non-zero amounts alike.
        assertRowCell(row, R.id.deb_scc, "0 ,00 ", RED);
        assertRowCell(row, R.id.kredit_user, "0 ,00 ", RED);
        assertRowCell(row, R.id.kre_scc, "1 000 000 ,00 ", Color.BLACK);
        assertRowCell(row, R.id.debet_user, "1 000 000 ,00 ", Color.BLACK);

        // On this screen a single back press finishes it, without the two-press warning of
        // SecondActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
