/*
 * Handles CREATE PACKAGE BODY by attaching the body's source to a package already in the Oracle
 * storage design. The base parse is replaced so that no element or user is created here.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SHCreatePackageBodyOracle extends SHCreatePackageOracle
{
    public SHCreatePackageBodyOracle(Design d)
    {
        super(d);
    }
    
    @Override
    protected String getTypeName()
    {
        return "Package Body";
    }

    @Override
    protected void parse(String statement, String origStatement)
    {
        RDBMSSite selectedSite = design.getSelectedRDBMSSite();
        StorageDesignOracle oracle = (StorageDesignOracle)design.getStorageDesign(selectedSite);
        if (oracle != null)
        {
            String owner = null;
            
            String objectName = extractOwnerAndName(statement);
            
            String name = objectName;
            int index = objectName.indexOf('.');
            if (index > -1)
            {
                owner = name.substring(0, index);
                name = name.substring(index+1);
            }
            
            PackageOracle pack = null;
            // With an owner prefix, the lookup uses owner and name together, so same-named
            // packages of different owners stay apart.
            if (owner != null)
            {
                pack = oracle.getPackageSet().getByOwnerAndName(owner, name);
            }
            else
            {
                pack = (PackageOracle)oracle.getPackageSet().getByName(name);
            }
            
            // A body whose package is not found is skipped silently, yet handle still counts it as
            // imported.
            if (pack != null)
            {
                String source = extractSource(origStatement);
                pack.setBodySource(source);
            }
        }
    }
}
