/*
 * Forwards a view click to an OnCustomClickListener together with the position and parent captured
 * at construction, so one handler can tell many views apart.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.view.View;
import android.view.ViewGroup;

class CustomOnClickListener implements View.OnClickListener {

    private final int position;
    private final OnCustomClickListener listener;
    private final ViewGroup parent;

    public CustomOnClickListener(OnCustomClickListener listener, int position, ViewGroup parent) {
        this.position = position;
        this.listener = listener;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        listener.OnCustomClick(v, position, parent);
    }
}
