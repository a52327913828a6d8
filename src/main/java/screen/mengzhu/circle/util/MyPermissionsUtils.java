/*
 * Requests runtime permissions through XXPermissions from either an Activity or a Fragment and
 * runs the caller's callback once the library reports that all requested permissions were granted.
 * Each request overload passes a denial to a matching private helper. That helper shows a QMUI
 * confirmation dialog, and the positive action dismisses it and opens the system permission
 * settings page. The Activity and Fragment paths are parallel copies that share no state.
 */
package screen.mengzhu.circle.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class MyPermissionsUtils {

    /**
     * 权限全部授予后的回调
     */
    public interface HavePermissionListener {
        /**
         * Takes no arguments, so the caller learns only that everything was granted, not which
         * permissions were involved.
         */
        void havePermission();
    }

    /**
     * 申请权限
     *
     * @param activity activity
     */
    public static void requestPermissionsTurn(final Activity activity, final HavePermissionListener listener, String... permissions) {
        // The permissions varargs are passed through unchanged, and the outcome arrives through
        // the callback below rather than as a return value.
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    // 有的权限没有给
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // doNotAskAgain is ignored, so the same settings dialog is offered whether
                        // or not the system would still show its own prompt.
                        turnSystemPermission(activity, permissions);
                    }

                    // 有权限被授予，all 表示是否全部授予
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The listener fires only when all is true; a partial grant is left to
                        // onDenied, which offers the settings page for the denied permissions, and
                        // the listener is never called for this request.
                        if (all) {
                            if (listener != null) {
                                listener.havePermission();
                            }
                        }
                    }
                });
    }

    /**
     * 申请权限
     *
     * @param fragment fragment
     */
    public static void requestPermissionsTurn(final Fragment fragment, final HavePermissionListener listener, String... permissions) {

        // Same flow as the Activity overload, with the Fragment as the request host and the denial
        // helper's argument.
        XXPermissions.with(fragment)
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    // 有的权限没有给
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        turnSystemPermission(fragment, permissions);
                    }

                    // 有权限被授予，all 表示是否全部授予
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (listener != null) {
                                listener.havePermission();
                            }
                        }
                    }
                });
    }

    /**
     * 跳转系统设置权限
     **/
    private static void turnSystemPermission(final Activity activity, List<String> permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, index) -> dialog.dismiss())
                .addAction("是", (dialog, index) -> {
                    dialog.dismiss();
                    // The list handed to the settings page is the denied subset received by
                    // onDenied, not the full original request.
                    XXPermissions.startPermissionActivity(activity, permissions);
                }).show();
    }

    /**
     * 跳转系统设置权限
     **/
    private static void turnSystemPermission(final Fragment fragment, List<String> permissions) {
        // fragment.getContext() is null once the fragment is detached, so this relies on the
        // fragment still being attached when the denial is reported.
        new QMUIDialog.MessageDialogBuilder(fragment.getContext())
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, index) -> dialog.dismiss())
                .addAction("是", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(fragment, permissions);
                }).show();
    }
}
