package oracle.dbtools.crest.model.datatype.db2;

/**
 * DB2 NUMERIC, a DECIMAL under another name.
 */
public class MDNumeric extends MDDecimal {

    public MDNumeric() {
        super("NUMERIC");
    }
}
