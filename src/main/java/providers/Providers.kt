/*
 * Fifteen fixed consent partners, thirteen ad and two analytics. Each is a no-argument subclass of
 * ConsentProvider that passes its display name and privacy policy URL to the base constructor.
 */
package providers

import com.zenrolio.foundation.android.userconsent.ConsentProvider

// The partners listed on the consent screen, each with its name and privacy policy URL.

class AdProviderOne : ConsentProvider("Ad partner 1", "https://ad-partner-1.example.com/privacy")
/**
 * The digit in each display name matches the class's number word, e.g. AdProviderTwelve shows "Ad
 * partner 12".
 */
class AdProviderTwo : ConsentProvider("Ad partner 2", "https://ad-partner-2.example.com/privacy")
class AdProviderThree : ConsentProvider("Ad partner 3", "https://ad-partner-3.example.com/privacy")
class AdProviderFour : ConsentProvider("Ad partner 4", "https://ad-partner-4.example.com/privacy")
class AdProviderFive : ConsentProvider("Ad partner 5", "https://ad-partner-5.example.com/privacy")
class AdProviderSix : ConsentProvider("Ad partner 6", "https://ad-partner-6.example.com/privacy")
class AdProviderSeven : ConsentProvider("Ad partner 7", "https://ad-partner-7.example.com/privacy")
class AdProviderEight : ConsentProvider("Ad partner 8", "https://ad-partner-8.example.com/privacy")
class AdProviderNine : ConsentProvider("Ad partner 9", "https://ad-partner-9.example.com/privacy")
class AdProviderTen : ConsentProvider("Ad partner 10", "https://ad-partner-10.example.com/privacy")
class AdProviderEleven : ConsentProvider("Ad partner 11", "https://ad-partner-11.example.com/privacy")
class AdProviderTwelve : ConsentProvider("Ad partner 12", "https://ad-partner-12.example.com/privacy")
class AdProviderThirteen : ConsentProvider("Ad partner 13", "https://ad-partner-13.example.com/privacy")

/**
 * The analytics partners share the ad partners' base class. Nothing in ConsentProvider records the
 * kind, so any grouping by kind must come from the class itself.
 */
class AnalyticsProviderOne : ConsentProvider("Analytics partner 1", "https://analytics-partner-1.example.com/privacy")
class AnalyticsProviderTwo : ConsentProvider("Analytics partner 2", "https://analytics-partner-2.example.com/privacy")
