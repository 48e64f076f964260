/*
 * Builds and shows a vertically laid out tips dialog with a title, a message, an OK button, a
 * cancel button and a close icon. TipsDialogBuilder collects text, styling, visibility flags and
 * listeners. build() creates the dialog, whose constructor inflates the layout and wires the three
 * click handlers. It then applies the settings to the views and copies the listeners into the
 * dialog's fields. On a click, the handler asks the matching listener first and closes the dialog
 * when that listener returns false or none is set.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.kevin.core.app.KlCore;

import vchat.common.R;
import vchat.common.widget.DialogBtnView;

public class VerticalTipsDialog extends BaseDialog {

    private TextView titleView;

    private TextView contentView;

    private DialogBtnView okButton;
    private DialogBtnView cancelButton;
    private View closeIcon;

    /**
     * Set only by the builder; the OK, cancel and close listeners each return true to keep the
     * dialog open after their click.
     */
    private DialogBtnListener<VerticalTipsDialog> okListener;

    private DialogBtnListener<VerticalTipsDialog> cancelListener;
    private DialogBtnListener<VerticalTipsDialog> closeListener;

    public VerticalTipsDialog(Context context) {
        super(context);
        initViews();
    }

    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }

    /**
     * With a listener, its return value decides: false cancels the dialog and true leaves it
     * showing. With no listener the dialog is always cancelled. handleClose follows the same rule
     * for the close icon.
     */
    private void handleCancel(View cancelView) {
        if (cancelListener != null) {
            if (!cancelListener.onClick(this, cancelView)) {
                cancel();
            }
        } else {
            cancel();
        }
    }

    private void handleClose(View closeView) {
        if (closeListener != null) {
            if (!closeListener.onClick(this, closeView)) {
                cancel();
            }
        } else {
            cancel();
        }
    }


    /**
     * Runs from the constructor, so every view field is filled before a builder touches it. The
     * cancel button and close icon get click handlers without a null check, so the layout must
     * contain both ids; the OK button is wired only if it is found.
     */
    private void initViews() {
        super.setContentView(R.layout.tip_dialog_vertical);

        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.content);
        okButton = (DialogBtnView) findViewById(R.id.btn_ok);
        closeIcon = findViewById(R.id.iv_close);
        if (null != okButton) {
            okButton.setOnClickListener(this::handleOk);
        }
        cancelButton = (DialogBtnView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        closeIcon.setOnClickListener(this::onCloseClick);
    }

    /**
     * Makes the same decision as handleCancel, but closes with dismiss() instead of cancel(): a
     * false return or a missing listener dismisses, and true keeps the dialog up.
     */
    private void handleOk(View okView) {
        if (okListener != null) {
            if (!okListener.onClick(this, okView)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    private void onCancelClick(View v) {
        handleCancel(v);
    }

    private void onCloseClick(View v) {
        handleClose(v);
    }

    /**
     * Every setter stores one value and returns this, and nothing touches a view until
     * build(Context). It is created through VerticalTipsDialog.builder(), since its constructor is
     * package-private.
     */
    public static class TipsDialogBuilder {
        /**
         * Default strings are resolved when the builder is created, so KlCore's app context must
         * already be available by then.
         */
        private CharSequence title          = KlCore.getAppContext().getString(R.string.tips);
        private CharSequence content;
        private CharSequence okText         = KlCore.getAppContext().getString(R.string.dialog_ok);
        private CharSequence cancelText     = KlCore.getAppContext().getString(R.string.dialog_cancel);

        /**
         * -1 means unset: build() then leaves the layout's own icon or background in place.
         */
        @DrawableRes
        private int okIcon = -1;
        @DrawableRes
        private int okBackground            = -1;
        @DrawableRes
        private int cancelBackground        = -1;
        /**
         * Both sizes default to 16 and are applied unless set to -1, which keeps the size from the
         * layout.
         */
        private int okTextSize              = 16;
        private int cancelTextSize          = 16;
        @ColorInt
        private int okTextColor             = Color.WHITE;
        @ColorInt
        private int cancelTextColor         = Color.WHITE;

        private DialogBtnListener okListener;
        private DialogBtnListener cancelListener;
        private DialogBtnListener closeListener;

        /**
         * Affects only the cancel button and the close icon; the OK button stays visible either
         * way.
         */
        private boolean showButtons         = true;
        private boolean showCloseIcon       = false;

        TipsDialogBuilder() {
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can produce
         * several dialogs. A null title or content hides that view instead of showing empty text.
         */
        public VerticalTipsDialog build(Context context) {
            VerticalTipsDialog tipDialog = new VerticalTipsDialog(context);
            tipDialog.titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            if (title != null) {
                tipDialog.titleView.setText(title);
            }
            tipDialog.contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
            if (content != null) {
                tipDialog.contentView.setText(content);
            }

            // An empty or null okText keeps the button text from the layout rather than blanking
            // it.
            if (!TextUtils.isEmpty(okText)) {
                tipDialog.okButton.setBtnText(okText);
            }

            if (okIcon != -1) {
                tipDialog.okButton.setBtnIcon(okIcon);
            }

            if (okBackground != -1) {
                tipDialog.okButton.setBtnBackground(okBackground);
            }

            if (okTextSize != -1) {
                tipDialog.okButton.setBtnTextSize(okTextSize);
            }

            tipDialog.okButton.setBtnTextColor(okTextColor);

            // Three outcomes are possible. With buttons on and cancelText empty, the close icon
            // replaces the cancel button whatever showCloseIcon says. With buttons on and
            // cancelText set, for example the default cancel string, the cancel button shows and
            // the icon appears only if showCloseIcon is true. With buttons off, both are hidden.
            if (showButtons) {
                if (TextUtils.isEmpty(cancelText)) {
                    tipDialog.closeIcon.setVisibility(View.VISIBLE);
                    tipDialog.cancelButton.setVisibility(View.GONE);
                } else {
                    if (showCloseIcon) {
                        tipDialog.closeIcon.setVisibility(View.VISIBLE);
                    } else {
                        tipDialog.closeIcon.setVisibility(View.GONE);
                    }
                    tipDialog.cancelButton.setVisibility(View.VISIBLE);
                    tipDialog.cancelButton.setBtnText(cancelText);
                }

                if (cancelTextSize != -1) {
                    tipDialog.cancelButton.setBtnTextSize(cancelTextSize);
                }

                tipDialog.cancelButton.setBtnTextColor(cancelTextColor);

                if (cancelBackground != -1) {
                    tipDialog.cancelButton.setBtnBackground(cancelBackground);
                }
            } else {
                tipDialog.closeIcon.setVisibility(View.GONE);
                tipDialog.cancelButton.setVisibility(View.GONE);
            }


            // Listeners are copied by reference at build time, so changing the builder afterwards
            // does not affect this dialog.
            tipDialog.okListener                = okListener;
            tipDialog.cancelListener            = cancelListener;
            tipDialog.closeListener             = closeListener;

            // With outside touches and cancelling turned off, the dialog closes through its own
            // click handlers.
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setCancelable(false);

            return tipDialog;
        }

        public TipsDialogBuilder cancelBackground(@DrawableRes int cancelBackground) {
            this.cancelBackground = cancelBackground;
            return this;
        }

        public TipsDialogBuilder cancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public TipsDialogBuilder cancelTextColor(@ColorInt int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public TipsDialogBuilder cancelTextSize(@ColorInt int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
            return this;
        }

        /**
         * Resolved immediately through the app context; content and contentRes overwrite each
         * other, and the last call wins.
         */
        public TipsDialogBuilder contentRes(@StringRes int contentRes) {
            this.content = KlCore.getAppContext().getString(contentRes);
            return this;
        }

        public TipsDialogBuilder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public TipsDialogBuilder okBackground(@DrawableRes int okBackground) {
            this.okBackground = okBackground;
            return this;
        }

        public TipsDialogBuilder okIcon(@DrawableRes int okIcon) {
            this.okIcon = okIcon;
            return this;
        }

        public TipsDialogBuilder okTextRes(@StringRes int okTextRes) {
            this.okText = KlCore.getAppContext().getString(okTextRes);
            return this;
        }

        public TipsDialogBuilder okTextColor(@ColorInt int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public TipsDialogBuilder okTextSize(int okTextSize) {
            this.okTextSize = okTextSize;
            return this;
        }

        public TipsDialogBuilder cancelListener(DialogBtnListener<VerticalTipsDialog> cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public TipsDialogBuilder closeListener(DialogBtnListener<VerticalTipsDialog> closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public TipsDialogBuilder okListener(DialogBtnListener<VerticalTipsDialog> okListener) {
            this.okListener = okListener;
            return this;
        }

        public  TipsDialogBuilder showButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public  TipsDialogBuilder showCloseIcon(boolean show) {
            this.showCloseIcon = show;
            return this;
        }

        public  TipsDialogBuilder titleRes(@StringRes int titleRes) {
            this.title = KlCore.getAppContext().getString(titleRes);
            return this;
        }
    }

}
