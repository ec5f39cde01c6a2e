/*
 * StoreType keeps each store's page URI prefix, and storePageIntent appends this app's package
 * name to it. isStoreAvailable asks the package manager whether any activity resolves that intent,
 * and showStorePage starts it.
 */
package store

import android.content.Context
import android.content.Intent
import android.net.Uri

/** An app store, by the address of an app's page in it. */
enum class StoreType(internal val pageUri: String) {
    GOOGLE_PLAY("market://details?id="),
    AMAZON("amzn://apps/android?p=")
}

private fun storePageIntent(context: Context, storeType: StoreType) =
    Intent(Intent.ACTION_VIEW, Uri.parse(storeType.pageUri + context.packageName))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

fun isStoreAvailable(context: Context, storeType: StoreType): Boolean =
    context.packageManager.queryIntentActivities(storePageIntent(context, storeType), 0).isNotEmpty()

/**
 * startActivity throws ActivityNotFoundException when nothing resolves the intent, so call
 * isStoreAvailable first.
 */
fun showStorePage(context: Context, storeType: StoreType) =
    context.startActivity(storePageIntent(context, storeType))
