/*
 * A full-screen dialog that lets the user grant or deny consent and browse the partners the
 * consent covers. Companion.launch packs theme, closeability, current status and app details into
 * intent extras, which the lazy fields read back on first use. onCreate applies the theme, shows
 * the current choice if one exists, wires the buttons and fills the partner lists from the Consent
 * singleton. Accept and deny store the new status, hand the result to Consent.dispatchResult and
 * finish. A partners view is shown in place of the main view, and back either returns from it or
 * closes the screen only when allowed.
 */
package com.zenrolio.foundation.android.userconsent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import com.zenrolio.foundation.android.BaseActivity;

import java.util.List;

import kotlin.Lazy;

import lazy.Lazies;

import logging.LogFactory;
import logging.Logger;

import utils.AppLabel;
import utils.ExternalLinks;

public final class ConsentActivity extends BaseActivity {
	private static final Logger log = LogFactory.getLogger("ConsentDialog");

	public static final ConsentActivity.Companion companion = new Companion();
	/**
	 * Each lazy reads the intent only when first asked, and its key must match the one written in
	 * Companion.launch.
	 */
	private final Lazy<Boolean> isCloseableLazy = Lazies.of(() -> getIntent().getBooleanExtra("KEY_IS_CLOSEABLE", false));
	/**
	 * The status travels as an int; a missing extra reads as 0 and is mapped by
	 * ConsentStatus.fromValue.
	 */
	private final Lazy<ConsentStatus> consentStatusLazy = Lazies.of(() -> ConsentStatus.fromValue(getIntent().getIntExtra("KEY_CONSENT_STATUS", 0)));
	private final Lazy<AppInfo> appInfoLazy = Lazies.of(() -> {
		Intent intent = getIntent();
		Parcelable parcelableExtra;
		// The typed getParcelableExtra exists only from API 33. Older versions read the extra
		// untyped and keep it only if it is an AppInfo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			parcelableExtra = intent.getParcelableExtra("KEY_APP_INFO", AppInfo.class);
		} else {
			Parcelable extra = intent.getParcelableExtra("KEY_APP_INFO");
			parcelableExtra = extra instanceof AppInfo ? extra : null;
		}

		// Missing app details are fatal because the privacy text and links need them.
		if (parcelableExtra == null) {
			throw new IllegalStateException("The intent does not contain a parcelable value with the key: KEY_APP_INFO.");
		}
		return (AppInfo) parcelableExtra;
	});
	/**
	 * Without this extra, the default consent theme is used.
	 */
	private final Lazy<Integer> themeIdLazy = Lazies.of(() -> getIntent().getIntExtra("KEY_THEME", R.style.Theme_Consent));

	public ConsentActivity() {
		super(R.layout.activity_consent);
	}

	private static final void showMainView(ConsentActivity activity, View view) {
		((TextView)activity.findViewById(R.id.consent_title)).setText(R.string.consent_main_title);
		activity.findViewById(R.id.consent_main_container).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.consent_main_footer).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.consent_partners_container).setVisibility(View.GONE);
		activity.findViewById(R.id.consent_back_button).setVisibility(View.GONE);
	}

	private static final void onAcceptClicked(ConsentActivity activity, View view) {
		// The log shows the status the screen was opened with, not a freshly read one.
		log.info("showDialog: change consent status from %s to GRANTED", activity.getConsentStatus().toString());
		(new ConsentStore()).setStatus(ConsentStatus.GRANTED);
		// The status is stored first, then callbacks queued in Consent are scheduled for their
		// owners' next resume, then the screen closes.
		Consent.getInstance().dispatchResult(true);
		activity.finish();
	}

	private static final void onDenyClicked(ConsentActivity activity, View view) {
		log.info("showDialog: change consent status from %s to DENIED", activity.getConsentStatus().toString());
		(new ConsentStore()).setStatus(ConsentStatus.DENIED);
		Consent.getInstance().dispatchResult(false);
		activity.finish();
	}

	private final ConsentStatus getConsentStatus() {
		return this.consentStatusLazy.getValue();
	}

	/**
	 * The main and partners views exclude each other: each hides the other's container and footer
	 * and sets the title. Only the partners view shows the back button.
	 */
	private static final void showPartnersView(ConsentActivity activity) {
		((TextView)activity.findViewById(R.id.consent_title)).setText(R.string.consent_partners_title);
		activity.findViewById(R.id.consent_main_container).setVisibility(View.GONE);
		activity.findViewById(R.id.consent_main_footer).setVisibility(View.GONE);
		activity.findViewById(R.id.consent_partners_container).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.consent_back_button).setVisibility(View.VISIBLE);
	}

	private static final void openPrivacyPolicy(ConsentActivity activity) {
		ExternalLinks.openUrl(activity, activity.getAppInfo().getPrivacyPolicyUrl());
	}

	private static final void sendPrivacyEmail(ConsentActivity activity) {
		ExternalLinks.sendEmail(activity, activity.getAppInfo().getPrivacyEmail(), activity.getResources().getString(R.string.consent_email_subject), null);
	}

	private static final void openProviderPage(ConsentActivity activity, ConsentProvider provider, View view) {
		ExternalLinks.openUrl(activity, provider.getUrl());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Night mode and theme are set before super.onCreate, which sets up the layout that
		// findViewById reads below, so the views are built with them.
		this.applyDarkTheme();
		this.setTheme(this.getThemeId());
		super.onCreate(savedInstanceState);
		// The status box appears only when the user has already chosen; with IMPLICIT it stays
		// hidden.
		if (this.getConsentStatus() == ConsentStatus.GRANTED || this.getConsentStatus() == ConsentStatus.DENIED) {
			this.findViewById(R.id.consent_status_container).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.consent_status_text)).setText(this.getConsentStatus() == ConsentStatus.GRANTED ? R.string.consent_status_granted : R.string.consent_status_denied);
		}

		this.findViewById(R.id.consent_back_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				ConsentActivity.showMainView(ConsentActivity.this, view);
			}
		});
		this.findViewById(R.id.consent_accept_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				ConsentActivity.onAcceptClicked(ConsentActivity.this, view);
			}
		});
		this.findViewById(R.id.consent_deny_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				ConsentActivity.onDenyClicked(ConsentActivity.this, view);
			}
		});
		// Both texts and the provider rows are built on every create. A missing KEY_APP_INFO fails
		// in setPrivacyText.
		this.setPartnersText();
		this.setPrivacyText();
		List<ConsentProvider> providers = Consent.getInstance().getAdProviders();
		View container = this.findViewById(R.id.consent_ad_providers_container);
		this.addProviders(providers, (ViewGroup)container);
		providers = Consent.getInstance().getAnalyticsProviders();
		container = this.findViewById(R.id.consent_analytics_providers_container);
		this.addProviders(providers, (ViewGroup)container);
	}

	private final AppInfo getAppInfo() {
		return this.appInfoLazy.getValue();
	}

	private final int getThemeId() {
		return this.themeIdLazy.getValue();
	}

	private final boolean isCloseable() {
		return this.isCloseableLazy.getValue();
	}

	private final void setPartnersText() {
		List<ConsentProvider> adProviders = Consent.getInstance().getAdProviders();
		List<ConsentProvider> analyticsProviders = Consent.getInstance().getAnalyticsProviders();
		// With the lists built in Consent, 13 ad and 2 analytics providers, this gives 15. A null
		// list counts as zero.
		int partnersCount = (adProviders != null ? adProviders.size() : 0) + (analyticsProviders != null ? analyticsProviders.size() : 0);
		// The formatted message must contain a pair of '|' markers around the text that opens the
		// partners view.
		String partnersTextWithLinks = this.getString(R.string.consent_partners_message, AppLabel.of(this), partnersCount);
		TextView partnersView = (TextView)this.findViewById(R.id.consent_partners_text);
		partnersView.setText(this.createLinkText(partnersTextWithLinks, new Runnable() {
			public final void run() {
				ConsentActivity.showPartnersView(ConsentActivity.this);
			}
		}));
		// LinkMovementMethod is needed for taps on a ClickableSpan to reach LinkSpan.onClick.
		partnersView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private final void setPrivacyText() {
		// The email is formatted into the message and then made into a second link, separate from
		// the '|'-marked policy link.
		String privacyTextWithLinks = this.getString(R.string.consent_privacy_message, this.getAppInfo().getPrivacyEmail());
		TextView privacyView = (TextView)this.findViewById(R.id.consent_privacy_text);
		Spannable text = this.createLinkText(privacyTextWithLinks, new Runnable() {
			public final void run() {
				ConsentActivity.openPrivacyPolicy(ConsentActivity.this);
			}
		});

		try {
			// The search runs on the text after the markers were removed, so the indexes match the
			// spans. If the email is not found, start is -1 and setSpan throws; the error is
			// logged and the text is shown with only the policy link.
			int start = text.toString().indexOf(this.getAppInfo().getPrivacyEmail());
			int end = start + this.getAppInfo().getPrivacyEmail().length();
			text.setSpan(new LinkSpan(this, new Runnable() {
				public final void run() {
					ConsentActivity.sendPrivacyEmail(ConsentActivity.this);
				}
			}), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Throwable e) {
			log.error("FP-368", e);
		}

		privacyView.setText(text);
		privacyView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private final void applyDarkTheme() {
		Bundle extras = this.getIntent().getExtras();
		// A missing extra yields light.
		this.getDelegate().setLocalNightMode(extras != null && extras.getBoolean("KEY_DARK_THEME") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
	}

	// The link is the text between the first and the last '|'; both markers are dropped.
	private final Spannable createLinkText(String markedText, Runnable onClickRunnable) {
		// Needs at least two markers: with none, substring(0, -1) throws, and with one, start
		// exceeds end and it throws too. Example: "Read |more| now" gives start 5, end 10 and the
		// text "Read more now".
		int startIndex = markedText.indexOf('|');
		int endIndex = markedText.lastIndexOf('|');
		String prefix = markedText.substring(0, startIndex);
		String linkText = markedText.substring(startIndex + 1, endIndex);
		String suffix = markedText.substring(endIndex + 1);
		String textWithoutTags = prefix + linkText + suffix;
		SpannableString text = new SpannableString(textWithoutTags);
		// Dropping the first marker shifts the link left by one, so it spans startIndex to
		// endIndex - 1; in the example, 5 to 9 covers "more".
		text.setSpan(new LinkSpan(this, onClickRunnable), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	private final void addProviders(List<? extends ConsentProvider> providers, ViewGroup container) {
		// A null or empty list leaves the container unchanged.
		if (providers != null && !providers.isEmpty()) {
			Resources resources = this.getResources();
			int textColor = ResourcesCompat.getColor(resources, R.color.consent_link, null);
			// 8 dp converted to pixels with the system display density, e.g. 8 × 2.625 = 21 px.
			// Only top padding separates the rows.
			int paddingPx = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);

			for (ConsentProvider provider : providers) {
				TextView view = new TextView(this);
				view.setTextColor(textColor);
				view.setText(" - " + provider.getName());
				view.setTextSize(16.0F);
				view.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View clicked) {
						// Each row captures its own provider and opens that provider's URL.
						ConsentActivity.openProviderPage(ConsentActivity.this, provider, clicked);
					}
				});
				view.setPadding(0, paddingPx, 0, 0);
				// Rows fill the container's width and take the height of their text.
				container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

		}
	}

	@Override
	public void onBackPressed() {
		int mainContainerId = R.id.consent_main_container;
		// The main view is hidden while partners are shown; back returns to the main view instead
		// of leaving.
		if (this.findViewById(mainContainerId).getVisibility() == View.GONE) {
			((TextView)this.findViewById(R.id.consent_title)).setText(R.string.consent_main_title);
			this.findViewById(mainContainerId).setVisibility(View.VISIBLE);
			this.findViewById(R.id.consent_main_footer).setVisibility(View.VISIBLE);
			this.findViewById(R.id.consent_partners_container).setVisibility(View.GONE);
			this.findViewById(R.id.consent_back_button).setVisibility(View.GONE);
		} else if (this.isCloseable()) {
			super.onBackPressed();
		}
	}

	/**
	 * Static entry point used by Consent.launch; it delegates to the companion.
	 */
	public static final void start(Activity activity, AppInfo appInfo, ConsentStatus consentStatus, boolean isCloseable, boolean isDarkTheme, int themeId) {
		companion.launch(activity, appInfo, consentStatus, isCloseable, isDarkTheme, themeId);
	}

	public static final class Companion {
		private Companion() {
		}

		public final void launch(Activity activity, AppInfo appInfo, ConsentStatus consentStatus, boolean isCloseable, boolean isDarkTheme, int themeId) {
			Intent intent = new Intent(activity, ConsentActivity.class);
			intent.putExtra("KEY_DARK_THEME", isDarkTheme);
			intent.putExtra("KEY_IS_CLOSEABLE", isCloseable);
			// The status is sent as its int value and rebuilt by consentStatusLazy.
			intent.putExtra("KEY_CONSENT_STATUS", consentStatus.getValue());
			intent.putExtra("KEY_APP_INFO", appInfo);
			intent.putExtra("KEY_THEME", themeId);
			activity.startActivity(intent);
		}
	}

	/**
	 * A clickable text span that runs the given action and draws in the consent link colour
	 * without an underline.
	 */
	private static final class LinkSpan extends ClickableSpan {
		private final int linkColor;
		private final Runnable action;

		public LinkSpan(Context context, Runnable onClickRunnable) {
			super();
			// The colour is resolved once, when the span is created, from the context's resources.
			this.linkColor = context.getResources().getColor(R.color.consent_link);
			this.action = onClickRunnable;
		}

		@Override
		public void onClick(View view) {
			this.action.run();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Calling super first keeps the default link drawing; the colour and underline are
			// then overridden.
			super.updateDrawState(ds);
			ds.setColor(this.linkColor);
			ds.setUnderlineText(false);
		}
	}
}
