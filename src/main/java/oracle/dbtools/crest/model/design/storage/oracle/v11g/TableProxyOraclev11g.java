/*
 * Extends the 10g table proxy with four 11g string settings: two XML schema allowances, a
 * compression type and a LOB storage type. Both constructors pass their arguments unchanged to the
 * 10g proxy; each field starts empty, and each setter stores its argument without checking it
 * against any choice list, then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;

/**
 * The table proxy with the properties of Oracle 11g.
 */
public class TableProxyOraclev11g extends TableProxyOraclev10g {
    public TableProxyOraclev11g(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyOraclev11g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    private String allowAnySchema = "";

    public String getAllowAnySchema() {
        return allowAnySchema;
    }

    public void setAllowAnySchema(String allowAnySchema) {
        this.allowAnySchema = allowAnySchema;
        fireDataFieldChange();
    }

    private String allowNonSchema = "";

    public String getAllowNonSchema() {
        return allowNonSchema;
    }

    public void setAllowNonSchema(String allowNonSchema) {
        this.allowNonSchema = allowNonSchema;
        fireDataFieldChange();
    }

    private String compressionType = "";

    public String getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(String compressionType) {
        this.compressionType = compressionType;
        fireDataFieldChange();
    }

    /**
     * Accepts free text; the keyword lists in ColumnProxyOraclev11g and LobStorageOraclev11g are
     * not applied by this setter.
     */
    private String lobStorageType = "";

    public String getLobStorageType() {
        return lobStorageType;
    }

    public void setLobStorageType(String lobStorageType) {
        this.lobStorageType = lobStorageType;
        fireDataFieldChange();
    }
}
