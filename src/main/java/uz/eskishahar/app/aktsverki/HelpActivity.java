/*
 * Shows the register_help layout and nothing else; it reads no input and returns nothing.
 */
package uz.eskishahar.app.aktsverki;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_help);
    }
}
