/*
 * Full-page video player: playVideo packs a title and URL into an Intent, and init reads them back
 * to set the top bar title, a back button and a native-type NiceVideoPlayer with a
 * TxVideoPlayerController, then starts playback. Back leaves full screen before closing, and
 * destroying the page releases the player through NiceVideoPlayerManager.
 */
package screen.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import screen.idit.recording.R;
import screen.mengzhu.circle.ad.AdActivity;

public class SimplePlayer extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * The URL travels under the extra key "rawId", which initVideoPlayer reads back, so both keys
     * must stay in step.
     */
    public static void playVideo(Context context,String title, String url) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return screen.mengzhu.circle.R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        initVideoPlayer();
    }

    private void initVideoPlayer() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        // Tapping this back button finishes the page.
        topBar.addLeftImageButton(screen.mengzhu.circle.R.mipmap.back_white_icon, screen.mengzhu.circle.R.id.topbar_right_btn).setOnClickListener(view -> finish());
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE); // MediaPlayer
        videoPlayer.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }
    @Override
    protected void onDestroy() {
        // Releases the player held by the shared manager before the base class tears the page
        // down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
    @Override
    protected void doOnBackPressed() {
        // In full screen the first back press only exits full screen; a second press then reaches
        // the base handling.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }
}
