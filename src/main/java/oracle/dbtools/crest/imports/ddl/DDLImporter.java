package oracle.dbtools.crest.imports.ddl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateView;
import oracle.dbtools.crest.imports.ddl.oracle.SHCommentOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreatePackageBodyOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreatePackageOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateRollbackSegment;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSequenceOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSnapshotOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateSynonymOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateTriggerOracle;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateViewOracle;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.DomainHandlerReadDDLOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHAlterTableOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateClusterOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateCollectionTypeOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateSnapshotOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHCreateTableOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.DomainHandlerReadDDLOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHAlterTableOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateClusterOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateIndexOraclev9i;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterDatabaseSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHNamesSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.DomainHandlerReadDDLSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHAlterDatabaseSqlServerv2k5;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHCreateDatabaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports a DDL script into the design's relational model and the physical model of the chosen
 * database: the script is split into statements and each goes through the chain of statement
 * handlers of that database; foreign keys of ALTER TABLE statements are added at the end.
 */
public class DDLImporter {

    private final Design design;
    private final RDBMSSite site;
    private final ImportLogger importLog = new ImportLogger();
    private final List handlers = new ArrayList();

    /**
     * An importer into the design's current relational model (which must exist) for the database
     * type; the type's site becomes the design's selected one.
     */
    public DDLImporter(Design design, RDBMSType type) {
        this.design = design;
        this.site = design.getRDBMSSiteSet().get(type);
        design.setSelectedRDBMSSite(site);
        createHandlers(design.getStorageDesign(site));
    }

    /** The database types that have statement handlers: Oracle, DB2/390 and SQL Server. */
    public static RDBMSType[] getDatabaseTypes() {
        return new RDBMSType[] { StorageDesignOraclev9i.RDBMS_TYPE, StorageDesignOraclev10g.RDBMS_TYPE,
            StorageDesignOraclev11g.RDBMS_TYPE, StorageDesignOraclev12c.RDBMS_TYPE, StorageDesignDB2v70.RDBMS_TYPE,
            StorageDesignDB2v80.RDBMS_TYPE, StorageDesignSqlServerv2k.RDBMS_TYPE, StorageDesignSqlServerv2k5.RDBMS_TYPE,
            StorageDesignSqlServerv2k8.RDBMS_TYPE };
    }

    private void createHandlers(StorageDesign sd) {
        if (sd instanceof StorageDesignOraclev10g) {
            add(new SHCreateTableOraclev10g(design));
            add(new SHAlterTableOraclev10g(design));
            add(new SHCreateIndexOraclev9i(design));
            add(new SHCreateClusterOraclev10g(design));
            add(new SHCreateSnapshotOraclev10g(design));
            add(new SHCreateCollectionTypeOraclev10g(design));
        } else if (sd instanceof StorageDesignOracle) {
            add(new SHCreateTableOraclev9i(design));
            add(new SHAlterTableOraclev9i(design));
            add(new SHCreateIndexOraclev9i(design));
            add(new SHCreateClusterOraclev9i(design));
            add(new SHCreateSnapshotOracle(design));
        } else if (sd instanceof AbstractStorageDesignDB2) {
            add(new SHCreateView(design));
        } else if (sd instanceof StorageDesignSqlServerv2k5) {
            add(new SHCreateDatabaseSqlServerv2k5(design));
            add(new SHAlterDatabaseSqlServerv2k5(design));
        } else if (sd instanceof StorageDesignSqlServer) {
            add(new SHCreateDatabaseSqlServer(design));
            add(new SHAlterDatabaseSqlServer(design));
        }
        if (sd instanceof AbstractStorageDesignDB2 || sd instanceof StorageDesignSqlServer) {
            // Tables, keys and indexes through the shared handlers, which read the columns with the
            // types of the selected site; the database's own storage clauses are passed over.
            if (sd instanceof StorageDesignSqlServer) {
                add(new SHNamesSqlServer(design));
                add(new SHCreateView(design));
            }
            add(new SHCreateTableOraclev10g(design));
            add(new SHAlterTableOraclev10g(design));
            add(new SHCreateIndexOraclev9i(design));
        }
        if (sd instanceof StorageDesignOracle) {
            add(new SHCreateViewOracle(design));
            add(new SHCreateSequenceOracle(design));
            add(new SHCreateSynonymOracle(design));
            add(new SHCreateTriggerOracle(design));
            // PACKAGE BODY before PACKAGE: the shorter type name matches both.
            add(new SHCreatePackageBodyOracle(design));
            add(new SHCreatePackageOracle(design));
            add(new SHCreateRollbackSegment(design));
            add(new SHCommentOracle(design));
        }
        // The end of the chain: a statement no handler takes is reported.
        add(new DDLStatementHandler(design) {
            public void handle(String statement) {
                importLog.addWarning("Statement not recognized: " + clearCR(statement)); //$NON-NLS-1$
            }
        });
    }

    private void add(DDLStatementHandler handler) {
        handler.setImportLog(importLog);
        if (!handlers.isEmpty()) {
            ((DDLStatementHandler) handlers.get(handlers.size() - 1)).setNextHandler(handler);
        }
        handlers.add(handler);
    }

    /** The relational model imported into. */
    public RelationalDesign getRelationalDesign() {
        return design.getRelationalDesign();
    }

    /**
     * Imports the script file (read in the platform's encoding); the imported objects are stamped
     * with the file's name. Returns the log of the run.
     */
    public ImportLogger importFile(File file) throws IOException {
        DDLFileStamp stamp = new DDLFileStamp();
        stamp.setFileName(file.getPath());
        RelationalDesign rd = getRelationalDesign();
        rd.setImportDDLFileStampIndex(rd.addImportDDLFileStamp(stamp));
        String script = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        return importScript(script);
    }

    /** Imports the statements of the script; returns the log of the run. */
    public ImportLogger importScript(String script) {
        DDLStatementHandler first = (DDLStatementHandler) handlers.get(0);
        LinkedList statements = new LinkedList(splitStatements(script));
        if (design.getAppView().getSettings().isCreateDomainsDuringImport()) {
            createDomains(statements);
        }
        for (Iterator it = statements.iterator(); it.hasNext();) {
            first.handle((String) it.next());
        }
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            Object handler = it.next();
            if (handler instanceof AlterTableHandler) {
                ((AlterTableHandler) handler).processForeignKeys();
            }
        }
        return importLog;
    }

    /**
     * The domains of the types the statements use, and for SQL Server those its sp_addtype
     * statements declare (which are taken out of the list), as the preference "Create domains
     * during import" asks.
     */
    private void createDomains(LinkedList statements) {
        StorageDesign sd = design.getStorageDesign(site);
        if (sd instanceof StorageDesignOraclev10g) {
            new DomainHandlerReadDDLOraclev10g(design).createDomains(statements, site.getRDBMSType());
        } else if (sd instanceof StorageDesignOracle) {
            new DomainHandlerReadDDLOraclev9i(design).createDomains(statements);
        } else if (sd instanceof StorageDesignSqlServerv2k5) {
            new DomainHandlerReadDDLSqlServerv2k5(design).createDomains(statements);
        }
    }

    /**
     * The statements of the script. A statement ends with ';' at the end of a line, or with a
     * line holding only '/' or GO; PL/SQL units (packages, procedures, functions, triggers, type
     * bodies) end only with '/' or GO, since their bodies hold ';'. Lines of '--' comments
     * outside a statement are skipped.
     */
    public static List splitStatements(String script) {
        List statements = new ArrayList();
        StringBuilder current = new StringBuilder();
        String[] lines = DDLStatementHandler.FormatCR(script, "\n").split("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            if (trimmed.equals("/") || trimmed.equalsIgnoreCase("GO")) { //$NON-NLS-1$ //$NON-NLS-2$
                addStatement(statements, current);
                continue;
            }
            if (current.length() == 0 && (trimmed.length() == 0 || trimmed.startsWith("--"))) { //$NON-NLS-1$
                continue;
            }
            current.append(line).append('\n');
            if (trimmed.endsWith(";") && !isPlSqlUnit(current.toString())) { //$NON-NLS-1$
                addStatement(statements, current);
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List statements, StringBuilder current) {
        if (current.toString().trim().length() > 0) {
            statements.add(current.toString().trim());
        }
        current.setLength(0);
    }

    private static boolean isPlSqlUnit(String statement) {
        String s = Token.cutTokenFromFront(DDLStatementHandler.clearCR(statement), "CREATE"); //$NON-NLS-1$
        s = Token.cutTokenFromFront(s, "OR REPLACE"); //$NON-NLS-1$
        s = Token.cutTokenFromFront(Token.cutTokenFromFront(s, "EDITIONABLE"), "NONEDITIONABLE"); //$NON-NLS-1$ //$NON-NLS-2$
        String kind = Token.getFirstToken(s).toUpperCase();
        return kind.equals("PACKAGE") || kind.equals("PROCEDURE") || kind.equals("FUNCTION") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || kind.equals("TRIGGER") || (kind.equals("TYPE") && Token.isTokenEqualTo(s, 2, "BODY")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
