/*
 * Writes a CREATE ROLE statement with its IDENTIFIED clause, then up to four GRANT statements that
 * give roles and privileges to the role. doAppend sets the storage-design field that the helpers
 * use to format names and read settings. appendIdentification picks the authentication clause from
 * the role's auth type, and appendRolesAndPrivileges writes one GRANT for each non-empty name
 * list, adding WITH ADMIN OPTION to two of them. Only the CREATE ROLE is counted through
 * DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRoleOraclev10g extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String alterString = "";
		RoleOraclev10g role = (RoleOraclev10g) obj;
		storageDesign = role.getStorageDesign();

		// The comment is written into the statement buffer, so it reaches the output together with
		// the CREATE statement.
		appendComment(sql, role);
		appendStringWithSpace(sql, "CREATE");
		appendStringWithSpace(sql, "ROLE");
		appendStringWithSpace(sql, storageDesign.getFormatedName(role.getLongNameDDL()));
		// The captured prefix ends at the role name, before the IDENTIFIED clause.
		alterString = sql.toString();
		appendIdentification(sql, role, pretty);
		appendToBuffer(buffer, sql, alterString);
		appendNewLine(sql, pretty, 0);
		appendLineFinisher(sql, pretty);
		appendNewLine(sql, pretty, 0);
		appendToBuffer(buffer, sql, alterString);
		DDLFileMaker.incrementCreateRole();

		// Grants are built in their own buffer and follow the finished CREATE statement.
		appendRolesAndPrivileges(buffer, role, pretty);
	}

	@Override
	public boolean canHandle(Object obj) {
		return (obj instanceof RoleOraclev10g) && ((RoleOraclev10g) obj).isMarkedGenerate();
	}

	/**
	 * Identified roles get one of three forms. BY_PASSWORD writes BY and the decoded password.
	 * USING PACKAGE writes USING with the package, qualified by schema when a schema is set and
	 * schema names are included in DDL. Any other auth type is appended verbatim. Non-identified
	 * roles get NOT IDENTIFIED.
	 */
	private void appendIdentification(StringBuffer buffer, RoleOraclev10g role, boolean pretty) {
		appendNewLine(buffer, pretty, 1);
		if ("YES".equalsIgnoreCase(role.getIdentified())) {
			appendStringWithSpace(buffer, "IDENTIFIED");
			// ROLE_AUTH_TYPE
			if ("BY_PASSWORD".equalsIgnoreCase(role.getAuthType())) {
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, role.decodePassword());
			} else {
				if ("USING PACKAGE".equalsIgnoreCase(role.getAuthType())) {
					if ((role.getSchema() != null) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
						appendStringWithSpace(buffer, "USING");
						appendStringWithSpace(buffer, role.getSchema());
						appendStringWithSpace(buffer, '.');
						appendStringWithSpace(buffer, role.getPack());
					} else {
						appendStringWithSpace(buffer, "USING");
						appendStringWithSpace(buffer, role.getPack());
					}
				} else {
					// Appended directly, without the spacing the other tokens get.
					buffer.append(role.getAuthType());
				}
			}
		} else {
			appendStringWithSpace(buffer, "NOT");
			appendStringWithSpace(buffer, "IDENTIFIED");
		}

	}

	/**
	 * Each of the four lists yields a GRANT only when its string is not empty. The grantee is the
	 * formatted role name, not the long DDL name used in CREATE ROLE. alterString stays empty for
	 * every statement here.
	 */
	private void appendRolesAndPrivileges(StringBuffer buffer, RoleOraclev10g role, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String alterString = "";
		int size = 0;

		String rolesNames = role.getRolesNames();
		String rolesWithAdminOptionNames = role.getRolesWithAdminOptionNames();
		String privileges = role.getPrivileges();
		String privilegesWithAdminOption = role.getPrivilegesWithAdminOption();

		if (!"".equalsIgnoreCase(rolesNames)) {
			appendStringWithSpace(sql, "GRANT");
			appendStringWithSpace(sql, rolesNames);
			appendStringWithSpace(sql, "TO");
			appendStringWithSpace(sql, storageDesign.getFormatedName(role.getName()));
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendNewLine(sql, pretty, 0);
			appendToBuffer(buffer, sql, alterString);
		}
		if (!"".equalsIgnoreCase(rolesWithAdminOptionNames)) {
			appendStringWithSpace(sql, "GRANT");
			appendStringWithSpace(sql, rolesWithAdminOptionNames);
			appendStringWithSpace(sql, "TO");
			appendStringWithSpace(sql, storageDesign.getFormatedName(role.getName()));
			// Admin option is added only to the roles-with-admin list and the
			// privileges-with-admin list.
			sql.append(" WITH ADMIN OPTION");
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendNewLine(sql, pretty, 0);
			appendToBuffer(buffer, sql, alterString);
		}
		if (!"".equalsIgnoreCase(privileges)) {
			appendStringWithSpace(sql, "GRANT");
			appendStringWithSpace(sql, privileges);
			appendStringWithSpace(sql, "TO");
			appendStringWithSpace(sql, storageDesign.getFormatedName(role.getName()));
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendNewLine(sql, pretty, 0);
			appendToBuffer(buffer, sql, alterString);
		}
		if (!"".equalsIgnoreCase(privilegesWithAdminOption)) {
			appendStringWithSpace(sql, "GRANT");
			appendStringWithSpace(sql, privilegesWithAdminOption);
			appendStringWithSpace(sql, "TO");
			appendStringWithSpace(sql, storageDesign.getFormatedName(role.getName()));
			sql.append(" WITH ADMIN OPTION");
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendNewLine(sql, pretty, 0);
			appendToBuffer(buffer, sql, alterString);
		}

	}

}
