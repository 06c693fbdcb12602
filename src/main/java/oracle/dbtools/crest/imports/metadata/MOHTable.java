package oracle.dbtools.crest.imports.metadata;

import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Base of the handlers that import tables from a data dictionary.
 */
public abstract class MOHTable extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "TABLE";

    public MOHTable(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }
}
