package com.torbenix.fenvevio.export;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class SystemInfo {
    /**
     * The current locale as "language" or "language-Script", e.g. "en", "zh-Hans", "zh-Hant". A
     * locale's own script wins; Chinese without one takes it from the region.
     */
    public static String getLanguageAndScript(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String script = locale.getScript();
        if (TextUtils.isEmpty(script) && "zh".equals(language)) {
            String country = locale.getCountry();
            script = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        return TextUtils.isEmpty(script) ? language : language + "-" + script;
    }
}
