/*
 * Feeds DDL script text to DDLImporter for a chosen RDBMS type: the Oracle, SQL Server and DB2
 * types used here. Each test checks what lands in the design's relational model: tables, columns
 * and their logical types, keys, foreign keys, indexes, views and domains. It also checks the
 * storage design of the selected site: snapshots, proxies, databases with file groups and files,
 * synonyms and clusters. importScript returns an ImportLogger; its count of imported statements
 * and its warnings show which statements were taken and which were only reported. Some tests add a
 * relational design before importing and others don't, so both starts are covered.
 */
package oracle.dbtools.crest.imports.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.KeyProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.options.Settings;

import org.junit.jupiter.api.Test;

/** DDL scripts imported into the design's relational and physical models. */
class DDLImporterTest {

    @Test
    void oracleScriptGivesItsTablesColumnsAndForeignKey() throws Exception {
        // Each test imports into a new design, so tables from one import never meet another's
        // lookups.
        Design design = StartedProgram.newDesign();
        // As "Import DDL" does for a design without a relational model.
        design.addRelationalDesign("REL");
        // Unquoted names are looked up below in upper case for tables ("EMP"), but as written for
        // the view and the snapshot ("emp_v", "emp_mv").
        String script = "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY, dname VARCHAR2(14));\n"
                + "CREATE TABLE emp (empno NUMBER(4) NOT NULL, deptno NUMBER(2));\n"
                + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n"
                // names written right before "("
                + "CREATE MATERIALIZED VIEW emp_mv(no, dept) AS SELECT empno, deptno FROM emp;\n"
                + "CREATE VIEW emp_v(no, dept) AS SELECT empno, deptno FROM emp;\n";
        // The RDBMS type given to the importer decides the dialect the script is read in and the
        // site whose storage design receives the physical objects.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(script);
        RelationalDesign rd = design.getRelationalDesign();
        Table emp = (Table) rd.getTableSet().getByName("EMP", false);
        assertNotNull(rd.getTableSet().getByName("DEPT", false));
        assertNotNull(emp);
        // Two elements: the NOT NULL column constraint does not add an element.
        assertEquals(2, emp.getElements().length);
        assertEquals(1, rd.getFKIndexAssociationSet().size());
        // A materialized view gives both a table in the relational model and a snapshot in the
        // Oracle storage design of the selected site.
        assertNotNull(rd.getTableSet().getByName("EMP_MV", false));
        assertNotNull(((StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite())).getSnapshotSet().getByName("emp_mv"));
        // The column list is written right against the view name, with no blank before "(", and it
        // still gives two view columns.
        assertEquals(2, ((TableView) rd.getTableViewSet().getByName("emp_v")).getColumns().length);
    }

    @Test
    void aForeignKeyConstraintInCreateTableUsesTheNamedColumnsOnly() throws Exception {
        Design design = StartedProgram.newDesign();
        // dept's key is an inline column constraint and emp's is a table-level constraint; the
        // foreign key is also declared inside CREATE TABLE.
        String script = "CREATE TABLE dept (deptno NUMBER(2) CONSTRAINT dept_pk PRIMARY KEY, dname VARCHAR2(14));\n"
                + "CREATE TABLE emp (empno NUMBER(4), deptno NUMBER(2), CONSTRAINT emp_pk PRIMARY KEY (empno),"
                + " CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept(deptno));\n";
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(script);
        Table emp = (Table) design.getRelationalDesign().getTableSet().getByName("EMP", false);
        assertEquals(2, emp.getElements().length);
        FKIndexAssociation fk = emp.getFKAssociations()[0];
        // The foreign key's local index holds one column, deptno, and not every column of emp.
        assertEquals(1, fk.getLocalFKIndex().getElements().length);
        assertSame(emp.getElementByName("deptno"), fk.getLocalFKIndex().getElements()[0]);
    }

    @Test
    void oracleVarcharAndDecimalComeInAsTheOracleTypesTheyStandFor() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE item (name VARCHAR(40), price DECIMAL(9,2), code VARCHAR2(5), bogus NOSUCHTYPE);\n");
        Table item = (Table) design.getRelationalDesign().getTableSet().getByName("ITEM", false);
        Column name = (Column) item.getElementByName("name");
        Column price = (Column) item.getElementByName("price");
        assertEquals("VARCHAR", name.getLogicalDatatype().getName());
        assertEquals("40", name.getDataTypeSize());
        assertEquals("DECIMAL", price.getLogicalDatatype().getName());
        // DECIMAL(9,2) splits into a precision of "9" and a scale of "2", both kept as strings.
        assertEquals("9", price.getDataTypePrecision());
        assertEquals("2", price.getDataTypeScale());
        // VARCHAR and VARCHAR2 end up on the very same logical type object, not two equal ones.
        assertSame(name.getLogicalDatatype(), ((Column) item.getElementByName("code")).getLogicalDatatype());
        // A name that is no Oracle type stays unknown.
        assertEquals("UNKNOWN", ((Column) item.getElementByName("bogus")).getLogicalDatatype().getName());
    }

    /**
     * Collects the names of the design's domains in iteration order. The tests use its size before
     * and after an import to count new domains.
     */
    private static List<String> domainNames(Design design) {
        List<String> names = new ArrayList<String>();
        for (Iterator it = design.getDomainSet().iterator(); it.hasNext();) {
            names.add(((Domain) it.next()).getName());
        }
        return names;
    }

    /** Imports with the preference "Create domains during import" as given, restoring it after. */
    private static ImportLogger importWithDomains(Design design, RDBMSType type, String script, boolean domains) {
        Settings settings = design.getAppView().getSettings();
        boolean old = settings.isCreateDomainsDuringImport();
        settings.setCreateDomainsDuringImport(domains);
        try {
            return new DDLImporter(design, type).importScript(script);
        } finally {
            settings.setCreateDomainsDuringImport(old);
        }
    }

    @Test
    void domainsAreMadeOnlyWhenThePreferenceAsks() throws Exception {
        // Three columns of three types: NUMBER(10), VARCHAR2(60) and DATE.
        String oracle = "CREATE TABLE account (id NUMBER(10), holder VARCHAR2(60), opened DATE);\n";
        Design off = StartedProgram.newDesign();
        off.addRelationalDesign("REL");
        // The count before the import is taken rather than assumed to be zero, since a new design
        // already holds domains.
        int before = domainNames(off).size();
        importWithDomains(off, StorageDesignOraclev11g.RDBMS_TYPE, oracle, false);
        assertEquals(before, domainNames(off).size());

        Design on = StartedProgram.newDesign();
        on.addRelationalDesign("REL");
        importWithDomains(on, StorageDesignOraclev11g.RDBMS_TYPE, oracle, true);
        // Domain names are built from the logical type and its size: NUMBER(10) gives
        // "DECIMAL(10,0)" and VARCHAR2(60) gives "VARCHAR(60)".
        assertTrue(domainNames(on).contains("DECIMAL(10,0)"), domainNames(on).toString());
        assertTrue(domainNames(on).contains("VARCHAR(60)"), domainNames(on).toString());
        // DATE is the default domain "Date", not a second one under another name.
        assertEquals(before + 2, domainNames(on).size(), domainNames(on).toString());
        assertNotNull(on.getRelationalDesign().getTableSet().getByName("ACCOUNT", false));

        Design v9i = StartedProgram.newDesign();
        v9i.addRelationalDesign("REL");
        // The same script under the v9i type must make domains as well.
        importWithDomains(v9i, StorageDesignOraclev9i.RDBMS_TYPE, oracle, true);
        assertTrue(domainNames(v9i).contains("VARCHAR(60)"), domainNames(v9i).toString());
    }

    @Test
    void sqlServerAddTypeGivesADomainWithThePreferenceOn() throws Exception {
        // sp_addtype declares the type ssn, the table uses it for a column, and each GO ends a
        // batch.
        String script = "EXEC sp_addtype [ssn], 'varchar(11)', 'NOT NULL'\nGO\n"
                + "CREATE TABLE person (id int, ssn ssn)\nGO\n";
        Design on = StartedProgram.newDesign();
        on.addRelationalDesign("REL");
        ImportLogger log = importWithDomains(on, StorageDesignSqlServerv2k5.RDBMS_TYPE, script, true);
        assertTrue(domainNames(on).contains("ssn"), domainNames(on).toString());
        // No warning mentions sp_addtype, so the importer took that statement instead of skipping
        // it.
        assertTrue(log.getWarnings().toString().indexOf("sp_addtype") < 0, log.getWarnings().toString());

        Design off = StartedProgram.newDesign();
        off.addRelationalDesign("REL");
        importWithDomains(off, StorageDesignSqlServerv2k5.RDBMS_TYPE, script, false);
        // With the preference off, the declared type makes no domain.
        assertTrue(!domainNames(off).contains("ssn"));
    }

    @Test
    void sqlServerColumnsOfAnAddTypeTypeTakeItsDomain() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        int before = domainNames(design).size();
        // money_t is declared with no nullability argument, phone_t with one.
        importWithDomains(design, StorageDesignSqlServerv2k5.RDBMS_TYPE, "EXEC sp_addtype phone_t, 'varchar(20)', 'NULL'\nGO\n"
                + "EXEC sp_addtype money_t, 'money'\nGO\nCREATE TABLE client (id int, phone phone_t, balance money_t)\nGO\n", true);
        Table client = (Table) design.getRelationalDesign().getTableSet().getByName("client", false);
        assertEquals("phone_t", ((Column) client.getElementByName("phone")).getDomain().getName());
        assertEquals("money_t", ((Column) client.getElementByName("balance")).getDomain().getName());
        // The int column's domain, and no other beside the two declared.
        assertEquals(before + 3, domainNames(design).size(), domainNames(design).toString());
    }

    /**
     * Exact, case-sensitive search for a file group by name; returns null when the database has
     * none of that name.
     */
    private static FileGroupSqlServer fileGroup(DataBaseSqlServer db, String name) {
        for (Iterator it = db.getFilegroups().iterator(); it.hasNext();) {
            FileGroupSqlServer fg = (FileGroupSqlServer) it.next();
            if (name.equals(fg.getName())) {
                return fg;
            }
        }
        return null;
    }

    @Test
    void sqlServerDatabasesKeepTheirFileGroupsAndAddedFiles() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // shopdb gets a primary file and a log file. otherdb gets no ON clause. The ARCHIVE group
        // is added, then two files are added to it, once as [ARCHIVE] and once as bare ARCHIVE,
        // and a second log file is added.
        String script = "CREATE DATABASE [shopdb] ON PRIMARY (NAME = shop_data, FILENAME = 'c:\\data\\shop.mdf', SIZE = 10MB)\n"
                + " LOG ON (NAME = shop_log, FILENAME = 'c:\\data\\shop.ldf')\nGO\n"
                + "CREATE DATABASE [otherdb]\nGO\n"
                + "ALTER DATABASE [shopdb] ADD FILEGROUP [ARCHIVE]\nGO\n"
                + "ALTER DATABASE [shopdb] ADD FILE (NAME = arch1, FILENAME = 'c:\\data\\arch1.ndf') TO FILEGROUP [ARCHIVE]\nGO\n"
                + "ALTER DATABASE [shopdb] ADD FILE (NAME = arch2, FILENAME = 'c:\\data\\arch2.ndf') TO FILEGROUP ARCHIVE\nGO\n"
                + "ALTER DATABASE [shopdb] ADD LOG FILE (NAME = shop_log2, FILENAME = 'c:\\data\\shop2.ldf')\nGO\n";
        new DDLImporter(design, StorageDesignSqlServerv2k5.RDBMS_TYPE).importScript(script);
        StorageDesignSqlServer sd = (StorageDesignSqlServer) design.getStorageDesign(design.getSelectedRDBMSSite());
        DataBaseSqlServer shop = (DataBaseSqlServer) sd.getDataBaseSet().getByName("shopdb");
        DataBaseSqlServer other = (DataBaseSqlServer) sd.getDataBaseSet().getByName("otherdb");
        FileGroupSqlServer primary = fileGroup(shop, "PRIMARY");
        assertNotNull(primary, "shopdb's PRIMARY file group");
        assertEquals(1, primary.getDatafiles().size());
        // A database created without an ON clause still gets a PRIMARY file group.
        assertNotNull(fileGroup(other, "PRIMARY"), "otherdb's default file group");
        // The bracketed and the bare group name both reach the same ARCHIVE group, giving 2 files.
        assertEquals(2, fileGroup(shop, "ARCHIVE").getDatafiles().size());
        // Two logs: the one from LOG ON and the one from ADD LOG FILE.
        assertEquals(2, shop.getTransactionLogs().size());
    }

    /**
     * Case-insensitive search among the table's keys, which include its indexes; returns null when
     * no key has the name.
     */
    private static Index index(Table table, String name) {
        Index[] keys = (Index[]) table.getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getName().equalsIgnoreCase(name)) {
                return keys[i];
            }
        }
        return null;
    }

    /**
     * Gives the name of the logical type of the named column.
     */
    private static String type(Table table, String column) {
        return ((Column) table.getElementByName(column)).getLogicalDatatype().getName();
    }

    @Test
    void db2ScriptGivesTablesWithTheSiteTypesKeysForeignKeyAndIndex() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // The DB2 script mixes quoted and schema-qualified names, IN tablespace clauses and a key
        // in both CREATE and ALTER. It also has a foreign key with ON DELETE, a unique index with
        // USING STOGROUP, and a COMMENT ON.
        String script = "CREATE TABLE \"DEPT\" (\"DEPTNO\" INTEGER NOT NULL, \"DNAME\" CHAR(20),\n"
                + "  \"BUDGET\" DEC(10, 2), PRIMARY KEY (\"DEPTNO\")) IN DBX.TSDEPT;\n"
                + "CREATE TABLE ADM.EMP (EMPNO INT NOT NULL, SALARY DOUBLE, HIRED TIMESTAMP, DEPTNO INTEGER) IN DBX.TSEMP;\n"
                + "ALTER TABLE ADM.EMP ADD CONSTRAINT EMP_PK PRIMARY KEY (EMPNO);\n"
                + "ALTER TABLE ADM.EMP ADD CONSTRAINT EMP_DEPT_FK FOREIGN KEY (DEPTNO) REFERENCES \"DEPT\" (DEPTNO) ON DELETE SET NULL;\n"
                + "CREATE UNIQUE INDEX \"DNAME_IX\" ON \"DEPT\" (\"DNAME\" ASC) USING STOGROUP SG1;\n"
                + "COMMENT ON TABLE ADM.EMP IS 'Employees';\n";
        ImportLogger log = new DDLImporter(design, StorageDesignDB2v70.RDBMS_TYPE).importScript(script);
        RelationalDesign rd = design.getRelationalDesign();
        Table dept = (Table) rd.getTableSet().getByName("DEPT", false);
        // ADM.EMP is found by schema and name, apart from the unqualified DEPT.
        Table emp = rd.getTableSet().getBySchemaAndName("ADM", "EMP");
        assertNotNull(dept);
        assertNotNull(emp);
        // The DB2 names of the types (CHAR, DEC, INT, DOUBLE) come in as the types they name.
        assertEquals("CHAR", type(dept, "DNAME"));
        assertEquals("20", ((Column) dept.getElementByName("DNAME")).getDataTypeSize());
        assertEquals("DECIMAL", type(dept, "BUDGET"));
        assertEquals("10", ((Column) dept.getElementByName("BUDGET")).getDataTypePrecision());
        assertEquals("INTEGER", type(emp, "EMPNO"));
        // DOUBLE comes in as FLOAT.
        assertEquals("FLOAT", type(emp, "SALARY"));
        assertEquals("TIMESTAMP", type(emp, "HIRED"));
        assertNotNull(dept.getPK());
        assertEquals("EMP_PK", ((Index) emp.getPK()).getName());
        FKIndexAssociation[] fks = emp.getFKAssociations();
        assertEquals(1, fks.length);
        assertEquals("EMP_DEPT_FK", fks[0].getName());
        Index ix = index(dept, "DNAME_IX");
        assertNotNull(ix, "the index of the quoted table");
        assertTrue(ix.isUniquePlainIndex());
        assertSame(dept.getElementByName("DNAME"), ix.getElements()[0]);
        // Five imported statements: two CREATE TABLE, two ALTER TABLE and one CREATE INDEX. The
        // sixth, COMMENT ON TABLE, is only reported as a warning.
        assertEquals(5, log.getImportedStatements());
        assertTrue(log.getWarnings().toString().indexOf("COMMENT ON TABLE") > -1, log.getWarnings().toString());
    }

    @Test
    void sqlServerScriptWithBracketedNamesGivesTablesKeysForeignKeyIndexAndView() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // The SQL Server script has bracketed names and types, IDENTITY, CLUSTERED, a check
        // holding brackets in a literal, a name with a blank, WITH CHECK ADD, a nonclustered index
        // and a view.
        String script = "SET NOCOUNT ON\nGO\n"
                + "CREATE TABLE [dbo].[customer](\n"
                + "  [id] [int] IDENTITY(1,1) NOT NULL,\n"
                + "  [name] [nvarchar](100) NOT NULL,\n"
                + "  [code] char(4) NULL,\n"
                + "  CONSTRAINT [PK_customer] PRIMARY KEY CLUSTERED ([id] ASC),\n"
                + "  CONSTRAINT [CK_code] CHECK ([code] LIKE '[A-Z]%')\n"
                + ") ON [PRIMARY]\nGO\n"
                + "CREATE TABLE [dbo].[order lines]([line_id] int NOT NULL PRIMARY KEY, [customer_id] [int] NOT NULL, [amount] real)\nGO\n"
                + "ALTER TABLE [dbo].[order lines] WITH CHECK ADD CONSTRAINT [FK_lines_customer] FOREIGN KEY([customer_id])"
                + " REFERENCES [dbo].[customer] ([id])\nGO\n"
                + "CREATE NONCLUSTERED INDEX [IX_lines_customer] ON [dbo].[order lines] ([customer_id] ASC)\nGO\n"
                + "CREATE VIEW [dbo].[customer_names] AS SELECT id, name FROM [dbo].[customer]\nGO\n";
        ImportLogger log = new DDLImporter(design, StorageDesignSqlServerv2k.RDBMS_TYPE).importScript(script);
        RelationalDesign rd = design.getRelationalDesign();
        // Tables are found by schema and name without the brackets.
        Table customer = rd.getTableSet().getBySchemaAndName("dbo", "customer");
        Table lines = rd.getTableSet().getBySchemaAndName("dbo", "order lines");
        assertNotNull(customer);
        assertNotNull(lines, "a bracketed name with a blank");
        // Three columns: the two CONSTRAINT clauses do not become elements.
        assertEquals(3, customer.getElements().length);
        assertEquals("INTEGER", type(customer, "id"));
        assertEquals("NVARCHAR", type(customer, "name"));
        assertEquals("100", ((Column) customer.getElementByName("name")).getDataTypeSize());
        // real comes in as FLOAT.
        assertEquals("FLOAT", type(lines, "amount"));
        Index pk = (Index) customer.getPK();
        assertEquals("PK_customer", pk.getName());
        assertSame(customer.getElementByName("id"), pk.getElements()[0]);
        // Brackets inside a text literal stay as written.
        assertEquals("code LIKE '[A-Z]%'", ((TableLevelConstraint) customer.getCheckConstraints().get(0)).getRule());
        assertNotNull(lines.getPK());
        assertEquals(1, lines.getFKAssociations().length);
        Index ix = index(lines, "IX_lines_customer");
        assertNotNull(ix);
        assertSame(lines.getElementByName("customer_id"), ix.getElements()[0]);
        assertNotNull(rd.getTableViewSet().getByName("customer_names"));
        // Five imported: two tables, the ALTER, the index and the view. The leading SET NOCOUNT ON
        // is reported as a warning.
        assertEquals(5, log.getImportedStatements());
        assertTrue(log.getWarnings().toString().indexOf("SET NOCOUNT ON") > -1, log.getWarnings().toString());
    }

    @Test
    void oracleCommentsAndColumnCheckGoIntoTheModel() throws Exception {
        Design design = StartedProgram.newDesign();
        // The column comment uses the quoted upper-case form "HR"."EMP"."SAL", and its text holds
        // a doubled quote. The last comment names a column that does not exist.
        String script = "CREATE TABLE hr.emp (empno NUMBER(4) PRIMARY KEY,\n"
                + "  sal NUMBER(7,2) CONSTRAINT sal_ck CHECK (sal > 0), job VARCHAR2(9) CHECK (job IN ('CLERK', 'BOSS')));\n"
                + "COMMENT ON TABLE hr.emp IS 'People who work here';\n"
                + "COMMENT ON COLUMN \"HR\".\"EMP\".\"SAL\" IS 'Monthly pay, it''s gross';\n"
                + "COMMENT ON COLUMN hr.emp.nosuch IS 'x';\n";
        ImportLogger log = new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(script);
        Table emp = design.getRelationalDesign().getTableSet().getBySchemaAndName("HR", "EMP");
        assertEquals("People who work here", emp.getCommentInRDBMS());
        Column sal = (Column) emp.getElementByName("sal");
        // The doubled '' in the literal becomes one quote, and the quoted "SAL" still finds the
        // column written as sal.
        assertEquals("Monthly pay, it's gross", sal.getCommentInRDBMS());
        // Each column keeps its own check, with its name; none becomes a table-level constraint.
        assertEquals("sal > 0", sal.getCheck().getImplementation(StorageDesignOraclev11g.RDBMS_TYPE));
        assertEquals("sal_ck", sal.getConstraintName());
        assertEquals("job IN ('CLERK', 'BOSS')",
                ((Column) emp.getElementByName("job")).getCheck().getImplementation(StorageDesignOraclev11g.RDBMS_TYPE));
        assertEquals(0, emp.getCheckConstraints().size());
        // Three imported statements: the CREATE TABLE and two comments. The comment on nosuch is
        // the fourth and ends up in the warnings.
        assertEquals(3, log.getImportedStatements());
        // A comment on a column that is not there is reported, not lost silently.
        assertTrue(log.getWarnings().toString().indexOf("hr.emp.nosuch") > -1, log.getWarnings().toString());
    }

    @Test
    void typeNamesOfSeveralWordsAndOfOneSiteOnlyComeInAsTheirOwnTypes() throws Exception {
        Design design = StartedProgram.newDesign();
        // Type names of several words, sized forms, and a name of no type, all in one table under
        // the Oracle type.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript("CREATE TABLE ev (seen TIMESTAMP(6) WITH LOCAL TIME ZONE,"
                + " at TIMESTAMP(9) WITH TIME ZONE, took INTERVAL DAY TO SECOND, id RAW(16), born DATE, bad NOSUCHTYPE);\n");
        Table ev = (Table) design.getRelationalDesign().getTableSet().getByName("EV", false);
        assertEquals("TIMESTAMP WITH LOCAL TIME ZONE", type(ev, "seen"));
        assertEquals("TIMESTAMP WITH TIME ZONE", type(ev, "at"));
        // The precision comes from the "(9)" written between TIMESTAMP and WITH.
        assertEquals("9", ((Column) ev.getElementByName("at")).getDataTypePrecision());
        assertEquals("INTERVAL DAY TO SECOND", type(ev, "took"));
        // RAW comes in as VARBINARY and keeps 16 as its size.
        assertEquals("VARBINARY", type(ev, "id"));
        assertEquals("16", ((Column) ev.getElementByName("id")).getDataTypeSize());
        // The types already mapped keep their logical types; a name of no type stays UNKNOWN.
        assertEquals("DATE", type(ev, "born"));
        assertEquals("UNKNOWN", type(ev, "bad"));
        // The same design is imported again under a SQL Server type, so this table joins the
        // earlier one in the same relational model.
        new DDLImporter(design, StorageDesignSqlServerv2k8.RDBMS_TYPE).importScript("CREATE TABLE acct (n BIGINT, ok BIT,"
                + " bal MONEY, opened DATE, stamp DATETIME, guid UNIQUEIDENTIFIER)\nGO\n");
        Table acct = (Table) design.getRelationalDesign().getTableSet().getByName("acct", false);
        assertEquals("BIGINT", type(acct, "n"));
        // BIT comes in as BOOLEAN, and DATETIME as TIMESTAMP.
        assertEquals("BOOLEAN", type(acct, "ok"));
        assertEquals("MONEY", type(acct, "bal"));
        assertEquals("DATE", type(acct, "opened"));
        assertEquals("TIMESTAMP", type(acct, "stamp"));
        assertEquals("UNIQUEIDENTIFIER", type(acct, "guid"));
        new DDLImporter(design, StorageDesignDB2v70.RDBMS_TYPE).importScript("CREATE TABLE shift (starts TIME, label GRAPHIC(10));\n");
        Table shift = (Table) design.getRelationalDesign().getTableSet().getByName("SHIFT", false);
        assertEquals("TIME", type(shift, "starts"));
        // The DB2 GRAPHIC type comes in as NCHAR and keeps its size of 10.
        assertEquals("NCHAR", type(shift, "label"));
        assertEquals("10", ((Column) shift.getElementByName("label")).getDataTypeSize());
    }

    @Test
    void anOracleScriptAfterASqlServerScriptSizesTheSqlServerTypesToo() throws Exception {
        Design design = StartedProgram.newDesign();
        new DDLImporter(design, StorageDesignSqlServerv2k8.RDBMS_TYPE).importScript(
                "CREATE TABLE acct (n BIGINT, ok BIT, bal MONEY, guid UNIQUEIDENTIFIER)\nGO\n");
        // The second import uses the Oracle type on a model that already holds the SQL Server
        // table.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript("CREATE TABLE dept (deptno NUMBER(2));\n");
        RelationalDesign rd = design.getRelationalDesign();
        // As the import's log does before it shows: the boxes are sized with the Oracle types.
        assertTrue(rd.getTableSize((Table) rd.getTableSet().getByName("acct", false)).width > 0);
    }

    /**
     * Case-insensitive search of a view's columns by name; returns null when none matches.
     */
    private static ColumnView viewColumn(TableView view, String name) {
        ColumnView[] columns = view.getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (name.equalsIgnoreCase(columns[i].getName())) {
                return columns[i];
            }
        }
        return null;
    }

    @Test
    void viewSelectListsKeepCastsNamesWithFromAndTheTrailingClause() throws Exception {
        Design db2 = StartedProgram.newDesign();
        db2.addRelationalDesign("REL");
        new DDLImporter(db2, StorageDesignDB2v70.RDBMS_TYPE).importScript(
                "CREATE TABLE EMP (EMPNO INTEGER, VALID_FROM DATE, SALARY DEC(9,2));\n"
                + "CREATE VIEW EMP_V AS SELECT EMPNO, VALID_FROM, CAST(SALARY AS INTEGER) AS PAY FROM EMP;\n");
        TableView v = (TableView) db2.getRelationalDesign().getTableViewSet().getByName("EMP_V");
        // Three columns: VALID_FROM is not taken as the start of the FROM clause.
        assertEquals(3, v.getColumns().length);
        assertNotNull(viewColumn(v, "VALID_FROM"));
        // The cast column is named by its whole expression, and PAY is kept as its alias.
        assertEquals("PAY", viewColumn(v, "CAST(SALARY AS INTEGER)").getAlias());

        Design ora = StartedProgram.newDesign();
        new DDLImporter(ora, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE emp (empno NUMBER(4), deptno NUMBER(2));\n"
                + "CREATE VIEW emp_cast AS SELECT CAST(empno AS VARCHAR2(10)) AS eno, deptno FROM emp;\n"
                + "CREATE VIEW emp_ro AS (SELECT empno FROM emp) WITH READ ONLY;\n");
        RelationalDesign rd = ora.getRelationalDesign();
        TableView cast = (TableView) rd.getTableViewSet().getByName("emp_cast");
        assertEquals(2, cast.getColumns().length);
        assertEquals("eno", cast.getColumns()[0].getAlias());
        // The expression keeps the inner parentheses of VARCHAR2(10).
        assertEquals("CAST(empno AS VARCHAR2(10))", cast.getColumns()[0].getExpression());
        TableView ro = (TableView) rd.getTableViewSet().getByName("emp_ro");
        StorageDesignOracle sd = (StorageDesignOracle) ora.getStorageDesign(ora.getSelectedRDBMSSite());
        // The read-only clause is stored on the Oracle proxy of the view, found by the view's
        // object ID, as "YES".
        assertEquals("YES", ((TableViewProxyOracle) sd.getTableViewProxySet().getProxy(ro.getObjectID())).getReadOnlyClause());
    }

    @Test
    void alterTableClausesComeInWithTheirOwnMeaning() throws Exception {
        String tables = "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY);\n"
                + "CREATE TABLE emp (empno NUMBER(4), sal NUMBER(7,2), deptno NUMBER(2));\n";
        // Two ALTERs are chained in one statement, check first, and the column names in the last
        // ALTER hold UNIQUE and CHECK.
        String alters = "ALTER TABLE emp ADD CONSTRAINT emp_pk PRIMARY KEY (empno) NOT DEFERRABLE;\n"
                // a check clause before the foreign key clause
                + "ALTER TABLE emp ADD CONSTRAINT sal_ck CHECK (sal > 0) ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n"
                // a column whose name holds UNIQUE and CHECK
                + "ALTER TABLE emp ADD (unique_code VARCHAR2(5), checked_on DATE);\n";
        // The same script runs under both Oracle handlers, and each failure message names the
        // type.
        RDBMSType[] types = { StorageDesignOraclev11g.RDBMS_TYPE, StorageDesignOraclev9i.RDBMS_TYPE };
        for (int i = 0; i < types.length; i++) {
            Design design = StartedProgram.newDesign();
            ImportLogger log = new DDLImporter(design, types[i]).importScript(tables + alters);
            Table emp = (Table) design.getRelationalDesign().getTableSet().getByName("EMP", false);
            assertEquals(1, emp.getFKAssociations().length, types[i].toString());
            assertNotNull(emp.getElementByName("unique_code"), types[i].toString());
            assertNotNull(emp.getElementByName("checked_on"), types[i].toString());
            // Five elements: the three from CREATE TABLE plus the two added columns; the
            // constraint ALTERs add none.
            assertEquals(5, emp.getElements().length, types[i].toString());
            StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite());
            // NOT DEFERRABLE is stored on the key's proxy in the storage design as "NO".
            assertEquals("NO", ((KeyProxyOracle) sd.getPKProxySet().getProxy(((Index) emp.getPK()).getObjectID())).getDeferrable(),
                    types[i].toString());
            // Five imported: the two CREATE TABLE and the three ALTER TABLE.
            assertEquals(5, log.getImportedStatements(), types[i].toString());
        }
    }

    @Test
    void oracleColumnsAndIndexesKeepWhatFollowsAReferenceOrAnUnknownName() throws Exception {
        Design design = StartedProgram.newDesign();
        // deptno has REFERENCES dept with no column list, followed by a CHECK. The index lists a
        // column that does not exist between two that do.
        ImportLogger log = new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY);\n"
                + "CREATE TABLE emp (empno NUMBER(4), deptno NUMBER(2) REFERENCES dept CHECK (deptno > 0));\n"
                + "CREATE INDEX emp_ix ON emp (empno, nosuch, deptno);\n");
        Table emp = (Table) design.getRelationalDesign().getTableSet().getByName("EMP", false);
        // The check after a bare REFERENCES still reaches the column.
        assertEquals("deptno > 0", ((Column) emp.getElementByName("deptno")).getCheck()
                .getImplementation(StorageDesignOraclev11g.RDBMS_TYPE));
        // A name of no column makes the whole list the index's expression, with no columns.
        Index ix = index(emp, "emp_ix");
        assertNotNull(ix);
        assertEquals("empno, nosuch, deptno", ix.getIndexExpression());
        assertEquals(0, ix.getElements().length);
        // Three imported: the index with the unknown column is taken as an expression index, not
        // reported.
        assertEquals(3, log.getImportedStatements());
    }

    @Test
    void sqlServerDatabaseFilesKeepTheirCaseAndFileGroups() throws Exception {
        // Files are spread over two named groups, a file is added to FG1, and a log file is added,
        // with names and paths in mixed case.
        String script = "CREATE DATABASE [salesdb] ON FILEGROUP [FG1] (NAME = s1, FILENAME = 'C:\\Data\\S1.mdf'),"
                + " FILEGROUP [FG2] (NAME = s2, FILENAME = 'C:\\Data\\S2.ndf')\nGO\n"
                + "ALTER DATABASE [salesdb] ADD FILE (NAME = Extra, FILENAME = 'C:\\Data\\Extra.ndf') TO FILEGROUP [FG1]\nGO\n"
                + "ALTER DATABASE [salesdb] ADD LOG FILE (NAME = SalesLog, FILENAME = 'C:\\Logs\\Sales.ldf')\nGO\n";
        Design design = StartedProgram.newDesign();
        new DDLImporter(design, StorageDesignSqlServerv2k5.RDBMS_TYPE).importScript(script);
        StorageDesignSqlServer sd = (StorageDesignSqlServer) design.getStorageDesign(design.getSelectedRDBMSSite());
        DataBaseSqlServer db = (DataBaseSqlServer) sd.getDataBaseSet().getByName("salesdb");
        StorageObjectCollection fg1 = fileGroup(db, "FG1").getDatafiles();
        // FG1 has its own file plus the added Extra, so 2.
        assertEquals(2, fg1.size());
        assertEquals(1, fileGroup(db, "FG2").getDatafiles().size());
        // The file path keeps its upper-case letters.
        assertEquals("C:\\Data\\Extra.ndf", ((DataFileSqlServer) fg1.getByName("Extra")).getFileName());
        DataFileSqlServer log = (DataFileSqlServer) db.getTransactionLogs().getByName("SalesLog");
        assertNotNull(log, "the log file under its name as written");
        assertEquals("C:\\Logs\\Sales.ldf", log.getFileName());

        Design v2k = StartedProgram.newDesign();
        // Under the v2k type, the log file is looked for in the storage design's data file set by
        // its database, rather than in the database's transaction logs.
        new DDLImporter(v2k, StorageDesignSqlServerv2k.RDBMS_TYPE).importScript("CREATE DATABASE [salesdb]\nGO\n"
                + "ALTER DATABASE [salesdb] ADD LOG FILE (NAME = SalesLog, FILENAME = 'C:\\Logs\\Sales.ldf')\nGO\n");
        StorageDesignSqlServer sd2 = (StorageDesignSqlServer) v2k.getStorageDesign(v2k.getSelectedRDBMSSite());
        DataBaseSqlServer db2 = (DataBaseSqlServer) sd2.getDataBaseSet().getByName("salesdb");
        DataFileSqlServer log2 = null;
        // When several files belong to salesdb, the last one in the set is kept.
        for (Iterator it = sd2.getDataFileSet().iterator(); it.hasNext();) {
            DataFileSqlServer df = (DataFileSqlServer) it.next();
            if (df.getDataBase() == db2) {
                log2 = df;
            }
        }
        assertNotNull(log2);
        assertEquals("SalesLog", log2.getName());
        assertEquals("C:\\Logs\\Sales.ldf", log2.getFileName());
    }

    @Test
    void anUnqualifiedSynonymOrClusterAfterAQualifiedOneHasNoOwner() throws Exception {
        RDBMSType[] types = { StorageDesignOraclev11g.RDBMS_TYPE, StorageDesignOraclev9i.RDBMS_TYPE };
        for (int i = 0; i < types.length; i++) {
            Design design = StartedProgram.newDesign();
            // Each unqualified synonym or cluster follows a qualified one, so an owner carried
            // over from the previous statement would show up here.
            new DDLImporter(design, types[i]).importScript("CREATE TABLE emp (empno NUMBER(4));\n"
                    + "CREATE SYNONYM hr.emp_s FOR emp;\nCREATE SYNONYM emp_t FOR emp;\n"
                    + "CREATE CLUSTER hr.c1 (deptno NUMBER(2));\nCREATE CLUSTER c2 (deptno NUMBER(2));\n");
            StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite());
            assertEquals("hr", ((SynonymOracle) sd.getSynonymSet().getByName("emp_s")).getUser().getName());
            // The unqualified synonym has no user, not the hr of the one before.
            assertEquals(null, ((SynonymOracle) sd.getSynonymSet().getByName("emp_t")).getUser(), types[i].toString());
            // The qualified cluster's user is only checked to be set, not by name.
            assertNotNull(((ClusterOracle) sd.getClusterSet().getByName("c1")).getUser());
            assertEquals(null, ((ClusterOracle) sd.getClusterSet().getByName("c2")).getUser(), types[i].toString());
        }
    }

    @Test
    void aMaterializedViewKeepsItsOwnPhysicalAttributesBesideThoseOfItsIndex() throws Exception {
        // The Oracle 9i and the 10g and later handlers alike.
        for (RDBMSType rdbmsType : new RDBMSType[] {StorageDesignOraclev9i.RDBMS_TYPE, StorageDesignOraclev11g.RDBMS_TYPE}) {
            Design design = StartedProgram.newDesign();
            // emp_mv has attributes both before and after USING INDEX, emp_mv2 only before it, and
            // emp_mv3 only after it.
            new DDLImporter(design, rdbmsType).importScript("CREATE TABLE emp (empno NUMBER(4));\n"
                    + "CREATE MATERIALIZED VIEW emp_mv PCTFREE 20 INITRANS 4 USING INDEX PCTFREE 5 AS SELECT empno FROM emp;\n"
                    + "CREATE MATERIALIZED VIEW emp_mv2 PCTFREE 20 USING INDEX AS SELECT empno FROM emp;\n"
                    + "CREATE MATERIALIZED VIEW emp_mv3 USING INDEX PCTFREE 5 AS SELECT empno FROM emp;\n");
            StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite());
            SnapshotOracle mv = (SnapshotOracle) sd.getSnapshotSet().getByName("emp_mv");
            // Attributes before USING INDEX go to the snapshot's own segment (PCTFREE 20, INITRANS
            // 4), and those after it go to the index segment (PCTFREE 5).
            assertEquals(20, mv.getSegment().getPCTFree());
            assertEquals(4, mv.getSegment().getInitrans());
            assertEquals(5, mv.getIndexSegment().getPCTFree());
            // Each keeps only the attributes written for it.
            SnapshotOracle mv2 = (SnapshotOracle) sd.getSnapshotSet().getByName("emp_mv2");
            assertEquals(20, mv2.getSegment().getPCTFree());
            // USING INDEX with nothing after it leaves the index segment null.
            assertNull(mv2.getIndexSegment());
            SnapshotOracle mv3 = (SnapshotOracle) sd.getSnapshotSet().getByName("emp_mv3");
            // With no attributes before USING INDEX, the snapshot's own segment stays null.
            assertNull(mv3.getSegment());
            assertEquals(5, mv3.getIndexSegment().getPCTFree());
        }
    }
}
