/*
 * Each test builds Designer repository rows in an in-memory H2 database running in Oracle mode,
 * then opens a second connection to the same database and runs ODImporter on it the way the import
 * dialog does. The importer lists the workareas, reads the application systems of one workarea,
 * has one system marked selected, and runs importSelected. The test then looks the imported
 * objects up by name in the new design and checks them. Every test uses its own database name, so
 * rows never leak between tests. In the rows, a child row points at its parent through the
 * parent's IVID, and folder members tie each object to application system 10 through PARENT_IVID
 * 11.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Designer repository import (Design > Import > Designer Repository) through ODImporter on the
 * database stand-in, from rows put into the repository tables: a workarea whose application system
 * holds an object type, a collection type, a cluster, a sequence, a view and a diagram of the type.
 */
public class DesignerImportTest {

    /**
     * Workarea 1 has system 10 and six objects (IRIDs 20 to 70) in its context, and each of them
     * is a folder member of system 10. Workarea 2 has no context rows. Columns 22 and 23 hang off
     * IVID 21, the object type; the cluster column hangs off 41 and the view column off 61. The
     * text line for view 60 holds the where clause the test reads back, and the one for sequence
     * 50 holds its notes. Diagram 70 uses element 20, the object type.
     */
    static final String ROWS = "INSERT INTO I$SDD_WORKAREAS VALUES (1, 'GLOBAL SHARED WORKAREA'), (2, 'EMPTY');"
            + "INSERT INTO CI_APPLICATION_SYSTEMS (ID, IRID, IVID, NAME) VALUES (10, 10, 11, 'HR_APP');"
            + "INSERT INTO I$SDD_WA_CONTEXT (WORKAREA_IRID, OBJECT_IRID, OBJECT_IVID) VALUES (1, 10, 11), (1, 20, 21), (1, 30, 31),"
            + " (1, 40, 41), (1, 50, 51), (1, 60, 61), (1, 70, 71);"
            + "INSERT INTO SDD_FOLDER_MEMBERS (FOLDER_REFERENCE, MEMBER_OBJECT, PARENT_IVID) VALUES (10, 20, 11), (10, 30, 11),"
            + " (10, 40, 11), (10, 50, 11), (10, 60, 11), (10, 70, 11);"
            + "INSERT INTO CI_ORACLE_OBJECT_TYPES (ID, IRID, IVID, NAME) VALUES (20, 20, 21, 'ADDRESS_T');"
            + "INSERT INTO CI_COLUMNS (ID, PARENT_IVID, NAME, SEQUENCE_NUMBER, DATATYPE, MAXIMUM_LENGTH) VALUES"
            + " (22, 21, 'STREET', 1, 'VARCHAR2', 40), (23, 21, 'CITY', 2, 'VARCHAR2', 30);"
            + "INSERT INTO CI_ORACLE_COLLECTION_TYPES (ID, IRID, IVID, NAME, COLLECTION_OF, COLLECTION_TYPE, SCALAR_DATATYPE,"
            + " SCALAR_MAXIMUM_LENGTH, VARRAY_LIMIT) VALUES (30, 30, 31, 'PHONES_T', 'SCALAR', 'VARRAY', 'VARCHAR2', 20, 5);"
            + "INSERT INTO CI_CLUSTERS (ID, IRID, IVID, NAME, CLUSTER_SIZE, CLUSTER_TYPE) VALUES (40, 40, 41, 'DEPT_CLU', 512, 'INDEX');"
            + "INSERT INTO CI_CLUSTER_COLUMNS (ID, PARENT_IVID, NAME, SEQUENCE_NUMBER, DATATYPE, LENGTH) VALUES (42, 41, 'DEPTNO', 1, 'NUMBER', 2);"
            + "INSERT INTO CI_SEQUENCES (ID, IRID, IVID, NAME, REMARK) VALUES (50, 50, 51, 'EMP_SEQ', 'employee numbers');"
            + "INSERT INTO CI_VIEW_DEFINITIONS (ID, IRID, IVID, NAME, REMARK) VALUES (60, 60, 61, 'EMP_V', 'employees');"
            + "INSERT INTO CI_COLUMNS (ID, PARENT_IVID, TABLE_REFERENCE, NAME, SEQUENCE_NUMBER, DATATYPE) VALUES"
            + " (62, 61, 60, 'ENAME', 1, 'VARCHAR2');"
            + "INSERT INTO RM_TEXT_LINES (TXT_REF, PAC_REF, PARENT_IVID, TXT_TYPE, TXT_SEQ, TXT_TEXT) VALUES"
            + " (60, 60, 61, 'CDWHCL', 1, 'ENAME IS NOT NULL'), (50, 50, 51, 'CDINOT', 1, 'from 100');"
            + "INSERT INTO CI_DIAGRAMS (ID, IRID, IVID, NAME, DIAGRAM_TYPE) VALUES (70, 70, 71, 'TYPES', 'DSD');"
            + "INSERT INTO CI_DIAGRAM_ELEMENT_USAGES (ID, PARENT_IVID, DIAGRAM_REFERENCE, CIELEMENT_REFERENCE, ELEMENT_TYPE_FOR)"
            + " VALUES (72, 71, 70, 20, 'OOT');"
            + "INSERT INTO I$SDD_OBJECT_VERSIONS (IRID, IVID, BRANCH_ID, SEQUENCE_IN_BRANCH, STATE) VALUES (70, 71, 1, 1, 'N');";

    /**
     * A Designer repository in the H2 database of the name, made by the stand-in's script and
     * filled with the rows, reached as the import reaches it.
     */
    private static Connection repository(String db, String rows) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close, so
        // the second URL below still finds the tables and rows. MODE=Oracle lets H2 accept
        // Oracle-style SQL.
        Connection setup = DriverManager.getConnection("jdbc:h2:" + db + ";DB_CLOSE_DELAY=-1;MODE=Oracle", "sa", "");
        Statement st = setup.createStatement();
        // The script creates the repository tables. It has to run before the inserts, because the
        // rows need those tables to exist.
        st.execute("RUNSCRIPT FROM 'stubs/sql/designer-repository.sql'");
        // A single execute call is given every INSERT in the rows string, with the statements
        // separated by semicolons.
        st.execute(rows);
        st.close();
        DatabaseConnections.getInstance(); // the host registers the driver
        // The same database name is reached again, this time under the jdbc:oracle:h2 prefix, and
        // this connection is what the importer reads from.
        return DriverManager.getConnection("jdbc:oracle:h2:" + db, "sa", "");
    }

    @Test
    public void importsAppSystem() throws Exception {
        // The application is started before ODImporter is built, because the importer takes its
        // ApplicationView. newDesign gives the design that the import fills.
        ApplicationView view = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        // EMP_V is later looked up in the relational design, so one must exist before the import
        // runs.
        if (design.getRelationalDesign() == null) {
            design.addRelationalDesign("Imported");
        }
        Connection connection = repository("mem:designer", ROWS);

        ODImporter importer = new ODImporter(view);
        // The workarea names come back in name order, not id order. Id 2 ('EMPTY') is listed
        // before id 1, so get(0) is the empty workarea and get(1) is the shared one.
        List workareas = ODImporter.getWorkareas(connection);
        assertEquals("[EMPTY, GLOBAL SHARED WORKAREA]", workareas.toString());
        // The empty workarea has no I$SDD_WA_CONTEXT rows, so reading its application systems
        // gives an empty list.
        assertEquals(0, importer.readAppSystems(connection, (ODObject) workareas.get(0)).size());
        // as Design > Import > Designer Repository... on the workarea and its application system
        List apps = importer.readAppSystems(connection, (ODObject) workareas.get(1));
        ((ODObject) apps.get(0)).setSelected(true);
        // The import is done only for systems marked selected. In this case that means HR_APP and
        // the six objects under it.
        assertEquals(5, importer.importSelected(connection).getImportedStatements());
        connection.close();

        // The Oracle object type becomes a structured type, and its two CI_COLUMNS rows (STREET
        // and CITY) become its elements.
        StructuredType address = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName("ADDRESS_T");
        assertNotNull(address);
        assertEquals(2, address.getElements().length);
        assertNotNull(design.getDataTypesDesign().getCollectionTypeSet().getByName("PHONES_T"));
        // The cluster and the sequence go into the storage design of the selected RDBMS site, not
        // into the relational design.
        StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite());
        assertNotNull(sd.getClusterSet().getByName("DEPT_CLU"));
        SequenceOracle seq = (SequenceOracle) sd.getSequenceSet().getByName("EMP_SEQ");
        // The sequence's text line becomes its notes. The value is trimmed before it is compared.
        assertEquals("from 100", seq.getNotes().trim());
        TableView empV = (TableView) design.getRelationalDesign().getTableViewSet().getByName("EMP_V");
        assertNotNull(empV);
        // The view's text line comes back as its where clause.
        assertEquals("ENAME IS NOT NULL", empV.getWhere().trim());
        // The diagram's subview is found by its repository ID, 70, given as the string "70".
        DesignPartView types = design.getDataTypesDesign().getSubViewByID("70");
        assertEquals("TYPES", types.getName());
        // The element usage on diagram 70 refers to object 20, so ADDRESS_T has a view on that
        // diagram.
        assertNotNull(types.getViewFor(address));
    }

    @Test
    public void importsEntitiesWithAttributesTheirRelationAndTheirDiagram() throws Exception {
        ApplicationView view = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        // There are two entities with three attributes, a pair of relationship ends that point at
        // each other, two primary unique identifiers, and an ERD that uses both entities. EMP_PK
        // holds attribute 92 and also relationship end 101 (entry type 'R').
        Connection connection = repository("mem:designer-entities", "INSERT INTO I$SDD_WORKAREAS VALUES (1, 'WA');"
                + "INSERT INTO CI_APPLICATION_SYSTEMS (ID, IRID, IVID, NAME) VALUES (10, 10, 11, 'HR_APP');"
                + "INSERT INTO I$SDD_WA_CONTEXT (WORKAREA_IRID, OBJECT_IRID, OBJECT_IVID) VALUES (1, 10, 11), (1, 80, 81),"
                + " (1, 90, 91), (1, 110, 111);"
                + "INSERT INTO SDD_FOLDER_MEMBERS (FOLDER_REFERENCE, MEMBER_OBJECT, PARENT_IVID) VALUES (10, 80, 11), (10, 90, 11),"
                + " (10, 110, 11);"
                + "INSERT INTO CI_ENTITIES (ID, IRID, IVID, NAME) VALUES (80, 80, 81, 'DEPARTMENT'), (90, 90, 91, 'EMPLOYEE');"
                + "INSERT INTO CI_ATTRIBUTES (ID, PARENT_IVID, NAME, SEQUENCE_NUMBER, FORMAT, MAXIMUM_LENGTH, DECIMAL_PLACES,"
                + " OPTIONAL_FLAG) VALUES (82, 81, 'DNAME', 2, 'VARCHAR2', 14, NULL, 'Y'), (83, 81, 'DEPTNO', 1, 'NUMBER', 4, 0, 'N'),"
                + " (92, 91, 'ENAME', 1, 'VARCHAR2', 30, NULL, 'N');"
                // one department has many employees (its end's maximum is unbounded); an employee is in exactly one
                + "INSERT INTO CI_RELATIONSHIP_ENDS (ID, PARENT_IVID, NAME, FROM_ENTITY_REFERENCE, TO_ENTITY_REFERENCE,"
                + " OTHER_RELATIONSHIP_END_REF, MINIMUM_CARDINALITY, MAXIMUM_CARDINALITY) VALUES"
                + " (100, 81, 'employing', 80, 90, 101, 0, NULL), (101, 91, 'working in', 90, 80, 100, 1, 1);"
                // an employee is identified by its name within its department
                + "INSERT INTO CI_UNIQUE_IDENTIFIERS (ID, PARENT_IVID, ENTITY_REFERENCE, NAME, PRIMARY_UID_FLAG) VALUES"
                + " (84, 81, 80, 'DEPT_PK', 'Y'), (95, 91, 90, 'EMP_PK', 'Y');"
                + "INSERT INTO CI_UNIQUE_IDENTIFIER_ENTRIES (ID, PARENT_IVID, UNIQUE_IDENTIFIER_REFERENCE, ATTRIBUTE_OR_RELATION,"
                + " ATTRIBUTE_REFERENCE, RELATIONSHIP_END_REFERENCE) VALUES (85, 81, 84, 'A', 83, NULL), (96, 91, 95, 'A', 92, NULL),"
                + " (97, 91, 95, 'R', NULL, 101);"
                + "INSERT INTO CI_DIAGRAMS (ID, IRID, IVID, NAME, DIAGRAM_TYPE) VALUES (110, 110, 111, 'HR_ERD', 'ERD');"
                + "INSERT INTO CI_DIAGRAM_ELEMENT_USAGES (ID, PARENT_IVID, DIAGRAM_REFERENCE, CIELEMENT_REFERENCE, ELEMENT_TYPE_FOR)"
                + " VALUES (112, 111, 110, 80, 'ENT'), (113, 111, 110, 90, 'ENT');");
        ODImporter importer = new ODImporter(view);
        // The only workarea is WA, so get(0) is that one.
        List apps = importer.readAppSystems(connection, (ODObject) ODImporter.getWorkareas(connection).get(0));
        ((ODObject) apps.get(0)).setSelected(true);
        assertEquals(2, importer.importSelected(connection).getImportedStatements());
        connection.close();

        LogicalDesign logical = design.getLogicalDesign();
        Entity dept = (Entity) logical.getEntitySet().getByName("DEPARTMENT");
        Entity emp = (Entity) logical.getEntitySet().getByName("EMPLOYEE");
        assertNotNull(emp);
        // Attributes are ordered by SEQUENCE_NUMBER, not by insert order. DNAME is inserted first,
        // but DEPTNO (sequence 1) comes first and DNAME (sequence 2) second.
        Attribute[] attributes = (Attribute[]) dept.getElements();
        assertEquals("DEPTNO", attributes[0].getName());
        // For NUMBER, MAXIMUM_LENGTH 4 becomes the precision "4", and OPTIONAL_FLAG 'N' makes the
        // attribute mandatory.
        assertEquals("4", attributes[0].getDataTypePrecision());
        assertTrue(attributes[0].isMandatory());
        // For VARCHAR2, MAXIMUM_LENGTH 14 becomes the size "14", and OPTIONAL_FLAG 'Y' leaves the
        // attribute optional.
        assertEquals("14", attributes[1].getDataTypeSize());
        assertFalse(attributes[1].isMandatory());
        // Ends 100 and 101 name each other as OTHER_RELATIONSHIP_END_REF, and together they make
        // up one relation, not two.
        assertEquals(1, logical.getRelationSet().size());
        Relation relation = (Relation) logical.getRelationSet().iterator().next();
        // End 100 runs from 80 to 90, so DEPARTMENT is the source and EMPLOYEE the target. Its
        // NULL maximum cardinality comes back as the target cardinality "*".
        assertSame(dept, relation.getSourceEntity());
        assertSame(emp, relation.getTargetEntity());
        assertEquals("*", relation.getTargetCardinality().toString());
        // The relation is identifying because EMP_PK includes relationship end 101 through entry
        // 97.
        assertTrue(relation.isIdentifying());
        // Entry 85 places DEPTNO, attribute 83, in DEPT_PK.
        assertSame(attributes[0], dept.getPK().getElements()[0]);
        // the employee's key: its name and the department's key the identifying relation brings
        assertEquals(2, emp.getPK().getElements().length);
        // The second key element of EMPLOYEE is the attribute the relation generated in it. The
        // first is ENAME, from entry 96.
        assertSame(emp.getAllElementsGeneratedBy(relation)[0], emp.getPK().getElements()[1]);
        // The ERD's subview is found by its repository ID, "110".
        DesignPartView erd = logical.getSubViewByID("110");
        assertEquals("HR_ERD", erd.getName());
        assertNotNull(erd.getViewFor(dept));
        assertNotNull(erd.getViewFor(emp));
        // The relation counts as drawn because both of its entities are on the ERD.
        assertNotNull(relation.getViewFor(erd), "the relation is drawn between them");
    }

    /**
     * A view and a sequence take their comment from the repository's remark, and a view built on
     * another imported view gets its column from that view's column (and the import goes on).
     */
    @Test
    public void importsRemarksAndAViewOnAnotherView() throws Exception {
        ApplicationView view = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        if (design.getRelationalDesign() == null) {
            design.addRelationalDesign("Imported");
        }
        // Column 67 of EMP_V2 has BASE_COLUMN_REFERENCE 62, which is the ENAME column of EMP_V.
        // EMP_V's own column has no base column.
        Connection connection = repository("mem:designer-views", "INSERT INTO I$SDD_WORKAREAS VALUES (1, 'WA');"
                + "INSERT INTO CI_APPLICATION_SYSTEMS (ID, IRID, IVID, NAME) VALUES (10, 10, 11, 'HR_APP');"
                + "INSERT INTO I$SDD_WA_CONTEXT (WORKAREA_IRID, OBJECT_IRID, OBJECT_IVID) VALUES (1, 10, 11), (1, 60, 61), (1, 65, 66),"
                + " (1, 50, 51);"
                + "INSERT INTO SDD_FOLDER_MEMBERS (FOLDER_REFERENCE, MEMBER_OBJECT, PARENT_IVID) VALUES (10, 60, 11), (10, 65, 11),"
                + " (10, 50, 11);"
                + "INSERT INTO CI_SEQUENCES (ID, IRID, IVID, NAME, REMARK) VALUES (50, 50, 51, 'EMP_SEQ', 'employee numbers');"
                + "INSERT INTO CI_VIEW_DEFINITIONS (ID, IRID, IVID, NAME, REMARK) VALUES (60, 60, 61, 'EMP_V', 'employees'),"
                + " (65, 65, 66, 'EMP_V2', 'employees again');"
                + "INSERT INTO CI_COLUMNS (ID, PARENT_IVID, TABLE_REFERENCE, NAME, SEQUENCE_NUMBER, DATATYPE, BASE_COLUMN_REFERENCE) VALUES"
                + " (62, 61, 60, 'ENAME', 1, 'VARCHAR2', NULL), (67, 66, 65, 'ENAME', 1, 'VARCHAR2', 62);");
        ODImporter importer = new ODImporter(view);
        List apps = importer.readAppSystems(connection, (ODObject) ODImporter.getWorkareas(connection).get(0));
        ((ODObject) apps.get(0)).setSelected(true);
        // The statement count is not checked in this test. Only the objects built in the design
        // are checked.
        importer.importSelected(connection);
        connection.close();

        TableView empV = (TableView) design.getRelationalDesign().getTableViewSet().getByName("EMP_V");
        TableView empV2 = (TableView) design.getRelationalDesign().getTableViewSet().getByName("EMP_V2");
        // The REMARK of a view becomes its comment in the RDBMS.
        assertEquals("employees", empV.getCommentInRDBMS());
        StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite());
        // The sequence's REMARK also ends up as its comment in the RDBMS.
        assertEquals("employee numbers", ((SequenceOracle) sd.getSequenceSet().getByName("EMP_SEQ")).getCommentInRDBMS());
        ColumnView ename = empV2.getColumns()[0];
        // The base column reference resolves to the column object of EMP_V itself, and the
        // column's view is EMP_V.
        assertSame(empV.getColumns()[0], ename.getReferencedColumnView());
        assertSame(empV, ename.getView());
    }

    /** A method argument on a domain that is not among the imported objects takes its own datatype. */
    @Test
    public void importsAMethodArgumentWhoseDomainIsNotImported() throws Exception {
        ApplicationView view = StartedProgram.start();
        Design design = StartedProgram.newDesign();
        // Module network 26 hangs off IVID 21, so module MOVE belongs to ADDRESS_T. Argument ZIP
        // refers to domain 999, which has no row in any table here.
        Connection connection = repository("mem:designer-methods", "INSERT INTO I$SDD_WORKAREAS VALUES (1, 'WA');"
                + "INSERT INTO CI_APPLICATION_SYSTEMS (ID, IRID, IVID, NAME) VALUES (10, 10, 11, 'HR_APP');"
                + "INSERT INTO I$SDD_WA_CONTEXT (WORKAREA_IRID, OBJECT_IRID, OBJECT_IVID) VALUES (1, 10, 11), (1, 20, 21);"
                + "INSERT INTO SDD_FOLDER_MEMBERS (FOLDER_REFERENCE, MEMBER_OBJECT, PARENT_IVID) VALUES (10, 20, 11);"
                + "INSERT INTO CI_ORACLE_OBJECT_TYPES (ID, IRID, IVID, NAME) VALUES (20, 20, 21, 'ADDRESS_T');"
                + "INSERT INTO CI_MODULES (ID, IRID, IVID, NAME) VALUES (24, 24, 25, 'MOVE');"
                + "INSERT INTO CI_MODULE_NETWORKS (ID, PARENT_IVID, CHILD_MODULE_REFERENCE) VALUES (26, 21, 24);"
                + "INSERT INTO CI_MODULE_ARGUMENTS (ID, PARENT_IVID, PLSQL_MODULE_REFERENCE, NAME, POSITION, DATATYPE,"
                + " DOMAIN_REFERENCE, LENGTH) VALUES (27, 25, 24, 'ZIP', 1, 'NUMBER', 999, 6);");
        ODImporter importer = new ODImporter(view);
        List apps = importer.readAppSystems(connection, (ODObject) ODImporter.getWorkareas(connection).get(0));
        ((ODObject) apps.get(0)).setSelected(true);
        importer.importSelected(connection);
        connection.close();

        StructuredType address = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName("ADDRESS_T");
        // The module becomes the first method of the structured type, and its argument becomes the
        // first parameter.
        MethodParam zip = (MethodParam) address.getMethods()[0].getParameters().get(0);
        assertEquals("ZIP", zip.getName());
        // Because no domain is found, the type comes from the argument's own NUMBER datatype, and
        // LENGTH 6 becomes the precision "6".
        assertNotNull(zip.getType());
        assertEquals("6", zip.getPrecision());
    }
}
