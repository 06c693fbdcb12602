/*
 * Imports a CREATE MATERIALIZED VIEW or CREATE SNAPSHOT statement as a snapshot object in the
 * storage design of the currently selected RDBMS site. handle passes matching statements to
 * parseSnapshot and hands every other statement to the next handler in the chain. parseSnapshot
 * creates the snapshot and runs a fixed sequence of init steps. Each step reads the shared,
 * quote-stripped statement field and writes to the shared snapshot field. Along the way they
 * create or link segments, LOB storages, tablespaces, users and schema objects. Unless the
 * snapshot is built on a prebuilt table, a summary table is also created in the relational design,
 * with columns derived from the select list. Failures are logged and recorded in importLog.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.oracle.AggregateFunctionsOracle;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Instance fields hold the snapshot and storage design of the statement being parsed. Each
 * parseSnapshot call overwrites them, so the init methods only make sense when called from within
 * that call.
 */
public class SHCreateSnapshotOraclev10g extends DDLStatementHandler {

	private static final Logger LOGGER = new Logger(SHCreateSnapshotOraclev10g.class);

	/**
	 * Target of every init method; set by parseSnapshot before any of them runs.
	 */
	private SnapshotOraclev10g snapshot;
	/**
	 * Cast to the v10g storage design, so the selected site's storage design must be of that type
	 * or parseSnapshot fails with a ClassCastException, which its catch block records.
	 */
	private StorageDesignOraclev10g storageDesign;
	/**
	 * Created lazily in initPartitioning and then reused by later statements handled by this same
	 * instance.
	 */
	private SHCreateTableOraclev10g shCreateTableOraclev10g = null;

	/**
	 * Compared case-insensitively against statement tokens in initRefreshClause and stored
	 * unchanged on the snapshot.
	 */
	public static final String FAST = "FAST";
	public static final String COMPLETE = "COMPLETE";
	public static final String NEVER = "NEVER";

	public SHCreateSnapshotOraclev10g(Design design) {
		super(design);
	}

	/**
	 * The prefix test runs on the CR-cleared text, but an unmatched statement is passed on in its
	 * original form.
	 */
	@Override
	public void handle(String statement) {
		//
		// cut off CR
		String clearedStatement = clearCR(statement);

		if (Token.startsWithString(clearedStatement, "CREATE MATERIALIZED VIEW")
				|| Token.startsWithString(clearedStatement, "CREATE SNAPSHOT")) {
			// the parsed copy has its double quotes removed, the original is kept for the subquery
			parseSnapshot(clearedStatement.replaceAll("\"", ""), statement);
		} else
			nextHandler(statement);
	}

	/**
	 * Order matters. initSnapshotName must come first because later steps use the snapshot's name
	 * and user. initPrebuild decides whether initSnapshotTable runs. initPartitioning runs after
	 * the table is set up and passes snapshot.getImplementedTable() on as its target.
	 */
	private void parseSnapshot(String statementModified,String statementOriginal) {
		try {
			// The inherited statement field is what every init step reads, so it must be assigned
			// before them.
			this.statement = statementModified;
	        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
	        storageDesign = (StorageDesignOraclev10g)design.getStorageDesign(selectedRDBMSSite);
			// With no storage design nothing is created, yet the statement still counts as
			// imported below.
			if (storageDesign != null) {
				snapshot = (SnapshotOraclev10g) storageDesign.getSnapshotSet().createSnapshot();
				if (snapshot != null) {
					initSnapshotName();
					// A clustered snapshot skips initSegment, so it gets no segment, tablespace,
					// logging, cache or LOB settings from the statement.
					if (Token.hasToken(statementModified, "CLUSTER")) // locate the phrase CLUSTER and check if this is a cluster
						initCluster();
					else
						initSegment();
					initPrebuild();
					// Only a snapshot that did not resolve to a prebuilt table gets a newly
					// created summary table.
					if (snapshot.getOnPrebuildTable() == null) {
						initSnapshotTable();
					}
					initPartitioning();
					initParallelClause();
					initUsingIndex();
					initRefreshClause();
					initForUpdate();
					initQueryRewrite();
					// The unstripped original is passed so the stored subquery keeps its double
					// quotes.
					initSubquery(statementOriginal);
					design.getRelationalDesign().stampModelObjectDDL(snapshot);
				}
			}
			// Reached also when no storage design or snapshot was created, so the count does not
			// prove a snapshot exists.
			importLog.incrementImportedStatements();
		} catch (Exception e) {
			LOGGER.error(" Parsing " + statementModified + " for Oracle failed!", e);
			importLog.addFailedStatement(statementOriginal);
		}
	}

	/**
	 * Reads the name after SNAPSHOT or after VIEW depending on which syntax the statement uses.
	 * When getFirstName returns a qualified name such as HR.EMP_MV, the part before the first dot
	 * becomes the user and EMP_MV the snapshot name.
	 */
	private void initSnapshotName() {
		String expr;
		if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT"))
			expr = Token.getStringAfter(statement, "SNAPSHOT"); // for snapshot syntax
		else
			expr = Token.getStringAfter(statement, "VIEW"); // for materialized view syntax
		String name = Token.getFirstName(expr, '"', '"');
		int ind = name.indexOf('.');
		if (ind > -1) {
			String userName = name.substring(0, ind);

			// An unknown user is created and stamped, except when the prefix is blank, in which
			// case the snapshot's user is set to null.
			UserOraclev10g user = (UserOraclev10g) storageDesign.getUserSet().getByName(userName);
			if (user == null) {
				if (!userName.trim().equalsIgnoreCase("")) {
					user = (UserOraclev10g) storageDesign.getUserSet().createUser();
					user.setName(userName);
					design.getRelationalDesign().stampModelObjectDDL(user);
				}
			}
			snapshot.setUser(user);
			name = name.substring(ind + 1);
			// Advances expr past the first dot so the following quote check looks at the name part
			// rather than the user part.
			expr = expr.substring(expr.indexOf('.') + 1);
		}
		snapshot.setName(name);
		if(expr.startsWith("\"")) {
			snapshot.setNameHasQuotes(true);
		}
	}

	/**
	 * Builds the clause that holds the snapshot's own storage attributes. It cuts the statement at
	 * the first PARTITION, XMLTYPE, VARRAY or NESTED TABLE so attributes of those sub-clauses are
	 * not taken as the snapshot's.
	 */
	private void initSegment() {
		String statementClauseForSegment = statement;
		if (Token.hasToken(statementClauseForSegment, "PARTITION"))
			statementClauseForSegment = Token.getStringBeforeToken(statementClauseForSegment, "PARTITION");
		if (Token.hasToken(statementClauseForSegment, "XMLTYPE"))
			statementClauseForSegment = Token.getStringBeforeToken(statementClauseForSegment, "XMLTYPE");
		if (Token.hasToken(statementClauseForSegment, "VARRAY"))
			statementClauseForSegment = Token.getStringBeforeToken(statementClauseForSegment, "VARRAY");
		if (statementClauseForSegment.toUpperCase().indexOf("NESTED TABLE") > -1)
			statementClauseForSegment = Token.getStringBefore(statementClauseForSegment, "NESTED TABLE");
		// LOB storages are parsed from the clause before it is cut at LOB, so each LOB's own
		// attributes are available to initLobStorage.
		initLobStorage(statementClauseForSegment);
		if (Token.hasToken(statementClauseForSegment, "LOB")) {
			statementClauseForSegment = Token.getStringBeforeToken(statementClauseForSegment, "LOB");
		}
		// If anything was cut away, the text after the last ')' of the full statement is appended
		// so attributes written after the cut sub-clauses are still read.
		if (statementClauseForSegment.length() < statement.length()) {
			int ind = statement.lastIndexOf(")");
			if (ind > -1) {
				statementClauseForSegment += ' ' + statement.substring(ind + 1).trim();
			}
		}
		// The attributes and tablespace of a USING INDEX clause belong to the index, not to the
		// snapshot.
		statementClauseForSegment = Token.getStringBefore(statementClauseForSegment, "USING INDEX");

		// A segment is created only when at least one physical attribute keyword is present;
		// otherwise the snapshot's segment is left as it was.
		if (Token.hasToken(statementClauseForSegment, "PCTFREE") || Token.hasToken(statementClauseForSegment, "PCTUSED")
				|| Token.hasToken(statementClauseForSegment, "INITRANS")
				|| Token.hasToken(statementClauseForSegment, "MAXTRANS") || Token.hasToken(statementClauseForSegment, "STORAGE")) {
			SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				design.getRelationalDesign().stampModelObjectDDL(segment);
				initPhysicalAttributesClause(statementClauseForSegment, segment);
				// The snapshot is given whatever findEqual returns for the new segment, so an
				// equal segment already in the design can be used instead.
				SegmentOracle equalSegment = storageDesign.getSegmentSet().findEqual(segment);
				snapshot.setSegment(equalSegment);
			}
		}
		// Tablespace, logging and cache are read from the same trimmed clause, so values inside
		// partition, LOB or index clauses are not picked up here.
		initTableSpace(statementClauseForSegment);
		initLogging(statementClauseForSegment);
		initCache(statementClauseForSegment);
	}

	/**
	 * Shared by the snapshot segment in initSegment and the index segment in initUsingIndex; each
	 * part is applied only if its keyword occurs in expr.
	 */
	private void initPhysicalAttributesClause(String expr, SegmentOraclev10g segment) {
		initPctFree(expr, segment);
		initPctUsed(expr, segment);
		initInitrans(expr, segment);
		initMaxtrans(expr, segment);
		initStorage(expr, segment);
	}

	/**
	 * Applied only when the design settings include PCTFREE in DDL. A non-integer value adds a
	 * warning and leaves the segment's value unchanged.
	 */
	private void initPctFree(String expr, SegmentOraclev10g segment) {
		if (Token.hasToken(expr, "PCTFREE") && storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
			String pctfree = Token.getTokenAfter(expr, "PCTFREE").trim();
			try {
				segment.setPCTFree(Integer.parseInt(pctfree));
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong PCTFREE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctFree : " + e.getMessage());
			}
		}
	}

	/**
	 * Same pattern as initPctFree, gated by the PCTUSED setting.
	 */
	private void initPctUsed(String expr, SegmentOraclev10g segment) {
		if (Token.hasToken(expr, "PCTUSED") && storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
			String pctused = Token.getTokenAfter(expr, "PCTUSED").trim();
			try {
				segment.setPCTUsed(Integer.parseInt(pctused));
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong PCTUSED format in statement " + statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctUsed : " + e.getMessage());
			}
		}
	}

	/**
	 * Same pattern, gated by the INITRANS setting.
	 */
	private void initInitrans(String expr, SegmentOraclev10g segment) {
		if (Token.hasToken(expr, "INITRANS") && storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
			String initrans = Token.getTokenAfter(expr, "INITRANS").trim();
			try {
				segment.setInitrans(Integer.parseInt(initrans));
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong INITRANS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitrans : " + e.getMessage());
			}
		}
	}

	/**
	 * Same pattern for MAXTRANS; the gate is the isIncludeInitransInDDL setting.
	 */
	private void initMaxtrans(String expr, SegmentOraclev10g segment) {
		if (Token.hasToken(expr, "MAXTRANS") && storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
			String maxTrans = Token.getTokenAfter(expr, "MAXTRANS").trim();
			try {
				segment.setMaxTrans(Integer.parseInt(maxTrans));
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong MAXTRANS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initMaxtrans : " + e.getMessage());
			}
		}
	}

	/**
	 * Only a STORAGE keyword followed by an opening bracket is read. The bracket contents go to
	 * the helpers with a null LOB storage, so every value is written to the segment.
	 */
	private void initStorage(String expr, SegmentOraclev10g segment) {
		String usedStatement = expr;
		if (Token.hasToken(expr, "STORAGE")) {
			usedStatement = Token.getStringAfter(expr, "STORAGE");
			if (Token.getFirstToken(usedStatement).equalsIgnoreCase("(")) {
				String valueClause = Token.getValBetweenBrackets(usedStatement, 1).trim();
				initInitial(valueClause, segment, null);
				initNext(valueClause, segment, null);
				initPCtIncrease(valueClause, segment, null);
				initMinExtents(valueClause, segment, null);
				initMaxExtents(valueClause, segment, null);
				initFreeLists(valueClause, segment, null);
				initFreeListGroups(valueClause, segment, null);
				initSegBufferPool(valueClause, segment, null);
			}
		}
	}

	/**
	 * Only links a tablespace that already exists in the design. An unknown name is ignored here,
	 * unlike LOB tablespaces, which are created.
	 */
	private void initTableSpace(String expr) {
		if (Token.hasToken(expr, "TABLESPACE")) {
			String tablespaceName = Token.getQuotedNameAfterToken(expr, "TABLESPACE");
			TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tablespaceName);
			if (tablespace != null) {
				snapshot.setTablespace(tablespace);
			}
		}
	}

	/**
	 * NOLOGGING is tested first, so it decides the result when both words occur.
	 */
	private void initLogging(String expr) {
		if (Token.hasToken(expr, "NOLOGGING")) {
			snapshot.setLogging("NO");
		} else if (Token.hasToken(expr, "LOGGING")) {
			snapshot.setLogging("YES");
		}
	}

	/**
	 * NOCACHE is tested first, so it decides the result when both words occur.
	 */
	private void initCache(String expr) {
		if (Token.hasToken(expr, "NOCACHE")) {
			snapshot.setCache("NO");
		} else if (Token.hasToken(expr, "CACHE")) {
			snapshot.setCache("YES");
		}
	}

	/**
	 * Creates one LOB storage per LOB keyword and advances expr past each one. Example: "LOB (DOC)
	 * STORE AS DOC_SEG (TABLESPACE USERS CHUNK 8192)" gives column DOC, segment name DOC_SEG and
	 * the clause "TABLESPACE USERS CHUNK 8192".
	 */
	private void initLobStorage(String expr) {
		while (Token.hasToken(expr, "LOB")) {
			LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);
			lobStorage.setSnapshot(snapshot);
			expr = Token.getStringAfter(expr, "LOB");
			String columnPart = Token.getValBetweenBrackets(expr, 1).replaceAll("\"", "").trim();
			lobStorage.setColumn(columnPart);

			// the segment part follows STORE AS or an optional SECUREFILE / BASICFILE keyword
			String storeAsToken = "STORE AS";
			// With SECUREFILE or BASICFILE after STORE AS, that keyword becomes the anchor for the
			// segment name. The storage type itself is recorded only on v11g LOB storage
			// instances.
			if (Token.getTokenAfter(expr.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) {
				storeAsToken = "SECUREFILE";
				if (lobStorage instanceof LobStorageOraclev11g) {
					((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
				}
			} else if (Token.getTokenAfter(expr.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) {
				storeAsToken = "BASICFILE";
				if (lobStorage instanceof LobStorageOraclev11g) {
					((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
				}
			}

			expr = Token.getStringAfter(expr, storeAsToken);
			String lobSegName = Token.getName(Token.getFirstToken(expr).trim());
			// A first token of "(" means no segment name was given and the bracket starts the
			// storage clause.
			if (!lobSegName.equalsIgnoreCase("(")) {
				lobStorage.setLobSegmentName(lobSegName);
			}
			String clause = Token.getValBetweenBrackets(expr, 1).trim();

			// A missing tablespace is created and stamped, except SYSTEM. An unknown SYSTEM leaves
			// the LOB storage without a tablespace.
			String tablespace = Token.getQuotedNameAfterToken(clause, "TABLESPACE");
			if (!tablespace.equals("")) {
				TableSpaceOraclev10g tablespaceObj = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tablespace);
				if (tablespaceObj == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
					tablespaceObj = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tablespaceObj.setName(tablespace);
					design.getRelationalDesign().stampModelObjectDDL(tablespaceObj);
				}
				if (tablespaceObj != null) {
					lobStorage.setTableSpace(tablespaceObj);
				}
			}

			initLobStorageStorage(clause, lobStorage);
		}
	}

	/**
	 * The STORAGE bracket values are written to the LOB storage because segment is passed as null.
	 * The LOB-specific options are then read from the whole LOB clause.
	 */
	private void initLobStorageStorage(String expr, LobStorageOraclev10g lobStorage) {
		String usedStatement = "";
		if (Token.hasToken(expr, "STORAGE")) {
			usedStatement = Token.getStringAfter(expr, "STORAGE");
			if (Token.getFirstToken(usedStatement).equalsIgnoreCase("(")) {
				String valueClause = Token.getValBetweenBrackets(usedStatement, 1).trim();
				initInitial(valueClause, null, lobStorage);
				initNext(valueClause, null, lobStorage);
				initPCtIncrease(valueClause, null, lobStorage);
				initMinExtents(valueClause, null, lobStorage);
				initMaxExtents(valueClause, null, lobStorage);
				initFreeLists(valueClause, null, lobStorage);
				initFreeListGroups(valueClause, null, lobStorage);
				initSegBufferPool(valueClause, null, lobStorage);
			}
		}
		initChunk(expr, lobStorage);
		initRetention(expr, lobStorage);
		initPctVersion(expr, lobStorage);
		initFreePools(expr, lobStorage);
		initStorageInRow(expr, lobStorage);
		initCompression(expr, lobStorage);
		initDuplication(expr, lobStorage);
		initLSCache(expr, lobStorage);
		initLogging(expr, lobStorage);
	}

	/**
	 * A non-integer CHUNK value adds a warning and leaves the chunk unchanged.
	 */
	private void initChunk(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "CHUNK")) {
			try {
				lobStorage.setChunk(Integer.parseInt(Token.getTokenAfter(expr, "CHUNK").trim()));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initChunk : ", e);
				importLog.addWarning("Wrong CHUNK format in statement " + statement);
			}
		}
	}

	private void initPctVersion(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "PCTVERSION")) {
			try {
				lobStorage.setPCTVersion(Integer.parseInt(Token.getTokenAfter(expr, "PCTVERSION").trim()));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctVersion : ", e);
				importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
			}
		}
	}

	/**
	 * Only the presence of RETENTION is recorded; PCTVERSION is read separately by initPctVersion.
	 */
	private void initRetention(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "RETENTION")) {
			lobStorage.setOldVersions("RETENTION");
		}
	}

	private void initFreePools(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "FREEPOOLS")) {
			try {
				lobStorage.setFreepools(Integer.parseInt(Token.getTokenAfter(expr, "FREEPOOLS").trim()));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreePools : ", e);
				importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
			}
		}
	}

	/**
	 * Stores the word before the phrase, for example ENABLE from "ENABLE STORAGE IN ROW".
	 */
	private void initStorageInRow(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasString(expr, "STORAGE IN ROW")) {
			lobStorage.setStorageInRow(Token.getTokenBefore(expr, "STORAGE IN ROW").toUpperCase());
		}

	}

	/**
	 * A compression type is stored only for HIGH, MEDIUM or LOW after COMPRESS; any other
	 * following token leaves the type unset while compression is still YES.
	 */
	private void initCompression(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "COMPRESS")) {
			lobStorage.setCompression("YES");
			String type = Token.getTokenAfter(expr, "COMPRESS");
			if (type.equalsIgnoreCase("HIGH") || type.equalsIgnoreCase("MEDIUM") || type.equalsIgnoreCase("LOW")) {
				lobStorage.setCompressionType(type.toUpperCase());
			}
		} else if (Token.hasToken(expr, "NOCOMPRESS")) {
			lobStorage.setCompression("NO");
		}
	}

	private void initDuplication(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "DEDUPLICATE")) {
			lobStorage.setDuplication("DEDUPLICATE");
		} else if (Token.hasToken(expr, "KEEP_DUPLICATES")) {
			lobStorage.setDuplication("KEEP_DUPLICATES");
		}
	}

	/**
	 * "CACHE READS" is stored as its own value. A plain CACHE token without READS gives CACHE, and
	 * NOCACHE is considered only when no CACHE token is found.
	 */
	private void initLSCache(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "CACHE")) {
			if (Token.hasString(expr.toUpperCase(), "CACHE READS")) {
				lobStorage.setCache("CACHE READS");
			} else {
				lobStorage.setCache("CACHE");
			}
		} else if (Token.hasToken(expr, "NOCACHE")) {
			lobStorage.setCache("NOCACHE");
		}
	}

	/**
	 * Three-way choice; the first keyword found wins, in the order NOLOGGING, LOGGING,
	 * FILESYSTEM_LIKE_LOGGING.
	 */
	private void initLogging(String expr, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "NOLOGGING")) {
			lobStorage.setLogging("NO");
		} else if (Token.hasToken(expr, "LOGGING")) {
			lobStorage.setLogging("YES");
		} else if (Token.hasToken(expr, "FILESYSTEM_LIKE_LOGGING")) {
			lobStorage.setLogging("FILESYSTEM_LIKE_LOGGING");
		}
	}

	/**
	 * Applied only when the design settings include the initial extent. The size passes through
	 * getNumberOnly, so "64K" is stored as 64 and "1M" as 1024. The segment receives it when
	 * non-null, otherwise the LOB storage.
	 */
	private void initInitial(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "INITIAL") && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
			String iniSizeText = Token.getTokenAfter(expr, "INITIAL").trim();
			iniSizeText = getNumberOnly(iniSizeText);
			try {
				long iniSize = Long.parseLong(iniSizeText);
				if (segment != null) {
					segment.setSCInitialExtent(iniSize);
				} else if (lobStorage != null) {
					lobStorage.setSCInitialExtent(iniSize);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitial : ", e);
				importLog.addWarning("Wrong INITIAL format in statement " + statement);
			}
		}
	}

	/**
	 * Same conversion and target choice as initInitial, for NEXT.
	 */
	private void initNext(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "NEXT") && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
			String nextSizeText = Token.getTokenAfter(expr, "NEXT").trim();
			nextSizeText = getNumberOnly(nextSizeText);
			try {
				long nextSize = Long.parseLong(nextSizeText);
				if (segment != null) {
					segment.setSCNextExtent(nextSize);
				} else if (lobStorage != null) {
					lobStorage.setSCNextExtent(nextSize);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initNext: ", e);
				importLog.addWarning("Wrong NEXT format in statement " + statement);
			}
		}
	}

	/**
	 * Same conversion and target choice, parsed as an int.
	 */
	private void initPCtIncrease(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "PCTINCREASE") && storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
			String pctIncText = Token.getTokenAfter(expr, "PCTINCREASE").trim();
			pctIncText = getNumberOnly(pctIncText);
			try {
				int pctIncrease = Integer.parseInt(pctIncText);
				if (segment != null) {
					segment.setSCPctIncrease(pctIncrease);
				} else if (lobStorage != null) {
					lobStorage.setSCPctIncrease(pctIncrease);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPCtIncrease: ", e);
				importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
			}
		}
	}

	/**
	 * Same conversion and target choice, parsed as an int.
	 */
	private void initMinExtents(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "MINEXTENTS") && storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
			String minExtentsText = Token.getTokenAfter(expr, "MINEXTENTS").trim();
			minExtentsText = getNumberOnly(minExtentsText);
			try {
				int minExtents = Integer.parseInt(minExtentsText);
				if (segment != null) {
					segment.setSCMinExtents(minExtents);
				} else if (lobStorage != null) {
					lobStorage.setSCMinExtents(minExtents);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initMinExtents: ", e);
				importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
			}
		}
	}

	/**
	 * Kept as text without parsing, so a value such as UNLIMITED is stored unchanged. With a null
	 * segment it is written to the LOB storage.
	 */
	private void initMaxExtents(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "MAXEXTENTS") && storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			String maxExtentsText = Token.getTokenAfter(expr, "MAXEXTENTS").trim();
			maxExtentsText = getNumberOnly(maxExtentsText);
			if (segment != null) {
				segment.setSCMaxExtents(maxExtentsText);
			} else {
				lobStorage.setSCMaxExtents(maxExtentsText);
			}
		}
	}

	/**
	 * Same conversion and target choice, parsed as an int.
	 */
	private void initFreeLists(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "FREELISTS") && storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
			String freeListsText = Token.getTokenAfter(expr, "FREELISTS").trim();
			freeListsText = getNumberOnly(freeListsText);
			try {
				int freeLists = Integer.parseInt(freeListsText);
				if (segment != null) {
					segment.setSCFreeLists(freeLists);
				} else if (lobStorage != null) {
					lobStorage.setSCFreeLists(freeLists);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeLists: ", e);
				importLog.addWarning("Wrong FREELISTS format in statement " + statement);
			}
		}
	}

	/**
	 * Keyed on GROUPS, so it reads the number from "FREELIST GROUPS n".
	 */
	private void initFreeListGroups(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "GROUPS") && storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
			String groupText = Token.getTokenAfter(expr, "GROUPS").trim();
			groupText = getNumberOnly(groupText);
			try {
				int groups = Integer.parseInt(groupText);
				if (segment != null) {
					segment.setSCFreelistGroups(groups);
				} else if (lobStorage != null) {
					lobStorage.setSCFreelistGroups(groups);
				}
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeListGroups: ", e);
				importLog.addWarning("Wrong GROUPS format in statement " + statement);
			}
		}
	}

	/**
	 * Stored as the name that follows BUFFER_POOL, with no conversion.
	 */
	private void initSegBufferPool(String expr, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
		if (Token.hasToken(expr, "BUFFER_POOL") && storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
			String bufferPool = Token.getQuotedNameAfterToken(expr, "BUFFER_POOL").trim();
			if (segment != null) {
				segment.setSCBufferPool(bufferPool);
			} else if (lobStorage != null) {
				lobStorage.setSCBufferPool(bufferPool);
			}
		}
	}

	/**
	 * Drops a trailing K as is, so "64K" becomes "64". Turns an M value into K units, so "2M"
	 * becomes "2048". Any other text, for example "1G", is returned unchanged and then fails to
	 * parse in the caller, which adds a warning.
	 */
	private String getNumberOnly(String text) {
		if (text.toUpperCase().endsWith("K")) {
			text = text.substring(0, text.length() - 1);
		} else if (text.toUpperCase().endsWith("M")) {
			text = text.substring(0, text.length() - 1).trim();
			try {
				int k = Integer.parseInt(text);
				k = k * 1024;
				text = String.valueOf(k);
			} catch (NumberFormatException e) {
				LOGGER.error("SHCreateSnapshotOracle10g.getNumberOnly - Unable to parse value: " + text, e);
			}
		}
		return text;
	}

	/**
	 * The schema prefix of the cluster name is dropped before the lookup. Cluster and cluster
	 * columns are set only if a cluster of that name already exists; the columns are stored as the
	 * raw bracket text.
	 */
	private void initCluster() {
		String cluster = Token.getQuotedNameAfterToken(statement, "CLUSTER");
		cluster = cluster.substring(cluster.lastIndexOf('.') + 1);
		ClusterOraclev10g clusterObj = (ClusterOraclev10g) storageDesign.getClusterSet().getByName(cluster);
		if (clusterObj != null) {
			snapshot.setCluster(clusterObj);

			String expr = Token.getStringAfterToken(statement, "CLUSTER");

			String columns = Token.getValBetweenBrackets(expr, 1);

			snapshot.setClusterColumns(columns);
		}
	}

	/**
	 * Takes the text from "PARTITION BY " up to the subquery's SELECT, strips any trailing opening
	 * brackets, cuts before USING, and delegates parsing to the table handler.
	 */
	private void initPartitioning() {
		int firstIndex = statement.toUpperCase().indexOf("PARTITION BY ");
		if (firstIndex > -1) {
			String partitionStatementFull = statement.substring(firstIndex);

			String partitionStatement = Token.getStringBeforeToken(partitionStatementFull, "SELECT");
			
			// An empty result from the token search is taken to mean the SELECT is glued to its
			// bracket, so the cut falls back to the "(SELECT " string.
			if(partitionStatement.length() == 0)
				partitionStatement = Token.getStringBefore(partitionStatementFull, "(SELECT ");
			
			while(partitionStatement.endsWith("(")) // strip trailing opening brackets of the subquery
				partitionStatement = partitionStatement.substring(0, partitionStatement.length()-1).trim();

			if (Token.hasToken(partitionStatement, "USING"))
				partitionStatement = Token.getStringBeforeToken(partitionStatement, "USING");
			if (shCreateTableOraclev10g == null) {
				shCreateTableOraclev10g = new SHCreateTableOraclev10g(design);
			}

			shCreateTableOraclev10g.initPartitionsForSnapshotTable(partitionStatement, (TableProxyOraclev10g) snapshot.getImplementedTable());
		}
	}

	private void initParallelClause() {
		if (Token.hasToken(statement, "PARALLEL")) {
			snapshot.setParalelClause("YES");
		}
	}

	/**
	 * A BUILD clause stores the word after BUILD in upper case. Otherwise ON PREBUILT TABLE looks
	 * up a table proxy named like the snapshot. If none is found, the prebuilt table stays null
	 * and parseSnapshot creates a new summary table instead.
	 */
	private void initPrebuild() {
		if (Token.hasToken(statement, "BUILD")) {
			snapshot.setBuild(Token.getTokenAfter(statement, "BUILD").toUpperCase());
		} else if (Token.hasString(statement.toUpperCase(), "ON PREBUILT TABLE")) {
			TableProxySetOraclev10g ts = (TableProxySetOraclev10g)storageDesign.getTableProxySet();
			TableProxyOraclev10g prebuildTable = (TableProxyOraclev10g)ts.getByName(snapshot.getName());
			snapshot.setOnPrebuildTable(prebuildTable);
			if (Token.hasString(statement.toUpperCase(), "WITH REDUCED PRECISION")) {
				snapshot.setReducedPrecision("YES");
			}
		}
	}

	/**
	 * When USING INDEX TABLESPACE is present, only the index tablespace is read, and only if it
	 * already exists. The else branch means index physical attributes are read only when no such
	 * tablespace phrase appears.
	 */
	private void initUsingIndex() {
		if (Token.hasString(statement.toUpperCase(), "USING INDEX")) {
			snapshot.setUseIndex("YES");
			String indexClause = Token.getStringAfter(statement, "USING INDEX");
			int firstIndex = statement.toUpperCase().indexOf("USING INDEX TABLESPACE");
			if (firstIndex > -1) {
				String indexTS = statement.substring(firstIndex + "USING INDEX TABLESPACE".length()).trim();
				indexTS = Token.getName(Token.getFirstToken(indexTS));
				if (!"".equalsIgnoreCase(indexTS)) {
					TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(indexTS);
					if (ts != null) {
						snapshot.setIndexTablespace(ts);
					}
				}
			} 
			else if (Token.hasToken(indexClause, "PCTFREE") || Token.hasToken(indexClause, "PCTUSED")
					|| Token.hasToken(indexClause, "INITRANS") || Token.hasToken(indexClause, "MAXTRANS")
					|| Token.hasToken(indexClause, "STORAGE")){
				SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
				if (segment != null) {
					design.getRelationalDesign().stampModelObjectDDL(segment);
					// The index attributes are read from the text after USING INDEX into the index
					// segment; the snapshot's own segment set by initSegment is kept.
					initPhysicalAttributesClause(indexClause, segment);
					SegmentOracle equalSegment = storageDesign.getSegmentSet().findEqual(segment);
					snapshot.setIndexSegment(equalSegment);
				}
			}
		} else if (Token.hasString(statement.toUpperCase(), "USING NO INDEX")) {
			snapshot.setUseIndex("NO");
		}
	}

	/**
	 * NEVER REFRESH is detected by the token before REFRESH. refreshClause runs to the end of the
	 * statement, so the searches below also see the text of later clauses and the subquery.
	 */
	private void initRefreshClause() {
		if (Token.hasToken(statement, "REFRESH")) {
			if (Token.getTokenBefore(statement, "REFRESH").equalsIgnoreCase(NEVER)) {
				snapshot.setRefresh(NEVER);
			} else {
				snapshot.setRefresh("YES");
				String refreshClause = Token.getStringAfterToken(statement, "REFRESH");
				// The first match in the order FAST, COMPLETE, FORCE decides the refresh type.
				if (Token.hasToken(refreshClause, FAST)) {
					snapshot.setRefreshType(FAST);
				} else if (Token.hasToken(refreshClause, COMPLETE)) {
					snapshot.setRefreshType(COMPLETE);
				} else if (Token.hasToken(refreshClause, "FORCE")) {
					snapshot.setRefreshType("FORCE");
				}

				if (Token.hasString(refreshClause.toUpperCase(), "ON COMMIT")) {
					snapshot.setAction("ON COMMIT");
				} else if (Token.hasString(refreshClause.toUpperCase(), "ON DEMAND")) {
					snapshot.setAction("ON DEMAND");
				}

				// Only the first token after NEXT is stored, so an expression such as "SYSDATE +
				// 1" is stored as SYSDATE.
				if (Token.hasToken(refreshClause, "NEXT")) {
					String tmp = Token.getStringAfterToken(refreshClause, "NEXT");
					tmp = Token.getFirstToken(tmp);
					snapshot.setNextDate(tmp);
				}

				if (Token.hasString(refreshClause.toUpperCase(), "START WITH ")) {
					// 11 is the length of "START WITH ", so the substring starts right after the
					// phrase; again only its first token is kept.
					String tmp = refreshClause.substring(refreshClause.toUpperCase().indexOf("START WITH ") + 11);
					tmp = Token.getFirstToken(tmp);
					snapshot.setStartDate(tmp);
				}

				if (Token.hasString(refreshClause.toUpperCase(), "WITH ROWID")) {
					snapshot.setWith("ROWID");
				} else if (Token.hasString(refreshClause.toUpperCase(), "WITH PRIMARY KEY")) {
					snapshot.setWith("PRIMARY KEY");
				}
				// DEFAULT marks the default segment. ENFORCED or TRUSTED is stored as the
				// constraint mode. Any other word after USING sets ENFORCED and looks up an
				// existing rollback segment by the token after SEGMENT.
				if (Token.hasString(refreshClause.toUpperCase(), "USING")) {
					if (Token.getTokenAfter(refreshClause, "USING").equalsIgnoreCase("DEFAULT")) {
						snapshot.setDefaultSegment("YES");
					} else if (Token.getTokenAfter(refreshClause, "USING").equalsIgnoreCase("ENFORCED")) {
						String tmp = Token.getTokenAfter(refreshClause, "USING");
						snapshot.setUsingConstraint(tmp);
					} else if (Token.getTokenAfter(refreshClause, "USING").equalsIgnoreCase("TRUSTED")) {
						String tmp = Token.getTokenAfter(refreshClause, "USING");
						snapshot.setUsingConstraint(tmp);
					} else {
						snapshot.setUsingConstraint("ENFORCED");
						String ts = Token.getTokenAfter(refreshClause, "SEGMENT");
						RollbackSegmentOracle rs = (RollbackSegmentOracle) storageDesign.getRollbackSegmentSet().getByName(ts);
						if (rs != null) {
							snapshot.setRollbackSegment(rs);
						}
					}
					if (Token.hasToken(refreshClause, "LOCAL")) {
						snapshot.setSegmentType("LOCAL");
					}
				}
			}
		}
	}

	private void initForUpdate() {
		if (Token.hasString(statement.toUpperCase(), "FOR UPDATE")) {
			snapshot.setForUpdate("YES");
		}
	}

	/**
	 * Stores the word before QUERY, for example ENABLE from "ENABLE QUERY REWRITE".
	 */
	private void initQueryRewrite() {
		if (Token.hasString(statement.toUpperCase(), "QUERY REWRITE")) {
			snapshot.setQueryRewrite(Token.getTokenBefore(statement.toUpperCase(), "QUERY"));
		}
	}

	/**
	 * Starts after the first AS and skips each further AS whose remainder is longer than the text
	 * after SELECT, that is, each AS lying before SELECT. Example: "MV AS SELECT A AS X FROM T"
	 * keeps " SELECT A AS X FROM T", because the AS inside the select list leaves a shorter
	 * remainder.
	 */
	private void initSubquery(String expr) {
		expr = Token.getStringAfter(expr, "AS");
		int selectIndex = Token.getStringAfter(expr, "SELECT").length();
		// With no SELECT in the remaining text, no subquery is stored.
		if (selectIndex > 0) {
			for (;;) {
				String tmp = Token.getStringAfter(expr, "AS");
				if (tmp.length() > selectIndex) {
					expr = tmp;
					continue;
				}
				break;
			}
			snapshot.setSubquery(expr);
		}
	}

	/**
	 * Creates the summary table that stands for the snapshot in the physical design, placed in a
	 * schema named after the snapshot's user. Any exception here only adds a warning, so
	 * parseSnapshot continues with partitioning.
	 */
	private void initSnapshotTable() {
		try {
			Table table = storageDesign.getPhysicalDesign().createTable();
			TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.getProxy(table);
			UserOracle user = snapshot.getUser();
			if (user != null) {
				String ownerName = user.getName();
				SchemaObjectSet schemaObjectSet = ((RelationalDesign) table.getDesignPart()).getSchemaObjectSet();
				SchemaObject schObj = (SchemaObject) schemaObjectSet.getByName(ownerName);
				// A missing schema object is created unless the owner name is blank, in which case
				// schObj stays null.
				if (schObj == null) {
					if (!ownerName.trim().equalsIgnoreCase("")) {
						schObj = schemaObjectSet.createSchemaObject(null);
						schObj.setName(ownerName);
						design.getRelationalDesign().stampModelObjectDDL(schObj);
					}
				}

				// A user without a schema is bound to this one. If the user's schema still differs
				// afterwards, the table proxy records the user explicitly.
				if (user.getSchemaObject() == null) {
					user.setSchemaObject(schObj);
				}
				if (user.getSchemaObject() != schObj) {
					if (tableProxy != null) {
						tableProxy.setUser(user);
					}
				}
				table.setSchemaObject(schObj);
			}
			table.setName(snapshot.getName());
			design.getRelationalDesign().stampModelObjectDDL(table);
			// Marks the table with the summary classification type looked up by name.
			table.setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
			initColumns(table);
			if (tableProxy != null) {
				tableProxy.setSnapshot(snapshot);
			}
		} catch (Exception e) {
			LOGGER.error("wrong format in SHCreateSnapshotOracle10g.initSnapshotTable: ", e);
			importLog.addWarning("Unable to import Snapshot " + statement);
		}
	}

	/**
	 * Builds the summary table's columns from the snapshot's subquery. The names come from an
	 * explicit column list if present, otherwise from select-list aliases or expressions.
	 * Definitions are copied from FROM-list tables found in the relational design.
	 */
	private void initColumns(Table table) {
		String colStr = null;
		List<String> columns = null;
		String tmp = Token.getStringAfter(statement, snapshot.getName());
		// Reads an explicit column list right after the snapshot name, so "MV (A, B) AS SELECT
		// ..." gives [A, B]. These names override the derived ones by position.
		if (tmp.startsWith("(")) {
			colStr = Token.getValBetweenBrackets(tmp, 1);
			if (!"".equalsIgnoreCase(colStr)) {
				columns = new ArrayList<String>();
				StringTokenizer st = new StringTokenizer(colStr, ",");
				while (st.hasMoreTokens()) {
					tmp = st.nextToken();
					colStr = Token.getFirstName(tmp, '"', '"');
					columns.add(colStr);
				}
			}
		}

		String tokenizedBody = Token.getStringAfter(statement, "SELECT");
		if (!"".equalsIgnoreCase(tokenizedBody)) {
			String subQuery = tokenizedBody;
			String fromPart = "";
			// Splits the select list from the FROM list at " FROM ". It keeps moving to the next "
			// FROM " while the list has more '(' than ')', so the FROM inside EXTRACT(YEAR FROM D)
			// is not taken as the clause.
			if (Token.hasToken(tokenizedBody, "FROM")) { // search the FROM clause outside of nested brackets
				int fromIndex = tokenizedBody.toUpperCase().indexOf(" FROM ");
				subQuery = tokenizedBody.substring(0, fromIndex);
				fromPart = tokenizedBody.substring(fromIndex + 6);
				while (Token.tokenNumber(subQuery, "(") > Token.tokenNumber(subQuery, ")")) {
					fromIndex = tokenizedBody.toUpperCase().indexOf(" FROM ", fromIndex + 1);
					if (fromIndex > -1) {
						subQuery = tokenizedBody.substring(0, fromIndex);
						fromPart = tokenizedBody.substring(fromIndex + 6);
					} else {
						break;
					}
				}
				tokenizedBody = subQuery;
			}

			List<String> tableNames = new ArrayList<String>();
			Map<String, ContainerObject> classObjects = new HashMap<String, ContainerObject>();
			String[] delimiters = { "CONNECT", "START", "GROUP", "HAVING", "MODEL", "UNION", "INTERSECT", "MINUS", "ORDER" };
			if (Token.hasToken(fromPart, "WHERE")) {
				fromPart = Token.getStringBeforeToken(fromPart, "WHERE");
			}
			// Ends the FROM list at WHERE or the first of the delimiter keywords, so only the
			// table references are split on commas.
			fromPart = fromPart.substring(0, Token.getStringToFirstMatch(fromPart.toUpperCase(), delimiters).length());
			StringTokenizer st = new StringTokenizer(fromPart, ",");
			while (st.hasMoreTokens()) {
				ContainerObject classObj = null;
				tmp = st.nextToken();

				String schemaPart = "";
				String tableName = Token.getFirstName(tmp, '"', '"');
				int index = tableName.indexOf('.');
				if (index > -1) {
					schemaPart = Token.removeQuotes(tableName.substring(0, index));
					tableName = tableName.substring(index + 1);
				}
				tableName = Token.removeQuotes(tableName);

				// A schema-qualified name is looked up among tables and then views. If that fails,
				// or no schema was given, the lookup falls back to name only.
				if (!"".equals(schemaPart)) {
					classObj = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaPart, tableName);
					if (classObj == null) {
						classObj = design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaPart, tableName);
					}
				}
				// if classObject is not found by name and schema, it tries
				// to find by name only.
				if (classObj == null) {
					classObj = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
					if (classObj == null) {
						classObj = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
					}
				}
				if (classObj != null) {
					// The alias is the first name after the table name in the entry, unless a ')'
					// follows. Without an alias the table name itself is the key used to match
					// column qualifiers.
					String alias = "";
					int index1 = tmp.indexOf(tableName);
					if (index1 > -1) {
						String aliasPart = tmp.substring(index1 + tableName.length());
						if (aliasPart.startsWith("\"")) {
							aliasPart = aliasPart.substring(1);
						}
						aliasPart = aliasPart.trim();
						if (!aliasPart.startsWith(")"))
							alias = Token.getFirstName(aliasPart, '"', '"');
					}
					if (alias.equals("")) {
						alias = tableName;
					}
					tableNames.add(alias);
					classObjects.put(alias, classObj);

				}
			}
			// Removes a leading ALL, DISTINCT or UNIQUE so the first column expression starts the
			// list.
			if (Token.getFirstToken(tokenizedBody).equalsIgnoreCase("ALL")) {
				tokenizedBody = Token.getStringAfterToken(tokenizedBody, "ALL").trim();
			}

			if (Token.getFirstToken(tokenizedBody).equalsIgnoreCase("DISTINCT")) {
				tokenizedBody = Token.getStringAfterToken(tokenizedBody, "DISTINCT").trim();
			}

			if (Token.getFirstToken(tokenizedBody).equalsIgnoreCase("UNIQUE")) {
				tokenizedBody = Token.getStringAfterToken(tokenizedBody, "UNIQUE").trim();
			}
			StringTokenizer st1 = new StringTokenizer(tokenizedBody, ",");

			String tableNameOfColumn = null;
			String aliasName = null;
			int colPosition = 0;

			while (st1.hasMoreTokens()) {
				tmp = st1.nextToken().trim();
				aliasName = null;
				StringBuffer colDefinition = new StringBuffer(tmp);
				// Rejoins pieces split at commas inside brackets; "NVL(A" and "0)" become
				// "NVL(A,0)" again.
				while (Token.tokenNumber(tmp, "(") > Token.tokenNumber(tmp, ")")) { // add the splitted tokens to compound the column expression
					if (!st1.hasMoreTokens()) {
						break;
					}
					colDefinition.append(",").append(st1.nextToken().trim());
					tmp = colDefinition.toString().trim();
				}
				boolean isFormula = false;
				// check formula to be in derived attribute
				if (!tmp.endsWith("*") && (Token.hasCloseAndOpenBrackets(tmp) || tmp.indexOf('+') > -1 || tmp.indexOf('-') > -1 || tmp.indexOf('*') > -1
						|| tmp.indexOf('/') > -1 || tmp.indexOf("||") > -1 || Token.hasToken(tmp, "PRIOR"))) {
					isFormula = true;
				}

				// When indexOfAliasAs finds an AS, the name after it is the alias; adding 2 skips
				// the two letters of AS, and the text before it is the expression.
				int asIndex = indexOfAliasAs(tmp);
				if (asIndex > -1) { // if there is an alias
					aliasName = Token.getFirstName(tmp.substring(asIndex + 2), '"', '"');
					tmp = Token.encodeQuotedString(tmp.substring(0, asIndex).trim());
				} else {
					tmp = Token.encodeQuotedString(tmp);
					// An implicit alias is looked for only when the expression contains a space
					// and either no explicit column list exists or it is not a formula. A last
					// token containing ')' or equal to END, as in CASE ... END, is not taken as an
					// alias.
					if (tmp.indexOf(' ') > -1 && (columns == null || !isFormula)) { // check if the alias is not used with AS keyword
						if (tmp.charAt(tmp.length() - 1) == '"') {
							String aliasName1 = tmp.substring(0, tmp.length() - 1);
							int ind = aliasName1.lastIndexOf('"');
							aliasName = aliasName1.substring(ind) + '"';
							tmp = tmp.substring(0, ind - 1);
						} else {
							aliasName = Token.getLastToken(tmp);
							if (aliasName.indexOf(')') == -1 && !aliasName.equalsIgnoreCase("END")) {
								tmp = tmp.substring(0, tmp.lastIndexOf(aliasName)).trim();
							} else {
								aliasName = null;
							}
						}
					}
				}

				tableNameOfColumn = "";
				// For a plain column the last dot separates the qualifier from the name, and only
				// the segment before it is kept; "S.T.COL" gives qualifier T and column COL.
				if (!isFormula) {
					int index1 = tmp.lastIndexOf('.');
					if (index1 > -1) {
						tableNameOfColumn = tmp.substring(0, index1);
						int index2 = tableNameOfColumn.lastIndexOf('.');
						if (index2 > -1)
							tableNameOfColumn = tableNameOfColumn.substring(index2 + 1);

						tableNameOfColumn = Token.removeQuotes(Token.decodeQuotedString(tableNameOfColumn)).trim();
						tmp = tmp.substring(index1 + 1);
					}
				}

				tmp = Token.removeQuotes(Token.decodeQuotedString(tmp));

				// "*" expands to every column of each FROM entry whose alias matches the
				// qualifier, or of all entries when unqualified. Table columns get their
				// definitions copied; view columns only get names.
				if (tmp.equalsIgnoreCase("*")) {
					Column colObj = null;
					for (String aliasKey : tableNames) {
						if (tableNameOfColumn.equals("") || tableNameOfColumn.equalsIgnoreCase(aliasKey)) {
							ContainerObject classObj = classObjects.get(aliasKey);
							if (classObj instanceof Table) {
								for (Column tableColObj : (Collection<Column>) ((Table) classObj).getElementsCollection()) {
									String colName = "";
									if (columns != null && colPosition < columns.size()) {
										colName = columns.get(colPosition);
									} else {
										colName = tableColObj.getName();
									}
									colObj = table.createColumn(colName);
									design.getRelationalDesign().stampModelObjectDDL(colObj);
									copyColumnDef(tableColObj, colObj);
									colPosition++;
								}
							} else if (classObj instanceof TableView) {
								ContainedObject[] cols = ((TableView) classObj).getColumns();
								for (int i = 0; i < cols.length; i++) {
									ColumnView tableColObj = (ColumnView) cols[i];
									String colName = "";
									if (columns != null && colPosition < columns.size()) {
										colName = columns.get(colPosition);
									} else {
										colName = tableColObj.getName();
									}
									colObj = table.createColumn(colName);
									design.getRelationalDesign().stampModelObjectDDL(colObj);
									colPosition++;
								}
							}
						}
					}
				} else if (!tmp.equalsIgnoreCase("")) {
					Column colObj = null;
					String aliasName1 = "";
					// Name priority: explicit column list at this position, then alias, then the
					// expression text itself.
					if (columns != null && colPosition < columns.size()) {
						aliasName1 = columns.get(colPosition);
					} else if (aliasName != null && !aliasName.equals("")) {
						aliasName1 = Token.removeQuotes(Token.decodeQuotedString(aliasName));
					} else {
						aliasName1 = tmp;
					}

					colObj = table.createColumn(aliasName1);
					design.getRelationalDesign().stampModelObjectDDL(colObj);

					if (!isFormula) {
						// Only the first FROM entry whose alias matches, or the very first entry
						// when the column is unqualified, is searched; the loop stops there even
						// if the column is absent.
						for (String aliasKey : tableNames) {
							if (tableNameOfColumn.equals("") || tableNameOfColumn.equalsIgnoreCase(aliasKey)) {
								ContainedObject colObjTemp = classObjects.get(aliasKey).getElementByName(tmp);
								// a view column carries no datatype, so only table columns are copied
								if (colObjTemp instanceof Column) {
									copyColumnDef((Column) colObjTemp, colObj);
								}
								break;
							}
						}
					} else {
						// A formula starting with a known aggregate function name is marked
						// Aggregate, any other formula Derived, and its text is kept as the
						// formula description.
						if (isAggregateFunction(tmp)) {
							colObj.setSourceType("Aggregate");
						} else {
							colObj.setSourceType("Derived");
						}
						colObj.setFormulaDesc(tmp);
					}
					// Counts created columns so the next one lines up with the explicit column
					// list.
					colPosition++;
				}
			}

		}
	}

	/**
	 * Copies the usage kind and only the type fields that belong to that kind, plus the reference
	 * flag and nullability. For a logical type that means the datatype with its size, precision
	 * and scale.
	 */
	private void copyColumnDef(Column src, Column trg) {
		short colUsage = src.getUse();
		trg.setUse(colUsage);
		trg.setReference(src.isReference());
		if (colUsage == ContainedObjectWithDomain.DOMAIN) { // domain
			trg.setDomain(src.getDomain());
		} else if (colUsage == ContainedObjectWithDomain.LOGICAL_TYPE) { // logical datatype
			trg.setLogicalDatatype(src.getLogicalDatatype());
			trg.setDataTypeSize(src.getSize());
			trg.setDataTypePrecision(src.getPrecision());
			trg.setDataTypeScale(src.getScale());
		} else if (colUsage == ContainedObjectWithDomain.STRUCTURED_TYPE) { // structured type
			trg.setStructuredType(src.getStructuredType());
		} else if (colUsage == ContainedObjectWithDomain.COLLECTION_TYPE) { // collection type
			trg.setCollectionType(src.getCollectionType());
		} else if (colUsage == ContainedObjectWithDomain.DISTINCT_TYPE) { // distinct type
			trg.setDistinctType(src.getDistinctType());
		}
		trg.setNullsAllowed(src.getNullsAllowed());
	}

	/**
	 * Only the start of the text is compared, so "SUM(A) + 1" is classed as an aggregate.
	 */
	private boolean isAggregateFunction(String txt) {
		String[] aggregateFunction = AggregateFunctionsOracle.FUNCTIONS_V10;
		for (int i = 0; i < aggregateFunction.length; i++) {
			String currentAgregFunc = aggregateFunction[i];
			if (txt.toUpperCase().startsWith(currentAgregFunc.toUpperCase())) {
				return true;
			}
		}
		return false;
	}
}
