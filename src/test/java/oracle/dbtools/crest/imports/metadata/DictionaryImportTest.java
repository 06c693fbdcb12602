package oracle.dbtools.crest.imports.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.metadata.oracle.DBMExtractionHandlerOracle;
import oracle.dbtools.crest.imports.metadata.udb.DBMExtractionHandlerUDB;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegeUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Data dictionary import (Design > Import > Data Dictionary) through DBMImporter on the database
 * stand-in, for Oracle and DB2: a schema of two tables with primary keys, a foreign key, an index,
 * a view and a sequence comes out as it is, each key and index once under its own name; for DB2
 * also the buffer pools, partition groups, user groups and privileges.
 */
public class DictionaryImportTest {

    static final String SCHEMA = "CREATE SCHEMA HR;"
            + "CREATE TABLE HR.DEPT (DEPTNO DECIMAL(2) CONSTRAINT DEPT_PK PRIMARY KEY, DNAME VARCHAR(14) NOT NULL);"
            + "CREATE TABLE HR.EMP (EMPNO DECIMAL(4) CONSTRAINT EMP_PK PRIMARY KEY, ENAME VARCHAR(10),"
            + " SAL DECIMAL(7,2), DEPTNO DECIMAL(2) CONSTRAINT EMP_DEPT_FK REFERENCES HR.DEPT (DEPTNO));"
            + "CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME);"
            + "CREATE VIEW HR.EMP_V AS SELECT EMPNO, ENAME FROM HR.EMP;"
            + "CREATE SEQUENCE HR.EMP_SEQ START WITH 100 INCREMENT BY 10;";

    /**
     * A new in-memory database in the mode of the script, with the script and the schema loaded,
     * and a connection to it through the stand-in's URL as the user (sa, or a user who may read
     * the schema but is no administrator).
     */
    static Connection connect(String name, String script, String user) throws Exception {
        return connect(name, script, user, "");
    }

    /** As connect, the connection reporting the major version given ("12:") or the default (""). */
    static Connection connect(String name, String script, String user, String version) throws Exception {
        boolean oracle = script.startsWith("oracle");
        String db = "mem:" + name;
        Connection setup = DriverManager.getConnection("jdbc:h2:" + db + ";DB_CLOSE_DELAY=-1" + (oracle ? ";MODE=Oracle" : ";MODE=DB2"), "sa", "");
        Statement st = setup.createStatement();
        st.execute("RUNSCRIPT FROM 'stubs/sql/" + script + "'");
        st.execute(SCHEMA);
        if (!"sa".equals(user)) {
            st.execute("CREATE USER " + user + " PASSWORD ''; GRANT SELECT ON SCHEMA HR TO " + user);
        }
        st.close();
        DatabaseConnections.getInstance(); // the host registers the driver
        return DriverManager.getConnection((oracle ? "jdbc:oracle:h2:" : "jdbc:db2:h2:") + version + db, user, "");
    }

    /** Imports the schema HR into a new design as the menu action does; returns the design. */
    static Design importSchema(AbstractDBMExtractionHandler handler, Connection connection) throws Exception {
        Design design = StartedProgram.newDesign();
        if (design.getRelationalDesign() == null) {
            design.addRelationalDesign("Imported");
        }
        DBMImporter importer = new DBMImporter(handler, connection);
        for (Iterator it = importer.getSchemas().iterator(); it.hasNext();) {
            DBObject schema = (DBObject) it.next();
            schema.setSelected("HR".equals(schema.getName()));
        }
        AbstractDBMExtractionHandler.setAllSelected(true);
        try {
            importer.importObjects(design, new DBConnectionStamp());
        } finally {
            connection.close();
        }
        return design;
    }

    /** The tables with their columns and keys: name/PK|UK|FK|IX[columns]. */
    static String tables(RelationalDesign rd) {
        List tables = new ArrayList();
        rd.getTableSet().addAllElementsTo(tables);
        List lines = new ArrayList();
        for (Iterator it = tables.iterator(); it.hasNext();) {
            Table table = (Table) it.next();
            List columns = new ArrayList();
            for (Iterator c = table.getElementsCollection().iterator(); c.hasNext();) {
                columns.add(((Column) c.next()).getName());
            }
            List keys = new ArrayList();
            for (Iterator k = table.getKeySet().iterator(); k.hasNext();) {
                Index i = (Index) k.next();
                keys.add(i.getName() + (i.isPK() ? "/PK" : i.isUnique() ? "/UK" : i.isFK() ? "/FK" : "/IX") + i.getElementsCollection());
            }
            Collections.sort(keys);
            lines.add(table.getName() + columns + keys);
        }
        Collections.sort(lines);
        return lines.toString();
    }

    /** The columns of the view EMP_V as its box shows them: name type. */
    static String viewColumns(RelationalDesign rd) {
        List columns = new ArrayList();
        ColumnView[] all = ((TableView) rd.getTableViewSet().getByName("EMP_V")).getColumns();
        for (int i = 0; i < all.length; i++) {
            columns.add(all[i].getHeaderAlias() + " " + all[i].getDataType());
        }
        return columns.toString();
    }

    static final String EXPECTED = "[DEPT[DEPTNO, DNAME][DEPT_PK/PK[DEPTNO]], "
            + "EMP[EMPNO, ENAME, SAL, DEPTNO][EMP_DEPT_FK/FK[DEPTNO], EMP_ENAME_IX/IX[ENAME], EMP_PK/PK[EMPNO]]]";

    /** An Oracle 12 database read by a DBA: the dba_ views and the 12c columns; procedures with their source. */
    @Test
    public void oracleSchema() throws Exception {
        ApplicationView view = StartedProgram.start();
        DBMExtractionHandlerOracle.clearInstance();
        AbstractDBMExtractionHandler handler = DBMExtractionHandlerOracle.getInstance(view);
        Connection connection = connect("dictOracle", "oracle-dictionary.sql", "sa", "12:");
        Statement st = connection.createStatement();
        // One row a line; the name of RAISE_SAL is written right before "(".
        st.execute("INSERT INTO SYS.ALL_SOURCE VALUES ('HR', 'RAISE_SAL', 'PROCEDURE', 1, 'PROCEDURE raise_sal(p_empno NUMBER) IS' || CHR(10)),"
                + " ('HR', 'RAISE_SAL', 'PROCEDURE', 2, 'BEGIN NULL; END raise_sal;'),"
                + " ('HR', 'FIRE', 'PROCEDURE', 1, 'PROCEDURE fire (p_empno NUMBER) IS BEGIN NULL; END;')");
        st.close();
        Design design = importSchema(handler, connection);
        assertEquals(EXPECTED, tables(design.getRelationalDesign()));
        assertEquals("[EMPNO NUMBER, ENAME VARCHAR2]", viewColumns(design.getRelationalDesign()));
        StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(handler.getRDBMSSite());
        assertNotNull(sd.getSequenceSet().getByName("EMP_SEQ"));
        assertEquals("CREATE OR REPLACE PROCEDURE HR.RAISE_SAL(p_empno NUMBER) IS\nBEGIN NULL; END raise_sal;",
                ((PlSqlSourceStorageObjectOracle) sd.getStoredProcedureSet().getByName("RAISE_SAL")).getSource());
        assertEquals("CREATE OR REPLACE PROCEDURE HR.FIRE (p_empno NUMBER) IS BEGIN NULL; END;",
                ((PlSqlSourceStorageObjectOracle) sd.getStoredProcedureSet().getByName("FIRE")).getSource());
    }

    /** A user without DBA rights reads the all_ views; the dba_ ones are not read. */
    @Test
    public void oracleSchemaWithoutDbaRights() throws Exception {
        ApplicationView view = StartedProgram.start();
        DBMExtractionHandlerOracle.clearInstance();
        Design design = importSchema(DBMExtractionHandlerOracle.getInstance(view), connect("dictOracleUser", "oracle-dictionary.sql", "SCOTT"));
        assertEquals(EXPECTED, tables(design.getRelationalDesign()));
    }

    @Test
    public void db2Schema() throws Exception {
        ApplicationView view = StartedProgram.start();
        DBMExtractionHandlerUDB.clearInstance();
        AbstractDBMExtractionHandler handler = DBMExtractionHandlerUDB.getInstance(view);
        Connection connection = connect("dictDB2", "db2-syscat.sql", "sa");
        Statement st = connection.createStatement();
        st.execute("CREATE USER SCOTT PASSWORD ''; CREATE ROLE CLERKS; GRANT SELECT, UPDATE ON HR.EMP TO SCOTT;"
                + "GRANT INSERT ON HR.DEPT TO CLERKS; INSERT INTO SYSCAT.BUFFERPOOLS (BPNAME, NPAGES, PAGESIZE) VALUES ('BP8K', 1000, 8192);"
                + "INSERT INTO SYSCAT.DBPARTITIONGROUPS (DBPGNAME) VALUES ('PG_ALL')");
        st.close();
        Design design = importSchema(handler, connection);
        assertEquals(EXPECTED, tables(design.getRelationalDesign()));
        assertEquals("[EMPNO DECIMAL, ENAME VARCHAR]", viewColumns(design.getRelationalDesign()));
        StorageDesignUDBv81 sd = (StorageDesignUDBv81) design.getStorageDesign(handler.getRDBMSSite());
        assertNotNull(sd.getSequenceSet().getByName("EMP_SEQ"));
        BufferPoolUDB pool = (BufferPoolUDB) sd.getBufferPoolSet().getByName("BP8K");
        assertEquals(1000, pool.getSize());
        assertEquals(8192, pool.getPageSize());
        assertNotNull(sd.getPartitionGroupSet().getByName("PG_ALL"));
        assertNotNull(sd.getUserGroupSet().getByName("CLERKS"));
        List privileges = new ArrayList();
        for (Iterator it = sd.getPrivilegeSet().getElements().iterator(); it.hasNext();) {
            PrivilegeUDB p = (PrivilegeUDB) it.next();
            privileges.add(p.getGranteeType() + " " + p.getName() + " on " + p.getObjectName() + ": " + p.getPrivileges());
        }
        Collections.sort(privileges);
        assertEquals("[GROUP CLERKS on HR.DEPT: INSERT, USER SA on HR: ALTERIN, CREATEIN, DROPIN, USER SCOTT on HR.EMP: SELECT, UPDATE]",
                privileges.toString());
    }
}
