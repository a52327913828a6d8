/*
 * Gives every activity a shared start-up order and shared dialog helpers. onCreate sets the status
 * bar mode from isStatusTextBlack, plays the enter animation, runs setContentViewBefore, sets the
 * layout from getContentViewId and binds views with ButterKnife. Only then does it call init, so
 * subclasses can use bound views there. One loading dialog and one tip dialog are held in fields
 * and replaced on each show. onDestroy cancels both, along with any EventBus registration made
 * through registerEventBus.
 */
package screen.mengzhu.circle.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import screen.mengzhu.circle.R;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * The time in milliseconds a tip stays on screen. BaseFragment uses it too.
     */
    public static final int TIP_DURATION = 1000;
    /**
     * Both fields are set to this in onCreate, so they are null before it runs.
     */
    public    BaseActivity activity;
    public    Context      mContext;

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * Override this to return false so that setStatusBarDarkMode is called instead of
     * setStatusBarLightMode.
     */
    protected boolean isStatusTextBlack() {
        return true;
    }

    /**
     * A hook that runs after the status bar and animation are set but before setContentView, for
     * work that must happen before the layout is inflated.
     */
    protected void setContentViewBefore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        mContext = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentViewBefore();
        setContentView(getContentViewId());
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set. It must also come before init, which may read the bound fields.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Called from onActivityResult for request code 1025. Subclasses override it to react when
     * that launched screen returns.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            turnSystemPermissionBack();
        }
    }

    /**
     * The isRegistered check lets this be called more than once, since EventBus throws when the
     * same object registers twice.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so that no event is delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and cleared so they do not outlive the activity window.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish so that the back animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    private QMUITipDialog loadingDialog;

    public void showLoading(String msg) {
        // A dialog still showing is closed before it is replaced, so hideLoading always closes the
        // one on screen.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                                       .setTipWord(msg).create();
        loadingDialog.show();
    }

    /**
     * Same as showLoading, but passes false to create as the cancelable flag, so back presses and
     * outside touches do not close it.
     */
    public void showLoadingC(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                                       .setTipWord(msg).create(false);
        loadingDialog.show();
    }

    /**
     * Only dismisses the dialog. The field keeps it until the next show or onDestroy.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private QMUITipDialog tipDialog;

    public void showErrorTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                                   .setTipWord(msg).create());
    }

    public void showSuccessTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                                                   .setTipWord(msg).create());
    }

    protected void showNormalTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                                                   .setTipWord(msg).create());
    }

    protected void showNoIconTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                                                   .setTipWord(msg).create());
    }

    /**
     * Closes the tip still showing, shows this one, and closes it again after TIP_DURATION
     * (1000 ms) unless a newer tip has replaced it.
     */
    private void showTip(View rootView, QMUITipDialog tip) {
        dismissTip(tipDialog);
        tipDialog = tip;
        tip.show();
        // The lambda captures this tip rather than the field, so the delayed close never touches a
        // newer tip.
        rootView.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * Skips null and tips already closed, as on the first call, when no tip has been shown yet.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }
}
