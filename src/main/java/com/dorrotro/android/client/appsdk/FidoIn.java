/*
 * Input bundle for a FIDO operation. With Gson set to exclude unannotated fields, only the @Expose
 * fields are serialized; the rest (extensions, user names, flags and the activity) stay in memory.
 * It also manages a lazily created ActivityProxy for the caller. setCallerActivity comes first,
 * getCallerActivityProxy creates the proxy on its first call, and finishActivity finishes and
 * drops it.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.Map;

public class FidoIn {

        @Expose
        public String uafIntent;

        @Expose
        public String fidoRequest;

        @Expose
        public String serverURL;

        @Expose
        public String requestParams;

        @Expose
        public boolean checkPolicyOnly;

        @Expose
        public boolean deferredCommit;

        @Expose
        public Map<String, String> channelBindings;

        @Expose
        public String origin;

        public IExtensionList extensions;

        public String userDisplayName;
        public String userName;
        public boolean remote;


        /**
         * Defaults to true in the constructor.
         */
        public boolean regUsedOnThisDevice;

        private Activity callerActivity;
        private ActivityProxy callerActivityProxy;
        // true while no proxy has been created by getCallerActivityProxy()
        private boolean proxyReleased;

        public FidoIn() {
            this.checkPolicyOnly = false;
            this.deferredCommit = false;
            this.regUsedOnThisDevice = true;
            // Starts released, so calling finishActivity before any proxy has been created does
            // nothing.
            this.proxyReleased = true;
        }


        public void finishActivity() {
            // Does nothing unless getCallerActivityProxy created the current proxy. After
            // finishing, the next get call builds a new proxy.
            if(proxyReleased) return;
            callerActivityProxy.finish();
            callerActivityProxy = null;
            proxyReleased = true;
        }
        /**
         * @return the callerActivityProxy
         */
        public ActivityProxy getCallerActivityProxy() {
            if (callerActivityProxy == null) {
                proxyReleased = false;
                // Wraps whichever activity is set at this moment. Calling setCallerActivity later
                // does not change a proxy that already exists.
                return callerActivityProxy = ActivityProxy.createFromActivity(callerActivity);
            }
            return callerActivityProxy;
        }

        /**
         * @param callerActivity
         *            the callerActivity to set
         */
        public FidoIn setCallerActivity(Activity callerActivity) {
            this.callerActivity = callerActivity;
            return this;
        }

        /**
         * @param callerActivityProxy
         *            the callerActivityProxy to set
         */
        public FidoIn setCallerActivityProxy(ActivityProxy callerActivityProxy) {
            // An injected proxy leaves the flag unchanged, so finishActivity finishes it only if
            // an earlier get call cleared the flag.
            this.callerActivityProxy = callerActivityProxy;
            return this;
        }

}
