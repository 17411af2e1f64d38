/* Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members the app calls. No ad ever loads. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
