/*
 * Lists the user's saved items stored in the local database as SaveModel rows, either audio or
 * video, chosen by the int extra "type" that show sets. Video rows appear in a two-column grid,
 * and a tap plays the file in SimplePlayer. Audio rows appear in a single column, and a tap opens
 * IdiomAudioActivity with the item's path. Two banner ads from the AdActivity base class are shown
 * under the list.
 */
package screen.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.litepal.LitePal;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.ad.AdActivity;
import screen.mengzhu.circle.adapter.VideoAdapter;
import screen.mengzhu.circle.adapter.VoiceAdapter;
import screen.mengzhu.circle.decoration.GridSpaceItemDecoration;
import screen.mengzhu.circle.entity.SaveModel;

public class ProductActivity extends AdActivity {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(screen.idit.recording.R.id.topbar)
    QMUITopBarLayout topbar;

    public static void show(Context context, int type) {
        Intent it = new Intent(context, ProductActivity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    @Override
    protected void init() {
        initView();
        topbar.addLeftBackImageButton().setOnClickListener((v) -> finish());
        // The banner views are looked up by id when this line runs, not bound like the list, so
        // both ids must exist in activity_product.
        showSecondPageAd_TwoBanner(findViewById(screen.idit.recording.R.id.bannerView), findViewById(screen.idit.recording.R.id.bannerView2));
    }

    private void initView() {
        // A missing extra defaults to audio. A value that is neither AUDIO nor VIDEO reaches the
        // default branch and leaves the list without an adapter or a title.
        int type = getIntent().getIntExtra("type", SaveModel.AUDIO);
        switch (type) {
            case SaveModel.AUDIO:
                initAudioList();
                topbar.setTitle("我的配音");
                break;
            case SaveModel.VIDEO:
                initVideoList();
                topbar.setTitle("我的作品");
                break;
            default:
                break;
        }
    }

    private void initVideoList() {
        VideoAdapter adapter = new VideoAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        // The spacing is given in dp and converted to pixels for the current screen density before
        // it reaches the decoration.
        list.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(activity,16),QMUIDisplayHelper.dp2px(activity,13)));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((d, v, position) -> {
             SaveModel item = adapter.getItem(position);
             // Plays the file at the saved path, using the saved title.
             SimplePlayer.playVideo(activity,item.title, item.path);
        });
        // The query runs synchronously on the main thread each time the screen opens and selects
        // rows whose type column is "2". setNewInstance replaces the adapter's data with the
        // result.
        adapter.setNewInstance(LitePal.where("type=?","2").find(SaveModel.class));
        // The empty layout is shown by the adapter whenever the query returned no rows.
        adapter.setEmptyView(R.layout.empty_content_ui);
    }

    private void initAudioList() {
        VoiceAdapter adapter = new VoiceAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new GridSpaceItemDecoration(1, QMUIDisplayHelper.dp2px(activity,16),QMUIDisplayHelper.dp2px(activity,0)));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((d, v, position) -> {
            Intent intent = new Intent(activity,IdiomAudioActivity.class);
            // Only the file path is passed, so IdiomAudioActivity has to read everything else from
            // that file.
            intent.putExtra("path", adapter.getItem(position).path);
            startActivity(intent);
        });
        // Same loading as the video list, but for rows whose type column is "1".
        adapter.setNewInstance(LitePal.where("type=?","1").find(SaveModel.class));
        adapter.setEmptyView(R.layout.empty_content_ui);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_product;
    }
}
