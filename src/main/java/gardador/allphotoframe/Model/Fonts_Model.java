/*
 * Mutable pair of a display label and an asset path; the path goes straight to
 * Typeface.createFromAsset, so folder fonts carry their "fonts/" prefix.
 */
package gardador.allphotoframe.Model;

public class Fonts_Model {

    String Font;
    String FontFileName;

    public Fonts_Model(String font, String fontFileName) {
        Font = font;
        FontFileName = fontFileName;
    }

    public String getFont() {
        return Font;
    }

    public void setFont(String font) {
        Font = font;
    }

    public String getFontFileName() {
        return FontFileName;
    }

    public void setFontFileName(String fontFileName) {
        FontFileName = fontFileName;
    }
}
