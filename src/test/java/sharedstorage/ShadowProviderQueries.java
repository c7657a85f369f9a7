/*
 * Makes queryContentProviders return the providers of the installed packages instead of null. A
 * provider is kept when its process matches and its package's uid matches, where a null process
 * name and a uid of 0 each match anything. A provider with no process of its own runs in its
 * package's process, so a provider of package p without a processName matches a query for process
 * p.
 */
package sharedstorage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's answer to queryContentProviders, which Robolectric leaves null: the providers of
 * the installed packages that run in the named process (any, when null) under the uid (any, 0).
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProviderQueries extends ShadowApplicationPackageManager {
    @Implementation
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> found = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The caller's flags are joined with GET_PROVIDERS so the provider lists are always
        // filled.
        for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_PROVIDERS | flags)) {
            // Packages without providers are skipped, and with a nonzero uid so are packages of
            // any other uid.
            if (pkg.providers == null || (uid != 0 && pkg.applicationInfo.uid != uid)) continue;
            for (ProviderInfo provider : pkg.providers) {
                // A provider without its own process runs in its package's process, so the package
                // name stands in.
                String process = provider.processName != null ? provider.processName : provider.packageName;
                if (processName == null || processName.equals(process)) found.add(provider);
            }
        }
        return found;
    }
}
