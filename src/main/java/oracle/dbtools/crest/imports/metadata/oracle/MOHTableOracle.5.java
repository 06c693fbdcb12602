package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class MOHTableOracle extends MOHTable {
	private static final Logger LOGGER = new Logger(MOHTableOracle.class);

	private PreparedStatement indspat_st = null;

	
	/**
	 * Sets the owner of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param sOwner owner of the index.
	 */
	private void setIndexUser(IndexProxyOracle indexProxyOracle, 
			StorageDesignOracle storageDesignOracle,
			String sOwner) {
		// The user is looked up by owner name and created if missing.
		UserOracle user = (UserOracle)storageDesignOracle.getUserSet().getByName(sOwner);
		if (user == null) {
			user = storageDesignOracle.getUserSet().createUser();
			user.setName(sOwner);
			stampModelObject(user, "", sOwner);
		}

		SchemaObject owner = null;
		// Schema objects come from the relational design the index belongs to.
		SchemaObjectSet schemaObjectSet = ((RelationalDesign)indexProxyOracle.getIndex().getDesignPart()).getSchemaObjectSet();
		owner = (SchemaObject)schemaObjectSet.getByName(sOwner);
		if (owner == null) {
			owner = schemaObjectSet.createSchemaObject(null);
			owner.setName(sOwner);
			stampModelObject(owner, "", sOwner);
		}

		// A user with no schema object is bound to the owner's schema object.
		if (user.getSchemaObject() == null)
			user.setSchemaObject(owner);

		// The user is set on the proxy only when it is bound to a different schema object than the
		// index owner.
		if (user.getSchemaObject() != owner)
			indexProxyOracle.setUser(user);

		indexProxyOracle.getIndex().setSchemaObject(owner);
	}	
	
	/**
	 * Sets the tablespace name of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param sTblspcName tablespace name.
	 */
	private void setIndexTableSpace(IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, String sTblspcName) {		
		// A null or empty name leaves the proxy's tablespace unchanged.
		if (sTblspcName != null && !"".equalsIgnoreCase(sTblspcName)) {
			TableSpaceOracle tablespace = (TableSpaceOracle)storageDesignOracle.getTableSpaceSet().getByName(sTblspcName);
			if (tablespace == null) {
				tablespace = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
				tablespace.setName(sTblspcName);
				stampModelObject(tablespace, indexProxyOracle, sTblspcName);
			}
			indexProxyOracle.setTableSpace(tablespace);
		}
	}	

	/**
	 * Sets the index properties.
	 * 
	 * This method fulfills the storage parameter of the existing index.
	 */
	private void setIndexProperties(Connection connection, Table table, IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, ResultSet resultSet)
			throws Exception {
		// The segment is filled first and only then checked against existing segments, because
		// findEqual compares the applied settings.
		SegmentOracle segment = storageDesignOracle.getSegmentSet().createSegment();	
		
		final int iINI_TRANS = resultSet.getInt("INI_TRANS");
		final int iMAX_TRANS = resultSet.getInt("MAX_TRANS");
		final long iINITIAL_EXTENT = resultSet.getLong("INITIAL_EXTENT");
		final long iNEXT_EXTENT = resultSet.getLong("NEXT_EXTENT");
		// Integer.MAX_VALUE stays as the min extents if reading the column throws, and is still
		// passed to the segment when that setting is on.
		int iMIN_EXTENTS = Integer.MAX_VALUE;
		String iMAX_EXTENTS = "";
		try {
			iMIN_EXTENTS = resultSet.getInt("MIN_EXTENTS");
		} catch (Exception e) {
			LOGGER.error("error in min_extent", e);
		}
		try {
			iMAX_EXTENTS = resultSet.getString("MAX_EXTENTS");
		} catch (Exception e) {
			LOGGER.error("error in max_extent", e);
		}
		final int iPCT_INCREASE = resultSet.getInt("PCT_INCREASE");
		final int iFREELISTS = resultSet.getInt("FREELISTS");
		final int iFREELIST_GROUPS = resultSet.getInt("FREELIST_GROUPS");
		final int iPCT_FREE = resultSet.getInt("PCT_FREE");
		final String sLOGGING = resultSet.getString("LOGGING");
		final String sDEGREE = resultSet.getString("DEGREE");
		final String sPARTITIONED = resultSet.getString("PARTITIONED");
		final String sBUFFER_POOL = resultSet.getString("BUFFER_POOL");
		final String sITYP_OWNER = resultSet.getString("ITYP_OWNER");
		final String sITYP_NAME = resultSet.getString("ITYP_NAME");
		final String sPARAMETERS = resultSet.getString("PARAMETERS");
		String sVISIBILITY = "";
		// VISIBILITY is read only for 11g designs; other versions keep "" so the invisible branch
		// below is never taken for them.
		if (storageDesignOracle instanceof StorageDesignOraclev11g) {
			sVISIBILITY = resultSet.getString("VISIBILITY");
		}
		// A null PREFIX_LENGTH means no key compression; a non-numeric value is logged and
		// compression is left unset.
		final String sKEY_COMPRESS_UNLESS_NULL = resultSet.getString("PREFIX_LENGTH");

		if (sKEY_COMPRESS_UNLESS_NULL != null) {
			try {
				indexProxyOracle.setCompress(Integer.parseInt(sKEY_COMPRESS_UNLESS_NULL));
			} catch (NumberFormatException e) {
				LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value for KeyCompression", e);
			}
		}		
		
		// set as index storage is defined
		if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
			segment.setInitrans(iINI_TRANS);
			segment.setMaxTrans(iMAX_TRANS);
		}
		if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
			segment.setSCInitialExtent(iINITIAL_EXTENT);
		}
		if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
			segment.setSCNextExtent(iNEXT_EXTENT);
		}
		if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
			segment.setSCMinExtents(iMIN_EXTENTS);
		}
		if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			segment.setSCMaxExtents(String.valueOf(iMAX_EXTENTS));
		}
		if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
			segment.setSCPctIncrease(iPCT_INCREASE);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			segment.setSCFreeLists(iFREELISTS);
		}
		if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			segment.setSCFreelistGroups(iFREELIST_GROUPS);
		}
		// getInt returns 0 for SQL NULL, so the getObject check tells a real PCT_FREE of 0 from a
		// missing value; only a non-null value is copied.
		if ((iPCT_FREE > 0 || resultSet.getObject("PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			segment.setPCTFree(iPCT_FREE);
		}
		if (sLOGGING != null) {
			indexProxyOracle.setLogging(sLOGGING.trim().toUpperCase());
		}
		if (sBUFFER_POOL != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			segment.setSCBufferPool(sBUFFER_POOL.trim());
		}

		// see if an equal segment exists
		SegmentOracle equalSegment = storageDesignOracle.getSegmentSet().findEqual(segment);
		// findEqual returns either an existing segment with the same settings or this new one, so
		// the new segment is removed only when a match exists and identical storage settings end
		// up sharing one segment object.
		if (equalSegment != segment) {
			segment.remove(true);	// delete
		}
		segment = equalSegment;

		// assign segment in any case
		indexProxyOracle.setSegment(segment);

		// DEGREE "1" means not parallel; any other value marks the index as parallel.
		if ("1".equalsIgnoreCase(sDEGREE.trim())) {
			indexProxyOracle.setParallel("NO");
		}
		else {
			indexProxyOracle.setParallel("YES");
		}

		if ("INVISIBLE".equalsIgnoreCase(sVISIBILITY)) {
			((IndexProxyOraclev10g)indexProxyOracle).setInvisible("YES");
		}

		if ((sITYP_OWNER != null) && (sITYP_NAME != null)) {
			// The type owner is compared without case, the type name exactly.
			if (sITYP_OWNER.equalsIgnoreCase("MDSYS") && sITYP_NAME.equals("SPATIAL_INDEX")) {
				String columnName = this.getSpatialColumnName(connection, table, indexProxyOracle);

				// a spatial index
				Index index = indexProxyOracle.getIndex();
				index.setSpatialIndex(true);
				
				Column col = (Column)table.getElementByName(columnName);
				Iterator spatiaIiter = table.getSpatialDefinitions().iterator();
				SpatialColumnDefObject scdef = null;
				boolean isexisting = false;
				// A name that resolves to a table column is matched by column identity; otherwise
				// it is treated as an index expression.
				if (col != null) {
					while (spatiaIiter.hasNext()) {
						SpatialColumnDefObject next = (SpatialColumnDefObject)spatiaIiter.next();
						if (next.getSpatialColumn() == col) {
							scdef = next;
							break;
						}
					}
				} else {
					// Check spatial definitions by field expression
					while (spatiaIiter.hasNext()) {
						SpatialColumnDefObject next = (SpatialColumnDefObject)spatiaIiter.next();
						if (next.getFuncExpression().equals(columnName)) {
							scdef = next;
							isexisting = true;
							break;
						}
					}
					// Check spatial definitions is function
					if (scdef == null && index.hasIndexExpression()) {
						spatiaIiter = table.getSpatialDefinitions().iterator();
						while (spatiaIiter.hasNext()) {
							SpatialColumnDefObject scdefunc = (SpatialColumnDefObject)spatiaIiter.next();
							if (scdefunc.isFunction()) {
								scdef = scdefunc;
								isexisting = true;
								break;
							}
						}
					}
				}

				// okay, found a spatial definition?
				if (scdef != null && !isexisting) {
					indexProxyOracle.getIndex().setSpatialColumnDefiniton(scdef);
					scdef.setSpatialIndex(index);
					
					if (col != null) {
						scdef.setFunction(false);
						scdef.setFuncExpression("");
						
						// The column is added only to an index that has no elements yet.
						if (indexProxyOracle.getIndex().getElementsCollection().size() == 0) {
							indexProxyOracle.getIndex().add(col);
						}
					} else if (scdef.isFunction()) {
						indexProxyOracle.getIndex().setIndexExpression(columnName);
					}
					
					if (scdef.getSpatialColumn() != null) {
						indexProxyOracle.getIndex().add(scdef.getSpatialColumn());
					}
					
				} else {
					// No matching definition, so a new one is created and registered on the table.
					if (scdef == null) {
						// none found, create a new spatial definition
						scdef = new SpatialColumnDefObject(table);
						table.addSpatialDefinition(scdef);
					}
					
					scdef.setSpatialIndex(index);
					// For an expression index the definition is marked as a function; an existing
					// function definition keeps its own expression.
					if (index.hasIndexExpression()) {
						index.setSpatialColumnDefiniton(scdef);
						if (!scdef.isFunction()) {
							scdef.setFunction(true);
							scdef.setFuncExpression(index.getIndexExpression());
						}
					}
				}
				
				if (sPARAMETERS != null) {
					// PARAMETERS is split on spaces after removing newlines, each token read as
					// key=value. Example: "tablespace=USERS sdo_indx_dims=2" gives two pairs.
					String replace = Token.replaceAll(sPARAMETERS, "\n", "");
					StringTokenizer stringTokenizer = new StringTokenizer(replace, " ");
					while (stringTokenizer.hasMoreTokens()) {
						String token = stringTokenizer.nextToken();
						String [] keyVal = token.split("=");
						
						// Tokens without exactly one non-empty value, such as "key=" or "a=b=c",
						// are skipped.
						if (keyVal.length == 2) {
							final String key = keyVal[0];
							final String val = keyVal[1];

							// skip useless values
							if (val.equals("")) {
								continue;
							}
	
							if (key.equalsIgnoreCase("tablespace")) {
								TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(val);
								if (tablespace == null) {
									tablespace = storageDesignOracle.getTableSpaceSet().createTableSpace();
									tablespace.setName(val);
									stampModelObject(tablespace, indexProxyOracle, val);
								}
								indexProxyOracle.setTableSpace(tablespace);
							}
							else if (key.equalsIgnoreCase("work_tablespace")) {
								TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(val);
								if (tablespace == null) {
									tablespace = storageDesignOracle.getTableSpaceSet().createTableSpace();
									tablespace.setName(val);
									stampModelObject(tablespace, indexProxyOracle, val);
								}
								// The proxy subclass is chosen by the design version: 9i designs
								// use the v9i proxy, all others the v10g proxy.
								if (storageDesignOracle instanceof StorageDesignOraclev9i) {
									((IndexProxyOraclev9i)indexProxyOracle).setWorkTablespace(tablespace);
								} else {
									((IndexProxyOraclev10g)indexProxyOracle).setWorkTablespace(tablespace);
								}
							}
							else if (key.equalsIgnoreCase("layer_gtype")) {
								index.setLayerType(val);
							}
							else if (key.equalsIgnoreCase("sdo_indx_dims")) {
								try {
									index.setDimensionsNumber(Integer.parseInt(val));
								} catch (NumberFormatException e) {
									LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value.", e);
								}
							}
							else if (key.equalsIgnoreCase("geodetic")) {
								index.setGeodetic("NO");
							}
							// sdo_non_leaf_tbl
							else if (key.equalsIgnoreCase("sdo_non_leaf_tbl") && val.equalsIgnoreCase("TRUE")) {
								if (storageDesignOracle instanceof StorageDesignOraclev9i) {
									((IndexProxyOraclev9i)indexProxyOracle).setNonLeaf("YES");
								} else {
									((IndexProxyOraclev10g)indexProxyOracle).setNonLeaf("YES");
								}
							}
							else {
								// Remaining keys are storage parameters, each applied only when
								// its DDL setting is on; a parse failure is logged and the loop
								// goes on with the next token.
								try {
									if (key.equalsIgnoreCase("initial") && segment.getAppView().getSettings().isIncludeInitransInDDL()) {
										segment.setInitrans(Integer.parseInt(val));	
									}
									else if (key.equalsIgnoreCase("next") && segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
										segment.setSCNextExtent(Long.parseLong(val));
									}
									else if (key.equalsIgnoreCase("minextents") && segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
										segment.setSCMinExtents(Integer.parseInt(val));
									}
									else if (key.equalsIgnoreCase("maxextents") && segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
										segment.setSCMaxExtents(val);
									}
									else if (key.equalsIgnoreCase("pctincrease") && segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
										segment.setSCPctIncrease(Integer.parseInt(val));
									}
									else if (key.equalsIgnoreCase("sdo_rdr_pctfree") && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
										segment.setPCTFree(Integer.parseInt(val));
									}
								} catch (NumberFormatException e) {
									LOGGER.error("MOHTableOracle.setIndexProperties(): Can not parse string value.", e);
								}
							}
						}
					}
				}
			} else {
				// A non-spatial domain index keeps its type as OWNER.NAME and its parameters
				// verbatim.
				indexProxyOracle.setIndexType(sITYP_OWNER + "." + sITYP_NAME);
				if (sPARAMETERS != null) {
					indexProxyOracle.setIndexDomainParameters(sPARAMETERS);
				}
			}
		}

		// The partitioned flag is set both ways, so an earlier value is always overwritten.
		if ("YES".equalsIgnoreCase(sPARTITIONED.trim())) {
			indexProxyOracle.setPartitioned(true);
		}
		else {
			indexProxyOracle.setPartitioned(false);
		}
	}
	
	/**
	 * Sets the default storage properties of the index.
	 * 
	 * @param indexProxyOracle the reference to the Index Proxy.
	 * @param storageDesignOracle storage design.
	 * @param resultSet row holding the default storage values.
	 * @throws SQLException
	 */
	private void setDefIndexProperties(IndexProxyOracle indexProxyOracle, StorageDesignOracle storageDesignOracle, ResultSet resultSet)
			throws SQLException {
		// Same flow as setIndexProperties, but from the DEF_ columns, which can hold the text
		// DEFAULT.
		final SegmentOracle segment = storageDesignOracle.getSegmentSet().createSegment();
		
		final int iDEF_INI_TRANS = resultSet.getInt("DEF_INI_TRANS");
		final int iDEF_MAX_TRANS = resultSet.getInt("DEF_MAX_TRANS");
		final String iDEF_INITIAL_EXTENT = resultSet.getString("DEF_INITIAL_EXTENT");
		final String iDEF_NEXT_EXTENT = resultSet.getString("DEF_NEXT_EXTENT");
		final String iDEF_MIN_EXTENTS = resultSet.getString("DEF_MIN_EXTENTS");
		final String iDEF_MAX_EXTENTS = resultSet.getString("DEF_MAX_EXTENTS");
		final String iDEF_PCT_INCREASE =  resultSet.getString("DEF_PCT_INCREASE");
		final int iDEF_FREELISTS = resultSet.getInt("DEF_FREELISTS");
		final int iDEF_FREELIST_GROUPS = resultSet.getInt("DEF_FREELIST_GROUPS");
		final int iDEF_PCT_FREE = resultSet.getInt("DEF_PCT_FREE");
		final String sDEF_BUFFER_POOL = resultSet.getString("DEF_BUFFER_POOL");
		final String sDEF_LOGGING = resultSet.getString("DEF_LOGGING");

		// set init trans
		if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
			segment.setInitrans(iDEF_INI_TRANS);
			segment.setMaxTrans(iDEF_MAX_TRANS);
		}
		// set initial extents
		try {
			// DEFAULT leaves the setting unset; a null or non-numeric value is logged and also
			// leaves it unset.
			if (!iDEF_INITIAL_EXTENT.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				segment.setSCInitialExtent(Long.parseLong(iDEF_INITIAL_EXTENT.trim()));				
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_INITIAL_EXTENT", e);
		}
		// set next extents
		try {
			if (!iDEF_NEXT_EXTENT.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				segment.setSCNextExtent(Long.parseLong(iDEF_NEXT_EXTENT.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_NEXT_EXTENT", e);
		}
		// set min extents
		try {
			if (!iDEF_MIN_EXTENTS.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				segment.setSCMinExtents(Integer.parseInt(iDEF_MIN_EXTENTS.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_MIN_EXTENTS", e);
		}
		// set max extents
		if (iDEF_MAX_EXTENTS != null && !iDEF_MAX_EXTENTS.equals("DEFAULT") && segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			segment.setSCMaxExtents(iDEF_MAX_EXTENTS.trim());
		}
		try {
			if (!iDEF_PCT_INCREASE.equals("DEFAULT") && segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				segment.setSCPctIncrease(Integer.parseInt(iDEF_PCT_INCREASE.trim()));
			}
		} catch (Exception e) {
			LOGGER.error("error in DEF_PCT_INCREASE", e);
		}		
		// set freelists
		if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			segment.setSCFreeLists(iDEF_FREELISTS);
		}
		// set freelist groups
		if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			segment.setSCFreelistGroups(iDEF_FREELIST_GROUPS);
		}
		// set PCTFREE
		if ((iDEF_PCT_FREE > 0 || resultSet.getObject("DEF_PCT_FREE") != null) && segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			segment.setPCTFree(iDEF_PCT_FREE);
		}

		// set buffer pools if enabled
		if (sDEF_BUFFER_POOL != null && segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			segment.setSCBufferPool(sDEF_BUFFER_POOL.trim().toUpperCase());
		}

		// set logging
		if (sDEF_LOGGING != null) {
			indexProxyOracle.setLogging(sDEF_LOGGING.trim().toUpperCase());
		}
		
		// see if an equal segment exists; if so, drop the new one
		final SegmentOracle equalSegment = storageDesignOracle.getSegmentSet().findEqual(segment);
		if (equalSegment != segment) {
			segment.remove(true);
		}
		
		// Either the shared existing segment or the new one is assigned.
		indexProxyOracle.setSegment(equalSegment);
	}
	
	
	private String getSpatialColumnName(Connection con, Table table, IndexProxyOracle indexProxyOracle) throws SQLException {
		// The statement is prepared once, on the first call, with the connection passed then, and
		// reused by later calls.
		if (indspat_st == null) {
		    final StringBuffer buffy = new StringBuffer();
		    buffy.append("SELECT").append(' ').append("COLUMN_NAME").append(' ');
		    buffy.append("FROM").append(' ').append("all_sdo_index_info").append(' ');
		    buffy.append("WHERE").append(' ').append("SDO_INDEX_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		    buffy.append("AND").append(' ').append("INDEX_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		    buffy.append("AND").append(' ').append("TABLE_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		    indspat_st = con.prepareStatement(buffy.toString());	
		}
		
	    String column_name = null;

	    String schema = table.getSchema();
	    // Without a user on the proxy, the owner bound to the query is "".
	    String owner = "";
	    if (indexProxyOracle.getUser() != null) {
	    	owner = indexProxyOracle.getUser().getName();
	    }
	    
		ResultSet result_set = null;
	    try {
	    	indspat_st.setString(1, owner);
	    	indspat_st.setString(2, indexProxyOracle.getName());
	    	indspat_st.setString(3, schema);
			result_set = indspat_st.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHTableOracle.getSpatialColumnName():", e);
		}
		if (result_set != null) {
			// When several rows match, the last COLUMN_NAME wins; with none the result is null.
			while (result_set.next()) {
				column_name = result_set.getString("COLUMN_NAME");
			}
			result_set.close();
		}

		return column_name;
	}
	
}
