package utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The internet counts as available when the Drive server answers an HTTP request within a few
 * seconds.
 */
public class CheckInternet {

    public static boolean available() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.DRIVE_ROOT_URL).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any HTTP status, even 404, counts as online; only a failed connection, a failed read
            // or a timeout counts as offline.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
