// Stand-in for the videoeffect library's text dialog (not served by any registry): a text field and
// a confirm button that calls the ClickListener.
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TxtInputDialog extends Dialog {
    public abstract static class ClickListener {
        public abstract void onSureClick(TxtInputDialog dialog);
    }

    private final EditText input;
    private ClickListener clickListener;

    public TxtInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        input = new EditText(context);
        input.setHint("请输入文字");
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onSureClick(this);
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(sure, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    public TxtInputDialog setClickListener(ClickListener listener) {
        clickListener = listener;
        return this;
    }

    public String getContent() {
        return input.getText().toString();
    }
}
