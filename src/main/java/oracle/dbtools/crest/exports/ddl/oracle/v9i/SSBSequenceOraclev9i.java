/*
 * Generates the CREATE SEQUENCE statement for a sequence marked for generation, followed by the
 * grants on that sequence found in the design's permission set. doAppend stores the storage design
 * in a field that the option helpers read for the include-defaults setting. It writes the header
 * and one indented line per option, closes with a semicolon, increments the sequence counter and
 * then calls appendPermissions. Grants are written either as plain GRANT statements or, when the
 * sequence has an owner, as calls to a perm_manager package that is created before the first call
 * and dropped after the last. The publicGrantee field is set for each permission in that loop and
 * read by appendExecutePackage.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceOraclev9i extends AbstractSSBOracle {
	private StorageDesign storageDesign;
	// Set per permission in appendPermissions; read by appendExecutePackage.
	private boolean publicGrantee;

	@Override
	protected void doAppend(StringBuffer sb, Object object, boolean setFormat) {
		final StringBuffer sbTmp = new StringBuffer();
		String common = "";
		SequenceOraclev9i obj = (SequenceOraclev9i) object;
		storageDesign = obj.getStorageDesign();
		
		appendComment(sb, obj);
		// The header text up to the long name is kept in common before any option is added, and is
		// passed with the full statement to appendToBuffer.
		sbTmp.append("CREATE SEQUENCE ").append(obj.getStorageDesign().getFormatedName(obj.getLongNameDDL()));
		common=sbTmp.toString();
		appendStartWith(sbTmp, obj);
		appendIncrementBy(sbTmp, obj);
		appendMaxValue(sbTmp, obj);
		appendMinValue(sbTmp, obj);
		appendCycle(sbTmp, obj);
		appendCache(sbTmp, obj);
		appendOrder(sbTmp, obj);
		appendToBuffer(sb, sbTmp, common);
		// With formatting on, the semicolon sits on its own line; without it, the semicolon
		// follows the last option directly.
		if(setFormat)sbTmp.append(NEWLINE);
		sbTmp.append(';');
		appendToBuffer(sb, sbTmp, common);
		DDLFileMaker.incrementCreateSequence();
        appendPermissions(sb, obj, setFormat);
		sb.append(NEWLINE);
	}

	@Override
	public boolean canHandle(Object obj) { 
		return obj instanceof SequenceOraclev9i && ((SequenceOraclev9i) obj).isMarkedGenerate(); 
	}

	private void appendStartWith(StringBuffer sb, SequenceOraclev9i obj) {
		if (isNotEmpty(obj.getStartWith())) {
			sb.append(NEWLINE).append("    ");
			sb.append("START WITH ").append(obj.getStartWith());
		}
		
	}
	
	/**
	 * Every option helper follows one pattern: an explicit value wins; otherwise the default form
	 * is written only when the include-defaults setting is on; otherwise the option is left out.
	 */
	private void appendIncrementBy(StringBuffer sb, SequenceOraclev9i obj) {
		if (isNotEmpty(obj.getIncrementBy())) {
			sb.append(NEWLINE).append("    ");
			sb.append("INCREMENT BY ").append(obj.getIncrementBy());
		} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb.append(NEWLINE).append("    ");
			sb.append("INCREMENT BY 1");
		}
	}

	private void appendMaxValue (StringBuffer sb, SequenceOraclev9i obj) {
		if (isNotEmpty(obj.getMaxValue())) {
			sb.append(NEWLINE).append("    ");
			sb.append("MAXVALUE ").append(obj.getMaxValue());
		}	else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb.append(NEWLINE).append("    ");
			sb.append("NOMAXVALUE ");
		}
	}

	private void appendMinValue(StringBuffer sb, SequenceOraclev9i obj) {
		if (isNotEmpty(obj.getMinValue())) {
			sb.append(NEWLINE).append("    ");
			sb.append("MINVALUE ").append(obj.getMinValue());
		}	else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb.append(NEWLINE).append("    ");
			sb.append("NOMINVALUE ");
		}
	}

	/**
	 * CYCLE is written only for YES in any letter case; any other value falls through to NOCYCLE
	 * or to nothing.
	 */
	private void appendCycle(StringBuffer sb, SequenceOraclev9i obj) {
	if ("YES".equalsIgnoreCase(obj.getCycle())) {
	sb.append(NEWLINE).append("    ");
	sb.append("CYCLE");
	}	else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
		sb.append(NEWLINE).append("    ");
		sb.append("NOCYCLE ");
	}
	}

	private void appendCache(StringBuffer sb, SequenceOraclev9i obj) {
		String nocache=obj.getNoCache();
		// NOCACHE takes precedence over a cache size and matches only the exact uppercase YES,
		// unlike the case-insensitive checks for CYCLE and ORDER.
		if ("YES".equals(nocache)) {
			sb.append(NEWLINE).append("    ");
			appendStringWithSpace(sb, "NOCACHE");
		} else if (isNotEmpty(obj.getCache())) {
			sb.append(NEWLINE).append("    ");
			sb.append("CACHE ").append(obj.getCache());
		} else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb.append(NEWLINE).append("    ");
			// With no NOCACHE flag and no cache size, and with defaults included, a fixed CACHE 20
			// is written.
			sb.append("CACHE 20");
		}
	}
	
	private void appendOrder(StringBuffer sb, SequenceOraclev9i obj) {
		if ("YES".equalsIgnoreCase(obj.getOrder())) {
		sb.append(NEWLINE).append("    ");
		sb.append("ORDER");
		}	else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			sb.append(NEWLINE).append("    ");
			sb.append("NOORDER");
		}
	}

	/**
	 * Appends the grants on the sequence. When the sequence has an owner the
	 * grants go through a temporary helper package in that schema.
	 */
	private void appendPermissions(StringBuffer sb, SequenceOraclev9i obj, boolean setFormat) {
			
		final StringBuffer sbTmp = new StringBuffer();
		String common = "";
		PermissionsOraclev9i pm;
		RoleOracle role;
		  // Stays true until the first package call, so the package is created once per sequence,
		  // and the drop at the end is written only if at least one call was made.
		  boolean createPM=true;
			  // Walks every permission in the design and keeps those whose sequence equals this
			  // one. A single permission can yield two grants: one for its plain privileges and
			  // one for its privileges with grant option.
			  for (Iterator iter2 = ((StorageDesignOracle) obj.getStorageDesign()).getPermissionsSet().iterator(); iter2.hasNext();) {
				pm = (PermissionsOraclev9i) iter2.next();
				// Set before the branches so that appendExecutePackage, which reads the field,
				// sees the public flag of this permission.
				publicGrantee = "YES".equalsIgnoreCase(pm.getPublic());
			    if(pm.getSequence()!=null && pm.getSequence().equals(obj) && !pm.getPrivileges().equalsIgnoreCase("")) {
					// An owned sequence gets its grants through the owner's perm_manager package;
					// a sequence with no owner gets a direct GRANT statement.
					if (obj.getUser() != null) {
	
						AbstractStorageObjectOracle userOrRole = null;
						role = null;
						// A user grantee is preferred; the role is used only when the permission
						// has no user.
						if (pm.getUser() != null) {
							userOrRole = pm.getUser();
						} else {
							role = pm.getRole();
							userOrRole = role;
						}
						appendExecutePackage(sb, pm.getPrivileges(),pm.getSequence(), userOrRole, createPM, false);
						createPM=false;
					} else {
						appendNewLine(sb, setFormat, 0);
						appendNewLine(sb, setFormat, 0);
						appendComment(sb, pm);
						appendStringWithSpace(sbTmp, "GRANT");
						appendStringWithSpace(sbTmp, pm.getPrivileges());
						// common is the GRANT privileges prefix, taken before the ON and TO parts
						// are added.
						common=sbTmp.toString();
						appendObject(sbTmp,  pm, setFormat);
						appendTo(sbTmp,  pm);
						appendToBuffer(sb, sbTmp, common);
						appendNewLine(sbTmp, setFormat, 0);
						sbTmp.append(';');
						appendNewLine(sbTmp, setFormat, 0);
						appendToBuffer(sb, sbTmp, common);
					}
					}
			    if ( pm.getSequence()!=null &&  pm.getSequence().equals(obj)) {
					// Permissions without grant-option privileges stop here; their plain
					// privileges, if any, were already handled by the block above.
					if (pm.getPrivilegesWithGrantOption().equalsIgnoreCase(""))
						continue;
	
					if (obj.getUser()!= null) {
						AbstractStorageObjectOracle userOrRole = null;
						role = null;
						if (pm.getUser() != null) {
							userOrRole = pm.getUser();
						} else {
							role = pm.getRole();
							userOrRole = role;
						}
						// Passing true asks the package for the grant option, but
						// appendExecutePackage still turns it off for role grantees.
						appendExecutePackage(sb, pm.getPrivilegesWithGrantOption(),pm.getSequence(), userOrRole, createPM, true);
						createPM=false;
						// continue skips the direct GRANT statement below, which applies only to
						// sequences with no owner.
						continue;
					} 
						appendNewLine(sb, setFormat, 0);
						appendNewLine(sb, setFormat, 0);
						appendComment(sb, pm);
						appendStringWithSpace(sbTmp, "GRANT");
						appendStringWithSpace(sbTmp, pm.getPrivilegesWithGrantOption());
						common=sbTmp.toString();
						appendObject(sbTmp,  pm, setFormat);
						appendTo(sbTmp, pm);
						// Unlike the first block, this statement adds WITH GRANT OPTION when the
						// permission has no role.
						appendGrantOption(sbTmp, pm);
						appendToBuffer(sb, sbTmp, common);
						appendNewLine(sbTmp, setFormat, 0);
						sbTmp.append(';');
						appendNewLine(sbTmp, setFormat, 0);
						appendToBuffer(sb, sbTmp, common);
					} 
		}
	    // The drop uses the sequence owner's name, the same schema in which appendExecutePackage
	    // created the package.
	    if(!createPM)
	    appendDropPackage(sb, obj.getStorageDesign().getFormatedName(obj.getUser().getName()));
	}

	private void appendObject(StringBuffer sb, PermissionsOracle prv, boolean setFormat) {
		appendNewLine(sb, setFormat, 1);
		appendStringWithSpace(sb, "ON");
		// Without a sequence, ON is written with no object after it.
		if(prv.getSequence()!=null) {
			appendStringWithSpace(sb, prv.getStorageDesign().getFormatedName(prv.getSequence().getLongNameDDL()));
		}
	}

	private void appendTo(StringBuffer sb, PermissionsOraclev9i prv) {
		appendStringWithSpace(sb, "TO");
		// PUBLIC overrides any user or role. Otherwise a user is preferred over a role, and if
		// neither is set nothing follows TO.
		if("YES".equalsIgnoreCase(prv.getPublic()))
			appendStringWithSpace(sb, "PUBLIC");
		else {
			if (prv.getUser() != null) {
				appendStringWithSpace(sb, prv.getStorageDesign().getFormatedName(prv.getUser().getName()));
			} else if (prv.getRole() != null) {
				appendStringWithSpace(sb, prv.getStorageDesign().getFormatedName(prv.getRole().getName()));
			}
		}
	}

	private void appendGrantOption(StringBuffer sb, PermissionsOraclev9i prv) {
		RoleOracle role = prv.getRole();
		
		// Only permissions without a role get the clause, so a user grant, or a public grant with
		// no role, gets it while a role grant does not.
		if(role==null)
		appendStringWithSpace(sb, "WITH GRANT OPTION");
	}

	/**
	 * Emits the helper package that grants privileges through dynamic SQL.
	 */
	private void createPackage(StringBuffer sb, String schemaName) {
		// The package spec declares perm_grant. The body builds the text GRANT privilege ON object
		// TO grantee, plus WITH GRANT OPTION when p_option is true, and runs it with EXECUTE
		// IMMEDIATE, so the grant happens when the generated script runs.
		final StringBuffer sbTmp = new StringBuffer();
		String common = "";

		sb.append(NEWLINE);
		sb.append(NEWLINE);

		sbTmp.append("CREATE OR REPLACE PACKAGE ").append(schemaName).append(".perm_manager IS");
		common=sbTmp.toString();
		
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("v_option VARCHAR(20) DEFAULT NULL;");
		sbTmp.append(NEWLINE);
		sbTmp.append("v_statement VARCHAR(2000) DEFAULT NULL;");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("procedure perm_grant(p_privilege IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_object IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_grantee IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_option IN BOOLEAN DEFAULT FALSE);");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("END perm_manager;");
		sbTmp.append(NEWLINE);
		// Each PL/SQL unit ends with a line holding only a slash so that a script runner executes
		// it; the spec and the body are separate units.
		sbTmp.append("/");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		
		sbTmp.append("CREATE OR REPLACE PACKAGE BODY ").append(schemaName).append(".perm_manager IS");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("procedure perm_grant(p_privilege IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_object IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_grantee IN VARCHAR2,");
		sbTmp.append(NEWLINE).append("    ").append("    ");
		sbTmp.append("p_option IN BOOLEAN DEFAULT FALSE) IS");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("BEGIN");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("IF (NOT p_option)");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append(" THEN v_option := \'\';");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("END IF;");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("v_statement := 'GRANT '||p_privilege||");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("    ").append("' ON ' ||p_object||");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("    ").append("' TO ' ||p_grantee||");
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("    ").append("' ' ||v_option;");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("    ").append("EXECUTE IMMEDIATE v_statement;");
		sbTmp.append(NEWLINE);
		sbTmp.append("END perm_grant;");
		sbTmp.append(NEWLINE);
		sbTmp.append(NEWLINE);
		sbTmp.append("END perm_manager;");
		sbTmp.append(NEWLINE);
		sbTmp.append("/");
		appendToBuffer(sb, sbTmp, common);
		
	}

	/**
	 * Emits a call of the helper package for one grant, creating the package
	 * first when createPM is set.
	 */
	private void appendExecutePackage(StringBuffer sb, String privilege,
			SequenceOracle seq, StorageObject userObject,
			boolean createPM, boolean grant_option) {
		String common = "";
		final StringBuffer sbTmp = new StringBuffer();
		// The package lives in the sequence owner's schema, so the sequence must have a user;
		// appendPermissions calls this method only when it does.
		String schemaName = seq.getStorageDesign().getFormatedName(seq.getUser().getName());
		if (createPM) {
			createPackage(sb, schemaName);
		}

		sb.append(NEWLINE);
		sb.append(NEWLINE);
		appendStringWithSpace(sbTmp, "BEGIN");
		sbTmp.append(NEWLINE);
		// The call passes the privilege, the formatted sequence name and the grantee as quoted
		// strings, e.g. perm_grant('SELECT', '<sequence>', '<grantee>', false).
		sbTmp.append("    ").append(schemaName).append(".perm_manager.perm_grant('").append(privilege).append("', '");
		if (seq != null)
		{
			sbTmp.append(seq.getStorageDesign().getFormatedName(seq.getLongNameDDL()));
		}
		sbTmp.append("', '");
		// The grantee is PUBLIC when the current permission is public; otherwise it is the user or
		// role object appended through its string form. With neither, the argument is an empty
		// string.
		if (publicGrantee)
			sbTmp.append("PUBLIC");
		else if (userObject != null)
			sbTmp.append(userObject);
		sbTmp.append("', ");
		// The last argument is true only for a grant-option call whose grantee is public or a
		// user. A role grantee gets false even with grant option, matching appendGrantOption.
		if (grant_option) {
			// grant option only for users, as in appendGrantOption
			if ((userObject != null || publicGrantee) && !(userObject instanceof RoleOracle))
				sbTmp.append("true");
			else
				sbTmp.append("false");
		} else
			sbTmp.append("false");
		sbTmp.append(");");
		sbTmp.append(NEWLINE);
		sbTmp.append("END;");
		sbTmp.append(NEWLINE);
		sbTmp.append("/");
		// common is taken after the block is complete, so it equals the full call text.
		common=sbTmp.toString();
		appendToBuffer(sb, sbTmp, common);
	}

	private void appendDropPackage(StringBuffer sb, String schemaName) {
		final StringBuffer sbTmp = new StringBuffer();
		sb.append(NEWLINE);
		sb.append(NEWLINE);
		// Written once after all grant calls, so the helper package is removed from the owner's
		// schema after the grants.
		sbTmp.append("DROP PACKAGE ").append(schemaName).append(".perm_manager;");
		appendToBuffer(sb, sbTmp, sbTmp.toString());
	}
}
