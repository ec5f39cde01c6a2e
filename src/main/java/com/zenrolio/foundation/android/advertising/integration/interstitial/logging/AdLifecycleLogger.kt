/*
 * Logs an analytics event when the app resumes after an interstitial ad, but only while a pending
 * flag is set. The init block registers the lifecycle listener on the object's first access, so
 * the object must be touched before resumes are observed. Only onAppResumed does work: it reads
 * the shared flag and the fixed placement, provider and type fields.
 */
package com.zenrolio.foundation.android.advertising.integration.interstitial.logging

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.zenrolio.foundation.android.FoundationApplication

import unnamed.AdLifecycleListener
import unnamed.AdType
import unnamed.Ad
import unnamed.AnalyticsEvent
import unnamed.DefaultEventLogger
import unnamed.EventLogger
import unnamed.EventParam

object AdLifecycleLogger {

    /**
     * Only cleared here, never set true; it must be true when onAppResumed runs for an event to be
     * logged, so each true value yields at most one event.
     */
    @JvmField
    var adReturnPending = false

    @JvmField
    val placementName = ""

    @JvmField
    val providerName = ""

    @JvmField
    val adType = AdType.INTERSTITIAL

    init {
        Handler(Looper.getMainLooper())
        FoundationApplication.getInstance().appLifecycle.addObserver(object : AdLifecycleListener {

            override fun onAdCreated(ad: Ad) {}

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdFailedToLoad(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}

            override fun onAppResumed(ad: Ad) {
                if (!adReturnPending) return
                // The flag is cleared before the time check, so a resume past the limit still uses
                // up the flag.
                adReturnPending = false
                // elapsedRealtime() counts from device boot
                val elapsedMs = SystemClock.elapsedRealtime()
                // A value of exactly 30,000 still logs; 30,001 returns without logging.
                if (elapsedMs > 30_000L) return
                val event = AnalyticsEvent(
                    "app_return_after_ad",
                    EventParam("placement", placementName, null),
                    EventParam("provider", providerName, null),
                    EventParam("type", adType.value, null),
                )
                // Prefer the custom logger, else lazily create the default one
                val logger = EventLogger.customLogger
                    ?: EventLogger.defaultLogger
                    ?: DefaultEventLogger().also { EventLogger.defaultLogger = it }
                logger.log(event)
            }

            override fun onAdDestroyed(ad: Ad) {}
        })
    }
}
