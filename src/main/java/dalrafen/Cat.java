package dalrafen;

/**
 * Plain holder for one category and the number of its entries.
 */
public class Cat {

    /**
     * The id is the category's database id; number counts its entries, zero when it has none.
     */
    public int id_categoria;
    public String category;
    public int number;

    public Cat(int id_categoria, String category, int number) {
        this.id_categoria = id_categoria;
        this.category = category;
        this.number = number;
    }

    public String getCategory() {
        return category;
    }

    public int getNumber() {
        return number;
    }
}
