package oracle.dbtools.crest.fcp;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Path;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: a saved design opens back (as "Open design" reads it) with its entity and table. */
class DesignRoundTripTest {

    @TempDir
    Path dir;

    @Test
    void savedDesignOpensBackWithItsEntityAndTable() throws Exception {
        ApplicationView appView = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        design.getLogicalDesign().createEntity("CUSTOMER");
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
        assertNotNull(ld.getEntitySet().getByName("CUSTOMER", false));
        RelationalDesign openedRd = opened.getRelationalDesign();
        openedRd.openRelationalModel();
        assertNotNull(openedRd.getTableSet().getByName("ORDERS", false));
    }
}
