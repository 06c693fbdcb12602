/*
 * Adds a temporary tablespace group name to the 9i user, exposes a privilege list that is fixed
 * when the class loads, and opens the 10g user property dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.UserPropertyDialogOraclev10g;

/**
 * The user with the properties of Oracle 10g.
 */
public class UserOraclev10g extends UserOraclev9i {
    private String tempTSGroupName = "";

    public String getTempTSGroupName() {
        return tempTSGroupName;
    }

    public void setTempTSGroupName(String tempTSGroupName) {
        this.tempTSGroupName = tempTSGroupName;
        fireDataFieldChange();
    }

    /**
     * Filled once, at class initialization, from getPrivilegesValues(); later changes to that
     * source are not seen here, and getPrivilegeValues returns this same array to every caller.
     */
    private static final String[] PRIVILEGE_VALUES = (String[])getPrivilegesValues().toArray(new String[0]);

    public static String[] getPrivilegeValues() {
        return PRIVILEGE_VALUES;
    }

    /**
     * Does nothing while isDialogVisible() is true, so repeated calls do not open a second dialog
     * for the same user.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new UserPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
