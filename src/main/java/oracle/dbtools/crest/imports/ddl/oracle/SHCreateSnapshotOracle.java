/*
 * Imports an Oracle CREATE MATERIALIZED VIEW or CREATE SNAPSHOT statement into the storage design
 * as a snapshot object, and passes any other statement to the next handler in the chain.
 * handleSnapshot runs a fixed sequence of init steps. Each step reads the shared statement field
 * and writes onto the shared snapshot and storageDesign fields, so those fields are set before any
 * step runs. Physical attributes, LOB storage, cluster, partitioning, refresh, index and
 * query-rewrite clauses are found by keyword matching with the Token helpers. Unless the snapshot
 * sits on a prebuilt table, a relational table is built whose columns come from the select list of
 * the defining query and the tables named in its FROM clause.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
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
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Keeps per-statement state in fields. Every snapshot statement passed to handle overwrites
 * snapshot, storageDesign and the inherited statement field, so these fields only describe the
 * statement currently being imported.
 */
public class SHCreateSnapshotOracle extends DDLStatementHandler {
    private static final Logger LOGGER = new Logger(SHCreateSnapshotOracle.class);
    /**
     * Snapshot created for the current statement. Every init step writes its findings onto this
     * object.
     */
    private SnapshotOracle snapshot;
    /**
     * Storage design of the selected RDBMS site, cast to the v9i type. It is looked up again for
     * each statement and supplies the user, segment, tablespace, cluster and LOB sets.
     */
    private StorageDesignOraclev9i storageDesign;
    /**
     * Created lazily by initPartitioning and then reused for later statements. It is used only to
     * parse partition clauses onto the snapshot's table proxy.
     */
    private SHCreateTableOraclev9i shCreateTableOraclev9i = null;

    /**
     * Refresh-type keywords. initRefreshClause matches these in the REFRESH clause and stores them
     * unchanged.
     */
    public final static String FAST = "FAST";
    public final static String COMPLETE = "COMPLETE";
    public final static String NEVER = "NEVER";

    public SHCreateSnapshotOracle(Design dm) {
        super(dm);
    }

    /**
     * The prefix test runs on the clearCR form of the text. Unmatched statements go to nextHandler
     * unchanged, with their original text.
     */
    @Override
    public void handle(String statement) {
        String handled = clearCR(statement);
        if (Token.startsWithString(handled, "CREATE MATERIALIZED VIEW") || Token.startsWithString(handled, "CREATE SNAPSHOT")) {
            // The keyword parsing works on text with every double quote removed. The raw statement
            // is passed along too, so initSubquery can keep the query exactly as written and a
            // failure can log the original text.
            handleSnapshot(handled.replaceAll("\"", ""), statement);
        } else {
            nextHandler(statement);
        }

    }

    /**
     * The order of steps matters. initSnapshotName must run first because the user and name it
     * sets are read by initPrebuild and initSnapshotTable. initPrebuild must come before the table
     * step, since a new table is built only when no prebuilt table was found. initPartitioning
     * reads snapshot.getImplementedTable(), so it runs after the table step.
     */
    private void handleSnapshot(String handled, String str) {
        try {
            // Stores the quote-free text in the inherited statement field, which every init step
            // reads.
            this.statement = handled;
            RDBMSSite site = design.getSelectedRDBMSSite();
            // The cast requires a v9i storage design. A ClassCastException here lands in the catch
            // below and the statement is recorded as failed.
            storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(site);
            // If there is no storage design, or no snapshot is created, nothing is imported, but
            // the statement is still counted as imported below.
            if (storageDesign != null) {
                snapshot = storageDesign.getSnapshotSet().createSnapshot();
                if (snapshot != null) {
                    initSnapshotName();
                    // A CLUSTER keyword anywhere in the statement selects the cluster path. In
                    // that case segment, tablespace, logging and cache are not read for the
                    // snapshot itself.
                    if (Token.hasToken(handled, "CLUSTER")) {
                        initCluster();
                    } else {
                        initSegment();
                    }
                    initPrebuild();
                    // initPrebuild sets this only when ON PREBUILT TABLE is present and a table
                    // proxy with the snapshot's name exists. Otherwise a new relational table is
                    // created here.
                    if (snapshot.getOnPrebuildTable() == null) {
                        initSnapshotTable();
                    }
                    initPartitioning();
                    initParallelClause();
                    initUsingIndex();
                    initRefreshClause();
                    initForUpdate();
                    initQueryRewrite();
                    // The raw statement is passed, not the quote-free copy, so the stored subquery
                    // keeps its quoted identifiers.
                    initSubquery(str);
                    design.getRelationalDesign().stampModelObjectDDL(snapshot);
                }
            }
            // Reached after all steps finish, including the cases where no snapshot was made.
            importLog.incrementImportedStatements();
        } catch (Exception e) {
            LOGGER.error(" Parsing " + handled + " for Oracle failed!", e);
            importLog.addFailedStatement(str);
        }
    }

    /**
     * Reads the name from the text after the SNAPSHOT or VIEW keyword. For example, "CREATE
     * MATERIALIZED VIEW sales.mv_totals REFRESH ..." gives the user "sales" and the name
     * "mv_totals", and the user is created in the user set if it does not exist yet.
     */
    private void initSnapshotName() {
        String afterSnapshotName = null;
        // The token after CREATE tells the two forms apart. "MATERIALIZED" does not equal
        // SNAPSHOT, so the materialized-view form takes the VIEW branch.
        if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT")) {
            afterSnapshotName = Token.getStringAfter(statement, "SNAPSHOT");
        } else {
            afterSnapshotName = Token.getStringAfter(statement, "VIEW");
        }

        String name = Token.getFirstName(afterSnapshotName, '"', '"');
        // A dot splits an owner prefix from the object name.
        int pos = name.indexOf('.');
        if (pos > -1) {
            String userName = name.substring(0, pos);
            UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(userName);
            // A blank prefix, such as a name that starts with a dot, leaves the user null. That
            // null is still set on the snapshot below.
            if (user == null && !userName.trim().equalsIgnoreCase("")) {
                user = storageDesign.getUserSet().createUser();
                user.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
            snapshot.setUser(user);
            name = name.substring(pos + 1);
            // Moves past the dot so the quote check below looks at the object name and not at the
            // owner.
            afterSnapshotName = afterSnapshotName.substring(afterSnapshotName.indexOf('.') + 1);
        }
        snapshot.setName(name);
        if (afterSnapshotName.startsWith("\"")) {
            snapshot.setNameHasQuotes(true);
        }
    }

    /**
     * Narrows the statement to its table-level part. It cuts at the first PARTITION, XMLTYPE,
     * VARRAY or NESTED TABLE, reads the LOB clauses, and then cuts at LOB. The attributes that
     * remain apply to the snapshot's own segment.
     */
    private void initSegment() {
        String str = statement;
        if (Token.hasToken(str, "PARTITION")) {
            str = Token.getStringBeforeToken(str, "PARTITION");
        }
        if (Token.hasToken(str, "XMLTYPE")) {
            str = Token.getStringBeforeToken(str, "XMLTYPE");
        }
        if (Token.hasToken(str, "VARRAY")) {
            str = Token.getStringBeforeToken(str, "VARRAY");
        }
        if (str.toUpperCase().indexOf("NESTED TABLE") > -1) {
            str = Token.getStringBefore(str, "NESTED TABLE");
        }
        // LOB storage has to be parsed before the cut at LOB below, because the cut throws those
        // clauses away.
        initLobStorage(str);

        if (Token.hasToken(str, "LOB")) {
            str = Token.getStringBeforeToken(str, "LOB");
        }

        // If anything was cut, the text after the last ")" of the whole statement is added back,
        // so trailing clauses still count. For example, in "... LOB (doc) STORE AS (TABLESPACE t1)
        // NOLOGGING" the cut keeps only the part before LOB, and " NOLOGGING" is appended again.
        if (str.length() < statement.length()) {
            int pos = statement.lastIndexOf(")");
            if (pos > -1) {
                str = str + ' ' + statement.substring(pos + 1).trim();
            }
        }

        // The attributes and tablespace of a USING INDEX clause belong to the index, not to the
        // snapshot.
        str = Token.getStringBefore(str, "USING INDEX");
        // A segment is created only when one of these five physical-attribute keywords is present.
        if (Token.hasToken(str, "PCTFREE") || Token.hasToken(str, "PCTUSED") || Token.hasToken(str, "INITRANS") || Token.hasToken(str, "MAXTRANS") || Token.hasToken(str, "STORAGE")) {
            SegmentOracle segment = storageDesign.getSegmentSet().createSegment();
            if (segment != null) {
                design.getRelationalDesign().stampModelObjectDDL(segment);
                initPhysicalAttributesClause(str, segment);
                // The snapshot receives whatever segment findEqual returns for the newly filled
                // segment, which need not be the object created above.
                SegmentOracle storage = storageDesign.getSegmentSet().findEqual(segment);
                snapshot.setSegment(storage);
            }
        }
        // Tablespace, logging and cache are read from the same narrowed text.
        initTableSpace(str);
        initLogging(str);
        initCache(str);
    }

    /**
     * Shared by the snapshot's own segment (initSegment) and its index segment (initUsingIndex).
     * Each parser reads only the single token after its keyword.
     */
    private void initPhysicalAttributesClause(String str, SegmentOracle segment) {
        initPctFree(str, segment);
        initPctUsed(str, segment);
        initInitrans(str, segment);
        initMaxtrans(str, segment);
        initStorage(str, segment);
    }

    /**
     * Like the parsers that follow, this acts only when the keyword is present and the matching
     * include setting is on. A non-numeric value adds an import warning and leaves the segment
     * field unset, and the import goes on.
     */
    private void initPctFree(String str, SegmentOracle segment) {
        if (Token.hasToken(str, "PCTFREE")) {
            if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                String pctFree = Token.getTokenAfter(str, "PCTFREE").trim();
                try {
                    segment.setPCTFree(Integer.parseInt(pctFree));
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong PCTFREE format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctFree: " + e.getMessage());
                }
            }
        }
    }

    private void initPctUsed(String strng, SegmentOracle segment) {
        if (Token.hasToken(strng, "PCTUSED")) {
            if (storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
                String pctUsed = Token.getTokenAfter(strng, "PCTUSED").trim();
                try {
                    segment.setPCTUsed(Integer.parseInt(pctUsed));
                } catch (NumberFormatException e) {
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctUsed: " + e.getMessage());
                    importLog.addWarning("Wrong PCTUSED format in statement " + statement);
                }

            }
        }
    }

    private void initInitrans(String strng, SegmentOracle segment) {
        if (Token.hasToken(strng, "INITRANS")) {
            if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                String initrans = Token.getTokenAfter(strng, "INITRANS").trim();
                try {
                    segment.setInitrans(Integer.parseInt(initrans));
                } catch (NumberFormatException e) {
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitrans: " + e.getMessage());
                    importLog.addWarning("Wrong INITRANS format in statement " + statement);
                }
            }
        }
    }

    private void initMaxtrans(String strng, SegmentOracle segment) {
        if (Token.hasToken(strng, "MAXTRANS")) {
            if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                String maxtrans = Token.getTokenAfter(strng, "MAXTRANS").trim();
                try {
                    segment.setMaxTrans(Integer.parseInt(maxtrans));
                } catch (NumberFormatException e) {
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initMaxtrans: " + e.getMessage());
                    importLog.addWarning("Wrong MAXTRANS format in statement " + statement);
                }
            }
        }
    }

    /**
     * Acts only when STORAGE is followed directly by "(". The bracket contents go to each
     * storage-parameter parser with lobStorage set to null, so every value lands on the segment.
     */
    private void initStorage(String strng, SegmentOracle segment) {
        if (Token.hasToken(strng, "STORAGE")) {
            String storage = Token.getStringAfter(strng, "STORAGE");
            if (Token.getFirstToken(storage).equalsIgnoreCase("(")) {
                storage = Token.getValBetweenBrackets(storage, 1).trim();
                initInitial(storage, segment, null);
                initNext(storage, segment, null);
                initPCtIncrease(storage, segment, null);
                initMinExtents(storage, segment, null);
                initMaxExtents(storage, segment, null);
                initFreeLists(storage, segment, null);
                initFreeListGroups(storage, segment, null);
                initSegBufferPool(storage, segment, null);
            }
        }
    }

    /**
     * Links a tablespace only if it already exists in the storage design. An unknown name is
     * ignored, whereas initLobTableSpace creates missing tablespaces.
     */
    private void initTableSpace(String tmpStatement) {
        if (Token.hasToken(tmpStatement, "TABLESPACE")) {
            String tableSpaceName = Token.getQuotedNameAfterToken(tmpStatement, "TABLESPACE");
            TableSpaceOracle tableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tableSpaceName);
            if (tableSpace != null) {
                snapshot.setTablespace(tableSpace);
            }
        }
    }

    /**
     * NOLOGGING is tested first, so it wins when both keywords appear in the text.
     */
    private void initLogging(String statement) {
        if (Token.hasToken(statement, "NOLOGGING")) {
            snapshot.setLogging("NO");
        } else if (Token.hasToken(statement, "LOGGING")) {
            snapshot.setLogging("YES");
        }
    }

    /**
     * NOCACHE is tested first, so it wins when both keywords appear in the text.
     */
    private void initCache(String statement) {
        if (Token.hasToken(statement, "NOCACHE")) {
            snapshot.setCache("NO");
        } else if (Token.hasToken(statement, "CACHE")) {
            snapshot.setCache("YES");
        }
    }

    /**
     * Creates one LOB storage object per LOB keyword, each linked to the snapshot. For example,
     * "LOB (doc) STORE AS doc_seg (TABLESPACE t1 CHUNK 8192)" gives column "doc", segment name
     * "doc_seg", tablespace "t1" and chunk 8192.
     */
    private void initLobStorage(String str) {
        while (Token.hasToken(str, "LOB")) {
            LobStorageOracle lobStorage = storageDesign.getLobStorageSet().createLobStorage();
            design.getRelationalDesign().stampModelObjectDDL(lobStorage);
            lobStorage.setSnapshot(snapshot);

            String lobStr = Token.getStringAfter(str, "LOB");
            // The column is the content of the first bracket group after LOB, with its quotes
            // removed.
            String lobColumn = Token.getValBetweenBrackets(lobStr, 1).replaceAll("\"", "").trim();
            lobStorage.setColumn(lobColumn);

            lobStr = Token.getStringAfter(lobStr, "STORE AS");
            String lobSegmentName = Token.getName(Token.getFirstToken(lobStr).trim());
            // A "(" straight after STORE AS means no segment name was given, so none is set.
            if (!lobSegmentName.equalsIgnoreCase("(")) {
                lobStorage.setLobSegmentName(lobSegmentName);
            }
            String lobStoreAs = Token.getValBetweenBrackets(lobStr, 1).trim();

            initLobTableSpace(lobStoreAs, lobStorage);
            initLobStorageStorage(lobStoreAs, lobStorage);
            // Moves the search past STORE AS, so the next pass of the loop finds the next LOB
            // keyword further on.
            str = lobStr;
        }
    }

    /**
     * An empty name means there is no TABLESPACE clause, and nothing is set. A missing tablespace
     * is created, except SYSTEM, which is linked only if it already exists.
     */
    private void initLobTableSpace(String storeAsStr, LobStorageOracle lobStorage) {
        String tableSpaceName = Token.getQuotedNameAfterToken(storeAsStr, "TABLESPACE");

        if (!tableSpaceName.equals("")) {
            TableSpaceOracle tableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tableSpaceName);
            if (tableSpace == null) {
                if (!"SYSTEM".equalsIgnoreCase(tableSpaceName)) {
                    tableSpace = storageDesign.getTableSpaceSet().createTableSpace();
                    tableSpace.setName(tableSpaceName);
                    design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                }
            }
            if (tableSpace != null) {
                lobStorage.setTableSpace(tableSpace);
            }
        }
    }

    /**
     * Values inside a STORAGE bracket go to the LOB storage, with segment set to null. The
     * LOB-specific options are then read from the whole store-as text.
     */
    private void initLobStorageStorage(String storeAsStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(storeAsStr, "STORAGE")) {
            String storage = Token.getStringAfter(storeAsStr, "STORAGE");
            if (Token.getFirstToken(storage).equalsIgnoreCase("(")) {
                storage = Token.getValBetweenBrackets(storage, 1).trim();
                initInitial(storage, null, lobStorage);
                initNext(storage, null, lobStorage);
                initPCtIncrease(storage, null, lobStorage);
                initMinExtents(storage, null, lobStorage);
                initMaxExtents(storage, null, lobStorage);
                initFreeLists(storage, null, lobStorage);
                initFreeListGroups(storage, null, lobStorage);
                initSegBufferPool(storage, null, lobStorage);
            }
        }
        initChunk(storeAsStr, lobStorage);
        initRetention(storeAsStr, lobStorage);
        initPctVersion(storeAsStr, lobStorage);
        initFreePools(storeAsStr, lobStorage);
        initStorageInRow(storeAsStr, lobStorage);
        initLSCache(storeAsStr, lobStorage);
        initLogging(storeAsStr, lobStorage);
    }

    private void initChunk(String str, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "CHUNK")) {
            try {
                lobStorage.setChunk(Integer.parseInt(Token.getTokenAfter(str, "CHUNK").trim()));
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initChunk: ", e);
                importLog.addWarning("Wrong CHUNK format in statement " + statement);
            }
        }
    }

    private void initPctVersion(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(stringAfterCHUNKStr, "PCTVERSION")) {
            try {
                lobStorage.setPCTVersion(Integer.parseInt(Token.getTokenAfter(stringAfterCHUNKStr, "PCTVERSION").trim()));
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctVersion: ", e);
                importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
            }
        }
    }

    /**
     * Only the presence of RETENTION is recorded. The PCTVERSION number is kept separately by
     * initPctVersion.
     */
    private void initRetention(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(stringAfterCHUNKStr, "RETENTION")) {
            lobStorage.setOldVersions("RETENTION");
        }
    }

    private void initFreePools(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(stringAfterCHUNKStr, "FREEPOOLS")) {
            try {
                lobStorage.setFreepools(Integer.parseInt(Token.getTokenAfter(stringAfterCHUNKStr, "FREEPOOLS").trim()));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreePools: ", e);
            }
        }
    }

    /**
     * Stores the token just before STORAGE IN ROW. For example, "DISABLE STORAGE IN ROW" stores
     * "DISABLE".
     */
    private void initStorageInRow(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasString(stringAfterCHUNKStr, "STORAGE IN ROW")) {
            lobStorage.setStorageInRow(Token.getTokenBefore(stringAfterCHUNKStr, "STORAGE IN ROW"));
        }
    }

    /**
     * CACHE is tested before NOCACHE. CACHE READS is matched on upper-cased text and is stored as
     * a separate value.
     */
    private void initLSCache(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(stringAfterCHUNKStr, "CACHE")) {
            if (Token.hasString(stringAfterCHUNKStr.toUpperCase(), "CACHE READS")) {
                lobStorage.setCache("CACHE READS");
            } else {
                lobStorage.setCache("CACHE");
            }
        } else if (Token.hasToken(stringAfterCHUNKStr, "NOCACHE")) {
            lobStorage.setCache("NOCACHE");
        }
    }

    /**
     * Overload for LOB storage. As with the snapshot, NOLOGGING takes precedence over LOGGING.
     */
    private void initLogging(String stringAfterCHUNKStr, LobStorageOracle lobStorage) {
        if (Token.hasToken(stringAfterCHUNKStr, "NOLOGGING")) {
            lobStorage.setLogging("NO");
        } else if (Token.hasToken(stringAfterCHUNKStr, "LOGGING")) {
            lobStorage.setLogging("YES");
        }
    }

    /**
     * Shared by segment and LOB storage parsing. Callers pass exactly one of the two targets
     * non-null, and the segment is tested first. The size suffix is normalised by getNumberOnly,
     * so "INITIAL 64K" stores 64.
     */
    private void initInitial(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "INITIAL")) {
            if (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                String value = Token.getTokenAfter(str, "INITIAL").trim();
                value = getNumberOnly(value);
                try {
                    long val = Long.parseLong(value);
                    if (segment != null) {
                        segment.setSCInitialExtent(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCInitialExtent(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong INITIAL format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitial: ", e);
                }
            }
        }
    }

    private void initNext(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "NEXT")) {
            if (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                String value = Token.getTokenAfter(str, "NEXT").trim();
                value = getNumberOnly(value);
                try {
                    long val = Long.parseLong(value);
                    if (segment != null) {
                        segment.setSCNextExtent(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCNextExtent(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong NEXT format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initNext: ", e);
                }
            }
        }
    }

    /**
     * PCTINCREASE is parsed as an int after suffix stripping. A parse failure adds an import
     * warning and the target field is left unset.
     */
    private void initPCtIncrease(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "PCTINCREASE")) {
            if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                String value = Token.getTokenAfter(str, "PCTINCREASE").trim();
                value = getNumberOnly(value);
                try {
                    int val = Integer.parseInt(value);
                    if (segment != null) {
                        segment.setSCPctIncrease(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCPctIncrease(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initPCtIncrease: ", e);
                }
            }
        }
    }

    private void initMinExtents(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "MINEXTENTS")) {
            if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                String value = Token.getTokenAfter(str, "MINEXTENTS").trim();
                value = getNumberOnly(value);
                try {
                    int val = Integer.parseInt(value);
                    if (segment != null) {
                        segment.setSCMinExtents(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCMinExtents(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initMinExtents: ", e);
                }
            }
        }
    }

    /**
     * The value is kept as a string rather than parsed, so a non-numeric setting such as UNLIMITED
     * is stored as written.
     */
    private void initMaxExtents(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "MAXEXTENTS")) {
            if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                String val = Token.getTokenAfter(str, "MAXEXTENTS").trim();
                val = getNumberOnly(val);
                if (segment != null) {
                    segment.setSCMaxExtents(val);
                } else {
                    lobStorage.setSCMaxExtents(val);
                }
            }
        }
    }

    private void initFreeLists(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "FREELISTS")) {
            if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                String value = Token.getTokenAfter(str, "FREELISTS").trim();
                value = getNumberOnly(value);
                try {
                    int val = Integer.parseInt(value);
                    if (segment != null) {
                        segment.setSCFreeLists(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCFreeLists(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong FREELISTS format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeLists: ", e);
                }
            }
        }
    }

    /**
     * Matches the second word of FREELIST GROUPS, so FREELISTS is not confused with it. For
     * example, "FREELIST GROUPS 2" stores 2.
     */
    private void initFreeListGroups(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "GROUPS")) {
            if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                String value = Token.getTokenAfter(str, "GROUPS").trim();
                value = getNumberOnly(value);
                try {
                    int val = Integer.parseInt(value);
                    if (segment != null) {
                        segment.setSCFreelistGroups(val);
                    } else if (lobStorage != null) {
                        lobStorage.setSCFreelistGroups(val);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning("Wrong GROUPS format in statement " + statement);
                    LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeListGroups: ", e);
                }
            }
        }
    }

    /**
     * The buffer pool name is stored as text, read as the quoted-or-plain name after the keyword.
     */
    private void initSegBufferPool(String str, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(str, "BUFFER_POOL")) {
            if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                String val = Token.getQuotedNameAfterToken(str, "BUFFER_POOL").trim();
                if (segment != null) {
                    segment.setSCBufferPool(val);
                } else if (lobStorage != null) {
                    lobStorage.setSCBufferPool(val);
                }
            }
        }
    }

    /**
     * Normalises a size token. A trailing K is only removed, so "64K" becomes "64". A trailing M
     * is removed and the number is multiplied by 1024, so "2M" becomes "2048". Other values are
     * returned unchanged. If the M part cannot be parsed, the text without the M is returned, and
     * the caller's own parse then decides whether to add a warning.
     */
    private String getNumberOnly(String value) {
        String ret = value;
        if (ret.toUpperCase().endsWith("K")) {
            ret = ret.substring(0, ret.length() - 1);
        } else if (ret.toUpperCase().endsWith("M")) {
            ret = ret.substring(0, ret.length() - 1).trim();
            try {
                int numVal = Integer.parseInt(ret);
                ret = String.valueOf(numVal * 1024);
            } catch (NumberFormatException e) {
                LOGGER.error("SHCreateSnapshotOracle.getNumberOnly - Unable to parse value: " + ret, e);
            }
        }
        return ret;
    }

    /**
     * Drops any owner prefix at the last dot and links only a cluster that already exists. The
     * cluster columns are stored as the raw content of the first bracket after CLUSTER, so
     * "CLUSTER c1 (dept_id)" stores "dept_id".
     */
    private void initCluster() {
        String clusterStatement = Token.getQuotedNameAfterToken(statement, "CLUSTER");
        String clusterName = clusterStatement.substring(clusterStatement.lastIndexOf('.') + 1);
        ClusterOraclev9i cluster = (ClusterOraclev9i) storageDesign.getClusterSet().getByName(clusterName);
        if (cluster != null) {
            snapshot.setCluster(cluster);
            String clusterColumns = Token.getValBetweenBrackets(Token.getStringAfterToken(statement, "CLUSTER"), 1);
            snapshot.setClusterColumns(clusterColumns);
        }
    }

    private void initPartitioning() {
        int pos = statement.toUpperCase().indexOf("PARTITION BY "); // keywords must be upper case
        if (pos > -1) {
            String fromPartition = statement.substring(pos);
            // Takes the text from PARTITION BY up to the query. If the token cut yields an empty
            // string, the cut is retried at "(SELECT ".
            String partitionStatement = Token.getStringBeforeToken(fromPartition, "SELECT");
            if (partitionStatement.length() == 0) {
                partitionStatement = Token.getStringBefore(fromPartition, "(SELECT ");
            }
            // Removes trailing open brackets, which belong to a bracketed query and not to the
            // partition clause.
            while (partitionStatement.endsWith("(")) {
                partitionStatement = partitionStatement.substring(0, partitionStatement.length() - 1).trim();
            }
            if (Token.hasToken(partitionStatement, "USING")) {
                partitionStatement = Token.getStringBeforeToken(partitionStatement, "USING");
            }
            if (shCreateTableOraclev9i == null) {
                shCreateTableOraclev9i = new SHCreateTableOraclev9i(design);
            }
            // The partition text is handed to the table handler together with the snapshot's
            // implemented table, cast to the v9i proxy type.
            shCreateTableOraclev9i.initPartitionsForSnapshotTable(partitionStatement, (TableProxyOraclev9i) snapshot.getImplementedTable());
        }
    }

    /**
     * Only the presence of PARALLEL is recorded. No degree is kept.
     */
    private void initParallelClause() {
        if (Token.hasToken(statement, "PARALLEL")) {
            snapshot.setParalelClause("YES");
        }
    }

    /**
     * BUILD stores the next token upper-cased, such as "IMMEDIATE". Otherwise, ON PREBUILT TABLE
     * looks up a table proxy with the snapshot's own name. If none is found, the result stays null
     * and handleSnapshot then builds a new table.
     */
    private void initPrebuild() {
        if (Token.hasToken(statement, "BUILD")) {
            snapshot.setBuild(Token.getTokenAfter(statement, "BUILD").toUpperCase());
        } else if (Token.hasString(statement.toUpperCase(), "ON PREBUILT TABLE")) { // keywords must be upper case
            TableProxyOracle prebuild = (TableProxyOracle) ((TableProxySetOracle) storageDesign.getTableProxySet()).getByName(snapshot.getName());
            snapshot.setOnPrebuildTable(prebuild);
            if (Token.hasString(statement.toUpperCase(), "WITH REDUCED PRECISION")) {
                snapshot.setReducedPrecision("YES");
            }
        }
    }

    /**
     * With USING INDEX TABLESPACE, only the index tablespace is read, and only one that already
     * exists is linked. Otherwise, the physical attributes after USING INDEX become the index
     * segment.
     */
    private void initUsingIndex() {
        if (Token.hasString(statement.toUpperCase(), "USING INDEX")) { // keyword must be upper case
            snapshot.setUseIndex("YES");
            int pos = statement.toUpperCase().indexOf("USING INDEX TABLESPACE");
            if (pos > -1) {
                // 22 is the length of "USING INDEX TABLESPACE", so the remainder starts at the
                // tablespace name.
                String tmpStatement = statement.substring(pos + 22).trim();
                String tablespace = Token.getName(Token.getFirstToken(tmpStatement));
                if (!"".equalsIgnoreCase(tablespace)) {
                    TableSpaceOracle tableSpace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(tablespace);
                    if (tableSpace != null) {
                        snapshot.setIndexTablespace(tableSpace);
                    }
                }
            } else {
                // Attributes are tested on and parsed from the text after USING INDEX, and the
                // result is the snapshot's index segment.
                String tmpStatement = Token.getStringAfter(statement, "USING INDEX");
                if (Token.hasToken(tmpStatement, "PCTFREE") || Token.hasToken(tmpStatement, "PCTUSED") || Token.hasToken(tmpStatement, "INITRANS") || Token.hasToken(tmpStatement, "MAXTRANS") || Token.hasToken(tmpStatement, "STORAGE")) {
                    SegmentOracle segment = storageDesign.getSegmentSet().createSegment();
                    if (segment != null) {
                        design.getRelationalDesign().stampModelObjectDDL(segment);
                        initPhysicalAttributesClause(tmpStatement, segment);
                        SegmentOracle storage = storageDesign.getSegmentSet().findEqual(segment);
                        snapshot.setIndexSegment(storage);
                    }
                }
            }
        } else if (Token.hasString(statement.toUpperCase(), "USING NO INDEX")) { // keyword must be upper case
            // USING NO INDEX does not contain the text "USING INDEX", so it only reaches this
            // branch.
            snapshot.setUseIndex("NO");
        }
    }

    /**
     * "NEVER REFRESH" stores NEVER. Otherwise the refresh type is the first of FAST, COMPLETE or
     * FORCE found anywhere after REFRESH, and the ON COMMIT or ON DEMAND action, dates, WITH
     * option and rollback segment are read from the same remainder.
     */
    private void initRefreshClause() {
        if (Token.hasToken(statement, "REFRESH")) {
            if (Token.getTokenBefore(statement, "REFRESH").equalsIgnoreCase("NEVER")) {
                snapshot.setRefresh("NEVER");
            } else {
                snapshot.setRefresh("YES");
                String refresh = Token.getStringAfterToken(statement, "REFRESH");
                if (Token.hasToken(refresh, FAST)) {
                    snapshot.setRefreshType(FAST);
                } else if (Token.hasToken(refresh, COMPLETE)) {
                    snapshot.setRefreshType(COMPLETE);
                } else if (Token.hasToken(refresh, "FORCE")) {
                    snapshot.setRefreshType("FORCE");
                }
                if (Token.hasString(refresh.toUpperCase(), "ON COMMIT")) {
                    snapshot.setAction("ON COMMIT");
                } else if (Token.hasString(refresh.toUpperCase(), "ON DEMAND")) {
                    snapshot.setAction("ON DEMAND");
                }
                if (Token.hasToken(refresh, "NEXT")) {
                    // Only the first token after NEXT is stored. For example, "NEXT SYSDATE+1"
                    // stores "SYSDATE+1".
                    String nextDate = Token.getFirstToken(Token.getStringAfterToken(refresh, "NEXT"));
                    snapshot.setNextDate(nextDate);
                }
                if (Token.hasString(refresh.toUpperCase(), "START WITH ")) {
                    // 11 is the length of "START WITH ", so for "START WITH SYSDATE NEXT ..." the
                    // start date stored is "SYSDATE".
                    String startDate = Token.getFirstToken(refresh.substring(refresh.toUpperCase().indexOf("START WITH ") + 11));
                    snapshot.setStartDate(startDate);
                }
                if (Token.hasString(refresh.toUpperCase(), "WITH ROWID")) {
                    snapshot.setWith("ROWID");
                } else if (Token.hasString(refresh.toUpperCase(), "WITH PRIMARY KEY")) {
                    snapshot.setWith("PRIMARY KEY");
                }

                if (Token.hasString(refresh.toUpperCase(), "USING")) {
                    // USING DEFAULT marks the default segment. Otherwise, a rollback segment named
                    // after SEGMENT is linked, but only if it already exists.
                    if (Token.getTokenAfter(refresh, "USING").equalsIgnoreCase("DEFAULT")) {
                        snapshot.setDefaultSegment("YES");
                    } else {
                        String segment = Token.getQuotedNameAfterToken(refresh, "SEGMENT");
                        RollbackSegmentOracle rbSegment = (RollbackSegmentOracle) storageDesign.getRollbackSegmentSet().getByName(segment);
                        if (rbSegment != null) {
                            snapshot.setRollbackSegment(rbSegment);
                        }
                    }
                    if (Token.hasToken(refresh, "LOCAL")) {
                        snapshot.setSegmentType("LOCAL");
                    }
                }
            }
        }
    }

    /**
     * Only the presence of FOR UPDATE is recorded.
     */
    private void initForUpdate() {
        if (Token.hasString(statement.toUpperCase(), "FOR UPDATE")) { // keywords must be upper case
            snapshot.setForUpdate("YES");
        }
    }

    /**
     * Stores the upper-cased token before QUERY. For example, "ENABLE QUERY REWRITE" stores
     * "ENABLE".
     */
    private void initQueryRewrite() {
        if (Token.hasString(statement.toUpperCase(), "QUERY REWRITE")) { // keywords must be upper case
            snapshot.setQueryRewrite(Token.getTokenBefore(statement.toUpperCase(), "QUERY"));
        }
    }

    /**
     * Works on the raw statement. For "CREATE MATERIALIZED VIEW mv AS SELECT a AS x FROM t", the
     * text after the first AS is "SELECT a AS x FROM t". The loop then takes the text after the
     * next AS, "x FROM t". That is no longer than the text after SELECT, so the loop stops, and
     * the whole SELECT is stored. An earlier AS, such as one in STORE AS, is skipped in the same
     * way.
     */
    private void initSubquery(String str) {
        String subquery = Token.getStringAfter(str, "AS");
        int length = Token.getStringAfter(subquery, "SELECT").length();
        if (length > 0) {
            int initialLength = length;
            String previous;
            do {
                previous = subquery;
                subquery = Token.getStringAfter(subquery, "AS");
                length = subquery.length();
            } while (length > initialLength);
            // previous is the last remainder that still held the whole query, and that is what gets
            // stored.
            subquery = previous;

            // If there is no SELECT after the first AS, no subquery is set.
            snapshot.setSubquery(subquery);
        }
    }

    /**
     * Creates a physical-design table named after the snapshot and places it in a schema object
     * named after the snapshot's user, creating that schema object if needed. The table is
     * classified as a summary, gets columns from the defining query, and its proxy is linked back
     * to the snapshot.
     */
    private void initSnapshotTable() {
        try {
            Table snapshotTable = storageDesign.getPhysicalDesign().createTable();
            TableProxyOracle snapshotTableProxy = (TableProxyOracle) storageDesign.getProxy(snapshotTable);
            UserOracle user = snapshot.getUser();
            if (user != null) {
                String userName = user.getName();
                SchemaObjectSet schemaObjects = ((RelationalDesign) snapshotTable.getDesignPart()).getSchemaObjectSet();
                SchemaObject schemaObject = (SchemaObject) schemaObjects.getByName(userName);
                if (schemaObject == null && !userName.trim().equalsIgnoreCase("")) {
                    schemaObject = schemaObjects.createSchemaObject(null);
                    schemaObject.setName(userName);
                    design.getRelationalDesign().stampModelObjectDDL(schemaObject);
                }
                // A user that has no schema object yet is bound to this one. If the user is
                // already bound to another schema object, the user is recorded on the table proxy
                // instead.
                if (user.getSchemaObject() == null) {
                    user.setSchemaObject(schemaObject);
                }
                if (user.getSchemaObject() != schemaObject && snapshotTableProxy != null) {
                    snapshotTableProxy.setUser(user);
                }
                snapshotTable.setSchemaObject(schemaObject);
            }
            snapshotTable.setName(snapshot.getName());
            design.getRelationalDesign().stampModelObjectDDL(snapshotTable);

            snapshotTable.setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
            initColumns(snapshotTable);
            if (snapshotTableProxy != null) {
                snapshotTableProxy.setSnapshot(snapshot);
            }
        } catch (Exception e) {
            LOGGER.error("wrong format in SHCreateSnapshotOracle.initSnapshotTable: ", e);
            importLog.addWarning("Unable to import Snapshot " + statement);
        }
    }

    /**
     * Builds the table's columns in three phases. It reads an optional explicit column list after
     * the snapshot name, then resolves the FROM tables into a map keyed by alias, then turns each
     * select-list item into a column. Names from the explicit list are assigned by position
     * through columnNo.
     */
    private void initColumns(Table table) {
        List columnList = null;
        // A bracket right after the name holds explicit column names. For example, "mv (c1, c2) AS
        // SELECT ..." gives the list [c1, c2].
        String stmt = Token.getStringAfter(statement, snapshot.getName());
        if (stmt.startsWith("(")) {
            stmt = Token.getValBetweenBrackets(stmt, 1);
            if (!"".equalsIgnoreCase(stmt)) {
                columnList = new ArrayList();
                StringTokenizer tokenizer = new StringTokenizer(stmt, ",");
                while (tokenizer.hasMoreTokens()) {
                    String columnName = Token.getFirstName(tokenizer.nextToken(), '"', '"');
                    columnList.add(columnName);
                }
            }
        }
        // Everything after the first SELECT. It holds the select list and the FROM clause.
        stmt = Token.getStringAfter(statement, "SELECT");
        if (!"".equalsIgnoreCase(stmt)) {
            String columnsStr = stmt;
            String fromStr = "";
            if (Token.hasToken(columnsStr, "FROM")) {
                // split the select list from the FROM clause, skipping FROMs inside brackets
                int pos = columnsStr.toUpperCase().indexOf(" FROM ");
                String tmpStmt1 = columnsStr.substring(0, pos);
                fromStr = columnsStr.substring(pos + 6);
                // Unbalanced brackets before the FROM that was found mean it belongs to a nested
                // query, so the next " FROM " is tried. In "a, (SELECT max(b) FROM u) m FROM t",
                // the first FROM has two "(" but one ")" before it, so the second FROM is used. If
                // there is no further FROM, the last split stands.
                while (Token.tokenNumber(tmpStmt1, "(") > Token.tokenNumber(tmpStmt1, ")")) {
                    pos = columnsStr.toUpperCase().indexOf(" FROM ", pos + 1);
                    if (pos > -1) {
                        tmpStmt1 = columnsStr.substring(0, pos);
                        fromStr = columnsStr.substring(pos + 6);
                    } else {
                        break;
                    }
                }
                columnsStr = tmpStmt1;
            }
            List aliasTables = new ArrayList();
            Map subqueryTables = new HashMap();
            // The table list ends at WHERE or at the first of the clause keywords below.
            if (Token.hasToken(fromStr, "WHERE")) {
                fromStr = Token.getStringBeforeToken(fromStr, "WHERE");
            }
            String[] tokens = {"CONNECT", "START", "GROUP", "HAVING", "MODEL", "UNION", "INTERSECT", "MINUS", "ORDER"};
            // The match runs on upper-cased text, and its length is used to cut the original text.
            int toInd = Token.getStringToFirstMatch(fromStr.toUpperCase(), tokens).length();
            String tablesStr = fromStr.substring(0, toInd);
            StringTokenizer tokenizer = new StringTokenizer(tablesStr, ",");
            while (tokenizer.hasMoreTokens()) {
                ContainerObject container = null;
                String tmpTableName = tokenizer.nextToken();
                // A name with an owner is looked up by owner and name, first among tables and then
                // among views. If that fails, or there is no owner, the lookup is by name alone.
                // Items that cannot be resolved are skipped, so their columns cannot be copied.
                String tableName = Token.getFirstName(tmpTableName, '"', '"');
                String schemaName = "";
                int pos = tableName.indexOf('.');
                if (pos > -1) {
                    schemaName = Token.removeQuotes(tableName.substring(0, pos));
                    tableName = tableName.substring(pos + 1);
                }
                tableName = Token.removeQuotes(tableName);
                if (!"".equals(schemaName)) {
                    container = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
                    if (container == null) {
                        container = design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, tableName);
                    }
                }
                if (container == null) {
                    container = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
                    if (container == null) {
                        container = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
                    }
                }
                if (container != null) {
                    String alias = "";
                    // The alias is the first name after the table name in the item, so "hr.emp e"
                    // gives "e". Without an alias, the table name itself becomes the key.
                    int toInd1 = tmpTableName.indexOf(tableName);
                    if (toInd1 > -1) {
                        String aliasTmp = tmpTableName.substring(toInd1 + tableName.length());
                        if (aliasTmp.startsWith("\"")) {
                            aliasTmp = aliasTmp.substring(1);
                        }
                        aliasTmp = aliasTmp.trim();
                        if (!aliasTmp.startsWith(")")) {
                            alias = Token.getFirstName(aliasTmp, '"', '"');
                        }
                    }
                    if (alias.equals("")) {
                        alias = tableName;
                    }
                    // aliasTables keeps the FROM order. The map keys by alias, so a repeated alias
                    // replaces the earlier container.
                    aliasTables.add(alias);
                    subqueryTables.put(alias, container);
                }

            }
            // Set quantifiers are skipped so that they are not read as a column.
            if (Token.getFirstToken(columnsStr).equalsIgnoreCase("ALL")) {
                columnsStr = Token.getStringAfterToken(columnsStr, "ALL").trim();
            }
            if (Token.getFirstToken(columnsStr).equalsIgnoreCase("DISTINCT")) {
                columnsStr = Token.getStringAfterToken(columnsStr, "DISTINCT").trim();
            }
            if (Token.getFirstToken(columnsStr).equalsIgnoreCase("UNIQUE")) {
                columnsStr = Token.getStringAfterToken(columnsStr, "UNIQUE").trim();
            }
            // The select list is split at commas, and pieces are rejoined while their brackets are
            // unbalanced. For example, "nvl(a, 0) x" is split into "nvl(a" and "0) x" and then
            // joined back into one item.
            tokenizer = new StringTokenizer(columnsStr, ",");
            ContainedObject containedObject = null;
            int columnNo = 0;
            while (tokenizer.hasMoreTokens()) {
                String tempCol = tokenizer.nextToken().trim();
                String columnAlias = null;
                StringBuffer st = new StringBuffer(tempCol);
                while (Token.tokenNumber(tempCol, "(") > Token.tokenNumber(tempCol, ")")) {
                    if (tokenizer.hasMoreTokens()) {
                        st.append(",").append(tokenizer.nextToken().trim());
                        tempCol = st.toString().trim();
                    } else {
                        break;
                    }
                }
                boolean isExpression = false;
                // An item that ends with "*" is never an expression, so "t.*" is not taken as a
                // multiplication.
                if (!tempCol.endsWith("*")) {
                    if (Token.hasCloseAndOpenBrackets(tempCol) || tempCol.indexOf('+') > -1 || tempCol.indexOf('-') > -1 || tempCol.indexOf('*') > -1 || tempCol.indexOf('/') > -1 || tempCol.indexOf("||") > -1 || Token.hasToken(tempCol, "PRIOR")) {
                        isExpression = true;
                    }
                }
                String columnName = "";
                int toInd2 = 0;
                // When indexOfAliasAs returns a position, the two characters there are skipped.
                // The name that follows is the alias, and the text before it is the column.
                int asIndex = indexOfAliasAs(tempCol);
                if (asIndex > -1) {
                    columnAlias = Token.getFirstName(tempCol.substring(asIndex + 2), '"', '"');
                    columnName = Token.encodeQuotedString(tempCol.substring(0, asIndex).trim());
                } else {

                    columnName = Token.encodeQuotedString(tempCol);
                    // Without AS, a space marks a trailing alias. The exception is an expression
                    // when an explicit column list exists, because the list supplies the name
                    // then. A quoted alias runs from the last opening quote. An unquoted one is
                    // the last token, unless that token holds ")" or is END. For example,
                    // "e.salary sal" gives the column "e.salary" and the alias "sal".
                    if (columnName.indexOf(' ') > -1 && (columnList == null || isExpression == false)) {
                        if (columnName.charAt(columnName.length() - 1) == '"') {
                            String tmpCol = columnName.substring(0, columnName.length() - 1);
                            toInd2 = tmpCol.lastIndexOf('"');
                            columnAlias = tmpCol.substring(toInd2) + '"';
                            columnName = columnName.substring(0, toInd2 - 1);
                        } else {
                            String lastTok = Token.getLastToken(columnName);
                            if (lastTok.indexOf(')') == -1 && !lastTok.equalsIgnoreCase("END")) {
                                columnAlias = lastTok;
                                columnName = columnName.substring(0, columnName.lastIndexOf(lastTok)).trim();
                            }
                        }
                    }
                }
                String selectedColumn = "";
                // For plain columns, the qualifier is the part just before the last dot. For
                // example, "hr.emp.salary" gives the qualifier "emp" and the column "salary".
                if (isExpression == false) {
                    toInd2 = columnName.lastIndexOf('.');
                    if (toInd2 > -1) {
                        selectedColumn = columnName.substring(0, toInd2);
                        int toIndex = selectedColumn.lastIndexOf('.');
                        if (toIndex > -1) {
                            selectedColumn = selectedColumn.substring(toIndex + 1);
                        }
                        selectedColumn = Token.removeQuotes(Token.decodeQuotedString(selectedColumn)).trim();
                        columnName = columnName.substring(toInd2 + 1);
                    }
                }
                String colName = Token.removeQuotes(Token.decodeQuotedString(columnName));
                // "*" expands the columns of every FROM table, or only of the table whose alias
                // matches the qualifier. Table columns copy their definition, while view columns
                // copy only their name.
                if (colName.equalsIgnoreCase("*")) {
                    Iterator<String> tables = aliasTables.iterator();
                    while (tables.hasNext()) {
                        String tableName = tables.next();
                        if ("".equals(selectedColumn) || selectedColumn.equalsIgnoreCase(tableName)) {
                            ContainerObject container = (ContainerObject) subqueryTables.get(tableName);
                            if (container instanceof Table) {
                                Collection cols = ((Table) container).getElementsCollection();
                                for (Object o : cols) {
                                    Column currentCol = (Column) o;
                                    String name;
                                    if (columnList != null && columnNo < columnList.size()) {
                                        name = (String) columnList.get(columnNo);
                                    } else {
                                        name = currentCol.getName();
                                    }
                                    Column col = table.createColumn(name);

                                    design.getRelationalDesign().stampModelObjectDDL(col);
                                    copyColumnDef(currentCol, col);
                                    columnNo++;
                                }
                            } else if (container instanceof TableView) {
                                ContainedObject[] cols = ((TableView) container).getColumns();
                                for (int j = 0; j < cols.length; j++) {
                                    ColumnView cv = (ColumnView) cols[j];
                                    String name;
                                    if (columnList != null && columnNo < columnList.size()) {
                                        name = (String) columnList.get(columnNo);
                                    } else {
                                        name = cv.getName();
                                    }
                                    Column col = table.createColumn(name);

                                    design.getRelationalDesign().stampModelObjectDDL(col);
                                    columnNo++;
                                }
                            }
                        }
                    }
                } else if (!colName.equalsIgnoreCase("")) {
                    // Name precedence is: explicit list at this position, then the alias, then the
                    // source column name.
                    if (columnList != null && columnNo < columnList.size()) {
                        columnName = (String) columnList.get(columnNo);
                    } else if (columnAlias != null && !columnAlias.equals("")) {
                        columnName = Token.removeQuotes(Token.decodeQuotedString(columnAlias));
                    } else {
                        columnName = colName;
                    }
                    Column col = table.createColumn(columnName);
                    design.getRelationalDesign().stampModelObjectDDL(col);
                    // Only the first table that matches the qualifier is searched, or the first
                    // FROM table when there is no qualifier. The loop stops there even if the
                    // column is not found, and the new column then keeps no copied definition.
                    if (isExpression == false) {
                        Iterator<String> tables = aliasTables.iterator();
                        Column currentCol = null;
                        while (tables.hasNext()) {
                            String tableName = tables.next();
                            if ("".equals(selectedColumn) || selectedColumn.equalsIgnoreCase(tableName)) {
                                ContainerObject container = (ContainerObject) subqueryTables.get(tableName);
                                containedObject = container.getElementByName(colName);
                                if (containedObject instanceof Column) {
                                    currentCol = (Column) containedObject;
                                    copyColumnDef(currentCol, col);
                                }
                                break;
                            }
                        }
                    } else {
                        // Expressions are not linked to a source column. They get the type
                        // Aggregate or Derived, and their text becomes the formula.
                        if (isAggregateFunction(colName)) {
                            col.setSourceType("Aggregate");
                        } else {
                            col.setSourceType("Derived");
                        }
                        col.setFormulaDesc(colName);
                    }
                    // Advances once per created column, so explicit-list names stay aligned with
                    // the select order.
                    columnNo++;
                }
            }
        }
    }

    /**
     * Copies use, reference flag and nullability, plus the type details that match the use:
     * domain, logical type with size, precision and scale, or structured, collection or distinct
     * type. Any other use value copies only the common fields.
     */
    private void copyColumnDef(Column sourceCol, Column destCol) {
        short use = sourceCol.getUse();
        destCol.setUse(use);
        destCol.setReference(sourceCol.isReference());
        if (use == ContainedObjectWithDomain.DOMAIN) {
            destCol.setDomain(sourceCol.getDomain());
        } else if (use == ContainedObjectWithDomain.LOGICAL_TYPE) {
            destCol.setLogicalDatatype(sourceCol.getLogicalDatatype());
            destCol.setDataTypeSize(sourceCol.getSize());
            destCol.setDataTypePrecision(sourceCol.getPrecision());
            destCol.setDataTypeScale(sourceCol.getScale());
        } else if (use == ContainedObjectWithDomain.STRUCTURED_TYPE) {
            destCol.setStructuredType(sourceCol.getStructuredType());
        } else if (use == ContainedObjectWithDomain.COLLECTION_TYPE) {
            destCol.setCollectionType(sourceCol.getCollectionType());
        } else if (use == ContainedObjectWithDomain.DISTINCT_TYPE) {
            destCol.setDistinctType(sourceCol.getDistinctType());
        }
        destCol.setNullsAllowed(sourceCol.getNullsAllowed());
    }

    /**
     * Case-insensitive prefix test of the expression text against each entry of
     * AggregateFunctionsOracle.FUNCTIONS_V9. It returns true on the first entry that the text
     * starts with.
     */
    private boolean isAggregateFunction(String colName) {
        String[] aggregateFunctions = AggregateFunctionsOracle.FUNCTIONS_V9;
        for (int i = 0; i < aggregateFunctions.length; i++) {
            String currentFunction = aggregateFunctions[i];
            if (colName.toUpperCase().startsWith(currentFunction.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

}
