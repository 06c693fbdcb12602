/*
 * Imports sequences in two steps. First, extract lists the names of ordinary sequences (seqtype
 * 'S') in each schema. Then generate reads each listed sequence's settings together with its data
 * type name, and createObject turns each such row into a SequenceUDBv81 in the design's sequence
 * set. Nothing is made unless the current storage design is the 8.1 one.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the sequences of the selected schemas of a DB2/UDB 8.1 or later database.
 */
public class MOHSequencesUDBv81 extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "SEQUENCE";

    public MOHSequencesUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT seqname FROM SYSCAT.SEQUENCES WHERE seqschema = ? AND seqtype = 'S' ORDER BY seqname", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // createObject casts the storage design to StorageDesignUDBv81, so this check keeps that
        // cast from failing; any other storage design gets no sequences.
        if (getStorageDesign() instanceof StorageDesignUDBv81) {
            // The two placeholders are the sequence's schema and name; the join on datatypeid
            // supplies TYPENAME, which createObject reads.
            generateObjects(connection, objects, importLogger, "SELECT s.start, s.increment, s.minvalue, s.maxvalue, s.cycle, "
                    + "s.cache, s.order, d.typename FROM SYSCAT.SEQUENCES s, SYSCAT.DATATYPES d "
                    + "WHERE s.seqschema = ? AND s.seqname = ? AND d.typeid = s.datatypeid", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        SequenceUDBv81 sequence = (SequenceUDBv81) ((StorageDesignUDBv81) getStorageDesign()).getSequenceSet().createElement(null);
        sequence.setName(dbObject.getName());
        // trim drops any padding around the catalog's type name before it is stored as the data
        // type.
        sequence.setDatatype(row.getString("TYPENAME").trim());
        // Start, minimum and maximum values are kept as strings, while increment and cache are
        // read as ints.
        sequence.setStartWith(row.getString("START"));
        sequence.setIncrementBy(row.getInt("INCREMENT"));
        sequence.setMinValue(row.getString("MINVALUE"));
        sequence.setMaxValue(row.getString("MAXVALUE"));
        // Only 'Y' gives YES; any other value, or null, gives NO. The same rule applies to ORDER
        // below.
        sequence.setCycle("Y".equals(row.getString("CYCLE")) ? "YES" : "NO");
        sequence.setCache(row.getInt("CACHE"));
        sequence.setOrder("Y".equals(row.getString("ORDER")) ? "YES" : "NO");
        stampModelObject(sequence, dbObject);
    }
}
