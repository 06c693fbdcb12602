package oracle.dbtools.crest.exports.configurations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ExpObject;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19: an export configuration made in the Export Configurations dialog (Add, pick a model, Save). */
class ExportConfigurationsTest {

    @TempDir
    Path dir;

    private static Object field(Object o, String name) throws Exception {
        Field f = SelectExportDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void savedConfigurationHoldsTheChosenModel() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        // The configurations are kept in the folder of the saved design.
        rd.getDesign().setFileName(new File(dir.toFile(), "d.dmd").getPath());
        new File(dir.toFile(), "d").mkdir();
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // The dialog's panel, built as the menu item builds it, without showing it.
                    SelectExportDialog d = new SelectExportDialog(appView, "Export Configurations");
                    ((AbstractButton) field(d, "btnAdd")).doClick();
                    ((JList) field(d, "modelsList")).setSelectedValue(rd, false);
                    ((AbstractButton) field(d, "btnModelAdd")).doClick();
                    ((AbstractButton) field(d, "btnSave")).doClick();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        ExpObject saved = appView.getDMDExports().get(appView.getDMDExports().size() - 1);
        assertEquals(rd.getDesign().getObjectID(), saved.getDesignID());
        assertEquals(java.util.List.of(rd.getObjectID()), saved.getModels());
        assertTrue(new File(dir.toFile(), "d/dmd_exports.xml").isFile());
    }
}
