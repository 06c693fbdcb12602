/*
 * Adds DB2/UDB 8.1 behaviour to a table check constraint proxy: it opens a property dialog for
 * editing the proxy, and it copies the proxy into another storage design. copy looks for a proxy
 * with the same name in the target design's check constraint set. It reuses that proxy only if
 * this proxy is not raw, or it creates a new one when none is found. It then copies the name, any
 * table-level check constraint, validation, query optimization and comment, and marks the target
 * as not raw.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TableCheckConstraintPropertyDialogUDBv81;

public class TableCheckConstraintProxyUDBv81 extends TableCheckConstraintProxyUDB {

    /**
     * Opens a PropertyDialog for altering a TableCheckConstraint object.
     */
    public void showPropertyDialog() {
        // A new dialog is built only when isDialogVisible reports none is showing, so repeated
        // calls do not stack dialogs.
        if (!isDialogVisible()) {
            // Initialize property dialog with this TableCheckConstraintProxy
            // object
            TableCheckConstraintPropertyDialogUDBv81 propertyDialog = new TableCheckConstraintPropertyDialogUDBv81(
                    getDesign().getAppView(), getStorageDesign(), this);

            // show property dialog
            propertyDialog.show();
        }
    }

    public void copy(StorageDesign sd) {
        TableCheckConstraintProxyUDBv81 tdbProxyObj = null;
        // The cast requires sd to be a StorageDesignUDBv81 or a subclass such as
        // StorageDesignUDBv9; any other design throws ClassCastException.
        StorageObject sObj = (StorageObject) ((StorageDesignUDBv81) sd).getTableCheckConstraintSet()
                .getByName(getName());
        if (sObj != null) {
            // If a same-named proxy exists but this proxy is raw, tdbProxyObj stays null and the
            // whole copy is skipped.
            if (!isRawObject()) {
                tdbProxyObj = (TableCheckConstraintProxyUDBv81) sObj;
             }
        } else {
            tdbProxyObj = (TableCheckConstraintProxyUDBv81) ((StorageDesignUDBv81) sd).getTableCheckConstraintSet()
                    .createTableCheckConstraintProxy();
        }
        if (tdbProxyObj != null) {
            tdbProxyObj.setName(getName());

            if (getTableConstraint() != null) {
                // The constraint is rebuilt on the target proxy's table with the same name, rule
                // and generate-in-DDL flag, then added to that table.
                Table tObj = (Table) tdbProxyObj.getTable().getObject();
                TableLevelConstraint tObjProxy = tObj.createCheckConstraint(getTableConstraint().getName(),
                        getTableConstraint().getRule());
                tObjProxy.setGenerateInDDL(getTableConstraint().getGenerateInDDL());
                tObj.addCheckConstraint(tObjProxy);
            }

            tdbProxyObj.setValidation(getValidation());
            tdbProxyObj.setQueryOptimization(getQueryOptimization());
            tdbProxyObj.setComment(getComment());
            tdbProxyObj.setRawObject(false);
        }
    }

}
