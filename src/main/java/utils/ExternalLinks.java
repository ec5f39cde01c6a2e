/*
 * openUrl and sendEmail build an Intent and pass it to start. start catches
 * ActivityNotFoundException and logs it, so callers see no failure when no app handles the intent.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.LogFactory;
import logging.Logger;

/**
 * Opens a web page or an e-mail draft in the apps that handle them.
 */
public final class ExternalLinks {

    private static final Logger log = LogFactory.getLogger("ExternalLinks");

    private ExternalLinks() {
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null body adds no text extra, while the recipient and subject are put every time.
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The message becomes the error id, which Logger.error stores under Task in a new
            // ErrorLogger before logging the exception.
            log.error("no app for " + intent.getData(), e);
        }
    }
}
