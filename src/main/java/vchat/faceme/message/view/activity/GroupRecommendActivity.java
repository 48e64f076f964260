/*
 * Lists the recommended groups and lets the user join one. The presenter's result fills a list
 * that is shared with the adapter, and a tap on a row's Join view asks the presenter to join that
 * group's id. When the join is reported through onGroupJoined, each row with that id has its in
 * flag set to 1 and the list is redrawn.
 */
package vchat.faceme.message.view.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.entity.response.RecommendGroup;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.GroupRecommendContract;
import vchat.faceme.message.presenter.GroupRecommendPresenter;
import vchat.faceme.message.view.adapter.RecommendGroupAdapter;

/**
 * The recommended groups of the recommendation card; Join enters one.
 */
public class GroupRecommendActivity extends TitleBaseActivity<GroupRecommendPresenter> implements GroupRecommendContract.View {

    /**
     * The adapter holds this same list, so updates change it in place.
     */
    private final List<RecommendGroup> groups = new ArrayList<>();
    private RecommendGroupAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_recommend;
    }

    @Override
    protected GroupRecommendPresenter createPresenter() {
        return new GroupRecommendPresenter();
    }

    @Override
    public void initContentViews(Bundle savedInstanceState) {
        getToolbar().setTitleText("Recommended Groups");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendGroupAdapter(groups);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Only the Join view reacts, and rows with no group info ignore it.
            if (view.getId() == R.id.join && groups.get(position).getGroupInfo() != null) {
                presenter.joinGroup(groups.get(position).getGroupInfo().getGroupId());
            }
        });
        // The groups are loaded once, when the screen opens.
        presenter.loadRecommendGroups();
    }

    @Override
    public void showRecommendGroups(List<RecommendGroup> list) {
        groups.clear();
        // A null result leaves the list empty rather than failing.
        if (list != null) {
            groups.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupJoined(long groupId) {
        // Every row with the joined id is marked, including duplicates, and rows with no group
        // info are skipped.
        for (RecommendGroup group : groups) {
            if (group.getGroupInfo() != null && group.getGroupInfo().getGroupId() == groupId) {
                group.setIsIn(1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * No loading indicator is shown on this screen.
     */
    @Override
    public void showLoading(ExecPresenter.Exec<?> exec) {
    }

    @Override
    public void hideLoading(ExecPresenter.Exec<?> exec) {
    }
}
