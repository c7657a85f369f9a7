/*
 * Builds a storage key string by appending the namespace and the key, separated by dots, to a
 * fixed dotted prefix; buildKey only delegates to buildFilePath.
 */
package app.sharedstorage2;

public final class SharedStorageKeys {
    public static final String buildKey(String namespace, String key) {
        return buildFilePath(namespace, key);
    }

    private final static String buildFilePath(String namespace, String key) {
        return "com.rensatec.ethermobilesdk.sharedstorage.internal.file." + namespace + "." + key;
    }
}
