/*
 * Tests the start of App.main from a clean user home and preferences. A local HTTP server
 * answering 404 to every request is set as the Drive root, so the internet check gets a response.
 * The update address is a temporary folder read through file URLs, whose version file holds the
 * installed code, so no update is offered unless a test writes another one.
 */
package dalrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import login.Login_new;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.Utils;
import utils.download.DownloadUpdate;

class AppStartTest {

    static HttpServer driveRoot;

    @TempDir
    Path updates;

    @BeforeAll
    static void startDriveRoot() throws Exception {
        // Port 0 lets the system pick a free port, read back in online.
        driveRoot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        driveRoot.createContext("/", exchange -> {
            // Any status counts as reachable, so 404 with no body (-1) is enough.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        driveRoot.start();
    }

    @AfterAll
    static void stopDriveRoot() {
        driveRoot.stop(0);
    }

    @BeforeEach
    void online() throws Exception {
        Gui.reset();
        Utils.DRIVE_ROOT_URL = "http://127.0.0.1:" + driveRoot.getAddress().getPort() + "/";
        // A directory's file URI ends with a slash, so UPDATE_URL + "version" names the file
        // inside the folder.
        Utils.UPDATE_URL = updates.toUri().toString();
        Gui.write(updates.resolve("version").toFile(), Utils.version_code + "\n");
    }

    @Test
    void offlineStartWarnsThenOpensLogin() throws Exception {
        // Nothing is expected to listen on port 1, so the internet check fails.
        Utils.DRIVE_ROOT_URL = "http://127.0.0.1:1/";
        // main runs on another thread so this thread stays free to close the message dialogs main
        // shows.
        Gui.start(() -> App.main(null));
        ResourceBundle words = ResourceBundle.getBundle("words");
        assertEquals(words.getString("internet_not_available"), Gui.closeMessage());
        // Without a local database a second warning says so.
        assertEquals(words.getString("local_db_not_found"), Gui.closeMessage());
        Gui.waitFor(Login_new.class);
    }

    @Test
    void newVersionDownloadsInstallerForThisOs() throws Exception {
        // "99" differs from the installed version code "1", so an update is offered.
        Gui.write(updates.resolve("version").toFile(), "99");
        Gui.write(updates.resolve("linux").toFile(), "installer");
        File installer = new File(System.getProperty("user.home"), "linux");
        // Removes an installer left by an earlier run so the length check below waits for this
        // download.
        installer.delete();
        App.main(null);
        Gui.waitFor(DownloadUpdate.class);
        // The download runs in a background worker, so the test waits for the full length.
        Gui.waitUntil(() -> installer.length() == "installer".length());
        assertEquals("installer", Files.readString(installer.toPath()));
        assertEquals(0, Gui.count(Choose_cloud.class) + Gui.count(Login_new.class));
    }

    @Test
    void firstOnlineStartChoosesNoCloudThenGoesStraightToLogin() throws Exception {
        App.main(null);
        Choose_cloud chooser = Gui.waitFor(Choose_cloud.class);
        assertEquals(0, Gui.count(DownloadUpdate.class));
        // The click must run on the event thread.
        SwingUtilities.invokeAndWait(chooser.btnNoCloud::doClick);
        Gui.waitFor(Login_new.class);
        assertTrue(!chooser.isShowing());

        // closeAll leaves the preferences, so the choice stored by the first start is still there
        // for the second.
        Gui.closeAll();
        App.main(null);
        Gui.waitFor(Login_new.class);
        assertEquals(0, Gui.count(Choose_cloud.class));
    }

    @Test
    void menuReturnsTheOptionOrZero() {
        InputStream in = System.in;
        try {
            System.setIn(new ByteArrayInputStream("2\n".getBytes()));
            // The test expects an option read from standard input, and 0 for 4.
            assertEquals(2, App.menu());
            System.setIn(new ByteArrayInputStream("4\n".getBytes()));
            assertEquals(0, App.menu());
        } finally {
            // Restores standard input for the other tests.
            System.setIn(in);
        }
    }
}
