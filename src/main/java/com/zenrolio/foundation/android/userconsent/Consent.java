/*
 * A process-wide singleton that holds the fixed partner lists, reads the stored consent status,
 * opens the consent screen and relays the user's answer to waiting callbacks. launch starts
 * ConsentActivity with the current status. When a callback is given, it is queued in
 * pendingConsents together with the caller's lifecycle. dispatchResult delivers each queued
 * callback on its owner's next resume and then empties the queue. A queued entry is dropped if its
 * owner is destroyed first.
 */
package com.zenrolio.foundation.android.userconsent;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.AppServices;

import events.ConsentEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.LogFactory;
import logging.Logger;

import providers.AdProviderEight;
import providers.AdProviderEleven;
import providers.AdProviderFive;
import providers.AdProviderFour;
import providers.AdProviderNine;
import providers.AdProviderOne;
import providers.AdProviderSeven;
import providers.AdProviderSix;
import providers.AdProviderTen;
import providers.AdProviderThirteen;
import providers.AdProviderThree;
import providers.AdProviderTwelve;
import providers.AdProviderTwo;
import providers.AnalyticsProviderOne;
import providers.AnalyticsProviderTwo;

public class Consent {

	private static final Logger log = LogFactory.getLogger("Consent");

	private static final Consent instance = new Consent();

	private final List<PendingConsent> pendingConsents = new ArrayList<PendingConsent>();
	private final ConsentStore consentStore = new ConsentStore();
	
	/**
	 * Unmodifiable; ConsentActivity reads both lists to count partners and to render one row per
	 * provider.
	 */
	private final List<ConsentProvider> adProviders;
	private final List<ConsentProvider> analyticsProviders;

	private Consent() {
		adProviders = Collections.unmodifiableList(Arrays.<ConsentProvider>asList(
				new AdProviderOne(),
				new AdProviderTwo(),
				new AdProviderThree(),
				new AdProviderFour(),
				new AdProviderFive(),
				new AdProviderSix(),
				new AdProviderSeven(),
				new AdProviderEight(),
				new AdProviderNine(),
				new AdProviderTen(),
				new AdProviderEleven(),
				new AdProviderTwelve(),
				new AdProviderThirteen()
		));

		analyticsProviders = Collections.unmodifiableList(Arrays.<ConsentProvider>asList(
				new AnalyticsProviderOne(),
				new AnalyticsProviderTwo()
		));
	}

	private void checkLifecycleOwner(Activity activity) {
		if (!(activity instanceof LifecycleOwner)) {
			throw new IllegalStateException("Activity should be lifecycle owner");
		}
	}

	public static Consent getInstance() {
		return instance;
	}

	private void launch(Activity activity, AppInfo appInfo, boolean isCloseable, boolean isDarkTheme, int themeId, ConsentCallback callback) {
		// A destroyed activity cannot start another, so the request is dropped and no callback is
		// registered.
		if(activity.isDestroyed()) {
			return;
		}
		if (callback != null) {
			// Callbacks are tied to the caller's lifecycle, so an activity that is not a
			// LifecycleOwner fails here with IllegalStateException before anything is shown.
			checkLifecycleOwner(activity);
			register(((LifecycleOwner)activity).getLifecycle(), callback);
		}

		ConsentActivity.start(activity, appInfo, consentStore.getStatus(), isCloseable, isDarkTheme, themeId);
	}

	void register(Lifecycle lifecycle, final ConsentCallback callback) {
		final PendingConsent pendingConsent = new PendingConsent(lifecycle, callback);
		pendingConsents.add(pendingConsent);

		lifecycle.addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onDestroy(LifecycleOwner owner) {
				// Prevents a destroyed screen from receiving a result later.
				pendingConsents.remove(pendingConsent);
			}
		});
	}

	List<ConsentProvider> getAdProviders() {
		return adProviders;
	}

	List<ConsentProvider> getAnalyticsProviders() {
		return analyticsProviders;
	}

	void dispatchResult(final boolean granted) {
		for (final PendingConsent pendingConsent : pendingConsents) {
			// Delivering in onResume waits until the caller is back in front. If its lifecycle is
			// already resumed, the observer is brought up to that state when added and fires at
			// once.
			pendingConsent.lifecycle.addObserver(new DefaultLifecycleObserver() {
				@Override
				public void onResume(LifecycleOwner owner) {
					pendingConsent.callback.onResult(granted);
					// Removing itself makes each callback fire only once.
					pendingConsent.lifecycle.removeObserver(this);
				}
			});
		}

		// Clearing after the loop avoids changing the list while it is iterated; each observer
		// keeps its own reference to its entry.
		pendingConsents.clear();
	}

	public boolean hasExplicitConsent() {
		// GRANTED and DENIED both count as explicit; only IMPLICIT does not.
		return consentStore.getStatus() != ConsentStatus.IMPLICIT;
	}

	public void show(Activity activity, AppInfo appInfo, boolean isDarkTheme) {
		showWithTheme(activity, appInfo, isDarkTheme, R.style.Theme_Consent);
	}

	public void showWithTheme(Activity activity, AppInfo appInfo, boolean isDarkTheme, int themeId) {
		AppServices
				.getInstance()
				.getEventLogger()
				.log(ConsentEvents.dialogShown(true));
		// When opened from here, the screen can always be closed with back, and no callback is
		// queued.
		launch(activity, appInfo, true, isDarkTheme, themeId, null);
	}

	private static class PendingConsent {

		public final Lifecycle lifecycle;
		public final ConsentCallback callback;

		private PendingConsent(Lifecycle lifecycle, ConsentCallback callback) {
			this.lifecycle = lifecycle;
			this.callback = callback;
		}
	}
}
