/*
 * Each test starts from a clean data folder, shows a Login_new window on the event thread and
 * types passwords through logIn. Messages are read and closed with Gui.closeMessage, and the main
 * window is awaited with Gui.waitFor.
 */
package dalrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import login.Login_new;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import utils.Utils;

class LoginTest {

    final ResourceBundle words = ResourceBundle.getBundle("words");
    Login_new login;

    @BeforeEach
    void showLogin() throws Exception {
        Gui.reset();
        SwingUtilities.invokeAndWait(() -> {
            login = new Login_new();
            login.pack();
            login.setVisible(true);
        });
    }

    void logIn(String password) throws Exception {
        // The text is set on the event thread.
        SwingUtilities.invokeAndWait(() -> Gui.find(login.getContentPane(), JPasswordField.class).setText(password));
        // invokeLater, not invokeAndWait: a failed login shows a modal message that blocks its
        // event until closed, and the test thread must be free to close it.
        SwingUtilities.invokeLater(Gui.find(login.getContentPane(), JButton.class)::doClick);
    }

    @Test
    void emptyAndWrongPasswordsStayThenTheRightOneOpensTheMainWindow() throws Exception {
        // Creates the database with the key "right", so "wrong" fails when opening it.
        Login_new.openDatabase("right").close();
        logIn("");
        assertEquals(words.getString("password_empty"), Gui.closeMessage());
        logIn("wrong");
        assertEquals(words.getString("wrong_password"), Gui.closeMessage());
        assertTrue(login.isShowing());
        assertEquals(0, Gui.count(MainFrame.class));
        logIn("right");
        Gui.waitFor(MainFrame.class);
        assertFalse(login.isShowing());
    }

    @Test
    void firstLoginCreatesAnEmptyEncryptedDatabase() throws Exception {
        assertFalse(Utils.ENCRYPTED_DB.exists());
        logIn("new");
        MainFrame main = Gui.waitFor(MainFrame.class);
        // A new database has no entries, so not even a section row is listed.
        assertEquals(0, main.listAll.getModel().getSize());
        // Another key is refused, while the key the file was created with still opens it.
        assertThrows(SQLException.class, () -> Login_new.openDatabase("other"));
        Login_new.openDatabase("new").close();
    }
}
