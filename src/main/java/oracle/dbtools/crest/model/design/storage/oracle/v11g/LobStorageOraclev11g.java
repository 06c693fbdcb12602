/*
 * Supplies the 11g LOB storage choice lists as static arrays and opens the 11g LOB storage dialog
 * for this object, without adding any instance state to the 10g class.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.LobStoragePropertyDialogOraclev11g;

/**
 * The lob storage with the properties of Oracle 11g.
 */
public class LobStorageOraclev11g extends LobStorageOraclev10g {
    /**
     * The compression and duplication lists begin with an empty entry; the LOB storage list does
     * not, and its getter returns this shared array directly.
     */
    private static final String[] COMPRESSION_TYPE_CHOICES = { "", "NOCOMPRESS", "LOW", "MEDIUM", "HIGH" };
    private static final String[] DUPLICATION_CHOICES = { "", "KEEP_DUPLICATES", "DEDUPLICATE" };
    private static final String[] LOB_STORAGE_VALUES_11G = { "BASICFILE", "SECUREFILE" };

    public static String[] getCompressionTypeChoices() {
        return COMPRESSION_TYPE_CHOICES;
    }

    public static String[] getDuplicationChoices() {
        return DUPLICATION_CHOICES;
    }

    public static String[] getLobStorageValues11g() {
        return LOB_STORAGE_VALUES_11G;
    }

    public void showPropertyDialog() {
        if (!isDialogVisible())
            new LobStoragePropertyDialogOraclev11g(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
