package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * The compare tree node of a table. It keeps how the table's data is saved and brought back when
 * the table has to be dropped and created again, and where the generated script stops.
 */
public class TableSelection extends CompareObjectSelection {

	public static final String NONE = "None";
	public static final String BACKUP_RENAME = "Rename";
	public static final String BACKUP_UNLOAD = "Unload";
	public static final String BACKUP_UNLOAD_PARTITION = "Unload per partition";
	public static final String RESTORE = "Restore";
	public static final String STOP_BEFORE_BACKUP = "Stop before backup";
	public static final String STOP_AFTER_BACKUP = "Stop after backup";
	public static final String STOP_AFTER_RECREATE = "Stop after recreate";

	private String backupOption = BACKUP_RENAME;
	private String restoreOption = RESTORE;
	private String scriptExecuteOption = NONE;
	private String unloadDirectory = "";

	public TableSelection(ModelIDObject object) {
		super(object);
	}

	public static String[] getRestoreOptions() {
		return new String[] { RESTORE, NONE };
	}

	public static String[] getScriptExecuteOptions() {
		return new String[] { NONE, STOP_BEFORE_BACKUP, STOP_AFTER_BACKUP, STOP_AFTER_RECREATE };
	}

	public String getBackupOption() {
		return backupOption;
	}

	public void setBackupOption(String backupOption) {
		this.backupOption = backupOption;
	}

	public String getRestoreOption() {
		return restoreOption;
	}

	public void setRestoreOption(String restoreOption) {
		this.restoreOption = restoreOption;
	}

	public String getScriptExecuteOption() {
		return scriptExecuteOption;
	}

	public void setScriptExecuteOption(String scriptExecuteOption) {
		this.scriptExecuteOption = scriptExecuteOption;
	}

	public String getUnloadDirectory() {
		return unloadDirectory;
	}

	public void setUnloadDirectory(String unloadDirectory) {
		this.unloadDirectory = unloadDirectory;
	}

	/**
	 * The IDs of the objects in the folder at the given index whose data can be restored: those
	 * that exist in both models.
	 */
	public List getObjectsForRestore(int folderIndex) {
		List ids = new ArrayList();
		List nodes = getChildObjects(folderIndex);
		for (int i = 0; i < nodes.size(); i++) {
			CompareObjectSelection node = (CompareObjectSelection) nodes.get(i);
			if (node.getStatus() != STATE_NEW && node.getStatus() != STATE_DELETED && node.getObject() != null) {
				ids.add(node.getObject().getObjectID());
			}
		}
		return ids;
	}

	/**
	 * True when a column below needs the table dropped and created again.
	 */
	public boolean isRecreateTable() {
		return needsRecreate(this);
	}

	private static boolean needsRecreate(CompareObjectSelection node) {
		for (int i = 0; i < node.getNumberOfChildren(); i++) {
			CompareObjectSelection child = (CompareObjectSelection) node.getChild(i);
			if (child.getPropertiesComparator() instanceof ColumnComparator
					&& ((ColumnComparator) child.getPropertiesComparator()).isRecreateTable()) {
				return true;
			}
			if (needsRecreate(child)) {
				return true;
			}
		}
		return false;
	}
}
