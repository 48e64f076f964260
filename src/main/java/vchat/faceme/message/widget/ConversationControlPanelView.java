/*
 * Builds the chat input bar: a text field, a bottom panel area below it, and buttons for sending,
 * the album, gifts and calls. Each edit passes through a TextWatcher that refreshes the send
 * button and posts an EventBus event when the field switches between blank and non-blank. Keyboard
 * open and close callbacks swap between the keyboard and the bottom panel and change the field's
 * line limit. The emoji and gift buttons hide the keyboard and fill the bottom container with a
 * fragment after a short delay. The host must supply the activity and the IContralPanel listener
 * through their setters before the panel, album or send buttons are used, because those paths call
 * into both.
 */
package vchat.faceme.message.widget;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import vchat.common.constant.CommonConstants;
import vchat.common.entity.ChargeInfo;
import vchat.common.event.ConversationEditTextEvent;
import vchat.common.event.DraftMsgEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.live.LiveShowManager;
import vchat.common.manager.UserManager;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.widget.CommonToast;
import vchat.common.widget.dialog.TipsDialog;
import vchat.faceme.message.R;
import vchat.faceme.message.R2;
import vchat.faceme.message.provider.messageprovider.ConversationProvider;
import vchat.faceme.message.utily.ReflectUtil;
import vchat.faceme.message.view.fragment.EmotionEmojiFragment;
import vchat.faceme.message.view.fragment.GiftFragment;
import vchat.faceme.message.view.iv.IContralPanel;

/**
 * 会话界面的输入工具栏
 **/
public class ConversationControlPanelView extends LinearLayout {
    /**
     * Filled in by the generated binding during initView and set back to null by its unbind.
     */
    @BindView(R2.id.edit_input)
    AppCompatEditText mEditInput;

    @BindView(R2.id.bt_voice)
    VoiceView btVoice;

    @BindView(R2.id.btn_emoji)
    AppCompatImageView btnEmoji;
    @BindView(R2.id.btn_more)
    AppCompatImageView btnMore;
    @BindView(R2.id.bottom_container)
    FrameLayout mBottomContainer;
    @BindView(R2.id.media_layout)
    ConstraintLayout mediaLayout;
    @BindView(R2.id.bt_camera)
    AppCompatImageView btCamrea;
    @BindView(R2.id.bt_gift)
    AppCompatImageView bgGift;
    @BindView(R2.id.bt_video_call)
    AppCompatImageView btVideoCall;
    @BindView(R2.id.bt_voice_call)
    AppCompatImageView bgVoiceCall;

    /**
     * Host callbacks for sending text, starting calls and refreshing state, and the source of the
     * target user and charge info for the gift panel.
     */
    IContralPanel contralPanelListener = null;
    private GiftFragment giftFragment;
    /**
     * Told when the keyboard or the emoji panel is shown.
     */
    private IConversationPannel conversationPannelListener;
    /**
     * Compared against the emoji button id in onViewClicked; refreshSendButton puts it back to -1.
     */
    private int currentWidgetId = -1;
    private AppCompatActivity activity;
    /**
     * Set by a long press on the input so stopTextSelection knows a text action mode may be open.
     */
    private boolean longClicked;
    /**
     * Reflective handle to the EditText's stopTextActionMode, looked up on first use and then
     * reused.
     */
    private Method stopTextActionMethod;

    /**
     * Text as it was before the latest edit, captured in beforeTextChanged so notifyEditTextEvent
     * can detect blank/non-blank transitions.
     */
    String lastText = "";
    /**
     * Set by any toolbar button click. When the keyboard next closes with text present, the field
     * keeps its current line limit instead of collapsing to one line, and the flag is then
     * cleared.
     */
    boolean multiLineMode = false;

    /**
     * Inflation constructor; passes -1 as the default style attribute to the three-argument
     * constructor, which builds the view.
     */
    public ConversationControlPanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Provider notifications are turned off while the field holds any character at all, using
     * plain TextUtils.isEmpty, so whitespace counts as text here. An event is posted only on a
     * blank/non-blank transition as judged by isTextEmpty: height 0 from blank to text, 1 from
     * text back to blank. Example: "" to "a" posts 0; "a" to "ab" posts nothing; "a" to " " posts
     * 1.
     */
    private void notifyEditTextEvent(String newText) {
        ConversationProvider.getInstance().setNotifyEnabled(TextUtils.isEmpty(newText));
        if (isTextEmpty(lastText) && !isTextEmpty(newText)) {
            //有0->1
            ConversationEditTextEvent e = new ConversationEditTextEvent();
            e.setEditTextHeight(0);
            EventBus.getDefault().post(e);
        } else if (!isTextEmpty(lastText) && isTextEmpty(newText)) {
            //有1->0
            ConversationEditTextEvent e = new ConversationEditTextEvent();
            e.setEditTextHeight(1);
            EventBus.getDefault().post(e);
        }
    }

    /**
     * Runs once from the constructor. It inflates the layout into this view, binds the fields and
     * labels the IME action as send. It then wires the text and long-press listeners and sets the
     * initial send-button state from the current text.
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.view_conversation_control_panel, this);
        ButterKnife.bind(view, this);
        mEditInput.setImeActionLabel(getContext().getString(R.string.message_send), EditorInfo.IME_ACTION_SEND);
        setListenerFotEditText(mEditInput);
        initLongClickListener();
        refreshSendButton();
    }

    /**
     * Treats null, empty, whitespace-only and newline-only strings as blank. For example, " \n "
     * trims to "" and counts as blank, while " a " does not.
     */
    private boolean isTextEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if (TextUtils.isEmpty(text.trim())) {
            return true;
        }
        if (TextUtils.isEmpty(text.replace("\n", ""))) {
            return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard and waits 200 ms before showing the bottom container. It then asks
     * the host to refresh its state in a later main-thread message, after the visibility change
     * has been applied.
     */
    private void showBottomContainerDelayed() {
        KeyboardUtils.hideSoftInput(mEditInput);
        mEditInput.postDelayed(new Runnable() {
            private void onBottomShown() {
                if (contralPanelListener != null) {
                    contralPanelListener.refreshState();
                }
            }

            @Override
            public void run() {
                mBottomContainer.setVisibility(View.VISIBLE);
                post(() -> onBottomShown());
            }
        }, 200);
    }

    /**
     * Needs activity to be set and does nothing while it is finishing. It requests the storage
     * permission group and opens the album route only when the helper reports success.
     */
    private void openAlbum() {
        if (!activity.isFinishing()) {
            PermissionHelper helper = new PermissionHelper(activity);
            helper.setSuccessListener(new PermissionHelper.PermissionSuccessListener() {
                @Override
                public void onSuccess(String name) {

                    ARouter.getInstance().build("/message/chat/album")
                            .navigation();
                }
            });
            helper.request(Manifest.permission_group.STORAGE);
        }
    }

    /**
     * This resets currentWidgetId to -1, so the emoji button can reopen its panel.
     */
    private void refreshSendButton() {
        currentWidgetId = -1;
        boolean hasText = !isTextEmpty(mEditInput.getText().toString());
        btnEmoji.setBackgroundResource(R.mipmap.message_emoji_icon);
        // Uses the same blank test as updateSendButton, so both agree on when sending is allowed.
        if (!hasText) {
            btnMore.setImageResource(R.mipmap.message_send_disable_icon);
            btnMore.setEnabled(false);
        } else {
            btnMore.setImageResource(R.mipmap.message_send_enable);
            btnMore.setEnabled(true);
        }
    }

    /**
     * Records the long press but returns false, so the EditText's own long-press handling, such as
     * text selection, still runs.
     */
    private void initLongClickListener() {
        mEditInput.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClicked = true;
                return false;
            }
        });
    }

    /**
     * Sends the trimmed text through the host and clears the field only when the host returns
     * true, so a rejected send keeps the text. Blank input shows a tips dialog instead. Needs
     * contralPanelListener and activity to be set.
     */
    private void sendMessage() {
        String content = mEditInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (contralPanelListener.onSendText(content)) {
                mEditInput.setText("");
            }
        } else {
            TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
            builder.setContentRes(R.string.message_text_null);
            builder.setCancelText(null);
            builder.build(activity).show();

        }
    }

    /**
     * Wires the keyboard-state callbacks, a 2000-character length limit, and a watcher that
     * updates the send button and posts blank/non-blank events on every edit.
     */
    private void setListenerFotEditText(final EditText editText) {
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(editText);
        helper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.info("ConversationControlPanelView", "键盘关闭");
                // On close the field loses focus. Non-empty text is shown with its start
                // ellipsized and, unless a toolbar button set multiLineMode, collapsed to one
                // line.
                mEditInput.clearFocus();
                if (!TextUtils.isEmpty(mEditInput.getText())) {
                    mEditInput.setEllipsize(TextUtils.TruncateAt.START);//设置省略号的显示位子
                    if (!multiLineMode) {
                        mEditInput.setMaxLines(1);
                    }
                    // multiLineMode lasts for one keyboard close only, and is cleared only when
                    // text is present.
                    multiLineMode = false;
                }
                // A visible bottom container means a panel took the keyboard's place, so the send
                // button and emoji state are refreshed.
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    refreshSendButton();

                }

                requestLayout();
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LogUtil.info("ConversationControlPanelView", "键盘打开");
                if (contralPanelListener != null) {
                    contralPanelListener.refreshState();
                }
                // While typing, the field may grow to five lines. The bottom panel is hidden
                // because the keyboard takes its place.
                mEditInput.setMaxLines(5);
                mBottomContainer.setVisibility(GONE);
                refreshSendButton();
                mEditInput.getText().toString();

                requestLayout();
                if (conversationPannelListener != null) {
                    conversationPannelListener.onPanelShown();
                }
            }
        });
        // Edits that would go past 2000 characters are cut to fit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit, so lastText still holds the previous text when
                // onTextChanged compares.
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
                notifyEditTextEvent(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Id 1 puts a new emoji fragment into the bottom container. Id 2 puts a new gift fragment
     * there, carrying the host's target user and charge info under "user_base" and "charge_info",
     * and keeps it in giftFragment for later charge updates. Other ids do nothing. Each call makes
     * a fresh fragment and replaces whatever the container held.
     */
    private void setWidget(int widgetId) {
        if (widgetId == 1) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            EmotionEmojiFragment fragment = new EmotionEmojiFragment();
            transaction.replace(R.id.bottom_container, fragment);
            transaction.commit();
        } else if (widgetId == 2) {
            giftFragment = new GiftFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("user_base", contralPanelListener.getTargetUser());
            bundle.putParcelable("charge_info", contralPanelListener.getChargeInfo());
            giftFragment.setArguments(bundle);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.bottom_container, giftFragment);
            transaction.commit();
        }
    }

    /**
     * Called on every text change; enables sending only when isTextEmpty finds the text non-blank.
     */
    private void updateSendButton() {
        String content = mEditInput.getText().toString();
        if (!isTextEmpty(content)) {
            btnMore.setImageResource(R.mipmap.message_send_enable);
            btnMore.setEnabled(true);
        } else {
            btnMore.setImageResource(R.mipmap.message_send_disable_icon);
            btnMore.setEnabled(false);
        }
    }

    /**
     * Appends at the end and moves the cursor there. setText fires the watcher first, and the send
     * button is then enabled whatever the resulting text holds.
     */
    public void appendText(String text) {
        if (mEditInput != null) {
            String source = mEditInput.getText().toString();
            String result = source + text;
            mEditInput.setText(result);
            mEditInput.setSelection(mEditInput.getText().length());
            btnMore.setImageResource(R.mipmap.message_send_enable);
            btnMore.setEnabled(true);

        }
    }

    /**
     * Stores the current text for targetId in the shared draft map, reading a missing entry as "".
     * A DraftMsgEvent is posted only when the text differs from the stored draft. Example: no
     * stored draft and an empty field stores "" and posts nothing; stored "hi" and field "hi!"
     * posts an event.
     */
    public void saveDraft(String targetId) {
        if (mEditInput != null) {
            String draft = mEditInput.getText().toString();
            String oldDraft = CommonConstants.draftMap.get(targetId) == null ? "" : CommonConstants.draftMap.get(targetId);
            if (!TextUtils.isEmpty(draft)) {
                CommonConstants.draftMap.put(targetId, draft);
            } else {
                CommonConstants.draftMap.put(targetId, "");
            }
            if (!Objects.equals(oldDraft, draft)) {
                EventBus.getDefault().post(new DraftMsgEvent(targetId));
            }
        }
    }

    /**
     * Acts only after a long press or while text is selected. It clears the long-press flag and
     * calls the EditText's stopTextActionMode by reflection, caching the Method on first use. Any
     * reflection failure is printed and swallowed.
     */
    public void stopTextSelection() {
        if (longClicked || mEditInput.hasSelection()) {
            try {
                longClicked = false;
                if (stopTextActionMethod == null) {
                    stopTextActionMethod = ReflectUtil.findDeclaredMethod(mEditInput, "stopTextActionMode");
                }
                stopTextActionMethod.setAccessible(true);
                stopTextActionMethod.invoke(mEditInput);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the panel, collapses the input to one line and resets the send button and emoji state.
     */
    public void hideBottomContainer() {
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(View.GONE);
            mEditInput.setMaxLines(1);
            refreshSendButton();
        }
    }

    /**
     * Swaps the video and voice call icons between their normal and disabled artwork.
     */
    public void setCallButtonsEnabled(boolean enabled) {
        if (enabled) {
            btVideoCall.setClickable(true);
            bgVoiceCall.setClickable(true);
            btVideoCall.setImageResource(R.mipmap.message_videocall);
            bgVoiceCall.setImageResource(R.mipmap.message_voicecall);
        } else {
            btVideoCall.setClickable(true);
            bgVoiceCall.setClickable(true);
            btVideoCall.setImageResource(R.mipmap.message_videocall_disable);
            bgVoiceCall.setImageResource(R.mipmap.message_voicecall_disable);
        }
    }

    /**
     * Moves the cursor to the end and dispatches one soft-keyboard DEL key-down. Deletion
     * therefore happens at the end of the text, as a keyboard backspace would do there.
     */
    public void sendBackspace(int keyCode) {
        mEditInput.setFocusable(true);

        String text = mEditInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mEditInput.setSelection(text.length());
        }

        final KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.
                KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mEditInput.dispatchKeyEvent(event);
    }


    /**
     * Any of the six buttons sets multiLineMode, so the next keyboard close keeps the line limit.
     * Emoji and gift hide the keyboard and load their fragment, and only emoji also calls
     * onPanelShown. Send sends the text. Camera opens the album unless a live page is open, in
     * which case it shows a toast. The call buttons forward to the host.
     */
    @OnClick({R2.id.btn_emoji, R2.id.bt_camera, R2.id.btn_more, R2.id.bt_gift, R2.id.bt_video_call, R2.id.bt_voice_call})
    public void onViewClicked(View view) {
        multiLineMode = true;
        if (view.getId() == R.id.btn_emoji) {

            // Does nothing when the emoji panel is recorded as the current one.
            if (currentWidgetId == R.id.btn_emoji) {
                return;
            }
            showBottomContainerDelayed();
            setWidget(1);
            if (conversationPannelListener != null) {
                conversationPannelListener.onPanelShown();
            }
        } else if (view.getId() == R.id.btn_more) {
            sendMessage();
        } else if (view.getId() == R.id.bt_gift) {
            showBottomContainerDelayed();
            setWidget(2);
        } else if (view.getId() == R.id.bt_camera) {
            if (LiveShowManager.Companion.getInstance().isInLivePage()) {
                CommonToast.show(KlCore.getAppContext().getString(vchat.common.R.string.need_to_exit_live));
                return;
            }
            openAlbum();
        } else if (view.getId() == R.id.bt_video_call) {
            if (contralPanelListener != null) {
                contralPanelListener.onVideoCallClick();
            }
        } else if (view.getId() == R.id.bt_voice_call) {
            if (contralPanelListener != null) {
                contralPanelListener.onVoiceCallClick();
            }
        }
    }

    public VoiceView getVoiceView() {
        return btVoice;
    }

    /**
     * Used for fragment transactions, permission requests and dialogs; set it before those buttons
     * are used.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * chargeInfo must be non-null. The charge is pushed to an open gift fragment first, then the
     * hint is set. The hint is empty when the per-message charge is 0, the user is VIP or the
     * signed-in user is an MCN user. Otherwise it is the count followed by the singular string for
     * 1 or the plural string for more. Example: a charge of 3 gives "3 " plus the price hint. A
     * negative count leaves the hint unchanged.
     */
    public void setCharge(ChargeInfo chargeInfo) {
        if (giftFragment != null)
            giftFragment.updateChargeInfo(chargeInfo);

        if (0 == chargeInfo.getNormal_message_charge_num() || chargeInfo.isVip() || UserManager.getInstance().getUserInfo().isMcnUser()) {
            mEditInput.setHint("");
        } else if (1 == chargeInfo.getNormal_message_charge_num()) {
            mEditInput.setHint(chargeInfo.getNormal_message_charge_num() + " " + KlCore.getAppContext().getString(R.string.message_price_1));
        } else if (chargeInfo.getNormal_message_charge_num() > 1) {
            mEditInput.setHint(chargeInfo.getNormal_message_charge_num() + " " + KlCore.getAppContext().getString(R.string.message_price_hint));
        }

    }

    public void setContralPanelListener(IContralPanel contralPanelListener) {
        this.contralPanelListener = contralPanelListener;
    }

    public void setConversationPannelListener(IConversationPannel listener) {
        this.conversationPannelListener = listener;
    }

    /**
     * content must be non-null; the cursor is placed after it.
     */
    public void setDraftContent(String content) {
        mEditInput.setText(content);
        mEditInput.setSelection(content.length());
    }

    /**
     * Panel visibility callbacks for the host; onPanelShown fires when the keyboard opens and when
     * the emoji panel is opened.
     */
    public interface IConversationPannel {
        void onPanelShown();

        void onPanelClosed();
    }

    /**
     * Builds the view at once through initView, so the bound fields are ready when construction
     * returns.
     */
    public ConversationControlPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
