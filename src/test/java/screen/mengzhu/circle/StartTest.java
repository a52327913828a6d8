package screen.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import screen.mengzhu.circle.activty.LauncherActivity;
import screen.mengzhu.circle.activty.PrivacyActivity;
import screen.mengzhu.circle.activty.StartActivity;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsPrivacyDialogWithTwoButtons() {
        // Fresh app data means first launch, so the consent dialog shows.
        Host.launch(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.positive)).getText().toString());
        assertEquals("不同意", ((Button) dialog.findViewById(R.id.negtive)).getText().toString());
    }

    @Test
    public void agreeingOpensLauncherNowAndLater() {
        StartActivity start = Host.launch(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Agreeing stores first=false under "LuckyPrivacy".
        assertFalse(firstLaunch());
        StartActivity later = Host.launch(StartActivity.class, null);
        // The later launch shows no dialog: the newest dialog is still the old one, and the app
        // goes straight to the launcher.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(later.isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linksOpenRulesAndDecliningCloses() {
        StartActivity start = Host.launch(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.message)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            // Called with null, so the span handlers must not use the widget. The first link opens
            // type 1, the second type 0.
            links[i].onClick(null);
            Intent rule = nextStarted();
            assertEquals(PrivacyActivity.class.getName(), rule.getComponent().getClassName());
            assertEquals(1 - i, rule.getIntExtra("type", -1));
        }
        dialog.findViewById(R.id.negtive).performClick();
        assertTrue(start.isFinishing());
        // Declining starts nothing and keeps the first-launch flag, so the dialog shows again next
        // time.
        assertNull(nextStarted());
        assertTrue(firstLaunch());
    }

    private static boolean firstLaunch() {
        // A missing key reads as true, which means first launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", 0).getBoolean("first", true);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
