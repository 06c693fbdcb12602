/*
 * Generates Oracle DDL for a sequence chosen in a compare selection: one CREATE SEQUENCE
 * statement, followed by the grants that exist on that sequence. doAppend builds the statement
 * clause by clause in a temporary buffer. Each clause helper writes a newline-indented clause, or
 * the default clause when the application settings ask for defaults. Grants on a sequence that has
 * an owning user become calls to a generated perm_manager package, which is created before the
 * first call and dropped after the last; other grants become plain GRANT statements. The
 * storageDesign field is set at the start of doAppend and read by every helper, so the helpers
 * work only inside that call.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBSequence extends AbstractCSSBOracle {
	
	/**
	 * Design of the sequence currently being written; doAppend reassigns it on every call, and all
	 * helpers use it for name formatting and settings lookup.
	 */
	private StorageDesign storageDesign;

	public CSSBSequence() {
		super();
	}
	
	/**
	 * Casts the selection's object to SequenceOraclev9i without a check, so canHandle must have
	 * accepted the node first.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean newLines) {
		StringBuffer tmpBuffer = new StringBuffer();
		String comment = "";
		SequenceOraclev9i sequence = (SequenceOraclev9i)((CompareObjectSelection)object).getObject();
		// Must run before any clause helper, since each of them reads storageDesign.
		storageDesign = sequence.getStorageDesign();
		appendComment(buffer, sequence);
		tmpBuffer.append("CREATE SEQUENCE ").append(storageDesign.getFormatedName(sequence.getLongNameDDL()));
		// The comment string holds only "CREATE SEQUENCE <name>", captured before any clause is
		// added.
		comment = tmpBuffer.toString();
		// Clauses come in a fixed order (START WITH, INCREMENT BY, MAXVALUE, MINVALUE, CYCLE,
		// CACHE, ORDER), each on a new line indented four spaces.
		appendStartWith(tmpBuffer, sequence);
		appendIncrementBy(tmpBuffer, sequence);
		appendMaxValue(tmpBuffer, sequence);
		appendMinValue(tmpBuffer, sequence);
		appendCycle(tmpBuffer, sequence);
		appendCache(tmpBuffer, sequence);
		appendOrder(tmpBuffer, sequence);
		appendToBuffer(buffer, tmpBuffer, comment);
		if(newLines){
			tmpBuffer.append(NEWLINE);
		}
		tmpBuffer.append(';');
		appendToBuffer(buffer, tmpBuffer, comment);
		CDDLFileMaker.incrementCreateSequence();
		buffer.append(NEWLINE);
		// Grants are written only after the CREATE statement and its terminating semicolon.
		appendPermissions(buffer, sequence, newLines);
	}
	
	/**
	 * Casts node to CompareObjectSelection unconditionally and returns true only when the selected
	 * object is a SequenceOraclev9i.
	 */
	@Override
	public boolean canHandle(Object node) {
		CompareObjectSelection compSelect = (CompareObjectSelection)node;
		Object o = compSelect.getObject();
		return o instanceof SequenceOraclev9i;
	}
	
    /**
     * START WITH has no default form, so an empty value writes nothing whatever the settings say.
     */
    private void appendStartWith(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if (isNotEmpty(sequence.getStartWith())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("START WITH ").append(sequence.getStartWith());
    	}
    }
    
	/**
	 * Example: increment "5" gives a line "    INCREMENT BY 5"; empty with the include-defaults
	 * setting gives "INCREMENT BY 1"; empty without it writes nothing.
	 */
	private void appendIncrementBy(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if (isNotEmpty(sequence.getIncrementBy())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("INCREMENT BY ").append(sequence.getIncrementBy());
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("INCREMENT BY 1");
    	}
    }

    /**
     * With no value and defaults enabled, the default form NOMAXVALUE is written, with a trailing
     * space.
     */
    private void appendMaxValue(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if (isNotEmpty(sequence.getMaxValue())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("MAXVALUE ").append(sequence.getMaxValue());
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("NOMAXVALUE ");
    	}
    }

    /**
     * Same pattern as MAXVALUE, falling back to NOMINVALUE.
     */
    private void appendMinValue(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if (isNotEmpty(sequence.getMinValue())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("MINVALUE ").append(sequence.getMinValue());
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("NOMINVALUE ");
    	}
    }

    /**
     * Only a case-insensitive "YES" writes CYCLE; any other value, null included, counts as no
     * cycle.
     */
    private void appendCycle(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if ("YES".equalsIgnoreCase(sequence.getCycle())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("CYCLE");
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("NOCYCLE ");
    	}	
    }

    /**
     * The NOCACHE flag wins over a cache size and is matched case-sensitively. For example,
     * noCache "YES" with cache "50" writes only NOCACHE, while noCache "yes" falls through and
     * writes "CACHE 50".
     */
    private void appendCache(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if ("YES".equals(sequence.getNoCache())) {
    		buffer.append(NEWLINE).append("    ");
    		appendStringWithSpace(buffer, "NOCACHE");
    	} else if (isNotEmpty(sequence.getCache())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("CACHE ").append(sequence.getCache());
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("CACHE 20");
    	}
    }

    /**
     * Only a case-insensitive "YES" writes ORDER; otherwise NOORDER is written when defaults are
     * enabled.
     */
    private void appendOrder(StringBuffer buffer, SequenceOraclev9i sequence) {
    	if ("YES".equalsIgnoreCase(sequence.getOrder())) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("ORDER");
    	} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
    		buffer.append(NEWLINE).append("    ");
    		buffer.append("NOORDER");
    	}
    }

	/**
	 * Each permission on this sequence can produce two grants: one for its plain privileges and
	 * one for its privileges with grant option. Each grant is skipped when its privilege string is
	 * empty. A sequence with an owning user gets package calls; one without gets plain GRANT
	 * statements.
	 */
	private void appendPermissions(StringBuffer buffer, SequenceOraclev9i sequence, boolean newLines) {
		StringBuffer tmpBuffer = new StringBuffer();
		String comment = "";
		PermissionsOraclev9i permission;
		// the helper package is created before the first grant and dropped after the last one
		boolean needPackage = true;
		// Iterates the design's entire permission set; the sequence equality test below filters it
		// down to this sequence.
		Iterator<?> itPermissions = ((StorageDesignOracle)sequence.getStorageDesign()).getPermissionsSet().iterator();
		while (itPermissions.hasNext()) {
			permission = (PermissionsOraclev9i)itPermissions.next();
			
			if (permission.getSequence() != null && permission.getSequence().equals(sequence) && !permission.getPrivileges().equalsIgnoreCase("")) {
				if (sequence.getUser() != null) {
					// A user grantee takes precedence over a role; if both are null, o stays null
					// and appendExecutePackage writes PUBLIC.
					AbstractStorageObjectOracle o = null;
					if (permission.getUser() != null) {
						o = permission.getUser();
					} else {
						o = permission.getRole();
					}
					appendExecutePackage(buffer, permission.getPrivileges(), permission.getSequence(), o, needPackage, false);
					// Cleared after the first package call, so the package is created at most once
					// per sequence.
					needPackage = false;
				} else {
					// Plain form: two line breaks, the permission's comment, then "GRANT
					// <privileges> ON <sequence> TO <grantee>" and a semicolon.
					appendNewLine(buffer, newLines, 0);
					appendNewLine(buffer, newLines, 0);
					appendComment(buffer, permission);
					appendStringWithSpace(tmpBuffer, "GRANT");
					appendStringWithSpace(tmpBuffer, permission.getPrivileges());
					comment = tmpBuffer.toString();
					appendObject(tmpBuffer, permission, newLines);
					appendTo(tmpBuffer, permission);
					appendToBuffer(buffer, tmpBuffer, comment);
					appendNewLine(tmpBuffer, newLines, 0);
					tmpBuffer.append(';');
					appendNewLine(tmpBuffer, newLines, 0);
					appendToBuffer(buffer, tmpBuffer, comment);
				}
			} 
			// Second pass over the same permission, this time for the privileges held with grant
			// option.
			if (permission.getSequence() != null && permission.getSequence().equals(sequence) && !permission.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				if (sequence.getUser() != null) {
					AbstractStorageObjectOracle o = null;
					if (permission.getUser() != null) {
						o = permission.getUser();
					} else {
						o = permission.getRole();
					}
					appendExecutePackage(buffer, permission.getPrivilegesWithGrantOption(), permission.getSequence(), o, needPackage, true);
					needPackage = false;
				} else {
					appendNewLine(buffer, newLines, 0);
					appendNewLine(buffer, newLines, 0);
					appendComment(buffer, permission);
					appendStringWithSpace(tmpBuffer, "GRANT");
					appendStringWithSpace(tmpBuffer, permission.getPrivilegesWithGrantOption());
					comment = tmpBuffer.toString();
					appendObject(tmpBuffer, permission, newLines);
					appendTo(tmpBuffer, permission);
					// Adds WITH GRANT OPTION only when the permission has no role.
					appendGrantOption(tmpBuffer, permission);
					appendToBuffer(buffer, tmpBuffer, comment);
					appendNewLine(tmpBuffer, newLines, 0);
					tmpBuffer.append(';');
					appendNewLine(tmpBuffer, newLines, 0);
					appendToBuffer(buffer, tmpBuffer, comment);
				}
			} 
		}
		// needPackage is false only if at least one package call was written, and those calls
		// happen only for sequences with a user, so getUser is non-null here.
		if (!needPackage) {
			appendDropPackage(buffer, storageDesign.getFormatedName(sequence.getUser().getName()));
		}
    }
	
	/**
	 * When newLines is set, ON starts a new line at indent level 1; if the permission has no
	 * sequence, nothing follows ON.
	 */
	private void appendObject(StringBuffer buffer, PermissionsOracle permission, boolean newLines) {
		appendNewLine(buffer, newLines, 1);
		appendStringWithSpace(buffer, "ON");
	
		if (permission.getSequence() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getSequence().getLongNameDDL()));
		}
	}
   	
   	/**
   	 * Grantee precedence is PUBLIC flag, then user, then role; when none applies, only " TO " is
   	 * written.
   	 */
   	private void appendTo(StringBuffer buffer, PermissionsOraclev9i permission) {
    	buffer.append(" TO ");
    	if ("YES".equalsIgnoreCase(permission.getPublic())) {
    		appendStringWithSpace(buffer, "PUBLIC");
    	} else if (permission.getUser() != null) {
    		appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
    	} else if (permission.getRole() != null) {
    		appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getRole().getName()));
    	}
   	}
   	
   	/**
   	 * The grant option is written only for non-role grantees.
   	 */
   	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev9i permission) {
   		if (permission.getRole() == null) {
   			appendStringWithSpace(buffer, "WITH GRANT OPTION");
   		}
   	}
   	
   	// TODO: possible need some validation
   	// to check is there no name conflict
	private void createPackage(StringBuffer buffer, String schemaName) {
		// Writes a package spec and body into the given schema. Its perm_grant procedure
		// concatenates a GRANT statement, adding WITH GRANT OPTION when p_option is true, and runs
		// it with EXECUTE IMMEDIATE. Each "/" line ends a PL/SQL unit for script runners.
		StringBuffer tmpBuffer = new StringBuffer();
		String comment = "";
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
	
		tmpBuffer.append("CREATE OR REPLACE PACKAGE ").append(schemaName).append(".perm_manager IS");
		// The comment string is only the first line of the package header.
		comment = tmpBuffer.toString();
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("v_option VARCHAR(20) DEFAULT NULL;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("v_statement VARCHAR(2000) DEFAULT NULL;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("procedure perm_grant(p_privilege IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_object IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_grantee IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_option IN BOOLEAN DEFAULT FALSE);");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("END perm_manager;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("/");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("CREATE OR REPLACE PACKAGE BODY ").append(schemaName).append(".perm_manager IS");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("procedure perm_grant(p_privilege IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_object IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_grantee IN VARCHAR2,");
		tmpBuffer.append(NEWLINE).append("    ").append("    ");
		tmpBuffer.append("p_option IN BOOLEAN DEFAULT FALSE) IS");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("BEGIN");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("IF (NOT p_option)");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append(" THEN v_option := '';");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("END IF;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("v_statement := 'GRANT '||p_privilege||");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("    ").append("' ON ' ||p_object||");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("    ").append("' TO ' ||p_grantee||");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("    ").append("' ' ||v_option;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append("EXECUTE IMMEDIATE v_statement;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("END perm_grant;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("END perm_manager;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("/");
		appendToBuffer(buffer, tmpBuffer, comment);
	}
	
	/**
	 * Writes an anonymous block that calls the owner's perm_manager.perm_grant, creating the
	 * package first when needPackage is true. Example: privilege "SELECT", owner OWNER1, grantee
	 * APP_USER and grantOption true give "BEGIN OWNER1.perm_manager.perm_grant('SELECT',
	 * '<sequence>', 'APP_USER', true); END;" followed by "/".
	 */
	private void appendExecutePackage(StringBuffer buffer, String privilege, SequenceOracle sequence, 
			StorageObject grantee, boolean needPackage, boolean grantOption) {
		StringBuffer tmpBuffer = new StringBuffer();
		// Reads the sequence's owning user, so the sequence must have a user; the package is
		// qualified by that owner.
		String ownerName = storageDesign.getFormatedName(sequence.getUser().getName());
	
		if (needPackage) {
			createPackage(buffer, ownerName);
		}
	
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		
		appendStringWithSpace(tmpBuffer, "BEGIN");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("    ").append(ownerName).append(".perm_manager.perm_grant('").append(privilege).append("', '");
		if (sequence != null)
    		tmpBuffer.append(storageDesign.getFormatedName(sequence.getLongNameDDL()));
		tmpBuffer.append("', '");
		// The grantee is appended through its string form; a null grantee becomes PUBLIC.
		if (grantee != null)
			tmpBuffer.append(grantee);
		else
			tmpBuffer.append("PUBLIC");
		tmpBuffer.append("', ");
		// Passes true only when the grant option is requested and the grantee is non-null and not
		// a role.
		if (grantOption) {
			// roles cannot receive the grant option
			if (!(grantee instanceof RoleOracle) && grantee != null) {
				tmpBuffer.append("true");
			} else {
				tmpBuffer.append("false");
			}
		} else {
			tmpBuffer.append("false");
		}
		tmpBuffer.append(");");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("END;");
		tmpBuffer.append(NEWLINE);
		tmpBuffer.append("/");
		appendToBuffer(buffer, tmpBuffer, tmpBuffer.toString());
	}
	
	/**
	 * Drops the package from the owner schema under the same fixed perm_manager name that
	 * createPackage used.
	 */
	private void appendDropPackage(StringBuffer buffer, String formatedName) {
		StringBuffer tmpBuffer = new StringBuffer();
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		tmpBuffer.append("DROP PACKAGE ").append(formatedName).append(".perm_manager;");
		appendToBuffer(buffer, tmpBuffer, tmpBuffer.toString());
	}

}
