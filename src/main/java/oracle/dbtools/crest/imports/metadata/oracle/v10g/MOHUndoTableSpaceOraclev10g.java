package oracle.dbtools.crest.imports.metadata.oracle.v10g;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHUndoTableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the undo tablespaces of an Oracle 10g or later database; they are read as for 9i.
 */
public class MOHUndoTableSpaceOraclev10g extends MOHUndoTableSpaceOraclev9i {

    public MOHUndoTableSpaceOraclev10g(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view, dbaUser);
    }
}
