/*
 * Registers itself with ActivityStarter, builds the dialog from intent extras, and reports the
 * choice through finishWith.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Asks the user to pick one entry of "DIALOGLIST" under the title "DIALOGTITLEID"; the result
 * (through ActivityStarter) is the index picked, or -1 when the dialog is dismissed.
 */
public class SelectFromDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStarter.setActivity(this, getIntent());
        // The list extra must be present, since toArray is called on it directly.
        ArrayList<String> items = getIntent().getStringArrayListExtra("DIALOGLIST");
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("DIALOGTITLEID"))
                .setItems(items.toArray(new String[0]), (dialog, which) -> finishWith(which))
                .setOnCancelListener(dialog -> finishWith(-1))
                .show();
    }

    private void finishWith(int index) {
        // The report comes before finish, so the waiting thread is released while the activity
        // still exists; a tap on an item reports its 0-based index.
        ActivityStarter.setResult(getIntent(), index);
        finish();
    }
}
