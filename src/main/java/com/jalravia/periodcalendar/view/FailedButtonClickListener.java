package com.jalravia.periodcalendar.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update dialog's "install failed?" link: opens the update's download address in a browser.
 */
public final class FailedButtonClickListener implements View.OnClickListener {
    final UpdateDialog.Builder builder;

    public FailedButtonClickListener(UpdateDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.context.startActivity(intent);
    }
}
