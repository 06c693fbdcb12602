/*
 * Default fonts and colors for an object type with three editable fonts, attribute, datatype and
 * not-null, each plain 10-point Dialog, colored black, dark green (0,128,0) and red.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;

public class DefaultRALabel extends DefaultFontAndColor {

    public DefaultRALabel(String className, Color backgroundColor,
                          Color foregroundColor) {
        super(className, backgroundColor, foregroundColor);
    }

    @Override
    public DefaultFontAndColor copy() {
        // Builds new Color objects from the packed RGB values of this instance's colors; a null
        // color throws NullPointerException here.
        DefaultFontAndColor m = new DefaultRALabel(this.getClassName(),
                new Color(this.getBackgroundColor().getRGB()),
                new Color(this.getForegroundColor().getRGB()));

        // The new instance's constructor already added default fonts; clearing them leaves only
        // the copies of this instance's fonts.
        m.getEditableFonts().clear();
        
        List fontObjs = this.getEditableFonts();
        for (Iterator i = fontObjs.iterator(); i.hasNext(); ) {
            FontObject fo = (FontObject)i.next();
            m.getEditableFonts().add(fo.copy());
        }
        return m;
    }

    @Override
    protected void initEditableFonts() {
        editableFonts = new ArrayList();

        FontObject foAttribute = new FontObject(EditableFonts.FO_ATTRIBUTE, new Font("Dialog", Font.PLAIN, 10), Color.BLACK);
        FontObject foDatatype = new FontObject(EditableFonts.FO_DATATYPE, new Font("Dialog", Font.PLAIN, 10), new Color(0, 128, 0));
        FontObject foNotNull = new FontObject(EditableFonts.FO_NOT_NULL, new Font("Dialog", Font.PLAIN, 10), Color.RED);
            
            
        editableFonts.add(foAttribute);
        editableFonts.add(foDatatype);
        editableFonts.add(foNotNull);        
    }
}
