package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

/**
 * What a change to a foreign key affects: its child and parent tables, its columns and the
 * objects it is mapped to.
 */
public class ImpA_FKAssociation extends ImpA_Object {

    public ImpA_FKAssociation(FKIndexAssociation fk, CompareObjectSelection parent, boolean fill) {
        super(fk, parent, fill);
    }

    protected void fillChildren() {
        FKIndexAssociation fk = (FKIndexAssociation)getObject();
        List tables = new ArrayList();
        if (fk.getContainerWithKeyObject() != null) {
            tables.add(fk.getContainerWithKeyObject());
        }
        if (fk.getRemoteTable() != null && !tables.contains(fk.getRemoteTable())) {
            tables.add(fk.getRemoteTable());
        }
        addGroup("ImpA.Tables", tables);
        addGroup("ImpA.Columns", Arrays.asList(fk.getColumns()));
        addGroup("ImpA.Mappings", getMappedObjects(fk));
    }
}
