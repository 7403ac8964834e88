package dalrafen;

/**
 * Plain holder for one category offered in the category chooser.
 */
public class Cat_choose {

    /**
     * Id 0 stands for no category; MainFrame adds that item first.
     */
    public int id_categoria;
    public String category;

    public Cat_choose(int id_categoria, String category) {
        this.id_categoria = id_categoria;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
