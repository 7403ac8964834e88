package dalrafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * questa classe disegna le celle di una JList di Pass_same: nome del form,
 * valore del campo e forza della password
 */
public class Pass_renderer_same extends JPanel implements ListCellRenderer<Pass_same> {

    /**
     * Preferences node shared with MainFrame, so show_password matches the setting in the main
     * window.
     */
    private final Preferences sp = Preferences.userNodeForPackage(MainFrame.class);
    private final JLabel lblCampo = new JLabel();
    private final JLabel lblDatoCampo = new JLabel();
    private final JPanel panelText;
    private final JPanel panelPB;
    private final JProgressBar pb1 = new JProgressBar();
    private final JProgressBar pb2 = new JProgressBar();
    private final JProgressBar pb3 = new JProgressBar();
    public JLabel lbIcon = new JLabel();
    public JLabel lblStrenght = new JLabel();

    /**
     * Costruttore di classe che crea panel e label e imposta il borderlayout
     */
    public Pass_renderer_same() {
        setLayout(new BorderLayout(10, 10));
        //inizializza panel text per aggiungerci poi le label riguardanti i testi
        panelText = new JPanel(new GridLayout(0, 1));
        //griglia a 3 colonne per le progress bar con 7px di spazio orizzontale
        GridLayout layout = new GridLayout(0, 3);
        layout.setHgap(7);
        panelPB = new JPanel(layout);
        //stile label sul nome del campo
        lblCampo.setFont(new Font("SansSerif", Font.BOLD, 14));
        //stile label sul valore del campo
        lblDatoCampo.setFont(new Font("SansSerif", Font.PLAIN, 18));
        //stile label sullo stato della forza della password field
        lblStrenght.setFont(new Font("SansSerif", Font.BOLD, 14));
        //bordo del panel text: 10 a sinistra, 0 sugli altri lati
        panelText.setBorder(new EmptyBorder(0, 10, 0, 0));
        //bordo del panel delle progress bar: 5 sotto, 0 sopra e 10 sia a destra che a sinistra
        panelPB.setBorder(new EmptyBorder(0, 10, 5, 10));
        //aggiungiamo al panel text la label con nome del campo
        panelText.add(lblCampo);
        //aggiungiamo al panel text la label con il valore del campo
        panelText.add(lblDatoCampo);
        //aggiungiamo i 3 progress bar che mi dicono la forza della password field
        panelPB.add(pb1);
        panelPB.add(pb2);
        panelPB.add(pb3);
        //aggiungo il panel dei testi a sinistra
        add(panelText, BorderLayout.WEST);
        //aggiungo il panel delle progress bar in basso
        add(panelPB, BorderLayout.SOUTH);
    }

    /**
     * disegna la cella della lista per l'elemento dato
     *
     * @param list lista
     * @param items elemento da disegnare
     * @param index indice
     * @param isSelected è selezionato il campo
     * @param cellHasFocus la cella ha il focus
     *
     * @return questo pannello configurato per l'elemento
     */
    @Override
    public Component getListCellRendererComponent(JList<? extends Pass_same> list, Pass_same items, int index, boolean isSelected, boolean cellHasFocus) {

        //visualizza il nome del form
        lblCampo.setText(items.getFormName());

        //mostro le barre della forza della password
        panelPB.setVisible(true);

        //calcolo la forza della password
        PasswordStrengthStatus.checkPassword(items.getFieldData(), lblStrenght, pb1, pb2, pb3);

        //se la preferenza show_password è falsa nascondo la password
        if (!sp.getBoolean("show_password", false)) {

            // A null password throws here.
            int len = items.getFieldData().length();
            StringBuilder sb = new StringBuilder();

            //cicla per la lunghezza della password data
            for (int i = 0; i < len; i++) {
                //aggiunge un pallino alla stringa mostrata al posto della password
                sb.append('\u25cf');
            }
            lblDatoCampo.setText(sb.toString());

        } else {
            lblDatoCampo.setText(items.getFieldData());
        }

        lblCampo.setOpaque(true);
        lblDatoCampo.setOpaque(true);
        lbIcon.setOpaque(true);
        lblStrenght.setOpaque(true);

        // Set on every call because the panel is reused for each row.
        lbIcon.setIcon(new ImageIcon(getClass().getResource("/ic_pass_no.png")));

        if (isSelected) {
            lblCampo.setBackground(Color.GRAY);
            lblDatoCampo.setBackground(Color.GRAY);
            lbIcon.setBackground(Color.GRAY);
            lblStrenght.setBackground(Color.GRAY);
            lblCampo.setForeground(Color.WHITE);
            lblDatoCampo.setForeground(Color.WHITE);
            lblStrenght.setForeground(Color.WHITE);
            setBackground(Color.GRAY);
            panelText.setBackground(Color.GRAY);
            panelPB.setBackground(Color.GRAY);
            // A selected row always reveals the clear password, overriding the mask set above.
            lbIcon.setIcon(new ImageIcon(getClass().getResource("/ic_pass.png")));
            lblDatoCampo.setText(items.getFieldData());
        } else {
            lblCampo.setBackground(list.getBackground());
            lblDatoCampo.setBackground(list.getBackground());
            lbIcon.setBackground(list.getBackground());
            lblStrenght.setBackground(list.getBackground());
            // A null foreground makes the label take its parent's color again, undoing the white
            // of a selected row.
            lblCampo.setForeground(null);
            lblDatoCampo.setForeground(null);
            lblStrenght.setForeground(null);
            setBackground(list.getBackground());
            panelText.setBackground(list.getBackground());
            panelPB.setBackground(list.getBackground());
        }

        return this;
    }

}
