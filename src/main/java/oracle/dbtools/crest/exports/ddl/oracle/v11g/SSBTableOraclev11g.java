/*
 * Builds the Oracle 11g form of a table's CREATE TABLE pieces by overriding hooks of the 10g
 * builder: column options (virtual columns, encryption, NULL/NOT NULL), an inline
 * reference-partitioning foreign key, the PARTITION BY clause with its subpartition definitions
 * and templates, and the subpartitions of each partition. All output is appended to a
 * caller-supplied StringBuffer through inherited append helpers. Invalid combinations are not
 * thrown; appendError writes them into the script as "--" comment lines and bumps DDLFileMaker's
 * error count, and generation carries on. The methods share the inherited storageDesign,
 * tableProxy and table fields, which appendPartitionList fills in when called on its own, and the
 * settings reached through storageDesign decide whether default keywords are written.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Most overrides here cast their 10g-typed arguments to 11g model classes, so the storage objects
 * passed in must be the 11g variants or a ClassCastException results.
 */
public class SSBTableOraclev11g extends SSBTableOraclev10g {
	/**
	 * Created on the first getSSBIndex call and reused afterwards; it is given the storageDesign
	 * held at that moment.
	 */
	private SSBIndexOraclev11g	ssbIndex	= null;

	// Virtual columns of unknown type get no datatype
	@Override
	protected void appendDatatype(StringBuffer ddlScript, String datatype, ColumnProxyOraclev10g columnProxy, boolean endLine) {
		// The empty branch is the skip; the test ignores case, datatype must not be null, and a
		// null columnProxy always falls through to the superclass.
		if (datatype.equalsIgnoreCase("unknown") && columnProxy != null && columnProxy.isVirtual()) {
		} else
			super.appendDatatype(ddlScript, datatype, columnProxy, endLine);
	}

	/**
	 * Column options are written in a fixed order: for a virtual column the AS (...) VIRTUAL
	 * clause then the invisible hook; for a stored column the invisible hook then the default;
	 * then encryption, then the null clause.
	 */
	@Override
	protected void appendColumnOptions(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, Column column, ColumnProxyOraclev10g columnProxy, boolean endLine) {
		// The 10g-typed proxy must really be an 11g column proxy; encryption and the virtual
		// expression are read only from the 11g type.
		ColumnProxyOraclev11g columnProxyv11g = (ColumnProxyOraclev11g) columnProxy;

		// Only the stored branch calls appendWithDefaultDefinition, so a virtual column never gets
		// a DEFAULT clause.
		if (columnProxy.isVirtual()) {
			appendVirtualColumnDefinition(ddlScript, tableProxy, columnProxyv11g, endLine);
			appendInvisible(ddlScript, columnProxy);
		} else {
			appendInvisible(ddlScript, columnProxy);
			appendWithDefaultDefinition(ddlScript, columnProxy);
		}

		appendEncrypt(ddlScript, columnProxyv11g, endLine);

		// A nullable column gets an explicit NULL only when the "include default settings" option
		// is on; otherwise no null clause is written.
		if (!column.getNullsAllowed())
			appendNotNullDefinition(ddlScript, columnProxy, endLine);
		else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendString(ddlScript, ' ');
			appendStringWithSpace(ddlScript, "NULL");
		}
	}

	/**
	 * Writes AS ( expression ) VIRTUAL, then checks the table: index organization, a cluster and a
	 * temporary table each add their own error comment, so one column can carry up to three errors
	 * while the clause is still written.
	 */
	private void appendVirtualColumnDefinition(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, ColumnProxyOraclev11g columnProxyv11g, boolean endLine) {
		appendStringWithSpace(ddlScript, "AS");
		appendStringWithSpace(ddlScript, '(');
		appendStringWithSpace(ddlScript, columnProxyv11g.getColumnExpression());
		appendStringWithSpace(ddlScript, ')');
		appendStringWithSpace(ddlScript, "VIRTUAL");

		// Check for invalid values
		if (tableProxy.getOrganization().equalsIgnoreCase("INDEX"))
			appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnOrgIndex"), endLine);

		if (tableProxy.getCluster() != null)
			appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnCluster"), endLine);

		if ("YES".equalsIgnoreCase(tableProxy.getTemporary()))
			appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnTempTable"), endLine);
	}

	/**
	 * An empty hook at this level: no INVISIBLE keyword is written here, and appendColumnOptions
	 * calls it for both virtual and stored columns so a subclass can supply one.
	 */
	protected void appendInvisible(StringBuffer ddlScript, ColumnProxyOracle columnProxy) {
	}

	// Encrypt support
	private void appendEncrypt(StringBuffer ddlScript, ColumnProxyOraclev11g columnProxy11g, boolean endLine) {
		// All three must hold: the column is marked YES for encryption and both the storage and
		// the encryption DDL options are on; otherwise the column gets no ENCRYPT clause at all.
		if (columnProxy11g.getEncrypt().equalsIgnoreCase("YES")
				&& storageDesign.getAppView().getSettings().isIncludeStorageInDDL()
				&& storageDesign.getAppView().getSettings().isIncludeEncryptionInDDL()
				) {
			appendNewLine(ddlScript, endLine, 2);
			appendString(ddlScript, ' ');
			appendStringWithSpace(ddlScript, "ENCRYPT");

			// An empty algorithm leaves out the USING part; the integrity algorithm, when
			// non-empty, follows as another quoted value with no keyword before it.
			String algorithm = columnProxy11g.getEncryptionAlgorithm();
			if (algorithm.length() > 0) {
				appendStringWithSpace(ddlScript, "USING");
				appendStringWithSpace(ddlScript, '\'' + algorithm + '\'');
			}

			algorithm = columnProxy11g.getIntegrityAlgorithm();
			if (algorithm.length() > 0) {
				appendStringWithSpace(ddlScript, '\'' + algorithm + '\'');
			}

			// YES writes SALT, NO writes NO SALT, and any other value, empty included, writes no
			// salt clause.
			String option = columnProxy11g.getUseSalt();
			if (option.equalsIgnoreCase("YES")) {
				appendStringWithSpace(ddlScript, "SALT");
			} else if (option.equalsIgnoreCase("NO")) {
				appendStringWithSpace(ddlScript, "NO");
				appendStringWithSpace(ddlScript, "SALT");
			}
		}
	}

	/**
	 * For a reference-partitioned table, writes the partition list's reference constraint as an
	 * extra table constraint after a comma, so the PARTITION BY REFERENCE (name) clause built in
	 * appendPartitionList names a constraint defined in the same statement.
	 */
	@Override
	protected void appendRefPartitionFK(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, boolean endLine) {
		PartitionListOracle partitionList = tableProxy.getPartitionList();
		// This type check is case-sensitive, while appendPartitionList compares partition types
		// ignoring case.
		if (partitionList != null && partitionList.getPartitionType().equals("REFERENCE")) {
			// The partition list must be the 11g type, since only it holds the reference
			// constraint.
			FKProxyOracle refFK = ((PartitionListOraclev11g) partitionList).getRefConstraint();

			// With no constraint or no FK table nothing is written here; appendPartitionList then
			// reports the missing constraint inside its REFERENCE clause.
			if (refFK != null && refFK.getFKTable() != null) {
				appendComma(ddlScript);
				appendNewLine(ddlScript, endLine, 1);
				appendStringWithSpace(ddlScript, "CONSTRAINT");
				String constraintName = refFK.getName();
				appendStringWithSpace(ddlScript, storageDesign.getFormatedName(constraintName));

				// The raw name length, not the formatted one, is compared with the table's limit;
				// the error is written after the name and the constraint is still produced.
				if (constraintName.length() > tableProxy.getMaxNameLength())
					appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorNameTooLong"), endLine);

				appendStringWithSpace(ddlScript, "FOREIGN KEY");
				appendNewLine(ddlScript, endLine, 1);
				appendStringWithSpace(ddlScript, '(');
				appendNewLine(ddlScript, endLine, 0);

				// An empty column list puts an error comment between the parentheses in place of
				// the columns.
				String columns = refFK.getColumns(storageDesign);

				if (columns.length() > 0)
					appendString(ddlScript, columns);
				else
					appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorFKNoCols"), endLine);

				appendNewLine(ddlScript, endLine, 1);
				appendStringWithSpace(ddlScript, ')');

				// The constraint is completed in this order: REFERENCES target, ON DELETE rule,
				// then the constraint state.
				appendReferences(ddlScript, refFK);
				appendOnDelete(ddlScript, refFK, endLine);
				appendConstraintState(ddlScript, refFK);
			}
		}
	}

	/**
	 * Line breaks here always pass true rather than the caller's endLine flag. The referenced
	 * column list is left out only when the FK table is BST and at least one FK column is a
	 * reference whose use is STRUCTURED_TYPE.
	 */
	private void appendReferences(StringBuffer ddlScript, FKProxyOracle refFK) {
		appendNewLine(ddlScript, true, 1);
		appendStringWithSpace(ddlScript, "REFERENCES");
		appendStringWithSpace(ddlScript, storageDesign.getFormatedName(refFK.getReferenceTable()));

		boolean refCol = false;
		// Not null here, because appendRefPartitionFK only calls this after checking getFKTable.
		Table refTable = refFK.getFKTable();

		if (refTable.isBST()) {
			ColumnProxy[] colProxies = refFK.getColumnProxies();

			// The loop does not stop at the first match; refCol only goes from false to true, so
			// one matching column is enough to drop the list.
			for (int i = 0; i < colProxies.length; i++) {
				Column col = colProxies[i].getColumn();

				if (col.isReference() && col.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE)
					refCol = true;
			}
		}

		if (!refCol) {
			appendNewLine(ddlScript, true, 1);
			appendStringWithSpace(ddlScript, '(');
			appendNewLine(ddlScript, true, 0);
			appendString(ddlScript, refFK.getReferenceColumns(storageDesign));
			appendNewLine(ddlScript, true, 1);
			appendStringWithSpace(ddlScript, ')');
		}
	}

	/**
	 * The FK proxy's object must be an Index carrying an FK association. SET DEFAULT is first
	 * mapped: a mandatory FK becomes RESTRICT, an optional one SET NULL.
	 */
	private void appendOnDelete(StringBuffer ddlScript, FKProxyOracle refFK, boolean endLine) {
		FKIndexAssociation fkia = ((Index) refFK.getObject()).getFKAssociation();
		String deleteRule = fkia.getDeleteRule();

		if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
			if (fkia.isMandatory())
				deleteRule = "RESTRICT";
			else
				deleteRule = "SET NULL";
		}

		// RESTRICT and NO ACTION are both written as NO ACTION, and only with default settings on;
		// e.g. SET DEFAULT on a mandatory FK becomes RESTRICT and writes nothing when defaults are
		// off.
		if (deleteRule.equalsIgnoreCase("RESTRICT") || deleteRule.equalsIgnoreCase("NO ACTION")) {
			// Restrict is the default, only add if include defaults set
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(ddlScript, true, 1);
				appendStringWithSpace(ddlScript, "ON");
				appendStringWithSpace(ddlScript, "DELETE");
				appendStringWithSpace(ddlScript, "NO ACTION");
			}
		} else {
			// Any other rule, such as CASCADE, is written as stored; e.g. SET DEFAULT on an
			// optional FK becomes ON DELETE SET NULL followed by an error comment.
			appendNewLine(ddlScript, true, 1);
			appendStringWithSpace(ddlScript, "ON");
			appendStringWithSpace(ddlScript, "DELETE");
			appendStringWithSpace(ddlScript, deleteRule);

			if (deleteRule.equalsIgnoreCase("SET NULL"))
				appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefFKOnDeleteSetNull"), endLine);
		}
	}

	/**
	 * Writes the constraint state only when storageDesign.isOpen() is true; otherwise nothing is
	 * written, the exceptions table included.
	 */
	private void appendConstraintState(StringBuffer ddlScript, FKProxyOracle fkProxy) {
		if (storageDesign.isOpen()) {
			appendNewLine(ddlScript, true, 1);

			// Only an explicit "YES" gives DEFERRABLE; any other value, empty included, writes
			// NOT DEFERRABLE.
			if (!"YES".equalsIgnoreCase(fkProxy.getDeferrable())) {
				appendStringWithSpace(ddlScript, "NOT");
				appendStringWithSpace(ddlScript, "DEFERRABLE");
			} else {
				appendStringWithSpace(ddlScript, "DEFERRABLE");

				// INITIALLY is written only under DEFERRABLE: DEFERRED when stored as such,
				// IMMEDIATE only with default settings on.
				if ("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) {
					appendStringWithSpace(ddlScript, "INITIALLY");
					appendStringWithSpace(ddlScript, "DEFERRED");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(ddlScript, "INITIALLY");
					appendStringWithSpace(ddlScript, "IMMEDIATE");
				}
			}

			// With defaults on, both the enable and the validate keyword are always written; a
			// value other than YES, empty included, gives DISABLE or NOVALIDATE.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				if ("YES".equalsIgnoreCase(fkProxy.getEnable()))
					appendStringWithSpace(ddlScript, "ENABLE");
				else
					appendStringWithSpace(ddlScript, "DISABLE");

				if ("YES".equalsIgnoreCase(fkProxy.getValidate()))
					appendStringWithSpace(ddlScript, "VALIDATE");
				else
					appendStringWithSpace(ddlScript, "NOVALIDATE");
			} else {
				// Without defaults only non-default states appear: enable YES and validate YES
				// writes nothing; YES/NO writes NOVALIDATE; NO/YES writes DISABLE VALIDATE; NO/NO
				// writes DISABLE NOVALIDATE.
				if (!"YES".equalsIgnoreCase(fkProxy.getEnable())) {
					appendStringWithSpace(ddlScript, "DISABLE");

					if ("YES".equalsIgnoreCase(fkProxy.getValidate()))
						appendStringWithSpace(ddlScript, "VALIDATE");
				}

				if (!"YES".equalsIgnoreCase(fkProxy.getValidate()))
					appendStringWithSpace(ddlScript, "NOVALIDATE");
			}

			// Exceptions Table
			if (fkProxy.getExceptionsTable() != null) {
				appendNewLine(ddlScript, true, 1);
				// Appended straight to the buffer with its own trailing space instead of through
				// the append helpers.
				ddlScript.append("EXCEPTIONS INTO ");
				ddlScript.append(storageDesign.getFormatedName(fkProxy.getExceptionsTable().getLongNameDDL()));
			}
		}
	}

	/**
	 * Writes the PARTITION BY clause for the table's 11g partition list; a null list writes
	 * nothing. The type is matched ignoring case, and an unknown type writes only the leading line
	 * break.
	 */
	@Override
	public void appendPartitionList(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, boolean endLine) {
		PartitionListOraclev11g partitionList = (PartitionListOraclev11g) tableProxy.getPartitionList();

		if (partitionList != null) {
			// Sets the inherited tableProxy and table fields for this call and leaves them set
			// afterwards, so this method can run without a preceding full table build.
			this.tableProxy = tableProxy;
			table = (Table) tableProxy.getObject();

			// An existing storageDesign is kept; only a missing one is taken from the table proxy,
			// cast to the 11g design.
			if (storageDesign == null)
				storageDesign = (StorageDesignOraclev11g) tableProxy.getStorageDesign();

			String partitionType = partitionList.getPartitionType();
			String subpartitionType = partitionList.getSubpartitionType();

			appendNewLine(ddlScript, endLine, 1);

			if ("RANGE".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "RANGE");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(ddlScript, ')');

				// Trimmed first, so a blank interval counts as none; STORE IN is written only
				// under an interval and only when the interval tablespace list is non-empty.
				String intervalExpresion = partitionList.getIntervalExpression().trim();

				if (intervalExpresion.length() > 0) {
					appendNewLine(ddlScript, endLine, 2);
					appendStringWithSpace(ddlScript, "INTERVAL");
					appendStringWithSpace(ddlScript, '(');
					appendStringWithSpace(ddlScript, intervalExpresion);
					appendStringWithSpace(ddlScript, ')');

					if (partitionList.getIntervalTablespaces().length() > 0) {
						appendNewLine(ddlScript, endLine, 2);
						appendStringWithSpace(ddlScript, "STORE IN");
						appendStringWithSpace(ddlScript, '(');
						appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getAllIntervalTablespaces()));
						appendStringWithSpace(ddlScript, ')');
					}
				}

				// The subpartition definition comes before the partition list; the fourth argument
				// to appendPartitions is true whenever any subpartition type is set.
				appendSubPartitionDefinition(ddlScript, tableProxy, partitionList, endLine);
				appendPartitions(ddlScript, partitionList, true, !subpartitionType
						.equalsIgnoreCase(""), endLine);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
				// Hash by quantity writes PARTITIONS n plus optional STORE IN and OVERFLOW STORE
				// IN tablespace lists, and no subpartition definition or individual partitions.
				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "HASH");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(ddlScript, ')');

				appendNewLine(ddlScript, endLine, 1);
				appendStringWithSpace(ddlScript, "PARTITIONS");
				appendStringWithSpace(ddlScript, partitionList.getHashPQuantity());

				if (!"".equals(partitionList.getHashPTableSpaces())) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "STORE IN");
					appendStringWithSpace(ddlScript, '(');
					appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
					appendStringWithSpace(ddlScript, ')');
				}

				if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "OVERFLOW");
					appendStringWithSpace(ddlScript, "STORE IN");
					appendStringWithSpace(ddlScript, '(');
					appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(ddlScript, ')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
				// Hash by list names each hash partition through appendHashPartitions and has no
				// subpartition definition.
				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "HASH");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(ddlScript, ')');

				appendHashPartitions(ddlScript, partitionList, endLine);
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
				// List partitioning may carry a subpartition definition, written before the
				// individual list partitions.
				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "LIST");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(ddlScript, ')');

				appendSubPartitionDefinition(ddlScript, tableProxy, partitionList, endLine);
				appendListPartitions(ddlScript, partitionList, endLine);
			} else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
				// Validation errors for a reference-partitioned table are written inside the
				// REFERENCE ( ... ) parentheses, after the constraint name.
				FKProxyOracle refFK = partitionList.getRefConstraint();

				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "REFERENCE");

				if (tableProxy.getOrganization().equalsIgnoreCase("INDEX"))
					appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefPartOrgIndex"), endLine);

				appendStringWithSpace(ddlScript, '(');

				// Check that the reference is valid
				Table refTable = refFK == null ? null : refFK.getFKTable();

				if (refTable != null) {
					appendStringWithSpace(ddlScript, storageDesign.getFormatedName(refFK.getName()));

					// Check that the referenced table is valid
					TableProxyOraclev10g refTableProxy = (TableProxyOraclev10g) storageDesign
							.getTableProxySet().getProxy(refTable.getObjectID());

					// A constraint pointing at its own table is reported; otherwise a referenced
					// table whose proxy is not partitioned is reported, and a missing proxy skips
					// that check.
					if (refTableProxy == tableProxy)
						appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorSelfRefFK"), endLine);
					else if (refTableProxy != null && !refTableProxy.getPartitioned().equalsIgnoreCase("YES"))
						appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefTableNotPartitioned"), endLine);

					// Check that the referenced foreign key is valid
					if (refFK.getEnable().equalsIgnoreCase("NO") ||
							refFK.getValidate().equalsIgnoreCase("NO") ||
							refFK.getDeferrable().equalsIgnoreCase("YES"))
						appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefFKStateInvalid"), endLine);

					ColumnProxy[] proxies = refFK.getColumnProxies();
					// The break keeps the nullable-column error to one comment however many FK
					// columns allow nulls.
					for (int i = 0; i < proxies.length; i++) {
						Column column = proxies[i].getColumn();
						if (column != null && column.getNullsAllowed()) {
							appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefFKColsNull"), endLine);
							break;
						}
					}
				} else {
					// Without a usable constraint the parentheses stay empty apart from this
					// error.
					appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorRefConstraintMissing"), endLine);
				}

				appendStringWithSpace(ddlScript, ')');
				appendPartitions(ddlScript, partitionList, false, false, endLine);
			} else if ("SYSTEM".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(ddlScript, "PARTITION");
				appendStringWithSpace(ddlScript, "BY");
				appendStringWithSpace(ddlScript, "SYSTEM");

				if (tableProxy.getOrganization().equalsIgnoreCase("INDEX"))
					appendError(ddlScript, Messages.getString("SSBTableOraclev11g.ErrorSysPartIndexOrg"), endLine);

				// More than one system partition writes a count, e.g. 4 gives PARTITIONS 4; a
				// count of 1, 0 or less lists the partitions individually instead.
				int numParts = partitionList.getSystemPartitions();

				if (numParts > 1) {
					appendNewLine(ddlScript, endLine, 2);
					appendStringWithSpace(ddlScript, "PARTITIONS");
					appendStringWithSpace(ddlScript, numParts);
				} else {
					appendPartitions(ddlScript, partitionList, false, false, endLine);
				}
			}
		}
	}

	/**
	 * Writes the SUBPARTITION BY part for HASH, LIST or RANGE; any other subpartition type, empty
	 * included, writes nothing.
	 */
	private void appendSubPartitionDefinition(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, PartitionListOraclev11g partitionList, boolean endLine) {
		String subpartitionType = partitionList.getSubpartitionType();

		if (subpartitionType.equalsIgnoreCase("HASH")) {
			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, "SUBPARTITION");
			appendStringWithSpace(ddlScript, "BY");
			appendStringWithSpace(ddlScript, "HASH");
			appendStringWithSpace(ddlScript, '(');
			appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddlScript, ')');

			// Any value other than NO for the template flag sends hash subpartitions to the
			// template helper instead of a count.
			if (partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
				// A count is written when the quantity exceeds 1 or tablespaces are set; e.g.
				// quantity 1 with no tablespaces writes SUBPARTITIONS 1 only with default settings
				// on, and nothing otherwise.
				if (partitionList.getSubPartitionsQuantity() > 1 || !"".equals(partitionList.getSubPartitionsTableSpaces())) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "SUBPARTITIONS");
					appendStringWithSpace(ddlScript, partitionList.getSubPartitionsQuantity());

					if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {
						appendNewLine(ddlScript, endLine, 1);
						appendStringWithSpace(ddlScript, "STORE IN");
						appendStringWithSpace(ddlScript, '(');
						appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(ddlScript, ')');
					}
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "SUBPARTITIONS");
					appendStringWithSpace(ddlScript, "1");
				}
			} else {
				appendHashSubPartitionTemplates(ddlScript, tableProxy, endLine);
			}
		} else if (subpartitionType.equalsIgnoreCase("LIST")) {
			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, "SUBPARTITION");
			appendStringWithSpace(ddlScript, "BY");
			appendStringWithSpace(ddlScript, "LIST");
			appendStringWithSpace(ddlScript, '(');
			appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddlScript, ')');

			// List and range subpartitioning always go on to their template helpers, which decide
			// whether a TEMPLATE clause is written.
			appendListSubPartitionTemplates(ddlScript, tableProxy, endLine);
		} else if (subpartitionType.equalsIgnoreCase("RANGE")) {
			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, "SUBPARTITION");
			appendStringWithSpace(ddlScript, "BY");
			appendStringWithSpace(ddlScript, "RANGE");
			appendStringWithSpace(ddlScript, '(');
			appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddlScript, ')');

			appendRangeSubPartitionTemplates(ddlScript, tableProxy, endLine);
		}
	}

	private void appendRangeSubPartitionTemplates(StringBuffer ddlScript, TableProxyOraclev10g tableProxy, boolean endLine) {
		// RANGE subpartition templates are kept in the list storage templates
		StorageObjectCollection templates = tableProxy.getListStorageTemplates();

		// With no templates the TEMPLATE clause is left out entirely.
		if (templates.size() > 0) {
			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, "SUBPARTITION");
			appendStringWithSpace(ddlScript, "TEMPLATE");
			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, '(');

			for (int i = 0; i < templates.size(); i++) {
				// Each template entry must be a PartitionOraclev11g; a comma precedes every entry
				// except the first.
				PartitionOraclev11g part = (PartitionOraclev11g) templates.getElement(i);

				if (i > 0)
					appendStringWithSpace(ddlScript, ',');

				appendNewLine(ddlScript, endLine, 2);
				appendStringWithSpace(ddlScript, "SUBPARTITION");

				// Names starting with SYS_, in any case, are left out, so that subpartition is
				// written unnamed.
				if (!part.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(ddlScript, storageDesign.getFormatedName(part.getName()));

				appendStringWithSpace(ddlScript, "VALUES LESS THAN");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, part.getValueList());
				appendStringWithSpace(ddlScript, ')');
				appendPartStorage(ddlScript, part, endLine);
			}

			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, ')');
		}
	}

	/**
	 * Writes the subpartitions of one partition, taking them from an 11g range-style partition or
	 * an 11g list partition; any other storage object type yields no subpartitions of its own.
	 */
	@Override
	protected void appendSubPartitions(StringBuffer ddlScript, AbstractStorageObjectOracle storageObject, PartitionListOraclev10g partitionList, boolean endLine) {
		if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
			// Try and get subpartition
			StorageObjectCollection subPartitionCollection = null;
			int subPartitionsQuantity = 0;
			String subPartitionsTableSpaces = "";

			// Other storage object types leave the collection null, the quantity 0 and the
			// tablespaces empty.
			if (storageObject instanceof PartitionOraclev11g) {
				PartitionOraclev11g part = (PartitionOraclev11g) storageObject;
				subPartitionCollection = part.getPartitions();
				subPartitionsQuantity = part.getSubPartitionsQuantity();
				subPartitionsTableSpaces = part.getAllSubPartitionsTableSpaces();
			} else if (storageObject instanceof ListPartitionOraclev11g) {
				ListPartitionOraclev11g part = (ListPartitionOraclev11g) storageObject;
				subPartitionCollection = part.getHashSubpartitions();
				subPartitionsQuantity = part.getSubPartitionsQuantity();
				subPartitionsTableSpaces = part.getAllSubPartitionsTableSpaces();
			}

			// When appendHashSubPartitions returns false, a count is written instead. The else
			// below belongs to the quantity check: quantity 0 writes SUBPARTITIONS 1 only with
			// default settings on.
			if (!appendHashSubPartitions(ddlScript, subPartitionCollection, partitionList, endLine))
				if (subPartitionsQuantity > 0) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "SUBPARTITIONS");
					appendStringWithSpace(ddlScript, subPartitionsQuantity);

					if (!"".equalsIgnoreCase(subPartitionsTableSpaces)) {
						appendNewLine(ddlScript, endLine, 1);
						appendStringWithSpace(ddlScript, "STORE IN");
						appendStringWithSpace(ddlScript, '(');
						appendStringWithSpace(ddlScript, storageDesign.getFormattedNameList(subPartitionsTableSpaces));
						appendStringWithSpace(ddlScript, ')');
					}
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(ddlScript, endLine, 1);
					appendStringWithSpace(ddlScript, "SUBPARTITIONS");
					appendStringWithSpace(ddlScript, "1");
				}
		} else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
			// Get the sub partitions
			if (storageObject instanceof PartitionOraclev11g)
				appendListSubPartitions(ddlScript, ((PartitionOraclev11g) storageObject).getListPartitions(), endLine);
			else if (storageObject instanceof ListPartitionOraclev11g)
				appendListSubPartitions(ddlScript, ((ListPartitionOraclev11g) storageObject).getListSubpartitions(), endLine);
		} else if (partitionList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
			// Get the sub partitions
			if (storageObject instanceof PartitionOraclev11g)
				appendRangeSubPartitions(ddlScript, ((PartitionOraclev11g) storageObject).getRangeSubpartitions(), endLine);
			else if (storageObject instanceof ListPartitionOraclev11g)
				appendRangeSubPartitions(ddlScript, ((ListPartitionOraclev11g) storageObject).getRangeSubpartitions(), endLine);
		}
	}

	/**
	 * Writes the range subpartitions of one partition in position order, in the same shape as the
	 * range template; an empty collection writes nothing.
	 */
	private void appendRangeSubPartitions(StringBuffer ddlScript, StorageObjectCollection partitionCollection, boolean endLine) {
		if (partitionCollection.size() > 0) {
			// Sort the subpartitions by position
			Object[] array = partitionCollection.toArray();

			// Arrays.sort orders the array returned by toArray; every element must be a
			// PartitionOracle or the comparator throws ClassCastException.
			Arrays.sort(array, new PositionComparator());

			List list = new ArrayList();

			for (int i = 0; i < array.length; i++)
				list.add(array[i]);

			Iterator it = list.iterator();
			boolean firstPartition = true;

			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, '(');

			while (it.hasNext()) {
				// Each sorted element must be a PartitionOraclev11g, since its value list and
				// storage are read from that type.
				PartitionOraclev11g listPartition = (PartitionOraclev11g) it.next();

				if (firstPartition == false)
					appendStringWithSpace(ddlScript, ',');
				else
					firstPartition = false;

				appendNewLine(ddlScript, endLine, 2);
				appendStringWithSpace(ddlScript, "SUBPARTITION");

				// As in the template, names starting with SYS_ are left out.
				if (!listPartition.getName().toUpperCase().startsWith("SYS_"))
					appendStringWithSpace(ddlScript, storageDesign.getFormatedName(listPartition.getName()));

				appendStringWithSpace(ddlScript, "VALUES LESS THAN");
				appendStringWithSpace(ddlScript, '(');
				appendStringWithSpace(ddlScript, listPartition.getValueList());
				appendStringWithSpace(ddlScript, ')');
				appendPartStorage(ddlScript, listPartition, endLine);
			}

			appendNewLine(ddlScript, endLine, 1);
			appendStringWithSpace(ddlScript, ')');
		}
	}

	/**
	 * Orders partitions by ascending position, e.g. positions 3, 1, 2 come out as 1, 2, 3. It
	 * compares with < and > instead of subtracting, so large positions cannot overflow, and
	 * because Arrays.sort on objects is stable, equal positions keep their collection order.
	 */
	static class PositionComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			if (((PartitionOracle) o1).getPosition() > ((PartitionOracle) o2).getPosition())
				return 1;
			else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle) o2).getPosition())
				return -1;
			else
				return 0;
		}
	}

	@Override
	protected SSBIndexOraclev10g getSSBIndex() {
		// Built on the first call only, then reused for later index DDL from this builder.
		if (ssbIndex == null) {
			ssbIndex = new SSBIndexOraclev11g();
			ssbIndex.setStorageDesign((StorageDesignOraclev10g) storageDesign);
		}

		return ssbIndex;
	}

	/**
	 * Writes the message as a "--  " comment on a line of its own, then a line break, and
	 * increments DDLFileMaker's error count; the caller keeps appending, so the error sits inside
	 * whatever clause was being built.
	 */
	private void appendError(StringBuffer ddlScript, String error, boolean endLine) {
		appendNewLine(ddlScript, endLine, 0);
		appendStringWithSpace(ddlScript, "--  " + error);
		appendNewLine(ddlScript, endLine, 5);
		DDLFileMaker.incrementErrors();
	}
}
