/*
 * Shows the signed-in user's name and TIN and lets them choose a from/to date and a region from a
 * spinner. Pressing download either asks the server for one balance sum, or hands every value on
 * to ThirdActivity when the checkbox is ticked. The names and credentials arrive as intent extras
 * from the previous screen. The date and region fields are refreshed in the download handler
 * before sumData reads them, so that order must be kept. A Retrofit call shows the returned sum
 * grouped in threes and coloured by sign, and a second back press within about two seconds closes
 * the screen.
 */
package uz.eskishahar.app.aktsverki;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SecondActivity extends  AppCompatActivity {

    TextView userNameText;
    TextView userInnText;
    TextView resultSum;
    LinearLayout fromDateButton,toDateButton;
    CheckBox checkBox;
    String monthOfYearString1,dayOfMonthString1,monthOfYearString2,dayOfMonthString2;
    DatePickerDialog picker1, picker2;
    String userName,userInn,userLogon,userPassword;
    TextView fromDate, toDate;
    String pickedFromDate,pickedToDate,pickedRegion;
    String regionCode;
    Button downloadButton;
    Spinner spinner;
    /**
     * Holds the encrypted form until onCreate replaces it with the result of
     * FourthActivity.decrypt; if decrypt throws, the encrypted text stays here. sumData later uses
     * this value as the Retrofit base URL.
     */
    String urlSumData = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk6vYYt2Hv2F5sYuMf6cfdp95seploWXb/tDVp61es1vKg==";
    String hasDebit;
    private ProgressBar progressBar;
    SumDataResponse sumDataResponse;
    /**
     * Set to 1 while the checkbox is ticked and to 0 otherwise; the download handler uses it to
     * choose between sumData and opening ThirdActivity.
     */
    int fullInformation = 0;
    /**
     * Set by the first back press and cleared again 2001 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_main);

        // The completion listener is empty, so loading the banner ad does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //присваиваем в переменные данные, которые мы передали из 1 Activity
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; these four keys are the same ones later forwarded
        // to ThirdActivity.
        userName = extras.getString("keyUserName");
        userInn = extras.getString("keyUserInn");
        userLogon = extras.getString("keyUserLogon");
        userPassword = extras.getString("keyUserPassword");

        //находим текст юзера и ИНН

userNameText = findViewById(R.id.user_name);
        userInnText = findViewById(R.id.user_inn);

userNameText.setText(userName);
userInnText.setText(getString(R.string.tin)+" "+ userInn);

        resultSum = findViewById(R.id.result_sum);
        fromDateButton = findViewById(R.id.from_date_button);
        toDateButton = findViewById(R.id.to_date_button);
        progressBar = findViewById(R.id.loading_circle);
        checkBox = findViewById(R.id.chekbox);

        try {
            // Runs once in onCreate, before any download click can reach sumData, so the network
            // call always sees the value left by this step.
            urlSumData = FourthActivity.decrypt(urlSumData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //переводим найденное значение с spinner в строку строку
        String[] mStringArray = getResources().getStringArray(R.array.hududiylar);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mStringArray);
        //сам spinner
        adapter.setDropDownViewResource(android.R.layout. simple_spinner_dropdown_item);
        spinner = findViewById(R.id.spinner_huduiylar);
        spinner.setAdapter(adapter);
        // Only the initial selection; the download handler reads the spinner again at click time.
        pickedRegion = spinner.getSelectedItem().toString();

        //Находим поля даты
        fromDate = findViewById(R.id.from_date);
        toDate = findViewById(R.id.to_date);
        downloadButton = findViewById(R.id.download);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                if (checked){
                    fullInformation = 1;
                }
                else {
                    fullInformation = 0;
                }

            }
        });


        //сегодняшная дата в строку ее и отобразил в поле с датой
        pickedFromDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        pickedToDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        fromDate.setText(pickedFromDate);
        toDate.setText(pickedToDate);

fromDateButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // The picker always opens on today's date, not on the date currently shown in the field.
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        picker1 = new DatePickerDialog(SecondActivity.this,
                android.R.style.Theme_Holo_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDayOfMonth) {

                        //из за того,что при помощи datePicker возвращаются числа от 0 до 11 мы делаем проверку на месяц
                        if (selectedMonth < 9) {
                            monthOfYearString1 = String.valueOf(selectedMonth+1);
                            monthOfYearString1 = "0"+ monthOfYearString1;
                        } else {
                            monthOfYearString1 = String.valueOf(selectedMonth+1);
                        }

                        //Из за того что при помощи datePicker возвращаются числа от 1 до 31 делаем проверку
                        if (selectedDayOfMonth < 10) {
                            dayOfMonthString1 = String.valueOf(selectedDayOfMonth);
                            dayOfMonthString1 = "0"+ dayOfMonthString1;
                        } else {
                            dayOfMonthString1 = String.valueOf(selectedDayOfMonth);
                        }

                        // Only this TextView keeps the choice; the download handler reads the text
                        // back, so its format must stay dd.MM.yyyy.
                        fromDate.setText(dayOfMonthString1 + "." + monthOfYearString1 + "." + selectedYear);


                    }
                }, year, month, day);
        picker1.show();
    }
});

        toDateButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            picker2 = new DatePickerDialog(SecondActivity.this,
                    android.R.style.Theme_Holo_Dialog_MinWidth,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDayOfMonth) {

                            // Same padding as the from-date picker, so both fields share one
                            // format.
                            if (selectedMonth < 9) {
                                monthOfYearString2 = String.valueOf(selectedMonth+1);
                                monthOfYearString2 = "0"+monthOfYearString2;
                            } else {
                                monthOfYearString2 = String.valueOf(selectedMonth+1);
                            }

                            if (selectedDayOfMonth < 10) {
                                dayOfMonthString2 = String.valueOf(selectedDayOfMonth);
                                dayOfMonthString2 = "0"+dayOfMonthString2;
                            } else {
                                dayOfMonthString2 = String.valueOf(selectedDayOfMonth);
                            }

                            toDate.setText(dayOfMonthString2 + "." + monthOfYearString2 + "." + selectedYear);


                        }
                    }, year, month, day);
            picker2.show();
        }

});

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //пишем новые переменные, если вдруг они поменялись
                pickedFromDate = fromDate.getText().toString();
                pickedToDate = toDate.getText().toString();
                pickedRegion = spinner.getSelectedItem().toString();

                // In dd.MM.yyyy the year starts at index 6, so these are the four-digit years.
                // Only a range inside one calendar year is accepted; otherwise the before_2016
                // alert below is shown.
                String from = pickedFromDate.substring(6);
                String to = pickedToDate.substring(6);

                if (Integer.parseInt(from) == Integer.parseInt(to)) {

                    Date date1 = null;
                    Date date2 = null;
                    try {
                        // date1 is the to-date and date2 the from-date. compareTo >= 0 accepts a
                        // to-date equal to or later than the from-date, so a single-day range is
                        // allowed.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                        date1 = sdf.parse(pickedToDate);
                        date2 = sdf.parse(pickedFromDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date1.compareTo(date2) >= 0) {

                    //если по первому условию true, то тогда задаем значение String в переменную региона в цифровом выражении
                    if (pickedRegion.equals(getString(R.string.tshsh))) {regionCode = "1726";}

                {
                    if (pickedRegion.equals(getString(R.string.andvl)))
                        regionCode = "1703";
                }

                {
                    if (pickedRegion.equals(getString(R.string.buxvl)))
                        regionCode = "1706";
                }

                {
                    if (pickedRegion.equals(getString(R.string.jizvl)))
                        regionCode = "1708";
                }

                {
                    if (pickedRegion.equals(getString(R.string.farvl)))
                        regionCode = "1730";
                }

                {
                    if (pickedRegion.equals(getString(R.string.xorvl)))
                        regionCode = "1733";
                }

                {
                    if (pickedRegion.equals(getString(R.string.qashvl)))
                        regionCode = "1710";
                }

                {
                    if (pickedRegion.equals(getString(R.string.namvl)))
                        regionCode = "1714";
                }

                {
                    if (pickedRegion.equals(getString(R.string.navvl)))
                        regionCode = "1712";
                }

                {
                    if (pickedRegion.equals(getString(R.string.qr)))
                        regionCode = "1735";
                }

                {
                    if (pickedRegion.equals(getString(R.string.samvl)))
                        regionCode = "1718";
                }

                {
                    if (pickedRegion.equals(getString(R.string.survl)))
                        regionCode = "1722";
                }

                {
                    if (pickedRegion.equals(getString(R.string.sirvl)))
                        regionCode = "1724";
                }

                {
                    if (pickedRegion.equals(getString(R.string.aero)))
                        regionCode = "1700";
                }

                {
                    if (pickedRegion.equals(getString(R.string.tshvl)))
                        regionCode = "1727";
                }

                    // With the checkbox unticked the sum is fetched in place; when ticked, the
                    // same inputs plus the region code go to ThirdActivity.
                    if (fullInformation == 0) {
                        sumData();



                    } else {
                        //здесь передаю все необходимые данные для остальных activity, ВКЛЮЧАЯ НАЙДЕННЫЕ
                        Intent intent = new Intent(SecondActivity.this, ThirdActivity.class);

                        // These extra keys are the names the next screen reads, so renaming any of
                        // them must be done on both sides.
                        intent.putExtra("keyUserName", userName);
                        intent.putExtra("keyUserLogon", userLogon);
                        intent.putExtra("keyUserPassword", userPassword);
                        intent.putExtra("keyUserInn", userInn);
                        intent.putExtra("keyRegionCode", regionCode);
                        intent.putExtra("keyPickedFromDate", pickedFromDate);
                        intent.putExtra("keyPickedToDate", pickedToDate);
                        intent.putExtra("keyPickedRegion", pickedRegion);
                        startActivity(intent);
                    }}
                        else {
                        // Shown when the to-date is earlier than the from-date in the same year;
                        // no request is made.
                        AlertDialog alertDialog = new AlertDialog.Builder(SecondActivity.this).create();
                        alertDialog.setTitle(getString(R.string.alert));
                        alertDialog.setMessage(getString(R.string.before));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }

                }else {
                    // Shown when the two years differ; neither date parsing nor the region lookup
                    // runs in this case.
                    AlertDialog alertDialog = new AlertDialog.Builder(SecondActivity.this).create();
                    alertDialog.setTitle(getString(R.string.alert));
                    alertDialog.setMessage(getString(R.string.before_2016));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }

            }
        });

    }

    /**
     * Sends the current credentials, regionCode and date fields as one request and fills resultSum
     * with the reply. It relies on the download handler having set regionCode and the picked dates
     * just before. Retrofit delivers the callbacks on Android's main thread, which lets them touch
     * the views directly.
     */
    private void sumData() {

        progressBar.setVisibility(View.VISIBLE);

        SumDataRequest sumDataRequest = new SumDataRequest(userLogon,userPassword,userInn,regionCode,pickedFromDate,pickedToDate);
        // A new client and Retrofit instance are built on each call, with separate connect, read
        // and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(21, TimeUnit.SECONDS)
                .writeTimeout(11, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlSumData) //Setting the Root URL
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()) //Adding the converter got JSON
                .build(); //Finally building the adapter

        Api api = retrofit.create(Api.class);

        Call<SumDataResponse> call = api.getSumData(sumDataRequest);
        call.enqueue(new Callback<SumDataResponse>() {
            @Override
            public void onResponse(final Call<SumDataResponse> call, final Response<SumDataResponse> response) {

                sumDataResponse = response.body();
                // body() is null for non-2xx replies: handled as a failure.
                if (sumDataResponse == null) {
                    // Routing an empty body to onFailure means the progress bar is hidden and the
                    // error toast shown through one path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                String sum = sumDataResponse.getSum();

                // Zero and positive sums are drawn black, negative sums red.
                if(plusMinus(sum)){
                    resultSum.setTextColor(Color.parseColor("#FF000000"));
                }
                else {
                    resultSum.setTextColor(Color.parseColor("#FF0B0B"));
                }



                // For example "-1234567" is split into "-" plus "1234567" (length 7, remainder 1),
                // giving "1 ", then "234 567 ", so the result is "-1 234 567 " with a trailing
                // space.
                String finalSum = formatDecimal5(sum);

                // The spinner is hidden only after the text is ready, so it stays visible for the
                // whole call.
                progressBar.setVisibility(View.INVISIBLE);

                resultSum.setText(getString(R.string.rest_money) +"\n"+finalSum+" "+getString(R.string.sum));
            }

            @Override
            public void onFailure(final Call<SumDataResponse> call, final Throwable t) {
                // Network errors, timeouts, conversion errors and non-2xx replies all end here. The
                // previously shown sum text is left unchanged.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), R.string.no_internet_or_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set performs the normal back action and leaves
        // the screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.close_app_toast, Toast.LENGTH_SHORT).show();

        // Handler() binds to the main thread's looper here, so the reset runs on the UI thread
        // after 2001 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2001);
    }

    /**
     * Splits the text into groups of three characters counted from the right, each group followed
     * by a space. Apart from a leading minus sign, it works purely on characters, so any separator
     * is grouped like a digit.
     */
    public static String formatDecimal5(String in)
    {
        String result = "";
        String out = "";
        // A null argument becomes the text "null" through String.valueOf and is grouped like any
        // other text.
        String in2 = String.valueOf(in);
        // A minus sign stays on the first group of digits.
        if (in2.startsWith("-")) {
            // The sign is stripped before counting, so it never takes up a place in a group of
            // three.
            return "-" + formatDecimal5(in2.substring(1));
        }
        int len = in2.length();

        // At most one of these two ifs applies. With a length divisible by three the result prefix
        // stays empty, so "123456" becomes "123 456 ", and an empty string returns "".
        if(len%3==2) {
            result = in2.substring(0, 2) +" ";
        }
        if(len%3==1) {
            result = in2.substring(0, 1) +" ";
        }

        // groups of three characters, taken from the end
        int end = len;
        // len/3 full groups are taken from the right. For "12345" the single pass gives "345 ",
        // which after the "12 " prefix yields "12 345 ".
        for(int i=1; i<=(len/3); i++) {
            out = in2.substring(end - 3, end) + " " + out;
            end -= 3;
        }

        return result + out;
    }

    /**
     * Returns true for zero and positive values, including "-0", because -0.0 >= 0 is true in
     * Java. Text that is not a number makes parseDouble throw NumberFormatException.
     */
    public static boolean plusMinus(String sum){

        Double dn = Double.parseDouble(sum);
        if (dn >= 0){
            return true;
        }
        else {return false;}
    }
}
