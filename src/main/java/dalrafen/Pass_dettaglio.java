/*
 * Holds the values of one detail row: campo and dato_campo as strings, tipo_campo and
 * password_Color as ints, and an optional icona_blob byte array. The fields are public, and each
 * getter and setter reads or writes one of them directly with no checks, so a null passes straight
 * through to the renderer.
 */
package dalrafen;

public class Pass_dettaglio {

    public String campo;
    public int tipo_campo;
    public int password_Color;
    public String dato_campo;
    /**
     * The constructor leaves this null; only setIconBlob assigns it, storing the array reference
     * it is given.
     */
    public byte[] icona_blob;

    public Pass_dettaglio(int password_Color, int tipo_campo, String campo, String dato_campo) {
        this.password_Color = password_Color;
        this.tipo_campo = tipo_campo;
        this.campo = campo;
        this.dato_campo = dato_campo;
    }

    public void setIconBlob(byte[] icona_blob) {
        this.icona_blob = icona_blob;
    }

    public byte[] getIconBlob() {
        return this.icona_blob;
    }

    public void setPassword_Color(int password_Color) {
        this.password_Color = password_Color;
    }

    public int getPassword_Color() {
        return this.password_Color;
    }

    public void setField_type(int tipo_campo) {
        this.tipo_campo = tipo_campo;
    }

    public int getField_type() {
        return this.tipo_campo;
    }

    public void setField(String campo) {
        this.campo = campo;
    }

    public String getField() {
        return this.campo;
    }

    public void setField_data(String dato_campo) {
        this.dato_campo = dato_campo;
    }

    public String getField_data() {
        return this.dato_campo;
    }

}
