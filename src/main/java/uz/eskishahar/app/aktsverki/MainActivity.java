/*
 * Runs the login screen. onCreate decrypts the stored base URL through FourthActivity.decrypt,
 * then the login button checks that both fields are filled and calls loginData, which posts the
 * credentials through Retrofit's Api.getLogin. A result code of 0 opens SecondActivity with the
 * user's name, inn, login and password as extras and closes this screen. Any other code counts as
 * a failed try, and the third one locks the button for 15 seconds. A response that cannot be read
 * shows the server-error dialog, and a transport failure shows a toast.
 */
package uz.eskishahar.app.aktsverki;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    EditText loginEdit, passwordEdit;
    LinearLayout loginButton;
    LoginPage loginPages;

    /**
     * Holds the encrypted base URL until onCreate replaces it with the decrypted one; if
     * decryption throws, it keeps the encoded text.
     */
    String urlLogon = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk7OioCV/NlefiYm/7txoRsSVDdGQsUMy+UfEXxUbgoMAA==";

    /**
     * Set by the login click handler just before loginData runs, and read both by the request and
     * by the success branch.
     */
    String userLogon, userPass;
    int loginResult;

    TextView alertText;
    TextView registerButton;
    TextView attemptsEnd;
    TextView timerView;
    /**
     * Counts failed responses; reaching 3 starts the lockout, and the timer's onFinish sets it
     * back to 0.
     */
    int tryAttempts = 0;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // Runs before any click can happen, so loginData always receives the decrypted URL or, on
        // failure, the unchanged field.
        try {
            urlLogon = FourthActivity.decrypt(urlLogon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginEdit = findViewById(R.id.edit_text_login);
        passwordEdit = findViewById(R.id.edit_text_password);
        loginButton = findViewById(R.id.login_button);
        alertText = findViewById(R.id.alert_text);
        timerView = findViewById(R.id.timer);
        progressBar = findViewById(R.id.loading_spinner);

        registerButton = findViewById(R.id.registration);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBack = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intentBack);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the login is trimmed, so spaces typed in the password are sent as they are.
                userLogon = loginEdit.getText().toString().trim();
                userPass = passwordEdit.getText().toString();

                // The login is checked first, and either empty field returns before any request is
                // made.
                if (TextUtils.isEmpty(userLogon)) {
                    loginEdit.setError(getString(R.string.no_login));
                    return;
                }
                if (TextUtils.isEmpty(userPass)) {
                    passwordEdit.setError(getString(R.string.no_password));
                    return;
                }

                loginData();

            }
        });
    }

    /**
     * Shows the spinner and builds a new client and Retrofit instance on every call. Timeouts are
     * 21 s to connect, 21 s to read and 11 s to write. The call is asynchronous, and on Android
     * Retrofit delivers its callbacks on the main thread, so they can touch views directly.
     */
    private void loginData() {
        progressBar.setVisibility(View.VISIBLE);

        LoginPageRequest loginPageRequest = new LoginPageRequest(userLogon, userPass);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(21, TimeUnit.SECONDS)
                .readTimeout(21, TimeUnit.SECONDS)
                .writeTimeout(11, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlLogon)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<LoginPage> logOn = api.getLogin(loginPageRequest);

        logOn.enqueue(new Callback<LoginPage>() {
            @Override
            public void onResponse(Call<LoginPage> call, Response<LoginPage> response) {
                // A response that is not a success has a null body, so the next line throws and
                // the catch shows the server-error dialog.
                loginPages = response.body();

                try {
                    loginResult = loginPages.getResultcode();

                    progressBar.setVisibility(View.GONE);

                    if (loginResult == 0) {
                        Intent intentBack = new Intent(MainActivity.this, SecondActivity.class);
                        intentBack.putExtra("keyUserName", loginPages.getName());
                        intentBack.putExtra("keyUserInn", loginPages.getInn());
                        intentBack.putExtra("keyUserLogon", userLogon);
                        intentBack.putExtra("keyUserPassword", userPass);
                        startActivity(intentBack);
                        // Closes the login screen so Back cannot return to it.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.wrong_password, Toast.LENGTH_LONG).show();
                        // Only a response with a nonzero code counts here. Transport failures in
                        // onFailure leave the count unchanged.
                        ++tryAttempts;
                        if (tryAttempts == 3) {
                            loginButton.setClickable(false);
                            loginButton.setBackgroundResource(R.drawable.login_button_false);

                            timerView.setVisibility(View.VISIBLE);
                            // Runs for 15000 ms with a tick every 1000 ms. onTick shows whole
                            // seconds by integer division, so 9500 ms left displays 9.
                            CountDownTimer myDownCount = new CountDownTimer(15000, 1000) {
                                @Override
                                public void onTick(long l) {
                                    timerView.setText(String.valueOf(l / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    // Undoes the lockout: hides the timer, resets the count and
                                    // restores the button's look and clickability.
                                    timerView.setVisibility(View.GONE);
                                    tryAttempts = 0;
                                    loginButton.setBackgroundResource(R.drawable.login_button);
                                    loginButton.setClickable(true);
                                }
                            };
                            myDownCount.start();
                        }
                    }
                } catch (Exception e) {
                    // Catches any error while handling the response, including a null body, so the
                    // spinner is always hidden before the dialog opens.
                    progressBar.setVisibility(View.GONE);
                    showCustomDialog();
                }
            }
            @Override
            public void onFailure(Call<LoginPage> call, Throwable t) {
                // Called on connection errors, timeouts or a body that cannot be converted, so the
                // user can simply try again.
                Toast.makeText(getApplicationContext(), R.string.no_internet_or_server, Toast.LENGTH_LONG).show();
                Log.v("hato:", " " + t);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Opens a full-window dialog with the server_error layout and the AppBaseTheme style. Its
     * close image only dismisses it.
     */
    void showCustomDialog(){
        final Dialog dialog=new Dialog(MainActivity.this,R.style.AppBaseTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.server_error);
        ImageView closeDialog = dialog.findViewById(R.id.close_button);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
