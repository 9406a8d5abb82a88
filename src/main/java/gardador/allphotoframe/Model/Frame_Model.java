package gardador.allphotoframe.Model;

/**
 * One row of the server's JSON and of its table; Gson fills the fields by their JSON keys.
 */
public class Frame_Model {

    int id;
    int category_id;
    String image;

    public Frame_Model(int id, int category_id, String image) {
        this.id = id;
        this.category_id = category_id;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getImage() {
        return image;
    }
}
