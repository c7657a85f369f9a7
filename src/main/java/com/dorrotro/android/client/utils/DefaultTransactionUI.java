package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * This class uses Android Activity infrastructure to display the transaction confirmation UI
 * */
public class DefaultTransactionUI implements ITransactionUI {

    /**
     * @param caller calling Activity
     * @param hdl transaction confirmation data handle
     * @param contentType Content type of transaction confirmation data
     * @param options  additional arguments used for transaction confirmation ui
     * */
    @Override
    public Outcome openUI(
            Activity caller,
            String hdl,
            String contentType,
            Map options){
        // Delegates to the helper, which wraps the Activity and calls the proxy overload.
        return TransactionUiHelper.openUiForActivity(this, caller, hdl, contentType, options);
    }


    /**
     * @param caller calling Activity
     * @param hdl transaction confirmation data handle
     * @param contentType Content type of transaction confirmation data
     * @param options  additional arguments used for transaction confirmation ui
     * */
    @Override
    public Outcome openUI(
            ActivityProxy caller,
            String hdl,
            String contentType,
            Map<String, String> options) {

        if (!caller.hasActivity()){
            throw new IllegalArgumentException(
                    "Caller Activity is required for showing Transaction UI");
        }

        Intent startIntent = caller.createIntent(ConfirmationActivity.class);

        // Any type except "image/png" is handled as URL-safe Base64 UTF-8 text; an unknown type is
        // still decoded as text.
        if (!contentType.equals("image/png")){//Content type of prompt string
            byte[] dataBytes = android.util.Base64.decode(hdl, android.util.Base64.URL_SAFE |
                    android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
            startIntent.putExtra(ConfirmationActivity.KEY_PROMPT_TEXT, new String(dataBytes, Charsets.utf8Charset));
        }
        else {
            // Image data is passed still encoded; ConfirmationActivity decodes it.
            startIntent.putExtra(ConfirmationActivity.KEY_PROMPT_IMG_64, hdl);
        }

        // Missing options or a missing or unparsable value means false.
        startIntent.putExtra(ConfirmationActivity.KEY_SHOW_WHEN_LOCKED, options != null?
                Boolean.parseBoolean(options.get(ConfirmationActivity.KEY_SHOW_WHEN_LOCKED)) : false);



        // Blocks on the proxy for the result, bounded by the configured inactivity timeout.
        return (Outcome) caller.startActivityForResult(startIntent, null, AppSDKConfig.getInstance(
                caller.getApplicationContext()).get(AppSDKConfig.Key.inactivityTimeout).getAsInt() );

    }
}
