/*
 * Imports an Oracle CREATE CLUSTER statement into the storage design of the selected RDBMS site.
 * handle checks the statement's prefix and either parses it or passes the raw line to the next
 * handler. parseCluster creates a cluster and runs a fixed sequence of init steps. Each step reads
 * keywords from the shared statement field and fills one aspect of the cluster, its owning user,
 * its columns, or its segment and storage options. initName must run before initUser because it
 * sets the userName field. Numeric format errors inside a step become import warnings, while any
 * other exception skips the remaining steps and records the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler in the DDL import chain; statements that do not start with "create cluster" are
 * forwarded unchanged through nextHandler.
 */
public class SHCreateClusterOraclev10g extends DDLStatementHandler {

	/**
	 * Schema prefix split off the cluster name by initName, or null when the name has no dot;
	 * initUser reads it.
	 */
	private String userName;
	/**
	 * Raw statement text as handed to handle, before clearCR; parseCluster uses it to record a
	 * failed statement, so it must be set by handle before parseCluster runs.
	 */
	private String line;
	
	public SHCreateClusterOraclev10g(Design des) {
		super(des);
	}

	private static final Logger LOGGER = new Logger(SHCreateClusterOraclev10g.class);

	@Override
	public void handle(String line) {
		// The cleaned text is used for matching and parsing, but the untouched line is what gets
		// forwarded to the next handler.
		String stmnt = clearCR(line);
		this.line = line;
		if (Token.startsWithString(stmnt, "create cluster")) { 
			parseCluster(stmnt);
		} else
			nextHandler(line);
	}

	

	/**
	 * Take a statement starting with "create cluster" and create the object. e.g.
	 * create cluster cls_hr_dept(
	 * hr_dept_id number(10)
	 * ) pctused 80 pctfree 5 initrans 25
	 * maxtrans 255 storage( initial 512K next
	 * 512K minextents 5 maxextents 25 pctincrease 25
	 * freelists 5 freelist groups 5 ) tablespace dept_ts
	 * hashkeys 100 hash is hr_dept_id parallel cache;
	 */
	public void parseCluster(String statement) {
		// Stored in the shared field because every init step reads the statement from there rather
		// than taking it as a parameter.
		this.statement = statement;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignOraclev10g storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(rdbmsSite);
		// When the selected site has no storage design, the statement is dropped without being
		// counted as imported or as failed.
		if (storageDesign!=null) {
			ClusterOraclev10g newCluster = (ClusterOraclev10g) storageDesign.getClusterSet().createCluster();
			if (newCluster!=null) {

				// The steps run in a fixed order. initName fills userName for initUser, and a
				// failure in any step stops the steps after it.
				try {
					initName(newCluster);
					initUser(newCluster, storageDesign);
					initColumns(newCluster, storageDesign);
					initSegment(newCluster, storageDesign);
					initSize(newCluster);
					initTableSpace(newCluster, storageDesign);
					initIndex(newCluster);
					initSingleTable(newCluster);
					initHashKeys(newCluster);
					initParallel(newCluster);
					initRowDependency(newCluster);
					initCache(newCluster);
					design.getRelationalDesign().stampModelObjectDDL(newCluster);
					// Counted as imported only when every step and the DDL stamp finish without an
					// exception.
					importLog.incrementImportedStatements();
				} catch (Exception e) {
					LOGGER.error("Parsing " + statement + " for Oracle failed!");
					importLog.addFailedStatement(FormatCR(line, "\n"));
				}
			}
		}
	}

	private void initRowDependency(ClusterOraclev10g newCluster) {
		// ROWDEPENDENCIES is tested first, so it wins if both keywords appear. When neither
		// appears, the row dependency setting is left untouched.
		if (Token.hasToken(statement, "ROWDEPENDENCIES")) {
			newCluster.setRowDependency("YES");
		} else if (Token.hasToken(statement, "NOROWDEPENDENCIES")) {
			newCluster.setRowDependency("NO");
		}
	}

	private void initName(ClusterOraclev10g newCluster) {
		String name = Token.getNameAfterToken(statement, "CLUSTER", '"', '"').trim();
		// Reset on every statement because the handler is reused; otherwise a schema from an
		// earlier statement would be attached to this cluster.
		userName = null;
		// Only a dot after the first character counts as a schema separator. For example,
		// "hr.cls_dept" gives user "hr" and name "cls_dept", while a leading dot leaves the name
		// whole.
		if (name.indexOf('.') > 0) {
			userName = Token.getValBeforeCharacter(name, '.');
			name = Token.getValAfterCharacter(name, '.');
		}
		newCluster.setName(name);
	}
	
	private void initUser(ClusterOraclev10g newCluster, StorageDesignOraclev10g storageDesign) {
		// An existing user with the same name is reused; only a new one is created and stamped, so
		// clusters in one schema share a single user object.
		if (userName!=null) {
			UserOraclev10g newUser = (UserOraclev10g) storageDesign.getUserSet().getByName(userName);
			if (newUser==null) {
				newUser = (UserOraclev10g) storageDesign.getUserSet().createUser();
				newUser.setName(userName);
				design.getRelationalDesign().stampModelObjectDDL(newUser);
			}
			newCluster.setUser(newUser);
		}
	}

	private void initColumns(ClusterOraclev10g newCluster, StorageDesignOraclev10g storageDesign) {
		// Takes the text after the cluster-name token. The column list is parsed only when that
		// text begins directly with "(", otherwise the cluster gets no columns.
		String stmntTmp = Token.getStringAfter(statement, Token.getTokenAfter(statement, "CLUSTER").trim());

		if (stmntTmp.indexOf("(") == 0) {
			String valuesBetweenBrackets = Token.getValBetweenBrackets(stmntTmp, 1);
			// Column positions are 1-based and follow the order of the list.
			int columnPosition = 1;
			String delimiter = ",";
			// Splits at every comma; the inner loop below glues back pieces whose brackets are
			// still open.
			StringTokenizer st = new StringTokenizer(valuesBetweenBrackets, delimiter);
			while (st.hasMoreTokens()) {
				String tabCol = st.nextToken();

				// rejoin parts split at commas inside brackets, e.g. NUMBER(10,2)
				while (Token.hasOpenBracket(tabCol) && st.hasMoreTokens()) {
					tabCol += delimiter + st.nextToken();
				}

				tabCol = tabCol.trim();
				String firstToken = Token.getFirstToken(tabCol);
				// The first token is the column name, and the rest is uppercased so the type
				// keyword comparisons below match regardless of case.
				String restStatement = Token.cutTokenFromFront(tabCol, firstToken).toUpperCase();
				String columnName = Token.getName(firstToken);

				String typeAndLengthString = Token.getFirstToken(restStatement);
				// Drops any length suffix from the type word, e.g. "NUMBER(10)" becomes "NUMBER".
				int bracketPosition = typeAndLengthString.indexOf("(");
				if (bracketPosition >= 0) {
					typeAndLengthString = typeAndLengthString.substring(0, bracketPosition);
				}
				// Multi-word types are rebuilt because only their first word was captured. For
				// example, "TIMESTAMP(6) WITH LOCAL TIME ZONE" becomes "TIMESTAMP WITH LOCAL TIME
				// ZONE", and a plain TIMESTAMP stays as is.
				if (typeAndLengthString.equals("TIMESTAMP")) {
					if (restStatement.indexOf("WITH") >= 0) {
						if (restStatement.indexOf("LOCAL") >= 0) {
							typeAndLengthString = "TIMESTAMP WITH LOCAL TIME ZONE";
						} else {
							typeAndLengthString = "TIMESTAMP WITH TIME ZONE";
						}
					}
				} else if (typeAndLengthString.equals("INTERVAL")) {
					if (restStatement.indexOf("YEAR") >= 0) {
						typeAndLengthString = "INTERVAL YEAR TO MONTH";
					} else if (restStatement.indexOf("DAY") >= 0) {
						typeAndLengthString = "INTERVAL DAY TO SECOND";
					}
				} else if ( typeAndLengthString.equals("DOUBLE")) {
					typeAndLengthString = "DOUBLE PRECISION";
				}

				ClusterColumnOracle newTableColumn = storageDesign.getClusterColumnSet()
						.createClusterColumn();
				newTableColumn.setCluster(newCluster);
				newTableColumn.setName(columnName);
				design.getRelationalDesign().stampModelObjectDDL(newTableColumn);
				newTableColumn.setDataType(typeAndLengthString);

				// Length, precision and scale are set only when the type text contains brackets.
				if (Token.hasCloseAndOpenBrackets(restStatement)) {
					// For "INTERVAL DAY(2) TO SECOND(6)" the day precision "2" becomes the length
					// precision and the seconds value 6 becomes the scale. INTERVAL YEAR TO MONTH
					// goes to the general branch below.
					if ( typeAndLengthString.equals("INTERVAL DAY TO SECOND") ) {
						// column type - INTERVAL DAY(p) TO SECOND(s)
						
						String interval = Token.cutTokenFromFront( restStatement, "INTERVAL" );
						String day = Token.cutTokenFromFront( interval, "DAY" );
						if ( day.startsWith( "(" ) ) {
							String valueBetweenBrackets = Token.getValBetweenBrackets(day, 1).trim();
							if (valueBetweenBrackets.length() > 0 ) {
								newTableColumn.setLengthPrecision(valueBetweenBrackets);
							}
						}
						
						String second = Token.cutTokenFromFront( Token.getStringAfterToken( interval, "TO" ), "SECOND");
						if ( second.startsWith( "(" ) ) {
							String valueBetweenBrackets = Token.getValBetweenBrackets(second, 1).trim();
							if (valueBetweenBrackets.length() > 0 ) {
								try {
									newTableColumn.setScale(Integer.parseInt(valueBetweenBrackets));
								} catch (NumberFormatException e) {
									LOGGER.error("Wrong precision format " + valueBetweenBrackets);
									importLog.addWarning("Wrong precision format in statement " + statement);
								}
							}
						}
					} else {
						// General case: "NUMBER(10,2)" gives length precision "10" and scale 2,
						// and "VARCHAR2(20)" gives "20" with no scale. A bad scale only adds a
						// warning; the length is still set.
						String lengthPrecision = Token.getValBetweenBrackets(restStatement);
						int commaIndex = lengthPrecision.indexOf(',');
						if (commaIndex >= 0) {
							String scale = lengthPrecision.substring(commaIndex + 1).trim();
							lengthPrecision = lengthPrecision.substring(0, commaIndex).trim();

							try {
								newTableColumn.setScale(Integer.parseInt(scale));
							} catch (NumberFormatException e) {
								LOGGER.error("wrong format in SHCreateClusterOracle.initColumns : " + e.getMessage());
								importLog.addWarning("Wrong Scale value in statement " + statement);
							}
						}
	
						newTableColumn.setLengthPrecision(lengthPrecision);
					}
				}
				// Incremented after each column, so the next column gets the following position.
				newTableColumn.setPosition(columnPosition++);
			}
		}
	}

	private void initSegment(ClusterOraclev10g created, StorageDesignOraclev10g storageDesign) {
		SegmentOraclev10g segment = null;
		// A segment is created only when PCTFREE is present. Without it, PCTUSED, INITRANS,
		// MAXTRANS and STORAGE are ignored as well.
		if (Token.hasToken(statement, "PCTFREE")) {
			segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(segment);
				initPctUsed(segment);
				initInitrans(segment);
				initMaxtrans(segment);
				initStorage(segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				// The cluster receives whatever findEqual returns for the new segment, not the new
				// segment object directly.
				created.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}


	private void initPctFree(SegmentOraclev10g segment) {

		// Each segment option is read only when the matching application setting asks for it in
		// DDL; otherwise the segment keeps its default.
		if (segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
			// A non-numeric token after PCTFREE results in a warning, and the segment keeps its
			// previous value.
			String pctFreeString = Token.getTokenAfter(statement, "PCTFREE").trim();

			try {
				int pctFree = Integer.parseInt(pctFreeString);
				segment.setPCTFree(pctFree);
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateClusterOracle.initPctFree : " + e.getMessage());
				importLog.addWarning("Wrong PCTFREE format in statement " + statement);
			}
		}
	}

	private void initPctUsed(SegmentOraclev10g segment) {
		if (Token.hasToken(statement, "PCTUSED")) {

			if (segment.getAppView().getSettings().isIncludePctUsedInDDL()) {
				String pctUsedString = Token.getTokenAfter(statement, "PCTUSED").trim();
				try {
					int pctUsed = Integer.parseInt(pctUsedString);
					segment.setPCTUsed(pctUsed);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateClusterOracle.initPctUsed : " + e.getMessage());
					importLog.addWarning("Wrong PCTUSED format in statement " + statement);
				}
			}
		}
	}

	private void initInitrans(SegmentOraclev10g segment) {
		if (Token.hasToken(statement, "INITRANS")) {

			if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
				String initransString = Token.getTokenAfter(statement, "INITRANS").trim();

				try {
					int initrans = Integer.parseInt(initransString);
					segment.setInitrans(initrans);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateClusterOracle.initInitrans : " + e.getMessage());
					importLog.addWarning("Wrong INITRANS format in statement " + statement);
				}
			}
		}
	}

	private void initMaxtrans(SegmentOraclev10g segment) {
		if (Token.hasToken(statement, "MAXTRANS")) {

			if (segment.getAppView().getSettings().isIncludeInitransInDDL()) {
				String maxtransString = Token.getTokenAfter(statement, "MAXTRANS").trim();
				try {
					int maxTrans = Integer.parseInt(maxtransString);
					segment.setMaxTrans(maxTrans);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateClusterOracle.initMaxtrans : " + e.getMessage());
					importLog.addWarning("Wrong MAXTRANS format in statement " + statement);
				}
			}
		}
	}

	private void initStorage(SegmentOraclev10g segment) {
		if (Token.hasToken(statement, "STORAGE")) {
			// Storage options are read only when STORAGE is followed by an opening bracket. The
			// whole bracketed text is then handed to each sub-parser below.
			String stmnt = Token.getStringAfter(statement, "STORAGE");
			String firstToken = Token.getFirstToken(stmnt);
			if (firstToken.equalsIgnoreCase("(")) {
				// stmnt starts with a round bracket
				String storageOptions = Token.getValBetweenBrackets(stmnt, 1).trim();
				initInitial(storageOptions, segment);
				initNext(storageOptions, segment);
				initPCtIncrease(storageOptions, segment);
				initMinExtents(storageOptions, segment);
				initMaxExtents(storageOptions, segment);
				initFreeLists(storageOptions, segment);
				initFreeListGroups(storageOptions, segment);
				initSegBufferPool(storageOptions, segment);
			}
		}
	}

	private void initInitial(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "INITIAL")) {
			if (segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				String initvalString = Token.getTokenAfter(stmnt, "INITIAL").trim();
				// Suffixes are normalised by getNumberOnly, so "512K" parses as 512.
				initvalString = getNumberOnly(initvalString);
				try {
					long initialExtent = Long.parseLong(initvalString);
					segment.setSCInitialExtent(initialExtent);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateClusterOracle.initInitial : " + e.getMessage());
					importLog.addWarning("Wrong INITIAL format in statement " + statement);
				}
			}
		}
	}

	private void initNext(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "NEXT")) {
			if (segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				String nextString = Token.getTokenAfter(stmnt, "NEXT").trim();
				nextString = getNumberOnly(nextString);
				try {
					long nextExtent = Long.parseLong(nextString);
					segment.setSCNextExtent(nextExtent);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateClusterOracle.initNext : " + e.getMessage());
					importLog.addWarning("Wrong NEXT format in statement " + statement);
				}

			}
		}
	}

	private void initPCtIncrease(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "PCTINCREASE")) {

			if (segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				String pctIncreaseString = Token.getTokenAfter(stmnt, "PCTINCREASE").trim();
				pctIncreaseString = getNumberOnly(pctIncreaseString);
				try {
					int pctIncrease = Integer.parseInt(pctIncreaseString);
					segment.setSCPctIncrease(pctIncrease);
				} catch (NumberFormatException e) {
					importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
					LOGGER.error("wrong format in SHCreateClusterOracle.initPCtIncrease : " + e.getMessage());
				}
			}
		}
	}

	private void initMinExtents(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "MINEXTENTS")) {

			if (segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				String minextentstring = Token.getTokenAfter(stmnt, "MINEXTENTS").trim();
				minextentstring = getNumberOnly(minextentstring);
				try {
					int minextents = Integer.parseInt(minextentstring);
					segment.setSCMinExtents(minextents);
				} catch (NumberFormatException e) {
					importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateClusterOracle.initMinExtents : " + e.getMessage());
				}
			}
		}
	}

	private void initMaxExtents(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "MAXEXTENTS")) {

			if (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				String maxextentstring = Token.getTokenAfter(stmnt, "MAXEXTENTS").trim();
				// Passed through as text without an integer parse, so a non-numeric value is
				// stored as written and produces no warning.
				segment.setSCMaxExtents(getNumberOnly(maxextentstring));
			}
		}
	}

	private void initFreeLists(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "FREELISTS")) {

			if (segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				String freelistsString = Token.getTokenAfter(stmnt, "FREELISTS").trim();
				freelistsString = getNumberOnly(freelistsString);
				try {
					int freelists = Integer.parseInt(freelistsString);
					segment.setSCFreeLists(freelists);
				} catch (NumberFormatException e) {
					importLog.addWarning("Wrong FREELISTS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateClusterOracle.initFreeLists : " + e.getMessage());
				}
			}
		}
	}

	private void initFreeListGroups(String stmnt, SegmentOraclev10g segment) {
		// Keyed on the word GROUPS, which follows FREELIST in the "freelist groups" clause.
		if (Token.hasToken(stmnt, "GROUPS")) {

			if (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				String freeListGroupsString = Token.getTokenAfter(stmnt, "GROUPS").trim();
				freeListGroupsString = getNumberOnly(freeListGroupsString);
				try {
					int freeListGroups = Integer.parseInt(freeListGroupsString);
					segment.setSCFreelistGroups(freeListGroups);
				} catch (NumberFormatException e) {
					importLog.addWarning("Wrong GROUPS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateClusterOracle.initFreeListGroups : " + e.getMessage());
				}
			}
		}
	}

	private void initSegBufferPool(String stmnt, SegmentOraclev10g segment) {
		if (Token.hasToken(stmnt, "BUFFER_POOL")) {

			if (segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				// Read with getQuotedNameAfterToken, so a quoted pool name keeps its text as a
				// single value.
				String bufferPool = Token.getQuotedNameAfterToken(stmnt, "BUFFER_POOL").trim();
				segment.setSCBufferPool(bufferPool);
			}
		}
	}

	/**
	 * Strips a size suffix, matched in any case. "512K" becomes "512", and "2M" becomes "2048",
	 * i.e. scaled by 1024. If the number before M does not parse, the stripped text is returned,
	 * so the caller's parse fails and reports a warning.
	 */
	private String getNumberOnly(String value) {
		if (value.toUpperCase().endsWith("K")) {
			value = value.substring(0, value.length() - 1);
		} else if (value.toUpperCase().endsWith("M")) {
			value = value.substring(0, value.length() - 1).trim();
			try {
				int numericvalue = Integer.parseInt(value);
				value = String.valueOf(numericvalue * 1024);
			} catch (NumberFormatException e) {
				LOGGER.error("SHCreateClusterOracle10g.getNumberOnly - Unable to parse value: " + value, e);
			}
		}
		return value;
	}

	/**
	 * Accepts the unit attached or as a separate token. "SIZE 512K" and "SIZE 512 K" both give
	 * size 512 and unit K.
	 */
	private void initSize(ClusterOraclev10g newCluster) {
		if (Token.hasToken(statement, "SIZE")) {
			String stmnt = Token.getStringAfter(statement, "SIZE").toUpperCase();
			String sizeString = Token.getFirstToken(stmnt);
			String measureUnit = "";
			if (sizeString.endsWith("K") || sizeString.endsWith("M")) {
				measureUnit = sizeString.substring(sizeString.length() - 1);
				sizeString = sizeString.substring(0, sizeString.length() - 1);
			}
			try {
				int size = Integer.parseInt(sizeString);
				newCluster.setSize(size);
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong SIZE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateClusterOracle.initSize : " + e.getMessage());
			}
			// When no suffix was attached, the unit is looked for in the token right after the
			// number.
			if ("".equalsIgnoreCase(measureUnit)) {
				String mu = Token.getTokenAfter(stmnt, sizeString);
				if (mu.equals("K") || mu.equals("M")) {
					measureUnit = mu;
				}
			}
			// The measure unit is set only when K or M was found; otherwise the cluster keeps its
			// existing unit.
			if (!"".equalsIgnoreCase(measureUnit)) {
				newCluster.setMeasureUnit(measureUnit);
			}
		}
	}

	private void initTableSpace(ClusterOraclev10g newCluster, StorageDesignOraclev10g storageDesign) {
		if (Token.hasToken(statement,"TABLESPACE")) {
			// The tablespace is linked only if one with this name already exists in the storage
			// design. Unknown names are ignored and not created, unlike users.
			String tableSpaceName = Token.getQuotedNameAfterToken(statement,"TABLESPACE").trim();
			TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tableSpaceName);
			if (tableSpace!=null) {
				newCluster.setTableSpace(tableSpace);							
			}
		}
	}

	private void initIndex(ClusterOraclev10g newCluster) {
		// Searches only the text after the cluster name, so the name itself cannot be taken as the
		// INDEX keyword. Indexed is always set to YES or NO.
		String stmnt = Token.getStringAfter(statement, Token.getTokenAfter(statement, "CLUSTER"));
		if (Token.hasToken(stmnt, "INDEX")) {
			newCluster.setIndexed("YES");
		} else {
			newCluster.setIndexed("NO");
		}
	}

	
	private void initSingleTable(ClusterOraclev10g newCluster) {
		// Set only to YES when the phrase is found; otherwise the single-table flag is left
		// unchanged.
		if ( Token.hasString(statement, "SINGLE TABLE" )) {
			newCluster.setSingleTable("YES");
		}
	}
	private void initHashKeys(ClusterOraclev10g newCluster) {
		if (Token.hasToken(statement, "HASHKEYS")) {
			// HASHKEYS must be followed by an integer, otherwise a warning is added. Either way,
			// the HASH IS expression below is still read.
			String maxHashKeysString = Token.getTokenAfter(statement, "HASHKEYS").trim();
			try {
				int maxHashKeys = Integer.parseInt(maxHashKeysString);
				newCluster.setHashKeys(maxHashKeys);
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateClusterOracle.initHashKeys : " + e.getMessage());
				importLog.addWarning("Wrong HASHKEYS format in statement " + statement);
			}
			
			// The expression is the text after HASH IS, cut before the first keyword found in the
			// order listed, and only one cut is applied. For "hash is hr_dept_id parallel cache"
			// the result is "hr_dept_id ", untrimmed.
			if (Token.hasString(statement, "HASH IS")) {
				String hashExpression = Token.getStringAfter(statement, "HASH IS");
				if (Token.hasToken(hashExpression, "PARALLEL")) {
					hashExpression = Token.getStringBefore(hashExpression, "PARALLEL");
				} else if (Token.hasToken(hashExpression, "NOPARALLEL")) {
					hashExpression = Token.getStringBefore(hashExpression, "NOPARALLEL");
				} else if (Token.hasToken(hashExpression, "ROWDEPENDENCIES")) {
					hashExpression = Token.getStringBefore(hashExpression, "ROWDEPENDENCIES");
				} else if (Token.hasToken(hashExpression, "NOROWDEPENDENCIES")) {
					hashExpression = Token.getStringBefore(hashExpression, "NOROWDEPENDENCIES");
				} else if (Token.hasToken(hashExpression, "CACHE")) {
					hashExpression = Token.getStringBefore(hashExpression, "CACHE");
				} else if (Token.hasToken(hashExpression, "NOCACHE")) {
					hashExpression = Token.getStringBefore(hashExpression, "NOCACHE");
				}
				newCluster.setHashExpression(hashExpression);						
			}
	}
	}

	private void initParallel(ClusterOraclev10g newCluster) {
		// Only ever sets YES; when the keyword is absent the flag keeps its existing value.
		if (Token.hasToken(statement, "PARALLEL")) {
			newCluster.setParallel("YES");
		}
	}

	private void initCache(ClusterOraclev10g newCluster) {
		// Like initParallel, only sets YES when CACHE appears anywhere in the statement.
		if (Token.hasToken(statement, "CACHE")) {
			newCluster.setCache("YES");
		}
	}
	
}
