package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDPackedSized;

/**
 * SQL Server DECIMAL.
 */
public class MDDecimalSqlServer extends MDPackedSized {

    public MDDecimalSqlServer() {
        super("DECIMAL", 38);
    }

    protected MDDecimalSqlServer(String name) {
        super(name, 38);
    }

    public void setNumericSynonym() {
        setSynonym("NUMERIC");
    }

    /**
     * Storage by precision: 5 bytes up to 9 digits, 9 up to 19, 13 up to 28, 17 above.
     */
    @Override
    public int getByteSize() {
        int p = getPrecision();
        return p <= 9 ? 5 : p <= 19 ? 9 : p <= 28 ? 13 : 17;
    }
}
