package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import screen.mengzhu.circle.activty.StartActivity;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsPrivacyDialogWithTwoButtons() {
        Host.launch(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.positive)).getText().toString());
        assertEquals("不同意", ((Button) dialog.findViewById(R.id.negtive)).getText().toString());
    }
}
