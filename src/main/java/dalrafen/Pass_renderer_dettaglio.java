/*
 * Draws each Pass_dettaglio of a JList on one panel that is reused for every row: campo on top,
 * dato_campo below, an expiry line for date fields, an icon on the east side and three strength
 * bars along the bottom. Because the same components serve every row, getListCellRendererComponent
 * resets text, icons, colours, visibility and the expiry row on each call, or a row would keep the
 * previous row's state. tipo_campo picks the branch: 8 and 9 compute days to expiry, 3 masks the
 * value and fills the bars, and 6 gets a web icon.
 */
package dalrafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class Pass_renderer_dettaglio extends JPanel implements ListCellRenderer<Pass_dettaglio> {

    /**
     * Read on every render, so a change to show_password shows on the next repaint.
     */
    private final Preferences sp;
    /**
     * Supplies the expired, days_ago, epires_in, days keys used for the expiry text.
     */
    private final ResourceBundle words;
    /**
     * Added to panelText only for types 8 and 9 and removed for all others, so the text column has
     * three rows or two.
     */
    private final JLabel lblExpire = new JLabel();
    private final JLabel lblCampo = new JLabel();
    private final JLabel lblDatoCampo = new JLabel();
    private final JPanel panelText;
    private final JPanel panelIcon;
    private final JPanel panelPB;
    /**
     * The three bars are handed to PasswordStrengthStatus.checkPassword together with lblStrenght.
     */
    private final JProgressBar pb1 = new JProgressBar();
    private final JProgressBar pb2 = new JProgressBar();
    private final JProgressBar pb3 = new JProgressBar();
    public JLabel lbIcon = new JLabel();
    public JLabel lblStrenght = new JLabel();

    public Pass_renderer_dettaglio() {
        setLayout(new BorderLayout(10, 10));
        sp = Preferences.userNodeForPackage(MainFrame.class);
        words = ResourceBundle.getBundle("words");
        // Zero rows with one column lets the grid grow or shrink as lblExpire is added or removed.
        panelText = new JPanel(new GridLayout(0, 1));
        GridLayout layout = new GridLayout(0, 3);
        layout.setHgap(7);
        panelPB = new JPanel(layout);
        lblCampo.setFont(new Font("SansSerif", Font.PLAIN, 14));
        lblDatoCampo.setFont(new Font("SansSerif", Font.PLAIN, 18));
        lblStrenght.setFont(new Font("SansSerif", Font.BOLD, 14));
        lblExpire.setFont(new Font("SansSerif", Font.BOLD, 14));
        // The same grey-blue is set again for expiries that are still in the future, and red for
        // past ones.
        lblExpire.setForeground(Color.decode("#607D8B"));
        panelText.setBorder(new EmptyBorder(5, 10, 5, 0));
        panelPB.setBorder(new EmptyBorder(0, 10, 5, 10));
        panelText.add(lblCampo);
        panelText.add(lblDatoCampo);
        panelText.add(lblExpire);
        panelIcon = new JPanel();
        panelIcon.setBorder(new EmptyBorder(0, 10, 0, 0));
        panelIcon.add(lbIcon);
        panelPB.add(pb1);
        panelPB.add(pb2);
        panelPB.add(pb3);
        add(panelText, BorderLayout.WEST);
        add(panelIcon, BorderLayout.EAST);
        add(panelPB, BorderLayout.SOUTH);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Pass_dettaglio> list, Pass_dettaglio items, int index, boolean isSelected, boolean cellHasFocus) {
        lblCampo.setText(items.getField());

        /*verifica la scadenza per i campi di tipo data (8) e data di scadenza mese/anno (9)
         mostro nella label di scadenza i giorni mancanti e imposto
         a rosso nel caso sia già scaduto
         */
        switch (items.getField_type()) {
            case 8: {
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat postFormater = DateFormat.getDateInstance();
                try {
                    Date nDate = curFormater.parse(items.getField_data());
                    // The date goes in the value label; the name label keeps the field name set
                    // above. If parsing fails the exception is swallowed.
                    lblDatoCampo.setText(postFormater.format(nDate));
                } catch (ParseException e) {
                }
                // Midnight of the date minus midnight of today, in whole days: a date two days
                // ahead gives 2, one day back gives -1 and the "days_ago" text.
                int giorniMancantiAllaScadenza8 = days(items.getField_data(), curFormater);
                // Zero means the date is today, or that it failed to parse.
                if (giorniMancantiAllaScadenza8 == 0) {
                    lblExpire.setText(words.getString("expired"));
                    lblExpire.setForeground(Color.RED);
                } else if (giorniMancantiAllaScadenza8 < 0) {
                    lblExpire.setText(words.getString("expired") + " " + Math.abs(giorniMancantiAllaScadenza8) + " " + words.getString("days_ago"));
                    lblExpire.setForeground(Color.RED);
                } else {
                    lblExpire.setText(words.getString("epires_in") + " " + giorniMancantiAllaScadenza8 + " " + words.getString("days"));
                    lblExpire.setForeground(Color.decode("#607D8B"));
                }
                // Adding a component that is already in this container moves it to the end, so the
                // expiry label stays the last row; validate re-lays out the grid because the row
                // count may have changed.
                panelText.add(lblExpire);
                panelText.validate();
                panelText.repaint();
                break;
            }
            // calculateDays needs dato_campo as a two-digit month, one separator character and a
            // four-digit year.
            case 9:
                int days = calculateDays(items.getField_data());
                // Integer division in calculateDays truncates toward zero, so the count turns
                // negative only once a full day has passed after the end of the month.
                if (days < 0) {
                    lblExpire.setText(words.getString("expired").toUpperCase());
                    lblExpire.setForeground(Color.RED);
                } else {
                    lblExpire.setText(words.getString("epires_in") + " " + days + " " + words.getString("days"));
                    lblExpire.setForeground(Color.decode("#607D8B"));
                }
                panelText.add(lblExpire);
                panelText.validate();
                panelText.repaint();
                break;
            default:
                // Removing a label that is not a child does nothing, so this is harmless when the
                // previous row was also not a date.
                panelText.remove(lblExpire);
                panelText.validate();
                panelText.repaint();
        }

        if (items.getField_type() != 3) {
            /*converto il campo data che nel database è del tipo yyyy-MM-dd e lo visualizzo nel formato locale
             */
            if (items.getField_type() == 8) {
                // Parsed a second time because this branch sets the value label again; on failure
                // the raw stored text is shown instead of leaving the label unchanged.
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat postFormater = DateFormat.getDateInstance();
                try {
                    Date nDate = curFormater.parse(items.getField_data());
                    lblDatoCampo.setText(postFormater.format(nDate));
                } catch (ParseException e) {
                    lblDatoCampo.setText(items.getField_data());
                }
            } else {
                lblDatoCampo.setText(items.getField_data());
            }

            // Only type 3 rows show the strength bars.
            panelPB.setVisible(false);

        } else {
            panelPB.setVisible(true);

            //imposto in un JLabel lo stato della password
            PasswordStrengthStatus.checkPassword(items.getField_data(), lblStrenght, pb1, pb2, pb3);

            //se la preferenza show_password è falsa nascondo la password
            if (!sp.getBoolean("show_password", false)) {

                // A null value throws here; an empty one gives no dot.
                int len = items.getField_data().length();
                StringBuilder sb = new StringBuilder();

                //cicla per la lunghezza della password data
                for (int i = 0; i < len; i++) {
                    //aggiunge un pallino alla stringa mostrata al posto della password
                    sb.append('\u25cf');
                }
                // Each character becomes one U+25CF dot, so a 6-character value shows 6 dots and
                // hides only its length.
                lblDatoCampo.setText(sb.toString());
            } else {
                lblDatoCampo.setText(items.getField_data());
            }

        }

        // The labels must be opaque, or the backgrounds set below would not be painted.
        lblCampo.setOpaque(true);
        lblDatoCampo.setOpaque(true);
        lbIcon.setOpaque(true);
        lblStrenght.setOpaque(true);

        // Every branch sets or clears the icon, so an icon from the previous row never remains.
        switch (items.getField_type()) {
            case 3:
                if (!sp.getBoolean("show_password", false)) {
                    lbIcon.setIcon(new ImageIcon(getClass().getResource("/ic_pass_no.png")));
                } else {
                    lbIcon.setIcon(null);
                }
                break;
            case 6:
                lbIcon.setIcon(new ImageIcon(getClass().getResource("/ic_web.png")));
                break;
            default:
                lbIcon.setIcon(null);
        }

        if (isSelected) {
            lblCampo.setBackground(Color.GRAY);
            lblDatoCampo.setBackground(Color.GRAY);
            lbIcon.setBackground(Color.GRAY);
            lblStrenght.setBackground(Color.GRAY);
            // lblExpire keeps the red or grey-blue foreground chosen in the first switch; only its
            // background follows selection.
            lblExpire.setBackground(Color.GRAY);
            lblCampo.setForeground(Color.WHITE);
            lblDatoCampo.setForeground(Color.WHITE);
            lblStrenght.setForeground(Color.WHITE);
            setBackground(Color.GRAY);
            panelText.setBackground(Color.GRAY);
            panelIcon.setBackground(Color.GRAY);
            panelPB.setBackground(Color.GRAY);

            // Tests the list's first selected value rather than items; with one selected row they
            // are the same entry.
            if (list.getSelectedValue().getField_type() == 3) {
                if (!sp.getBoolean("show_password", false)) {
                    lbIcon.setIcon(new ImageIcon(getClass().getResource("/ic_pass.png")));
                } else {
                    lbIcon.setIcon(null);
                }
                // A selected password row always shows the plain value, whatever show_password
                // says.
                lblDatoCampo.setText(items.getField_data());
            }

        } else {
            lblCampo.setBackground(list.getBackground());
            lblDatoCampo.setBackground(list.getBackground());
            lbIcon.setBackground(list.getBackground());
            lblStrenght.setBackground(list.getBackground());
            lblExpire.setBackground(list.getBackground());
            // A null foreground makes the label use its parent's foreground again after a selected
            // row set white.
            lblCampo.setForeground(null);
            lblDatoCampo.setForeground(null);
            lblStrenght.setForeground(null);
            setBackground(list.getBackground());
            panelText.setBackground(list.getBackground());
            panelIcon.setBackground(list.getBackground());
            panelPB.setBackground(list.getBackground());

        }
        return this;
    }

    /**
     * Maps the stored choice 0, 1, 2 or 3 to 10, 15, 30 or 60 days; a missing key reads as 1, so
     * 15, and any other stored number gives 0.
     */
    private int giorniAvvisoPrimaDellaScadenza() {
        int giorniAvvisoPrimaDellaScadenza = 0;
        switch (sp.getInt("pref_days_number_to_expire", 1)) {
            case 0:
                giorniAvvisoPrimaDellaScadenza = 10;
                break;
            case 1:
                giorniAvvisoPrimaDellaScadenza = 15;
                break;
            case 2:
                giorniAvvisoPrimaDellaScadenza = 30;
                break;
            case 3:
                giorniAvvisoPrimaDellaScadenza = 60;
                break;
            default:
                break;
        }
        return giorniAvvisoPrimaDellaScadenza;
    }

    private int days(String dateCreated, SimpleDateFormat curFormater) {

        int diffInDays = 0;
        // Formatting today and parsing it back drops the time of day, so both values are midnights
        // of the default time zone.
        String today = curFormater.format(new Date());
        try {
            Date dateToday = curFormater.parse(today);
            Date startDate = curFormater.parse(dateCreated);
            long difference_in_days = (startDate.getTime() - dateToday.getTime());
            // Both are midnights, so rounding counts a daylight-saving day of 23 or 25 hours as 1.
            diffInDays = (int) Math.round((double) difference_in_days / (1000 * 60 * 60 * 24));

        } catch (ParseException exp) {
        }

        // Stays 0 when either string fails to parse.
        return diffInDays;
    }

    //metodo che calcola i giorni mancanti alla fine del mese di scadenza
    private int calculateDays(String dateExp) {

        //primi due caratteri della stringa del campo data di scadenza
        String montNumber = dateExp.substring(0, 2);

        // Starts from now, so c keeps the current time of day once the date fields are changed.
        Calendar c = Calendar.getInstance();
        // The first day first, so that today's day of the month (say the 31st) can't roll a
        // shorter month into the next one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // substring and parseInt throw out of the renderer if the text is shorter than 7
        // characters or not numeric.
        c.set(Calendar.YEAR, Integer.parseInt(dateExp.substring(3, 7)));
        c.set(Calendar.MONTH, Integer.parseInt(montNumber) - 1);
        // getActualMaximum accounts for month length and leap years: month 02 in a leap year gives
        // day 29.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        Calendar cToday = Calendar.getInstance();

        // Both calendars carry the current clock time and c was read first, so a month end exactly
        // 10 days away is a few milliseconds short of 10 days.
        long daysBetween = (c.getTimeInMillis() - cToday.getTimeInMillis());

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int; the division truncates, so
        // the example above returns 9.
        return (int) (daysBetween / (1000 * 60 * 60 * 24));
    }

}
