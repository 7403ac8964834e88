/*
 * Holds one form entry's name, field label and field value, set by the constructor, with getters
 * and setters for those three only; the ids, colour and category are public fields left at 0 or
 * null until assigned directly.
 */
package dalrafen;

public class Pass_same {

    public int id_password;
    public int id_categoria;

    public int password_Color;

    public String formName;
    public String field;
    public String fieldData;
    public String category;

    public Pass_same(String formName, String field, String fieldData) {
        this.formName = formName;
        this.field = field;
        this.fieldData = fieldData;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public String getFieldData() {
        return fieldData;
    }

    public void setFieldData(String fieldData) {
        this.fieldData = fieldData;
    }

}
