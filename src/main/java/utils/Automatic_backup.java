package utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies the database into the backup folder beside it, under a name with the date and time.
 */
public class Automatic_backup {

    public static void createBackup() throws IOException {
        File folder = new File(Utils.ENCRYPTED_DB.getParentFile(), "backup");
        folder.mkdirs();
        // Milliseconds in the name keep two backups taken in the same second apart; Files.copy
        // throws rather than overwrite an existing file.
        File backup = new File(folder, "Smart_Safe_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date()) + ".db");
        Files.copy(Utils.ENCRYPTED_DB.toPath(), backup.toPath());
    }
}
