package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Edits the ranges of allowed values of a column: begin value, end value and description.
 */
public class AVTEditor extends RowsEditorDialog {

    public AVTEditor(Dialog owner, boolean readOnly) {
        super(owner, Messages.getString("AVTEditor.Title"), //$NON-NLS-1$
              new String[] { Messages.getString("AVTEditor.BeginValue"), Messages.getString("AVTEditor.EndValue"), //$NON-NLS-1$ //$NON-NLS-2$
                             Messages.getString("AVTEditor.Description") }, readOnly); //$NON-NLS-1$
    }

    /** Shows the ranges of the column; the title names the data type they are of. */
    public void configureEditComponentFor(Column column, LogicalDatatype type) {
        if (type != null) {
            setTitle(Messages.getString("AVTEditor.Title") + " - " + type.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (Iterator it = column.getAVTs().iterator(); it.hasNext();) {
            AVT avt = (AVT) it.next();
            rows.add(new String[] { avt.getBeginValue(), avt.getEndValue(), avt.getDescription() });
        }
        setRows(rows);
    }

    /** Lets the user edit the ranges; with OK the column's ranges are replaced. */
    public void doEditing(Column column) {
        List<String[]> rows = editRows();
        if (rows != null) {
            column.clearAVTs();
            for (String[] row : rows) {
                column.addAVT(new AVT(row[0], row[1], row[2]));
            }
        }
    }
}
