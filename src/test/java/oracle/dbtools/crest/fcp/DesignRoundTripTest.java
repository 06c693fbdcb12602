package oracle.dbtools.crest.fcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.logical.TVEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: a saved design opens back (as "Open design" reads it) with its entities and relation, drawn where they were, and table. */
class DesignRoundTripTest {

    @TempDir
    Path dir;

    @Test
    void savedDesignOpensBackWithItsEntityAndTable() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        LogicalDesign saved = design.getLogicalDesign();
        Entity customer = saved.createEntity("CUSTOMER");
        Entity order = saved.createEntity("ORDER");
        // Drawn on the main diagram (as any entity added to the model), then moved there.
        saved.getMainView().getViewFor(customer).getCellView().setNewBounds(new Rectangle(200, 120, 120, 80));
        // A relation between them, as the New 1:N Relation tool makes it.
        Relation rel = saved.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setTargetEntity(order);
        rel.setSourceEntity(customer);
        rel.setSourceTV((TVEntity) saved.getMainView().getViewFor(customer));
        rel.setTargetTV((TVEntity) saved.getMainView().getViewFor(order));
        rel.addToAllDPVs();
        RelationalDesign rd = design.addRelationalDesign("REL");
        rd.createTable("ORDERS").createColumn("ID");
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
        assertEquals(new Rectangle(200, 120, 120, 80), tv.getCellView().getBounds().getBounds());
        assertEquals(1, ld.getRelationSet().size());
        assertNotNull(dpv.getViewFor((DesignObject) ld.getRelationSet().getElement(0)).getCellView());
        RelationalDesign openedRd = (RelationalDesign) opened.getRelationalDesigns().getByName("REL");
        openedRd.openRelationalModel();
        assertNotNull(openedRd.getTableSet().getByName("ORDERS", false));
    }
}
