/*
 * Renders each Pass_tutte row of a JList either as a section header, showing its category
 * uppercased in blue, or as an entry with a round coloured badge, the entry name and its category.
 * One panel instance serves every row: getListCellRendererComponent rewrites labels, borders,
 * sizes and colours and returns itself, so any property one row sets and a later row does not
 * reset carries over. The badge icon comes from the row's stored ImageIcon or from a PNG resource
 * tinted white by tintColor, and EllipsePanel fills the badge with colorCircleBackgound. Row
 * backgrounds depend on selection, the section flag and the hide_module_title preference.
 */
package dalrafen;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class Pass_renderer_section_categories extends JPanel implements ListCellRenderer<Pass_tutte> {

    private final ResourceBundle words;

    private final JLabel lblIcon = new JLabel();
    private final JLabel lbSection = new JLabel();
    private final JLabel lblFormName = new JLabel();
    private final JLabel lblCategory = new JLabel();
    private final JPanel panelText;

    private final Preferences sp;

    private final JPanel panelBackground;

    private final EllipsePanel panelEllipseIcon;

    /**
     * Shared with EllipsePanel so the badge paints in the last row's colour; it is cleared for rows
     * with no icon, and rows with a stored icon keep the previous row's colour.
     */
    private Color colorCircleBackgound;

    // -----------------------------------------------------------------
    public Pass_renderer_section_categories() {
        setLayout(new BorderLayout(10, 10));
        words = ResourceBundle.getBundle("words");

        // Impostazioni iniziali >
        sp = Preferences.userNodeForPackage(MainFrame.class);

        // Text panel >
        panelText = new JPanel(new GridLayout(0, 1));
        lblFormName.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
        lblCategory.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 14));
        lblIcon.setHorizontalAlignment(SwingConstants.CENTER);

        // Aggiunta elementi >
        panelText.add(lblFormName);
        panelText.add(lblCategory);

        // Panel background -------------------------------------------
        panelBackground = new JPanel();

        // Panel icon >
        panelEllipseIcon = new EllipsePanel(16);
        // Opaque false keeps super.paintComponent from filling the whole square, so only the
        // rounded shape EllipsePanel draws is visible.
        panelEllipseIcon.setPreferredSize(new Dimension(50, 50));
        panelEllipseIcon.setOpaque(false);
        panelEllipseIcon.add(lblIcon);

        // Aggiunta elemeni >
        panelBackground.add(lbSection);
        panelBackground.add(panelEllipseIcon);
        add(panelBackground, BorderLayout.WEST);
        add(panelText, BorderLayout.CENTER);

    }

    public static BufferedImage tintColor(BufferedImage sprite, Color color) {
        // Output is always 30x30; a larger sprite is cropped and a smaller one leaves transparent
        // margins. TYPE_INT_ARGB keeps the alpha the tint depends on.
        int w = 30, h = 30;
        BufferedImage dyed = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = dyed.createGraphics();
        g.drawImage(sprite, 0, 0, null);
        // SrcAtop paints the colour only where the sprite already has alpha and keeps that alpha,
        // so every visible pixel turns the given colour and the result is a one-colour silhouette
        // of the sprite.
        g.setComposite(AlphaComposite.SrcAtop);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();

        return dyed;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Pass_tutte> list, Pass_tutte value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value.getCategory() != null) {
            lblCategory.setText(value.getCategory());
        } else {
            lblCategory.setText(words.getString("without_category"));
        }

        // A stored icon wins over a named resource icon; when both are null the icon, border and
        // badge colour are cleared, since the previous row may have set them.
        if (value.icona_blob != null) {
            lblIcon.setIcon(value.icona_blob);
            lblIcon.setPreferredSize(new Dimension(50, 50));

            // EllipsePanel keeps JPanel's default FlowLayout with its 5-pixel gap, so a top inset
            // of -5 puts the 50x50 label at y 0, filling the 50x50 badge.
            panelEllipseIcon.setBorder(new EmptyBorder(-5, 0, 0, 0));
        } else {
            if (value.iconNameString != null) {
                // With the 5-pixel layout gap this puts the 30x30 label at y 10, centring it in
                // the 50x50 badge with 10 pixels above and below, and FlowLayout centres it
                // horizontally at x 10.
                panelEllipseIcon.setBorder(new EmptyBorder(5, 0, 0, 0));

                try {
                    // getResource returns null for a missing resource; ImageIO.read then throws
                    // IllegalArgumentException, and the row is drawn with no icon.
                    BufferedImage image = ImageIO.read(getClass().getResource("/" + value.iconNameString + ".png"));
                    lblIcon.setIcon(new ImageIcon(tintColor(image, Color.WHITE)));
                } catch (IOException | IllegalArgumentException ex) {
                    lblIcon.setIcon(null);
                    Logger.getLogger(Pass_renderer_section_categories.class.getName()).log(Level.SEVERE, null, ex);
                }

                lblIcon.setPreferredSize(new Dimension(30, 30));

                // The second argument makes the int be read as ARGB, so its top byte is alpha:
                // 0x80FF0000 gives red at alpha 128, and a value whose top byte is zero paints a
                // fully transparent badge.
                colorCircleBackgound = new Color(value.getPassword_Color(), true);
                lblIcon.setBackground(colorCircleBackgound);
            } else {
                lblIcon.setIcon(null);
                panelEllipseIcon.setBorder(null);
                colorCircleBackgound = null;
                lblIcon.setBackground(null);
            }
        }

        // Section rows must carry a non-null category, since toUpperCase is called on it below.
        if (value.isSection) {
            lbSection.setBorder(new EmptyBorder(0, 10, 0, 0));
            lbSection.setHorizontalTextPosition(SwingConstants.CENTER);
            lbSection.setVisible(true);
            lbSection.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
            lbSection.setText(value.getCategory().toUpperCase());
            lbSection.setForeground(Color.decode("#2496f1"));
            lbSection.setPreferredSize(new Dimension(350, 50));

            // Header rows give panelBackground 350x50, against 70x70 for entries, so the WEST
            // column widens to hold the header text.
            panelBackground.setPreferredSize(new Dimension(350, 50));

            // Name, category and icon are cleared so only the header label shows text; this
            // overwrites the category text set above.
            lblFormName.setText("");
            lblCategory.setText("");
            lblIcon.setIcon(null);
        } else {
            panelBackground.setPreferredSize(new Dimension(70, 70));
            // FlowLayout skips hidden components, so on entry rows the badge sits alone in the
            // 70x70 column.
            lbSection.setVisible(false);
            lblFormName.setText(value.getPasswordName());
        }

        // Swing labels are transparent by default; making them opaque lets the backgrounds set
        // below be painted.
        lblFormName.setOpaque(true);
        lblCategory.setOpaque(true);
        lblIcon.setOpaque(true);

        // Header rows get the list background whether selected or not, so selection shows only on
        // entry rows, as gray with white text.
        if (isSelected) {
            if (value.isSection) {
                lblFormName.setBackground(list.getBackground());
                lblCategory.setBackground(list.getBackground());

                setBackground(list.getBackground());
                panelBackground.setBackground(list.getBackground());
            } else {
                lblFormName.setBackground(Color.GRAY);
                lblCategory.setBackground(Color.GRAY);

                lblFormName.setForeground(Color.WHITE);
                lblCategory.setForeground(Color.WHITE);

                setBackground(Color.GRAY);
                panelBackground.setBackground(Color.GRAY);
            }
        } else {
            if (value.isSection) {
                lblFormName.setBackground(list.getBackground());
                lblCategory.setBackground(list.getBackground());

                setBackground(list.getBackground());
                panelBackground.setBackground(list.getBackground());
            } else {
                // The flag is read on each call; when true, unselected entries get a black
                // background.
                if (sp.getBoolean("hide_module_title", false)) {
                    lblFormName.setBackground(Color.BLACK);
                    lblCategory.setBackground(Color.BLACK);

                    setBackground(Color.BLACK);
                    panelBackground.setBackground(Color.BLACK);
                } else {
                    lblFormName.setBackground(list.getBackground());
                    lblCategory.setBackground(list.getBackground());

                    // A null foreground makes the label take its parent's foreground, undoing the
                    // white set while this shared component drew a selected row.
                    lblFormName.setForeground(null);
                    lblCategory.setForeground(null);

                    setBackground(list.getBackground());
                    panelBackground.setBackground(list.getBackground());
                }
            }
        }

        return this;
    }

    /**
     * Paints the badge as a rounded rectangle whose corner arcs equal the radius passed to the
     * constructor, 16 here.
     */
    private class EllipsePanel extends JPanel {

        private int cornerRadius = 15;

        public EllipsePanel(int radius) {
            cornerRadius = radius;
        }

        @Override
        // panel background color
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            Dimension arcs = new Dimension(cornerRadius, cornerRadius);
            int width = getWidth();
            int height = getHeight();
            Graphics2D graphics = (Graphics2D) g;
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); //Draws the rounded panel with borders.

            if (colorCircleBackgound != null) {
                graphics.setColor(colorCircleBackgound);
            } else {
                graphics.setColor(getBackground());
            }

            // Drawing to width-1 and height-1 keeps the outline inside the component's bounds;
            // fill and outline use the same colour.
            graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);//paint background
            graphics.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);//paint border
        }
    }
}
