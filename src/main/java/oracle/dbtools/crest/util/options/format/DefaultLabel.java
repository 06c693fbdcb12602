/*
 * Supplies the default look of a label: the colours given to the constructor and one editable text
 * font, plain Dialog at size 10 in black. copy rebuilds the colours as new Color objects from
 * their RGB values and fills the new label with copies of this label's font objects.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default font and colours of a connector label: its text in one plain font.
 */
public class DefaultLabel extends DefaultFontAndColor {

    public DefaultLabel(String className, Color backgroundColor,
                        Color foregroundColor) {
        super(className, backgroundColor, foregroundColor);
    }

    @Override
    public DefaultFontAndColor copy() {
        DefaultFontAndColor m = new DefaultLabel(this.getClassName(),
                new Color(this.getBackgroundColor().getRGB()),
                new Color(this.getForegroundColor().getRGB()));
        // Cleared first so the copy ends with exactly this label's fonts and no extra defaults.
        m.getEditableFonts().clear();
        for (Iterator i = this.getEditableFonts().iterator(); i.hasNext(); ) {
            m.getEditableFonts().add(((FontObject)i.next()).copy());
        }
        return m;
    }

    @Override
    protected void initEditableFonts() {
        editableFonts = new ArrayList();
        editableFonts.add(new FontObject(EditableFonts.FO_TEXT, new Font("Dialog", Font.PLAIN, 10), Color.BLACK));
    }
}
