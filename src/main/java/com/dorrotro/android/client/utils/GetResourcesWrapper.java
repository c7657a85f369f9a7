/*
 * Loads a drawable by resource ID through ResourcesCompat, passing a null theme so that no theme
 * attributes are applied.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class GetResourcesWrapper {
    public static Drawable getDrawable(Context context, int id){
        return  ResourcesCompat.getDrawable(context.getResources(), id, null);
    }
}
