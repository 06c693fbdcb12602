package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Runs a data dictionary import. The extraction handler's object handlers run in their order
 * twice: first each lists the objects of its kind in the selected schemas, then each makes model
 * objects of the selected listed objects.
 */
public class DBMImporter {

    private final AbstractDBMExtractionHandler handler;
    private final Connection connection;
    private List schemas;
    private List objects;

    /**
     * A run on the connection with the extraction handler of its database (e.g.
     * DBMExtractionHandlerOracle.getInstance(view)).
     */
    public DBMImporter(AbstractDBMExtractionHandler handler, Connection connection) {
        this.handler = handler;
        this.connection = connection;
    }

    /**
     * The schemas of the database (DBObject items); select those to import. Reading them also
     * reads the database's version, which picks the object handlers.
     */
    public List getSchemas() throws Exception {
        if (schemas == null) {
            schemas = handler.getSchemas(connection);
        }
        return schemas;
    }

    /**
     * The objects of the selected schemas, as listed by the object handlers (DBObject items);
     * they start selected when AbstractDBMExtractionHandler.isAllSelected().
     */
    public List getObjects() throws Exception {
        if (objects == null) {
            objects = new ArrayList();
            for (Iterator it = handler.getMOHObjects().iterator(); it.hasNext();) {
                objects.addAll(((AbstractMOHandler) it.next()).extract(connection, getSchemas()));
            }
        }
        return objects;
    }

    /**
     * Imports the selected listed objects into the relational model of the design (the view's
     * current design, which must have one) and the physical model of the database's site; the
     * imported objects are stamped with the stamp's connection. Returns the log of the run.
     */
    public ImportLogger importObjects(Design design, DBConnectionStamp stamp) throws Exception {
        RelationalDesign rd = design.getRelationalDesign();
        rd.setImportConnectionStampIndex(rd.addImportConnectionStamp(stamp));
        List selected = new ArrayList();
        for (Iterator it = getObjects().iterator(); it.hasNext();) {
            DBObject object = (DBObject) it.next();
            if (object.isSelected()) {
                selected.add(object);
            }
        }
        ImportLogger log = new ImportLogger();
        // Foreign keys are read with their own columns: no columns are propagated to them.
        boolean propagate = design.isPropagatePKChahges();
        design.setPropagatePKChahges(false);
        try {
            for (Iterator it = handler.getMOHObjects().iterator(); it.hasNext();) {
                ((AbstractMOHandler) it.next()).generate(connection, selected, log);
            }
        } finally {
            design.setPropagatePKChahges(propagate);
        }
        return log;
    }
}
