package oracle.dbtools.crest.imports.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;

import org.junit.jupiter.api.Test;

/** Job 10: an Oracle DDL script imported into the design's relational model. */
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
}
