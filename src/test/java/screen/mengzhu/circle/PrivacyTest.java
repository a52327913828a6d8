/*
 * Robolectric tests of PrivacyActivity: a local server started once through Host reads canned
 * replies from a JSON file, and the page must show the policy HTML the server returns or else load
 * the bundled privacy_policy.html asset. reply has to be written before open, because the page
 * requests the policy as it starts; the tests then poll the shadow WebView until a load is
 * recorded.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import rxhttp.RxHttpPlugins;
import screen.mengzhu.circle.activty.PrivacyActivity;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static final String ASSET = "file:///android_asset/privacy_policy.html";
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = new File(Files.createTempDirectory("policy").toFile(), "config.json");
        Host.startServer(data);
    }

    @Test
    public void showsPolicyFromServer() throws Exception {
        // The policy arrives entity-escaped and must be loaded unescaped:
        // '&lt;h3&gt;Policy&lt;/h3&gt;' is expected back as '<h3>Policy</h3>'.
        reply("{'code':200,'obj':{'privContent':'&lt;h3&gt;Policy&lt;/h3&gt;'}}");
        PrivacyActivity page = open(PrivacyActivity.ShowPolicy);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertTrue(Host.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10000));
        assertEquals("<h3>Policy</h3>", web.getLastLoadDataWithBaseURL().data);
        assertEquals("隐私政策", title(page));
        page.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void userAgreementAndPolicyFallBacks() throws Exception {
        PrivacyActivity agreement = open(PrivacyActivity.ShowUserAgreement);
        assertEquals("用户协议", title(agreement));
        assertEquals("file:///android_asset/user_agreement.html", loaded(agreement));
        // AssetManager.open throws if the asset is missing, so opening and closing it checks that
        // the fallback file ships with the app.
        agreement.getAssets().open("user_agreement.html").close();

        // Each reply must make the page fall back to the asset: a non-200 code, an empty
        // privContent, and no obj at all.
        for (String r : new String[]{"{'code':500,'obj':{'privContent':'x'}}", "{'code':200,'obj':{'privContent':''}}",
                "{'code':200}"}) {
            reply(r);
            assertEquals(ASSET, loaded(open(PrivacyActivity.ShowPolicy)));
        }
        // Moves RxHttp's base URL off the test server, so the request gets no canned reply and the
        // asset must still load.
        RxHttpPlugins.setBaseUrl("http://127.0.0.1:9/m/");
        assertEquals(ASSET, loaded(open(PrivacyActivity.ShowPolicy)));
        agreement.getAssets().open("privacy_policy.html").close();
    }

    private static void reply(String reply) throws Exception {
        // Nests the reply under 'api/getPolicy' and 'screen.idit.recording', swaps single quotes
        // for double ones, and overwrites the whole file, so each call replaces the previous
        // reply.
        String json = "{'api/getPolicy':{'screen.idit.recording':" + reply + "}}";
        Files.writeString(data.toPath(), json.replace('\'', '"'));
    }

    private static PrivacyActivity open(int type) {
        return Host.launch(PrivacyActivity.class, new Intent().putExtra("type", type));
    }

    private static String loaded(PrivacyActivity page) {
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertTrue(Host.idleUntil(() -> web.getLastLoadedUrl() != null, 10000));
        return web.getLastLoadedUrl();
    }

    private static String title(PrivacyActivity page) {
        return ((QMUITopBarLayout) page.findViewById(R.id.topbar)).getTopBar().getTitle().toString();
    }
}
