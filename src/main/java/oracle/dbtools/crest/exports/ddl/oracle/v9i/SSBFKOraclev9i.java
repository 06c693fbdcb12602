/*
 * Generates Oracle 9i DDL for a foreign key. It first writes an ALTER TABLE ... ADD CONSTRAINT ...
 * FOREIGN KEY statement with the references, the delete rule and the constraint state. It may then
 * add a second ALTER TABLE that sets RELY or NORELY, and an ALTER TABLE that sends violations into
 * an exceptions table. doAppend takes either an FK proxy or an FK index association, finds the
 * proxy and its storage design, and calls the private helpers in clause order. The storageDesign
 * field is set at the start of doAppend and read by every helper, so the helpers only work once
 * doAppend has assigned it.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Support Script builder for Foreign Key
 *
 */
public class SSBFKOraclev9i extends AbstractSSBOracle {


	/**
	 * Storage design of the FK being generated; overwritten on each doAppend call and read by the
	 * helpers for name formatting, settings and the open check.
	 */
	private StorageDesignOracle storageDesign;
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer out, Object data, boolean formated) {
		// An association is looked up in the FK proxy set by its own object ID first and, failing
		// that, by the ID of its local FK index; any other input is cast straight to
		// FKProxyOraclev9i, so another type would fail the cast.
		StringBuffer sb = new StringBuffer();
		String funcName = "";
		FKProxyOraclev9i fkProxy ;
		if(data instanceof FKIndexAssociation){
			FKIndexAssociation assoc = (FKIndexAssociation) data;
			RelationalDesign desing = (RelationalDesign) assoc.getDesignPart();
			// In the association branch the storage design comes from the design's selected RDBMS
			// site, not from the proxy.
			this.storageDesign = (StorageDesignOracle) desing.getStorageDesign(desing.getSelectedRDBMSSite());
			fkProxy = (FKProxyOraclev9i) storageDesign.getFKProxySet().getProxy(assoc.getObjectID());
			if(fkProxy==null){
				Index localFKIndex = assoc.getLocalFKIndex();
				fkProxy = (FKProxyOraclev9i) storageDesign.getFKProxySet().getProxy(localFKIndex.getObjectID());
				
				if(fkProxy==null){
					// With no proxy under either ID the method returns before writing anything and
					// before touching the error or ALTER counters.
					return;
				}
			}
		} else {
			fkProxy = (FKProxyOraclev9i) data;
			this.storageDesign = (StorageDesignOracle) fkProxy.getStorageDesign();
		}
		// An FK whose index has no elements gets only the error comment in the else branch plus an
		// error count; no ALTER statement is written for it.
		if (fkProxy.getIndex().getElements().length > 0) {
			appendComment(out, fkProxy);

			// The owning table's proxy is found through the FK's storage design; its object drives
			// the before and after scripts and its maximum name length bounds the check below.
			TableProxyOracle tableProxyOracle = (TableProxyOracle) fkProxy
					.getStorageDesign().getTableProxySet()
					.getProxy(fkProxy.getTable().getObjectID());
			// table may be related to BST
			appendBeforeAlterScript(out, formated,(ContainerObject) tableProxyOracle.getObject());
			String tmpNameVal = fkProxy.getName();
			// check if name length exceeds maximum allowed table name length
			if (tmpNameVal.length() > tableProxyOracle.getMaxNameLength()) {
				appendNewLine(out, formated, 0);
				appendStringWithSpace(
						out,
						"--  ERROR: FK name length exceeds maximum allowed length("
								+ tableProxyOracle.getMaxNameLength() + ")");
				appendNewLine(out, formated, 0);
				DDLFileMaker.incrementErrors();
			}

			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(
					sb,
					fkProxy.getStorageDesign().getFormatedName(
							tableProxyOracle.getLongNameDDL()));
			// prefix captures the text "ALTER TABLE <table> " before the ADD clause and is passed
			// along with sb to appendToBuffer.
			String prefix =sb.toString();

			// ADD
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "ADD");

			// CONSTRAINT name
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(fkProxy
					.getName()));

			// FOREIGN KEY (columns) REFERENCES
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendNewLine(sb, formated, 1);

			appendStringWithSpace(sb, '(');
			appendNewLine(sb, formated, 0);
			appendString(sb, fkProxy.getColumns(this.storageDesign));
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, ')');
			// References
			appendReferences(sb, fkProxy, formated);

			// ON DELETE ..
			appendOnDelete(sb, fkProxy, formated);

			// constraint state (deferrable, initially, enable, validate)
			appendConstraintState(sb, fkProxy, formated);

			// The statement body and its line finisher go through two separate appendToBuffer
			// calls that share the same prefix.
			appendToBuffer(out, sb, prefix);

			appendNewLine(sb, formated, 0);
			appendLineFinisher(sb, formated);
			appendNewLine(sb, formated, 0);
			appendToBuffer(out, sb, prefix);
			DDLFileMaker.incrementAlterTable();
			// A second statement is added only when validate is exactly "NO" and either rely is
			// "YES" or default settings are included; these two comparisons are case-sensitive.
			// E.g. rely "NO", defaults on, validate "NO" writes MODIFY CONSTRAINT ... NORELY,
			// while validate "YES" writes nothing extra.
			if ((fkProxy.getRely().equals("YES") || this.storageDesign
					.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					&& fkProxy.getValidate().equals("NO")) {
				// add another ALTER TABLE for RELY / NORELY
				appendStringWithSpace(sb, "ALTER");
				appendStringWithSpace(sb, "TABLE");
				appendStringWithSpace(sb,
						this.storageDesign.getFormatedName(tableProxyOracle
								.getLongNameDDL()));
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "MODIFY");
				appendStringWithSpace(sb, "CONSTRAINT");
				appendStringWithSpace(sb, this.storageDesign
						.getFormatedName(tmpNameVal));
				// prefix now holds this statement's text up to and including the constraint name.
				prefix =sb.toString();
				if (fkProxy.getRely().equals("YES")) {
					appendStringWithSpace(sb, "RELY");
				} else { // including defaults
					appendStringWithSpace(sb, "NORELY");
				}
				appendToBuffer(out, sb, prefix);

				appendNewLine(sb, formated, 0);
				appendLineFinisher(sb, formated);
				appendNewLine(sb, formated, 0);
				appendToBuffer(out, sb, prefix);
				DDLFileMaker.incrementAlterTable();
			}

			// script after the alter statements
			appendAfterAlterScript(out, formated,(ContainerObject) tableProxyOracle.getObject());

			// exception table logic
			appendExceptionTable(out, fkProxy, formated);

		} else {

			// FK has no columns - so report error
			appendNewLine(out, formated, 0);
			// The error text formats the FK name with the storage design assigned at the top of
			// doAppend.
			out.append("-- Error - Foreign Key ");
			out.append(this.storageDesign.getFormatedName(fkProxy.getName()));
			out.append(" has no columns");
			appendNewLine(out, formated, 0);
			DDLFileMaker.incrementErrors();
		}
	}

	/**
	 * Appends exception table for fk if it is set in data
	 */
	private void appendExceptionTable(StringBuffer buff,
			FKProxyOraclev9i fkProxy, boolean formated) {
		// Writes ALTER TABLE <FK table> MODIFY CONSTRAINT <fk> ENABLE EXCEPTIONS INTO <exceptions
		// table> only when an exceptions table is set and enable equals "YES" ignoring case; a
		// null enable counts as not enabled.
		StringBuffer sb = new StringBuffer();
		String prefix = "";
		if (fkProxy.getExceptionsTable() != null
				&& "YES".equalsIgnoreCase(fkProxy.getEnable())) {// ignore
																	// exception
																	// table
																	// if
																	// constraint
																	// is not
																	// enabled
			appendNewLine(buff, formated, 1);
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			TableProxyOracle tableProxyOracle = fkProxy.getExceptionsTable();
			// The altered table is the FK's own table; only the name formatter comes from the
			// exceptions table's storage design.
			appendStringWithSpace(
					sb,
					tableProxyOracle.getStorageDesign().getFormatedName(
							fkProxy.getTableProxy().getLongNameDDL()));
			prefix =sb.toString();
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "MODIFY");
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(
					sb,
					this.storageDesign.getFormatedName(fkProxy.getName()));
			appendStringWithSpace(sb, "ENABLE EXCEPTIONS INTO");
			appendStringWithSpace(
					sb,
					tableProxyOracle.getStorageDesign().getFormatedName(
							tableProxyOracle.getLongNameDDL()));
			appendToBuffer(buff, sb, prefix);

			appendNewLine(sb, formated, 1);
			appendLineFinisher(sb, formated);
			appendToBuffer(buff, sb, prefix);
			DDLFileMaker.incrementAlterTable();
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(final Object data) {
		// When the proxy's storage design is closed, the underlying model object's generate flag
		// decides; when it is open, the proxy's own flag decides. Associations use their own flag,
		// and any other type is rejected.
		if(data instanceof FKProxyOraclev9i){
			if(!((FKProxyOraclev9i)data).getStorageDesign().isOpen()){
				return ((FKProxyOraclev9i)data).getObject().isMarkedGenerate();
			} else {
				return ((FKProxyOraclev9i)data).isMarkedGenerate();
			}
		} else if(data instanceof FKIndexAssociation){
			return ((FKIndexAssociation)data).isMarkedGenerate();
		}
		return false;
	}

	/**
	 * Appends Reference FK to a buffer
	 */
	private void appendReferences(StringBuffer buff, FKProxyOraclev9i fkProxy,
			boolean formated) {
		// Writes REFERENCES <table> and normally the bracketed list of referenced columns. The
		// list is left out when the FK table is a BST and any column proxy is a reference column
		// whose use is STRUCTURED_TYPE; one such column is enough.
		boolean hasColId = false;
		appendNewLine(buff, formated, 1);
		appendStringWithSpace(buff, "REFERENCES");
		appendStringWithSpace(buff, this.storageDesign.getFormatedName(fkProxy
				.getReferenceTable()));

		// omit references side for BST references
		// check if it is BST
		if (fkProxy.getFKTable().isBST()) {
			ColumnProxy[] colProxyArray = fkProxy.getColumnProxies();
			for (int i = 0; i < colProxyArray.length; i++) {
				Column column = colProxyArray[i].getColumn();
				// use 3 marks the BST id column
				if (column.isReference()
						&& (column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE)) {
					hasColId = true;// BST id references
				}
			}
		}

		if (!hasColId) {
			appendNewLine(buff, formated, 1);
			appendStringWithSpace(buff, '(');
			appendNewLine(buff, formated, 0);
			appendString(buff, fkProxy.getReferenceColumns(this.storageDesign));
			appendNewLine(buff, formated, 1);
			appendStringWithSpace(buff, ')');
		}
	}

	/**
	 * Appends On Delete option for FK to a buffer
	 */
	private void appendOnDelete(StringBuffer buff, FKProxyOraclev9i fkProxy,
			boolean formated) {
		// SET DEFAULT is mapped first: RESTRICT for a mandatory relation, SET NULL otherwise.
		// RESTRICT and NO ACTION then write ON DELETE NO ACTION only when default settings are
		// included, and any other rule is written as it stands. E.g. SET DEFAULT on a mandatory FK
		// with defaults off writes no ON DELETE clause, while on an optional FK it writes ON
		// DELETE SET NULL.
		Index fkIndOracle = (Index) fkProxy.getObject();
		FKIndexAssociation fkAssoc = fkIndOracle.getFKAssociation();
		String onDelete = fkAssoc.getDeleteRule();
		if (onDelete.equalsIgnoreCase("SET DEFAULT")) {
			if (fkAssoc.isMandatory()) {
				onDelete = "RESTRICT";
			} else {
				onDelete = "SET NULL";
			}
		}
		if (onDelete.equalsIgnoreCase("RESTRICT")
				|| onDelete.equalsIgnoreCase("NO ACTION")) {
			if (this.storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buff, formated, 1);
				appendStringWithSpace(buff, "ON");
				appendStringWithSpace(buff, "DELETE");
				appendStringWithSpace(buff, "NO ACTION");
				// RESTRICT and NO ACTION are both written as NO ACTION,
				// only when defaults are included
			}
		} else {
			appendNewLine(buff, formated, 1);
			appendStringWithSpace(buff, "ON");
			appendStringWithSpace(buff, "DELETE");
			appendStringWithSpace(buff, onDelete);
		}
	}

	/**
	 * Appends Constraint state for FK to a buffer
	 */
	private void appendConstraintState(StringBuffer buff,
			FKProxyOraclev9i fkProxy, boolean formated) {
		// The whole state clause, including EXCEPTIONS INTO, is written only when the storage
		// design is open; otherwise nothing is appended.
		if (this.storageDesign.isOpen()) {
			appendNewLine(buff, formated, 1);
			// Only a deferrable value of "NO" gives NOT DEFERRABLE; any other value, null
			// included, is treated as DEFERRABLE, and INITIALLY IMMEDIATE is written only as a
			// default.
			if ("NO".equalsIgnoreCase(fkProxy.getDeferrable())) {
				appendStringWithSpace(buff, "NOT");
				appendStringWithSpace(buff, "DEFERRABLE");
			} else {
				appendStringWithSpace(buff, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) {
					appendStringWithSpace(buff, "INITIALLY");
					appendStringWithSpace(buff, "DEFERRED");
				} else if (this.storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buff, "INITIALLY");
					appendStringWithSpace(buff, "IMMEDIATE");
				}
			}

			// always include enable/disable and validate/novalidate if user
			// wants to generate defaults
			if (this.storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				if ("YES".equalsIgnoreCase(fkProxy.getEnable())) {
					appendStringWithSpace(buff, "ENABLE");
				} else {
					appendStringWithSpace(buff, "DISABLE");
				}
				if ("YES".equalsIgnoreCase(fkProxy.getValidate())) {
					appendStringWithSpace(buff, "VALIDATE");
				} else {
					appendStringWithSpace(buff, "NOVALIDATE");
				}
			} else {
				// Without defaults only the non-default states are written: enable "NO" with
				// validate "YES" gives DISABLE VALIDATE, enable "YES" with validate "NO" gives
				// NOVALIDATE, and both "YES" adds nothing.
				if (!"YES".equalsIgnoreCase(fkProxy.getEnable())) {
					appendStringWithSpace(buff, "DISABLE");
					if ("YES".equalsIgnoreCase(fkProxy.getValidate())) {
						appendStringWithSpace(buff, "VALIDATE");
					}
				}
				if (!"YES".equalsIgnoreCase(fkProxy.getValidate())) {
					appendStringWithSpace(buff, "NOVALIDATE");
				}
			}
			// EXCEPTIONS INTO is written here whenever an exceptions table is set, whatever the
			// enable value, unlike the separate statement in appendExceptionTable.
			if (fkProxy.getExceptionsTable() != null) {
				appendNewLine(buff, formated, 1);
				buff.append("EXCEPTIONS INTO ")
						.append(this.storageDesign
								.getFormatedName(fkProxy
										.getExceptionsTable().getLongNameDDL()));
			}
		}
	}

}
