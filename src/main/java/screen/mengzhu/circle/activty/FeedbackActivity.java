package screen.mengzhu.circle.activty;

import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.base.BaseActivity;

/**
 * Feedback page: an empty text is refused with a tip; otherwise a success tip, then the page closes.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("意见反馈");
        // Back closes the page without sending anything.
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Text made only of spaces counts as empty.
            if (content.getText().toString().trim().isEmpty()) {
                showErrorTip(content, "请输入反馈内容");
            } else {
                showSuccessTip(content, "提交成功");
                // Closes once the tip has been shown.
                content.postDelayed(this::finish, TIP_DURATION);
            }
        });
    }
}
