/*
 * Shows amounts fetched from a server for one user, region and date range. onCreate reads the
 * credentials, region and dates from the starting intent, fills the header views, shows a progress
 * bar and calls sverkaData. sverkaData posts those values through Retrofit; when the reply
 * arrives, it writes six amounts into pairs of mirrored text views and hands the row list to a
 * SverkaAdapter. Each amount passes through fokrd, which rounds it to two decimals with a comma,
 * and then through formatDecimal5, which groups its characters by three. An interstitial ad is
 * loaded at start and, if one arrived, is shown when the user presses back.
 */
package uz.eskishahar.app.aktsverki;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ThirdActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Filled from the intent extras in onCreate and read by sverkaData when it builds the request;
     * the picked dates also fill the two header lines.
     */
    String userName, userInn, userLogon, userPassword, regionCode, pickedFromDate, pickedToDate, pickedRegion;
    TextView userNameView, regionNameView, saldoFromDateView, saldoToDateView, userDebFromDateView, userKreFromDateView, sccDebFromDateView, sccKreFromDateView,
            userDebToDateView, userKreToDateView, sccDebToDateView, sccKreToDateView,
            userDebItogView, userKreItogView, sccDebItogView, sccKreItogView;
    // Encrypted base URL, decrypted in onCreate
    String urlSverkaData = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk6vYYt2Hv2F5sYuMf6cfdp92+cce7FB05Vzv5GoS3mguw==";
    ListView listView;
    SverkaAdapter adapter;
    /**
     * Holds the last parsed reply; onResponse sets it, and it stays null when the reply had no
     * body.
     */
    SverkaDataResponse sverkaDataResponse;

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * onBackPressed checks it before showing.
     */
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_main);

        // The listener ignores the result, and the ad load below starts at once without waiting
        // for initialization to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        // The starting intent must carry extras, because getExtras() returns null otherwise and
        // these lines would throw; a missing key only yields a null string.
        userName = getIntent().getExtras().getString("keyUserName");
        userInn = getIntent().getExtras().getString("keyUserInn");
        userLogon = getIntent().getExtras().getString("keyUserLogon");
        userPassword = getIntent().getExtras().getString("keyUserPassword");
        regionCode = getIntent().getExtras().getString("keyRegionCode");
        pickedFromDate = getIntent().getExtras().getString("keyPickedFromDate");
        pickedToDate = getIntent().getExtras().getString("keyPickedToDate");
        pickedRegion = getIntent().getExtras().getString("keyPickedRegion");

        // If decryption throws, the exception is printed and the field keeps its original value,
        // which sverkaData then uses as the base URL.
        try {
            urlSverkaData = FourthActivity.decrypt(urlSverkaData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        userNameView = findViewById(R.id.user_name_sverka);
        regionNameView = findViewById(R.id.region_name);
        saldoFromDateView = findViewById(R.id.from_date_sverka);
        saldoToDateView = findViewById(R.id.to_date_sverka);
        userDebFromDateView = findViewById(R.id.deb_nach_user);
        userKreFromDateView = findViewById(R.id.kre_nach_user);
        sccDebFromDateView = findViewById(R.id.deb_nach_scc);
        sccKreFromDateView = findViewById(R.id.kre_nach_scc);
        userDebToDateView = findViewById(R.id.deb_kon_user);
        userKreToDateView = findViewById(R.id.kre_kon_user);
        sccDebToDateView = findViewById(R.id.deb_kon_scc);
        sccKreToDateView = findViewById(R.id.kre_kon_scc);
        userDebItogView = findViewById(R.id.deb_itog_user);
        userKreItogView = findViewById(R.id.kre_itog_user);
        sccDebItogView = findViewById(R.id.deb_itog_scc);
        sccKreItogView = findViewById(R.id.kre_itog_scc);
        listView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.loading_sverka);

        userNameView.setText(userName);
        regionNameView.setText(pickedRegion);
        // Both header lines use the same format resource, one filled with the start date and the
        // other with the end date.
        String fromDate = getString(R.string.balance_for_year, pickedFromDate);
        String toDate = getString(R.string.balance_for_year, pickedToDate);
        saldoFromDateView.setText(fromDate);
        saldoToDateView.setText(toDate);
        progressBar.setVisibility(View.VISIBLE);

        sverkaData();
    }

    private void sverkaData() {
        // Sends the credentials, INN, region code and both dates in one request body; the Retrofit
        // instance and Api proxy are built anew on each call, from the base URL set in onCreate.
        SumDataRequest sumDataRequest = new SumDataRequest(userLogon, userPassword, userInn, regionCode, pickedFromDate, pickedToDate);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlSverkaData).addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<SverkaDataResponse> call = api.getSverkaData(sumDataRequest);
        // enqueue runs the request in the background; on Android, Retrofit delivers both callbacks
        // on the main thread, so they can update views directly.
        call.enqueue(new Callback<SverkaDataResponse>() {
            @Override
            public void onResponse(Call<SverkaDataResponse> call, Response<SverkaDataResponse> response) {

                sverkaDataResponse = response.body();
                // body() is null for non-2xx replies: handled as a failure.
                if (sverkaDataResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Each of the six amounts follows the same steps: format it, tint both of its
                // views when the raw value is exactly 0.0, then write the same text into a debit
                // view on one side and a credit view on the other. For example, deb_nach goes to
                // the scc debit and user credit views, so the two columns mirror each other.
                String debNach = fokrd(sverkaDataResponse.deb_nach);
                if (sverkaDataResponse.deb_nach == 0.0) {
                    sccDebFromDateView.setTextColor(Color.parseColor("#AD3E3A"));
                    userKreFromDateView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                debNach = formatDecimal5(debNach);
                sccDebFromDateView.setText(debNach);
                userKreFromDateView.setText(debNach);
                String kreNach = fokrd(sverkaDataResponse.kre_nach);
                if (sverkaDataResponse.kre_nach == 0.0) {
                    sccKreFromDateView.setTextColor(Color.parseColor("#AD3E3A"));
                    userDebFromDateView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                kreNach = formatDecimal5(kreNach);
                sccKreFromDateView.setText(kreNach);
                userDebFromDateView.setText(kreNach);
                String debKon = fokrd(sverkaDataResponse.deb_kon);
                if (sverkaDataResponse.deb_kon == 0.0) {
                    sccDebToDateView.setTextColor(Color.parseColor("#AD3E3A"));
                    userKreToDateView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                debKon = formatDecimal5(debKon);
                sccDebToDateView.setText(debKon);
                userKreToDateView.setText(debKon);
                String kreKon = fokrd(sverkaDataResponse.kre_kon);
                if (sverkaDataResponse.kre_kon == 0.0) {
                    sccKreToDateView.setTextColor(Color.parseColor("#AD3E3A"));
                    userDebToDateView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                kreKon = formatDecimal5(kreKon);
                sccKreToDateView.setText(kreKon);
                userDebToDateView.setText(kreKon);
                String debItog = fokrd(sverkaDataResponse.deb_itog);
                if (sverkaDataResponse.deb_itog == 0.0) {
                    sccDebItogView.setTextColor(Color.parseColor("#AD3E3A"));
                    userKreItogView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                debItog = formatDecimal5(debItog);
                sccDebItogView.setText(debItog);
                userKreItogView.setText(debItog);
                String kreItog = fokrd(sverkaDataResponse.kre_itog);
                if (sverkaDataResponse.kre_itog == 0.0) {
                    sccKreItogView.setTextColor(Color.parseColor("#AD3E3A"));
                    userDebItogView.setTextColor(Color.parseColor("#AD3E3A"));
                }
                kreItog = formatDecimal5(kreItog);
                sccKreItogView.setText(kreItog);
                userDebItogView.setText(kreItog);
                // Each Rows entry is bound by SverkaAdapter through the list_item layout; the list
                // from the reply is passed on as it is.
                ArrayList<Rows> arrayList = sverkaDataResponse.rows;
                adapter = new SverkaAdapter(getApplicationContext(), R.layout.list_item, arrayList);
                listView.setAdapter(adapter);

                // The progress bar shown in onCreate is hidden here, after the list has its
                // adapter, or in onFailure.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SverkaDataResponse> call, Throwable t) {
                // Reached on network errors and also directly from onResponse when the body is
                // null, so both cases hide the progress bar and show the same long toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.no_internet_or_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Formats with two decimals, rounding half up. new BigDecimal(double) takes the exact binary
     * value, so 0.125 becomes "0,13" but 2.675 (stored as 2.67499...) becomes "2,67". NaN or
     * infinite input throws NumberFormatException.
     */
    public static String fokrd(double number) {
        BigDecimal d = new BigDecimal(number);
        d = d.setScale(2, BigDecimal.ROUND_HALF_UP);
        // Scale 2 keeps toString in plain notation, so the result always has a ',' and two
        // fraction digits, e.g. 1234.5 gives "1234,50".
        String num = String.valueOf(d);
        num = replaceAll(num, ".", ",");
        return num;
    }

    /**
     * Literal, non-regex replacement: it scans left to right from startPos, copies the text before
     * each match followed by the replacement, and then skips past the match, so matches never
     * overlap. String.replaceAll would read "." as a regex matching any character. Example:
     * ("12.50", ".", ",") finds index 2, appends "12" and ",", then copies "50".
     */
    public static String replaceAll(String source, String subject, String replace) {
        StringBuilder sb = new StringBuilder();
        int searchStringPos = source.indexOf(subject);
        int startPos = 0;
        int searchStringLength = subject.length();

        while (searchStringPos != -1) {
            sb.append(source, startPos, searchStringPos).append(replace);
            startPos = searchStringPos + searchStringLength;
            searchStringPos = source.indexOf(subject, startPos);
        }
        // Appends the tail after the last match, or the whole source when nothing matched.
        sb.append(source.substring(startPos));
        return sb.toString();
    }

    // Splits the string into groups of three characters from the right, separated by spaces
    public static String formatDecimal5(String amount) {
        // The first len % 3 characters become a leading group, and the loop then takes whole
        // triples from the right, each followed by a space. Example: "1234,50" has length 7, so
        // the prefix is "1 "; the loop runs twice, giving ",50 " and then "234 ,50 ", and the
        // result is "1 234 ,50 ". A length divisible by three gets no prefix.
        String text = String.valueOf(amount);
        String prefix = "";
        int len = text.length();
        if (len % 3 == 2) {
            prefix = text.substring(0,2) + " ";
        }
        if (len % 3 == 1) {
            prefix = text.substring(0,1) + " ";
        }
        int end = len;
        String groups = "";
        for (int k = 1; k <= len / 3; k++) {
            groups = text.substring(end - 3, end) + " " + groups;
            end = end - 3;
        }
        return prefix + groups;
    }

    @Override
    public void onBackPressed() {
        // show starts the full-screen ad and returns at once; super.onBackPressed then runs in the
        // same call and closes this screen as usual, whether or not an ad was ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(ThirdActivity.this);
        }
        super.onBackPressed();
    }
}
