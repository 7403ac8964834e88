package clouds;

import java.util.prefs.Preferences;

/**
 * Keeps the local sync date in the user's preferences.
 */
public class Date_sync {

    private static final Preferences sp = Preferences.userNodeForPackage(Date_sync.class);

    /**
     * @return the stored sync date, or null when none is stored
     */
    public static String getDate() {
        return sp.get("date_sync", null);
    }

    /**
     * Replaces any stored date; a null date throws, as Preferences rejects null values.
     */
    public static void storeDate(String date) {
        sp.put("date_sync", date);
    }
}
