/*
 * Runtime permission requests with one listener call per request. request first finds the missing
 * permissions. When none are missing, or the activity cannot host a support fragment, it answers
 * at once from the current state. Otherwise it adds a RequestFragment with no view, which asks on
 * start, builds the answer with respond when the result arrives, and then removes itself.
 */
package com.rensatec.androidtoolkit.plugin.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import access.Permission;
import access.PermissionListener;
import access.PermissionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports which were granted and denied. Permissions already held
 * are answered at once; the others are asked through a headless fragment of the activity.
 */
public final class PermissionRequests {
    private static final int REQUEST_CODE = 0x7e1;

    private PermissionRequests() {
    }

    public static void request(Activity activity, String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // For an activity that is not a FragmentActivity nothing is asked, so the missing
        // permissions come back denied.
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            listener.onResult(respond(activity, permissions));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment asks only for the missing permissions but answers over the whole list, so
        // the ones already held appear as granted.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.all = permissions;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission-request").commitAllowingStateLoss();
    }

    private static PermissionResponse respond(Activity activity, String[] permissions) {
        List<Permission> granted = new ArrayList<>();
        List<Permission> denied = new ArrayList<>();
        boolean locked = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(permission));
            } else {
                denied.add(new Permission(permission));
                // locked becomes true when any denied permission gets false from
                // shouldShowRequestPermissionRationale, which the platform also returns for a
                // permission never asked.
                locked |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        return new PermissionResponse(granted, denied, locked);
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        String[] all;
        PermissionListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                // Clearing the list keeps a later onStart, such as after the activity returns to
                // the foreground, from asking again.
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Results with other request codes are ignored, as are repeated results once the
            // listener has been cleared below.
            if (requestCode != REQUEST_CODE || listener == null) return;
            listener.onResult(respond(requireActivity(), all));
            listener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
