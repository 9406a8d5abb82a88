package gardador.allphotoframe.Model;

/**
 * A frame or sticker category; Gson fills the fields by their JSON keys.
 */
public class Category_Model {

    int id;
    String name;
    String image;

    public Category_Model(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
