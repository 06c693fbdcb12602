/*
 * Adds a SQL Server default to the abstract column proxy: a flag saying whether to define one and
 * the default text, each setter storing its value and then calling fireDataFieldChange. The
 * constructors pass straight through to ColumnProxy.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * SQL Server physical properties of a column: its default.
 */
public abstract class ColumnProxySqlServer extends ColumnProxy {

    /**
     * The flag and the text are independent: setting one never changes the other, so the text is
     * kept while the flag is false.
     */
    private boolean defineDefault = false;
    private String defaultValue = "";

    public ColumnProxySqlServer(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public boolean getDefineDefault() {
        return defineDefault;
    }

    public void setDefineDefault(boolean defineDefault) {
        this.defineDefault = defineDefault;
        fireDataFieldChange();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        fireDataFieldChange();
    }
}
