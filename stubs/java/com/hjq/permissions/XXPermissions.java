// Stand-in for XXPermissions (not served by any registry): checks permissions, asks for the missing ones
// through a headless fragment (all-files access through its settings page) and reports the outcome.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1024;
    // BaseActivity and BaseFragment route this request code back from the settings page.
    private static final int SETTINGS_REQUEST_CODE = 1025;

    private final Context context;
    private final FragmentManager fragmentManager;
    private String[] permissions = new String[0];

    private XXPermissions(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity, ((FragmentActivity) activity).getSupportFragmentManager());
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext(), fragment.getChildFragmentManager());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.callback = callback;
                fragmentManager.beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
                return;
            }
        }
        callback.onGranted(new ArrayList<>(Arrays.asList(permissions)), true);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions list is ignored in both overloads and the app details page always opens,
        // while the library picks the settings page that matches the given permissions.
        activity.startActivityForResult(settingsIntent(activity), SETTINGS_REQUEST_CODE);
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), SETTINGS_REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    private static boolean isManage(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    // Before Android 11 all-files access does not exist; the old storage permission stands for it.
    private static String runtimeName(String permission) {
        return isManage(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    private static boolean isGranted(Context context, String permission) {
        if (isManage(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Same check as the no-argument form, which reads the storage list the host may leave empty.
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    // Headless fragment that asks for the missing permissions; public so the FragmentManager can recreate it.
    public static final class RequestFragment extends Fragment {

        private String[] permissions;
        private OnPermissionCallback callback;
        private boolean manageAsked;
        private boolean runtimeAsked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                remove();
            } else {
                next();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && callback != null) {
                next();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode == REQUEST_CODE && callback != null) {
                next();
            }
        }

        private void next() {
            Context context = requireContext();
            List<String> runtime = new ArrayList<>();
            for (String p : permissions) {
                if (isGranted(context, p)) {
                    continue;
                }
                if (isManage(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!manageAsked) {
                        manageAsked = true;
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())), REQUEST_CODE);
                        return;
                    }
                } else if (!runtimeAsked) {
                    runtime.add(runtimeName(p));
                }
            }
            if (!runtime.isEmpty()) {
                runtimeAsked = true;
                requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
                return;
            }
            report(context);
        }

        private void report(Context context) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : permissions) {
                if (isGranted(context, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!isManage(p) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        never |= !shouldShowRequestPermissionRationale(runtimeName(p));
                    }
                }
            }
            OnPermissionCallback result = callback;
            callback = null;
            remove();
            if (!granted.isEmpty()) {
                result.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                result.onDenied(denied, never);
            }
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
