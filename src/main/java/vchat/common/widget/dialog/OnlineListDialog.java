/*
 * Shows, inside a centered dialog with a close button, the online users handed in at construction.
 * OnlineListView does the listing. When it reports a selection, the dialog passes the tips text
 * and the users to the listener set through setListener, then closes.
 */
package vchat.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vchat.common.R;
import vchat.common.entity.LureInfo;
import vchat.common.mvp.CenterFragmentDialog;
import vchat.common.widget.main.OnlineListView;

public class OnlineListDialog extends CenterFragmentDialog {

    private List<LureInfo.OnlineUser> users;
    private String source;
    private OnlineListView.Listener listener;

    /**
     * Leaves users, source and listener null; only the two-argument constructor supplies the list
     * that onViewCreated shows.
     */
    public OnlineListDialog() {
    }

    public OnlineListDialog(List<LureInfo.OnlineUser> users, String source) {
        this.users = users;
        this.source = source;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Without a listener the selection goes nowhere, but the dialog still closes.
     */
    private void onUserSelected(String tips, List<LureInfo.OnlineUser> users) {
        if (listener != null) {
            listener.onRequestSent(tips, users);
        }
        dismiss();
    }

    public void setListener(OnlineListView.Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_online_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OnlineListView onlineListView = view.findViewById(R.id.online_view);
        View closeView = view.findViewById(R.id.close);

        closeView.setOnClickListener(this::onCloseClick);
        onlineListView.showUsers(users, source);
        onlineListView.setListener(this::onUserSelected);
    }
}
