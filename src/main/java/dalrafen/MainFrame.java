package dalrafen;

import java.sql.Connection;

import javax.swing.JFrame;

/**
 * The main window.
 */
public class MainFrame extends JFrame {

    public MainFrame(Connection connection) {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
