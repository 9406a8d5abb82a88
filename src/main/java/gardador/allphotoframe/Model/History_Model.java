package gardador.allphotoframe.Model;

/**
 * A saved picture: its row id and the path of its file.
 */
public class History_Model {

    int id;
    String image;

    public History_Model(int id, String image) {
        this.id = id;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
