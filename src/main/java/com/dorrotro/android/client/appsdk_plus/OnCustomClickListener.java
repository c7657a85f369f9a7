package com.dorrotro.android.client.appsdk_plus;

import android.view.View;
import android.view.ViewGroup;

/** A click on a list row, with the row's position and its parent. */
interface OnCustomClickListener {
    void OnCustomClick(View view, int position, ViewGroup parent);
}
