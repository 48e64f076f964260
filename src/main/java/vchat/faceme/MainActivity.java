/*
 * Hosts the home screen's five tabs, each page a fragment kept in one container under its own tag,
 * with only the selected one shown. initData binds and wires the tab views, selects the tab named
 * by the intent, starts the main presenter, runs the check-in check and registers on EventBus;
 * onDestroy unregisters. Clicks, launch and onNewIntent all switch tabs through selectTab, which
 * keeps currentTab, the tab views' selected state, the pages' visibility hints and TabChangeEvent
 * in step. Presenter callbacks bring the unread and badge counts, update prompts and the
 * after-login scheme handling.
 */
package vchat.faceme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.login.view.MineFragment;
import vchat.common.entity.response.AppUpdateInfo;
import vchat.common.event.VideoMatchCallEndEvent;
import vchat.common.manager.NotificationPermisChecker;
import vchat.common.manager.SchemeManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.task.TaskCheckContract;
import vchat.common.task.TaskCheckDialog;
import vchat.common.task.TaskCheckPresenter;
import vchat.common.voice.tab.TabChangeEvent;
import vchat.common.voice.tab.VoiceTabFragment;
import vchat.common.widget.UpgradeDialog;
import vchat.common.widget.dialog.McnMatchEndDialog;
import vchat.common.widget.main.MainTabLangView;
import vchat.common.widget.main.MainTabView;
import vchat.contacts.main.MainContentFragment;
import vchat.faceme.contract.MainContract;
import vchat.faceme.message.view.fragment.ConversationListFragment;
import vchat.faceme.presenter.MainPresenter;
import vchat.video.induce.InduceMatchFragment;

/**
 * The home screen: discover, voice rooms, match, messages and me, one tab shown at a time. The int extra
 * "main_page_tab" names the tab to show; the message tab is 3, as NotificationPermisChecker and
 * the web pages count it. The day's check-in is offered as home starts.
 */
@Route(path = "/app/home")
public class MainActivity extends ForegroundActivity<MainPresenter> implements MainContract.View, TaskCheckContract.View {

    /**
     * Read at launch and in onNewIntent; its value is one of the TAB_ numbers, and any other value
     * ends up on discover.
     */
    public static final String EXTRA_TAB = "main_page_tab";
    /**
     * Tab numbers also name each page's fragment tag through tagOf; for example, 3 gives
     * "home_tab_3".
     */
    public static final int TAB_DISCOVER = 0;
    public static final int TAB_VOICE = 1;
    public static final int TAB_MATCH = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_ME = 4;

    private MainTabView discoverTab;
    private MainTabLangView voiceTab;
    private MainTabView matchTab;
    private MainTabView messageTab;
    private MainTabView meTab;
    /**
     * -1 means no tab shown yet: tagOf(-1) matches no fragment, and selectTab posts no
     * TabChangeEvent for the first selection.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onBeforeInit() {
        // The check-in presenter is added here, ahead of initData, which looks it up by class to
        // call check().
        addExtendPresenter(new TaskCheckPresenter());
        super.onBeforeInit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        discoverTab = findViewById(R.id.main_tab_discover);
        voiceTab = findViewById(R.id.main_tab_voice);
        matchTab = findViewById(R.id.main_tab_match);
        messageTab = findViewById(R.id.main_tab_message);
        meTab = findViewById(R.id.main_tab_me);
        voiceTab.setFaceImage(R.drawable.home_tab_voice);
        // Only the message and me tabs show a number, fed by showUnreadCount and showBadge.
        messageTab.setIsShowNum(true);
        meTab.setIsShowNum(true);
        discoverTab.setOnClickListener(v -> selectTab(TAB_DISCOVER));
        voiceTab.setOnClickListener(v -> selectTab(TAB_VOICE));
        matchTab.setOnClickListener(v -> selectTab(TAB_MATCH));
        messageTab.setOnClickListener(v -> selectTab(TAB_MESSAGE));
        meTab.setOnClickListener(v -> selectTab(TAB_ME));

        // This first selectTab runs while currentTab is -1, so no TabChangeEvent is posted for the
        // launch tab.
        selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_DISCOVER));
        presenter.start();
        getExtendPresenter(TaskCheckPresenter.class).check();
        EventBus.getDefault().register(this);
    }

    @Override
    public void showTasks(Pair<TaskCheckContract.TasksInfo, TaskCheckContract.TaskInfo> pair) {
        new TaskCheckDialog(pair).showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The summary of a video match that just ended, over home, where the match began. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchCallEnd(VideoMatchCallEndEvent event) {
        new McnMatchEndDialog(event.getMatchInfo(), event.isEnded()).showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent; without the extra, the tab shown
        // stays as it is.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, TAB_DISCOVER));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's page (made the first time it is shown); an unknown tab shows discover. */
    public void selectTab(int tab) {
        // An unknown number, for example 7, has no tab view and so becomes discover.
        if (tabView(tab) == null) {
            tab = TAB_DISCOVER;
        }
        // Choosing the tab already shown does nothing: no transaction, no event, no checker call.
        if (tab == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The previous page is hidden, not removed, so it keeps its state for the next visit.
        Fragment current = manager.findFragmentByTag(tagOf(currentTab));
        if (current != null) {
            transaction.hide(current);
        }
        Fragment next = manager.findFragmentByTag(tagOf(tab));
        // A page is created and added on its tab's first visit; after that, its tagged fragment is
        // found and just shown.
        if (next == null) {
            next = createPage(tab);
            if (next != null) {
                transaction.add(R.id.main_container, next, tagOf(tab));
            }
        } else {
            transaction.show(next);
        }
        // Committing now makes the add or show take effect before the visibility hints below, and
        // allowing state loss lets it run even after the state has been saved instead of throwing.
        transaction.commitNowAllowingStateLoss();
        if (next != null) {
            next.setUserVisibleHint(true);
        }
        if (current != null) {
            current.setUserVisibleHint(false);
        }
        int previous = currentTab;
        currentTab = tab;
        // Each of the five tab views is set, so only the chosen tab looks selected; tabView is
        // never null for these numbers.
        for (int t : new int[]{TAB_DISCOVER, TAB_VOICE, TAB_MATCH, TAB_MESSAGE, TAB_ME}) {
            tabView(t).setSelected(t == tab);
        }
        // Only real switches post a TabChangeEvent, not the first selection.
        if (previous != -1) {
            EventBus.getDefault().post(new TabChangeEvent(tab));
        }
        NotificationPermisChecker.getInstance().onTabChanged(tab, 0);
    }

    private View tabView(int tab) {
        switch (tab) {
            case TAB_DISCOVER:
                return discoverTab;
            case TAB_VOICE:
                return voiceTab;
            case TAB_MATCH:
                return matchTab;
            case TAB_MESSAGE:
                return messageTab;
            case TAB_ME:
                return meTab;
            default:
                return null;
        }
    }

    /** The page of each tab. */
    private Fragment createPage(int tab) {
        switch (tab) {
            case TAB_DISCOVER:
                return new MainContentFragment();
            case TAB_VOICE:
                return new VoiceTabFragment();
            case TAB_MATCH:
                return new InduceMatchFragment();
            case TAB_MESSAGE:
                return new ConversationListFragment();
            case TAB_ME:
                return new MineFragment();
            default:
                return null;
        }
    }

    /**
     * Tags are "home_tab_" plus the tab number; the same tag finds the page again in selectTab.
     */
    private static String tagOf(int tab) {
        return "home_tab_" + tab;
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        messageTab.setNumber(unreadCount);
    }

    @Override
    public void showBadge(Integer nums) {
        // A null badge count shows as 0.
        meTab.setNumber(nums == null ? 0 : nums);
    }

    /**
     * A deep link the app was opened with is opened once home is up; a main-page link is left to
     * the discover tab, which reads it.
     */
    @Override
    public void onLoginSuccess() {
        SchemeManager schemes = SchemeManager.getInstance();
        if (!schemes.hasPendingMainPage()) {
            schemes.openPendingScheme(this);
        }
    }

    /** Offers the new version; a forced update can't be put off. */
    @Override
    public void showAppUpdate(AppUpdateInfo updateInfo) {
        UpgradeDialog.UpgradeDialogBuilder builder = new UpgradeDialog.UpgradeDialogBuilder();
        builder.setTitle(updateInfo.getTitle());
        builder.setContent(updateInfo.getInfo());
        builder.setOkText(getString(R.string.home_update_now));
        builder.setOkListener((dialog, view) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getUrl())));
            } catch (ActivityNotFoundException | NullPointerException e) {
                // No url, or no app to open it: the dialog just closes.
            }
        });
        // Only is_force 0 counts as optional; any other value hides the later button and, below,
        // blocks cancelling the dialog.
        if (updateInfo.is_force() == 0) {
            builder.setMoreText(getString(R.string.home_update_later));
        }
        UpgradeDialog dialog = builder.build(this);
        dialog.setCancelable(updateInfo.is_force() == 0);
        dialog.show();
    }
}
