/*
 * Generates a CREATE ROLE statement with its identification clause. It then adds up to four GRANT
 * statements that give roles and privileges to the new role, with and without ADMIN OPTION.
 * doAppend sets the storageDesign field from the role before calling either helper, and both
 * helpers read it for name formatting and settings.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRoleOraclev9i extends AbstractSSBOracle {
	/**
	 * Set from the role at the start of doAppend; used by both helpers.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer out, Object data, boolean formated) {
		StringBuffer sb = new StringBuffer();
		String prefix = "";
		RoleOraclev9i roleProxy = (RoleOraclev9i) data;
		this.storageDesign = roleProxy.getStorageDesign();

		appendComment(out, roleProxy);

		appendStringWithSpace(sb, "CREATE");
		appendStringWithSpace(sb, "ROLE");
		appendStringWithSpace(sb, roleProxy.getStorageDesign().getFormatedName(
				roleProxy.getLongNameDDL()));
		// prefix captures "CREATE ROLE <name> " before the identification clause is added.
		prefix =sb.toString();
		// name identified by || role identified externally
		appendIdentification(sb, roleProxy, formated);
		appendToBuffer(out, sb, prefix);
		appendNewLine(sb, formated, 0);
		appendLineFinisher(sb, formated);
		appendNewLine(sb, formated, 0);
		appendToBuffer(out, sb, prefix);
		// Only the CREATE is counted; the GRANT statements that follow increment no counter.
		DDLFileMaker.incrementCreateRole();
		appendRolesAndPrivileges(out, roleProxy, formated);

	}

	@Override
	public boolean canHandle(final Object data) {
		if (data instanceof RoleOraclev9i) {
			return ((RoleOraclev9i) data).isMarkedGenerate();
		}
		return false;
	}

	private void appendIdentification(StringBuffer buff,
			RoleOraclev9i roleProxy, boolean formated) {
		// When identified is "YES" ignoring case, IDENTIFIED is followed by BY <decoded password>,
		// USING [schema.]package, or the raw auth type. Any other value, null included, gives NOT
		// IDENTIFIED.
		appendNewLine(buff, formated, 1);
		if ("YES".equalsIgnoreCase(roleProxy.getIdentified())) {
			// role is identified
			appendStringWithSpace(buff, "IDENTIFIED");
			if ("BY_PASSWORD".equalsIgnoreCase(roleProxy.getAuthType())) {
				appendStringWithSpace(buff, "BY");
				String decodedPs = roleProxy.decodePassword();
				appendStringWithSpace(buff, decodedPs);
			} else if ("USING PACKAGE".equalsIgnoreCase(roleProxy.getAuthType())){// USING package
				// The schema prefix is added only when a schema is set and the settings ask for
				// schemas in DDL; appendString adds no space, so the result reads schema.package.
				if (roleProxy.getSchema() != null && this.storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
					appendStringWithSpace(buff, "USING");
					// append schema name if the value is set && user
					// wants it in DDL
					appendString(buff, roleProxy.getSchema());
					appendString(buff, '.');
					appendStringWithSpace(buff, roleProxy.getPack());
				} else {
					appendStringWithSpace(buff, "USING");
					appendStringWithSpace(buff, roleProxy.getPack());
				} 
			} else {
				// Any other auth type is appended as it stands through StringBuffer.append,
				// without the spacing helper.
				buff.append(roleProxy.getAuthType());// external
			}
		} else {
			appendStringWithSpace(buff, "NOT");
			appendStringWithSpace(buff, "IDENTIFIED");
		}

	}

	/**
	 * Appends roles and privileges to a sb
	 */
	private void appendRolesAndPrivileges(StringBuffer buff,
			RoleOraclev9i roleProxy, boolean formated) {
		StringBuffer sb = new StringBuffer();
		String prefix = "";

		int cnt = 0;
		String nameList = roleProxy.getRolesNames();
		String nameListWithAdminOption = roleProxy.getRolesWithAdminOptionNames();
		String privNames = roleProxy.getPrivileges();
		String privNamesWAO = roleProxy.getPrivilegesWithAdminOption();

		// Each of the four lists produces one GRANT only when it is not the empty string;
		// equalsIgnoreCase against "" is plain equality here. All grants reuse sb with an empty
		// prefix.
		if (!"".equalsIgnoreCase(nameList)) {// grant roles if there is any on list
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, nameList);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(roleProxy
					.getName()));
			appendToBuffer(buff, sb, prefix);
			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 0);
			appendToBuffer(buff, sb, prefix);
		}
		// Same grant as above, with WITH ADMIN OPTION appended after the grantee name.
		if (!"".equalsIgnoreCase(nameListWithAdminOption)) {// grant roles with admin option if there is any on list
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, nameListWithAdminOption);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(roleProxy
					.getName()));
			sb.append(" WITH ADMIN OPTION");
			appendToBuffer(buff, sb, prefix);
			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 0);
			appendToBuffer(buff, sb, prefix);
		}
		if (!"".equalsIgnoreCase(privNames)) {// grant privileges if there is any on list
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, privNames);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(roleProxy
					.getName()));
			appendToBuffer(buff, sb, prefix);
			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 0);
			appendToBuffer(buff, sb, prefix);
		}
		// The last list is handled like the admin-option role grant, written in the order roles,
		// roles with admin, privileges, privileges with admin.
		if (!"".equalsIgnoreCase(privNamesWAO)) {// grant privileges with admin option if there is any on list
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, privNamesWAO);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(roleProxy
					.getName()));	
			sb.append(" WITH ADMIN OPTION");		
			appendToBuffer(buff, sb, prefix);
			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 0);
			appendToBuffer(buff, sb, prefix);

		}

	}

}
