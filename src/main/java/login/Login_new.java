/*
 * Asks for the password, opens the database with it through openDatabase and, on success, shows
 * MainFrame with that connection and closes itself. An empty password or any failure to open shows
 * a message and leaves the window open for another try. openDatabase is static, so the tests call
 * it directly to create or check a database.
 */
package login;

import dalrafen.MainFrame;

import java.awt.FlowLayout;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import utils.Utils;

/**
 * Login window: the password is the key of the encrypted database, which opens the main window.
 */
public class Login_new extends JFrame {

    private final ResourceBundle words = ResourceBundle.getBundle("words");
    final JPasswordField txtPassword = new JPasswordField(20);
    final JButton btnLogin = new JButton(words.getString("login"));

    public Login_new() {
        setTitle(words.getString("login"));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        add(new JLabel(words.getString("password")));
        add(txtPassword);
        add(btnLogin);
        btnLogin.addActionListener(e -> login());
        // Pressing Enter in the password field runs login.
        getRootPane().setDefaultButton(btnLogin);
    }

    private void login() {
        String password = new String(txtPassword.getPassword());
        // An empty password stops here, before any file is opened.
        if (password.isEmpty()) {
            JOptionPane.showMessageDialog(this, words.getString("password_empty"), words.getString("errore"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        Connection connection;
        try {
            connection = openDatabase(password);
        } catch (SQLException | IOException ex) {
            JOptionPane.showMessageDialog(this, words.getString("wrong_password"), words.getString("errore"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        MainFrame mf = new MainFrame(connection);
        mf.setLocationRelativeTo(null);
        mf.setVisible(true);
        dispose();
    }

    /**
     * Opens the database with the password as its SQLCipher key, creating an empty one when none
     * exists, and runs the schema; a wrong key makes the driver refuse the file.
     */
    public static Connection openDatabase(String password) throws SQLException, IOException {
        // Creates the data folder so the driver can create the file on a first login; an existing
        // folder is left as it is.
        Utils.ENCRYPTED_DB.getParentFile().mkdirs();
        Properties properties = new Properties();
        // Every later open must use the same cipher settings and key the file was created with, or
        // the driver refuses it.
        properties.setProperty("cipher", "sqlcipher");
        properties.setProperty("legacy", "4");
        properties.setProperty("key", password);
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + Utils.ENCRYPTED_DB.getAbsolutePath(), properties);
        try (InputStream in = Login_new.class.getResourceAsStream("/schema.sql"); Statement st = connection.createStatement()) {
            // The script is split on semicolons and blank pieces, such as the text after the last
            // one, are skipped; it runs on every open, so a statement failing on an existing
            // database makes each login fail.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        } catch (SQLException | IOException ex) {
            // Closed here because the caller never gets the connection when the schema fails.
            connection.close();
            throw ex;
        }
        return connection;
    }
}
