package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;

/**
 * Edits a list of allowed values, each with a short description.
 */
public class ValueListEditorEx extends RowsEditorDialog {

    private ConstraintEnumeration valueList;

    public ValueListEditorEx(Dialog owner, boolean readOnly) {
        super(owner, Messages.getString("ValueListEditorEx.Title"), //$NON-NLS-1$
              new String[] { Messages.getString("ValueListEditorEx.Value"), //$NON-NLS-1$
                             Messages.getString("ValueListEditorEx.Description") }, readOnly); //$NON-NLS-1$
    }

    /** Shows the values of the list. */
    public void configureEditComponentFor(ConstraintEnumeration valueList) {
        this.valueList = valueList;
        List<String[]> rows = new ArrayList<String[]>();
        for (Iterator it = valueList.getValues().iterator(); it.hasNext();) {
            String value = (String) it.next();
            rows.add(new String[] { value, valueList.getDescription(value) });
        }
        setRows(rows);
    }

    /** Lets the user edit the values; with OK the list is replaced by the edited values. */
    public void doEditing(ContainedObjectWithDomain object) {
        List<String[]> rows = editRows();
        if (rows != null) {
            for (Object old : new ArrayList<Object>(valueList.getValues())) {
                valueList.remove((String) old);
            }
            for (String[] row : rows) {
                valueList.add(row[0], row[1]);
            }
        }
    }
}
