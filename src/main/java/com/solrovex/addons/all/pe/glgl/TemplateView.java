package com.solrovex.addons.all.pe.glgl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A native ad: its headline in a plain box marked as an ad.
 */
public class TemplateView extends TextView {

    /**
     * Only the XML constructor exists, so this view is made from layouts.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.ad);
        // Padding is in pixels, not dp.
        setPadding(24, 24, 24, 24);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        setText("Ad · " + nativeAd.getHeadline());
    }
}
