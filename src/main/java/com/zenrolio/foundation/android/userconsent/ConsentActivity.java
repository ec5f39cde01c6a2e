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
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zenrolio.foundation.android.BaseActivity;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import lazy.Lazies;

import logging.LogFactory;
import logging.Logger;

import utils.AppLabel;
import utils.ExternalLinks;

/**
 * Consent screen with a main view and a partners view swapped in place; accept or deny stores the
 * status, dispatches it and finishes.
 */
public final class ConsentActivity extends BaseActivity {
	private static final Logger log = LogFactory.getLogger("ConsentDialog");

	public static final ConsentActivity.Companion companion = new ConsentActivity.Companion(null);
	/**
	 * Each extra is read lazily on first use, after getIntent() is available, and cached for the
	 * activity's life.
	 */
	private final Lazy<Boolean> isCloseable$delegate = Lazies.of(() -> getIntent().getBooleanExtra("KEY_IS_CLOSEABLE", false));
	private final Lazy<ConsentStatus> consentStatus$delegate = Lazies.of(() -> ConsentStatus.fromValue(getIntent().getIntExtra("KEY_CONSENT_STATUS", 0)));
	private final Lazy<AppInfo> appInfo$delegate = Lazies.of(() -> {
		Intent intent = getIntent();
		Parcelable parcelableExtra;
		// The typed getParcelableExtra exists only from API 33; older levels check the type by
		// hand.
		if (Build.VERSION.SDK_INT >= 33) {
			parcelableExtra = intent.getParcelableExtra("KEY_APP_INFO", AppInfo.class);
		} else {
			Parcelable extra = intent.getParcelableExtra("KEY_APP_INFO");
			parcelableExtra = extra instanceof AppInfo ? extra : null;
		}

		// AppInfo is required, and the privacy texts and links depend on it.
		if (parcelableExtra == null) {
			String message = "The intent does not contain a parcelable value with the key: " + "KEY_APP_INFO" + '.';
			throw new IllegalStateException(message);
		}
		return (AppInfo) parcelableExtra;
	});
	private final Lazy<Integer> theme$delegate = Lazies.of(() -> getIntent().getIntExtra("KEY_THEME", R.style.Theme_Consent));

	public ConsentActivity() {
		super(R.layout.activity_consent);
	}

	private static final void onCreate$lambda$1$lambda$0(ConsentActivity this$0, View it) {
		((TextView)this$0.findViewById(R.id.consent_title)).setText(R.string.consent_main_title);
		this$0.findViewById(R.id.consent_main_container).setVisibility(View.VISIBLE);
		this$0.findViewById(R.id.consent_main_footer).setVisibility(View.VISIBLE);
		this$0.findViewById(R.id.consent_partners_container).setVisibility(View.GONE);
		this$0.findViewById(R.id.consent_back_button).setVisibility(View.GONE);
	}

	private static final void onCreate$lambda$3(ConsentActivity this$0, View it) {
		log.info("showDialog: change consent status from %s to GRANTED", this$0.getConsentStatus().toString());
		(new ConsentStore()).setStatus(ConsentStatus.GRANTED);
		Consent.getInstance().dispatchResult(true);
		this$0.finish();
	}

	private static final void onCreate$lambda$4(ConsentActivity this$0, View it) {
		log.info("showDialog: change consent status from %s to DENIED", this$0.getConsentStatus().toString());
		(new ConsentStore()).setStatus(ConsentStatus.DENIED);
		Consent.getInstance().dispatchResult(false);
		this$0.finish();
	}

	private final ConsentStatus getConsentStatus() {
		return this.consentStatus$delegate.getValue();
	}

	private static final void setPartnersText$lambda$7(ConsentActivity this$0) {
		((TextView)this$0.findViewById(R.id.consent_title)).setText(R.string.consent_partners_title);
		this$0.findViewById(R.id.consent_main_container).setVisibility(View.GONE);
		this$0.findViewById(R.id.consent_main_footer).setVisibility(View.GONE);
		this$0.findViewById(R.id.consent_partners_container).setVisibility(View.VISIBLE);
		this$0.findViewById(R.id.consent_back_button).setVisibility(View.VISIBLE);
	}

	private static final void setPrivacyText$lambda$12(ConsentActivity this$0) {
		ExternalLinks.openUrl(this$0, this$0.getAppInfo().getPrivacyPolicyUrl());
	}

	private static final void setPrivacyText$lambda$14(ConsentActivity this$0) {
		ExternalLinks.sendEmail(this$0, this$0.getAppInfo().getPrivacyEmail(), this$0.getResources().getString(R.string.consent_email_subject), null);
	}

	private static final void addProviders$lambda$18(ConsentActivity this$0, ConsentProvider $information, View it) {
		ExternalLinks.openUrl(this$0, $information.getUrl());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The night mode and theme must be set before super.onCreate, or the layout is inflated
		// with the wrong theme.
		this.applyDarkTheme();
		this.setTheme(this.getThemeId());
		super.onCreate(savedInstanceState);
		// The status banner appears only once a choice was stored; IMPLICIT leaves it hidden.
		if (this.getConsentStatus() == ConsentStatus.GRANTED || this.getConsentStatus() == ConsentStatus.DENIED) {
			this.findViewById(R.id.consent_status_container).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.consent_status_text)).setText(this.getConsentStatus() == ConsentStatus.GRANTED ? R.string.consent_status_granted : R.string.consent_status_denied);
		}

		this.findViewById(R.id.consent_back_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				ConsentActivity.onCreate$lambda$1$lambda$0(ConsentActivity.this, view);
			}
		});
		this.findViewById(R.id.consent_accept_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				ConsentActivity.onCreate$lambda$3(ConsentActivity.this, it);
			}
		});
		this.findViewById(R.id.consent_deny_button).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				ConsentActivity.onCreate$lambda$4(ConsentActivity.this, it);
			}
		});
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
		return this.appInfo$delegate.getValue();
	}

	private final int getThemeId() {
		return this.theme$delegate.getValue();
	}

	private final boolean isCloseable() {
		return this.isCloseable$delegate.getValue();
	}

	private final void setPartnersText() {
		List<ConsentProvider> adProviders = Consent.getInstance().getAdProviders();
		List<ConsentProvider> analyticsProviders = Consent.getInstance().getAnalyticsProviders();
		int partnersCount = (adProviders != null ? adProviders.size() : 0) + (analyticsProviders != null ? analyticsProviders.size() : 0);
		String partnersTextWithLinks = this.getString(R.string.consent_partners_message, new Object[]{AppLabel.of(this), partnersCount});
		TextView partnersView = (TextView)this.findViewById(R.id.consent_partners_text);
		partnersView.setText(this.createLinkText(partnersTextWithLinks, new Runnable() {
			public final void run() {
				ConsentActivity.setPartnersText$lambda$7(ConsentActivity.this);
			}
		}));
		partnersView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private final void setPrivacyText() {
		String privacyTextWithLinks = this.getString(R.string.consent_privacy_message, new Object[]{this.getAppInfo().getPrivacyEmail()});
		TextView privacyView = (TextView)this.findViewById(R.id.consent_privacy_text);
		Spannable text = this.createLinkText(privacyTextWithLinks, new Runnable() {
			public final void run() {
				ConsentActivity.setPrivacyText$lambda$12(ConsentActivity.this);
			}
		});

		try {
			// Finds the first occurrence of the privacy email in the text to make it a second
			// link; any failure, such as the email being absent, is logged and the text is still
			// shown with the first link only.
			int start = StringsKt.indexOf(text.toString(), this.getAppInfo().getPrivacyEmail(), 0, false);
			int end = start + this.getAppInfo().getPrivacyEmail().length();
			text.setSpan(new LinkSpan(this, new Runnable() {
				public final void run() {
					ConsentActivity.setPrivacyText$lambda$14(ConsentActivity.this);
				}
			}), start, end, 33);
		} catch (Throwable e) {
			log.error("FP-368", e);
		}

		privacyView.setText(text);
		privacyView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private final void applyDarkTheme() {
		Bundle extras = this.getIntent().getExtras();
		// Passes 2 for dark and 1 for light; a missing extra yields light.
		this.getDelegate().setLocalNightMode(extras != null && extras.getBoolean("KEY_DARK_THEME") ? 2 : 1);
	}

	// The link is the text between the first and the last '|'; both markers are dropped.
	private final Spannable createLinkText(String $this$createLinkText, Runnable onClickRunnable) {
		// The text needs at least one '|'; with none, startIndex is -1 and substring throws. With
		// one, first and last coincide and substring throws too.
		int startIndex = StringsKt.indexOf($this$createLinkText, '|', 0, false);
		int endIndex = StringsKt.lastIndexOf($this$createLinkText, '|', StringsKt.getLastIndex($this$createLinkText), false);
		String prefix = $this$createLinkText.substring(0, startIndex);
		String linkText = $this$createLinkText.substring(startIndex + 1, endIndex);
		String suffix = $this$createLinkText.substring(endIndex + 1, $this$createLinkText.length());
		String textWithoutTags = prefix + linkText + suffix;
		SpannableString text = new SpannableString(textWithoutTags);
		// Indices are in the marker-free string: the link starts at startIndex and ends at
		// endIndex - 1 because the opening marker was removed. For "a|bc|d", text "abcd" gets the
		// span on 1..3, which is "bc".
		text.setSpan(new LinkSpan(this, onClickRunnable), startIndex, endIndex - 1, 33);
		return text;
	}

	private final void addProviders(List<? extends ConsentProvider> providers, ViewGroup container) {
		if (providers != null && !providers.isEmpty()) {
			Resources resources = this.getResources();
			int textColor = ResourcesCompat.getColor(resources, R.color.consent_link, null);
			// 8 dp in pixels from the system density, for example 8 × 2.75 = 22.
			int paddingDp = MathKt.roundToInt(8 * Resources.getSystem().getDisplayMetrics().density);

			for (ConsentProvider information : providers) {
				TextView view = new TextView(this);
				view.setTextColor(textColor);
				view.setText(" - " + information.getName());
				view.setTextSize(16.0F);
				view.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View clicked) {
						ConsentActivity.addProviders$lambda$18(ConsentActivity.this, information, clicked);
					}
				});
				view.setPadding(0, paddingDp, 0, 0);
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				container.addView(view, new LinearLayout.LayoutParams(-1, -2));
			}

		}
	}

	@Override
	public void onBackPressed() {
		int mainContainerId = R.id.consent_main_container;
		// 8 is View.GONE, so the main view is hidden while partners are shown; back returns to the
		// main view instead of leaving.
		if (this.findViewById(mainContainerId).getVisibility() == 8) {
			((TextView)this.findViewById(R.id.consent_title)).setText(R.string.consent_main_title);
			this.findViewById(mainContainerId).setVisibility(View.VISIBLE);
			this.findViewById(R.id.consent_main_footer).setVisibility(View.VISIBLE);
			this.findViewById(R.id.consent_partners_container).setVisibility(View.GONE);
			this.findViewById(R.id.consent_back_button).setVisibility(View.GONE);
		} else if (this.isCloseable()) {
			super.onBackPressed();
		}
	}

	public static final void start(Activity activity, AppInfo appInfo, ConsentStatus consentStatus, boolean isCloseable, boolean isDarkTheme, int themeId) {
		companion.launch(activity, appInfo, consentStatus, isCloseable, isDarkTheme, themeId);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		public final void launch(Activity activity, AppInfo appInfo, ConsentStatus consentStatus, boolean isCloseable, boolean isDarkTheme, int themeId) {
			Intent intent = new Intent(null, null, activity, ConsentActivity.class);
			intent.putExtra("KEY_DARK_THEME", isDarkTheme);
			intent.putExtra("KEY_IS_CLOSEABLE", isCloseable);
			intent.putExtra("KEY_CONSENT_STATUS", consentStatus.getValue());
			intent.putExtra("KEY_APP_INFO", appInfo);
			intent.putExtra("KEY_THEME", themeId);
			activity.startActivity(intent);
		}
	}

	private static final class LinkSpan extends ClickableSpan {
		private final int linkColor;
		private final Runnable action;

		public LinkSpan(Context context, Runnable onClickRunnable) {
			super();
			this.linkColor = context.getResources().getColor(R.color.consent_link);
			this.action = onClickRunnable;
		}

		@Override
		public void onClick(View view) {
			this.action.run();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(this.linkColor);
			// Links take the consent link color with no underline, whatever the TextView's own
			// link style.
			ds.setUnderlineText(false);
		}
	}
}
