/*
 * In the background it reads the visitors from the relation provider. Each unread visitor is
 * marked read and saved, and a VisitorChangeEvent is posted with the user ids that changed. The
 * list then reaches the adapter on success. The empty placeholder shows exactly when the list has
 * no entries.
 */
package vchat.account.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.innotech.deercommon.ui.FaceToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import vchat.account.R;
import vchat.common.event.VisitorChangeEvent;
import vchat.common.greendao.user.Visitor;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;

/**
 * Who visited the user's profile lately, newest first; opening the list marks them seen.
 */
public class VisitorsActivity extends ForegroundActivity<ForegroundPresenter<VisitorsActivity>> {

    private BaseQuickAdapter<Visitor, BaseViewHolder> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_activity_visitors;
    }

    @Override
    protected ForegroundPresenter<VisitorsActivity> createPresenter() {
        // A plain presenter, used for exec and the storage context the provider reads from.
        return new ForegroundPresenter<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((FaceToolbar) findViewById(R.id.toolbar)).setOnLeftClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.visitor_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<Visitor, BaseViewHolder>(R.layout.account_item_visitor, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, Visitor item) {
                // Each row shows the visiting user's remark name.
                helper.setText(R.id.visitor_name, item.getUser().getShowRemarkName());
            }
        };
        list.setAdapter(adapter);
        presenter.exec(new ForegroundPresenter.Exec<List<Visitor>>() {
            @Override
            protected List<Visitor> doInBackground() {
                List<Visitor> visitors = ProviderFactory.getInstance().getRelationProvider()
                        .getVisitors(presenter.getStorageContext());
                List<Long> seen = new ArrayList<>();
                for (Visitor visitor : visitors) {
                    // 0 means unread. Setting 1 and calling update saves the change, so these
                    // visitors are not counted as new the next time.
                    if (visitor.getIsRead() == 0) {
                        visitor.setIsRead(1);
                        visitor.update();
                        seen.add(visitor.getUserId());
                    }
                }
                // The event is only posted when something changed, and it lists just the user ids
                // that were newly marked read.
                if (!seen.isEmpty()) {
                    EventBus.getDefault().post(new VisitorChangeEvent(seen));
                }
                return visitors;
            }

            @Override
            protected void onSuccess(List<Visitor> visitors) {
                adapter.setNewData(visitors);
                // The empty view shows when no visitor came back and is hidden otherwise.
                findViewById(R.id.visitor_empty).setVisibility(visitors.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
