/*
 * Collects the locales of a Configuration as a flat list of strings and sends them in one
 * setLocale message. The messenger is kept in channel.method of the MethodCall given at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sends the current locales to the Dart side over the localization channel, whose method is the
 * engine's messenger.
 */
public final class LocalizationHandler {
    public final Context context;
    public final MethodCall channel;

    public LocalizationHandler(Context context, MethodCall channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * Sends setLocale with language, country, script and variant of each locale, in order.
     */
    public void sendLocalesToFlutter(Configuration config) {
        ArrayList<String> data = new ArrayList<>();
        // LocaleList exists from API 24 (N); the list keeps the user's order of preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = config.getLocales();
            for (int i = 0; i < locales.size(); i++) {
                // Each locale adds four entries: en-US followed by zh-Hans-CN gives [en, US, , ,
                // zh, CN, Hans, ], where empty strings stand for unset parts.
                addLocale(data, locales.get(i));
            }
        } else {
            addLocale(data, config.locale);
        }
        ((DartMessenger) channel.method).send("flutter/localization", new MethodCall("setLocale", data), null);
    }

    private static void addLocale(ArrayList<String> data, Locale locale) {
        data.add(locale.getLanguage());
        data.add(locale.getCountry());
        data.add(locale.getScript());
        data.add(locale.getVariant());
    }
}
