package com.sollavik.focus.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

public class LocaleUtil {
	
	// Constant values of locales that our kits support.
	public static final Locale DANISH_DENMARK = new Locale("da", "DK");
	public static final Locale GERMAN_GERMANY = new Locale("de", "DE");
	public static final Locale ENGLISH_US = new Locale("en", "US");
	public static final Locale SPANISH_SPAIN = new Locale("es", "ES");
	public static final Locale FRENCH_FRANCE = new Locale("fr", "FR");
	public static final Locale ITALIAN_ITALY = new Locale("it", "IT");
	public static final Locale JAPANESE_JAPAN = new Locale("ja", "JP");
	public static final Locale KOREAN_KOREA = new Locale("ko", "KR");
	public static final Locale DUTCH_NETHERLANDS = new Locale("nl", "NL");
	public static final Locale PORTUGUESE = new Locale("pt");
	public static final Locale PORTUGUESE_BRAZIL = new Locale("pt", "BR");
	public static final Locale PORTUGUESE_PORTUGAL = new Locale("pt", "PT");
	public static final Locale THAI_THAILAND = new Locale("th", "TH");
	public static final Locale CHINESE_SIMPLIFIED = new Locale("zh", "CN");
	public static final Locale CHINESE_TRADITIONAL = new Locale("zh", "TW");

	// Locales by their locale key
	private static final Map<String, Locale> localesByCode;
	static {
		// Keys follow Locale.toString(), e.g. new Locale("pt", "BR") gives "pt_BR". These static
		// blocks run after the constants above in textual order; if they were moved above them,
		// they would store null.
		localesByCode = new HashMap<String, Locale>();
		localesByCode.put("da_DK", DANISH_DENMARK );
		localesByCode.put("de_DE", GERMAN_GERMANY );
		localesByCode.put("en_US", ENGLISH_US );
		localesByCode.put("es_ES", SPANISH_SPAIN );
		localesByCode.put("fr_FR", FRENCH_FRANCE );
		localesByCode.put("it_IT", ITALIAN_ITALY );
		localesByCode.put("ja_JP", JAPANESE_JAPAN );
		localesByCode.put("ko_KR", KOREAN_KOREA );
		localesByCode.put("nl_NL", DUTCH_NETHERLANDS );
		localesByCode.put("pt_BR", PORTUGUESE_BRAZIL );
		localesByCode.put("th_TH", THAI_THAILAND );
		localesByCode.put("zh_CN", CHINESE_SIMPLIFIED );
		localesByCode.put("zh_TW", CHINESE_TRADITIONAL );
	}

	private static final Map<String, String> localeKeyByLanguage;
	static {
		// One locale key per language: "pt" maps to "pt_BR" and "zh" maps to "zh_TW".
		localeKeyByLanguage = new HashMap<String, String>();
		localeKeyByLanguage.put("da", "da_DK");
		localeKeyByLanguage.put("de", "de_DE");
		localeKeyByLanguage.put("en", "en_US");
		localeKeyByLanguage.put("es", "es_ES");
		localeKeyByLanguage.put("fr", "fr_FR");
		localeKeyByLanguage.put("it", "it_IT");
		localeKeyByLanguage.put("ja", "ja_JP");
		localeKeyByLanguage.put("ko", "ko_KR");
		localeKeyByLanguage.put("nl", "nl_NL");
		localeKeyByLanguage.put("pt", "pt_BR");
		localeKeyByLanguage.put("th", "th_TH");
		localeKeyByLanguage.put("zh", "zh_TW");
	}
	
	private static final Map<String, Boolean> flagByLocale;
	static {
		// True exactly for the locales whose language appears with more than one country among the
		// constants above: pt_BR, pt_PT, zh_CN and zh_TW.
		flagByLocale = new HashMap<String, Boolean>();
		flagByLocale.put("da_DK", false);
		flagByLocale.put("de_DE", false);
		flagByLocale.put("en_US", false);
		flagByLocale.put("es_ES", false);
		flagByLocale.put("fr_FR", false);
		flagByLocale.put("it_IT", false);
		flagByLocale.put("ja_JP", false);
		flagByLocale.put("ko_KR", false);
		flagByLocale.put("nl_NL", false);
		flagByLocale.put("pt_BR", true);
		flagByLocale.put("pt_PT", true);
		flagByLocale.put("th_TH", false);
		flagByLocale.put("zh_CN", true);
		flagByLocale.put("zh_TW", true);
	}

	public static final Locale DEFAULT = ENGLISH_US;

	/**
	 * The supported locale for a key such as "pt_BR" or "pt-BR", or for a bare language such as "pt";
	 * null when the key names no supported locale.
	 */
	public static Locale getLocale(String key) {
		if (key == null)
			return null;
		String k = key.trim().replace('-', '_');
		Locale locale = localesByCode.get(k);
		if (locale == null && localeKeyByLanguage.containsKey(k.toLowerCase()))
			locale = localesByCode.get(localeKeyByLanguage.get(k.toLowerCase()));
		return locale;
	}

	public static boolean isSupportedLocale(Locale locale) {
		return locale != null && localesByCode.containsKey(locale.toString());
	}

	/**
	 * The keys of the supported locales, such as "pt_BR", in a new list the caller may change.
	 */
	public static List<String> getLocaleKeys() {
		return new ArrayList<String>(localesByCode.keySet());
	}

	public static boolean hasLocaleKey(String key) {
		return localesByCode.containsKey(key);
	}

	/**
	 * The name of the locale in its own language, e.g. "fran\u00e7ais (France)"; the key itself
	 * when it names no supported locale.
	 */
	public static String getLocaleDisplayName(String key) {
		Locale locale = getLocale(key);
		return (locale == null) ? key : locale.getDisplayName(locale);
	}

	/**
	 * The key of the supported locale with the given display name; the default locale's key when
	 * none has it.
	 */
	public static String findLocaleKey(String displayName) {
		for (String key : localesByCode.keySet()) {
			if (getLocaleDisplayName(key).equals(displayName))
				return key;
		}
		return DEFAULT.toString();
	}

	public static String getDefaultLocale() {
		return DEFAULT.toString();
	}

	/**
	 * "zh_CN" gives "zh", and "en" (no underscore) gives "en".
	 */
	public static String getLanguage(String locale) {
		 if (locale.indexOf("_") > -1) {
			return locale.substring(0, locale.indexOf("_"));
		 } else {
			 return locale;
		 }
	}

	/**
	 * "zh_CN" gives "CN", and "en" gives "".
	 */
	public static String getCountry(String locale) {
		 if (locale.indexOf("_") > -1) {
			return locale.substring(locale.indexOf("_")+1);
		 } else {
			 return "";
		 }
	}

	/**
	 * The supported locales of a list such as "en;pt-BR;xx" as keys, "en_US;pt_BR;". Entries that
	 * name no supported locale are dropped; with none left, the default locale is given.
	 */
	public static String normalizeLocaleList(String list) {
		StringBuilder keys = new StringBuilder();
		if (list != null) {
			for (String entry : list.split("[;,]")) {
				Locale locale = getLocale(entry);
				if (locale != null && keys.indexOf(locale + ";") == -1)
					keys.append(locale).append(';');
			}
		}
		if (keys.length() == 0)
			keys.append(DEFAULT).append(';');
		return keys.toString();
	}

	/**
	 * The text shown for a print mode ("Automatic" or "Manual") in the interface language.
	 */
	public static String getPrintModeText(String mode) {
		return LocalizedStrings.lookupText("PrintMode_" + mode, "Common", JComponent.getDefaultLocale());
	}

	/**
	 * The print mode shown as the given text; the text itself when it shows none.
	 */
	public static String getPrintModeKey(String text) {
		return findKey(PRINT_MODES, "PrintMode_", text);
	}

	/**
	 * The text shown for an encryption policy ("Never", "Optionally" or "Always") in the
	 * interface language.
	 */
	public static String getSecurityPolicyText(String policy) {
		return LocalizedStrings.lookupText("SecurityPolicy_" + policy, "Common", JComponent.getDefaultLocale());
	}

	/**
	 * The encryption policy shown as the given text; the text itself when it shows none.
	 */
	public static String getSecurityPolicyKey(String text) {
		return findKey(SECURITY_POLICIES, "SecurityPolicy_", text);
	}

	private static final String[] PRINT_MODES = { "Automatic", "Manual" };
	private static final String[] SECURITY_POLICIES = { "Never", "Optionally", "Always" };

	private static String findKey(String[] keys, String prefix, String text) {
		for (String key : keys) {
			if (LocalizedStrings.lookupText(prefix + key, "Common", JComponent.getDefaultLocale()).equals(text))
				return key;
		}
		return text;
	}

	/**
	 * The locale keys the remote queue monitor may show (RQMDisplayableLanguages), all of them, in
	 * their stored order.
	 */
	public static List<String> getTopTwoLocales() {
		List<String> keys = new ArrayList<String>();
		for (String key : displayableLocales().split(";")) {
			if (key.length() > 0)
				keys.add(key);
		}
		return keys;
	}

	public static boolean hasMultipleLocales() {
		return getTopTwoLocales().size() > 1;
	}

	/**
	 * Whether the locale key (e.g. "fr_FR") is one the remote queue monitor may show.
	 */
	public static boolean isPreferredLocale(String key) {
		Locale locale = getLocale(key);
		return locale != null && (";" + displayableLocales()).contains(";" + locale + ";");
	}

	private static String displayableLocales() {
		String list = null;
		try {
			list = com.sollavik.focus.common.config.Config.getService().getString(com.sollavik.focus.common.config.ConfigSettings.rqmDisplayableLanguages);
		} catch (Throwable t) {
			// the default list applies
		}
		return normalizeLocaleList(list);
	}
}
