/*
 * Lowercases os.name once at class load and tells the system by substrings, so the three checks
 * are not mutually exclusive by construction.
 */
package utils;

/**
 * Tells the operating system from the os.name property.
 */
public class OsChecker {

    private static final String OS = System.getProperty("os.name").toLowerCase();

    public static boolean isWindows() {
        return OS.contains("win");
    }

    public static boolean isMac() {
        return OS.contains("mac");
    }

    public static boolean isUnix() {
        return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
    }
}
