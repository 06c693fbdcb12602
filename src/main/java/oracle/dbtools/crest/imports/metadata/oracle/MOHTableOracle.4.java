package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class MOHTableOracle extends MOHTable
{
	private static final Logger LOGGER = new Logger(MOHTableOracle.class);

	protected boolean dbaUser;
	private PreparedStatement indexp_st = null;
	private PreparedStatement indspat_st = null;

	private class SimpleColumn
	{
		private final String name;
		private final String sortOrder;

		/**
		 * Sets the column name and sort order.
		 *
		 * @param colName Column name.
		 * @param colSortOrder Sort order for this column.
		 */
		public SimpleColumn(String colName, String colSortOrder)
		{
			name = colName;
			sortOrder = colSortOrder;
		}
		/**
		 * Gets the column name.
		 *
		 * @return Column name.
		 */
		public String getName()
		{
			return name;
		}
		/**
		 * Gets the column sort order.
		 *
		 * @return Column sort order.
		 */
		public String getSortOrder()
		{
			return sortOrder;
		}
	}

	/**
	 * Adds the named constraint's columns to the index. Returns false if any column has a
	 * collection or structured type, or if an unmatched name starts with SYS_NC. Any unmatched
	 * name makes the whole list the index expression. With no entry in the map, the index is left
	 * as it is and true is returned.
	 */
	private boolean initPK_UK_Columns(Index index,
			Map map,
			String constraintName) throws Exception
	{
		boolean createIdx = true;
		List columns = (List) map.get(constraintName);
		boolean hasExpr = false;
		String exprStr = "";
		if (columns != null)
		{
			boolean first = true;
			Table table = (Table) index.getContainerWithKeyObject();
			for (int y = 0; y < columns.size(); y++)
			{
				String colName = (String) columns.get(y);
				if (first) {
					exprStr = colName;
					first = false;
				} else {
					exprStr = exprStr + "," + colName;
				}

				Column column = (Column) table.getElementByName(colName);
				if (column != null)
				{
					if (column.getCollectionType() != null || column.getStructuredType() != null) {
						createIdx = false;
					}
					index.add(column);
				}
				else
				{
					if (colName.startsWith("SYS_NC")) { createIdx=false; }
					hasExpr = true;
				}
			}
			if (hasExpr)
			{
				index.getElementsCollection().clear();
				index.setIndexExpression(exprStr);
			}
		}
		return createIdx;
	}

	/**
	 * Appends the constraint's columns to exprList. A constraint with no entry in the map adds
	 * nothing.
	 */
	private void initFK_Columns(Map fk_cols_map, String constraintName, List exprList) throws Exception
	{
		List columns = (List) fk_cols_map.get(constraintName);
		if (columns != null) exprList.addAll(columns);
	}

	protected abstract void initColumns(Connection connection, List dbObjects) throws Exception;

	/**
	 * A value of 0 means unset, so no parameter is written.
	 */
	protected void setParameter(Column column, String string, int value)
	{
		if (value != 0)
		{
			column.setDataTypeParameter(string, String.valueOf(value));
		}
	}

	/**
	 * Gets the column and cluster column information for all tables
	 * that are a part of a cluster and initializes the table proxies 
     * and cluster columns.
     *
	 * @param connection Used to get DB information.
     *
	 * @param tables List of tables that we're generating.
     */
	protected void initClusterColumns(Connection connection, List tables) throws Exception
	{
		// The user_ view has no OWNER column, so the owner is bound only for the dba_ view. The
		// query text is built the same way in getClusterColumnSql.
		String clu_cols_view = "user_clu_columns";
		if (dbaUser)
		{
			clu_cols_view = "dba_clu_columns";
		}
		PreparedStatement prepareStatement = connection.prepareStatement(getClusterColumnSql(clu_cols_view));
		for (Iterator itr = tables.iterator(); itr.hasNext();)
		{
			DBObject dbo = (DBObject) itr.next();
			Table table = dbo.getTable();
			TableProxyOracle tableProxy = (TableProxyOracle) getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
			ClusterOracle cluster = tableProxy.getCluster();
			if (cluster != null)
			{
				String tabName = table.getName();
				String clusterName = cluster.getName();

				ResultSet set = null;
				try
				{
					prepareStatement.setString(1, tabName);
					prepareStatement.setString(2, clusterName);
					if (clu_cols_view.equals("dba_clu_columns"))
					{
						prepareStatement.setString(3, dbo.getSchema());
					}
					set = prepareStatement.executeQuery();
				}
				catch (Exception x)
				{
					LOGGER.error("MOHTableOracle.initClusterColumns():", x);
				}

				if (set != null)
				{
					Map cluColsMap = new HashMap();
					while (set.next())
					{
						String colName = set.getString("TAB_COLUMN_NAME");
						String cluColName = set.getString("CLU_COLUMN_NAME");
						ClusterColumnOracle cluCol = (ClusterColumnOracle) cluster.getColumnsCollection().getByName(cluColName);
						if (cluCol != null)
						{
							cluColsMap.put(cluCol, tableProxy.getColumnProxyByName(colName));
						}
					}
					set.close();
					// Columns are set in the cluster's own column order, not in the order the rows
					// came back. Cluster columns with no matching table column are skipped.
					for (Iterator itr2 = cluster.getColumnsCollection().iterator(); itr2.hasNext();)
					{
						Object cluCol = itr2.next();
						ColumnProxyOracle colProxy = (ColumnProxyOracle) cluColsMap.get(cluCol);
						if (colProxy != null)
						{
							tableProxy.setClusterColumns(colProxy.getObjectID());
						}
					}
				}
			}
		}
		prepareStatement.close();
	}

	/**
	 * Builds the SQL string to excute to determine Cluster columns for
	 * this table.
	 *
	 * @param view View to query to get column information.
	 *
	 * @return SQL to run.
	 */
	private String getClusterColumnSql(String view)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("CLU_COLUMN_NAME").append(',');
		buffer.append("TAB_COLUMN_NAME").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(view).append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("CLUSTER_NAME").append('=').append(' ').append('?').append(' ');
		// The OWNER placeholder must stay third to match setString(3) in initClusterColumns.
		if (view.equals("dba_clu_columns"))
		{
			buffer.append("AND").append(' ');
			buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		}
		return buffer.toString();
	}

	/**
	 * Gets the column names and sort orders for a specific index definition.
	 *
	 * @param prepareStatement Used to run SQL.
	 *
	 * @param indexName Name of the index to get column info.
	 *
	 * @param schema Schema for this index.
     *
	 * @return List of SimpleColumn instances that represents the column
	 * information for this index.
	 */
	private List getIndexColumns(PreparedStatement prepareStatement, String indexName, String schema) throws Exception
	{
		List colInfo = new ArrayList();
		ResultSet select = null;
		try
		{
			prepareStatement.setString(1, schema);
			prepareStatement.setString(2, indexName);
			select = prepareStatement.executeQuery();
		}
		catch (Exception x)
		{
			LOGGER.error("MOHTableOracle.getIndexColumns():", x);
		}

		if (select != null)
		{
			while (select.next())
			{
				String cName = select.getString("COLUMN_NAME");
				// DESCEND is kept as the sort order text, as it is returned.
				String sortOrder = select.getString("DESCEND");
				SimpleColumn sc = new SimpleColumn(cName, sortOrder);
				colInfo.add(sc);
			}
			select.close();
		}
		return colInfo;
	}

	/**
	 * Gets the index definitions for all tables in the list of tables
	 * and alters the table proxy of each table with the necessary info.
	 *
	 * @param connection Used to get DB info.
     *
	 * @param dbObjects List of tables that we're adding indexes to.
	 */
	private void initIndexes(Connection connection, List dbObjects) throws Exception
	{
		// These fields are reset so that setIndexExpression prepares its statement on this
		// connection. They are closed after the loop.
		indexp_st = null;
		indspat_st = null;

		StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();

		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("COLUMN_NAME").append(',');
		buffer.append("COLUMN_POSITION").append(',');
		buffer.append("DESCEND").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_ind_columns" : "all_ind_columns").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("ORDER BY").append(' ');
		buffer.append("COLUMN_POSITION");
		String sql = buffer.toString();
		PreparedStatement pstColumn = null;

		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("COLUMN_NAME").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("COLUMN_ID").append('=').append(' ').append('?');
		String sqlIncl = buffer.toString();
		PreparedStatement pstIncl = null;

		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("TABLESPACE_NAME").append(',');
		buffer.append("PCT_FREE").append(',');
		buffer.append("PCT_USED").append(',');
		buffer.append("INI_TRANS").append(',');
		buffer.append("MAX_TRANS").append(',');
		buffer.append("INITIAL_EXTENT").append(',');
		buffer.append("NEXT_EXTENT").append(',');
		buffer.append("MIN_EXTENTS").append(',');
		buffer.append("MAX_EXTENTS").append(',');
		buffer.append("PCT_INCREASE").append(',');
		buffer.append("FREELISTS").append(',');
		buffer.append("FREELIST_GROUPS").append(',');
		buffer.append("LOGGING").append(',');
		buffer.append("IOT_TYPE").append(',');
		buffer.append("BUFFER_POOL").append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("IOT_NAME").append('=').append(' ').append('?');
		String sqlIOT = buffer.toString();
		PreparedStatement pstIOT = null;

		buffer = new StringBuffer();
		buffer.append("SELECT").append(' ');
		buffer.append("OWNER").append(',');
		buffer.append("INDEX_NAME").append(',');
		buffer.append("INDEX_TYPE").append(',');
		buffer.append("UNIQUENESS").append(',');
		buffer.append("PREFIX_LENGTH").append(',');
		buffer.append("TABLESPACE_NAME").append(',');
		buffer.append("INI_TRANS").append(',');
		buffer.append("MAX_TRANS").append(',');
		buffer.append("INITIAL_EXTENT").append(',');
		buffer.append("NEXT_EXTENT").append(',');
		buffer.append("MIN_EXTENTS").append(',');
		buffer.append("MAX_EXTENTS").append(',');
		buffer.append("PCT_INCREASE").append(',');
		buffer.append("PCT_THRESHOLD").append(',');
		buffer.append("INCLUDE_COLUMN").append(',');
		buffer.append("FREELISTS").append(',');
		buffer.append("FREELIST_GROUPS").append(',');
		buffer.append("PCT_FREE").append(',');
		buffer.append("LOGGING").append(',');
		buffer.append("DEGREE").append(',');
		buffer.append("PARTITIONED").append(',');
		buffer.append("BUFFER_POOL").append(',');
		buffer.append("ITYP_OWNER").append(',');
		buffer.append("ITYP_NAME").append(',');
		buffer.append("PARAMETERS");
		// VISIBILITY is selected only for a v11g storage design.
		if (sd instanceof StorageDesignOraclev11g) {
			buffer.append(',').append("VISIBILITY");
		}
		buffer.append(' ');
		buffer.append("FROM").append(' ');
		buffer.append(dbaUser ? "dba_indexes" : "all_indexes").append(' ');
		buffer.append("WHERE").append(' ');
		buffer.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		buffer.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		buffer.append("AND").append(' ');
		// Only indexes with JOIN_INDEX = 'NO' are imported.
		buffer.append("JOIN_INDEX").append('=').append('\'');
		buffer.append("NO").append('\'');
		PreparedStatement pstIndexes = connection.prepareStatement(buffer.toString());

		for (Iterator dboI = dbObjects.iterator(); dboI.hasNext();)
		{
			DBObject dbObject = (DBObject) dboI.next();
			Table table = dbObject.getTable();

			ResultSet select = null;
			ResultSet sp = null;
			// A failure for one table is logged and the loop goes on with the next table. Indexes
			// already added for that table stay in the model.
			try
			{
				pstIndexes.setString(1, dbObject.getSchema());
				pstIndexes.setString(2, dbObject.getName());
				select = pstIndexes.executeQuery();

				if (select != null)
				{
					while (select.next())
					{
						String indexName = select.getString("INDEX_NAME");
						// Despite the name, this holds the index OWNER. It is passed as the owner
						// to the column and expression queries.
						String ityp_owner = select.getString("OWNER");
						String indexType = select.getString("INDEX_TYPE");

						Index index = table.createIndex();
						index.setName(indexName);
						index.setSchemaObject(table.getSchemaObject());
						stampModelObject(index, table.getSchema(), indexName);

						String isUnique = select.getString("UNIQUENESS");
						// Any other UNIQUENESS value leaves the index state as created.
						if ("UNIQUE".equalsIgnoreCase(isUnique))
						{
							index.setIndexState("Unique Plain Index");
						}

						IndexProxyOracle indexProxy = (IndexProxyOracle) sd.getIndexProxySet().getProxy(index.getObjectID());
						// If there is no proxy, the index stays in the model with only its name
						// and uniqueness set.
						if (indexProxy != null)
						{
							boolean hasFunction = false;
							List p_exprs = null;
							if (indexType != null)
							{
								// Function and domain index types have their expressions loaded.
								// BITMAP only sets the bitmap flag on the proxy.
								if ((indexType.indexOf("FUNCTION") > -1) ||
										(indexType.indexOf("DOMAIN") > -1))
								{
									hasFunction = true;
									p_exprs = setIndexExpression(connection, index, ityp_owner, indexName);
								}
								else if ("BITMAP".equalsIgnoreCase(indexType))
								{
									indexProxy.setBitmapIndex(true);
								}
							}

							boolean hasExpr = false;
							// This is read before the column loop, which may clear the index
							// expression. The snapshot check further down therefore tests this
							// captured value, while the ROWID check tests the current one.
							String expression = index.getIndexExpression();
							if (!"".equals(expression))
							{
								hasExpr = true;
							}

							String exprStr = "";
							boolean needSeparator = false;
							boolean first = true;
							boolean strictMapping = false;

							// The statements for columns, INCLUDING columns and IOT segments are
							// prepared only when first needed, and closed once after all tables.
							if (pstColumn == null)
							{
								pstColumn = connection.prepareStatement(sql);
							}

							// This starts at 1 and goes up once per index column, matched or not,
							// so that it stays aligned with COLUMN_POSITION in the expression
							// rows. The column query orders by that position.
							int col_pos = 1; // position of the column within the index
							List indexColumns = this.getIndexColumns(pstColumn, indexName, ityp_owner);
							for (Iterator itr = indexColumns.iterator(); itr.hasNext();)
							{
								SimpleColumn sc = (SimpleColumn) itr.next();
								String colName = sc.getName();
								Column column = (Column) table.getElementByName(colName);

								String indexname_part = null;

								if (column == null)
								{
									if (hasFunction)
									{
										ExprHelp expr = getExprByColPos(p_exprs, col_pos);
										if (expr != null)
										{
											indexname_part = Token.getName(expr.expr);
											if (indexname_part != null)
											{
												column = (Column) table.getElementByName(indexname_part);
											}
										}
									}
								}

								if (indexname_part != null)
								{
									// DESC is added only to a name taken from an expression that
									// still doesn't match a column. Matched columns carry their
									// order through setColumnSortOrder instead.
									colName = indexname_part;
									// if column not exists add direction indicator for function index
									if (column == null)
									{
										if ("DESC".equalsIgnoreCase(sc.getSortOrder()))
										{
											colName = colName + " " + "DESC";
										}
									}
								}

								if (column != null)
								{
									if (column.getCollectionType() != null || column.getStructuredType() != null) {
										strictMapping = true;
									}
									index.add(column);
									index.setColumnSortOrder(column, sc.getSortOrder());
									// A function index whose column resolves to a real table
									// column is stored as a plain column index, not as an
									// expression.
									if (hasExpr)
									{
										index.setIndexExpression("");
									}
								}
								else
								{
									if (hasExpr == false)
									{
										if (colName.indexOf("SYS_NC") > -1)
										{
											strictMapping = true;
										}
									}
									needSeparator = true;
								}
								if (first) {
									exprStr = colName;
									first = false;
								} else {
									exprStr = exprStr + "," + colName;
								}
								col_pos++;

							}

							if (hasExpr == false)
							{
								if (first)
								{
									strictMapping = true;
								}
							}

							// If any index column could not be matched to a table column, the
							// column list is replaced by the comma-joined names as an expression.
							// For example, columns A (found) and X (not found) give the expression
							// "A,X" and an empty element list.
							if (needSeparator)
							{
								index.getElementsCollection().clear();
								index.setIndexExpression(exprStr);
							}

							TableProxyOracle tableProxy = (TableProxyOracle) sd.getTableProxySet().getObjectByID(table.getObjectID());
							SnapshotOracle snapshot = tableProxy.getSnapshot();
							if (snapshot != null)
							{
								if (!"".equals(expression) && (expression.indexOf("SYS_OP_MAP_NONNULL") > -1))
								{
									strictMapping = true;
								}
								else
								{
									// an index on M_ROW$$ means a ROWID snapshot log
									if (!"".equals(index.getIndexExpression()))
									{
										if ("M_ROW$$".equalsIgnoreCase(index.getIndexExpression().trim()))
										{
											strictMapping = true;
											snapshot.setWith("ROWID");
										}
									}
								}
							}

							// An index flagged here is dropped from the model and gets no storage
							// properties. The flag is set by a collection or structured-type
							// column, by an unresolved name containing SYS_NC when there is no
							// expression, by an index with no columns and no expression, and by
							// the snapshot checks above.
							if (strictMapping)
							{
								index.remove();
								continue;
							}

							setIndexUser(indexProxy, sd, ityp_owner);
							setIndexTableSpace(indexProxy, sd, select.getString("TABLESPACE_NAME"));
							setIndexProperties(connection, table, indexProxy, sd, select);

							// IOT storage settings are copied onto the table only for an IOT index
							// on an index-organized table. The table's tablespace is taken from
							// the index only when none is set yet.
							if (indexType != null && indexType.startsWith("IOT") && tableProxy != null && "INDEX".equals(tableProxy.getOrganization()))
							{
								if (tableProxy.getTableSpace() == null)
								{
									tableProxy.setTableSpace(indexProxy.getTableSpace());
								}
								tableProxy.setLogging(indexProxy.getLogging());
								tableProxy.setSegment(indexProxy.getSegment());
								tableProxy.setIotCompress(indexProxy.getCompress());
								tableProxy.setIotPctThreshold(select.getInt("PCT_THRESHOLD"));
								// INCLUDE_COLUMN is a column id, and 0 means none. It is looked up
								// by COLUMN_ID to find the INCLUDING column name.
								int iInc = select.getInt("INCLUDE_COLUMN");
								if (iInc > 0)
								{
									if (pstIncl == null)
									{
										pstIncl = connection.prepareStatement(sqlIncl);
									}

									ResultSet selectIncl = null;
									try
									{
										pstIncl.setString(1, dbObject.getSchema());
										pstIncl.setString(2, dbObject.getName());
										pstIncl.setInt(3, iInc);
										selectIncl = pstIncl.executeQuery();
										if (selectIncl != null)
										{
											if (selectIncl.next())
											{
												String spColName = selectIncl.getString("COLUMN_NAME");
												if (spColName != null)
												{
													tableProxy.setIotIncluding(tableProxy.getColumnProxyByName(spColName));
												}
											}
											selectIncl.close();
										}
									}
									catch (Exception xIncl)
									{
										LOGGER.error("MOHTableOracle.initIndexes():", xIncl);
									}
								}

								// Rows whose IOT_NAME is this table are its overflow and mapping
								// segments. Only the IOT_OVERFLOW and IOT_MAPPING types are used.
								if (pstIOT == null)
								{
									pstIOT = connection.prepareStatement(sqlIOT);
								}
								try
								{
									pstIOT.setString(1, dbObject.getSchema());
									pstIOT.setString(2, dbObject.getName());
									sp = pstIOT.executeQuery();
									if (sp != null)
									{
										while (sp.next())
										{
											String iotType = sp.getString("IOT_TYPE");
											if (iotType != null)
											{
												if (iotType.equals("IOT_OVERFLOW"))
												{
													// create overflow description of table
													setOverflowProperties(tableProxy, sd, sp);
												}
												else
												{
													if (iotType.equals("IOT_MAPPING"))
													{
														tableProxy.setIOTMappingTable("YES");
													}
												}
											}
										}
										sp.close();
									}
								}
								catch (Exception xSP)
								{
									LOGGER.error("MOHTableOracle.initIndexes():", xSP);
								}
							}
						}
					}
					select.close();
				}
			}
			catch (Exception x)
			{
				LOGGER.error("MOHTableOracle.initIndexes():", x);
			}
		}

		if (pstColumn != null)
		{
			pstColumn.close();
		}
		if (pstIncl != null)
		{
			pstIncl.close();
		}
		if (pstIOT != null)
		{
			pstIOT.close();
		}
		if (indexp_st != null)
		{
			indexp_st.close();
		}
		if (indspat_st != null)
		{
			indspat_st.close();
		}
		pstIndexes.close();
	}

	/**
	 * Returns null when the list is null or no entry has this position.
	 */
	private ExprHelp getExprByColPos(List exprs, int col_pos)
	{
		if (exprs != null)
		{
			for (Iterator itr = exprs.iterator(); itr.hasNext();)
			{
				ExprHelp exprh = (ExprHelp) itr.next();
				if (exprh.col_pos == col_pos) { return exprh; }
			}
		}
		return null;
	}

	class ExprHelp
	{
		String expr;
		int col_pos;
	}

	/**
	 * Collects each expression with its position. The comma-joined text is set as the index
	 * expression only when it is not empty. The statement is prepared once per initIndexes run and
	 * reused.
	 */
	private List setIndexExpression(Connection connection, Index index, String owner, String indexName) throws SQLException
	{
		List exprlist = new ArrayList();

		if (indexp_st == null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT").append(' ');
			buffer.append("COLUMN_EXPRESSION").append(',').append("COLUMN_POSITION").append(' ');
			buffer.append("FROM").append(' ');
			buffer.append(dbaUser ? "dba_ind_expressions" : "all_ind_expressions").append(' ');
			buffer.append("WHERE").append(' ').append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
			buffer.append("AND").append(' ').append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
			indexp_st = connection.prepareStatement(buffer.toString());
		}

		ResultSet select = null;
		try
		{
			indexp_st.setString(1, owner);
			indexp_st.setString(2, indexName);
			select = indexp_st.executeQuery();
		}
		catch (Exception x)
		{
			LOGGER.error("MOHTableOracle.setIndexExpression():", x);
		}

		if (select != null)
		{
			String exprStr = "";
			boolean first = true;
			while (select.next())
			{
				String expr = select.getString("COLUMN_EXPRESSION");
				int col_pos = select.getInt("COLUMN_POSITION");
				if (first)
				{
					first = false;
					exprStr = expr;
				}
				else
				{
					exprStr = exprStr + "," + expr;
				}

				ExprHelp exprh = new ExprHelp();
				exprh.expr = expr;
				exprh.col_pos = col_pos;
				exprlist.add(exprh);
			}

			if (!"".equals(exprStr))
			{
				index.setIndexExpression(exprStr);
			}
			select.close();
		}
		return exprlist;
	}
}
