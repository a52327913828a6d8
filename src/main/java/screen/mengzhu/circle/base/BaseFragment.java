/*
 * Gives fragments the same helpers as BaseActivity on top of QMUIFragment. onCreateView inflates
 * getLayoutId, binds views with ButterKnife and calls init on every view creation, while
 * onViewCreated calls initKotlinWidget only the first time. Loading and tip dialogs are built on
 * the host activity, one of each is held, and each show replaces them. onDestroy cancels both,
 * along with any EventBus registration made through registerEventBus.
 */
package screen.mengzhu.circle.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * Both fields are captured at each onCreateView and stay null until the first view is created.
     */
    protected Context         mContext;
    protected FragmentActivity mActivity;
    /**
     * Cleared after the first onViewCreated, so initKotlinWidget runs once per fragment instance
     * even when the view is recreated.
     */
    private   boolean         isFirst = true;

    protected abstract int getLayoutId();

    /**
     * Runs on every view creation, after binding, so it may use bound views.
     */
    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    @Override
    protected View onCreateView() {
        mActivity = getActivity();
        mContext = getContext();
        // Inflated with no parent, so the root element's layout_ attributes are not turned into
        // layout params here.
        View view = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        // Binding against the inflated view must happen before init, which may read the bound
        // fields.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    /**
     * Called from onActivityResult for request code 1025. Subclasses override it to react when
     * that launched screen returns.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            turnSystemPermissionBack();
        }
    }

    protected void registerEventBus() {
        // The isRegistered check makes repeat calls harmless, since EventBus throws on a second
        // registration of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before destruction so that no event reaches a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and cleared so they do not outlive the fragment.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    private QMUITipDialog loadingDialog;

    protected void showLoading(String msg) {
        // Closes a dialog still showing before replacing it; hideLoading closes the latest one.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                                                .setTipWord(msg).create();
        loadingDialog.show();
    }

    /**
     * Same as showLoading, but passes false to create as the cancelable flag, so back presses and
     * outside touches do not close it.
     */
    protected void showLoadingC(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                                                .setTipWord(msg).create(false);
        loadingDialog.show();
    }

    /**
     * Only dismisses the dialog. The field keeps it until the next show or onDestroy.
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private QMUITipDialog tipDialog;

    protected void showErrorTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                                            .setTipWord(msg).create());
    }

    protected void showSuccessTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                                                            .setTipWord(msg).create());
    }

    protected void showNormalTip(View rootView, String msg) {
        showTip(rootView, new QMUITipDialog.Builder(getActivity()).setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                                                            .setTipWord(msg).create());
    }

    /**
     * Closes the tip still showing, shows this one, and closes it again after
     * BaseActivity.TIP_DURATION unless a newer tip has replaced it.
     */
    private void showTip(View rootView, QMUITipDialog tip) {
        dismissTip(tipDialog);
        tipDialog = tip;
        tip.show();
        // The close is posted to rootView's message queue. The lambda holds this tip rather than
        // the field, so it never closes a newer tip.
        rootView.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    /**
     * Skips null and tips already closed, as on the first call, when no tip has been shown yet.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }

    /**
     * Uses the context passed in rather than mContext, so it works even before onCreateView has
     * set that field.
     */
    protected void showToast(Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
