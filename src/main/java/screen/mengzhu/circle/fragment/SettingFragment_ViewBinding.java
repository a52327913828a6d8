/*
 * ButterKnife binding for SettingFragment. The constructor looks up views under source, assigns
 * the fragment's topBar and qib_user_notice fields, and gives four views debouncing click
 * listeners that all call viewClick. It keeps each clicked view in its own field so that unbind
 * can remove the listener later. unbind reverses the work and may run only once per binding.
 */
package screen.mengzhu.circle.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import screen.idit.recording.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and a null value is how a second unbind call
     * is detected.
     */
    private SettingFragment target;

    /**
     * Kept only so that unbind can detach the click listeners from these exact views.
     */
    private View view7f0801be;
    private View view7f0800dc;
    private View view7f08019b;
    private View view7f08012a;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        // The required lookup fails with an error naming the field if the layout lacks this view
        // or the view has another type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);

        View view;
        // One lookup serves both the field and the click listener, so the description names both
        // uses for the error message.
        view = Utils.findRequiredView(source, screen.mengzhu.circle.R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view, screen.mengzhu.circle.R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);

        view7f0801be = view;
        // Debouncing keeps a quick double tap from calling viewClick twice, which would flip the
        // recommendation switch back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        view7f0800dc = Utils.findRequiredView(source, screen.mengzhu.circle.R.id.feedback, "method 'viewClick'");
        view7f0800dc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        view7f08019b = Utils.findRequiredView(source, screen.mengzhu.circle.R.id.policy, "method 'viewClick'");
        view7f08019b.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        view7f08012a = Utils.findRequiredView(source, screen.mengzhu.circle.R.id.layoutPrivacy, "method 'viewClick'");
        view7f08012a.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.qib_user_notice = null;

        view7f0801be.setOnClickListener(null);
        view7f0801be = null;
        view7f0800dc.setOnClickListener(null);
        view7f0800dc = null;
        view7f08019b.setOnClickListener(null);
        view7f08019b = null;
        view7f08012a.setOnClickListener(null);
        view7f08012a = null;
    }
}
