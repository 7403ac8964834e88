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

/**
 * Renders an entry in the full list, either as a letter section header or as a password row with a
 * colored icon.
 */
public class Pass_renderer_section extends JPanel implements ListCellRenderer<Pass_tutte> {

    private final Preferences sp;
    private final ResourceBundle words;
    private final JLabel lblIcon = new JLabel();
    private final JLabel lbSection = new JLabel();
    private final JLabel lblFormName = new JLabel();
    private final JLabel lblCategory = new JLabel();
    private final JPanel panelText;
    private final JPanel panelBackground;
    private final EllipsePanel panelEllipseIcon;
    /**
     * This is shared by every row the reused panel paints; it is set in the iconNameString branch
     * and cleared for rows with no icon, so rows with a stored icon keep the previous row's color.
     */
    private Color colorCircleBackgound;

    public Pass_renderer_section() {

        setLayout(new BorderLayout(10, 10));

        words = ResourceBundle.getBundle("words");

        sp = Preferences.userNodeForPackage(MainFrame.class);

        panelText = new JPanel(new GridLayout(0, 1));

        lblFormName.setFont(new Font("SansSerif", Font.PLAIN, 18));
        lblCategory.setFont(new Font("SansSerif", Font.ITALIC, 14));
        lblIcon.setHorizontalAlignment(SwingConstants.CENTER);

        panelText.add(lblFormName);
        panelText.add(lblCategory);

        panelBackground = new JPanel();
        panelEllipseIcon = new EllipsePanel(16);
        panelEllipseIcon.setPreferredSize(new Dimension(50, 50));
        panelEllipseIcon.setOpaque(false);

        panelEllipseIcon.add(lblIcon);

        panelBackground.add(lbSection);
        panelBackground.add(panelEllipseIcon);

        add(panelBackground, BorderLayout.WEST);
        add(panelText, BorderLayout.CENTER);

    }

    /**
     * JPanel that paints itself as a filled rectangle with rounded corners of
     * the given radius
     */
    private class EllipsePanel extends JPanel {

        private int cornerRadius = 15;

        public EllipsePanel(int radius) {
            this.cornerRadius = radius;
        }

        /**
         * Paints the rounded rectangle, filled with the current circle color
         * or with the panel background
         *
         * @param g
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws the rounded panel with borders.
            Dimension arcs = new Dimension(cornerRadius, cornerRadius);
            int width = getWidth();
            int height = getHeight();
            Graphics2D graphics = (Graphics2D) g;
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            if (colorCircleBackgound != null) {
                graphics.setColor(colorCircleBackgound);
            } else {
                graphics.setColor(getBackground());
            }

            // The arc width and height are the corner radius, so 16 gives rounded corners, not a
            // full ellipse.
            graphics.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
            graphics.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        }
    }

    /**
     * The result is always 30x30, so a larger source image is cropped and a smaller one leaves a
     * transparent margin.
     */
    public static BufferedImage tintColor(BufferedImage image, Color color) {
        int w = 30;
        int h = 30;
        BufferedImage dyed = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dyed.createGraphics();
        g.drawImage(image, 0, 0, null);
        // SrcAtop paints the color only where the image already has pixels, keeping the shape and
        // its transparency.
        g.setComposite(AlphaComposite.SrcAtop);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return dyed;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Pass_tutte> list, Pass_tutte items, int index, boolean isSelected, boolean cellHasFocus) {

        /*
         check whether the entry has a category:
         if it has one, put it in the label,
         otherwise write "without category"
         */
        if (items.getCategory() != null) {
            lblCategory.setText(items.getCategory());
        } else {
            lblCategory.setText(words.getString("without_category"));
        }

        /*
         Down here, Is not null, it means if the user put his icon
         then assigned this icon to the JLabel then some adjustment to that icon
         on the vertical and horizontal this to put that icon to be more centered
         */
        if (items.icona_blob != null) {
            // The uploaded icon gets a 50x50 size and a negative top inset to pull it upward
            // inside the rounded panel.
            lblIcon.setIcon(items.icona_blob);
            lblIcon.setPreferredSize(new Dimension(50, 50));
            panelEllipseIcon.setBorder(new EmptyBorder(-5, 0, 0, 0));
        } else if (items.iconNameString != null) {

            panelEllipseIcon.setBorder(new EmptyBorder(5, 0, 0, 0));

            try {
                // A missing resource gives null to ImageIO.read, which throws an
                // IllegalArgumentException; the row is then drawn with no icon.
                BufferedImage image = ImageIO.read(getClass().getResource("/" + items.iconNameString + ".png"));
                lblIcon.setIcon(new ImageIcon(tintColor(image, Color.WHITE)));
            } catch (IOException | IllegalArgumentException ex) {
                lblIcon.setIcon(null);
                Logger.getLogger(Pass_renderer_section.class.getName()).log(Level.SEVERE, null, ex);
            }
            lblIcon.setPreferredSize(new Dimension(30, 30));
            //Getting the color of the password entry
            colorCircleBackgound = new Color(items.getPassword_Color(), true);
            lblIcon.setBackground(colorCircleBackgound);
        } else {
            // No icon at all: clear what the previous row set.
            lblIcon.setIcon(null);
            panelEllipseIcon.setBorder(null);
            colorCircleBackgound = null;
            lblIcon.setBackground(null);
        }
        /*
         Here we check if the entry is a section header
         (shows the first letter of the titles below it)
         or a normal password entry
         */
        if (items.isSection) {
            lbSection.setBorder(new EmptyBorder(0, 10, 0, 0));
            lbSection.setHorizontalTextPosition(SwingConstants.CENTER);
            lbSection.setVisible(true);
            lbSection.setFont(new Font("SansSerif", Font.BOLD, 16));
            // firstCharTitle must be non-null for section rows or this throws.
            lbSection.setText(items.firstCharTitle.toUpperCase());
            lbSection.setIcon(new ImageIcon(getClass().getResource("/round_section.png")));
            lbSection.setForeground(Color.WHITE);
            lbSection.setPreferredSize(new Dimension(350, 50));
            panelBackground.setPreferredSize(new Dimension(350, 50));
            lblFormName.setText("");
            lblCategory.setText("");
            // Section rows clear the texts and icon, which would otherwise come from the row
            // painted before.
            lblIcon.setIcon(null);
        } else {
            panelBackground.setPreferredSize(new Dimension(70, 70));
            lbSection.setVisible(false);
            lblFormName.setText(items.getPasswordName());
        }

        lblFormName.setOpaque(true);
        lblCategory.setOpaque(true);
        lblIcon.setOpaque(true);

        if (isSelected) {

            if (items.isSection) {
                // Section headers keep the list background even when selected, so they never look
                // chosen.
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
            if (items.isSection) {

                lblFormName.setBackground(list.getBackground());
                lblCategory.setBackground(list.getBackground());
                setBackground(list.getBackground());
                panelBackground.setBackground(list.getBackground());

            } else if (sp.getBoolean("hide_module_title", false)) {

                // With hide_module_title set, unselected password rows get a black background
                // while their foreground stays as last set.
                lblFormName.setBackground(Color.BLACK);
                lblCategory.setBackground(Color.BLACK);
                setBackground(Color.BLACK);
                panelBackground.setBackground(Color.BLACK);

            } else {
                lblFormName.setBackground(list.getBackground());
                lblCategory.setBackground(list.getBackground());
                lblFormName.setForeground(null);
                lblCategory.setForeground(null);
                setBackground(list.getBackground());
                panelBackground.setBackground(list.getBackground());
            }
        }

        return this;
    }

}
