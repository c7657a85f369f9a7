/*
 * Asks the user for fine and coarse location permission from a short-lived activity tracked by
 * ActivityStarter. On first creation it registers itself and shows the system request. When the
 * answer arrives it finishes and records a null result, and onDestroy records null again. A
 * recreated Started activity only re-registers, and a Completed one finishes.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class HelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        switch (ActivityStarter.getState(intent)) {
            case New:
                //first time creation
                ActivityStarter.setActivity(this, intent);
                // Request code 0 is not checked in onRequestPermissionsResult, so any permission
                // callback ends the activity whatever was granted.
                ActivityCompat.requestPermissions(
                        this, new String[] {
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION
                        }, 0);
                break;
            case Started:
                ActivityStarter.setActivity(this, intent);
                break;
            case Completed:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStarter.setResult(this.getIntent(), null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
        ActivityStarter.setResult(this.getIntent(), null);
    }
}
