/*
 * Renders a CREATE SEQUENCE statement for one sequence model object, followed by GRANT statements
 * on it. doAppend writes the comment and header into a local buffer, saves that text as
 * basicFrame, then calls one helper per clause in a fixed order. Each helper writes the stored
 * value when there is one; otherwise it writes a default keyword, but only when the
 * include-default-settings option is on. After the terminator and the counter increment,
 * appendPermissions scans every permission in the Oracle design and emits grants for those tied to
 * this sequence. The helpers read the storageDesign field, which doAppend sets before calling
 * them.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceOraclev10g extends AbstractSSBOracle {

	/**
	 * Design of the sequence being rendered, reassigned on each doAppend call and read by every
	 * helper for names and settings.
	 */
	private StorageDesign storageDesign;

	public SSBSequenceOraclev10g() {
		super();
	}

	@Override
	protected void doAppend(StringBuffer report, Object valueObject, boolean forUI) {
		StringBuffer buffer = new StringBuffer();
		String basicFrame = "";

		SequenceOraclev10g valueSequence = (SequenceOraclev10g) valueObject;
		storageDesign = valueSequence.getStorageDesign();

		// Comment
		appendComment(buffer, valueSequence);

		//CREATE SEQUENCE sequence
		appendStringWithSpace(buffer, "CREATE");
		appendStringWithSpace(buffer, "SEQUENCE");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(valueSequence.getLongNameDDL()));		
		// Header text saved before the option clauses, passed to appendToBuffer alongside the full
		// buffer.
		basicFrame = buffer.toString();
		
		// START WITH
		appendStartWith(buffer, valueSequence, forUI);
		
		// INCREMENT BY
		appendIncrementBy(buffer, valueSequence, forUI);

		// MAXVALUE
		appendMaxValue(buffer, valueSequence, forUI);
		
		// MINVALUE
		appendMinValue(buffer, valueSequence, forUI);

		// [NO]CYCLE
		appendCycle(buffer, valueSequence, forUI);

		// [NO]CACHE
		appendCache(buffer, valueSequence, forUI);
		
		// [NO]ORDER
		appendOrder(buffer, valueSequence, forUI);
		
		// [GLOBAL | SESSION]
		appendSession(buffer, valueSequence, forUI);
		
		// Final frame
		appendToBuffer(report, buffer, basicFrame);

		// End ddl block
		appendNewLine(buffer, forUI, 0);
		
		// Line finisher
		appendLineFinisher(buffer, forUI);
		
		appendNewLine(buffer, forUI, 0);
		
		appendToBuffer(report, buffer, basicFrame);

		// Incremented before the grants are written, so the count rises once per sequence however
		// many grants follow.
		DDLFileMaker.incrementCreateSequence();
		
		// Permissions
		appendPermissions(report, valueSequence, forUI);
		
		// Trailing newline on the report after all grants for this sequence.
		appendNewLine(report, forUI, 0);
	}

	@Override
	public boolean canHandle(Object valueObject) {
		return ((valueObject instanceof SequenceOraclev10g)
				&& (((SequenceOraclev10g) valueObject).isMarkedGenerate()));
	}
	
	private void appendStartWith(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		if (isNotEmpty(valueSequence.getStartWith())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "START");
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, valueSequence.getStartWith());
		}
	}
	
	private void appendIncrementBy(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		if (isNotEmpty(valueSequence.getIncrementBy())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "INCREMENT");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, valueSequence.getIncrementBy());
		} else {
			// With no stored increment, INCREMENT BY 1 is written only when default settings are
			// requested; otherwise the clause is left out.
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "INCREMENT");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "1");
			}
		}
	}
	
	private void appendMaxValue(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		if (isNotEmpty(valueSequence.getMaxValue())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "MAXVALUE");
			appendStringWithSpace(buffer, valueSequence.getMaxValue());
		} else {
			// A missing max value becomes NOMAXVALUE only under the default-settings option;
			// MINVALUE below follows the same pattern with NOMINVALUE.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "NOMAXVALUE");
			}
		}
	}

	private void appendMinValue(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		if (isNotEmpty(valueSequence.getMinValue())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "MINVALUE");
			appendStringWithSpace(buffer, valueSequence.getMinValue());
		} else {
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "NOMINVALUE");
			}
		}
	}
	
	private void appendCycle(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		// CYCLE for YES in any case; null or any other value gives NOCYCLE only when defaults are
		// requested.
		if ("YES".equalsIgnoreCase(valueSequence.getCycle())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "CYCLE");
		} else {
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "NOCYCLE");
			}
		}
	}

	private void appendCache(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		// Default = 20
		if ("YES".equals(valueSequence.getNoCache())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "NOCACHE");
		} else {
			if (isNotEmpty(valueSequence.getCache())) {
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "CACHE");
				appendStringWithSpace(buffer, valueSequence.getCache());
			} else {
				if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
					appendNewLine(buffer, forUI, 1);
					appendStringWithSpace(buffer, "CACHE");
					appendStringWithSpace(buffer, "20");
				}
			}	
		}
	}
	
	private void appendOrder(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		if ("YES".equalsIgnoreCase(valueSequence.getOrder())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "ORDER");
		} else {
			if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "NOORDER");
			}
		}
	}
	
	private void appendSession(StringBuffer buffer, SequenceOraclev10g valueSequence, boolean forUI) {
		// SESSION or GLOBAL is written only when the design is the 12c storage design subtype; for
		// any other design, nothing is written whatever the session flag holds.
		if (storageDesign instanceof StorageDesignOraclev12c) {
			if ("YES".equalsIgnoreCase(valueSequence.getSession())) {
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, "SESSION");
			} else {
				if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
					appendNewLine(buffer, forUI, 1);
					appendStringWithSpace(buffer, "GLOBAL");
				}
			}
		}
	}
	
	private void appendPermissions(StringBuffer report, SequenceOraclev10g valueSequence, boolean forUI) {
		// One buffer and frame are shared by every grant emitted in this call.
		StringBuffer buffer = new StringBuffer();
		String basicFrame = "";

		PermissionsOraclev10g permission;
		for (Iterator it = ((StorageDesignOracle) valueSequence.getStorageDesign()).getPermissionsSet().iterator(); it.hasNext();){
			permission = (PermissionsOraclev10g) it.next();
			// Permissions with no sequence are skipped before equals is called on the result.
			if (permission.getSequence() != null){
				// First grant, for plain privileges, emitted only when the privilege string is
				// non-empty; its spacing newlines and comment go straight to the report.
				if (permission.getSequence().equals(valueSequence) && (!permission.getPrivileges().equalsIgnoreCase(""))){
					appendNewLine(report, forUI, 0);
					appendNewLine(report, forUI, 0);
					appendComment(report, permission);
					appendStringWithSpace(buffer, "GRANT");
					appendStringWithSpace(buffer, permission.getPrivileges());
					appendObject(buffer, permission, forUI);
					appendTo(buffer, permission);
					basicFrame = buffer.toString();
					appendHierrarchyOption(buffer, permission, forUI);
					appendToBuffer(report, buffer, basicFrame);
					appendNewLine(buffer, forUI, 0);
					buffer.append(';');
					appendNewLine(buffer, forUI, 0);
					appendToBuffer(report, buffer, basicFrame);
				}
				// A separate grant for privileges held with grant option, so a permission with
				// both strings filled yields two GRANT statements.
				if (permission.getSequence().equals(valueSequence) && (!permission.getPrivilegesWithGrantOption().equalsIgnoreCase(""))){
					appendNewLine(buffer, forUI, 0);
					appendNewLine(buffer, forUI, 0);
					appendComment(buffer, permission);
					appendStringWithSpace(buffer, "GRANT");
					appendStringWithSpace(buffer, permission.getPrivilegesWithGrantOption());
					appendObject(buffer, permission, forUI);
					appendTo(buffer, permission);
					appendGrantOption(buffer, permission);
					basicFrame = buffer.toString();
					appendHierrarchyOption(buffer, permission, forUI);
					appendToBuffer(report, buffer, basicFrame);
					appendNewLine(buffer, forUI, 0);
					buffer.append(';');
					appendNewLine(buffer, forUI, 0);
					appendToBuffer(report, buffer, basicFrame);
				}
			}
		}
	}
	
	private void appendObject(StringBuffer buffer, PermissionsOraclev10g permission, boolean forUI) {
		// Writes the ON clause with the formatted long name of the permission's sequence.
		if (permission.getSequence() != null){
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getSequence().getLongNameDDL()));	
		}
	}
	
	private void appendTo(StringBuffer buffer, PermissionsOraclev10g permission) {
		appendStringWithSpace(buffer, "TO");
		// PUBLIC overrides user and role; otherwise the user name then the role name are written,
		// both if both are set and neither if both are null.
		if ("YES".equalsIgnoreCase(permission.getPublic())) {
			appendStringWithSpace(buffer, "PUBLIC");
		} else {
			if (permission.getUser() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
			}
			if (permission.getRole() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getRole().getName()));
			}
		}
	}
	
	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev10g permission) {
		// WITH GRANT OPTION is added only when the permission has no role, so a role grantee
		// receives the privileges without it.
		if (permission.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}
	
	private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev10g permission, boolean forUI) {
		// Added after the frame is taken, on its own indented line, and only when the hierarchy
		// option equals YES in any case.
		if ("YES".equalsIgnoreCase(permission.getHierarchyOption())) {
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}

}
