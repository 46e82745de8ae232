/*
 * Reads the Play Store URL from the app's string resources through the given Context.
 */
package com.renleren.galeriaaudios.Auxiliares;

import android.content.Context;

import com.renleren.galeriaaudios.R;

import java.io.IOException;

public class AssetsProperties {

    public static String getUrlPlayStore(Context context) throws IOException {
        return context.getString(R.string.urlPlayStore);
    }
}
