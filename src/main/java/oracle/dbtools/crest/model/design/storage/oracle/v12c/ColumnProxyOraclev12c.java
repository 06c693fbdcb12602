/*
 * Extends the 11g column proxy with default-on-null and invisible settings, an auto-increment DDL
 * choice list and the 12c column dialog. Both new strings start empty, and each setter assigns its
 * argument and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v12c;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v12c.ColumnPropertyDialogOraclev12c;

/**
 * The column proxy with the properties of Oracle 12c.
 */
public class ColumnProxyOraclev12c extends ColumnProxyOraclev11g {
    public ColumnProxyOraclev12c(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyOraclev12c(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    private String defaultOnNull = "";

    public String getDefaultOnNull() {
        return defaultOnNull;
    }

    public void setDefaultOnNull(String defaultOnNull) {
        this.defaultOnNull = defaultOnNull;
        fireDataFieldChange();
    }

    private String invisible = "";

    public String getInvisible() {
        return invisible;
    }

    public void setInvisible(String invisible) {
        this.invisible = invisible;
        fireDataFieldChange();
    }

    /**
     * The first entry is the inherited TRIGGER constant and the second is the literal IDENTITY;
     * the getter returns this array itself to every caller.
     */
    private static final String[] AUTO_INCREMENT_DDL_CHOICES = { TRIGGER, "IDENTITY" };

    public static String[] getAutoIncrementDDLChoices() {
        return AUTO_INCREMENT_DDL_CHOICES;
    }

    /**
     * Overrides the 11g method, so a 12c column opens only the 12c editor, and only when none is
     * already visible.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new ColumnPropertyDialogOraclev12c(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
