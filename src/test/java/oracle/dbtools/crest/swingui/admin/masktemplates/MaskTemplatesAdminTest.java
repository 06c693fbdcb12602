/*
 * Drives the mask templates administration dialog through its content pane on the event thread,
 * pressing buttons found by their localized labels and typing into the first text field. The first
 * two tests check the application's template set and the saved templates file; they keep the
 * file's earlier bytes and write them back, or delete the file when it did not exist. The tests
 * that add named templates take them out of the application's set again afterwards. The last test
 * checks that a template added and removed before saving is not back in the set once the dialog
 * closes.
 */
package oracle.dbtools.crest.swingui.admin.masktemplates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.admin.Messages;

import org.junit.jupiter.api.Test;

/**
 * Mask templates added, named and saved with the administration dialog's own buttons; a
 * second Add selects the new template, so that its name goes to it and not to the first.
 */
class MaskTemplatesAdminTest {

    @Test
    void addedTemplateIsInTheSetAndItsFileAfterSave() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        // The saved templates file lives in the default system types directory.
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), ApplicationView.MASK_TEMPLATES_FILE);
        // Null marks that the file did not exist, so the finally block deletes it instead of
        // writing bytes back.
        final byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        final MaskTemplatesAdmin admin = new MaskTemplatesAdmin(appView);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The dialog as Tools > Mask Templates builds it, without showing it modally.
                    Container pane = ((javax.swing.JDialog) admin.getDialog()).getContentPane();
                    // Add, name, Apply, Save: Apply puts the typed name on the template before
                    // Save writes the file.
                    button(pane, Messages.getString("MaskTemplatesAdmin.Add")).doClick();
                    // The name field is the first text field of the property panel.
                    find(pane, JTextField.class).setText("CARD_NUMBER");
                    button(pane, Messages.getString("MaskTemplatesAdmin.Apply")).doClick();
                    button(pane, Messages.getString("MaskTemplatesAdmin.Save")).doClick();
                    // The dialog is disposed because it was built but never shown modally.
                    admin.getDialog().dispose();
                }
            });
            MaskTemplate mt = (MaskTemplate) appView.getMaskTemplateSet().getByName("CARD_NUMBER");
            assertNotNull(mt);
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(xml.contains("CARD_NUMBER"), xml);
            // The added template is taken out of the application's set, where the test found it.
            appView.getMaskTemplateSet().remove(mt);
        } finally {
            if (before == null) {
                file.delete();
            } else {
                Files.write(file.toPath(), before);
            }
        }
    }

    @Test
    void secondAddSelectsTheNewTemplate() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), ApplicationView.MASK_TEMPLATES_FILE);
        final byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        final MaskTemplatesAdmin admin = new MaskTemplatesAdmin(appView);
        final String[] fieldAfterSecondAdd = new String[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Container pane = ((javax.swing.JDialog) admin.getDialog()).getContentPane();
                    // The name field is taken before Add and reused, so both names go through the
                    // same field.
                    JTextField name = find(pane, JTextField.class);
                    button(pane, Messages.getString("MaskTemplatesAdmin.Add")).doClick();
                    name.setText("ZIP_CODE");
                    button(pane, Messages.getString("MaskTemplatesAdmin.Apply")).doClick();
                    button(pane, Messages.getString("MaskTemplatesAdmin.Add")).doClick();
                    // The field's text right after the second Add is kept; an empty string shows
                    // the new, unnamed template is selected, not ZIP_CODE.
                    fieldAfterSecondAdd[0] = name.getText();
                    name.setText("ACCOUNT");
                    button(pane, Messages.getString("MaskTemplatesAdmin.Apply")).doClick();
                    button(pane, Messages.getString("MaskTemplatesAdmin.Save")).doClick();
                    admin.getDialog().dispose();
                }
            });
            assertEquals("", fieldAfterSecondAdd[0]);
            MaskTemplate zip = (MaskTemplate) appView.getMaskTemplateSet().getByName("ZIP_CODE");
            MaskTemplate account = (MaskTemplate) appView.getMaskTemplateSet().getByName("ACCOUNT");
            assertNotNull(zip);
            assertNotNull(account);
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            // Both names must be saved and no template may have an empty name, so the second name
            // neither replaced the first nor left a template unnamed.
            assertTrue(xml.contains("name=\"ZIP_CODE\"") && xml.contains("name=\"ACCOUNT\"") && !xml.contains("name=\"\""), xml);
            appView.getMaskTemplateSet().remove(zip);
            appView.getMaskTemplateSet().remove(account);
        } finally {
            if (before == null) {
                file.delete();
            } else {
                Files.write(file.toPath(), before);
            }
        }
    }

    @Test
    void aTemplateAddedAndRemovedBeforeSavingIsNotPutBackOnClose() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final MaskTemplatesAdmin admin = new MaskTemplatesAdmin(appView);
        final MaskTemplate[] added = new MaskTemplate[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Container pane = ((javax.swing.JDialog) admin.getDialog()).getContentPane();
                button(pane, Messages.getString("MaskTemplatesAdmin.Add")).doClick();
                find(pane, JTextField.class).setText("TEMP_MASK");
                button(pane, Messages.getString("MaskTemplatesAdmin.Apply")).doClick();
                // The template is looked up before Remove, so the object itself can be checked
                // after the close.
                added[0] = (MaskTemplate) appView.getMaskTemplateSet().getByName("TEMP_MASK");
                button(pane, Messages.getString("MaskTemplatesAdmin.Remove")).doClick();
                // What Close does once its question is answered with Yes.
                admin.close();
            }
        });
        assertNotNull(added[0]);
        // The same template object, not just its name, must be missing from the set.
        assertFalse(appView.getMaskTemplateSet().contains(added[0]));
    }

    /**
     * Depth-first search for a button whose text equals the label exactly; returns the first
     * match, or null if there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first component of the type in depth-first order, so the layout decides which
     * text field is found.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
