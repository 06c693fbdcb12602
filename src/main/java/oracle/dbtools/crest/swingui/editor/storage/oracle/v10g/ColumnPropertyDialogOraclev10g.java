/*
 * Column property dialog for this version: it inherits every widget and every load and save step
 * from the v9i dialog and overrides only the RDBMS type code.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i;

public class ColumnPropertyDialogOraclev10g extends ColumnPropertyDialogOraclev9i {

	public ColumnPropertyDialogOraclev10g(ApplicationView view,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(view, storageDesign, storageObject);
	}

	/**
	 * Returns the fixed code 8 whatever the storage design says.
	 */
	@Override
	protected Integer getRDBMSType() {
		return 8;
	}
}
