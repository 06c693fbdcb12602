/*
 * Storage proxy for a foreign-key index. It holds Oracle constraint flags (initially, deferrable,
 * rely, enable, validate, exceptions table) and builds DDL fragments for the key's columns and for
 * the table it references. Local columns come from the proxy's own column proxies. Referenced
 * columns come from the remote index of the index's FK association, with column proxy names used
 * when a storage design is supplied. getName uses an explicitly changed name first, then the FK
 * association's name, then the index name, and the last two pass through applyNameSubstitution.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.FKPropertyDialogOraclev9i;

public class FKProxyOracle extends IndexProxy implements StorageObjectListener {

    private static final String[] INITIALLY = {"IMMEDIATE", "DEFERRED"};
    /**
     * A fixed-size list view over INITIALLY, shared by all instances.
     */
    private static List initiallyList = Arrays.asList(INITIALLY);
    /**
     * Filled on the first checkInitially call; kept separate from ColumnProxyOracle's set but
     * holding the same two values.
     */
    private static Set initiallySet = null;
    private String initially = INITIALLY[0];
    private String deferrable = "NO";
    private String rely = "NO";
    private String enable = "YES";
    private String validate = "YES";
    private TableProxyOracle exceptionsTable = null;

    public FKProxyOracle(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }

    public FKProxyOracle(Design design, String name, String objectID,
                         StorageDesign sdesign) {
        super(design, name, objectID, sdesign);
    }

    public String getObjectTypeName() {
        return "ForeignKey";
    }

    /**
     * StorageObjectListener callback; it forwards every event through fireChange.
     */
    public void changed(StorageObject storageObject, ObjectChangeEvent event) {
        fireChange(event);
    }

    public String getColumns() {
        return getColumns(null);
    }

    /**
     * Puts one column per line, each indented five spaces, with ",\n" between them. The first flag
     * only keeps a separator from coming before the first column. With a null design, names
     * containing a space are double-quoted, so ID and ORDER NO give "     ID,\n     \"ORDER NO\"".
     * With a design, getFormatedName does the formatting instead.
     */
    public String getColumns(StorageDesign id) {
        ColumnProxy[] cols = getColumnProxies();
        StringBuffer out = new StringBuffer();
        boolean first = false;
        for (int i = 0; i < cols.length; i++) {
            if (first) {
                out.append(",\n");
            } else {
                first = true;
            }

            String s = cols[i].getName();
            if (id != null) {
                s = id.getFormatedName(s);
            } else {
                if (s.indexOf(' ') > -1) {
                    s = '"' + s + '"';
                }
            }

            out.append("     ").append(s);
        }
        return out.toString();
    }

    public Table getFKTable() {
        return getIndex().getFKAssociation().getRemoteTable();
    }

    /**
     * Returns "" when the association has no remote table or that table has no proxy in this
     * storage design.
     */
    public String getReferenceTable() {
        Table table = getFKTable();
        if (table != null) {
            TableProxyOracle tpOracle = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(table.
                    getObjectID());
            if (tpOracle != null)
                return tpOracle.getLongName();
        }
        return "";
    }

    /**
     * Same lookup as getReferenceTable but returns the DDL form of the long name.
     */
    public String getReferenceTableDDL() {
        Table table = getFKTable();
        if (table == null)
            return "";
        TableProxyOracle tpOracle =
            (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
        if (tpOracle != null)
            return tpOracle.getLongNameDDL();
        return "";
    }

    /**
     * Works like getColumns but walks the remote index's elements. With a design, each column's
     * proxy is looked up by object ID, and its name replaces the relational name when the proxy is
     * found, before formatting.
     */
    public String getReferenceColumns(StorageDesign id) {
        // Casts the remote index's elements to Column[], so every element must be a Column.
        Column[] cols = (Column[])getIndex().getFKAssociation().getRemoteIndex().getElements();
        StringBuffer out = new StringBuffer();
        boolean first = false;
        for (int i = 0; i < cols.length; i++) {
            if (first) {
                out.append(",\n");
            } else {
                first = true;
            }

            String s = cols[i].getName();
            if (id != null) {
                RelationalObjectProxy cProxy = id.getColumnProxySet().getProxy(
                        cols[i].getObjectID());
                if (cProxy != null) {
                    s = cProxy.getName();
                }

                s = id.getFormatedName(s);
            } else {
                if (s.indexOf(' ') > -1) {
                    s = '"' + s + '"';
                }
            }
            out.append("     ").append(s);
        }
        return out.toString();

    }

    public Column[] getRefColumns() {
        return (Column[])getIndex().getFKAssociation().getRemoteIndex().getElements();
    }

    public static String[] getInitiallyChoices() {
        return INITIALLY;
    }

    protected boolean checkInitially(String value) {
        if (initiallySet == null) {
            initiallySet = new HashSet();
            initiallySet.addAll(Arrays.asList(FKProxyOracle.getInitiallyChoices()));
        }
        return initiallySet.contains(value);
    }

    public void setInitially(String initially) {
        if (checkInitially(initially)) {
            this.initially = initially;
            fireDataFieldChange();
        }
    }

    public String getInitially() {
        return initially;
    }

    public void setRely(String rely) {
        if (ConstantsOracle.checkYesNo(rely)) {
            this.rely = rely;
            fireDataFieldChange();
        }
    }

    public String getRely() {
        return rely;
    }

    public void setDeferrable(String deferrable) {
        if (ConstantsOracle.checkYesNo(deferrable)) {
            this.deferrable = deferrable;
            fireDataFieldChange();
        }
    }

    public String getDeferrable() {
        return deferrable;
    }

    public void setEnable(String enable) {
        if (ConstantsOracle.checkYesNo(enable)) {
            this.enable = enable;
            fireDataFieldChange();
        }
    }

    public String getEnable() {
        return enable;
    }

    public void setValidate(String validate) {
        if (ConstantsOracle.checkYesNo(validate)) {
            this.validate = validate;
            fireDataFieldChange();
        }
    }

    public String getValidate() {
        return validate;
    }

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    public void setExceptionsTable(TableProxyOracle exceptionsTable) {
        this.exceptionsTable = exceptionsTable;
        fireDataFieldChange();
    }

    /**
     * Backed by INITIALLY, so it holds the same two choices as getInitiallyChoices.
     */
    public static List getInitiallyValues() {
        return initiallyList;
    }

     /**
      * Opens a new dialog only when none is visible, so repeated calls do not stack dialogs.
      */
     public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new FKPropertyDialogOraclev9i(getDesign().getAppView(),getStorageDesign(), this).show();
        }
    }

    /**
     * Names for this proxy are limited to 30 characters.
     */
    public int getMaxNameLength() {
        return 30;
    }

    public String getName() {
        // A name set on the proxy is returned as-is, skipping substitution.
        if (isNameChanged())
            return super.getName();

        Index ind = (Index)getObject();

        String name = ind.getName();

        // The association name replaces the index name only for an FK index that has an
        // association; otherwise the index name is used.
        if (ind.isFK() && ind.getFKAssociation() != null) {
            String fkName = ind.getFKAssociation().getName();
            name = fkName;
        }
        return applyNameSubstitution(name);
    }


}
