package dalrafen;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Window where the user chooses to sync the database with Google Drive or to use no cloud.
 */
public class Choose_cloud extends JFrame {

    final JButton btnDrive;
    final JButton btnNoCloud;

    public Choose_cloud() {
        ResourceBundle words = ResourceBundle.getBundle("words");
        setTitle(words.getString("choose_cloud"));
        // Closing this window without choosing ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Zero rows with one column stacks the label and both buttons in a single column.
        setLayout(new GridLayout(0, 1, 10, 10));
        btnDrive = new JButton(words.getString("google_drive"));
        btnNoCloud = new JButton(words.getString("no_cloud"));
        btnDrive.addActionListener(e -> {
            App.sp.putBoolean("cloud_enabled_new", true);
            dispose();
            // The sync runs off the event thread, as App.main runs it.
            new Thread(App::googleDrive).start();
        });
        btnNoCloud.addActionListener(e -> {
            // Storing sync_start false is what lets the next start skip this chooser and go
            // straight to login.
            App.sp.putBoolean("sync_start", false);
            App.openLogin(this);
        });
        add(new JLabel(words.getString("choose_cloud"), SwingConstants.CENTER));
        add(btnDrive);
        add(btnNoCloud);
        setSize(350, 200);
    }

    public static void main(String[] args) {
        Choose_cloud cc = new Choose_cloud();
        cc.setLocationRelativeTo(null);
        cc.setVisible(true);
    }
}
