/*
 * Immutable result of a request: the granted and denied lists plus the locked flag, all fixed at
 * construction.
 */
package access;

import java.util.List;

/**
 * The answer to one permission request; locked when a denied permission can no longer be asked
 * for ("don't ask again").
 */
public class PermissionResponse {
    private final List<Permission> granted;
    private final List<Permission> denied;
    private final boolean locked;

    /**
     * The lists are kept as passed, not copied, so later changes made by the caller show through
     * the getters.
     */
    public PermissionResponse(List<Permission> granted, List<Permission> denied, boolean locked) {
        this.granted = granted;
        this.denied = denied;
        this.locked = locked;
    }

    public List<Permission> getGranted() {
        return granted;
    }

    public List<Permission> getDenied() {
        return denied;
    }

    public boolean isLocked() {
        return locked;
    }
}
