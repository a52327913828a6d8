/*
 * Switches the main screen's fragment container between tabs: each tab button's click selects one
 * fragment, created on its first visit and found again by its tag, and marks that button as
 * selected. It also handles orientation events posted on EventBus and hands some activity results
 * on to the home fragment.
 */
package screen.mengzhu.circle;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.mengzhu.circle.base.BaseActivity;
import screen.mengzhu.circle.entity.OrientationEvent;
import screen.mengzhu.circle.fragment.HomeFrament;
import screen.mengzhu.circle.fragment.SettingFragment;
import screen.mengzhu.circle.fragment.Tab2Frament;
import screen.mengzhu.circle.fragment.TestFragment;

/**
 * Main screen: four tabs (record, voice, test, settings), each a fragment added on first use and
 * then shown or hidden.
 */
public class MainActivity extends BaseActivity {

    private static final int[] TABS = {R.id.tab_home, R.id.tab_voice, R.id.tab_test, R.id.tab_setting};
    /**
     * Fragments are tagged tab0 to tab3, so a tab's fragment is found again from its index alone.
     */
    private static final String TAG = "tab";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        registerEventBus();
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            // Each listener captures its own final copy of the index, since the changing loop
            // variable cannot be captured.
            findViewById(TABS[i]).setOnClickListener(v -> select(index));
        }
        // The first tab is shown when the screen opens.
        select(0);
    }

    private void select(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG + i);
            if (i == index) {
                if (fragment == null) {
                    // The first visit adds a new fragment under its tag; later visits only show
                    // it, so its views and state are kept while hidden.
                    ft.add(R.id.fl_container, newTab(i), TAG + i);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            findViewById(TABS[i]).setSelected(i == index);
        }
        // commitNow applies the changes at once, so the next select finds the fragments already
        // added by findFragmentByTag.
        ft.commitNow();
    }

    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFrament();
            case 1:
                return new Tab2Frament();
            case 2:
                return new TestFragment();
            default:
                // Any index other than 0, 1 or 2 gives the settings tab.
                return new SettingFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientation(OrientationEvent event) {
        // A vertical event locks portrait; any other locks landscape.
        setRequestedOrientation(event.isVertical() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of ActivityResult launchers (codes from 0x10000) and of the settings page (1025)
        // are not the screen-capture answer.
        Fragment home = getSupportFragmentManager().findFragmentByTag(TAG + 0);
        // For example, codes 1025 and 0x10000 are skipped, while code 1 reaches luping when the
        // home fragment exists; the instanceof check also covers a tab0 that was never added.
        if (requestCode < 0x10000 && requestCode != 1025 && home instanceof HomeFrament) {
            ((HomeFrament) home).luping(requestCode, resultCode, data);
        }
    }
}
