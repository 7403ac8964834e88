/*
 * Shows the entries of the open database in three tabs and, beside them, the fields of the chosen
 * entry with a category chooser. The tabs list all entries under letter sections, the categories
 * beside the entries of the chosen one, and the password values shared by several entries.
 * Selecting an entry in either entry list calls showEntry, which loads its fields and sets the
 * chooser. Picking another category calls moveEntry, which updates the row, stores a sync date and
 * calls reload to query every list again. The fields current and showing carry state between these
 * methods.
 */
package dalrafen;

import clouds.Date_sync;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * The main window: all entries, the categories, the reused passwords, and the fields and category
 * of the chosen entry, read from the open database.
 */
public class MainFrame extends JFrame {

    /**
     * Base query shared by allEntries and showCategory; the LEFT JOIN keeps entries without a
     * category, whose category reads null and whose id_categoria reads 0 through getInt.
     */
    private static final String ENTRIES = "SELECT e.id_password, e.password_name, e.iconNameString, e.icona_blob, e.password_Color, e.id_categoria, c.category"
            + " FROM entries e LEFT JOIN categories c ON c.id_categoria = e.id_categoria";

    /**
     * Every query of the frame runs on this connection, which the frame itself never closes.
     */
    private final Connection connection;
    final JList<Pass_tutte> listAll = new JList<>();
    final JList<Cat> listCategories = new JList<>();
    final JList<Pass_tutte> listCategory = new JList<>();
    final JList<Pass_dettaglio> listFields = new JList<>();
    final JList<Pass_same> listSame = new JList<>();
    final JComboBox<Cat_choose> comboCategory = new JComboBox<>();
    /**
     * Last entry passed to showEntry that is not a section row; null until the first selection,
     * re-shown by reload and moved by moveEntry.
     */
    private Pass_tutte current;
    /**
     * True while the chooser is set to the chosen entry's category, which is no move.
     */
    private boolean showing;

    /**
     * The listeners are attached before reload fills the lists, so filling the chooser may fire
     * its action listener, which showing then silences.
     */
    public MainFrame(Connection connection) {
        this.connection = connection;
        ResourceBundle words = ResourceBundle.getBundle("words");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        listAll.setCellRenderer(new Pass_renderer_section());
        listCategories.setCellRenderer(new Cat_renderer());
        listCategory.setCellRenderer(new Pass_renderer_section_categories());
        listFields.setCellRenderer(new Pass_renderer_dettaglio());
        listFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listSame.setCellRenderer(new Pass_renderer_same());
        comboCategory.setRenderer(new Cat_choose_renderer());

        // Selection events also come when a list is refilled or cleared; showEntry ignores the
        // null and section rows they may carry.
        listAll.addListSelectionListener(e -> showEntry(listAll.getSelectedValue()));
        listCategory.addListSelectionListener(e -> showEntry(listCategory.getSelectedValue()));
        listCategories.addListSelectionListener(e -> showCategory(listCategories.getSelectedValue()));
        // Fires for programmatic selections too, from showEntry and reload, not only for the
        // user's choice.
        comboCategory.addActionListener(e -> moveEntry((Cat_choose) comboCategory.getSelectedItem()));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(words.getString("all"), new JScrollPane(listAll));
        tabs.addTab(words.getString("categories"), new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(listCategories), new JScrollPane(listCategory)));
        tabs.addTab(words.getString("same_passwords"), new JScrollPane(listSame));
        JPanel panelEntry = new JPanel(new BorderLayout(10, 10));
        panelEntry.add(comboCategory, BorderLayout.NORTH);
        panelEntry.add(new JScrollPane(listFields), BorderLayout.CENTER);
        setLayout(new GridLayout(1, 2, 10, 10));
        add(tabs);
        add(panelEntry);
        setSize(1000, 650);
        reload();
    }

    /**
     * Reads the current row of an ENTRIES query; a null icon blob gives no icon.
     */
    private Pass_tutte entry(ResultSet rs) throws SQLException {
        byte[] icon = rs.getBytes("icona_blob");
        return new Pass_tutte(false, null, rs.getInt("id_password"), rs.getString("password_name"), rs.getString("iconNameString"),
                icon == null ? null : new ImageIcon(icon), rs.getInt("password_Color"), rs.getInt("id_categoria"), rs.getString("category"));
    }

    /**
     * All entries by name, with a section row before each new first letter.
     */
    private List<Pass_tutte> allEntries() throws SQLException {
        List<Pass_tutte> list = new ArrayList<>();
        String section = null;
        try (PreparedStatement ps = connection.prepareStatement(ENTRIES + " ORDER BY e.password_name COLLATE NOCASE"); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Pass_tutte entry = entry(rs);
                // Sections go by the upper-cased first character; since the order ignores case,
                // "apple", "Avocado", "bank" give rows A, apple, Avocado, B, bank.
                String first = entry.getPasswordName().substring(0, 1).toUpperCase();
                if (!first.equals(section)) {
                    section = first;
                    list.add(new Pass_tutte(true, first, 0, null, null, null, 0, 0, null));
                }
                list.add(entry);
            }
        }
        return list;
    }

    private List<Cat> categories() throws SQLException {
        List<Cat> list = new ArrayList<>();
        // COUNT of the entry column skips the nulls of the LEFT JOIN, so a category with no
        // entries counts 0; entries without a category count in no row.
        try (PreparedStatement ps = connection.prepareStatement("SELECT c.id_categoria, c.category, COUNT(e.id_password) FROM categories c"
                + " LEFT JOIN entries e ON e.id_categoria = c.id_categoria GROUP BY c.id_categoria, c.category ORDER BY c.category COLLATE NOCASE");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                list.add(new Cat(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
        }
        return list;
    }

    /**
     * Each password field whose value stands in more than one entry, with its entry's name.
     */
    private List<Pass_same> samePasswords() throws SQLException {
        List<Pass_same> list = new ArrayList<>();
        // A value counts only if it stands in fields of type 3 of two or more distinct entries:
        // value x in entries A and B gives two rows, value y twice in A alone gives none; ordering
        // by value keeps equal values together.
        try (PreparedStatement ps = connection.prepareStatement("SELECT e.password_name, f.campo, f.dato_campo FROM fields f"
                + " JOIN entries e ON e.id_password = f.id_password WHERE f.tipo_campo = 3 AND f.dato_campo IN"
                + " (SELECT dato_campo FROM fields WHERE tipo_campo = 3 GROUP BY dato_campo HAVING COUNT(DISTINCT id_password) > 1)"
                + " ORDER BY f.dato_campo, e.password_name COLLATE NOCASE");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                list.add(new Pass_same(rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        }
        return list;
    }

    private void reload() {
        try {
            listAll.setListData(allEntries().toArray(new Pass_tutte[0]));
            List<Cat> categories = categories();
            listCategories.setListData(categories.toArray(new Cat[0]));
            listSame.setListData(samePasswords().toArray(new Pass_same[0]));
            // The chooser is emptied and refilled inside showing, so these selection changes move
            // nothing.
            showing = true;
            comboCategory.removeAllItems();
            // Item 0 has id 0 and means no category; the other items follow the category list
            // order.
            comboCategory.addItem(new Cat_choose(0, ResourceBundle.getBundle("words").getString("without_category")));
            for (Cat cat : categories) {
                comboCategory.addItem(new Cat_choose(cat.id_categoria, cat.getCategory()));
            }
            showing = false;
            // Re-selects the chooser for the current entry after the refill; with no current entry
            // this returns at once.
            showEntry(current);
        } catch (SQLException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A header row carrying the category's name, then its entries.
     */
    private void showCategory(Cat cat) {
        List<Pass_tutte> list = new ArrayList<>();
        if (cat != null) {
            // Header row carries the category's id and name; a cleared selection (null) leaves the
            // list empty.
            list.add(new Pass_tutte(true, null, 0, null, null, null, 0, cat.id_categoria, cat.getCategory()));
            try (PreparedStatement ps = connection.prepareStatement(ENTRIES + " WHERE e.id_categoria = ? ORDER BY e.password_name COLLATE NOCASE")) {
                ps.setInt(1, cat.id_categoria);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        list.add(entry(rs));
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        listCategory.setListData(list.toArray(new Pass_tutte[0]));
    }

    /**
     * Shows the fields of the entry in order and sets the chooser to its category, the first item
     * (without category) when it has none; section rows are no entry.
     */
    private void showEntry(Pass_tutte entry) {
        // A section row or a cleared selection keeps the previous entry and its fields on screen.
        if (entry == null || entry.isSection) {
            return;
        }
        current = entry;
        List<Pass_dettaglio> list = new ArrayList<>();
        // SQLite's rowid keeps the fields in the order they were inserted.
        try (PreparedStatement ps = connection.prepareStatement("SELECT campo, tipo_campo, dato_campo FROM fields WHERE id_password = ? ORDER BY rowid")) {
            ps.setInt(1, entry.getId_password());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(new Pass_dettaglio(entry.getPassword_Color(), rs.getInt("tipo_campo"), rs.getString("campo"), rs.getString("dato_campo")));
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        listFields.setListData(list.toArray(new Pass_dettaglio[0]));
        showing = true;
        // Index 0 is set first so an entry whose category is 0 or not in the chooser shows without
        // category.
        comboCategory.setSelectedIndex(0);
        // The loop starts at 1 to skip item 0 and does not stop at a match, so a later equal id
        // would win.
        for (int i = 1; i < comboCategory.getItemCount(); i++) {
            if (comboCategory.getItemAt(i).id_categoria == entry.getId_categoria()) {
                comboCategory.setSelectedIndex(i);
            }
        }
        showing = false;
    }

    /**
     * Moves the chosen entry to the category (id 0: none), stores the sync date so that the next start uploads
     * the changed database, and reloads the lists.
     */
    private void moveEntry(Cat_choose cat) {
        // Nothing is written for a programmatic change, no chosen entry, no item, or the entry's
        // own category: an entry in category 5 set to 5 stays untouched.
        if (showing || current == null || cat == null || cat.id_categoria == current.getId_categoria()) {
            return;
        }
        try (PreparedStatement ps = connection.prepareStatement("UPDATE entries SET id_categoria = ? WHERE id_password = ?")) {
            // Id 0 is stored as SQL NULL, which the LEFT JOIN of ENTRIES reads back as 0.
            ps.setObject(1, cat.id_categoria == 0 ? null : cat.id_categoria);
            ps.setInt(2, current.getId_password());
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            // Returning here keeps the sync date and the lists unchanged when the update fails.
            return;
        }
        Date_sync.storeDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(new Date()));
        // current is the object built before the update, so its category is set first; otherwise
        // showEntry(current) inside reload would select the old category again.
        current.setId_categoria(cat.id_categoria);
        reload();
    }
}
