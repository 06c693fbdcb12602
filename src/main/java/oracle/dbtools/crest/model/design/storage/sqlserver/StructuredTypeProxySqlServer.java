package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;

/**
 * The proxy of a structured type in a SQL Server physical model; it has no physical properties.
 */
public class StructuredTypeProxySqlServer extends StructuredTypeProxy {

    public StructuredTypeProxySqlServer(StructuredType object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public StructuredTypeProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
