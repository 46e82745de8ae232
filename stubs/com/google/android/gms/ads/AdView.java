/*
 * Stand-in for the AdMob SDK, which no registry here serves: an empty view that keeps the last
 * request it was given and loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest ultimaPeticion;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; the SDK's AdView fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
        this.ultimaPeticion = adRequest;
    }

    public AdRequest getUltimaPeticion() {
        return ultimaPeticion;
    }
}
