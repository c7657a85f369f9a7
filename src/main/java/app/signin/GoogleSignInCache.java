/*
 * Reads the Google sign-in account saved in the "com.google.android.gms.signin" preferences.
 * getInstance creates one shared cache under a static lock, bound to the application context.
 * getSavedAccount resolves the default account id and then that account's stored entry, reading
 * each under a per-instance lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache {
    @GuardedBy("sLk")
    private static GoogleSignInCache instance;
    private static final Lock instanceLock;
    private final Lock lock;
    @GuardedBy("mLk")
    private final SharedPreferences preferences;

    static {
        instanceLock = new ReentrantLock();
    }

    GoogleSignInCache(Context context) {
        this.lock = new ReentrantLock();
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Throws on a null context; the context from the first call fixes the cache, and contexts
     * passed later are ignored.
     */
    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        GoogleSignInCache.instanceLock.lock();
        try {
            if (GoogleSignInCache.instance == null) {
                GoogleSignInCache.instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return GoogleSignInCache.instance;
        }
        finally {
            GoogleSignInCache.instanceLock.unlock();
        }
    }

    /**
     * Builds "prefix:suffix" with the exact capacity: ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc", and a null suffix becomes "null".
     */
    private static final String buildKey(String prefix, String suffix) {

        int length = String.valueOf(suffix).length();
        return new StringBuilder(prefix.length() + 1 + length).append(prefix).append(":").append(suffix).toString();
    }

    public GoogleSignInAccount getSavedAccount() {
        GoogleSignInAccount googleSignInAccount = null;
        String storedString = this.getStoredString("defaultGoogleSignInAccount");
        // An empty or absent default id, a missing account entry, or a JSONException from zab each
        // yield null.
        if (!TextUtils.isEmpty(storedString)) {
            String storedString2 = this.getStoredString(buildKey("googleSignInAccount", storedString));
            if (storedString2 != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.zab(storedString2);
                }
                catch (JSONException ex) {}
            }
        }
        return googleSignInAccount;
    }

    /**
     * Returns null for an absent key.
     */
    protected final String getStoredString(String s) {
        this.lock.lock();
        try {
            return this.preferences.getString(s, null);
        }
        finally {
            this.lock.unlock();
        }
    }
}
