package app.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The languages the resources ship, by language code. */
public class LocaleHelper {
    /**
     * Only English is mapped.
     */
    public static Map<String, Locale> localeMap = new HashMap<>();

    static {
        localeMap.put("en", Locale.ENGLISH);
    }

    public static Locale defaultLocale() {
        // English whatever the map holds.
        return Locale.ENGLISH;
    }
}
