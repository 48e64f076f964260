/*
 * Screen for choosing the contacts or groups that a resource is forwarded to. initData reads the
 * TransmitResourceBean from the intent; without one it shows an error toast and closes, and
 * otherwise it builds the views, binds the listeners, passes the bean to the presenter and loads
 * recent chats and groups. Typing triggers a debounced search, and tapping a result toggles its
 * selection in the presenter, which answers through showContacts and showSelectedContacts. Tapping
 * send asks the presenter to forward the resource, and a MessageSendSuccessEvent on the EventBus
 * closes the screen.
 */
package vchat.contacts.search.transmit;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.innotech.deercommon.ui.FaceToolbar;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;
import vchat.common.event.MessageSendSuccessEvent;
import vchat.common.mvp.ForegroundActivity;
import vchat.contacts.R;
import vchat.contacts.R2;
import vchat.contacts.widget.ClearableEditText;

/**
 * 搜索联系人，转发
 */
@Route( path = "/contacts/search/transmit" )
public class SearchTransmitActivity extends ForegroundActivity<SearchTransmitPresent> implements
        SearchTransmitContract.View {

    @BindView( R2.id.toolbar )
    FaceToolbar mFaceToolbar;

    @BindView( R2.id.et_search )
    ClearableEditText etSearch;

    @BindView( R2.id.search_container )
    ConstraintLayout searchContainer;

    @BindView( R2.id.rv_search )
    RecyclerView rvSearch;
    @BindView( R2.id.rv_selected )
    RecyclerView rvSelected;
    private SearchTransmitAdapter searchAdapter;
    private SearchSelectedContactAdapter selectedAdapter;
    @BindView( R2.id.send_container )
    LinearLayout sendContainer;
    @BindView( R2.id.selected_container )
    LinearLayout selectedContainer;

    @SuppressLint( "CheckResult" )
    private void bindListeners() {
        // skip(1) drops the value textChanges emits on subscription, so no search runs when the
        // screen opens, and a search only starts after 300ms without further typing; observeOn
        // brings the debounced value back to the main thread before it reaches the presenter.
        RxTextView.textChanges( etSearch )
                .skip( 1L )
                .debounce( 300L, TimeUnit.MILLISECONDS )
                .subscribeOn( AndroidSchedulers.mainThread() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( this::onSearchTextChanged );

        selectedAdapter.setOnItemChildClickListener( ( adapter, view, position ) -> {
            int id = view.getId();
        } );
        // Selection state lives in the presenter; the adapter only reports which item was tapped.
        searchAdapter.setItemClickListener( new SearchTransmitAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick( SearchTransmitBean item ) {
                presenter.toggleSelect( item );
            }
        } );
    }

    private void initViews() {
        mFaceToolbar.setLeftText( getString( R.string.common_cancel ) );
        mFaceToolbar.setTitleText( getString( R.string.search_send_to ) );
        mFaceToolbar.setOnLeftClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        // The adapters are created here, so initViews has to run before bindListeners, which
        // attaches listeners to them.
        searchAdapter = new SearchTransmitAdapter( this );
        selectedAdapter = new SearchSelectedContactAdapter( new ArrayList<>() );


        rvSearch.setLayoutManager( new LinearLayoutManager( this ) );
        rvSelected.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false ) );

        rvSearch.setAdapter( searchAdapter );
        //去掉动画
        rvSearch.setItemAnimator( null );

        rvSelected.setAdapter( selectedAdapter );
        // Every item in the selected strip gets a 10dp gap on its right side.
        rvSelected.addItemDecoration( new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets( @NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state ) {
                if( ( (RecyclerView.LayoutParams) view.getLayoutParams() ).getViewAdapterPosition() == 0 ) {
                    outRect.set( 0, 0, SizeUtils.dp2px( 10 ), 0 );
                } else {
                    outRect.set( 0, 0, SizeUtils.dp2px( 10 ), 0 );
                }
            }
        } );

    }

    /**
     * Input that is empty after trimming is passed on as an empty query instead of being ignored.
     */
    private void onSearchTextChanged( CharSequence charSequence ) throws Exception {
        if( !TextUtils.isEmpty( charSequence.toString().trim() ) ) {
            presenter.search( charSequence.toString().trim() );
        } else {
            presenter.search( "" );
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_search_transmit;
    }

    private TransmitResourceBean resourceBean;

    @Override
    protected void initData( Bundle savedInstanceState ) {
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            resourceBean = extras.getParcelable( "key_resource_bean" );
        }
        // initViews and bindListeners run only when a resource is present; on the other path the
        // activity finishes without building its lists.
        if( resourceBean != null ) {
            initViews();
            bindListeners();
            presenter.setResourceBean( resourceBean );
            presenter.loadRecentAndGroups();
        } else {
            ToastUtils.showShort( getString( R.string.contacts_sys_error ) );
            finish();
        }

        // Registered on both paths; the matching unregister is in onDestroy.
        EventBus.getDefault().register( this );
    }

    @Override
    public void showContacts( List<SearchTransmitBean> beans ) {
        searchAdapter.submitList( beans );
    }

    @Nullable
    @Override
    protected SearchTransmitPresent createPresenter() {
        return new SearchTransmitPresent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    /**
     * Delivered on the main thread, so finish is called on the UI thread once a send succeeds.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageSendSuccessEvent( MessageSendSuccessEvent event ) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick( R2.id.send_container )
    public void onViewClick( View view ) {

        int id = view.getId();
        if( id == R.id.send_container ) {
            // Forwards the resource that was read in initData.
            presenter.transmitResource( resourceBean );
        }

    }

    @Override
    public void showSelectedContacts( List<SearchTransmitBean> list ) {
        // An empty list only hides the strip and leaves the adapter's old data in place; the next
        // non-empty list replaces it.
        if( list.isEmpty() ) {
            selectedContainer.setVisibility( View.GONE );
        } else {
            selectedContainer.setVisibility( View.VISIBLE );
            selectedAdapter.setNewData( list );
            selectedAdapter.notifyDataSetChanged();
        }


    }
}
