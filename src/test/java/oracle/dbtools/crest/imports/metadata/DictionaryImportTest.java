package oracle.dbtools.crest.imports.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.metadata.oracle.DBMExtractionHandlerOracle;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Data dictionary import (Design > Import > Data Dictionary) through DBMImporter on the database
 * stand-in: an Oracle schema and a DB2 schema of two tables with keys, an index, a view and a
 * sequence.
 */
public class DictionaryImportTest {

    static final String SCHEMA = "CREATE SCHEMA HR;"
            + "CREATE TABLE HR.DEPT (DEPTNO DECIMAL(2) CONSTRAINT DEPT_PK PRIMARY KEY, DNAME VARCHAR(14) NOT NULL);"
            + "CREATE TABLE HR.EMP (EMPNO DECIMAL(4) CONSTRAINT EMP_PK PRIMARY KEY, ENAME VARCHAR(10),"
            + " SAL DECIMAL(7,2), DEPTNO DECIMAL(2) CONSTRAINT EMP_DEPT_FK REFERENCES HR.DEPT (DEPTNO));"
            + "CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME);"
            + "CREATE VIEW HR.EMP_V AS SELECT EMPNO, ENAME FROM HR.EMP;"
            + "CREATE SEQUENCE HR.EMP_SEQ START WITH 100 INCREMENT BY 10;";

    static Connection connect(String name, String script) throws Exception {
        String db = "mem:" + name + ";DB_CLOSE_DELAY=-1";
        Connection setup = DriverManager.getConnection("jdbc:h2:" + db + (script.startsWith("oracle") ? ";MODE=Oracle" : ";MODE=DB2"), "sa", "");
        Statement st = setup.createStatement();
        st.execute("RUNSCRIPT FROM 'stubs/sql/" + script + "'");
        st.execute(SCHEMA);
        st.close();
        DatabaseConnections.getInstance();
        return DriverManager.getConnection((script.startsWith("oracle") ? "jdbc:oracle:h2:" : "jdbc:db2:h2:") + db, "sa", "");
    }

    static RelationalDesign importSchema(AbstractDBMExtractionHandler handler, Connection connection) throws Exception {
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
        importer.importObjects(design, new DBConnectionStamp());
        return design.getRelationalDesign();
    }

    static List names(List objects) {
        List names = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            names.add(it.next().toString());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void db2Schema() throws Exception {
        ApplicationView view = StartedProgram.start();
        Connection connection = connect("dictDB2", "db2-syscat.sql");
        oracle.dbtools.crest.imports.metadata.udb.DBMExtractionHandlerUDB.clearInstance();
        dump(importSchema(oracle.dbtools.crest.imports.metadata.udb.DBMExtractionHandlerUDB.getInstance(view), connection));
        connection.close();
    }

    @Test
    public void oracleSchema() throws Exception {
        ApplicationView view = StartedProgram.start();
        Connection connection = connect("dictOracle", "oracle-dictionary.sql");
        DBMExtractionHandlerOracle.clearInstance();
        RelationalDesign rd = importSchema(DBMExtractionHandlerOracle.getInstance(view), connection);
        dump(rd);
    }

    void dump(RelationalDesign rd) {
        List tl = new ArrayList(); rd.getTableSet().addAllElementsTo(tl); for (Object t : tl) { Table emp = (Table) t; System.out.println("TABLE " + emp.getName());
        assertNotNull(emp);
        List cols = new ArrayList();
        for (Iterator it = emp.getElementsCollection().iterator(); it.hasNext();) cols.add(((Column) it.next()).getName());
        System.out.println("EMP columns " + cols);
        List idx = new ArrayList();
        for (Iterator it = emp.getKeySet().iterator(); it.hasNext();) { Index i = (Index) it.next(); idx.add(i.getName() + (i.isPK() ? "/PK" : i.isUnique() ? "/UK" : i.isFK() ? "/FK" : "/IX") + i.getElementsCollection()); }
        System.out.println("EMP indexes " + idx);}
    }
}
