/*
 * Starts the FIDO client from its own Activity and turns the client's activity result into a
 * FidoOut, which it reports through ActivityStarter. onCreate branches on the ActivityStarter
 * state carried by the starting intent. A New request registers this activity and sends the
 * intent's extras to UafAppSdkIntent. A Started one re-registers this instance, and a Completed
 * one just finishes. onActivityResult maps the client's result code and data to a status, and
 * onDestroy reports CANCELED.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.uaf.UafIntentParser;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkIntent;

/**
 * Internal activity that starts the FIDO client activity and reports its result.
 */
public class IntentHelperActivity extends Activity{
	private static final String TAG = "IntentHelperActivity";
	

	/**
	 * Left empty so Back does nothing while the request runs; the activity ends only through the
	 * finish() calls in this class.
	 */
	@Override
	public void onBackPressed() {
		//back button is disabled while the request is in progress
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        Intent startIntent = getIntent();

        switch (ActivityStarter.getState(startIntent)){
        case New:
            // set current activity as proxy, since this intent activity holds the "parent" activity calling context
            ActivityStarter.setActivity(this, startIntent);
                
            Logger.d(TAG, "IntentHelperActivity onCreate");
                
            // The fresh intent carries only the extras of the starting intent into
            // processUAFMessage, not its component or action.
            Intent nativeIntent = new Intent();
            nativeIntent.putExtras(startIntent);     
	            
            Outcome result = UafAppSdkIntent.instance().processUAFMessage(IntentHelperActivity.this, nativeIntent);
            // For NOT_INSTALLED the result is reported here, with no response and a status mapped
            // from the outcome, and the activity ends. Any other outcome waits for
            // onActivityResult.
            if (result == Outcome.NOT_INSTALLED){
                Logger.i(TAG, "Return not installed error");
                finish();
                FidoOut fidoOut = new FidoOut();
                fidoOut.fidoResponse = null;
                fidoOut.fidoStatus = ResultType.fromOutcome(result);
                
                ActivityStarter.setResult(getIntent(), fidoOut);
                return;
            }
            break;
        case Started:
            // set current activity as proxy - it will store this activity calling context for later use when passing it to the App
            ActivityStarter.setActivity(this, startIntent);
            break;
        case Completed:
             Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
             finish();
             break;
        }
    }   
	
    @Override
    protected void onDestroy() {
    	// Runs on every destroy, including the finish() paths in onCreate and onActivityResult,
    	// and reports CANCELED for the starting intent.
    	FidoOut fidoOut = new FidoOut();
        fidoOut.fidoStatus = ResultType.CANCELED;
        
        ActivityStarter.setResult(this.getIntent(), fidoOut);
        
        super.onDestroy();
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "IntentHelperActivity onConfigurationChanged");    
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "IntentHelperActivity onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ")");
		
		// Finish is requested first; the result handling below still runs within this call.
		this.finish();
		
		if (ActivityStarter.getState(this.getIntent()) == ActivityStarter.State.Started){
			FidoOut fidoOut;
			
			// RESULT_OK is -1 and RESULT_CANCELED is 0, so any other code, such as
			// RESULT_FIRST_USER (1), is reported as PROTOCOL_ERROR without reading data.
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED){
				fidoOut = new FidoOut();
				fidoOut.fidoStatus = ResultType.PROTOCOL_ERROR;
			}else{
				fidoOut = UafIntentParser.parseUafResponseIntent(data);
				// A parsed FAILURE that came back with RESULT_CANCELED is reported as CANCELED
				// instead.
				if (fidoOut.fidoStatus.equals(ResultType.FAILURE) &&
						resultCode == Activity.RESULT_CANCELED){
					fidoOut.fidoStatus = ResultType.CANCELED;
				}				
			}
			Logger.i(TAG, "return from onActivity Result");
			ActivityStarter.setResult(this.getIntent(), fidoOut);
			
		}else if (ActivityStarter.getState(this.getIntent()) == ActivityStarter.State.New){
			// Reaching this in the New state means setActivity never ran for this intent; in the
			// Completed state nothing is reported at all.
			throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
		}
	}
}
