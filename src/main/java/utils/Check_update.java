package utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the latest version code from the file "version" at the update address.
 */
public class Check_update {

    public static String versionCode;

    public static void check() throws IOException {
        try (InputStream in = new URL(Utils.UPDATE_URL + "version").openStream()) {
            // Trim drops the trailing newline, so a file holding "1\n" reads as "1".
            versionCode = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
