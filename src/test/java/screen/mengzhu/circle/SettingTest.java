/*
 * Robolectric tests of MainActivity's settings and test tabs: tab launches the activity through
 * Host and clicks a tab, then each test clicks buttons and checks the intents started, toasts and
 * QMUI tip dialogs. Plain starts are read from the application shadow, while start-for-result
 * requests are answered through the activity shadow by answer. tip reads the text of the latest
 * dialog, so it has to run right after the action that shows the tip.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import screen.mengzhu.circle.activty.FeedbackActivity;
import screen.mengzhu.circle.activty.PrivacyActivity;
import screen.mengzhu.circle.ad.TTAdManagerHolder;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsOpenPrivacyPolicy() {
        MainActivity main = tab(R.id.tab_setting);
        assertEquals("我的", ((QMUITopBarLayout) main.findViewById(R.id.topbar)).getTopBar().getTitle().toString());
        main.findViewById(R.id.layoutPrivacy).performClick();
        Intent rule = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), rule.getComponent().getClassName());
        // The layoutPrivacy row sends type 0, while the policy entry sends type 1; PrivacyActivity
        // chooses its page from this extra.
        assertEquals(0, rule.getIntExtra("type", -1));
    }

    @Test
    public void settingsBranches() {
        MainActivity main = tab(R.id.tab_setting);
        click(main.findViewById(R.id.policy));
        assertEquals(1, nextStarted().getIntExtra("type", -1));
        ImageView notice = main.findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice switch starts on, and each click flips it and toasts the new state: on shows
        // the open icon and, once clicked, the 'closed' toast; off shows the closed icon and then
        // 'opened'; the third pass checks it turns back on.
        for (boolean open : new boolean[]{true, false, true}) {
            assertEquals(open, TTAdManagerHolder.getNoticeState());
            assertEquals(open ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close,
                    shadowOf(notice.getDrawable()).getCreatedFromResId());
            click(notice);
            assertEquals(open ? "个性化推荐已关闭" : "个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void feedbackIsSentFromSettings() throws Exception {
        tab(R.id.tab_setting).findViewById(R.id.feedback).performClick();
        FeedbackActivity page = (FeedbackActivity) Host.startNext();
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", tip());
        // An empty submission must only show the tip; after 1.5 s of idling the page is still
        // open.
        Host.idle(1500);
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.et_feedback)).setText("好用");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("提交成功", tip());
        // A filled submission shows the success tip and then finishes the page within the time
        // limit.
        assertTrue(Host.idleUntil(page::isFinishing, 5000));
    }

    @Test
    public void picksOnePicture() {
        MainActivity main = tab(R.id.tab_test);
        main.findViewById(R.id.btn_picker1).performClick();
        Intent pick = answer(main, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals("image/*", pick.getType());
        assertEquals("/sdcard/a.png", tip());
    }

    @Test
    public void pickerBranches() {
        MainActivity main = tab(R.id.tab_test);
        Intent two = new Intent();
        two.setClipData(ClipData.newRawUri("", Uri.parse("file:///a/1")));
        two.getClipData().addItem(new ClipData.Item(Uri.parse("file:///a/2")));
        String[] kinds = {"image", "张图片", "video", "个视频", "audio", "个音频"};
        int[] buttons = {R.id.btn_picker2, R.id.btn_picker3, R.id.btn_picker4};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent pick = answer(main, two);
            assertEquals(kinds[2 * i] + "/*", pick.getType());
            assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            assertEquals("选择了2" + kinds[2 * i + 1], tip());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btn_picker1).performClick();
        // A cancelled pick (null data) must show no new dialog, so the latest dialog stays the
        // same object.
        answer(main, null);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    private static MainActivity tab(int id) {
        MainActivity main = Host.launch(MainActivity.class, null);
        main.findViewById(id).performClick();
        return main;
    }

    /**
     * Takes the next start-for-result request, delivers RESULT_OK with data or RESULT_CANCELED
     * when data is null, idles 100 ms so the result handler runs, and returns the request so
     * callers can check its type and extras.
     */
    private static Intent answer(MainActivity main, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        Host.idle(100);
        return request.intent;
    }

    private static void click(View view) {
        view.performClick();
        // Runs posted main-thread work so the state and toast changed by the click are visible to
        // the asserts that follow.
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.qmuiteam.qmui.R.id.qmui_tip_content_id))
                .getText().toString();
    }
}
