package oracle.dbtools.crest.imports.ddl;

/**
 * Keys of the map of column elements that the column parsers fill.
 */
public interface NameElements {

    /** The type text of a column whose type is not a built-in one. */
    String COL_STRUCTURED_TYPE = "structuredtype";
}
