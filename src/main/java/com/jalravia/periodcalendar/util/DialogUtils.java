package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalravia.periodcalendar.view.CommonDialog;

public final class DialogUtils {
    public static CommonDialog showCustomDialog(Context context, View view) {
        int i;
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.contentLayout.removeAllViews();
        commonDialog.contentLayout.addView(view);
        TextView textView = commonDialog.titleView;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.titleView.setVisibility(8);
        }
        textView = commonDialog.messageView;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.messageView.setVisibility(8);
        }
        textView = commonDialog.leftButton;
        if (textView == null || !TextUtils.isEmpty(textView.getText())) {
            i = 3;
        } else {
            commonDialog.leftButton.setVisibility(8);
            commonDialog.leftDivider.setVisibility(8);
            i = 2;
        }
        textView = commonDialog.middleButton;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.middleButton.setVisibility(8);
            commonDialog.middleDivider.setVisibility(8);
            i--;
        }
        textView = commonDialog.rightButton;
        if (textView != null && TextUtils.isEmpty(textView.getText())) {
            commonDialog.rightButton.setVisibility(8);
            i--;
        }
        // no visible button left: hide the whole button bar
        if (i == 0 && commonDialog.buttonLayout != null) {
            commonDialog.buttonLayout.setVisibility(8);
        }
        commonDialog.dialog.show();
        Window window = commonDialog.dialog.getWindow();
        window.setLayout((commonDialog.screenWidth * 4) / 5, -2);
        window.setGravity(17);
        return commonDialog;
    }
}
