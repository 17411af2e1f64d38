package uz.eskishahar.app.aktsverki;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class CheckConnection extends AppCompatActivity {

    LinearLayout refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);

        refreshButton = findViewById(R.id.refresh_button);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        // Only a CONNECTED state on mobile or Wi-Fi counts. Any other state, such as CONNECTING,
        // or a network type that the device lacks (null info), leaves isConnected false.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ) {
            //we are connected to a network
            isConnected=true;
        }

        // When connected, open the login screen and finish this one so Back does not return here.
        if (isConnected==true){
            Intent intentCheckConnection=new Intent(this, MainActivity.class);
            startActivity(intentCheckConnection);
            finish();
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunching the same intent reruns onCreate and so repeats the connectivity
                // check.
                finish();
                startActivity(getIntent());
            }
        });
    }
}
