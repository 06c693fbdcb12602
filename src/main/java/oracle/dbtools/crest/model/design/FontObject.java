package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;

/**
 * The font and color of one kind of text (EditableFonts.FO_*) in a diagram shape.
 */
public class FontObject {

    private String type;
    private Font font;
    private Color color;

    public FontObject(String type, Font font, Color color) {
        this.type = type;
        this.font = font;
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }

    public FontObject copy() {
        return new FontObject(type, font, color);
    }
}
