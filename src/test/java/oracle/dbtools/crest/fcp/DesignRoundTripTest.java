package oracle.dbtools.crest.fcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational;
import oracle.dbtools.crest.model.design.engineering.FWDEngineering;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A saved design opens back (as "Open design" reads it) with its entities and relation, drawn where they were, and tables with their foreign key. */
class DesignRoundTripTest {

    @TempDir
    Path dir;

    @Test
    void savedDesignOpensBackWithItsEntityAndTable() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        LogicalDesign saved = design.getLogicalDesign();
        Entity customer = saved.createEntity("CUSTOMER");
        CandidateKey pk = customer.createCandidateKey();
        pk.setPK(true);
        pk.add(customer.createAttribute("ID"));
        Entity order = saved.createEntity("ORDER");
        // Drawn on the main diagram (as any entity added to the model), then moved there.
        saved.getMainView().getViewFor(customer).getCellView().setNewBounds(new Rectangle(200, 120, 120, 80));
        // A relation between them, as the New 1:N Relation tool makes it.
        Relation rel = StartedProgram.relation(saved, customer, order);
        RelationalDesign rd = design.addRelationalDesign("REL");
        rd.createTable("ORDERS").createColumn("ID").setNullsAllowed(false);
        // Engineered into that model: the relation becomes a foreign key of table ORDER.
        FE_LogicalToRelational fe = new FE_LogicalToRelational(saved, rd, saved.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        design.setRelationalDesign(rd);
        new FWDEngineering(design).execute(saved.getMainView(), fe.getComparatorsMap());
        // Laid out as when the diagram is drawn: the foreign key's label gets its place beside the line.
        TVConnector line = (TVConnector) ((Table) rd.getTableSet().getByName("ORDER", false)).getFKAssociations()[0].getViewFor(rd.getMainView());
        line.getEdgeView().layout();
        Rectangle placed = new Rectangle(line.getLabelBounds());
        assertTrue(placed.x >= 0 && placed.y >= 0 && placed.width > 0, String.valueOf(placed));
        File file = dir.resolve("roundtrip.dmd").toFile();
        design.setFileName(file.getPath());
        appView.getPersistenceManager().write(design);

        // What MenuActions.OpenDesign does with the file the user picks.
        Design opened = new Design(appView);
        opened.setFileName(file.getPath());
        opened.setLogicalDesign(new LogicalDesign(opened));
        appView.getPersistenceManager().readSystemInit(opened);
        appView.getXMLTransformationManager().transformFromXMLToObject(opened, file, false, false, null);
        LogicalDesign ld = opened.getLogicalDesign();
        appView.getXMLTransformationManager().openDesignPart(ld);
        DesignObject openedCustomer = (DesignObject) ld.getEntitySet().getByName("CUSTOMER", false);
        assertNotNull(openedCustomer);
        // The main diagram is read from its file and drawn where the entity was, with the relation.
        DesignPartView dpv = ld.getMainView();
        TopView tv = dpv.getViewFor(openedCustomer);
        assertNotNull(tv);
        dpv.buildDiagram();
        assertEquals(new java.awt.Point(200, 120), tv.getCellView().getBounds().getBounds().getLocation()); // boxes grow to their text
        assertEquals(1, ld.getRelationSet().size());
        assertNotNull(dpv.getViewFor((DesignObject) ld.getRelationSet().getElement(0)).getCellView());
        RelationalDesign openedRd = (RelationalDesign) opened.getRelationalDesigns().getByName("REL");
        openedRd.openRelationalModel();
        // A NOT NULL column stays so; the optional foreign key's column stays nullable.
        assertFalse(((Table) openedRd.getTableSet().getByName("ORDERS", false)).getElementByName("ID").getNullsAllowed());
        // The foreign key is back in its table and drawn on the model's diagram.
        FKIndexAssociation fk = ((Table) openedRd.getTableSet().getByName("ORDER", false)).getFKAssociations()[0];
        assertEquals("ORDER_CUSTOMER_FK", fk.getName());
        Column fkColumn = (Column) fk.getLocalFKIndex().getElementsCollection().iterator().next();
        assertEquals(!fk.isMandatory(), fkColumn.getNullsAllowed());
        // The FK column keeps its link to the key (its F marker) and to the column it refers to.
        assertEquals(fk, fkColumn.getFKIndexAssociation());
        assertEquals(((Table) openedRd.getTableSet().getByName("CUSTOMER", false)).getElementByName("ID"), fkColumn.getDelegate());
        openedRd.getMainView().buildDiagram();
        assertNotNull(fk.getViewFor(openedRd.getMainView()).getCellView());
        // The line's label shows the key's name at the place saved with the line.
        Label label = ((TVConnector) fk.getViewFor(openedRd.getMainView())).getLabel(TVConnector.SITE_CENTER);
        assertEquals("ORDER_CUSTOMER_FK", label.getText());
        assertEquals(placed, label.getBounds());
        // Engineered again: the tables read back are updated, none is added, the FK stays.
        FE_LogicalToRelational again = new FE_LogicalToRelational(ld, openedRd, ld.getMainView());
        again.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(opened).execute(ld.getMainView(), again.getComparatorsMap());
        assertEquals(3, openedRd.getTableSet().size());
        assertEquals(fk, ((Table) openedRd.getTableSet().getByName("ORDER", false)).getFKAssociations()[0]);
        assertEquals(fk, fkColumn.getFKIndexAssociation());
    }

    /** The design's files under the folder: path relative to it -> content. */
    private static Map<String, String> files(Path folder) throws Exception {
        Map<String, String> files = new TreeMap<String, String>();
        try (Stream<Path> all = Files.walk(folder)) {
            for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                files.put(folder.relativize(p).toString(), Files.readString(p));
            }
        }
        return files;
    }

    /** What MenuActions.OpenDesign does with the file the user picks: the design and its models read. */
    private static Design open(ApplicationView appView, File file) {
        Design opened = new Design(appView);
        opened.setFileName(file.getPath());
        opened.setLogicalDesign(new LogicalDesign(opened));
        appView.getPersistenceManager().readSystemInit(opened);
        appView.getXMLTransformationManager().transformFromXMLToObject(opened, file, false, false, null);
        opened.setNewDesign(false);
        appView.getXMLTransformationManager().openDesignPart(opened.getLogicalDesign());
        opened.addDesignObject(opened.getLogicalDesign());
        opened.getRelationalDesign().openRelationalModel();
        return opened;
    }

    @Test
    void reopenedDesignSavesIntoTheSameFilesWithItsSubview() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity customer = ld.createEntity("CUSTOMER");
        Entity order = ld.createEntity("ORDER");
        Relation rel = StartedProgram.relation(ld, customer, order);
        // Both entities selected, then "Create SubView from Selected" of their popup: the subview
        // shows them with the relation's line.
        ld.getMainView().getWorkSpace().setSelectionCells(new Object[] { ld.getMainView().getViewFor(customer).getCellView().getCell(),
                                                                         ld.getMainView().getViewFor(order).getCellView().getCell() });
        ld.getMainView().createSubViewFromSelected();
        assertEquals(1, ld.getDesignSubviews().size());
        DesignPartView sub = ((DesignPartViewPlaceHolder) ld.getDesignSubviews().getElement(0)).getDesignPartView();
        assertNotNull(sub.getViewFor(rel));
        design.getRelationalDesign().createTable("ORDERS").createColumn("ID");
        File file = dir.resolve("shop.dmd").toFile();
        design.setFileName(file.getPath());
        appView.getPersistenceManager().write(design);
        Map<String, String> saved = files(dir);
        Thread.sleep(1000); // a later second: the objects read back keep the times they were saved with

        // Opened, its diagrams shown, and saved again unchanged: the same files with the same content, no new diagram files.
        Design unchanged = open(appView, file);
        unchanged.getLogicalDesign().getMainView().setVisible(true);
        unchanged.getRelationalDesign().getMainView().setVisible(true);
        appView.getPersistenceManager().write(unchanged);
        assertEquals(saved, files(dir));

        Design reopened = open(appView, file);
        LogicalDesign rld = reopened.getLogicalDesign();
        assertEquals(2, rld.getEntitySet().size());
        assertEquals(1, rld.getRelationSet().size());
        assertEquals(1, rld.getDesignSubviews().size());
        DesignPartView rsub = ((DesignPartViewPlaceHolder) rld.getDesignSubviews().getElement(0)).getDesignPartView();
        assertEquals(sub.getName(), rsub.getName());
        assertEquals(3, rsub.getTopviewsList().size());
        assertNotNull(reopened.getRelationalDesign().getTableSet().getByName("ORDERS", false));

        // What is deleted in the opened design stays deleted: its file goes on save.
        ((Entity) rld.getEntitySet().getByName("ORDER", false)).remove();
        appView.getPersistenceManager().write(reopened);
        assertNull(open(appView, file).getLogicalDesign().getEntitySet().getByName("ORDER", false));
    }

    @Test
    void viewsAndNotesComeBackAndTheDesignIsNamedAfterItsFile() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        ld.createEntity("CUSTOMER");
        EntityView ev = ld.createEntityView("CUSTOMER_ORDERS");
        Note note = ld.getNoteSet().createNote(null);
        note.setText("Orders are kept 7 years");
        ld.getMainView().createTopViewFor(note);
        ld.getMainView().getViewFor(ev).getCellView().setNewBounds(new Rectangle(80, 320, 120, 80));
        ld.getMainView().getViewFor(note).getCellView().setNewBounds(new Rectangle(620, 320, 120, 80));
        RelationalDesign rd = design.getRelationalDesign();
        Table orders = rd.createTable("ORDERS");
        Column id = orders.createColumn("ID");
        // A view over the table, as a CREATE VIEW of a DDL import makes it.
        TableView big = rd.createTableView("BIG_ORDERS");
        ColumnView cv = new ColumnView(rd);
        cv.setReferencedColumn(id);
        cv.setTable(orders);
        cv.setTableAlias("O");
        cv.setName("ID");
        big.add(cv);
        // A view over that view: its column refers to the view's column.
        ColumnView overView = new ColumnView(rd);
        overView.setReferencedColumnView(cv);
        rd.createTableView("TOP_ORDERS").add(overView);
        rd.getMainView().createTopViewFor(big).getCellView().setNewBounds(new Rectangle(300, 200, 120, 80));
        File file = dir.resolve("shop.dmd").toFile();
        design.setFileName(file.getPath());
        assertEquals("shop", design.getName());
        appView.getPersistenceManager().write(design);

        Design opened = open(appView, file);
        assertEquals("shop", opened.getName());
        LogicalDesign old = opened.getLogicalDesign();
        DesignObject openedView = (DesignObject) old.getEntityViewSet().getByName("CUSTOMER_ORDERS", false);
        assertNotNull(openedView);
        assertEquals(1, old.getNoteSet().size());
        Note openedNote = (Note) old.getNoteSet().getElement(0);
        assertEquals("Orders are kept 7 years", openedNote.getText());
        old.getMainView().buildDiagram();
        assertEquals(new java.awt.Point(80, 320), old.getMainView().getViewFor(openedView).getCellView().getBounds().getBounds().getLocation()); // boxes grow to their text
        assertEquals(new java.awt.Point(620, 320), old.getMainView().getViewFor(openedNote).getCellView().getBounds().getBounds().getLocation()); // boxes grow to their text
        RelationalDesign ord = opened.getRelationalDesign();
        TableView openedBig = (TableView) ord.getTableViewSet().getByName("BIG_ORDERS", false);
        assertEquals(1, openedBig.getColumns().length);
        assertEquals(ord.getTableSet().getByName("ORDERS", false), openedBig.getColumns()[0].getTable());
        assertEquals("ID", openedBig.getColumns()[0].getReferencedName());
        assertEquals("O", openedBig.getColumns()[0].getTableAlias());
        TableView openedTop = (TableView) ord.getTableViewSet().getByName("TOP_ORDERS", false);
        assertEquals(openedBig.getColumns()[0], openedTop.getColumns()[0].getReferencedColumnView());
        ord.getMainView().buildDiagram();
        assertEquals(new java.awt.Point(300, 200), ord.getMainView().getViewFor(openedBig).getCellView().getBounds().getBounds().getLocation()); // boxes grow to their text
    }

    @Test
    void typeSubstitutionComesBackAndAFailedSaveLeavesTheDesignUnsaved() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity party = ld.createEntity("PARTY");
        Entity person = ld.createEntity("PERSON");
        TypeSubstitution ts = ld.createTypeSubstitution();
        ts.setParentContainerObject(party);
        ts.setChildContainerObject(person);
        File file = dir.resolve("parties.dmd").toFile();
        design.setFileName(file.getPath());
        appView.getPersistenceManager().write(design);
        assertFalse(design.isDirty());

        LogicalDesign opened = open(appView, file).getLogicalDesign();
        assertEquals(1, opened.getTypeSubstitutionSet().size());
        TypeSubstitution openedTs = (TypeSubstitution) opened.getTypeSubstitutionSet().getElement(0);
        assertEquals(ts.getObjectID(), openedTs.getObjectID());
        assertEquals(opened.getEntitySet().getByName("PARTY", false), openedTs.getParentContainerObject());

        // The model's file can not be written (a folder stands in its place): the changes stay unsaved.
        File partFile = new File(ld.getStoragePath() + ".xml");
        assertTrue(partFile.delete() && partFile.mkdir());
        ld.createEntity("ADDRESS");
        design.setDirty(true);
        appView.getPersistenceManager().write(design);
        assertTrue(design.isDirty());
    }
}
