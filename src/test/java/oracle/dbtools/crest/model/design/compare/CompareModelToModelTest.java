/*
 * The compare tests build relational models that share one design and differ only in the columns
 * of a CUSTOMER table. They run CompareModelToModel and check the change status of the trees it
 * returns. The second test also passes a selection map, which limits the compare to the chosen
 * tables.
 */
package oracle.dbtools.crest.model.design.compare;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

import org.junit.jupiter.api.Test;

/** Comparing two relational models, as the compare dialog builds its trees. */
class CompareModelToModelTest {

    /**
     * Each model added here becomes another relational design of the same Design. Every model gets
     * a CUSTOMER table holding the given columns, in the given order.
     */
    private static RelationalDesign model(Design design, String name, String... columns) {
        RelationalDesign rd = design.addRelationalDesign(name);
        oracle.dbtools.crest.model.design.relational.Table t = rd.createTable("CUSTOMER");
        for (String c : columns) {
            t.createColumn(c);
        }
        return rd;
    }

    @Test
    void aColumnAddedOnOneSideIsADifference() throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign same = model(design, "A", "ID");
        RelationalDesign same2 = model(design, "B", "ID");
        RelationalDesign changed = model(design, "C", "ID", "EMAIL");
        // Models A and B both hold only ID, so the root shows no changes. Model C adds EMAIL, so
        // its compare against A has a changed child.
        assertFalse(new CompareModelToModel(same, same2, false, false, null).getRelationalRoot().hasChildsWithChangeStatus());
        assertTrue(new CompareModelToModel(changed, same, false, false, null).getRelationalRoot().hasChildsWithChangeStatus());
    }

    @Test
    void tablesLeftOutOfTheSelectionAreNotReportedAsDeleted() throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign source = model(design, "A", "ID");
        source.createTable("ORDERS").createColumn("ID");
        RelationalDesign target = model(design, "B", "ID");
        target.createTable("ORDERS").createColumn("ID");
        // The selection maps object id to object and holds only CUSTOMER. ORDERS exists on both
        // sides but is left out of the selection.
        Map selected = new HashMap();
        oracle.dbtools.crest.model.design.relational.Table customer =
                (oracle.dbtools.crest.model.design.relational.Table) source.getTableSet().getByName("CUSTOMER", false);
        selected.put(customer.getObjectID(), customer);
        CompareModelToModel compare = new CompareModelToModel(source, target, false, false, selected);
        // If the assertion fails, its message prints the deleted mappings.
        assertTrue(compare.getDeletedMappings().isEmpty(), String.valueOf(compare.getDeletedMappings()));
        assertFalse(compare.getRightRelationalRoot().hasChildsWithChangeStatus());
    }
}

