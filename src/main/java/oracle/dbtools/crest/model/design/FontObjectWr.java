/*
 * Flattens a FontObject into plain fields. The constructor taking a FontObject splits out its font
 * and color, while the no-argument constructor with the setters fills the fields one by one.
 */
package oracle.dbtools.crest.model.design;

/**
 * A FontObject in plain values (name, style, size, RGB color) as it is saved and read back.
 */
public class FontObjectWr {

    private String foType;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    /**
     * Holds Color.getRGB(), which packs alpha and RGB into one int; for example, opaque pure red
     * is 0xFFFF0000.
     */
    private int color_RGB;

    public FontObjectWr() {
    }

    /**
     * fo, its font and its color must all be non-null, or this throws NullPointerException.
     */
    public FontObjectWr(FontObject fo) {
        foType = fo.getType();
        fontName = fo.getFont().getName();
        fontStyle = fo.getFont().getStyle();
        fontSize = fo.getFont().getSize();
        color_RGB = fo.getColor().getRGB();
    }

    public String getFoType() {
        return foType;
    }

    public void setFoType(String foType) {
        this.foType = foType;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getColor_RGB() {
        return color_RGB;
    }

    public void setColor_RGB(int color_RGB) {
        this.color_RGB = color_RGB;
    }
}
