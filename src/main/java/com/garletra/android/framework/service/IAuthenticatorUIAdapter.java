/*
 * Declares what UI code can ask of an authenticator: its icon, id, enabled state, settings screen,
 * display texts and token registration. The nested Adapters class gets the adapter list from
 * AuthenticatorManager by reflection, and getAuthenticator picks one adapter from that list by id.
 * GetUIOut carries the display strings.
 */
package com.garletra.android.framework.service;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.framework.service.AuthenticatorManager;

import java.util.ArrayList;
import java.util.List;

public interface IAuthenticatorUIAdapter {
    Drawable getIcon();

    String getId();

    boolean isEnabled();

    void openSettings(String s);

    void setEnabled(boolean z);

    GetUIOut getUI();

    boolean isTokenRegistered();

    class Adapters {
        protected static final String TAG = IAuthenticatorUIAdapter.class.getSimpleName();

        /**
         * Scans a freshly built list and returns the first adapter whose getId equals aaid. It
         * returns null when nothing matches or the lookup failed, and aaid itself must not be
         * null.
         */
        public static IAuthenticatorUIAdapter getAuthenticator(String aaid, ActivityProxy activityProxy) {
            for (IAuthenticatorUIAdapter authenticator : getAll(activityProxy)) {
                if (aaid.equals(authenticator.getId())) {
                    return authenticator;
                }
            }
            return null;
        }

        /**
         * Synchronized on the Adapters class, so concurrent callers run one at a time. Any
         * reflection or invocation failure is logged and leaves the list empty rather than null.
         */
        public static synchronized List<IAuthenticatorUIAdapter> getAll(ActivityProxy activityProxy) {
            List<IAuthenticatorUIAdapter> arrayList = new ArrayList();
            try {
                // The receiver is null because instance is called as a static method; its result
                // then serves as the target for getAuthenticatorUIAdapters.
                Object instance = AuthenticatorManager.class.getDeclaredMethod("instance", new Class[]{ActivityProxy.class}).invoke(null, new Object[]{activityProxy});
                arrayList.addAll((List) AuthenticatorManager.class.getDeclaredMethod("getAuthenticatorUIAdapters", new Class[]{String.class}).invoke(instance, new Object[]{""}));
            } catch (Exception e) {
                Logger.e(TAG, "Failed to get the list of all authenticators UAF", e);
            }
            return arrayList;
        }
    }

    class GetUIOut {
        @Expose
        public String Icon;
        @Expose
        public String Text;
        @Expose
        public String Title;
        @Expose
        public boolean hasSettings;
    }
}
