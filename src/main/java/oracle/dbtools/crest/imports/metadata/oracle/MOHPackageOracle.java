/*
 * Imports packages like procedures but keeps two sources for each package: the specification, read
 * under type PACKAGE, and the body, read under type PACKAGE BODY. extract lists only PACKAGE
 * entries, so a body never appears as an object of its own.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the packages of the selected schemas with the source of their specification and body.
 */
public class MOHPackageOracle extends MOHProcedureOracle {

    public static final String OBJECT_TYPE = "PACKAGE";

    public MOHPackageOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view, dbaUser);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    protected PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle sd) {
        return sd.createPackageOracle();
    }

    protected void setSource(Connection connection, PlSqlSourceStorageObjectOracle element, DBObject dbObject)
            throws SQLException {
        // The inherited call stores the specification. A package without a body gets "" as its
        // body source, because readSource returns "" when there are no rows.
        super.setSource(connection, element, dbObject);
        ((PackageOracle) element).setBodySource(readSource(connection, dbObject, "PACKAGE BODY"));
    }
}
