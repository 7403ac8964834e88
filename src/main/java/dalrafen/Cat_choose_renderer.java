/*
 * Draws each category of a choice list as one left-aligned label in a padded panel, painted light
 * gray when selected and in the list's background colour otherwise. Swing calls
 * getListCellRendererComponent for each visible row, and this single panel is refilled and
 * returned every time. Each call must therefore reset the text and all backgrounds.
 */
package dalrafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class Cat_choose_renderer extends JPanel implements ListCellRenderer<Cat_choose> {

    private final ResourceBundle words;
    private final JLabel lbCategoria = new JLabel();
    private final JPanel panelCat;

    public Cat_choose_renderer() {

        words = ResourceBundle.getBundle("words");
        setLayout(new BorderLayout(10, 10));

        panelCat = new JPanel(new GridLayout(0, 1));
        lbCategoria.setFont(new Font("SansSerif", Font.PLAIN, 16));
        panelCat.add(lbCategoria);
        panelCat.setBorder(new EmptyBorder(5, 5, 5, 5));

        // Placed on the WEST edge, the panel keeps the label at its preferred width on the left
        // instead of stretching it across the row.
        add(panelCat, BorderLayout.WEST);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Cat_choose> list, Cat_choose cat, int index,
            boolean isSelected, boolean cellHasFocus) {

        lbCategoria.setText(cat.getCategory());
        lbCategoria.setVerticalAlignment(SwingConstants.CENTER);

        if (isSelected) {
            lbCategoria.setBackground(Color.LIGHT_GRAY);
            setBackground(Color.LIGHT_GRAY);
            panelCat.setBackground(Color.LIGHT_GRAY);
        } else {
            lbCategoria.setBackground(list.getBackground());
            setBackground(list.getBackground());
            panelCat.setBackground(list.getBackground());
        }

        return this;
    }
}
