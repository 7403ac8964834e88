/*
 * Downloads the installer for the given operating system from the update address into the user's
 * home folder and reports the result in the window. The constructor builds the window and starts a
 * SwingWorker, so the download begins even before the window is shown. doInBackground streams the
 * file and reports percent through setProgress, which the property listener copies to the bar;
 * done runs on the event thread and shows the saved path or the cause of the error.
 */
package utils.download;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import utils.Utils;

/**
 * Window that downloads the installer for the given operating system from the update address into
 * the user's home folder, then shows where it saved it, or the error.
 */
public class DownloadUpdate extends JFrame {

    private final JLabel lblStatus = new JLabel();
    private final JProgressBar progress = new JProgressBar(0, 100);

    public DownloadUpdate(String os) {
        ResourceBundle words = ResourceBundle.getBundle("words");
        setTitle(words.getString("update_available"));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        lblStatus.setText(words.getString("download_update"));
        lblStatus.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(lblStatus, BorderLayout.NORTH);
        add(progress, BorderLayout.SOUTH);
        setSize(450, 120);
        // The file is named after the os argument, so "linux" goes to the home folder as "linux",
        // and an existing file of that name is overwritten.
        File target = new File(System.getProperty("user.home"), os);
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                URLConnection connection = new URL(Utils.UPDATE_URL + os).openConnection();
                long length = connection.getContentLengthLong();
                // An unknown length, reported as -1, gives an indeterminate bar.
                progress.setIndeterminate(length <= 0);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (length > 0) {
                            // The product is computed in long so large files cannot overflow: 4096
                            // of 8192 bytes gives 50.
                            setProgress((int) (done * 100 / length));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                progress.setIndeterminate(false);
                try {
                    get();
                    progress.setValue(100);
                    lblStatus.setText(words.getString("update_saved") + " " + target.getAbsolutePath());
                } catch (Exception ex) {
                    lblStatus.setText(words.getString("errore") + ": " + ex.getCause().getMessage());
                }
            }
        };
        // Runs for every property change of the worker, including its state, and reads the current
        // progress each time.
        worker.addPropertyChangeListener(e -> progress.setValue(worker.getProgress()));
        worker.execute();
    }
}
