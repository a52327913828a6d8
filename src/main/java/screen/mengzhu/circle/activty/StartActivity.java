/*
 * Entry page that asks PrivacyDialog whether to show the privacy prompt: agreeing opens
 * LauncherActivity, declining closes the page, and when no dialog is shown it goes straight on to
 * LauncherActivity.
 */
package screen.mengzhu.circle.activty;

import android.content.Intent;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.base.BaseActivity;
import screen.mengzhu.circle.view.PrivacyDialog;

public class StartActivity extends BaseActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void init() {
        boolean dialogShown = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(activity, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNegtiveClick() {
                //点击不同意，关闭App
                finish();
            }
        });
        // A false result skips the dialog path and opens LauncherActivity directly; finish keeps
        // this page out of the back stack.
        if (!dialogShown) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
