package oracle.dbtools.crest.imports.metadata.oracle.v10g;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHBitmapIndexesv9i;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the bitmap join indexes of an Oracle 10g or later database; they are read as for 9i.
 */
public class MOHBitmapIndexesv10g extends MOHBitmapIndexesv9i {

    public MOHBitmapIndexesv10g(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view, dbaUser);
    }
}
