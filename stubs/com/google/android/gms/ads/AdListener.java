// Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
