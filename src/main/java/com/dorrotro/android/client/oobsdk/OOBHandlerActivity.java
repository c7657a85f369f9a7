/*
 * Receives an out-of-band message, either from intent extras or from the link_data parameter of an
 * app link, and passes it to OobReceiver.processMessage through an ActivityProxy. Completion comes
 * back through OOBCompletionListener, which forwards to the app's completion listener when one is
 * registered and otherwise shows a result toast and closes the activity. The message type read in
 * onCreate later decides the toast text and how the activity finishes.
 */
package com.dorrotro.android.client.oobsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.oobsdk.OobReceiver.MessageType;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.IProgressObserver;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ProgressObserverFactory;

public class OOBHandlerActivity extends AppCompatActivity {
  public static final String TAG = OOBHandlerActivity.class.getSimpleName();

  private ActivityProxy proxy = null;
  private String message;
  private OobReceiver.MessageType messageType;
  private IProgressObserver progressObserver;

  /**
   * Wraps the receiver's registered completion listener, which may be null; a non-null delegate
   * takes over proxy-based completion entirely.
   */
  private class OOBCompletionListener implements OobReceiver.ICompletionListener {
    private final OobReceiver.ICompletionListener delegate;

    public OOBCompletionListener(OobReceiver.ICompletionListener delegate) {
      this.delegate = delegate;
    }

    private void finishWithResult(final ResultType resultType, final AppSDK2.Operation operation, final ActivityProxy proxy, Activity activity)
    {
      showResultToast(OOBHandlerActivity.this, resultType, operation);

      // An app link uses finishAffinity, which also finishes the activities below this one in the
      // task that share its affinity; other messages finish only this activity.
      if (MessageType.OOB_APPLINK.equals(messageType)) {
        OOBHandlerActivity.this.finishAffinity();
      } else {
        OOBHandlerActivity.this.finish();
      }

      proxy.onResult(null);
    }

    @Override
    public void onComplete(Activity activity, ResultType resultType, String resultCode, AppSDK2.Operation operation) {
      CompletionNotifier.completeWithActivity(this, activity, resultType, resultCode, operation);
    }

    @Override
    public void onComplete(ActivityProxy proxy, ResultType resultType, String resultCode, AppSDK2.Operation operation) {
      if (delegate != null) {
        delegate.onComplete(proxy, resultType, resultCode, operation);
      } else {
        // Without a delegate the default handling runs through proxy.executeInActivity.
        proxy.executeInActivity(activity -> finishWithResult(resultType, operation, proxy, activity));
      }
    }
  }

  static void showResultToast(OOBHandlerActivity activity, ResultType resultType, AppSDK2.Operation operation)
  {
    if (resultType != null) {

      String message = null;

      if (MessageType.OOB_APPLINK.equals(activity.messageType)) {
        if (resultType == ResultType.SUCCESS || resultType == ResultType.CANCELED) {
          return; // no toast for AppLink success or cancel
        }

      } else {

        // Outside app links, two operation-specific results get fixed texts; every other result,
        // including app-link failures, uses the result type's own message.
        if (resultType == ResultType.SUCCESS && operation == AppSDK2.Operation.OOB_REG) {
          message = "Device is activated";

        } else if (resultType == ResultType.NO_MATCH && operation == AppSDK2.Operation.OOB_AUTH) {
          message = "No registrations found";
        }
      }

      if (message == null) {
        message = resultType.getMessage(activity);
      }

      // Uses the application context, so the toast is not tied to this activity, which finishes
      // right after.
      Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    proxy = ActivityProxy.onActivityCreate(this, savedInstanceState);
    progressObserver = ProgressObserverFactory.getInstance().createProgressObserver(this);

    Intent intent = getIntent();

    // Without a data URI, the message and its type come from the process_message and message_type
    // extras.
    if (intent.getData() == null) {
      message = intent.getStringExtra("process_message");
      messageType = (MessageType)intent.getSerializableExtra("message_type");

    } else {
      String linkDataJson = intent.getData().getQueryParameter("link_data");

      if (linkDataJson == null) {
        Logger.e(TAG, "link_data parameter is not found");
        finishAffinity();

      } else {
        // link_data is URL-safe Base64 without padding or wrapping; decoded as UTF-8, it is JSON
        // whose oobData string is the message.
        message = JsonParser.parseString(new String(Base64.decode(linkDataJson, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), Charsets.utf8Charset)).getAsJsonObject()
            .get("oobData").getAsString();

        messageType = MessageType.OOB_APPLINK;
      }
    }

    OobReceiver oobReceiver = OobReceiver.instance();
    OobReceiver.IStartListener startListener = oobReceiver.getStartListener();

    // Only non-app-link messages consult the start listener; if it returns false, the message is
    // not processed here.
    if (!MessageType.OOB_APPLINK.equals(messageType) && startListener != null) {
      if (!startListener.onStart(this, messageType, message)) {
        return;
      }
    }

    oobReceiver.processMessage(proxy, message, new OOBCompletionListener(oobReceiver.getCompletionListener()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Disables only on a real finish, not when the activity is destroyed to be recreated.
    if (isFinishing()) {
      progressObserver.disable();
    }

    proxy.onActivityDestroy(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    progressObserver.enable(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The proxy gets this saved state back in onCreate through onActivityCreate.
    proxy.onActivitySaveSate(outState);
  }
}
