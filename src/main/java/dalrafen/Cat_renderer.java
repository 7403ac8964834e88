/*
 * Renders a category row with its name on the left and its count on the right, recolouring both
 * when the row is selected. One instance is reused for every row, so each call rewrites both
 * labels and all three backgrounds.
 */
package dalrafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class Cat_renderer extends JPanel implements ListCellRenderer<Cat> {

    private JLabel lbNumber = new JLabel();
    private JLabel lbCategoria = new JLabel();
    private JPanel panelCat;
    private JPanel panelNumber;

    public Cat_renderer() {

        setLayout(new BorderLayout(10, 10));

        panelCat = new JPanel(new GridLayout(0, 1));
        lbCategoria.setFont(new Font("SansSerif", Font.PLAIN, 16));
        panelCat.add(lbCategoria);
        panelCat.setBorder(new EmptyBorder(5, 5, 5, 5));

        panelNumber = new JPanel();
        panelNumber.setBorder(new EmptyBorder(5, 5, 5, 5));

        panelNumber.add(lbNumber);

        // BorderLayout gives the category the west edge and the count the east edge, each at its
        // preferred width, with 10-pixel gaps.
        add(panelCat, BorderLayout.WEST);
        add(panelNumber, BorderLayout.EAST);

    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Cat> list, Cat cat, int index,
            boolean isSelected, boolean cellHasFocus) {

        lbCategoria.setText(cat.getCategory());
        lbNumber.setText(cat.getNumber() + "");

        if (isSelected) {
            lbCategoria.setBackground(list.getSelectionBackground());
            lbNumber.setBackground(list.getSelectionBackground());
            // Selected rows take the list's own selection colour with white text.
            lbCategoria.setForeground(Color.WHITE);
            lbNumber.setForeground(Color.WHITE);
            setBackground(list.getSelectionBackground());
            panelCat.setBackground(list.getSelectionBackground());
            panelNumber.setBackground(list.getSelectionBackground());
        } else {
            lbCategoria.setBackground(list.getBackground());
            lbNumber.setBackground(list.getBackground());
            // A null foreground makes each label inherit its parent's colour again; without this
            // reset, white text from a selected row would carry over to the next unselected row
            // painted by this shared instance.
            lbCategoria.setForeground(null);
            lbNumber.setForeground(null);
            setBackground(list.getBackground());
            panelCat.setBackground(list.getBackground());
            panelNumber.setBackground(list.getBackground());

        }

        return this;
    }
}
