package dalrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clouds.Date_sync;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import login.Login_new;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainFrameTest {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    final ResourceBundle words = ResourceBundle.getBundle("words");
    Connection connection;
    MainFrame frame;

    @BeforeEach
    void openDatabase() throws Exception {
        Gui.reset();
        connection = Login_new.openDatabase("pw");
        try (Statement st = connection.createStatement()) {
            st.executeUpdate("INSERT INTO categories VALUES (1, 'Work'), (2, 'Home')");
            st.executeUpdate("INSERT INTO entries VALUES (1, 'Amazon', 'ic_web', NULL, -1, 2), (2, 'apple', 'ic_pass', NULL, -1, 1),"
                    + " (3, 'Bank', 'ic_pass', NULL, -1, NULL), (4, 'Mail', 'ic_web', NULL, -1, 1)");
            st.executeUpdate("INSERT INTO fields VALUES (1, 'User', 1, 'me'), (1, 'Password', 3, 'Secret1!x'), (1, 'Site', 6, 'https://example.org'),"
                    + " (1, 'Changed', 8, '2020-05-01'), (1, 'Renew', 8, '2099-01-01'), (1, 'Today', 8, '" + TODAY + "'),"
                    + " (1, 'Card', 9, '01/2020'), (1, 'Card 2', 9, '12/2099'),"
                    + " (2, 'Password', 3, 'abc'), (3, 'Password', 3, 'Secret1!x'), (4, 'Password', 3, 'abcdefgh1')");
        }
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame(connection));
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        connection.close();
    }

    static <T> List<T> items(ListModel<T> model) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    static List<String> rows(JList<Pass_tutte> list) {
        List<String> rows = new ArrayList<>();
        for (Pass_tutte p : items(list.getModel())) {
            rows.add(p.isSection ? "[" + (p.firstCharTitle != null ? p.firstCharTitle : p.getCategory()) + "]" : p.getPasswordName());
        }
        return rows;
    }

    List<String> categories() {
        List<String> rows = new ArrayList<>();
        for (Cat c : items(frame.listCategories.getModel())) {
            rows.add(c.getCategory() + " " + c.getNumber());
        }
        return rows;
    }

    void choose(JList<?> list, int index) throws Exception {
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(index));
    }

    /**
     * The label texts of the fields list's row as its renderer draws it.
     */
    List<String> fieldRow(int index) throws Exception {
        List<List<String>> texts = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JList<Pass_dettaglio> list = frame.listFields;
            Component row = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, list.isSelectedIndex(index), false);
            texts.add(Gui.texts(row));
        });
        return texts.get(0);
    }

    @Test
    void allEntriesStandUnderTheirLetterSections() {
        assertEquals(List.of("[A]", "Amazon", "apple", "[B]", "Bank", "[M]", "Mail"), rows(frame.listAll));
    }

    @Test
    void categoriesCountTheirEntriesAndShowHeaderThenEntries() throws Exception {
        assertEquals(List.of("Home 1", "Work 2"), categories());
        choose(frame.listCategories, 1);
        assertEquals(List.of("[Work]", "apple", "Mail"), rows(frame.listCategory));
    }

    @Test
    void chosenEntryShowsItsFieldsInOrderAndItsCategory() throws Exception {
        choose(frame.listAll, 1);
        List<String> fields = new ArrayList<>();
        items(frame.listFields.getModel()).forEach(f -> fields.add(f.getField()));
        assertEquals(List.of("User", "Password", "Site", "Changed", "Renew", "Today", "Card", "Card 2"), fields);
        assertEquals("Home", ((Cat_choose) frame.comboCategory.getSelectedItem()).getCategory());
        // A section row is no entry: the fields stay.
        choose(frame.listAll, 3);
        assertEquals(8, frame.listFields.getModel().getSize());
        choose(frame.listAll, 4);
        assertEquals(words.getString("without_category"), ((Cat_choose) frame.comboCategory.getSelectedItem()).getCategory());
    }

    @Test
    void passwordsInMoreThanOneEntryAreListedWithTheirEntries() {
        List<String> same = new ArrayList<>();
        items(frame.listSame.getModel()).forEach(s -> same.add(s.getFormName() + " " + s.getFieldData()));
        assertEquals(List.of("Amazon Secret1!x", "Bank Secret1!x"), same);
    }

    @Test
    void movingAnEntryChangesTheCountsAndStoresTheSyncDate() throws Exception {
        choose(frame.listAll, 1);
        assertNull(Date_sync.getDate());
        SwingUtilities.invokeAndWait(() -> frame.comboCategory.setSelectedIndex(2));
        assertEquals(List.of("Home 0", "Work 3"), categories());
        Date stored = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(Date_sync.getDate());
        assertTrue(Math.abs(stored.getTime() - System.currentTimeMillis()) < 60_000);
        SwingUtilities.invokeAndWait(() -> frame.comboCategory.setSelectedIndex(0));
        assertEquals(List.of("Home 0", "Work 2"), categories());
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT id_categoria FROM entries WHERE id_password = 1")) {
            rs.next();
            assertNull(rs.getObject(1));
        }
    }

    @Test
    void datesShowTheirExpiry() throws Exception {
        choose(frame.listAll, 1);
        String changed = DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd").parse("2020-05-01"));
        List<String> past = fieldRow(3);
        assertEquals("Changed", past.get(0));
        assertEquals(changed, past.get(1));
        assertTrue(past.get(2).matches(words.getString("expired") + " \\d+ " + words.getString("days_ago")), past.get(2));
        assertTrue(fieldRow(4).get(2).matches(words.getString("epires_in") + " \\d+ " + words.getString("days")));
        assertEquals(words.getString("expired"), fieldRow(5).get(2));
        assertEquals(words.getString("expired").toUpperCase(), fieldRow(6).get(2));
        assertTrue(fieldRow(7).get(2).startsWith(words.getString("epires_in")));
    }

    @Test
    void passwordsAreMaskedUnlessTheirRowIsSelected() throws Exception {
        choose(frame.listAll, 1);
        String masked = fieldRow(1).get(1);
        assertTrue(masked.matches("\u25cf+"), masked);
        assertFalse(fieldRow(2).contains(masked));
        choose(frame.listFields, 1);
        assertEquals("Secret1!x", fieldRow(1).get(1));
    }

    /**
     * The icons of the visible labels in a renderer's row.
     */
    static List<Icon> icons(Component row) {
        List<Icon> icons = new ArrayList<>();
        if (row instanceof JLabel && row.isVisible() && ((JLabel) row).getIcon() != null) {
            icons.add(((JLabel) row).getIcon());
        }
        if (row instanceof Container) {
            for (Component child : ((Container) row).getComponents()) {
                icons.addAll(icons(child));
            }
        }
        return icons;
    }

    @Test
    void entriesWithNoIconOrAMissingOneShowNoIconOfTheRowBefore() throws Exception {
        Pass_tutte amazon = new Pass_tutte(false, null, 1, "Amazon", "ic_web", null, -16776961, 2, "Home");
        Pass_tutte none = new Pass_tutte(false, null, 5, "Bike", null, null, -1, 2, "Home");
        Pass_tutte missing = new Pass_tutte(false, null, 6, "Car", "no_such_icon", null, -1, 2, "Home");
        for (JList<Pass_tutte> list : List.of(frame.listAll, frame.listCategory)) {
            SwingUtilities.invokeAndWait(() -> {
                ListCellRenderer<? super Pass_tutte> renderer = list.getCellRenderer();
                assertEquals(1, icons(renderer.getListCellRendererComponent(list, amazon, 0, false, false)).size());
                assertEquals(List.of(), icons(renderer.getListCellRendererComponent(list, none, 1, false, false)));
                renderer.getListCellRendererComponent(list, amazon, 0, false, false);
                assertEquals(List.of(), icons(renderer.getListCellRendererComponent(list, missing, 1, false, false)));
            });
        }
    }

    @Test
    void passwordStrengthFollowsItsRules() {
        assertEquals(0, PasswordStrengthStatus.checkPasswordWeakDrawer(""));
        assertEquals(1, PasswordStrengthStatus.checkPasswordWeakDrawer("abc"));
        assertEquals(2, PasswordStrengthStatus.checkPasswordWeakDrawer("Abcdefg1"));
        assertEquals(3, PasswordStrengthStatus.checkPasswordWeakDrawer("Abcdefg1!"));
        JLabel label = new JLabel();
        JProgressBar pb1 = new JProgressBar(), pb2 = new JProgressBar(), pb3 = new JProgressBar();
        PasswordStrengthStatus.checkPassword("abcdefgh1", label, pb1, pb2, pb3);
        assertEquals(words.getString("medium"), label.getText());
        assertEquals(List.of(100, 100, 0), List.of(pb1.getValue(), pb2.getValue(), pb3.getValue()));
    }
}
