package oracle.dbtools.crest.model.design.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

import org.junit.jupiter.api.Test;

/** Job 6: the naming standard applied to the tables of a model, as Tools > Naming Standards does. */
class ApplyNamingStandardsTest {

    @Test
    void primaryKeyIsRenamedByTheTemplate() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table table = rd.createTable("ORDERS");
        Index pk = table.createIndex();
        pk.setPK(true);
        pk.add(table.createColumn("ORDER_ID"));
        pk.setName("X");
        NamingStandardRule rule = rd.getDesign().getDLSettings().getNamingStandardRule();
        rule.setPkConstr("{table}_{column}_PK");
        new ApplyNamingStandards(rule).apply(table);
        assertEquals("ORDERS_ORDER_ID_PK", pk.getName());
    }
}
