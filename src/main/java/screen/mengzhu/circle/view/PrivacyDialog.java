/*
 * Shows a non-cancelable consent dialog with accept and decline buttons and a message holding two
 * tappable blue links that open PrivacyActivity pages. showPrivacy shows it only while the "first"
 * flag in the "LuckyPrivacy" preferences is set, and only the accept button clears that flag, so
 * after a decline the next call shows it again. initView builds the message spans during onCreate,
 * and refreshView rebuilds them on every show, also showing or hiding the decline button and its
 * divider according to isSingle. Button taps reach the OnClickBottomListener after the dialog is
 * dismissed.
 */
package screen.mengzhu.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.activty.PrivacyActivity;

public class PrivacyDialog extends Dialog {
    private View columnLineView;
    private String message;
    private TextView messageTv;
    private String negtive;
    private Button negtiveBn;
    public OnClickBottomListener onClickBottomListener;
    private String positive;
    private Button positiveBn;
    private String title;
    private TextView titleTv;
    private int imageResId = -1;
    /**
     * When true, refreshView hides the decline button and the divider, leaving a single button.
     */
    private boolean isSingle = false;

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Returns true exactly when the dialog was shown, so a caller knows whether to wait for a
     * button callback or go on at once. A missing flag counts as the first launch.
     */
    public static boolean showPrivacy(final Context context, OnClickBottomListener onClickBottomListener) {
        boolean isFirst = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (isFirst) {
            new PrivacyDialog(context).setOnClickBottomListener(onClickBottomListener).show();
        }
        return isFirst;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.privacy_dialog_layout);
        // Together these leave the buttons as the only way out, so neither a back press nor an
        // outside tap closes the dialog without a callback.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        this.positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The flag is written before the callback runs. apply() updates the in-memory
                // preferences at once, so a showPrivacy call made from onPositiveClick already
                // returns false.
                getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        this.negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining writes nothing, so showPrivacy will show the dialog again on its next
                // call.
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Rebuilds the same linked message as initView. On the first show it runs after initView
     * (onCreate, then the show override); on later shows it runs alone, which is how setSingle
     * changes made between shows take effect.
     */
    private void refreshView() {
        this.messageTv.setText(this.message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The constant passed to PrivacyActivity.showRule is the only difference between
                // the two link spans.
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        // Offsets 9 to 13 and 16 to 20 must match the positions of the two bracketed titles in the
        // text above; changing that text means recomputing them. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text typed at the edges unlinked.
        spannableStringBuilder.setSpan(userAgreementSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicySpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.messageTv.setText(spannableStringBuilder);
        // Each range gets its own ForegroundColorSpan, because attaching one span object to a
        // second range moves it instead of coloring both.
        ForegroundColorSpan userAgreementColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan privacyPolicyColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableStringBuilder.setSpan(userAgreementColorSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it the links
        // would not respond.
        this.messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageTv.setText(spannableStringBuilder);
        if (this.isSingle) {
            this.columnLineView.setVisibility(View.GONE);
            this.negtiveBn.setVisibility(View.GONE);
        } else {
            this.negtiveBn.setVisibility(View.VISIBLE);
            this.columnLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        // These lookups must run before refreshView and initEvent, which use every view found
        // here.
        this.negtiveBn = findViewById(R.id.negtive);
        this.positiveBn = findViewById(R.id.positive);
        this.titleTv = findViewById(R.id.title);
        this.messageTv = findViewById(R.id.message);
        this.columnLineView = findViewById(R.id.column_line);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        spannableStringBuilder.setSpan(userAgreementSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicySpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.messageTv.setText(spannableStringBuilder);
        ForegroundColorSpan userAgreementColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan privacyPolicyColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableStringBuilder.setSpan(userAgreementColorSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageTv.setText(spannableStringBuilder);
    }

    /**
     * Chainable, as in showPrivacy. The listener is read when a button is tapped.
     */
    public PrivacyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return this.message;
    }

    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return this.positive;
    }

    public PrivacyDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return this.negtive;
    }

    public PrivacyDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return this.imageResId;
    }

    public boolean isSingle() {
        return this.isSingle;
    }

    public PrivacyDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public PrivacyDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
