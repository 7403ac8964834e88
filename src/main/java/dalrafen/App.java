/*
 * Starts the desktop application and decides, from connectivity, a server version check and stored
 * preferences, whether to show the login window, an update download window, a cloud chooser or a
 * sync with Google Drive. The Drive path authorizes through OAuth, with tokens kept in a local
 * file store, and finds the database in the hidden appDataFolder. It then compares that file's
 * modification time with the time saved by the last sync to choose a download, an upload or no
 * transfer. All three of these outcomes end by opening the login window and disposing the progress
 * frame. main must run first because it fills the preferences node and message bundle that the
 * other methods read.
 */
package dalrafen;

import clouds.Date_sync;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import login.Login_new;

import utils.Automatic_backup;
import utils.CheckInternet;
import utils.Check_update;
import utils.download.DownloadUpdate;

public class App {

    //SHOW EMAIL DRIVE
    public static String userEmailDrive = null;
    /**
     * Application name.
     */
    private static final String APPLICATION_NAME = "Smart Safe";
    /**
     * Directory to store authorization tokens for this application.
     */
    private static FileDataStoreFactory DATA_STORE_FACTORY;
    /**
     * Global instance of the JSON factory.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    /**
     * Global instance of the HTTP transport.
     */
    private static HttpTransport HTTP_TRANSPORT;
    /**
     * Scopes required by this application.
     */
    private static final List<String> SCOPES
            = Arrays.asList("https://www.googleapis.com/auth/drive.appdata");

    static {
        // Builds the shared HTTP transport and token store once, when the class loads; authorize
        // and getDriveService rely on both, so a failure here ends the process with exit status 1
        // before main runs.
        try {
            HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
            DATA_STORE_FACTORY = new FileDataStoreFactory(utils.Utils.DATA_STORE_DIR);
        } catch (IOException | GeneralSecurityException t) {
            System.exit(1);
        }
    }

    /**
     * Both are filled at the start of main and stay null until then, so every method that reads
     * them depends on main having run.
     */
    private static ResourceBundle words;
    static Preferences sp;

    /**
     * Builds an authorization-code flow from the client secrets on the classpath, with offline
     * access so a refresh token is requested and kept in the file data store. If a credential for
     * the "user" key is already stored, the installed-app helper returns it; otherwise it starts a
     * local callback server and waits for the browser sign-in. The single app-data scope limits
     * Drive calls to the hidden application data folder.
     */
    public static Credential authorize() throws IOException {
        // Load client secrets.
        InputStream in
                = App.class.getResourceAsStream("/client_secret.json");
        GoogleClientSecrets clientSecrets
                = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));
        GoogleAuthorizationCodeFlow flow
                = new GoogleAuthorizationCodeFlow.Builder(
                        HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, SCOPES)
                        .setDataStoreFactory(DATA_STORE_FACTORY)
                        .setAuthorizationServerEncodedUrl(clientSecrets.getDetails().getAuthUri())
                        .setTokenServerUrl(new GenericUrl(clientSecrets.getDetails().getTokenUri()))
                        .setAccessType("offline")
                        .build();
        Credential credential = new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver()).authorize("user");
        System.out.println("Credentials saved to " + utils.Utils.DATA_STORE_DIR.getAbsolutePath());
        return credential;
    }

    /**
     * Each call runs authorize again, which reuses the stored token when one exists.
     */
    public static Drive getDriveService() throws IOException {
        Credential credential = authorize();
        return new Drive.Builder(
                HTTP_TRANSPORT, JSON_FACTORY, credential)
                .setRootUrl(utils.Utils.DRIVE_ROOT_URL)
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    /**
     * Returns the integer read from standard input when it is 1 to 3, otherwise 0; non-numeric
     * input makes nextInt throw.
     */
    public static int menu() {
        int option = 0;
        Scanner sc = new Scanner(System.in);

        System.out.println("\nMenu: ");
        System.out.println("1. Download File");
        System.out.println("2. Upload File");
        System.out.println("3. Exit");

        System.out.println("option: ");
        option = sc.nextInt();

        if (option >= 1 && option <= 3) {
            return option;
        }
        return 0;
    }
    public static String getAccessToken;

    /**
     * Overwrites the content of the existing Drive file with the local database from the folder
     * under the user's home. Null metadata leaves the Drive file's name unchanged. The login opens
     * only after a successful upload, since an I/O failure propagates before that point.
     */
    public static void uploadDrive(Drive service, String fileId, String fileName, JFrame jf) throws IOException {
        Progress_start.progSync.setIndeterminate(true);
        String home = System.getProperty("user.home");
        java.io.File filePath = new java.io.File(home + "/Smart Safe/" + fileName);
        FileContent mediaContent = new FileContent(null, filePath);
        service.files().update(fileId, null, mediaContent).execute();
        System.out.println("Enable_sync: " + fileName + " has been uploaded");
        openLogin(jf);
    }

    /**
     * Downloads beside the local database in the Smart Safe folder and replaces it only once the
     * whole file is there, then makes a backup when automatic_backup is on (default true), then
     * opens the login window and disposes jf.
     */
    public static void downloadDrive(Drive service, String fileId, String fileName, JFrame jf) throws IOException {
        Progress_start.progSync.setIndeterminate(true);
        String home = System.getProperty("user.home");
        java.io.File part = new java.io.File(home + "/Smart Safe/" + fileName + ".part");
        // The stream is closed before the move, so every byte is written; if the download throws,
        // the old database is never touched and only the partial file remains.
        try (FileOutputStream fop = new FileOutputStream(part)) {
            service.files().get(fileId).executeMediaAndDownloadTo(fop);
        }
        Files.move(part.toPath(), part.toPath().resolveSibling(fileName), StandardCopyOption.REPLACE_EXISTING);
        if (sp.getBoolean("automatic_backup", true)) {
            Automatic_backup.createBackup();
        }
        openLogin(jf);
    }

    /**
     * Offline, it shows warnings and goes straight to the local login. Online with a differing
     * server version, it opens the update window for the detected OS. Otherwise sync_start
     * (default true) leads to the Drive sync when cloud_enabled_new is set, or to the cloud
     * chooser when it is not; a false sync_start opens the login without any sync.
     */
    public static void main(String args[]) throws IOException, URISyntaxException, BackingStoreException {
        sp = Preferences.userNodeForPackage(MainFrame.class);
        words = ResourceBundle.getBundle("words");
        if (!CheckInternet.available()) {
            JFrame frame1 = new JFrame("InputDialog Example #2");
            frame1.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(frame1, words.getString("internet_not_available"), words.getString("errore"), JOptionPane.WARNING_MESSAGE);
            // A missing local database only adds a second warning; the login still opens.
            if (!utils.Utils.ENCRYPTED_DB.exists()) {
                frame1.setAlwaysOnTop(true);
                JOptionPane.showMessageDialog(frame1, words.getString("local_db_not_found"), words.getString("errore"), JOptionPane.WARNING_MESSAGE);
            }
            // Theme 0, also the default, selects the light look and feel and any other value the
            // dark one; it is set before the login window is built so the window picks it up.
            if (sp.getInt("theme", 0) == 0) {
                FlatIntelliJLaf.setup();
            } else {
                FlatDarculaLaf.setup();
            }
            Login_new fm = new Login_new();
            fm.pack();
            fm.setLocationRelativeTo(null);
            fm.setResizable(false);
            fm.setVisible(true);
        } else if (checkUpdateAvailable()) {
            if (utils.OsChecker.isWindows()) {
                openUpgrade("windows");
            } else if (utils.OsChecker.isMac()) {
                openUpgrade("mac");
            } else if (utils.OsChecker.isUnix()) {
                openUpgrade("linux");
            }
        } else {
            if (sp.getBoolean("sync_start", true)) {
                if (sp.getBoolean("cloud_enabled_new", false)) {
                    googleDrive();
                } else {
                    Choose_cloud.main(null);
                }
            } else {
                if (sp.getInt("theme", 0) == 0) {
                    FlatIntelliJLaf.setup();
                } else {
                    FlatDarculaLaf.setup();
                }
                Login_new fm = new Login_new();
                fm.pack();
                fm.setLocationRelativeTo(null);
                fm.setResizable(false);
                fm.setVisible(true);
            }
        }
    }

    /**
     * Shows the progress window, then lists non-trashed files named Smart_Safe.db in the
     * appDataFolder space, fetching only the fields used below. With no match it closes the
     * progress window and shows an error. An I/O failure anywhere, including authorization, opens
     * the cloud chooser and deletes the stored Drive credential file if present.
     */
    static void googleDrive() {
        Progress_start ps = new Progress_start();
        ps.setLocationRelativeTo(null);
        ps.setVisible(true);
        try {
            Drive service = getDriveService();
            FileList result = service.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("files(id, name, createdTime, modifiedTime, lastModifyingUser)")
                    .setQ("name= 'Smart_Safe.db' and trashed = false")
                    .execute();
            List<com.google.api.services.drive.model.File> files = result.getFiles();
            if (files != null && !files.isEmpty()) {
                String dateModified = null;
                for (com.google.api.services.drive.model.File file : files) {
                    userEmailDrive = file.getLastModifyingUser().getEmailAddress();
                    dateModified = file.getModifiedTime().toString();
                    Date dateDrive = null;
                    Date date_backupSD = null;
                    //SE NON ESISTE LA CARTELLA CREATA NULLA, SE ESISTE LA CARTELLA CREATA LA DATA
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // Read before any download: the date stored by the previous sync.
                    String data_ora_db_locale = Date_sync.getDate();
                    // Missing local database forces a download, which opens the login and ends
                    // the sync: the date comparison below is skipped.
                    if (!utils.Utils.ENCRYPTED_DB.exists()) {
                        ps.setTextSync(words.getString("data_download"));
                        System.out.println("App: LOCAL DB NOT EXISTS -> DOWNLOAD");
                        downloadDrive(service, file.getId(), "Smart_Safe.db", ps);
                        break;
                    }
                    // The stored time is parsed in the default time zone, matching how it was
                    // formatted when saved. Only then is the format switched to UTC for the Drive
                    // timestamp. A parse failure of either leaves dateDrive null, which leads to a
                    // download.
                    if (data_ora_db_locale != null) {
                        try {
                            date_backupSD = format.parse(data_ora_db_locale);
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            dateDrive = format.parse(dateModified);
                        } catch (ParseException e) {
                        }
                    }
                    // dateDrive is set only after the stored time has parsed, so date_backupSD is
                    // non-null here. Example: Drive modified 10:05 UTC against a stored 10:00
                    // gives a download; a stored 10:10 gives an upload; identical instants go
                    // straight to login.
                    if (dateDrive != null) {
                        //SE LA MIA DATA SALVATA E' MINORE DEVO FARE IL DOWNLOAD
                        if (dateDrive.after(date_backupSD)) {
                            ps.setTextSync(words.getString("data_download"));
                            System.out.println("App: DOWNLOAD 1");
                            downloadDrive(service, file.getId(), "Smart_Safe.db", ps);
                            //SALVATAGGIO DATA CORRENTE NEL SISTEMA
                            String data_ora = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(dateDrive);
                            // The Drive time, not the current time, is saved, so the next start
                            // compares equal unless one side has changed.
                            Date_sync.storeDate(data_ora);
                        } //SE LA MIA DATA SALVATA E' MAGGIORE DEVO FARE L'UPLOAD
                        else if (dateDrive.before(date_backupSD)) {
                            ps.setTextSync(words.getString("upload_data"));
                            uploadDrive(service, file.getId(), "Smart_Safe.db", ps);
                        } else { //SONO UGUALI QUINDI VAI AVANTI
                            openLogin(ps);
                        }
                    } else {
                        // A missing or unparsable stored time is treated as stale, and the Drive
                        // copy replaces the local one.
                        ps.setTextSync(words.getString("data_download"));
                        System.out.println("App: DOWNLOAD 2");
                        downloadDrive(service, file.getId(), "Smart_Safe.db", ps);
                    }
                    // Only the first matching file is used
                    break;
                }
            } else {
                ps.dispose();
                JFrame frame1 = new JFrame("InputDialog Example #2");
                frame1.setAlwaysOnTop(true);
                JOptionPane.showMessageDialog(frame1, words.getString("testo_impossibile_avviare"), words.getString("impossibile_avviare"), JOptionPane.ERROR_MESSAGE);
            }

        } catch (IOException ex) {
            System.out.println(ex.getMessage());
            Logger.getLogger(App.class.getName()).log(Level.SEVERE, null, ex);
            Choose_cloud cc = new Choose_cloud();
            cc.setLocationRelativeTo(null);
            cc.setVisible(true);
            if (utils.Utils.DRIVE_CREDENTIAL.exists()) {
                utils.Utils.DRIVE_CREDENTIAL.delete();
            }
            ps.dispose();
        }
    }

    /**
     * Applies the saved theme before building the login window, then disposes jf only after the
     * login is visible.
     */
    static void openLogin(JFrame jf) {
        if (sp.getInt("theme", 0) == 0) {
            FlatIntelliJLaf.setup();
        } else {
            FlatDarculaLaf.setup();
        }
        Login_new fm = new Login_new();
        fm.pack();
        fm.setLocationRelativeTo(null);
        fm.setResizable(false);
        fm.setVisible(true);
        jf.dispose();
    }

    private static void openUpgrade(String os) {
        DownloadUpdate dm = new DownloadUpdate(os);
        dm.setLocationRelativeTo(null);
        dm.setVisible(true);
    }

    /**
     * Any difference in version code counts as an update, whichever side is higher. Any exception
     * from the check is printed and counted as no update, so start-up continues.
     */
    private static boolean checkUpdateAvailable() {
        boolean update = false;
        try {
            Check_update.check();
            if (!Check_update.versionCode.equals(utils.Utils.version_code)) {
                update = true;
                System.out.println("App_version_server" + Check_update.versionCode);
                System.out.println("Ver_installed" + utils.Utils.ver_installed);
            }
        } catch (Exception ex) {
            System.out.println("checkUpdateAvailable" + ex.getMessage());
        }

        return update;
    }
}
