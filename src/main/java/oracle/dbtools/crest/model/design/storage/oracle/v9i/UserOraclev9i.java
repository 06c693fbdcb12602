/*
 * Extends the Oracle user with account, authentication, tablespace and profile settings, a
 * password text, and four grant lists held as comma separated strings. Each grant setter appends
 * one item instead of replacing the list, so code that rewrites the grants calls clear first and
 * then one setter per item; without clear the old items stay and repeat. Role lists hold object
 * IDs, which getRolesNames and getRolesWithAdminOptionNames turn into names by looking each ID up
 * in the storage design's role set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.UserPropertyDialogOraclev9i;

/**
 * The user with the properties of Oracle 9i.
 */
public class UserOraclev9i extends UserOracle {
    private String accountLock = "";

    public String getAccountLock() {
        return accountLock;
    }

    public void setAccountLock(String accountLock) {
        this.accountLock = accountLock;
        fireDataFieldChange();
    }

    private String authType = "";

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
        fireDataFieldChange();
    }

    /**
     * Null until a tablespace is chosen; unlike the text properties, it has no empty default.
     */
    private TableSpaceOracle defTableSpace = null;

    public TableSpaceOracle getDefTableSpace() {
        return defTableSpace;
    }

    public void setDefTableSpace(TableSpaceOracle defTableSpace) {
        this.defTableSpace = defTableSpace;
        fireDataFieldChange();
    }

    private String externalName = "";

    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
        fireDataFieldChange();
    }

    private String passwordExpire = "";

    public String getPasswordExpire() {
        return passwordExpire;
    }

    public void setPasswordExpire(String passwordExpire) {
        this.passwordExpire = passwordExpire;
        fireDataFieldChange();
    }

    private String profile = "";

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
        fireDataFieldChange();
    }

    private TemporaryTablespaceOracle tempTableSpace = null;

    public TemporaryTablespaceOracle getTempTableSpace() {
        return tempTableSpace;
    }

    public void setTempTableSpace(TemporaryTablespaceOracle tempTableSpace) {
        this.tempTableSpace = tempTableSpace;
        fireDataFieldChange();
    }

    /**
     * The system privileges offered for granting, fixed at class load; Arrays.asList gives a
     * fixed-size list, so add or remove on it throws UnsupportedOperationException.
     */
    private static final List PRIVILEGES_VALUES = Arrays.asList(new String[] { "ALTER ANY INDEX", "ALTER ANY TABLE",
            "ALTER SESSION", "ALTER SYSTEM", "ALTER TABLESPACE", "ALTER USER", "CREATE ANY INDEX", "CREATE ANY TABLE",
            "CREATE ANY VIEW", "CREATE CLUSTER", "CREATE DATABASE LINK", "CREATE PROCEDURE", "CREATE ROLE",
            "CREATE SEQUENCE", "CREATE SESSION", "CREATE SYNONYM", "CREATE TABLE", "CREATE TABLESPACE",
            "CREATE TRIGGER", "CREATE TYPE", "CREATE USER", "CREATE VIEW", "DROP ANY TABLE", "DROP TABLESPACE",
            "DROP USER", "GRANT ANY PRIVILEGE", "GRANT ANY ROLE", "SELECT ANY TABLE", "UNLIMITED TABLESPACE" });

    private String identifier = "";
    private String roles = "";
    private String rolesWithAdminOption = "";
    private String privileges = "";
    private String privilegesWithAdminOption = "";

    /**
     * Returns the shared static list itself, so every caller sees the same instance.
     */
    public static List getPrivilegesValues() {
        return PRIVILEGES_VALUES;
    }

    /**
     * Forgets the granted roles and privileges, before the dialog sets them again.
     */
    public void clear() {
        // Resets only the four grant lists; the other properties stay, and unlike the setters no
        // fireDataFieldChange call is made.
        roles = "";
        rolesWithAdminOption = "";
        privileges = "";
        privilegesWithAdminOption = "";
    }

    /**
     * Keeps the password (identifier) the user is identified by.
     */
    public void encodeIdentifier(String identifier) {
        // Null becomes an empty string, so decodeIdentifier never returns null; the text is kept
        // as given, with no transformation here or in decodeIdentifier.
        this.identifier = identifier == null ? "" : identifier;
        fireDataFieldChange();
    }

    public String decodeIdentifier() {
        return identifier;
    }

    /**
     * Adds item after a comma, or alone when the list is empty: append("", "R1") gives "R1" and
     * append("R1", "R2") gives "R1,R2". Duplicates are not filtered.
     */
    private static String append(String list, String item) {
        return list.length() == 0 ? item : list + "," + item;
    }

    /**
     * Comma separated object IDs of the granted roles.
     */
    public String getRoles() {
        return roles;
    }

    /**
     * Grants one more role, given by its object ID.
     */
    public void setRoles(String roleID) {
        // Despite the name, the argument is one more ID, not the whole list; the same holds for
        // the three other grant setters below.
        roles = append(roles, roleID);
        fireDataFieldChange();
    }

    public String getRolesWithAdminOption() {
        return rolesWithAdminOption;
    }

    public void setRolesWithAdminOption(String roleID) {
        rolesWithAdminOption = append(rolesWithAdminOption, roleID);
        fireDataFieldChange();
    }

    /**
     * Comma separated system privileges.
     */
    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privilege) {
        privileges = append(privileges, privilege);
        fireDataFieldChange();
    }

    public String getPrivilegesWithAdminOption() {
        return privilegesWithAdminOption;
    }

    public void setPrivilegesWithAdminOption(String privilege) {
        privilegesWithAdminOption = append(privilegesWithAdminOption, privilege);
        fireDataFieldChange();
    }

    public String getRolesNames() {
        return roleNames(roles);
    }

    public String getRolesWithAdminOptionNames() {
        return roleNames(rolesWithAdminOption);
    }

    /**
     * The names of the roles with the comma separated IDs, comma separated.
     */
    private String roleNames(String ids) {
        StringBuffer sb = new StringBuffer();
        // Each token is trimmed before lookup, so "R1, R2" finds both roles; an empty ids text
        // gives no tokens and an empty result.
        for (StringTokenizer st = new StringTokenizer(ids, ","); st.hasMoreTokens();) {
            Object role = getStorageDesignOracle().getRoleSet().getById(st.nextToken().trim());
            // IDs with no role in the set are skipped: for "R1,R9" where only R1 exists, the
            // result is that one role's name alone.
            if (role != null) {
                // The comma goes in only before a second or later name, so skipped IDs never leave
                // empty entries.
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(((RoleOracle)role).getName());
            }
        }
        return sb.toString();
    }

    public void showPropertyDialog() {
        // A new dialog is created and shown only when isDialogVisible returns false; a call while
        // one is visible does nothing.
        if (!isDialogVisible())
            new UserPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
