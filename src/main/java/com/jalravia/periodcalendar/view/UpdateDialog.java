package com.jalravia.periodcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The dialog that offers a downloaded update. UpdateChecker fills it through the Builder's fields
 * and wires its buttons; the two action buttons are held statically, as the checker sets them.
 */
public class UpdateDialog extends Dialog {
    private static TextView cancelButton;
    private static TextView updateButton;

    public UpdateDialog(Context context) {
        super(context);
    }

    /** Set by the checker before it builds a dialog; nothing reads it. */
    public static void setFlag(boolean value) {
    }

    public static void setCancelButton(TextView button) {
        cancelButton = button;
    }

    public static TextView getCancelButton() {
        return cancelButton;
    }

    public static void setUpdateButton(TextView button) {
        updateButton = button;
    }

    public static TextView getUpdateButton() {
        return updateButton;
    }

    public static final class Builder {
        public final Context context;
        public String title;
        public String sizeText;
        public String timeText;
        public String whatsNew;
        public String downloadUrl;
        public String cancelText;
        public String updateText;
        public DialogInterface.OnClickListener updateListener;
        public DialogInterface.OnClickListener cancelListener;
        public TextView versionNameView;
        public TextView versionSizeView;
        public TextView updateTimeView;
        public TextView whatsNewView;
        public TextView failedButton;
        public ScrollView parentScrollView;
        public InnerScrollView innerScrollView;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
