package dalrafen;

import javax.swing.ImageIcon;

/**
 * One entry of the password list; isSection marks a header row, for which the renderer uses only
 * the category as the header text.
 */
public class Pass_tutte {

    public int id_password;
    public int id_categoria;
    /**
     * Packed colour read by the renderer as ARGB, alpha in the top byte.
     */
    public int password_Color;

    public String password_name;
    public String category;
    public String iconNameString;
    /**
     * When non-null the renderer shows this instead of loading the icon named by iconNameString.
     */
    public ImageIcon icona_blob;

    public String firstCharTitle;

    public boolean isSection;

    // -----------------------------------------------------------------
    public Pass_tutte(boolean isSection, String firstCharTitle, int id_password, String password_name, String iconNameString, ImageIcon icona_blob, int password_Color, int id_categoria, String category) {
        this.isSection = isSection;
        this.firstCharTitle = firstCharTitle;

        this.id_password = id_password;
        this.password_name = password_name;
        this.iconNameString = iconNameString;

        this.icona_blob = icona_blob;

        this.password_Color = password_Color;
        this.id_categoria = id_categoria;

        this.category = category;

    }

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public boolean getIsSection() {
        return isSection;
    }

    /**
     * @return the id_categoria
     */
    public int getId_categoria() {
        return id_categoria;
    }

    /**
     * @param id_categoria the id_categoria to set
     */
    public void setId_categoria(int id_categoria) {
        this.id_categoria = id_categoria;
    }

    /**
     * @return the id
     */
    public int getId_password() {
        return id_password;
    }

    /**
     * @param id the id to set
     */
    public void setId_password(int id) {
        this.id_password = id;
    }

    /**
     * @return the iconPassword
     */
    public ImageIcon getIconBlob() {
        return icona_blob;
    }

    /**
     * @param iconPassword the iconPassword to set
     */
    public void setIconBlob(ImageIcon iconPassword) {
        this.icona_blob = iconPassword;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param password_type the category to set
     */
    public void setCategory(String password_type) {
        this.category = password_type;
    }

    /**
     * @return the password_Color
     */
    public int getPassword_Color() {
        return password_Color;
    }

    /**
     * @param password_Color the password_Color to set
     */
    public void setPassword_Color(int password_Color) {
        this.password_Color = password_Color;
    }

    /**
     * @param password_name the password_name to set
     */
    public void setPassword_name(String password_name) {
        this.password_name = password_name;
    }

    /**
     * @return the password_name
     */
    public String getPasswordName() {
        return password_name;
    }

    /**
     * @return the iconNameString
     */
    public String getIconNameString() {
        return iconNameString;
    }

    /**
     * @param iconName the iconNameString to set
     */
    public void setIconNameString(String iconName) {
        this.iconNameString = iconName;
    }

}
