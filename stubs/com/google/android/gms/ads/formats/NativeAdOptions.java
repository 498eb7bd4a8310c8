// Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: only what the app calls.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
