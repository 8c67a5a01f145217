/*
 * Static shortcuts that build a two-button or single-button dialog with a title and map its clicks
 * to a DialogCallback. Each handler dismisses the dialog first and then passes the content string
 * to the callback unchanged; content is never displayed in the dialog. The returned dialog is
 * built but not shown, so the caller must call show.
 */
package com.pelraria.business.common.view.dialog;

import android.content.Context;

/**
 * 通用dialog
 */
public class DialogHelper {

    /**
     * A tap on the close icon in CommonDialog arrives as onLeftClick, so the callback cannot tell
     * it apart from the left button.
     */
    public static CommonDialog showConfirmDialog(Context context, String title, final String content, final DialogCallback callback) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.build().setTitle(title).setListener(new CommonDialog.ClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick(content);
                }
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick(content);
                }
            }
        });
        return dialog;
    }

    public static CommonDialog showNonCancelableDialog(Context context, String title, final String content, final DialogCallback callback) {
        final CommonDialog dialog = new CommonDialog(context);
        // setCancelable(false) stops the back key and outside taps from cancelling, so only the
        // buttons or the close icon close the dialog.
        dialog.build().setCancelable(false).setTitle(title).setListener(new CommonDialog.ClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick(content);
                }
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick(content);
                }
            }
        });
        return dialog;
    }


    public static CommonSingleBtnDialog showSingleButtonDialog(Context context, String title, final String content, final DialogCallback callback) {
        final CommonSingleBtnDialog dialog = new CommonSingleBtnDialog(context);
        // Close maps to onLeftClick and confirm maps to onRightClick, keeping the same callback
        // shape as the two-button dialogs.
        dialog.build().setCancelable(false).setTitle(title).setListener(new CommonSingleBtnDialog.ClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftClick(content);
                }
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onRightClick(content);
                }
            }
        });
        return dialog;
    }


    public interface DialogCallback {
        void onLeftClick(String content);

        void onRightClick(String content);
    }

}
