/*
 * Adds an engineering page and undo recording to the base properties dialog for logical objects.
 * The engineering table reads each relational model's check box from the object until that cell is
 * changed. Changes wait in the engineerTo map until setEngineering writes them and empties it.
 * onOK wraps the base OK: it serializes the object to XML text before and after, and posts an
 * undoable edit when the text differs, or a create edit for an object shown for the first time.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.model.metadata.MDTransformationManager;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

/**
 * Base of the property dialogs of logical objects. Adds the engineering page: one row per
 * relational model, checked when the object is engineered to that model. The check boxes are
 * stored into the object by setEngineering().
 */
public abstract class LogicalObjectPropertiesDialog extends AbstractPropertiesDialog {

    private JPanel pnEngineering;
    /**
     * Pending check boxes keyed by relational model object ID; for an ID absent here, the table
     * shows the object's stored setting.
     */
    private final Map<String, Boolean> engineerTo = new HashMap<String, Boolean>();

    public LogicalObjectPropertiesDialog(ApplicationView parent, ModelIDObject modelIDObject) {
        super(parent, modelIDObject);
    }

    public LogicalObjectPropertiesDialog(Dialog parent, ApplicationView appView, ModelIDObject modelIDObject) {
        super(parent, appView, modelIDObject);
    }

    protected JPanel getEngineeringPanel() {
        if (pnEngineering == null) {
            pnEngineering = createPage(Messages.getString("LogicalObjectPropertiesDialog.Engineer")); //$NON-NLS-1$
            // The models are copied once, when the page is built, so a model added later gets no
            // row in this dialog.
            final List<RelationalDesign> models = new ArrayList<RelationalDesign>();
            for (Iterator it = getDesignObject().getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
                models.add((RelationalDesign) it.next());
            }
            JTable table = new JTable(new AbstractTableModel() {
                public int getRowCount() {
                    return models.size();
                }

                public int getColumnCount() {
                    return 2;
                }

                public String getColumnName(int column) {
                    return column == 0 ? Messages.getString("LogicalObjectPropertiesDialog.RelationalModel") //$NON-NLS-1$
                                       : Messages.getString("LogicalObjectPropertiesDialog.EngineerTo"); //$NON-NLS-1$
                }

                public Class getColumnClass(int column) {
                    return column == 0 ? String.class : Boolean.class;
                }

                public Object getValueAt(int row, int column) {
                    RelationalDesign rd = models.get(row);
                    if (column == 0) {
                        return rd.getName();
                    }
                    Boolean value = engineerTo.get(rd.getObjectID());
                    // A changed cell wins over the object's setting, so the table shows the edit
                    // before OK.
                    return value != null ? value : Boolean.valueOf(getDesignObject().getEngineerTo(rd.getObjectID()));
                }

                public boolean isCellEditable(int row, int column) {
                    // Only the check box column is editable, and only in an editable dialog.
                    return column == 1 && isEditable();
                }

                public void setValueAt(Object value, int row, int column) {
                    engineerTo.put(models.get(row).getObjectID(), (Boolean) value);
                }
            });
            pnEngineering.add(new JScrollPane(table), BorderLayout.CENTER);
        }
        return pnEngineering;
    }

    /**
     * Stores the check boxes changed on the engineering page into the object.
     */
    protected void setEngineering() {
        // Only models whose box was set through the table are written; clearing the map means a
        // later OK does not write them again.
        for (Map.Entry<String, Boolean> e : engineerTo.entrySet()) {
            getDesignObject().setEngineerTo(e.getKey(), e.getValue().booleanValue());
        }
        engineerTo.clear();
    }

    /**
     * OK records the change for undo: the creation of an object shown for the first time, else
     * the object as it was before and after the dialog changed it.
     */
    protected void onOK() {
        final DesignObject object = getDesignObject();
        // Read before super.onOK, which the code expects may change it, to tell a first showing
        // from an edit.
        boolean isNew = object.showForFirstTime();
        final MDTransformationManager.TrObjects tr = object.getAppView().getXMLTransformationManager().getTransformersFor(object.getClass());
        // Serialized before the base OK stores the dialog's values, for comparison with the text
        // afterwards.
        final String before = tr.getFromObjectTransformer().transformFromObjectToString(object, null);
        super.onOK();
        if (isNew) {
            // A new object gets a create edit only if it is no longer marked as shown for the
            // first time after the base OK; it never gets an update edit.
            if (!object.showForFirstTime()) {
                object.getDesignPart().postUndoableCreateEditForObject(object);
            }
            return;
        }
        final String after = tr.getFromObjectTransformer().transformFromObjectToString(object, null);
        // Identical text means nothing changed and no edit is posted; otherwise applyUpdates reads
        // the after text back into the object and restoreObject the before text.
        if (!before.equals(after)) {
            UpdateDO_Edit edit = new UpdateDO_Edit(object) {
                public void applyUpdates() {
                    ((XMLToObjectTransformer) tr.getToObjectTransformer()).transformToObject(object, after, null);
                }

                protected void restoreObject() {
                    ((XMLToObjectTransformer) tr.getToObjectTransformer()).transformToObject(object, before, null);
                }
            };
            edit.end();
            object.getDesignPart().postUndoableEdit(edit);
        }
    }
}
