/*
 * Builds and shows a CommonDialog whose content area holds a view supplied by the caller. Title,
 * message and buttons that have no text are hidden, and the button bar is hidden when no button
 * remains.
 */
package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalravia.periodcalendar.view.CommonDialog;

public final class DialogUtils {
    public static CommonDialog showCustomDialog(Context context, View view) {
        int visibleButtons;
        CommonDialog commonDialog = new CommonDialog(context);
        // Existing children of the content area are removed first, so only the given view is
        // shown.
        commonDialog.contentLayout.removeAllViews();
        commonDialog.contentLayout.addView(view);
        TextView textView = commonDialog.titleView;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.titleView.setVisibility(View.GONE);
        }
        textView = commonDialog.messageView;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.messageView.setVisibility(View.GONE);
        }
        textView = commonDialog.leftButton;
        // visibleButtons counts the buttons that are not hidden: it starts at 3, or at 2 once the
        // left button is hidden, and a null button still counts as visible. With only the middle
        // button labelled, it ends at 1 and the bar stays.
        if (textView == null || !TextUtils.isEmpty(textView.getText())) {
            visibleButtons = 3;
        } else {
            commonDialog.leftButton.setVisibility(View.GONE);
            commonDialog.leftDivider.setVisibility(View.GONE);
            visibleButtons = 2;
        }
        textView = commonDialog.middleButton;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.middleButton.setVisibility(View.GONE);
            commonDialog.middleDivider.setVisibility(View.GONE);
            visibleButtons--;
        }
        textView = commonDialog.rightButton;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.rightButton.setVisibility(View.GONE);
            visibleButtons--;
        }
        // no visible button left: hide the whole button bar
        if (visibleButtons == 0 && commonDialog.buttonLayout != null) {
            commonDialog.buttonLayout.setVisibility(View.GONE);
        }
        commonDialog.dialog.show();
        Window window = commonDialog.dialog.getWindow();
        // The window is sized after show() to 4/5 of screenWidth, so 1080 gives 864 pixels, with
        // the height wrapping the content.
        window.setLayout((commonDialog.screenWidth * 4) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return commonDialog;
    }
}
