/*
 * Shows the tags passed in through createIntent as tappable chips in a flow layout. Each tap only
 * flips a chip's selected state on its view, and done closes the screen without setting a result.
 */
package vchat.faceme.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;
import vchat.common.entity.response.TagLabel;
import vchat.common.mvp.ForegroundActivity;
import vchat.faceme.message.R;

/**
 * The interest tags the group recommendation offers when it has no group to show yet; a tap picks
 * or drops a tag, done closes the screen.
 */
public class InterestActivity extends ForegroundActivity {

    /**
     * Key shared by createIntent, which writes the extra, and onCreate, which reads it.
     */
    private static final String EXTRA_TAGS = "tags";

    @BindView(R.id.flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.done)
    TextView done;

    /**
     * The tags are sent as one Serializable extra, so each TagLabel must be serializable for the
     * intent to carry the list.
     */
    public static Intent createIntent(Context context, ArrayList<TagLabel> tags) {
        Intent intent = new Intent(context, InterestActivity.class);
        intent.putExtra(EXTRA_TAGS, tags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        @SuppressWarnings("unchecked")
        ArrayList<TagLabel> tags = (ArrayList<TagLabel>) getIntent().getSerializableExtra(EXTRA_TAGS);
        // With no tags the layout stays empty, and done still closes the screen.
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TagLabel tag : tags) {
            // Inflated against the flow layout for its layout params but not attached, because
            // addView below attaches it.
            TextView tagView = (TextView) inflater.inflate(R.layout.item_interest_tag, flowLayout, false);
            tagView.setText(tag.name);
            // The TagLabel is kept on its view so the view can be traced back to its tag.
            tagView.setTag(tag);
            // Only the view's selected state changes; no list of chosen tags is kept.
            tagView.setOnClickListener(v -> v.setSelected(!v.isSelected()));
            flowLayout.addView(tagView);
        }
    }

    @OnClick(R.id.done)
    public void onViewClicked() {
        finish();
    }
}
