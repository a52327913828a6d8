/*
 * Looks up Tab2Frament's views by id in the given root, stores them in the fragment's fields, and
 * sends the clicks of eight buttons to the fragment's onClick; unbind reverses all of it. The
 * constructor throws if a required view is missing or has the wrong type, and unbind may run only
 * once per binding.
 */
package screen.mengzhu.circle.fragment;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.view.TypeTextView;

/**
 * Binds Tab2Frament views and routes the eight clicks to onClick.
 */
public class Tab2Frament_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null afterwards marks the binding as already released.
     */
    private Tab2Frament target;

    /**
     * Each clickable view is kept here so unbind can remove its listener even though the fragment
     * has no field for most of them.
     */
    private View viewQibRecord;
    private View viewQibPlay;
    private View viewQibDubbing;
    private View viewQibVoice;
    private View viewQibSure;
    private View viewQibDelete;
    private View viewQibChange;
    private View viewQibProduct;

    public Tab2Frament_ViewBinding(final Tab2Frament target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the tree, with a message naming the field
        // and the method that needed it.
        view = Utils.findRequiredView(source, R.id.qib_record, "field 'qib_record' and method 'onClick'");
        target.qib_record = Utils.castView(view, R.id.qib_record, "field 'qib_record'", QMUIAlphaTextView.class);
        viewQibRecord = view;
        // ButterKnife's debouncing listener ignores further clicks on any bound view until a
        // posted task turns clicks back on, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that take no clicks are only looked up and cast to their expected type.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", Chronometer.class);
        target.iv_person = Utils.findRequiredViewAsType(source, R.id.iv_person, "field 'iv_person'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TypeTextView.class);
        target.tv_describe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tv_describe'", TypeTextView.class);
        view = Utils.findRequiredView(source, screen.idit.recording.R.id.qib_play, "field 'qib_play' and method 'onClick'");
        target.qib_play = Utils.castView(view, screen.idit.recording.R.id.qib_play, "field 'qib_play'", QMUIAlphaImageButton.class);
        viewQibPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // These six buttons only get a click listener; the fragment keeps no field for them.
        viewQibDubbing = Utils.findRequiredView(source, R.id.qib_dubbing, "method 'onClick'");
        viewQibDubbing.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewQibVoice = Utils.findRequiredView(source, R.id.qib_voice, "method 'onClick'");
        viewQibVoice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewQibSure = Utils.findRequiredView(source, R.id.qib_sure, "method 'onClick'");
        viewQibSure.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewQibDelete = Utils.findRequiredView(source, R.id.qib_delete, "method 'onClick'");
        viewQibDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewQibChange = Utils.findRequiredView(source, R.id.qib_change, "method 'onClick'");
        viewQibChange.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewQibProduct = Utils.findRequiredView(source, R.id.qib_product, "method 'onClick'");
        viewQibProduct.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        Tab2Frament target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are nulled so it keeps no views once unbound.
        target.qib_record = null;
        target.tvTime = null;
        target.iv_person = null;
        target.tv_name = null;
        target.tv_describe = null;
        target.qib_play = null;

        // Each listener is removed so the views no longer reference the fragment through it.
        viewQibRecord.setOnClickListener(null);
        viewQibRecord = null;
        viewQibPlay.setOnClickListener(null);
        viewQibPlay = null;
        viewQibDubbing.setOnClickListener(null);
        viewQibDubbing = null;
        viewQibVoice.setOnClickListener(null);
        viewQibVoice = null;
        viewQibSure.setOnClickListener(null);
        viewQibSure = null;
        viewQibDelete.setOnClickListener(null);
        viewQibDelete = null;
        viewQibChange.setOnClickListener(null);
        viewQibChange = null;
        viewQibProduct.setOnClickListener(null);
        viewQibProduct = null;
    }
}
