/*
 * Generates Oracle DDL for one foreign key: an ALTER TABLE … ADD CONSTRAINT … FOREIGN KEY
 * statement, then an optional MODIFY CONSTRAINT for RELY/NORELY, then an optional MODIFY
 * CONSTRAINT … ENABLE EXCEPTIONS INTO. doAppend resolves the storage-level FK proxy and stores the
 * storage design in a field. The private helpers that build the REFERENCES, ON DELETE,
 * constraint-state and exceptions clauses all read that field, so they must run after doAppend has
 * set it. Each statement is wrapped in the table's before/after alter scripts and counted through
 * DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKOraclev10g extends AbstractSSBOracle {

	/**
	 * Set at the start of every doAppend call and read by every helper below; it is only valid for
	 * the FK currently being generated.
	 */
	StorageDesignOracle storageDesign;

	/**
	 * Accepts either a relational FKIndexAssociation or an FKProxyOraclev10g directly; any other
	 * type fails the cast in the else branch, so canHandle must have accepted the object first.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String alterString = "";
		FKProxyOraclev10g fk = null;
		// An association is mapped to its proxy in the storage design of the currently selected
		// RDBMS site.
		if (obj instanceof FKIndexAssociation) {
			FKIndexAssociation assoc = (FKIndexAssociation) obj;
			RelationalDesign r = (RelationalDesign) assoc.getDesignPart();
			storageDesign = (StorageDesignOracle) r.getStorageDesign(r.getSelectedRDBMSSite());
			fk = (FKProxyOraclev10g) storageDesign.getFKProxySet().getProxy(assoc.getObjectID());
			// Falls back to looking up the proxy by the local FK index's id; if neither id finds a
			// proxy, nothing is written.
			if (fk == null) {
				fk = (FKProxyOraclev10g) storageDesign.getFKProxySet().getProxy(assoc.getLocalFKIndex().getObjectID());
				if (fk == null) {
					return;
				}
			}
		} else {
			fk = (FKProxyOraclev10g) obj;
			storageDesign = (StorageDesignOracle) fk.getStorageDesign();
		}
		// A key with no columns gets no DDL and is reported through the error comment in the else
		// branch.
		if (fk.getIndex().getElements().length > 0) {
			TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.getTableProxySet()
					.getProxy(fk.getTable().getObjectID());
			PartitionListOracle pl = tableProxy.getPartitionList();
			// For a table partitioned by REFERENCE, the FK that drives the partitioning is matched
			// by identity against the partition list's constraint and skipped.
			if ((pl instanceof PartitionListOraclev11g) && ((PartitionListOraclev11g) pl).getPartitionType().equals(
					"REFERENCE")) {
				if (fk == ((PartitionListOraclev11g) pl).getRefConstraint()) {
					// the reference partitioning constraint is not generated here
					return;
				}
			}
			appendComment(buffer, fk);
			appendNewLine(buffer, pretty, 0);
			
			// The before/after alter scripts belong to the table that owns the FK, not to the
			// referenced table.
			appendBeforeAlterScript(buffer, pretty, (ContainerObject) tableProxy.getObject());

			String name = fk.getName();
			// An over-long name only adds an error comment and bumps the error count; the
			// statement is still generated with that name.
			if (name.length() > tableProxy.getMaxNameLength()) {
				appendNewLine(buffer, pretty, 0);
				appendStringWithSpace(buffer,
						"--  ERROR: FK name length exceeds maximum allowed length("
								+ tableProxy.getMaxNameLength() + ")");
				appendNewLine(buffer, pretty, 0);
				DDLFileMaker.incrementErrors();
			}
			// ALTER TABLE <table_name>
			// ADD [ CONSTRAINT <constraint_name> ]
			// FOREIGN KEY ( <column_name> [, ...] )
			// REFERENCES <references_table_name> ( <references_column> [, ...] )
			// [ ON DELETE { CASCADE | SET NULL | SET DEFAULT } ]
			// [ constraint_state ]
			appendStringWithSpace(sql, "ALTER");
			appendStringWithSpace(sql, "TABLE");
			appendStringWithSpace(sql, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, "ADD");
			appendStringWithSpace(sql, "CONSTRAINT");
			appendStringWithSpace(sql, storageDesign.getFormatedName(name));
			appendStringWithSpace(sql, "FOREIGN KEY");
			// Captures the statement prefix up to "FOREIGN KEY", which is passed to appendToBuffer
			// along with the body.
			alterString = sql.toString();
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, '(');
			appendNewLine(sql, pretty, 0);
			appendString(sql, fk.getColumns(storageDesign));
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, ')');
			// REFERENCES, ON DELETE, constraint state
			appendReferences(sql, fk);
			appendOnDelete(sql, fk);
			appendConstraintState(sql, fk);
			// The body with references, ON DELETE and constraint state is handed to appendToBuffer
			// before the line finisher is added, and handed again after it.
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 0);
			appendLineFinisher(sql, pretty);
			appendNewLine(sql, pretty, 0);
			appendToBuffer(buffer, sql, alterString);
			DDLFileMaker.incrementAlterTable();
			
            // Emitted only for a NOVALIDATE constraint, and only when RELY is set or default
            // settings are included; e.g. rely "NO", validate "NO" with defaults on gives MODIFY
            // CONSTRAINT name NORELY.
            if ((fk.getRely().equals("YES") || storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) 
            		&& fk.getValidate().equals("NO")) {
                // ALTER TABLE <table_name> MODIFY CONSTRAINT <constraint_name> [ RELY | NORELY ];
                appendStringWithSpace(sql, "ALTER");
                appendStringWithSpace(sql, "TABLE");
                appendStringWithSpace(sql, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
                appendNewLine(sql, pretty, 1);
                appendStringWithSpace(sql, "MODIFY");
	            appendStringWithSpace(sql, "CONSTRAINT");
	            appendStringWithSpace(sql, storageDesign.getFormatedName(name));

                // The prefix now ends with the constraint name, just before RELY or NORELY.
                alterString = sql.toString();
                if(fk.getRely().equals("YES")){
                	appendStringWithSpace(sql, "RELY");
                }else{
                	appendStringWithSpace(sql, "NORELY");
                }
                appendToBuffer(buffer, sql, alterString);
                appendNewLine(sql, pretty, 0);
                appendLineFinisher(sql, pretty);
                appendNewLine(sql, pretty, 0);
                appendToBuffer(buffer, sql, alterString);
                DDLFileMaker.incrementAlterTable();
            }
            
			// The after-script runs before the exceptions-table statement, so that statement is
			// not wrapped by the table's alter scripts.
			appendAfterAlterScript(buffer, pretty, (ContainerObject) tableProxy.getObject());					

			appendExceptionTable(buffer, fk, pretty);
			
		} else {
			// Error path for a key with no index columns: a comment line in the output and an
			// incremented error count.
			appendNewLine(buffer, pretty, 0);
			buffer.append("-- Error - Foreign Key ").append(storageDesign.getFormatedName(fk.getName()))
					.append(" has no columns");
			appendNewLine(buffer, pretty, 0);
			DDLFileMaker.incrementErrors();
		}

	}

	/**
	 * Writes a separate MODIFY CONSTRAINT … ENABLE EXCEPTIONS INTO statement, only when an
	 * exceptions table is set and the FK is enabled; a disabled FK gets nothing here.
	 */
	private void appendExceptionTable(StringBuffer buffer, FKProxyOraclev10g fk, boolean pretty) {
		StringBuffer sql = new StringBuffer();
		String alterString = "";
		if (fk.getExceptionsTable() != null && "YES".equalsIgnoreCase(fk.getEnable()) ) {
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, "ALTER");
			appendStringWithSpace(sql, "TABLE");
			TableProxyOracle t = fk.getExceptionsTable();
			// The captured prefix here ends at "TABLE", before the table name, unlike the other
			// statements in this class.
			alterString = sql.toString();
			appendStringWithSpace(sql, storageDesign.getFormatedName(fk.getTableProxy().getLongNameDDL()));
			appendNewLine(sql, pretty, 1);
			appendStringWithSpace(sql, "MODIFY");
			appendStringWithSpace(sql, "CONSTRAINT");
			appendStringWithSpace(sql, storageDesign.getFormatedName(fk.getName()));
			appendStringWithSpace(sql, "ENABLE EXCEPTIONS INTO");
			appendStringWithSpace(sql, storageDesign.getFormatedName(t.getLongNameDDL()));
			appendToBuffer(buffer, sql, alterString);
			appendNewLine(sql, pretty, 1);
			appendLineFinisher(sql, pretty);
			appendToBuffer(buffer, sql, alterString);
			DDLFileMaker.incrementAlterTable();
		}

	}

	/**
	 * A proxy in a storage design that is not open follows the generate flag of its underlying
	 * relational object; in an open design it uses its own flag.
	 */
	@Override
	public boolean canHandle(Object obj) {
		if (obj instanceof FKProxyOraclev10g)
			if (!((FKProxyOraclev10g) obj).getStorageDesign().isOpen())
				return ((FKProxyOraclev10g) obj).getObject().isMarkedGenerate();
			else
				return ((FKProxyOraclev10g) obj).isMarkedGenerate();
		// relational FK associations are handled as well
		if (obj instanceof FKIndexAssociation)
			return ((FKIndexAssociation) obj).isMarkedGenerate();
		return false;
	}

	/**
	 * Builds the REFERENCES clause; it always passes true for the pretty flag to appendNewLine,
	 * whatever the caller's setting.
	 */
	private void appendReferences(StringBuffer buffer, FKProxyOraclev10g fk) {
		// REFERENCES <references_table_name> ( <references_column> [, ...] )
		appendNewLine(buffer, true, 1);
		appendStringWithSpace(buffer, "REFERENCES");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(fk.getReferenceTableDDL()));

		
		// Set when the FK table is a BST table and any FK column is a reference of structured-type
		// use; then the referenced column list is left out and only the table name follows
		// REFERENCES.
		boolean bst = false;
		if (fk.getFKTable().isBST()) {
		ColumnProxy[] cpcols = fk.getColumnProxies();
			for (int ii =0; ii < cpcols.length; ++ii) {
				ColumnProxy cp = cpcols[ii];
				Column c = cp.getColumn();
				if (c.isReference() && c.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
					// the referenced column list is omitted for such a column
					bst = true;
				}				
			}
		}
		if (!bst) {
			appendNewLine(buffer, true, 1);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, true, 0);
			appendString(buffer, fk.getReferenceColumns(storageDesign));
			appendNewLine(buffer, true, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * The delete rule is read from the FK association of the proxy's underlying Index, so the
	 * proxy's object must be an Index.
	 */
	private void appendOnDelete(StringBuffer buffer, FKProxyOraclev10g fk) {
		FKIndexAssociation assoc = ((Index) fk.getObject()).getFKAssociation();
		String deleteRule = assoc.getDeleteRule();
		// SET DEFAULT is mapped first: a mandatory FK becomes RESTRICT and an optional one becomes
		// SET NULL. For example, an optional FK with SET DEFAULT yields ON DELETE SET NULL.
		if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
			if (assoc.isMandatory()) {
				deleteRule = "RESTRICT";
			} else {
				deleteRule = "SET NULL";
			}
		}
		// RESTRICT and NO ACTION produce a clause only when default settings are included, and
		// then as ON DELETE NO ACTION; any other rule, such as CASCADE, is written as given.
		if (deleteRule.equalsIgnoreCase("RESTRICT")
				|| deleteRule.equalsIgnoreCase("NO ACTION")) {
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, true, 1);
				appendStringWithSpace(buffer, "ON");
				appendStringWithSpace(buffer, "DELETE");
				appendStringWithSpace(buffer, "NO ACTION");
			}
		} else {
			appendNewLine(buffer, true, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "DELETE");
			appendStringWithSpace(buffer, deleteRule);
		}

	}

	// [ NOT ] DEFERRABLE [ INITIALLY { IMMEDIATE | DEFERRED} ] | [ ENABLE |
	// DISABLE ] [ VALIDATE | NOVALIDATE ] [ RELY | NORELY ]
	// [ USING INDEX [ INITRANS n | MAXTRANS n | TABLESPACE tablespace | STORAGE {
	// storage-clause } LOGGING | NOLOGGING ] [ compute-clause } ] [ EXCEPTIONS INTO
	// [ schema . ]table ]
	private void appendConstraintState(StringBuffer buffer, FKProxyOraclev10g fk) {
		// The whole constraint state is written only when the storage design is open; otherwise
		// the FK gets no deferrable, enable/validate or exceptions clause here.
		if (storageDesign.isOpen()) {
			appendNewLine(buffer, true, 1);
			// A deferrable clause is always present in an open design: NOT DEFERRABLE for "NO",
			// otherwise DEFERRABLE with INITIALLY DEFERRED, or with INITIALLY IMMEDIATE only when
			// defaults are included.
			if ("NO".equalsIgnoreCase(fk.getDeferrable())) {
				appendStringWithSpace(buffer, "NOT");
				appendStringWithSpace(buffer, "DEFERRABLE");
			} else {
				appendStringWithSpace(buffer, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(fk.getInitially())) {
					appendStringWithSpace(buffer, "INITIALLY");
					appendStringWithSpace(buffer, "DEFERRED");
				} else {
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(buffer, "INITIALLY");
						appendStringWithSpace(buffer, "IMMEDIATE");
					}
				}
			}
			// With defaults included, both ENABLE/DISABLE and VALIDATE/NOVALIDATE are always
			// written.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				if ("YES".equalsIgnoreCase(fk.getEnable())) {
					appendStringWithSpace(buffer, "ENABLE");
				} else {
					appendStringWithSpace(buffer, "DISABLE");
				}
				if ("YES".equalsIgnoreCase(fk.getValidate())) {
					appendStringWithSpace(buffer, "VALIDATE");
				} else {
					appendStringWithSpace(buffer, "NOVALIDATE");
				}
			} else {
				// Without defaults only non-default states appear. Enable "NO" with validate "YES"
				// gives DISABLE VALIDATE. Enable "YES" with validate "NO" gives NOVALIDATE. Both
				// "NO" gives DISABLE NOVALIDATE.
				if (!"YES".equalsIgnoreCase(fk.getEnable())) {
					appendStringWithSpace(buffer, "DISABLE");
					if ("YES".equalsIgnoreCase(fk.getValidate())) {
						appendStringWithSpace(buffer, "VALIDATE");
					}
				}
				if (!"YES".equalsIgnoreCase(fk.getValidate())) {
					appendStringWithSpace(buffer, "NOVALIDATE");
				}
			}

			// This inline EXCEPTIONS INTO is added whenever a table is set, whatever the enable
			// state, separately from the statement appendExceptionTable writes.
			if (fk.getExceptionsTable() != null) {
				appendNewLine(buffer, true, 1);
				buffer.append("EXCEPTIONS INTO ").append(
						storageDesign.getFormatedName(fk.getExceptionsTable().getLongNameDDL()));
			}

		}
	}

}
