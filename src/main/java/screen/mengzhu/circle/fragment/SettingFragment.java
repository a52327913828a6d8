/*
 * Settings screen that shows a title, a switch for personalised recommendations, and entries for
 * the privacy policy, the user agreement and feedback. ButterKnife binds the views and routes all
 * four clicks into viewClick. The switch's stored state lives in TTAdManagerHolder: init only
 * reads it to pick the icon, and viewClick reads it again and writes the opposite value. The
 * switch is shown only when the channel string resource equals one fixed value.
 */
package screen.mengzhu.circle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.activty.FeedbackActivity;
import screen.mengzhu.circle.activty.PrivacyActivity;
import screen.mengzhu.circle.ad.TTAdManagerHolder;
import screen.mengzhu.circle.base.BaseFragment;

public class SettingFragment extends BaseFragment {


    @BindView(screen.idit.recording.R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }


    @Override
    protected void init() {
        topBar.setTitle("我的");
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // Only one channel shows the switch; on every other channel it is GONE, so it takes no
        // space and can't be clicked.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.layoutPrivacy, R.id.policy, R.id.qib_user_notice, R.id.feedback})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            // The layoutPrivacy entry opens the privacy policy, while the view with id policy
            // opens the user agreement.
            case R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            // The icon, the stored value and the toast all change in the same branch, so the icon
            // stays in step with the stored state. For example, with the state on, a click sets
            // the closed icon, stores false and shows the "turned off" toast.
            case R.id.qib_user_notice:
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
