package dalrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import clouds.Date_sync;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import login.Login_new;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import utils.Utils;

/**
 * The Drive sync at start, against the stand-in of stubs/ (the port of stubs/client_secret.json).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SyncTest {

    @TempDir
    static Path drive;
    static Process standIn;
    static File driveDb;
    static File backups = new File(Utils.ENCRYPTED_DB.getParentFile(), "backup");

    @BeforeAll
    static void startStandIn() throws Exception {
        Gui.reset();
        Utils.DRIVE_CREDENTIAL.delete();
        Utils.DRIVE_ROOT_URL = "http://127.0.0.1:8765/";
        Utils.UPDATE_URL = null;
        driveDb = drive.resolve("Smart_Safe.db").toFile();
        restartStandIn();
    }

    static void restartStandIn() throws Exception {
        stopStandIn();
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DriveStandIn.java", "8765", drive.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        out.readLine();
        new Thread(() -> out.lines().forEach(line -> { })).start();
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor();
        }
    }

    @BeforeEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    static String syncFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(date);
    }

    static Date driveTime() {
        return new Date(driveDb.lastModified());
    }

    static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    @Test
    @Order(1)
    void firstStartSignsInThenDownloadsOnceAndOpensOneLogin() throws Exception {
        Gui.write(driveDb, "drive 1");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(null);
            Choose_cloud chooser = Gui.waitFor(Choose_cloud.class);
            SwingUtilities.invokeAndWait(chooser.btnDrive::doClick);
            Pattern address = Pattern.compile("http://127\\.0\\.0\\.1:8765/o/oauth2/auth\\S*");
            Gui.waitUntil(() -> address.matcher(printed.toString()).find());
            Matcher m = address.matcher(printed.toString());
            m.find();
            // What a browser does: follow the stand-in's redirect back to the program.
            HttpURLConnection signIn = (HttpURLConnection) new URL(m.group()).openConnection();
            assertEquals(200, signIn.getResponseCode());
        } finally {
            System.setOut(out);
        }
        Gui.waitFor(Login_new.class);
        Thread.sleep(1000);
        assertEquals(1, Gui.count(Login_new.class));
        assertEquals("drive 1", read(Utils.ENCRYPTED_DB));
        assertEquals(1, backups.list().length);
    }

    @Test
    @Order(2)
    void driveNewerIsDownloadedAndItsDateStored() throws Exception {
        Date_sync.storeDate("2000-01-01T00:00:00.000Z");
        Gui.write(driveDb, "drive 2");
        App.main(null);
        assertEquals("drive 2", read(Utils.ENCRYPTED_DB));
        assertEquals(2, backups.list().length);
        assertEquals(syncFormat(driveTime()), Date_sync.getDate());
        Gui.waitFor(Login_new.class);
    }

    @Test
    @Order(3)
    void localNewerIsUploaded() throws Exception {
        Date_sync.storeDate(syncFormat(new Date(driveTime().getTime() + 60_000)));
        Gui.write(Utils.ENCRYPTED_DB, "local 3");
        App.main(null);
        assertEquals("local 3", read(driveDb));
        Gui.waitFor(Login_new.class);
    }

    @Test
    @Order(4)
    void equalDatesGoStraightToLogin() throws Exception {
        Date_sync.storeDate(syncFormat(driveTime()));
        Gui.write(Utils.ENCRYPTED_DB, "local 4");
        App.main(null);
        Gui.waitFor(Login_new.class);
        assertEquals("local 4", read(Utils.ENCRYPTED_DB));
        assertEquals("local 3", read(driveDb));
    }

    @Test
    @Order(5)
    void driveErrorDuringDownloadKeepsTheLocalDatabase() throws Exception {
        Gui.write(Utils.ENCRYPTED_DB, "local 5");
        Progress_start ps = new Progress_start();
        // The stand-in answers 404 for a file id it does not hold.
        assertThrows(IOException.class, () -> App.downloadDrive(App.getDriveService(), "gone.db", "Smart_Safe.db", ps));
        assertEquals("local 5", read(Utils.ENCRYPTED_DB));
        ps.dispose();
    }

    @Test
    @Order(6)
    void missingDriveFileIsReported() throws Exception {
        Files.move(driveDb.toPath(), drive.resolve("other.db"));
        try {
            Gui.start(() -> App.main(null));
            assertEquals(ResourceBundle.getBundle("words").getString("testo_impossibile_avviare"), Gui.closeMessage());
            assertEquals(0, Gui.count(Login_new.class));
        } finally {
            Files.move(drive.resolve("other.db"), driveDb.toPath());
        }
    }

    @Test
    @Order(7)
    void refusedSignInReopensChooserAndDeletesCredential() throws Exception {
        // A new stand-in knows none of the tokens stored by the sign-in above.
        restartStandIn();
        App.main(null);
        Gui.waitFor(Choose_cloud.class);
        assertFalse(Utils.DRIVE_CREDENTIAL.exists());
        assertEquals(0, Gui.count(Login_new.class));
    }
}
