/*
 * Exposes the same ASM request processing as a bound Binder service. The caller is identified by
 * the packages mapped to its UID. Requests are processed synchronously on the Binder thread with
 * no activity proxy, and null is returned when the UID maps to no package.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;

public class AsmService extends Service {
    private static final String tag = AsmService.class.getSimpleName();
    /**
     * Separate from the activity's flag, so the version line can be logged once by each path.
     */
    private static boolean versionLogged = true;

    public class AsmServiceImpl extends IUafAsmService.Stub {
        @Override
        public String sendRequest(String request) {
            // A UID can map to several packages; only the first is passed on as the caller.
            String[] packages = getApplicationContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (packages != null && packages.length != 0) {
                Logger.i(tag, String.format("Processing ASM service request from %s", packages[0]));
                if (versionLogged) {
                    Logger.i("ConfigReporter", String.format("ASMSDK Version : %s", "8.0.1.725"));
                    versionLogged = false;
                }
                // The proxy is null because a service has no activity to show UI from.
                return AsmFactory
                        .createAsmInstance(getApplicationContext())
                        .process(request, null, packages[0]);
            }
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        Logger.d(tag, String.format("onBind: %s", i.toString()));
        return new AsmServiceImpl();
    }

    @Override
    public void onCreate() {
        Logger.d(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.d(tag, "onDestroy");
        stopSelf();
        super.onDestroy();
    }
}
