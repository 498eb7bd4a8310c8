/*
 * Keeps the process-wide objects that the screens reach through static calls: the Application
 * itself, a Retrofit api built on first use, and one interstitial ad whose loading and showing
 * both depend on the "show_ad" preference. getRetrofitApi reads the base url through instance, so
 * it works only after onCreate has run.
 */
package com.solrovex.addons.all.pe.glgl;

import android.app.Application;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: the content server's api, the image loader and the interstitial ad.
 */
public class App extends Application {

    private static App instance;
    private static RetrofitApi retrofitApi;
    private InterstitialAd interstitialAd;

    public static App getInstance() {
        return instance;
    }

    public static RetrofitApi getRetrofitApi() {
        // Built on the first call and reused after that; the base url comes from resources, so
        // this needs instance to be set already.
        if (retrofitApi == null) {
            // Scalars first, so a String response is the raw body and everything else is JSON.
            retrofitApi = new Retrofit.Builder()
                    .baseUrl(instance.getString(R.string.base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitApi.class);
        }
        return retrofitApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance and getRetrofitApi work from here on.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        loadInter();
    }

    public boolean isShowAd() {
        // A missing preference counts as true, so ads stay on until something writes false under
        // "show_ad".
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_ad", true);
    }

    public void showInter() {
        // Shows nothing when ads are off or no ad has loaded yet, and does not start a load
        // itself.
        if (isShowAd() && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadInter() {
        // Skips the request when an ad is already waiting, so repeated calls don't replace it.
        if (isShowAd() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
