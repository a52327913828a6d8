/*
 * Fragment counterpart of AdActivity: it stays registered with EventBus from onCreate to
 * onDestroy, and showVideoAd plays the ad through the host activity while sharing
 * AdActivity.curVideoClass with activities.
 */
package screen.mengzhu.circle.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.mengzhu.circle.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

    private boolean isShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅广告事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑广告事件
        EventBus.getDefault().unregister(this);
    }

    public void showVideoAd() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }
        AdActivity.curVideoClass = getClass().getName();
        if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
            // requireActivity throws if the fragment is not attached.
            AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
        } else {
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Only the class named last in the shared field runs its close hook; clearing it stops
        // repeat events.
        if (getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) isShowDialog = false;
    }

    /**
     * Subclasses override this to continue after a video ad; it also runs at once when ads are off
     * or vacation is not HOLIDAY.
     */
    protected void fragmentAdClose() {

    }
}
