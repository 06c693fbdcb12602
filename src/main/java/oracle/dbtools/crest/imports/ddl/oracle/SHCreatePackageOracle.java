/*
 * Supplies the package-specific parts that the shared object handler asks for: the type name
 * Package and a new package made by the Oracle storage design.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

/**
 * Handles CREATE [OR REPLACE] PACKAGE statements: a package with its specification source.
 */
public class SHCreatePackageOracle extends SHCreateObjectOracle
{
    public SHCreatePackageOracle(Design d)
    {
        super(d);
    }

    @Override
    protected String getTypeName()
    {
        return "Package";
    }

    @Override
    protected PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle oracle)
    {
        // The element comes from the storage design passed in.
        return oracle.createPackageOracle();
    }
}
