/*
 * Adds Oracle 9i role settings to the inherited role: authentication type, identification,
 * package, granted privileges and roles with and without admin option, and a password, all held as
 * strings that start empty. Each setter stores its value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;

/**
 * The role with the properties of Oracle 9i.
 */
public class RoleOraclev9i extends RoleOracle {
    private String authType = "";

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
        fireDataFieldChange();
    }

    private String identified = "";

    public String getIdentified() {
        return identified;
    }

    public void setIdentified(String identified) {
        this.identified = identified;
        fireDataFieldChange();
    }

    private String pack = "";

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
        fireDataFieldChange();
    }

    private String privileges = "";

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
        fireDataFieldChange();
    }

    private String privilegesWithAdminOption = "";

    public String getPrivilegesWithAdminOption() {
        return privilegesWithAdminOption;
    }

    public void setPrivilegesWithAdminOption(String privilegesWithAdminOption) {
        this.privilegesWithAdminOption = privilegesWithAdminOption;
        fireDataFieldChange();
    }

    /**
     * The role names are held as one string, exactly as given; this class does not split or check
     * it.
     */
    private String rolesNames = "";

    public String getRolesNames() {
        return rolesNames;
    }

    public void setRolesNames(String rolesNames) {
        this.rolesNames = rolesNames;
        fireDataFieldChange();
    }

    private String rolesWithAdminOptionNames = "";

    public String getRolesWithAdminOptionNames() {
        return rolesWithAdminOptionNames;
    }

    public void setRolesWithAdminOptionNames(String rolesWithAdminOptionNames) {
        this.rolesWithAdminOptionNames = rolesWithAdminOptionNames;
        fireDataFieldChange();
    }

    /**
     * Written only through encodePassword and read back only through decodePassword; there is no
     * ordinary setter for it.
     */
    private String password = "";

    /**
     * Keeps the password the role is identified by.
     */
    public void encodePassword(String password) {
        // Stores the given text as it is, mapping null to "", so decodePassword never returns
        // null.
        this.password = password == null ? "" : password;
        fireDataFieldChange();
    }

    /**
     * Returns exactly what encodePassword last stored, or "" before any call.
     */
    public String decodePassword() {
        return password;
    }
}
