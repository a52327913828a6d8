/*
 * Shows a vertical list of TransformTypeModel entries from ThisUtils.getVoiceType() and passes the
 * tapped entry to a PersonClickListener before closing. The list is built in onCreate, which the
 * Dialog runs on its first show, so the entries are read at that moment. The listener is read at
 * tap time, so it may be set before or after showing.
 */
package screen.mengzhu.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.adapter.PersonAdapter;
import screen.mengzhu.circle.entity.TransformTypeModel;
import screen.mengzhu.circle.util.ThisUtils;

public class PersonDialog extends Dialog {
    private RecyclerView list;
    private Context mContext;
    private PersonAdapter mPersonAdapter;
    private PersonClickListener mPersonClickListener;

    public interface PersonClickListener {
        void change(TransformTypeModel transformTypeModel);
    }

    public PersonClickListener getPersonClickListener() {
        return this.mPersonClickListener;
    }

    /**
     * Returns this so the call can be chained straight into show().
     */
    public PersonDialog setPersonClickListener(PersonClickListener personClickListener) {
        this.mPersonClickListener = personClickListener;
        return this;
    }

    public PersonDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.person_dialog);
        this.list = findViewById(R.id.list);
        initList();
    }

    private void initList() {
        this.list.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.mPersonAdapter = new PersonAdapter();
        this.mPersonAdapter.setNewInstance(ThisUtils.getVoiceType());
        this.list.setAdapter(this.mPersonAdapter);
        // The adapter position maps directly to the tapped item. dismiss runs whether or not a
        // listener is set.
        this.mPersonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (this.mPersonClickListener != null) {
                this.mPersonClickListener.change(this.mPersonAdapter.getItem(position));
            }
            dismiss();
        });
    }
}
