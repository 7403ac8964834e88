/*
 * Small window with a label and a progress bar shown while the database syncs at start. The bar is
 * public and static so sync code can move it without a reference to the window, and setTextSync
 * replaces the label text.
 */
package dalrafen;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * Small window shown while the database is synchronized at start.
 */
public class Progress_start extends JFrame {

    /**
     * A single bar shared by every instance; a Swing component has one parent, so a second window
     * would take it from the first.
     */
    public static JProgressBar progSync = new JProgressBar();
    private final JLabel lblSync = new JLabel();

    public Progress_start() {
        String sync = ResourceBundle.getBundle("words").getString("sync");
        setTitle(sync);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        lblSync.setText(sync);
        lblSync.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(lblSync, BorderLayout.NORTH);
        add(progSync, BorderLayout.SOUTH);
        setSize(350, 100);
    }

    public void setTextSync(String text) {
        lblSync.setText(text);
    }
}
