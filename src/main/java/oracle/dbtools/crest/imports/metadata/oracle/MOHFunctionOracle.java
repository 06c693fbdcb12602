/*
 * Reads functions the same way the procedure handler reads procedures; only the reported type and
 * the model element created differ.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the functions of the selected schemas with their source.
 */
public class MOHFunctionOracle extends MOHProcedureOracle {

    public static final String OBJECT_TYPE = "FUNCTION";

    public MOHFunctionOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view, dbaUser);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Called once for each selected FUNCTION object by the inherited generate, which then sets its
     * name, owner and source.
     */
    protected PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle sd) {
        return sd.createFunctionOracle();
    }
}
