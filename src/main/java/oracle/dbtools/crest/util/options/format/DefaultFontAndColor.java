/*
 * Base holder for one object type's default background and foreground colors and its list of
 * editable FontObject entries, plus a static record of modified object types. The constructor
 * stores the colors, then calls initEditableFonts, which each subclass must use to assign
 * editableFonts; subclasses also supply copy. The static list and its methods are shared by every
 * instance.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;

public abstract class DefaultFontAndColor implements EditableFonts {
    //
    //Various static font and object types
    public static final String FC_ENTITY = "Entity";
    public static final String FC_LOGICAL_VIEW = "Logical View";
    public static final String FC_TABLE = "Table";
    public static final String FC_RELATIONAL_VIEW = "Relational View";
    public static final String FC_STRUCTURED_TYPE = "Structured Type";
    public static final String FC_CUBE = "Cube";
    public static final String FC_DIMENSION = "Dimension";
    public static final String FC_LEVEL = "Level";
    public static final String FC_PROCESS = "Process";
    public static final String FC_AGENT = "External Agent";
    public static final String FC_INFO_STORE = "Information Store";
    public static final String FC_PD_CLASS = "Predefined Class";
    public static final String FC_IN_OUT_PARAMS = "In-Out Parameters";
    public static final String FC_TRANSFORMATION = "Transformation";
    public static final String FC_NOTE = "Note";
    public static final String FC_LABEL = "Label";
    public static final String FC_RELATIONSHIP_ATTRIBUTES = "Relationship Attributes";
    public static final String FC_LEGEND = "Legend";
    /**
     * Static and shared by all instances; setModified adds a type only when it is absent, so the
     * entries it adds are unique.
     */
    public final static List modifiedObjects = new ArrayList();

    private Color backgroundColor = null;
    private Color foregroundColor = null;

    private String className;

    /**
     * Null until initEditableFonts assigns it; getFontObject iterates it directly and needs it
     * set.
     */
    protected List editableFonts;

    protected abstract void initEditableFonts();

    public abstract DefaultFontAndColor copy();
    
    public DefaultFontAndColor(String className, Color backgroundColor,
                               Color foregroundColor) {
        this.className = className;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;

        // Runs from the superclass constructor, so the subclass override executes before the
        // subclass's own field initializers and constructor body and must not rely on them.
        this.initEditableFonts();
    }

    public List getEditableFonts() {
        return editableFonts;
    }

    /**
     * Returns the first font whose type matches ignoring case, e.g. "note" matches "Note"; returns
     * null when nothing matches or the list is empty.
     */
    public FontObject getFontObject(String type){
        for(Iterator i= this.editableFonts.iterator(); i.hasNext();){
            FontObject fo = (FontObject) i.next();
            if(type.equalsIgnoreCase(fo.getType()))
                return fo;
        }
        return null;
    }

    public void resetFontsAndColors(boolean customDefaultColors) {
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(Color bkColor) {
        this.backgroundColor = bkColor;
    }

    public Color getForegroundColor() {
        return this.foregroundColor;
    }

    public void setForegroundColor(Color fColor) {
        this.foregroundColor = fColor;
    }

    public String getClassName() {
        return this.className;
    }

    public static void clearModified() {
        modifiedObjects.clear();
    }

     public static boolean isModified(String objectType) {
        return modifiedObjects.contains(objectType);
     }

     public static void setModified(String objectType) {
         // The contains check keeps repeated calls from adding the same type twice.
         if (!modifiedObjects.contains(objectType)) {
             modifiedObjects.add(objectType);
         }
     }
     
     @Override
     public String getFCObjectType(){
         return this.className;
     }    
    
}
