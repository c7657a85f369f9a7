/*
 * Adapter that fills one list row per authenticator choice for the chooser screen. It inflates the
 * given layout only when no recycled view is offered. It sets the title and, when present, an icon
 * decoded from a base64 data URI.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import resources.R;

/** The rows of the authenticator chooser: each choice's icon (a PNG data URI) and title. */
class ArrayAdapterItem extends ArrayAdapter<SelectAuthenticatorActivity.Choice> {
    /**
     * The layout inflated for each new row. It must contain the title and icon views that getView
     * looks up.
     */
    private final int layout;

    ArrayAdapterItem(Context context, int layout, List<SelectAuthenticatorActivity.Choice> choices) {
        super(context, layout, choices);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is. Only a null view is inflated, with attachToRoot false so
        // the list does the attaching.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        SelectAuthenticatorActivity.Choice choice = getItem(position);
        ((TextView) view.findViewById(R.id.nnl_uaf_choice_title)).setText(choice.getTitle());
        String icon = choice.getIcon();
        // Only a value containing a comma is treated as a data URI. Otherwise the icon view is
        // left untouched and keeps what a recycled row showed before.
        if (icon != null && icon.contains(",")) {
            // Decodes the base64 text after the first comma; e.g. "data:image/png;base64,XYZ"
            // decodes "XYZ". Bad base64 throws IllegalArgumentException, and undecodable bytes
            // give a null bitmap.
            byte[] png = Base64.decode(icon.substring(icon.indexOf(',') + 1), Base64.DEFAULT);
            ((ImageView) view.findViewById(R.id.nnl_uaf_choice_icon)).setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        return view;
    }
}
