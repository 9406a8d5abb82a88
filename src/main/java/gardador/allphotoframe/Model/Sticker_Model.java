package gardador.allphotoframe.Model;

/**
 * A sticker; its table has the same columns as a frame's.
 */
public class Sticker_Model extends Frame_Model {

    public Sticker_Model(int id, int category_id, String image) {
        super(id, category_id, image);
    }
}
