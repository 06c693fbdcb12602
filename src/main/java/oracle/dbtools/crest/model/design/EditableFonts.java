/*
 * Lets a diagram object expose fonts the user can edit. The FO_ constants name the kinds of text,
 * getFontObject looks one up by such a name, and getFCObjectType links the object to its default
 * fonts.
 */
package oracle.dbtools.crest.model.design;

import java.util.List;

/**
 * An object drawn with fonts the user can change, one FontObject per kind of text (FO_*).
 */
public interface EditableFonts {

    /**
     * Each value is the key passed to getFontObject, the type held by a FontObject and the foType
     * copied into FontObjectWr, so changing a value stops fonts stored under the old text from
     * matching.
     */
    public static final String FO_TITLE = "Title";
    public static final String FO_TEXT = "Text";
    public static final String FO_ATTRIBUTE = "Attribute";
    public static final String FO_COLUMN = "Column";
    public static final String FO_DATATYPE = "Datatype";
    public static final String FO_NOT_NULL = "Not Null";
    public static final String FO_MANDATORY = "Mandatory";
    public static final String FO_PK = "PK Element";
    public static final String FO_FK = "FK Element";
    public static final String FO_UK = "UK Element";
    public static final String FO_KEY = "Key";
    public static final String FO_METHOD = "Method";
    public static final String FO_NOT_INSTANTIABLE = "Not Instantiable";
    public static final String FO_FACT_ENTITIES = "Fact Entities";
    public static final String FO_MEASURE = "Measure";
    public static final String FO_MEASURE_TYPE = "Measure Type";
    public static final String FO_FUNCTION = "Function";
    public static final String FO_FORMULA = "Formula";
    public static final String FO_CHILD_TO_PARENT = "Child to Parent";
    public static final String FO_LEVEL_ENTITY = "Level Entity";
    public static final String FO_TYPE = "Type";
    public static final String FO_NUMBER = "Number";
    public static final String FO_PROCESS_NUMBER = "Process Number";

    /**
     * The object type whose default fonts apply (see DefaultFontAndColor.FC_*).
     */
    public String getFCObjectType();

    public List getEditableFonts();

    /**
     * type is one of the FO_ values above.
     */
    public FontObject getFontObject(String type);
}
