package gardador.allphotoframe.Model;

/**
 * An animated frame; its table has the same columns as a still frame's.
 */
public class Gif_Model extends Frame_Model {

    public Gif_Model(int id, int category_id, String image) {
        super(id, category_id, image);
    }
}
