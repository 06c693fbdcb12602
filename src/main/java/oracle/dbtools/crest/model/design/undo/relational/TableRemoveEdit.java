/*
 * Captures a table before it is removed, so that undo can rebuild it. The capture holds a detached
 * copy of its state, its views, the fonts of its main view, its mappings, and every foreign key
 * that starts from it or ends at it. Restoring refills the same table object, registers it again,
 * redraws it, and only then puts back the foreign keys.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * Undoable table removal: undo rebuilds the table from the state captured at construction, with
 * its views, fonts and mappings, and puts back the foreign keys from and to it.
 */
public class TableRemoveEdit extends RemoveDO_Edit {

    private Table table;
    private Table backup;
    private RelationalDesign phdes;
    private ArrayList topViews = new ArrayList();
    private ArrayList fonts = new ArrayList();
    private List fkeys = new ArrayList();
    private List mappings = new ArrayList();

    public TableRemoveEdit(Table table) {
        super(table);
        this.table = table;
        phdes = (RelationalDesign)table.getDesignPart();
        backup = new Table(table.getDesignPart());
        // The state goes into a separate Table. restoreTo later writes it back into the original
        // object, so references to the table stay valid.
        table.backupTo(backup);
        saveShapedTopViews(table, topViews);
        saveFonts(table.getTopView(), fonts);
        saveMappings(table, mappings);
        FKIndexAssociation[] own = table.getFKAssociations();
        for (int i = 0; i < own.length; i++)
            fkeys.add(backupFK(own[i], true));
        for (Iterator it = table.getAllFKeysEndingToTable().iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            // A foreign key from the table to itself shows up both among its own keys and among
            // those ending at it. This check keeps only one copy of it.
            if (fk.getContainerWithKeyObject() != table)
                fkeys.add(backupFK(fk, true));
        }
    }

    protected void removeObject() {
        table.remove();
    }

    protected void restoreObject() {
        table.setRemoved(false);
        backup.restoreTo(table);
        phdes.getDesign().addDesignObject(table);
        phdes.getTableSet().add(table);
        restoreShapedTopViews(table, topViews);
        restoreFonts(table.getTopView(), fonts);
        restoreMappings(mappings);
        // Foreign keys come last. restoreFK looks up the referred key by ID in the remote table,
        // and for an incoming key that remote table is this table, which is rebuilt by now.
        for (Iterator it = fkeys.iterator(); it.hasNext();)
            restoreFK((FKProperties)it.next());
    }
}
