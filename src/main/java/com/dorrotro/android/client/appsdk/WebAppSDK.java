/*
 * Bridges a WebView's JavaScript to the native SDKs. init registers this object as the "NNLAppSdk"
 * JavaScript interface and turns on JavaScript, DOM storage and cookies. onPageFinished stores the
 * page URL as the default origin and injects a helper script. JavaScript calls process or
 * initOperation, each of which starts an AsyncTask: in the background it parses the JSON request,
 * fills a missing origin, attaches the caller activity or proxy and calls IAppSDK or AppSDK2; back
 * on the main thread it loads a "javascript:" URL that calls the named callback. One of the init
 * overloads taking an Activity or an ActivityProxy must run first.
 */
package com.dorrotro.android.client.appsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dorrotro.android.client.appsdk.AppSDK2.Operation;
import com.dorrotro.android.client.appsdk.AppSDK2.RPData;
import com.dorrotro.android.client.appsdk.AppSDK2.ResponseData;
import com.dorrotro.android.client.appsdk.common.WebRequestParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;

public class WebAppSDK {
    private final IAppSDK iAppSdk;
    /**
     * May be null; both AppSDK2-based tasks then return null from doInBackground without calling
     * it.
     */
    private final AppSDK2 appSdk2;
    /**
     * Created in init(WebView) and updated by onPageFinished; the background tasks read its origin
     * as the fallback.
     */
    private WebRequestParams requestParams = null;
    /**
     * activity and activityProxy are each set by their own init overload; the tasks prefer the
     * proxy whenever it is non-null.
     */
    private Activity activity = null;
    private ActivityProxy activityProxy = null;
    /**
     * Taken from the activity or proxy; used to read the injected script, initialise IAppSDK and
     * resolve result messages.
     */
    private Context appContext = null;
    private WebView webView;
    /**
     * Cached after the first successful read, so the raw file is read only once; a null read is
     * retried on the next page load.
     */
    private String injectedScript;

    /**
     * Creates WebAppSDK instance.
     * @param iAppSDK - instance of IAppSDK
     * @param appSDK2 - instance of AppSDK
     */
    public WebAppSDK(IAppSDK iAppSDK, AppSDK2 appSDK2) {
        iAppSdk = iAppSDK;
        appSdk2 = appSDK2;
    }

    @JavascriptInterface
    public void deleteSession() {
        // removeAllCookies exists from API 22; older devices use the synchronous removeAllCookie.
        if(android.os.Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Treats id as a ResultType ordinal, so 0 gives SUCCESS's message and an out-of-range id such
     * as 99 gives FAILURE's; the text is resolved through appContext.
     */
    @JavascriptInterface
    public String getResultType(int id) {
        ResultType rt = null;
        for (ResultType type: ResultType.values()) {
            if (type.ordinal() == id) {
                rt = type;
                break;
            }
        }

        if (rt == null) {
            rt = ResultType.FAILURE;
        }

        return rt.getMessage(appContext);
    }

    @Deprecated
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(Activity activity, WebView webView) {
        // Rejecting null here keeps the "Init not called" checks meaningful, since they test only
        // whether activity or activityProxy is set.
        if (activity == null) {
            throw new IllegalArgumentException();
        }

        this.activity = activity;
        appContext = activity.getApplicationContext();

        init(webView);
    }

    /**
     * Prepares the WebView but sets neither activity nor activityProxy, so on its own the bridge
     * methods still throw "Init not called".
     */
    public void init(WebView webView) {
        requestParams = new WebRequestParams();
        this.webView = webView;

        webView.getSettings().setJavaScriptEnabled(true);
        // "NNLAppSdk" is the global name page scripts use to reach the @JavascriptInterface
        // methods.
        webView.addJavascriptInterface(this, "NNLAppSdk");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from Lollipop (API 21), hence the version
            // guard.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(ActivityProxy activityProxy, WebView webView) {
        if (activityProxy == null) {
            throw new IllegalArgumentException();
        }

        this.activityProxy = activityProxy;
        appContext = this.activityProxy.getApplicationContext();

        init(webView);
    }

    /**
     *
     * @param operation - name of the Operation
     * @param rpData - JSON of RP Data
     * @param callback - name of the javascript callback
     */
    @JavascriptInterface
    public void initOperation(String operation, String rpData, String callback) {
        // Fails fast on the calling thread before any background work starts.
        if (activity == null && activityProxy == null) {
            throw new IllegalArgumentException("Init not called");
        }

        // A fresh task is created per call because an AsyncTask instance can be executed only
        // once.
        new initOperationAsync().execute(operation, rpData, callback);
    }

    /**
     * This function should be called in class extended from {@link android.webkit.WebViewClient}
     * {@link android.webkit.WebViewClient#onPageFinished(WebView, String)}  WebViewClient.onPageFinished}
     * @param view the WebView that is initiating the callback.
     * @param url The url of the page.
     */
    public void onPageFinished(WebView view, String url) {
        // requestParams exists only after init(WebView), so init must run before the page finishes
        // loading.
        requestParams.setOrigin(url);

        //injecting helper javascript file
        if (injectedScript == null) {
            injectedScript = WebRequestParams.readRawFile(appContext, "injectedappsdk");
        }

        if (injectedScript != null) {
            Logger.i("WebAppSDK", "onPageFinished (" + url + "): Inject injectedappsdk.js");
            // The helper script is injected again on every finished page, because each navigation
            // replaces the page's JavaScript state.
            view.evaluateJavascript(injectedScript, result -> onScriptResult(result));
        }
    }

    private static void onScriptResult(String result) {
        //no implementations, it's just ValueCallback interface requirements
    }

    @JavascriptInterface
    public void process(String jsonFidoInEncoded, String callbackFunction) {
        if (activity == null && activityProxy == null) {
            throw new IllegalArgumentException("Init not called");
        }

        new processAsync().execute(jsonFidoInEncoded, callbackFunction);
    }

    @JavascriptInterface
    public void process(String jsonFidoInEncoded, String options, String callbackFunction) {
        if (activity == null && activityProxy == null) {
            throw new IllegalArgumentException("Init not called");
        }

        new processV2Async().execute(jsonFidoInEncoded, options, callbackFunction);
    }

    private class processAsync extends AsyncTask<Object, Void, FidoOut> {
        private String callbackFunction =  null;

        @Override
        protected FidoOut doInBackground(Object... params) {
            // Arguments arrive in the order given to execute: encoded request, then callback name.
            String jsonFidoInEncoded = (String)params[0];
            callbackFunction = (String)params[1];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();

            FidoIn fidoIn = gson.fromJson(jsonFidoInEncoded, FidoIn.class);

            //fall back to the page origin
            if (fidoIn.origin == null) {
                // A request without an origin is attributed to the URL of the last finished page.
                fidoIn.origin = requestParams.getOrigin();
            }

            //if no need to over ride channel bindings
            if (fidoIn.channelBindings == null) {
                // When the request carries no channel bindings, a map with the four keys all set
                // to null is supplied.
                HashMap<String, String> channelBindings = new HashMap<>();
                channelBindings.put("serverEndPoint", null);
                channelBindings.put("tlsServerCertificate", null);
                channelBindings.put("cid_pubkey", null);
                channelBindings.put("tlsUnique", null);

                fidoIn.channelBindings = channelBindings;
            }

            // IAppSDK is initialised on every call; ALREADY_INITIALIZED is accepted as success, so
            // repeated calls still proceed to process.
            ResultType initStatus = iAppSdk.init(appContext);
            if (activityProxy != null) {
                fidoIn.setCallerActivityProxy(activityProxy);
            } else {
                fidoIn.setCallerActivity(activity);
            }

            FidoOut fidoOut;
            if (initStatus == ResultType.SUCCESS || initStatus == ResultType.ALREADY_INITIALIZED) {
                fidoOut = iAppSdk.process(fidoIn);
            }
            else {
                Logger.e("WebAppSDK", "Failed to initialize IAppSDK. Error " + initStatus);
                // Initialisation failure is reported to JavaScript as a FAILURE status with a null
                // response.
                fidoOut = new FidoOut();
                fidoOut.fidoStatus = ResultType.FAILURE;
            }

            return fidoOut;
        }

        @Override
        protected void onPostExecute(FidoOut fidoOut) {
            if (callbackFunction != null) {
                // The callback gets the status enum name and the response text. String.valueOf
                // turns a null response into "null", and backslashes and single quotes are
                // escaped, e.g. a'b becomes a\'b.
                String script = "javascript:" + callbackFunction + "('" + fidoOut.fidoStatus + "','" + String.valueOf(fidoOut.fidoResponse).replace("\\", "\\\\").replace("'", "\\'") + "')";
                // Double quotes anywhere in the built script are then prefixed with a backslash.
                script = script.replace("\"", "\\\"");
                webView.loadUrl(script);
            }

            super.onPostExecute(fidoOut);

        }
    }

    private class processV2Async extends AsyncTask<Object, Void, String> {
        private String callbackFunction =  null;

        @Override
        protected String doInBackground(Object... params) {
            if (appSdk2 == null) {
                return null;
            }

            // Arguments arrive in the order given to execute: encoded RP data, options string,
            // callback name.
            String jsonRpDataEncoded = (String)params[0];
            String options = (String)params[1];
            callbackFunction = (String)params[2];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();

            RPData rpData = gson.fromJson(jsonRpDataEncoded, RPData.class);

            //fall back to the page origin
            if (rpData.origin == null) {
                rpData.origin = requestParams.getOrigin();
            }

            if (activityProxy != null) {
                rpData.setCallerActivityProxy(activityProxy);
            } else {
                rpData.setCallerActivity(activity);
            }

            // The options string is passed to AppSDK2 as received from JavaScript.
            ResponseData responseData = appSdk2.process(rpData, options);

            return gson.toJson(responseData);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (callbackFunction != null) {
                Gson gson = JsonObjectAdapter.GsonBuilder().create();

                // The result comes back as the JSON built in doInBackground and is parsed again to
                // read its status and message.
                ResponseData responseData = gson.fromJson(jsonResult, ResponseData.class);

                String message = responseData.message;
                if (message != null) {
                    // Line feeds are dropped and a null message becomes empty, so the message
                    // always fits on one line inside the quoted argument.
                    responseData.message = message.replace("\n", ""); //remove extra line feeds (if needed)
                } else {
                    responseData.message = "";
                }

                // escape the message for the single-quoted javascript string
                String escapedMessage = responseData.message.replace("\\", "\\\\").replace("'", "\\'");
                // The status is sent as its ordinal number, not its name; for callback cb, ordinal
                // 2 and message x the URL is javascript:cb(2,'x').
                String script = "javascript:" + callbackFunction + "(" + responseData.status.ordinal() + ",'" + escapedMessage + "')";
                webView.loadUrl(script);
            }

            super.onPostExecute(jsonResult);
        }
    }

    private class initOperationAsync extends AsyncTask<Object, Void, String> {
        private String callbackFunction = null;

        @Override
        protected String doInBackground(Object... params) {
            if (appSdk2 == null) {
                return null;
            }

            String operation = (String) params[0];
            String jsonRpDataEncoded = (String) params[1];
            callbackFunction = (String) params[2];

            // Operation.valueOf throws IllegalArgumentException when the name matches no Operation
            // constant, including differences in letter case.
            Operation opName = Operation.valueOf(operation);

            Gson gson = JsonObjectAdapter.GsonBuilder().create();

            RPData rpData = gson.fromJson(jsonRpDataEncoded, RPData.class);

            //fall back to the page origin
            if (rpData.origin == null) {
                rpData.origin = requestParams.getOrigin();
            }
            if (activityProxy != null) {
                rpData.setCallerActivityProxy(activityProxy);
            } else {
                rpData.setCallerActivity(activity);
            }

            // Reuses the same origin fallback and caller attachment as processV2Async, but starts
            // the named operation instead of processing a response.
            ResponseData responseData = appSdk2.initOperation(opName, rpData);

            return gson.toJson(responseData);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (callbackFunction != null) {
                Gson gson = JsonObjectAdapter.GsonBuilder().create();
                ResponseData responseData = gson.fromJson(jsonResult, ResponseData.class);
                String message = responseData.message;
                if (message != null) {
                    responseData.message = message.replace("\n", ""); //remove extra line feeds
                } else {
                    responseData.message = "";
                }

                // escape the message for the single-quoted javascript string
                String escapedMessage = responseData.message.replace("\\", "\\\\").replace("'", "\\'");
                // Same callback format as processV2Async: status ordinal first, then the escaped
                // single-quoted message.
                String script = "javascript:" + callbackFunction + "(" + responseData.status.ordinal() + ",'" + escapedMessage + "')";
                webView.loadUrl(script);
            }

            super.onPostExecute(jsonResult);
        }
    }
}
