package oracle.dbtools.crest.imports.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.options.Settings;

import org.junit.jupiter.api.Test;

/** Job 10: DDL scripts imported into the design's relational and physical models. */
class DDLImporterTest {

    @Test
    void oracleScriptGivesItsTablesColumnsAndForeignKey() throws Exception {
        Design design = StartedProgram.newDesign();
        // As "Import DDL" does for a design without a relational model.
        design.addRelationalDesign("REL");
        String script = "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY, dname VARCHAR2(14));\n"
                + "CREATE TABLE emp (empno NUMBER(4) NOT NULL, deptno NUMBER(2));\n"
                + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n";
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(script);
        RelationalDesign rd = design.getRelationalDesign();
        Table emp = (Table) rd.getTableSet().getByName("EMP", false);
        assertNotNull(rd.getTableSet().getByName("DEPT", false));
        assertNotNull(emp);
        assertEquals(2, emp.getElements().length);
        assertEquals(1, rd.getFKIndexAssociationSet().size());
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
        assertEquals("9", price.getDataTypePrecision());
        assertEquals("2", price.getDataTypeScale());
        assertSame(name.getLogicalDatatype(), ((Column) item.getElementByName("code")).getLogicalDatatype());
        // A name that is no Oracle type stays unknown.
        assertEquals("UNKNOWN", ((Column) item.getElementByName("bogus")).getLogicalDatatype().getName());
    }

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
        String oracle = "CREATE TABLE account (id NUMBER(10), holder VARCHAR2(60), opened DATE);\n";
        Design off = StartedProgram.newDesign();
        off.addRelationalDesign("REL");
        int before = domainNames(off).size();
        importWithDomains(off, StorageDesignOraclev11g.RDBMS_TYPE, oracle, false);
        assertEquals(before, domainNames(off).size());

        Design on = StartedProgram.newDesign();
        on.addRelationalDesign("REL");
        importWithDomains(on, StorageDesignOraclev11g.RDBMS_TYPE, oracle, true);
        assertTrue(domainNames(on).contains("DECIMAL(10,0)"), domainNames(on).toString());
        assertTrue(domainNames(on).contains("VARCHAR(60)"), domainNames(on).toString());
        // DATE is the default domain "Date", not a second one under another name.
        assertEquals(before + 2, domainNames(on).size(), domainNames(on).toString());
        assertNotNull(on.getRelationalDesign().getTableSet().getByName("ACCOUNT", false));

        Design v9i = StartedProgram.newDesign();
        v9i.addRelationalDesign("REL");
        importWithDomains(v9i, StorageDesignOraclev9i.RDBMS_TYPE, oracle, true);
        assertTrue(domainNames(v9i).contains("VARCHAR(60)"), domainNames(v9i).toString());
    }

    @Test
    void sqlServerAddTypeGivesADomainWithThePreferenceOn() throws Exception {
        String script = "EXEC sp_addtype [ssn], 'varchar(11)', 'NOT NULL'\nGO\n"
                + "CREATE TABLE person (id int, ssn ssn)\nGO\n";
        Design on = StartedProgram.newDesign();
        on.addRelationalDesign("REL");
        ImportLogger log = importWithDomains(on, StorageDesignSqlServerv2k5.RDBMS_TYPE, script, true);
        assertTrue(domainNames(on).contains("ssn"), domainNames(on).toString());
        assertTrue(log.getWarnings().toString().indexOf("sp_addtype") < 0, log.getWarnings().toString());

        Design off = StartedProgram.newDesign();
        off.addRelationalDesign("REL");
        importWithDomains(off, StorageDesignSqlServerv2k5.RDBMS_TYPE, script, false);
        assertTrue(!domainNames(off).contains("ssn"));
    }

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
        assertNotNull(fileGroup(other, "PRIMARY"), "otherdb's default file group");
        assertEquals(2, fileGroup(shop, "ARCHIVE").getDatafiles().size());
        assertEquals(2, shop.getTransactionLogs().size());
    }
}
