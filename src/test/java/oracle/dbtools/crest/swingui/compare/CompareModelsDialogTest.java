/*
 * Builds two relational models by importing DDL scripts into fresh designs and compares them in
 * CompareModelsDialog, with the first argument as source and the second as target. The dialog is
 * built and clicked on the Swing event thread, while the test thread polls the open frames for the
 * DDL File Editor that DDL Preview opens, reads its text and disposes it. The assertions then
 * match upper-cased regexes against that text. One test keeps the dialog and clicks Merge after
 * the preview, then checks the target's tables, columns and diagram, and that the source is
 * unchanged.
 */
package oracle.dbtools.crest.swingui.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.imports.ddl.DDLImporter;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Two models compared in the compare dialog, its DDL Preview, then its Merge. */
class CompareModelsDialogTest {

    /**
     * Against NEW, this gives these differences: email widens from 50 to 90, fax is dropped,
     * zone_id is added, tables zone and item are new, and two foreign keys are new.
     */
    private static final String OLD = "CREATE TABLE cust (id NUMBER(5) PRIMARY KEY, email VARCHAR2(50), fax VARCHAR2(20));\n";
    private static final String NEW = "CREATE TABLE cust (id NUMBER(5) PRIMARY KEY, email VARCHAR2(90), zone_id NUMBER(5));\n"
            + "CREATE TABLE zone (id NUMBER(5) PRIMARY KEY);\n"
            + "ALTER TABLE cust ADD CONSTRAINT cust_zone_fk FOREIGN KEY (zone_id) REFERENCES zone (id);\n"
            + "CREATE TABLE item (id NUMBER(5) PRIMARY KEY, title VARCHAR2(40), cust_id NUMBER(5));\n"
            + "ALTER TABLE item ADD CONSTRAINT item_cust_fk FOREIGN KEY (cust_id) REFERENCES cust (id);\n";

    /**
     * Uses the 11g site, which matches the site name previewText() expects by default.
     */
    private static RelationalDesign model(String script) throws Exception {
        return model(script, StorageDesignOraclev11g.RDBMS_TYPE);
    }

    /**
     * The main view is fetched before the import, so the import's tables land on a diagram that
     * already exists; the type is handed to the importer.
     */
    private static RelationalDesign model(String script, RDBMSType type) throws Exception {
        Design design = StartedProgram.newDesign();
        // Its diagram draws the imported tables, as after Design > Import > DDL File.
        design.getRelationalDesign().getMainView();
        new DDLImporter(design, type).importScript(script);
        return design.getRelationalDesign();
    }

    /**
     * Depth-first over the whole component tree: a component is checked before its children, and
     * the first button whose text equals the given text exactly is returned, or null if there is
     * none; text must be non-null.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Depth-first like button(), so the first match in component order wins; the dialog's first
     * JTree is therefore the one the tests treat as the left tree.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            T t = k instanceof Container ? find((Container) k, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Ticks the dropped objects, which the dialog leaves unticked. */
    private static void tickDropped(TreeModel m, Object node) {
        if (node instanceof CompareObjectSelection && ((CompareObjectSelection) node).canBeDrop()) {
            ((CompareObjectSelection) node).setSelected(true);
        }
        // Recursion goes below every node, including nodes that are not selections, so nested drop
        // candidates are reached too.
        for (int i = 0; i < m.getChildCount(node); i++) {
            tickDropped(m, m.getChild(node, i));
        }
    }

    private static String previewText() throws Exception {
        return previewText("Oracle Database 11g");
    }

    private static String previewText(String site) throws Exception {
        // Up to 600 passes with 100 ms sleeps, about a minute, because the editor frame appears
        // only after the click on the event thread has run.
        for (int i = 0; i < 600; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().startsWith("DDL File Editor")) {
                    String text = find(f, JTextPane.class).getText();
                    // The site box shows the site of the models, whose DDL the preview holds.
                    assertEquals(site, String.valueOf(find(f, JComboBox.class).getSelectedItem()));
                    // Disposed after reading, so a later test cannot pick up this stale frame.
                    f.dispose();
                    // Upper-cased so the assertions can write keywords and names in upper case,
                    // whatever case the generator uses.
                    return text.toUpperCase();
                }
            }
            Thread.sleep(100);
        }
        // An empty result makes every later regex assertion fail, with an empty message.
        return "";
    }

    @Test
    void differencesPreviewedAsAlterStatementsAndMergedIntoTheTargetOnly() throws Exception {
        RelationalDesign target = model(OLD);
        RelationalDesign source = model(NEW);
        // A one-element array lets the anonymous Runnable store the dialog, and the later Merge
        // click reuse it.
        final CompareModelsDialog[] dialog = new CompareModelsDialog[1];
        // invokeAndWait blocks until the dialog is built and DDL Preview is clicked; only then
        // does polling start on this thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // As Design > Compare Relational Models does from the source's design.
                dialog[0] = new CompareModelsDialog(ApplicationView.getInstance(), source, target, false);
                JTree left = find(dialog[0], JTree.class);
                tickDropped(left.getModel(), left.getModel().getRoot());
                button(dialog[0], "DDL Preview").doClick();
            }
        });
        String ddl = previewText();
        // (?s) lets . match newlines, so a pattern can span statements; this one needs email's new
        // size 90 in a MODIFY.
        assertTrue(ddl.matches("(?s).*ALTER TABLE\\s+CUST\\s+MODIFY\\s*\\(\\s*EMAIL VARCHAR2 \\(90\\).*"), ddl);
        assertTrue(ddl.matches("(?s).*ALTER TABLE\\s+CUST\\s+DROP COLUMN\\s+FAX.*"), ddl);
        // \b keeps ITEM from matching a longer table name.
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+ITEM\\b.*TITLE VARCHAR2 \\(40\\).*"), ddl);
        assertTrue(ddl.matches("(?s).*ALTER TABLE\\s+ITEM\\s+ADD CONSTRAINT\\s+ITEM_CUST_FK\\s+FOREIGN KEY.*"), ddl);
        // A new foreign key of a table that was there follows the CREATE of the new table it refers to.
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+ZONE\\b.*ALTER TABLE\\s+CUST\\s+ADD CONSTRAINT\\s+CUST_ZONE_FK\\s+FOREIGN KEY.*"), ddl);

        // Two listeners of the target's tables, each leaving another object on the shared event, as a listener
        // that adds to another set does: each must still be handed the table added, whatever their order.
        final List<Object> seen = new ArrayList<Object>();
        for (int i = 0; i < 2; i++) {
            target.getTableSet().addSetListener(new SetListener() {
                public void changed(DesignObjectSet set, SetEvent event) {
                    if (event == SetEvent.OBJECT_ADDED) {
                        seen.add(event.getAffected());
                        event.setAffected(null);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(dialog[0], "Merge").doClick();
            }
        });
        Table cust = (Table) target.getTableSet().getByName("CUST", false);
        Table item = (Table) target.getTableSet().getByName("ITEM", false);
        Table zone = (Table) target.getTableSet().getByName("ZONE", false);
        // Only item and zone are added, and each is seen by both listeners: 2 for item, 2 for
        // zone, 4 in all. This holds although the first listener to run sets the event's affected
        // object to null.
        assertEquals(Arrays.asList(2, 2, 4), Arrays.asList(Collections.frequency(seen, item), Collections.frequency(seen, zone), seen.size()), String.valueOf(seen));
        // Each new table is drawn on the target's diagram.
        assertNotNull(target.getMainView().getViewFor(item));
        assertNotNull(target.getMainView().getViewFor(zone));
        // The foreign key joins the copied column; no column is added for it.
        assertEquals(3, item.getElements().length);
        // The item's first foreign key uses the cust_id column copied from the source as its local
        // column.
        assertEquals(item.getElementByName("cust_id"), item.getFKAssociations()[0].getLocalFKIndex().getElements()[0]);
        // Merge removed fax from the target; email then shows its new size.
        assertNull(cust.getElementByName("fax"));
        assertEquals("VARCHAR2 (90)", String.valueOf(((Column) cust.getElementByName("email")).getDataType()));
        // The source stays as it was, and each design keeps its one model.
        assertNull(((Table) source.getTableSet().getByName("CUST", false)).getElementByName("fax"));
        assertNotNull(((Table) source.getTableSet().getByName("CUST", false)).getElementByName("email"));
        // Merge changed the existing target model in place, and no model was added to either
        // design.
        assertEquals(1, target.getDesign().getRelationalDesigns().size());
        assertEquals(1, source.getDesign().getRelationalDesigns().size());
    }

    @Test
    void aDroppedColumnCascadesItsConstraintsAndARenamedForeignKeyIsRenamedFromItsNameInTheTarget() throws Exception {
        // Two placeholders: extra column text for cust, and the name of the foreign key.
        String script = "CREATE TABLE zone (id NUMBER(5) PRIMARY KEY);\n"
                + "CREATE TABLE cust (id NUMBER(5) PRIMARY KEY, zone_id NUMBER(5)%s);\n"
                + "ALTER TABLE cust ADD CONSTRAINT %s FOREIGN KEY (zone_id) REFERENCES zone (id);\n";
        // The target keeps fax, and its foreign key is cust_zone_old; the source has no fax, and
        // its key is cust_zone_new.
        RelationalDesign target = model(String.format(script, ", fax VARCHAR2(20)", "cust_zone_old"));
        RelationalDesign source = model(String.format(script, "", "cust_zone_new"));
        // The same foreign key in both models, as in two versions of one design: only its name differs.
        FKIndexAssociation fk = ((Table) target.getTableSet().getByName("CUST", false)).getFKAssociations()[0];
        ((Table) source.getTableSet().getByName("CUST", false)).getFKAssociations()[0].setObjectID(fk.getObjectID());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CompareModelsDialog dialog = new CompareModelsDialog(ApplicationView.getInstance(), source, target, false);
                JTree left = find(dialog, JTree.class);
                tickDropped(left.getModel(), left.getModel().getRoot());
                button(dialog, "DDL Preview").doClick();
            }
        });
        String ddl = previewText();
        // The drop must carry CASCADE CONSTRAINTS right before its semicolon.
        assertTrue(ddl.matches("(?s).*ALTER TABLE\\s+CUST\\s+DROP COLUMN\\s+FAX\\s+CASCADE CONSTRAINTS\\s*;.*"), ddl);
        // The rename goes from the target's name to the source's name, because both keys share one
        // object ID.
        assertTrue(ddl.matches("(?s).*ALTER TABLE\\s+CUST\\s+RENAME CONSTRAINT\\s+CUST_ZONE_OLD\\s+TO\\s+CUST_ZONE_NEW\\b.*"), ddl);
    }

    /**
     * Each site runs aColumnPrivilegeOfANewTableIsGrantedWithoutGrantOption once.
     */
    static RDBMSType[] oracleSites() {
        return new RDBMSType[] { StorageDesignOraclev9i.RDBMS_TYPE, StorageDesignOraclev11g.RDBMS_TYPE };
    }

    @ParameterizedTest
    @MethodSource("oracleSites")
    void aColumnPrivilegeOfANewTableIsGrantedWithoutGrantOption(RDBMSType type) throws Exception {
        // Both models are imported with the same site type, so both have a storage design for that
        // site.
        RelationalDesign target = model(OLD, type);
        RelationalDesign source = model(NEW, type);
        // The source's storage design for the parameter's site; it is opened before its proxies
        // and sets are read.
        StorageDesignOracle storage = (StorageDesignOracle) source.getStorageDesign(source.getDesign().getRDBMSSiteSet().get(type));
        storage.openStorageDesign();
        // The proxy of ITEM is looked up by the relational table's object ID.
        TableProxyOracle item = (TableProxyOracle) storage.getTableProxySet().getProxy(((Table) source.getTableSet().getByName("ITEM", false)).getObjectID());
        // UPDATE on ITEM.TITLE for the user CLERK, with no privilege given with grant option.
        UserOracle clerk = (UserOracle) storage.getUserSet().createElement(null);
        clerk.setName("CLERK");
        PermissionsOraclev9i grant = (PermissionsOraclev9i) storage.getPermissionsSet().createElement(null);
        grant.setUser(clerk);
        grant.setTable(item);
        grant.setColumnsTable(item);
        // A mutable list of column names holding TITLE.
        grant.setColumns(new ArrayList(Arrays.asList("TITLE")));
        grant.setPrivs("TITLE", "UPDATE");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // No drops are ticked here; the grant asserted belongs to the new table ITEM.
                button(new CompareModelsDialog(ApplicationView.getInstance(), source, target, false), "DDL Preview").doClick();
            }
        });
        // The expected site name comes from the source's selected site, because it differs per
        // parameter.
        String ddl = previewText(source.getSelectedRDBMSSite().toString());
        // The regex requires the semicolon right after CLERK, so any WITH GRANT OPTION clause
        // makes it fail.
        assertTrue(ddl.matches("(?s).*GRANT\\s+UPDATE\\s*\\(\\s*TITLE\\s*\\)\\s+ON\\s+ITEM\\s+TO\\s+CLERK\\s*;.*"), ddl);
    }
}
