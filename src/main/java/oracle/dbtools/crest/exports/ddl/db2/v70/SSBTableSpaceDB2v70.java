/*
 * Builds the DB2 CREATE TABLESPACE statement for one table-space model element by appending
 * clauses to a shared StringBuffer. doAppend resolves the storage design once and stores it in a
 * field that most helpers later read for settings and name formatting, so those helpers depend on
 * doAppend running first. Clauses are written in a fixed order, then the statement terminator, a
 * counter increment in DDLFileMaker, and an optional GRANT USE OF TABLESPACE statement. Many
 * clauses write a non-default value unconditionally and the default value only when the "include
 * default settings" option is on. Storage clauses also require the "include storage" option.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Table-space DDL generator for the DB2 v7.0 export; its helpers are protected so each clause can
 * be overridden separately.
 */
public class SSBTableSpaceDB2v70 extends AbstractSSBDB2 {
    /**
     * Reassigned at the start of every doAppend for the element being generated; the helpers
     * dereference it, so calling them before doAppend has set it throws NullPointerException.
     */
    private AbstractStorageDesignDB2 storageDesign;
    private static final String DSSIZE = "DSSIZE";
    private static final String SEGSIZE = "SEGSIZE";
    private static final String NUMPARTS = "NUMPARTS";
    private static final String LOCKSIZE = "LOCKSIZE";
    private static final String LOCKMAX = "LOCKMAX";
    private static final String LOCKPART = "LOCKPART";
    private static final String MAXROWS = "MAXROWS";

    /**
     * Accepts only TableSpaceDB2 instances flagged for generation, so unmarked table spaces
     * produce no DDL from this class.
     */
    @Override
    public boolean canHandle(Object element) {
        return element instanceof TableSpaceDB2 && ((TableSpaceDB2)element).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer result, Object element, boolean format) {
        // The cast runs before any check, so a non-TableSpaceDB2 element throws
        // ClassCastException; canHandle is expected to filter elements first.
        TableSpaceDB2 tableSpace = (TableSpaceDB2)element;
        if (!tableSpace.isNullInstance() && tableSpace != null) {
            // Must come before every helper that reads storageDesign, including the name
            // formatting on the TABLESPACE line just below.
            storageDesign = (AbstractStorageDesignDB2)this.getStorageDesign(tableSpace);
            appendComment(result, tableSpace);
            appendCreate(result);
            appendLob(result, tableSpace);
            // Together with appendCreate and appendLob this yields "CREATE TABLESPACE" or "CREATE
            // LOB TABLESPACE", followed by the formatted long name.
            appendStringWithSpace(result, "TABLESPACE");
            appendStringWithSpace(result, storageDesign.getFormatedName(tableSpace.getLongNameDDL()));
            appendDataBase(result, tableSpace, format);
            // Table-level storage clauses all read the table space's own template; a null template
            // makes each of these helpers write nothing.
            appendUsingBlock(result, tableSpace.getStorageTemplate(), format);
            appendFreeBlock(result, tableSpace.getStorageTemplate(), tableSpace, format);
            appendGbpCacheBlock(result, tableSpace.getStorageTemplate(), format);
            appendTrackMod(result, tableSpace.getStorageTemplate(), format);
            appendLog(result, tableSpace, format);
            appendDefine(result, tableSpace.getStorageTemplate(), format);
            appendDSSize(result, tableSpace, format);
            appendClusterOptions(result, tableSpace, format);
            appendBufferPool(result, tableSpace, format);
            appendLockSize(result, tableSpace, format);
            appendLockMax(result, tableSpace, format);
            appendClose(result, tableSpace, format);
            appendCompress(result, tableSpace, format);
            appendCcsid(result, tableSpace, format);
            appendLockPart(result, tableSpace, format);
            appendMaxRows(result, tableSpace, format);
            // The terminator goes after a line break at indent 0, ending the CREATE statement
            // before any GRANT is appended.
            appendNewLine(result, format, 0);
            appendLineFinisher(result, format);
            // Counted once for each table space actually generated, whether or not a GRANT
            // follows.
            DDLFileMaker.incrementCreateTablespace();
            // Appended after the terminator so the grant is a separate statement, not part of
            // CREATE.
            appendUsePrivileges(result, tableSpace, format);
        }

    }

    /**
     * Compares the type case-insensitively, so "lob" also matches; getType must not return null
     * here or elsewhere in this class.
     */
    protected void appendLob(StringBuffer result, TableSpaceDB2 tableSpace) {
        if (tableSpace.getType().equalsIgnoreCase("LOB")) {
            this.appendStringWithSpace(result, "LOB");
        }

    }

    /**
     * Writes nothing when storage is excluded from DDL; otherwise "IN <database>", or "IN DSNDB04"
     * only when no database is set and defaults are included.
     */
    protected void appendDataBase(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        DataBaseDB2 dataBase = tableSpace.getDataBase();
        if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (dataBase != null) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "IN");
                this.appendStringWithSpace(result, this.storageDesign.getFormatedName(dataBase.getLongNameDDL()));
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "IN");
                this.appendStringWithSpace(result, "DSNDB04");
            }
        }

    }

    /**
     * A VCAT on the template takes precedence, and the storage-group branch is used only when
     * there is no VCAT. In the storage-group branch PRIQTY and SECQTY appear only when positive,
     * while ERASE is always written. Example: priqty 720, secqty 0 and erase false give "USING
     * STOGROUP name PRIQTY 720 ERASE NO".
     */
    protected void appendUsingBlock(StringBuffer result, StorageTemplateDB2 template, boolean format) {
        if (template != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            VCatDB2 vCats = template.getVCat();
            StorageGroupDB2 stogroup;
            if (vCats != null) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "USING");
                this.appendStringWithSpace(result, "VCAT");
                this.appendStringWithSpace(result, this.storageDesign.getFormatedName(vCats.getName()));
            } else {
                stogroup = template.getStorageGroup();
                if (stogroup != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
                    this.appendNewLine(result, format, 2);
                    this.appendStringWithSpace(result, "USING");
                    this.appendStringWithSpace(result, "STOGROUP");
                    this.appendStringWithSpace(result, this.storageDesign.getFormatedName(stogroup.getLongNameDDL()));
                    this.appendNewLine(result, format, 2);
                    if (template.getSgPriqty() > 0) {
                        this.appendStringWithSpace(result, "PRIQTY");
                        this.appendStringWithSpace(result, template.getSgPriqty());
                        this.appendNewLine(result, format, 2);
                    }

                    if (template.getSgSeqty() > 0) {
                        this.appendStringWithSpace(result, "SECQTY");
                        this.appendStringWithSpace(result, template.getSgSeqty());
                        this.appendNewLine(result, format, 2);
                    }

                    this.appendStringWithSpace(result, "ERASE");
                    this.appendStringWithSpace(result, template.isSgErase() ? "YES" : "NO");
                }
            }
        }

    }

    /**
     * FREEPAGE is written whenever the template exists and storage is included. PCTFREE is skipped
     * for LOB table spaces and for databases typed WORKFILE or TEMP. It is still written when the
     * table space has no database.
     */
    protected void appendFreeBlock(StringBuffer result, StorageTemplateDB2 template, TableSpaceDB2 tableSpace, boolean format) {
        if (template != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            this.appendNewLine(result, format, 2);
            this.appendStringWithSpace(result, "FREEPAGE");
            this.appendStringWithSpace(result, template.getFreePage());
            if (!tableSpace.getType().equalsIgnoreCase("LOB")) {
                DataBaseDB2 dataBase = tableSpace.getDataBase();
                if (dataBase == null) {
                    this.appendNewLine(result, format, 2);
                    this.appendStringWithSpace(result, "PCTFREE");
                    this.appendStringWithSpace(result, template.getPctFree());
                } else {
                    String dataBaseType = dataBase.getType();
                    if (!dataBaseType.equalsIgnoreCase("WORKFILE") && !dataBaseType.equalsIgnoreCase("TEMP")) {
                        this.appendNewLine(result, format, 2);
                        this.appendStringWithSpace(result, "PCTFREE");
                        this.appendStringWithSpace(result, template.getPctFree());
                    }
                }
            }
        }

    }

    /**
     * An empty value or "CHANGED" is treated as the default, so "GBPCACHE CHANGED" is written only
     * when defaults are included. Any other value, such as "ALL", is written as given. getGbCache
     * must not return null.
     */
    protected void appendGbpCacheBlock(StringBuffer result, StorageTemplateDB2 template, boolean format) {
        if (template != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (!template.getGbCache().equalsIgnoreCase("") && !template.getGbCache().equalsIgnoreCase("CHANGED")) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "GBPCACHE");
                this.appendStringWithSpace(result, template.getGbCache());
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "GBPCACHE");
                this.appendStringWithSpace(result, "CHANGED");
            }
        }

    }

    /**
     * Tracking off is the non-default case and always produces "TRACKMOD NO". "TRACKMOD YES" is
     * written only when defaults are included.
     */
    protected void appendTrackMod(StringBuffer result, StorageTemplateDB2 template, boolean format) {
        if (template != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (!template.isTrackMode()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "TRACKMOD");
                this.appendStringWithSpace(result, "NO");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "TRACKMOD");
                this.appendStringWithSpace(result, "YES");
            }
        }

    }

    /**
     * Applies only to LOB table spaces and only when logging is included in DDL. Non-LOB table
     * spaces never get a LOG clause from here.
     */
    protected void appendLog(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (tableSpace.getType().equalsIgnoreCase("LOB") && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
            if (!tableSpace.isLobLogging()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "LOG");
                this.appendStringWithSpace(result, "NO");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "LOG");
                this.appendStringWithSpace(result, "YES");
            }
        }

    }

    /**
     * Mirrors appendTrackMod: "DEFINE NO" whenever define is off, and "DEFINE YES" only when
     * defaults are included.
     */
    protected void appendDefine(StringBuffer result, StorageTemplateDB2 template, boolean format) {
        if (template != null && this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (!template.isDefine()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "DEFINE");
                this.appendStringWithSpace(result, "NO");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "DEFINE");
                this.appendStringWithSpace(result, "YES");
            }
        }

    }

    /**
     * Written whenever the size string is non-empty, regardless of the storage setting; the value
     * is copied as-is without validation.
     */
    protected void appendDSSize(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (!tableSpace.getDsSize().equalsIgnoreCase("")) {
            this.appendNewLine(result, format, 2);
            this.appendStringWithSpace(result, "DSSIZE");
            this.appendStringWithSpace(result, tableSpace.getDsSize());
        }

    }

    /**
     * Partitioned table spaces get the NUMPARTS/PART block, and all others get SEGSIZE when it
     * parses above zero. Integer.parseInt throws NumberFormatException on an empty or non-numeric
     * segment size for non-partitioned types. MEMBER CLUSTER is checked separately, for any type.
     */
    protected void appendClusterOptions(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (tableSpace.getType().equalsIgnoreCase("PARTITIONED")) {
            this.appendPartitions(result, tableSpace, format);
        } else if (Integer.parseInt(tableSpace.getSegSize()) > 0) {
            this.appendNewLine(result, format, 2);
            this.appendStringWithSpace(result, "SEGSIZE");
            this.appendStringWithSpace(result, tableSpace.getSegSize());
        }

        if ("YES".equalsIgnoreCase(tableSpace.getClustered())) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "MEMBER");
            this.appendStringWithSpace(result, "CLUSTER");
        }

    }

    /**
     * With zero partitions nothing is written, not even NUMPARTS. Each PART repeats the using,
     * free, GBPCACHE, TRACKMOD and compress clauses from the partition's own template. Commas
     * separate entries, so with 3 partitions commas follow only the first two before the closing
     * parenthesis.
     */
    protected void appendPartitions(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        PartitionDB2[] partitions = tableSpace.getPartitions();
        if (partitions.length > 0) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "NUMPARTS");
            this.appendStringWithSpace(result, partitions.length);
            if (partitions.length > 0) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, '(');

                for(int i = 0; i < partitions.length; ++i) {
                    PartitionDB2 partition = partitions[i];
                    this.appendNewLine(result, format, 1);
                    this.appendStringWithSpace(result, "PART");
                    this.appendStringWithSpace(result, partition.getPartNumber());
                    this.appendUsingBlock(result, partition.getStorageTemplate(), format);
                    // The table space, not the partition, decides the PCTFREE rules, so every
                    // partition uses the table space's type and database.
                    this.appendFreeBlock(result, partition.getStorageTemplate(), tableSpace, format);
                    this.appendGbpCacheBlock(result, partition.getStorageTemplate(), format);
                    this.appendTrackMod(result, partition.getStorageTemplate(), format);
                    this.appendPartitionCompress(result, partition, format);
                    if (i < partitions.length - 1) {
                        this.appendComma(result);
                    }
                }

                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, ')');
            }
        }

    }

    /**
     * A null partition writes nothing; otherwise the same YES-always, NO-only-with-defaults rule
     * used for the table-level COMPRESS applies.
     */
    protected void appendPartitionCompress(StringBuffer result, PartitionDB2 partition, boolean format) {
        if (partition != null) {
            if (partition.isCompress()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "COMPRESS");
                this.appendStringWithSpace(result, "YES");
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 2);
                this.appendStringWithSpace(result, "COMPRESS");
                this.appendStringWithSpace(result, "NO");
            }
        }

    }

    /**
     * Only a null buffer pool suppresses the clause; an empty string would still produce
     * "BUFFERPOOL" followed by nothing.
     */
    protected void appendBufferPool(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (tableSpace.getBufferPool() != null) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "BUFFERPOOL");
            this.appendStringWithSpace(result, tableSpace.getBufferPool());
        }

    }

    /**
     * Whenever storage is included, LOCKSIZE is written with whatever value the table space
     * returns, with no default check.
     */
    protected void appendLockSize(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "LOCKSIZE");
            this.appendStringWithSpace(result, tableSpace.getLockSize());
        }

    }

    /**
     * Depends on the lock size: ANY always gives "LOCKMAX SYSTEM" whatever lockMax holds, and
     * PAGE, ROW or LOB write the number. Any other lock size, such as TABLE, writes no LOCKMAX at
     * all. Example: ROW with lockMax 1000 gives "LOCKMAX 1000", and ROW with -1 gives "LOCKMAX
     * SYSTEM".
     */
    protected void appendLockMax(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            int lockMax = tableSpace.getLockMax();
            String lockSize = tableSpace.getLockSize();
            if ("ANY".equalsIgnoreCase(lockSize)) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "LOCKMAX");
                this.appendStringWithSpace(result, "SYSTEM");
            } else if ("PAGE".equalsIgnoreCase(lockSize) || "ROW".equalsIgnoreCase(lockSize) || "LOB".equalsIgnoreCase(lockSize)) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "LOCKMAX");
                // -1 stands for the system default
                if (lockMax == -1) {
                    this.appendStringWithSpace(result, "SYSTEM");
                } else {
                    this.appendStringWithSpace(result, lockMax);
                }
            }
        }

    }

    /**
     * Close off is the non-default case and always produces "CLOSE NO". "CLOSE YES" is written
     * only when defaults are included.
     */
    protected void appendClose(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (!tableSpace.isClose()) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "CLOSE");
            this.appendStringWithSpace(result, "NO");
        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "CLOSE");
            this.appendStringWithSpace(result, "YES");
        }

    }

    /**
     * The YES case is indented one level and the NO default two levels, so formatted output aligns
     * them differently.
     */
    protected void appendCompress(StringBuffer result, TableSpaceDB2 tableSpace, boolean format) {
        if (tableSpace.isCompress()) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "COMPRESS");
            this.appendStringWithSpace(result, "YES");
        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            this.appendNewLine(result, format, 2);
            this.appendStringWithSpace(result, "COMPRESS");
            this.appendStringWithSpace(result, "NO");
        }

    }

    /**
     * Written whenever the CCSID string is non-empty; getCcsid must not return null.
     */
    protected void appendCcsid(StringBuffer result, TableSpaceDB2 tbsp, boolean format) {
        if (!tbsp.getCcsid().equalsIgnoreCase("")) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "CCSID");
            this.appendStringWithSpace(result, tbsp.getCcsid());
        }

    }

    /**
     * The clause is written only when the flag is false, so the conditional below always resolves
     * to "NO". A true flag writes nothing.
     */
    protected void appendLockPart(StringBuffer result, TableSpaceDB2 tbsp, boolean format) {
        if (!tbsp.isLockPart()) {
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "LOCKPART");
            this.appendStringWithSpace(result, tbsp.isLockPart() ? "YES" : "NO");
        }

    }

    /**
     * Skipped entirely for LOB table spaces and for databases typed WORKFILE. Unlike PCTFREE, TEMP
     * databases are not excluded. A value of zero or less, or exactly 255, is treated as the
     * default, which is written as "MAXROWS 255" only when defaults are included. Example: 100
     * gives "MAXROWS 100", while 255 gives nothing unless defaults are included.
     */
    protected void appendMaxRows(StringBuffer result, TableSpaceDB2 tbsp, boolean format) {
        if (!tbsp.getType().equalsIgnoreCase("LOB")) {
            DataBaseDB2 dataBase = tbsp.getDataBase();
            if (dataBase != null) {
                if (!dataBase.getType().equalsIgnoreCase("WORKFILE")) {
                    if (tbsp.getMaxRows() > 0 && tbsp.getMaxRows() != 255) {
                        this.appendNewLine(result, format, 1);
                        this.appendStringWithSpace(result, "MAXROWS");
                        this.appendStringWithSpace(result, tbsp.getMaxRows());
                    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                        this.appendNewLine(result, format, 1);
                        this.appendStringWithSpace(result, "MAXROWS");
                        this.appendStringWithSpace(result, "255");
                    }
                }
            } else if (tbsp.getMaxRows() > 0 && tbsp.getMaxRows() != 255) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "MAXROWS");
                this.appendStringWithSpace(result, tbsp.getMaxRows());
            } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "MAXROWS");
                this.appendStringWithSpace(result, "255");
            }
        }

    }

    /**
     * Emits a separate GRANT USE OF TABLESPACE statement only when the users string is non-empty.
     * That string is inserted verbatim as the grantee list. A grant option of "YES", in any case,
     * adds WITH GRANT OPTION. The statement ends with a terminator and a trailing line break.
     */
    private void appendUsePrivileges(StringBuffer result, TableSpaceDB2 tbsp, boolean format) {
        if (!tbsp.getUsers().equalsIgnoreCase("")) {
            this.appendNewLine(result, format, 0);
            this.appendStringWithSpace(result, "GRANT");
            this.appendStringWithSpace(result, "USE");
            this.appendStringWithSpace(result, "OF");
            this.appendStringWithSpace(result, "TABLESPACE");
            this.appendStringWithSpace(result, this.storageDesign.getFormatedName(tbsp.getLongNameDDL()));
            this.appendNewLine(result, format, 1);
            this.appendStringWithSpace(result, "TO");
            if (!tbsp.getUsers().equalsIgnoreCase("")) {
                this.appendStringWithSpace(result, tbsp.getUsers());
            }

            if ("YES".equalsIgnoreCase(tbsp.getGrantOption())) {
                this.appendNewLine(result, format, 1);
                this.appendStringWithSpace(result, "WITH GRANT OPTION");
            }

            this.appendNewLine(result, format, 0);
            this.appendLineFinisher(result, format);
            this.appendNewLine(result, format, 0);
        }

    }
}
