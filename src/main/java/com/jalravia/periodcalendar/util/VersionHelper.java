package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fw.basemodules.utils.AppUtils;
import com.jalravia.periodcalendar.R;

/**
 * Version details of the installed package and the feedback e-mail that carries them.
 */
public final class VersionHelper {

    /**
     * The version name and code of this package, e.g. "1.0.7.4_1074".
     */
    public static String getVersionInfo(Context context) {
        return AppUtils.getDetailInfo(context);
    }

    /**
     * Opens the mail app on a message to the feedback address with the given subject.
     */
    public static void sendFeedback(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }
}
