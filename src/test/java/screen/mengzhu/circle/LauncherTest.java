/*
 * Robolectric tests of the launcher's startup config query. Each test writes a JSON reply into a
 * temp file served by Host's stub server, launches the launcher, and waits until it finishes into
 * MainActivity. It then checks the ad switches, the vacation value, the code ids and the ad delay
 * the reply left in static AdConfig and AdActivity state. One test uses a real failing HTTP server
 * to check retries.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import rxhttp.RxHttpPlugins;
import screen.mengzhu.circle.activty.LauncherActivity;
import screen.mengzhu.circle.ad.AdActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Key the queries are answered under while the stored app id is the reset value "1".
     */
    private static final String KEY = "screen.idit.recording";
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = new File(Files.createTempDirectory("config").toFile(), "config.json");
        Host.startServer(data);
    }

    @Before
    public void reset() {
        // AdDelay 1234 is a marker that shows whether a reply changed the delay.
        AdConfig.setAdAppId("1");
        AdConfig.setSplashCodeId("");
        AdConfig.adDisable = false;
        AdConfig.vacation = 0;
        AdActivity.AdDelay = 1234;
    }

    @Test
    public void configThenSplashThenMain() throws Exception {
        // Single quotes keep the JSON readable in Java; run swaps them for double quotes before
        // writing.
        run(KEY, "{'code':200,'closeAd':0,'vacation':2,'obj':{'appName':'app1','huawei':'s1','vivo':'v1',"
                + "'three':'f1','baidu':'3'}}");
        assertEquals("app1 s1 v1 f1", String.join(" ", AdConfig.getAdAppId(), AdConfig.getSplashCodeId(),
                AdConfig.getVideoCodeId(), AdConfig.getFeedCodeId()));
        ads(false, 2);
        // A baidu value of 3 gives 180000 ms and 5 gives 300000 below, so the value counts
        // minutes.
        assertEquals(180000, AdActivity.AdDelay);
        assertTrue(ShadowLog.getLogsForTag("TTAdNative").get(0).msg.endsWith("code id s1"));
    }

    @Test
    public void rulesOfTheFirstQuery() throws Exception {
        run(KEY, "{'code':200,'closeAd':-1,'vacation':2,'obj':{'huawei':'s','vivo':'1.1','status':'0','baidu':'x'}}");
        // This reply must leave ads off with vacation 0. The non-numeric baidu value keeps the
        // marker delay.
        ads(true, 0);
        assertEquals(1234, AdActivity.AdDelay);
        // reset is called by hand because @Before runs once per test, not once per launch.
        reset();
        run(KEY, "{'code':200,'closeAd':1,'vacation':2,'obj':{'huawei':'s','vivo':'0','status':'0','meizu':'1'}}");
        ads(true, 1);
        reset();
        run(KEY, "{'code':200,'closeAd':0,'vacation':1,'obj':{'huawei':'s','vivo':'1.1','meizu':'2'}}");
        ads(false, 2);
        reset();
        // With no huawei splash id in the reply, ads end up disabled.
        run(KEY, "{'code':200,'closeAd':0,'vacation':2,'obj':{'vivo':'v'}}");
        assertTrue(AdConfig.adDisable);
    }

    @Test
    public void rulesOfTheStoredAppId() throws Exception {
        AdConfig.setAdAppId("app1");
        AdConfig.setSplashCodeId("s1");
        // Once an app id is stored, the query is answered under that id instead of KEY.
        run("app1", "{'code':200,'closeAd':0,'vacation':2,'obj':{'vivo':'1.1','status':'0','baidu':'5'}}");
        ads(true, 0);
        assertEquals(300000, AdActivity.AdDelay);
        AdConfig.adDisable = false;
        // A non-200 code disables ads.
        run("app1", "{'code':500,'closeAd':1}");
        assertTrue(AdConfig.adDisable);
    }

    @Test
    public void asksThreeTimesThenGoesOn() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port. Every request gets 503 with no body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        RxHttpPlugins.setBaseUrl("http://127.0.0.1:" + down.getAddress().getPort() + "/m/");
        launchToMain();
        down.stop(0);
        // Three requests in total before the launcher gives up, disables ads and still opens the
        // main screen.
        assertEquals(3, requests.get());
        assertTrue(AdConfig.adDisable);
    }

    private static void ads(boolean disabled, int vacation) {
        assertEquals(disabled, AdConfig.adDisable);
        assertEquals(vacation, AdConfig.vacation);
    }

    private static void run(String key, String reply) throws Exception {
        String json = "{'api/queryConfigByKey':{'" + key + "':" + reply + "}}";
        Files.writeString(data.toPath(), json.replace('\'', '"'));
        launchToMain();
    }

    private static void launchToMain() {
        LauncherActivity launcher = Host.launch(LauncherActivity.class, null);
        // Waits up to 20 s for the launcher to finish, then checks that the activity it started is
        // MainActivity.
        assertTrue(Host.idleUntil(launcher::isFinishing, 20000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
