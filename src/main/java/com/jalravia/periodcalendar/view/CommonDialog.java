/*
 * Builds a bare dialog around the inflated dialog_common layout and exposes each of its parts as a
 * public final field, so the caller fills, shows or hides them directly. All fields are assigned
 * once in the constructor and no other method exists, so every setting comes from outside after
 * construction.
 */
package com.jalravia.periodcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalravia.periodcalendar.R;

/**
 * A plain dialog frame (title, message, content area and up to three buttons) that
 * DialogUtils.showCustomDialog fills with a content view and shows.
 */
public class CommonDialog {
    public final Dialog dialog;
    public final ViewGroup contentLayout;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView leftButton;
    public final TextView middleButton;
    public final TextView rightButton;
    public final View leftDivider;
    public final View middleDivider;
    public final View buttonLayout;
    /**
     * The display width in pixels, read once at construction; it does not follow later rotation or
     * resizing.
     */
    public final int screenWidth;

    public CommonDialog(Context context) {
        // Inflated with no parent, so the root's own layout parameters are not applied by the
        // inflater; the dialog window sizes the view after setContentView.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        contentLayout = (ViewGroup) root.findViewById(R.id.dialog_content);
        titleView = (TextView) root.findViewById(R.id.dialog_title);
        messageView = (TextView) root.findViewById(R.id.dialog_message);
        leftButton = (TextView) root.findViewById(R.id.dialog_left_button);
        middleButton = (TextView) root.findViewById(R.id.dialog_middle_button);
        rightButton = (TextView) root.findViewById(R.id.dialog_right_button);
        leftDivider = root.findViewById(R.id.dialog_left_divider);
        middleDivider = root.findViewById(R.id.dialog_middle_divider);
        buttonLayout = root.findViewById(R.id.dialog_button_layout);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        dialog = new Dialog(context);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }
}
