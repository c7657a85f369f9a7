/*
 * Single-method callback that can be a lambda; it receives the whole PermissionResponse.
 */
package access;

public interface PermissionListener {
    void onResult(PermissionResponse response);
}
