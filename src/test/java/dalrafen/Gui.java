/*
 * Test helpers that reset the user's data folder and preferences and wait for the windows and
 * dialogs the program opens. Waiting polls Window.getWindows for showing windows of a type every
 * 100 ms, giving up after about 30 seconds. reset closes every window before deleting files, and
 * the dialog helpers expect the dialogs that JOptionPane builds.
 */
package dalrafen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a clean user home and preferences, and waiting for the windows the program opens.
 */
class Gui {

    /**
     * Closes every window, empties the data folder under the tests' user.home and clears the
     * preferences.
     */
    static void reset() throws Exception {
        closeAll();
        Path folder = utils.Utils.ENCRYPTED_DB.getParentFile().toPath();
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                // Reverse order deletes children before their folders; the data folder and the
                // credentials folder themselves stay, but the files inside both are deleted.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).filter(f -> !f.equals(utils.Utils.DATA_STORE_DIR) && !f.equals(folder.toFile())).forEach(File::delete);
            }
        }
        // Clears the package nodes of dalrafen and clouds, the latter holding the sync date.
        clear(Preferences.userNodeForPackage(MainFrame.class));
        clear(Preferences.userNodeForPackage(clouds.Date_sync.class));
    }

    static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private static void clear(Preferences node) throws BackingStoreException {
        node.clear();
        // flush writes the cleared node to the backing store.
        node.flush();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 checks 100 ms apart; the last check after the loop lets a condition met
        // during the final sleep pass.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static <T extends Window> long count(Class<T> type) {
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && type.isInstance(w)).count();
    }

    static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        waitUntil(() -> count(type) > 0);
        // Takes the first matching window when several are showing.
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && type.isInstance(w)).map(type::cast).findFirst().get();
    }

    /**
     * Waits for a message dialog, closes it and gives its message.
     */
    static String closeMessage() throws Exception {
        // Waits for any showing dialog and relies on the dialog that JOptionPane builds holding
        // the pane as the first component of its content pane.
        JDialog dialog = waitFor(JDialog.class);
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(dialog::dispose);
        // The pane still holds the message after its dialog is disposed.
        return pane.getMessage().toString();
    }

    static Thread start(ThrowingRunnable run) {
        // Checked exceptions are wrapped so the thread's uncaught exception handler reports them;
        // callers do not join the thread.
        Thread t = new Thread(() -> {
            try {
                run.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        t.start();
        return t;
    }

    interface ThrowingRunnable {

        void run() throws Exception;
    }

    /**
     * The texts of the labels in a component, in order.
     */
    static List<String> texts(Component component) {
        List<String> texts = new ArrayList<>();
        // Depth-first: a label's text comes before the texts of its children.
        if (component instanceof JLabel && ((JLabel) component).getText() != null) {
            texts.add(((JLabel) component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }

    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            // Depth-first in component order; a subtree with a match is searched a second time to
            // return it.
            if (child instanceof Container && find((Container) child, type) != null) {
                return find((Container) child, type);
            }
        }
        return null;
    }

    static void write(File file, String text) throws IOException {
        // Creates missing parent folders before writing.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
