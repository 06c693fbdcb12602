/*
 * Checks that ApplyNamingStandards renames a table's keys and indexes from the templates of a
 * naming standard rule. Each test changes a template on a shared rule object and puts back the
 * previous template in a finally block, so later tests see the rule unchanged even when an
 * assertion fails. The helper gives every primary key the placeholder name X, so an assertion on
 * the new name shows the template replaced it.
 */
package oracle.dbtools.crest.model.design.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

import org.junit.jupiter.api.Test;

/** The naming standard applied to the tables of a model, as Tools > Naming Standards does. */
class ApplyNamingStandardsTest {

    /**
     * Builds a primary key index over one new column and names it X, so a later name other than X
     * can only come from the naming standard.
     */
    private static Index primaryKey(Table table, String column) {
        Index pk = table.createIndex();
        pk.setPK(true);
        pk.add(table.createColumn(column));
        pk.setName("X");
        return pk;
    }

    @Test
    void primaryKeyIsRenamedByTheTemplate() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table table = rd.createTable("ORDERS");
        Index pk = primaryKey(table, "ORDER_ID");
        NamingStandardRule rule = rd.getDesign().getDLSettings().getNamingStandardRule();
        String before = rule.getPkConstr();
        try {
            // The placeholders fill in from the table and the key column, so ORDERS and ORDER_ID
            // give ORDERS_ORDER_ID_PK.
            rule.setPkConstr("{table}_{column}_PK");
            new ApplyNamingStandards(rule).apply(table);
            assertEquals("ORDERS_ORDER_ID_PK", pk.getName());
            // An abbreviation with a dollar sign is taken as it is written.
            String idxBefore = rule.getIdxConstr();
            Index index = table.createIndex();
            index.add(table.createColumn("DUE"));
            table.setAbbreviation("ORD$");
            // With the abbreviation ORD$, the expected name is ORD$_1_IDX for this index, the
            // first non-primary index made on the table.
            rule.setIdxConstr("{table abbr}_{seq nr}_IDX");
            // The inner finally restores the index template before the outer one restores the
            // primary key template.
            try {
                new ApplyNamingStandards(rule).apply(table);
                assertEquals("ORD$_1_IDX", index.getName());
            } finally {
                rule.setIdxConstr(idxBefore);
            }
        } finally {
            rule.setPkConstr(before);
        }
    }

    @Test
    void theDesignsRuleIsTheTemplateOfThePreferences() throws Exception {
        // The rule edited here belongs to the started program's settings, not to any design.
        NamingStandardRule preferences = StartedProgram.start().getSettings().getNamingStandardRule();
        String before = preferences.getPkConstr();
        try {
            // What the Naming Standard Templates page's OK writes, then the menu item's rule.
            preferences.setPkConstr("PK_{table}");
            // The design is created only after the preference is changed, and its own rule is the
            // one applied, so PK_dept shows the preference reached it.
            RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
            Table table = rd.createTable("dept");
            Index pk = primaryKey(table, "deptno");
            new ApplyNamingStandards(rd.getDesign().getDLSettings().getNamingStandardRule()).apply(table);
            assertEquals("PK_dept", pk.getName());
        } finally {
            preferences.setPkConstr(before);
        }
    }
}
