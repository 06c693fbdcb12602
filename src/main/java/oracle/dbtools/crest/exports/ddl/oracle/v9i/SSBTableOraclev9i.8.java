package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * Builds Oracle 9i DDL pieces for one table: column NOT NULL clauses, nested-column CHECK
 * constraints, GRANT statements, index and key definitions, and nested table storage clauses.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {

	/**
	 * Must be set before appendNotNullDefinition or appendNestedColumnNotNullChecks runs, since
	 * both read it without a null check.
	 */
	private Table table = null;
	
	private SSBIndexOraclev9i ssbIndex = null;
	/**
	 * Assigned lazily in appendIndexes; every other method dereferences it, so it must be set
	 * before they are called.
	 */
	private StorageDesignOraclev9i storageDesign;

	/**
	 * Uses the short inline form only when the constraint is in its default state (not deferrable,
	 * enabled, validated) and unnamed. Otherwise it breaks the line, optionally names the
	 * constraint, and writes its state clauses.
	 */
	private void appendNotNullDefinition(StringBuffer buff, ColumnProxyOracle columnProxy, boolean newLines) {
		// A name edited on the proxy takes precedence over the column's own constraint name.
		String nncName = (columnProxy.isNotNullConstraintNameChanged() ? columnProxy
				.getNncName() : columnProxy.getColumn()
				.getNotNullConstraintName());

		if ("NO".equalsIgnoreCase(columnProxy.getNncDeferrable())
				&& "YES".equalsIgnoreCase(columnProxy.getNncEnable())
				&& "YES".equalsIgnoreCase(columnProxy.getNncValidate())
				&& (nncName == null || "".equals(nncName))) {
			// simple NOT NULL
			appendString(buff, ' ');
			appendStringWithSpace(buff, "NOT NULL");

		} else {
			appendNewLine(buff, newLines, 1);
			appendString(buff, ' ');

			// With the short-form setting on, the constraint name is dropped even when one exists,
			// so only the state clauses remain.
			if (!table.getDesign().getAppView().getSettings().notNullShortFormGeneration() && nncName != null
					&& !"".equals(nncName)) {
				// CONSTRAINT name NOT NULL
				nncName = storageDesign.getFormatedName(nncName);

				appendStringWithSpace(buff, "CONSTRAINT");
				appendStringWithSpace(buff, nncName);
			}
			appendStringWithSpace(buff, "NOT NULL");
			appendNotNullConstraintState(buff, columnProxy);
		}
	}

	/**
	 * Writes a CHECK (col IS NOT NULL) constraint for each mandatory nested element that has a
	 * proxy. isFirst is carried in and returned so that commas only separate written items.
	 * Elements without a proxy are skipped and do not consume the first slot.
	 */
	private boolean appendNestedColumnNotNullChecks(StringBuffer buff,
			TableProxyOraclev9i tProxy, boolean newLines, boolean isFirst) {
		List<Column> nestedList = table.getNestedElements();
		for (Column c : nestedList) {
			if (c.isMandatory()) {
				ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i) tProxy
						.getColumnProxy(c.getObjectID());
				if (columnProxy == null) {
					continue;
				}
				if (isFirst) {
					isFirst = false;
				} else {
					appendComma(buff);
				}
				appendNewLine(buff, newLines, 1);

				appendString(buff, ' ');

				String nncName = (columnProxy.isNotNullConstraintNameChanged() ? columnProxy
						.getNncName() : c.getNotNullConstraintName());
				// Unlike appendNotNullDefinition, the name is written here regardless of the
				// short-form setting.
				if (nncName != null && !"".equals(nncName)) {
					nncName = storageDesign.getFormatedName(nncName);
					appendStringWithSpace(buff, "CONSTRAINT");
					appendStringWithSpace(buff, nncName);

				}
				appendStringWithSpace(buff, "CHECK");
				appendStringWithSpace(buff, '(');
				appendStringWithSpace(buff,
						storageDesign.getFormatedName(columnProxy.getName()));
				appendStringWithSpace(buff, "IS");
				appendStringWithSpace(buff, "NOT NULL");
				appendStringWithSpace(buff, ')');
				appendNotNullConstraintState(buff, columnProxy);
			}
		}
		return isFirst;
	}

	/**
	 * With default settings included, every clause is written explicitly. Otherwise only
	 * non-default ones appear. For example, enable=NO and validate=YES gives "DISABLE VALIDATE";
	 * enable=YES and validate=NO gives "NOVALIDATE".
	 */
	private void appendNotNullConstraintState(StringBuffer buff,
			ColumnProxyOracle columnProxy) {
		// Any value other than "NO", including null, counts as deferrable.
		if (!"NO".equalsIgnoreCase(columnProxy.getNncDeferrable())) {
			// DEFERRABLE
			appendStringWithSpace(buff, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(columnProxy.getNncInitially())) {
				appendStringWithSpace(buff, "INITIALLY");
				appendStringWithSpace(buff, "DEFERRED");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(buff, "INITIALLY");
				appendStringWithSpace(buff, "IMMEDIATE");
			}
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
			appendStringWithSpace(buff, "NOT");
			appendStringWithSpace(buff, "DEFERRABLE");
		}

		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
			if ("YES".equalsIgnoreCase(columnProxy.getNncEnable())) {
				appendStringWithSpace(buff, "ENABLE");
			} else {
				appendStringWithSpace(buff, "DISABLE");
			}

			if ("YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
				appendStringWithSpace(buff, "VALIDATE");
			} else {
				appendStringWithSpace(buff, "NOVALIDATE");
			}
		} else {
			// ENABLE / DISABLE
			if (!"YES".equalsIgnoreCase(columnProxy.getNncEnable())) {
				appendStringWithSpace(buff, "DISABLE");
				// VALIDATE / NOVALIDATE
				if ("YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
					appendStringWithSpace(buff, "VALIDATE");
				}
			}

			// VALIDATE / NOVALIDATE
			if (!"YES".equalsIgnoreCase(columnProxy.getNncValidate())) {
				appendStringWithSpace(buff, "NOVALIDATE");
			}
		}
	}

	/**
	 * Used only to label the logical statement. The first non-null target in this fixed order
	 * wins, and the result is empty when none is set. The schema setting selects the long name
	 * over the plain name.
	 */
	private String getPermissionsON(PermissionsOracle propPerm) {
		String result = "";
		if (storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			if (propPerm.getTable() != null) {
				result = storageDesign.getFormatedName(propPerm.getTable()
						.getLongName());
			} else if (propPerm.getView() != null) {
				result = storageDesign.getFormatedName(propPerm.getView()
						.getLongName());
			} else if (propPerm.getSequence() != null) {
				result = storageDesign.getFormatedName(propPerm.getSequence()
						.getLongName());
			} else if (propPerm.getSnapshot() != null) {
				result = storageDesign.getFormatedName(propPerm.getSnapshot()
						.getLongName());
			} else if (propPerm.getProc() != null) {
				result = storageDesign.getFormatedName(propPerm.getProc()
						.getLongName());
			} else if (propPerm.getDirectoryOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getDirectoryOracle().getLongName());
			} else if (propPerm.getStructuredTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getStructuredTypeOracle().getLongName());
			} else if (propPerm.getCollectionTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getCollectionTypeOracle().getLongName());
			} else if (propPerm.getExternalTableOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getExternalTableOracle().getLongName());
			}
		} else {
			if (propPerm.getTable() != null) {
				result = storageDesign.getFormatedName(propPerm.getTable()
						.getName());
			} else if (propPerm.getView() != null) {
				result = storageDesign.getFormatedName(propPerm.getView()
						.getName());
			} else if (propPerm.getSequence() != null) {
				result = storageDesign.getFormatedName(propPerm.getSequence()
						.getName());
			} else if (propPerm.getSnapshot() != null) {
				result = storageDesign.getFormatedName(propPerm.getSnapshot()
						.getName());
			} else if (propPerm.getProc() != null) {
				result = storageDesign.getFormatedName(propPerm.getProc()
						.getName());
			} else if (propPerm.getDirectoryOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getDirectoryOracle().getName());
			} else if (propPerm.getStructuredTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getStructuredTypeOracle().getName());
			} else if (propPerm.getCollectionTypeOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getCollectionTypeOracle().getName());
			} else if (propPerm.getExternalTableOracle() != null) {
				result = storageDesign.getFormatedName(propPerm
						.getExternalTableOracle().getName());
			}
		}
		return result;
	}

	/**
	 * Only the user or role long name is used; the PUBLIC flag is not consulted here.
	 */
	private String getPermissionsTO(PermissionsOracle propPerm) {
		String result = "";
		if (propPerm.getUser() != null) {
			result = propPerm.getUser().getLongName();
		} else if (propPerm.getRole() != null) {
			result = propPerm.getRole().getLongName();
		}
		return result;
	}

	private void appendPrivileges(StringBuffer buff, PermissionsOracle propPerm) {
		buff.append(propPerm.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer buff,
			PermissionsOracle propPerm) {
		buff.append(propPerm.getPrivilegesWithGrantOption());
	}	

	/**
	 * Scans the design-wide permission set and keeps only entries whose table or columns table
	 * equals tProxy. tempBuff is shared by all statements. Each statement goes to appendToBuffer
	 * in two calls with the same label: first the body, then the line-wrapped semicolon.
	 */
	private void appendPermissions(StringBuffer buff, TableProxyOraclev9i tProxy, boolean newLines) {
		StringBuffer tempBuff = new StringBuffer();

		String permissionsTO = "";
		String permissionsON = "";

		Set set = ((StorageDesignOracle) tProxy.getStorageDesign())
				.getPermissionsSet();
		for (Iterator itr = set.iterator(); itr.hasNext();) {
			PermissionsOraclev9i propPerm = (PermissionsOraclev9i) itr.next();

			if (propPerm.getTable() != null) {
				if (propPerm.getTable().equals(tProxy)) {
					// An empty privilege string means no plain table-level GRANT is written.
					if (!propPerm.getPrivileges().equalsIgnoreCase("")) {
						appendNewLine(tempBuff, newLines, 0);
						appendNewLine(tempBuff, newLines, 0);
						appendComment(tempBuff, propPerm);
						appendStringWithSpace(tempBuff, "GRANT");
						appendPrivileges(tempBuff, propPerm);
						appendObject(tempBuff, propPerm, newLines);
						appendTo(tempBuff, propPerm);
						appendHierrarchyOption(tempBuff, propPerm, newLines);

						permissionsON = getPermissionsON(propPerm);
						permissionsTO = getPermissionsTO(propPerm);

						String logicalStatement = "GRANT ON "
								+ permissionsON + " TO " + permissionsTO;

						appendToBuffer(buff, tempBuff, logicalStatement);
						appendNewLine(tempBuff, newLines, 0);
						tempBuff.append(';');
						appendNewLine(tempBuff, newLines, 0);
						logicalStatement = "GRANT ON " + permissionsON
								+ " TO " + permissionsTO;
						appendToBuffer(buff, tempBuff, logicalStatement);
					}

					// Privileges with grant option get their own GRANT statement, separate from
					// the plain one.
					if (!propPerm.getPrivilegesWithGrantOption()
							.equalsIgnoreCase("")) {
						appendNewLine(buff, newLines, 0);
						appendNewLine(buff, newLines, 0);
						appendComment(buff, propPerm);

						appendStringWithSpace(tempBuff, "GRANT");
						appendPrivilegesWithGrantOption(tempBuff, propPerm);
						appendObject(tempBuff, propPerm, newLines);
						appendTo(tempBuff, propPerm);
						appendGrantOption(tempBuff, propPerm);
						appendHierrarchyOption(tempBuff, propPerm, newLines);

						permissionsON = getPermissionsON(propPerm);
						permissionsTO = getPermissionsTO(propPerm);

						String logicalStatement = "GRANT ON "
								+ permissionsON + " TO " + permissionsTO;
						appendToBuffer(buff, tempBuff, logicalStatement);

						appendNewLine(tempBuff, newLines, 0);
						tempBuff.append(';');
						appendNewLine(tempBuff, newLines, 0);
						logicalStatement = "GRANT ON " + permissionsON
								+ " TO " + permissionsTO;

						appendToBuffer(buff, tempBuff, logicalStatement);
					}
				}

			}

			// Column grants produce one GRANT per column, each listing that single column in
			// parentheses.
			if (propPerm.getColumnsTable() != null) {
				if (propPerm.getColumnsTable().equals(tProxy)) {
					if (!propPerm.getColumns().isEmpty()) {
						ArrayList permColumn = propPerm.getColumns();
						for (int k = 0; k < permColumn.size(); k++) {
							appendNewLine(buff, newLines, 0);
							appendNewLine(buff, newLines, 0);
							appendComment(buff, propPerm);
							appendStringWithSpace(tempBuff, "GRANT");
							appendStringWithSpace(tempBuff,
									propPerm.getPrivileges());
							appendStringWithSpace(tempBuff, '(');
							appendStringWithSpace(tempBuff,
									storageDesign.getFormatedName(permColumn
											.get(k).toString()));
							appendStringWithSpace(tempBuff, ')');
							appendObject(tempBuff, propPerm, newLines);
							appendTo(tempBuff, propPerm);
							appendHierrarchyOption(tempBuff, propPerm, newLines);

							permissionsON = getPermissionsON(propPerm);
							permissionsTO = getPermissionsTO(propPerm);
							String logicalStatement = "GRANT ON "
									+ permissionsON + " TO " + permissionsTO;

							appendToBuffer(buff, tempBuff, logicalStatement);
							appendNewLine(tempBuff, newLines, 0);
							tempBuff.append(';');
							appendNewLine(tempBuff, newLines, 0);
							logicalStatement = "GRANT ON "
									+ permissionsON + " TO "
									+ permissionsTO;
							appendToBuffer(buff, tempBuff, logicalStatement);
						}

						if (propPerm.getColumnWithGrantOptionList() != null
								&& !propPerm.getColumnWithGrantOptionList().equals("")) {
							permColumn = propPerm.getColumns();
							for (int k = 0; k < permColumn.size(); k++) {
								appendNewLine(buff, newLines, 0);
								appendNewLine(buff, newLines, 0);
								appendComment(buff, propPerm);
								appendStringWithSpace(tempBuff, "GRANT");

								// The grant-option privileges are looked up per column, so each
								// column may carry a different list.
								String cols = propPerm
										.getPrivsWithGrantOption(permColumn.get(k)
												.toString());
								appendStringWithSpace(tempBuff, cols);
								appendStringWithSpace(tempBuff, '(');
								appendStringWithSpace(tempBuff,
										storageDesign.getFormatedName(permColumn
												.get(k).toString()));
								appendStringWithSpace(tempBuff, ')');
								appendObject(tempBuff, propPerm, newLines);
								appendTo(tempBuff, propPerm);
								appendGrantOption(tempBuff, propPerm);
								appendHierrarchyOption(tempBuff, propPerm, newLines);

								permissionsON = getPermissionsON(propPerm);
								permissionsTO = getPermissionsTO(propPerm);

								String logicalStatement = "GRANT ON "
										+ permissionsON + " TO " + permissionsTO;
								appendToBuffer(buff, tempBuff, logicalStatement);

								appendNewLine(tempBuff, newLines, 0);
								tempBuff.append(';');
								appendNewLine(tempBuff, newLines, 0);
								logicalStatement = "GRANT ON "
										+ permissionsON + " TO "
										+ permissionsTO;
								appendToBuffer(buff, tempBuff, logicalStatement);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only table permissions get an ON clause.
	 */
	private void appendObject(StringBuffer buff, PermissionsOracle propPerm,
			boolean newLines) {
		if (propPerm.getTable() != null) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "ON");
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getTable().getLongNameDDL()));
		}
	}

	/**
	 * PUBLIC takes precedence over user and role. If none is set, only "TO" is written.
	 */
	private void appendTo(StringBuffer buff, PermissionsOracle propPerm) {
		appendStringWithSpace(buff, "TO");
		if ("YES".equalsIgnoreCase(propPerm.getPublic())) {
			appendStringWithSpace(buff, "PUBLIC");
		} else if (propPerm.getUser() != null) {
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getUser().getName()));
		} else if (propPerm.getRole() != null) {
			appendStringWithSpace(buff, storageDesign
					.getFormatedName(propPerm.getRole().getName()));
		}
	}

	/**
	 * Oracle rejects WITH GRANT OPTION when the grantee is a role, so it is omitted in that case.
	 */
	private void appendGrantOption(StringBuffer buff, PermissionsOracle propPerm) {
		if (propPerm.getRole() == null) {
			appendStringWithSpace(buff, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer buff,
			PermissionsOraclev9i propPerm, boolean newLines) {
		if ("YES".equalsIgnoreCase(propPerm.getHierarchyOption())) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "WITH HIERARCHY OPTION");
		}
	}

	/**
	 * Ordering: non-spatial indexes first. Then, for non-BST tables, constraint indexes and the
	 * primary key. Unique definitions come last for every table.
	 */
	@Override
	public void appendIndexes(StringBuffer buff, TableProxyOracle tProxy,
			boolean newLines) {
		if (storageDesign == null) {
			storageDesign = (StorageDesignOraclev9i)tProxy.getStorageDesign();
		}
		for (Iterator itIdx = tProxy.getIndexes().iterator(); itIdx.hasNext();) {
			Object obj = itIdx.next();
			// Spatial indexes are skipped here and never reach the index generator.
			if (obj instanceof IndexProxyOracle && ((IndexProxyOracle) obj).getIndex().isSpatialIndex()){
				continue;
			}
			// This local shadows the field of the same name.
			final SSBIndexOraclev9i ssbIndex = getSSBIndex();
			if (ssbIndex.canHandle(obj)) {
				ssbIndex.doAppend(buff, obj, newLines);
			}
		}

		Table contextTable = (Table)tProxy.getObject();
		if (!contextTable.isBST()){
			appendIndexesForConstraints(buff, contextTable, tProxy);	
			// add PK definition
			if (!"INDEX".equalsIgnoreCase(tProxy.getOrganization())){
				SnapshotOracle snapshot = tProxy.getSnapshot();
				// The primary key is omitted only for a snapshot defined WITH PRIMARY KEY that
				// also has refresh "YES". getWith() is assumed non-null whenever a snapshot
				// exists.
				if (snapshot == null || !snapshot.getWith().equalsIgnoreCase("PRIMARY KEY") ||
					!snapshot.getRefresh().equals("YES")) {
					appendPKDefinition(buff, tProxy, newLines);
				}
			}
		}
		// Written even for BST tables, unlike the primary key.
		appendUniqueDefinition(buff, tProxy, newLines);
	}

	/**
	 * Emits NESTED TABLE col [substitutable clause] STORE AS name [(extra)] [RETURN AS value],
	 * only when a storage table name is set. The storage name, extra clause and return value are
	 * inserted verbatim; only the column name is formatted.
	 */
	private void appendNestedTableColumnProp(StringBuffer buff,
			ColumnProxyOraclev9i columnProxy, boolean newLines) {
		if (!columnProxy.getNtStorageTable().equals("")) {
			appendNewLine(buff, newLines, 1);
			appendStringWithSpace(buff, "NESTED");
			appendStringWithSpace(buff, "TABLE");
			appendStringWithSpace(buff, storageDesign.getFormatedName(columnProxy.getName()));

			appendSubstitutableColumnClause(buff, columnProxy, newLines, false);

			appendStringWithSpace(buff,"STORE AS");
			appendStringWithSpace(buff,columnProxy.getNtStorageTable());
			if (!columnProxy.getAdditionalNTS().equals("")) {
				appendNewLine(buff, newLines, 1);
				appendStringWithSpace(buff, '(');
				appendStringWithSpace(buff, columnProxy.getAdditionalNTS());
				appendStringWithSpace(buff, ')');
			}
			if (!columnProxy.getNtReturn().equals("")){
				appendNewLine(buff, newLines, 1);
				appendStringWithSpace(buff, "RETURN");
				appendStringWithSpace(buff, "AS");
				appendStringWithSpace(buff, columnProxy.getNtReturn());
			}
		}
	}

}
