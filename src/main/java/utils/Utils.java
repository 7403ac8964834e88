package utils;

import com.google.api.services.drive.Drive;

import java.io.File;

/**
 * Paths, version and settings shared by the application; the settings are Java system properties.
 */
public class Utils {

    private static final File HOME_FOLDER = new File(System.getProperty("user.home"), "Smart Safe");
    /**
     * Folder of the Drive sign-in tokens; the token store creates it, and so the data folder too.
     */
    public static final File DATA_STORE_DIR = new File(HOME_FOLDER, ".credentials");
    /**
     * The credential file that the token store writes for the default data store.
     */
    public static final File DRIVE_CREDENTIAL = new File(DATA_STORE_DIR, "StoredCredential");
    /**
     * The encrypted database, the same file that App.downloadDrive writes.
     */
    public static final File ENCRYPTED_DB = new File(HOME_FOLDER, "Smart_Safe.db");

    /**
     * The version file on the update server is compared with this; AppStartTest writes this same
     * value to mean no update.
     */
    public static String version_code = "1";
    public static String ver_installed = "1.0";

    /**
     * Base address of the update server; null (unset) makes the update check fail.
     */
    public static String UPDATE_URL = System.getProperty("update_url");
    /**
     * Root address of the Drive server.
     */
    public static String DRIVE_ROOT_URL = System.getProperty("drive_root_url", Drive.DEFAULT_ROOT_URL);
}
