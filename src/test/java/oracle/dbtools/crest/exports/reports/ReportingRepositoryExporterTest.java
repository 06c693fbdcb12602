/*
 * Publishes designs into the reporting repository tables of named in-memory H2 databases and reads
 * them back over JDBC. Each test fills a database from the repository script through a plain H2
 * connection. It then exports through a second connection opened with the jdbc:oracle:h2 prefix on
 * the same database name, once DatabaseConnections has been initialised. Designs are built by
 * importing DDL, and most assertions compare rows, which joins the first column of every result
 * row with commas.
 */
package oracle.dbtools.crest.exports.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.imports.ddl.DDLImporter;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.wizards.reports.DeleteDesignsDialog;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.jupiter.api.Test;

/**
 * A design published into the reporting repository (Design > Export > To Reporting
 * Repository) on the database stand-in is listed by Delete Designs from Reporting Repository, and
 * the repository's rows hold its relational model's tables, columns and foreign key.
 */
class ReportingRepositoryExporterTest {

    @Test
    void publishedDesignIsListedAndHeldInTheRepository() throws Exception {
        // MODE=Oracle makes H2 accept Oracle-style SQL, and DB_CLOSE_DELAY=-1 keeps the database
        // for the life of the JVM.
        Connection setup = DriverManager.getConnection("jdbc:h2:mem:rsexport;DB_CLOSE_DELAY=-1;MODE=Oracle", "sa", "");
        Statement s = setup.createStatement();
        // The script path is resolved against the working directory of the test run.
        s.execute("RUNSCRIPT FROM 'stubs/sql/reporting-repository.sql'");
        DatabaseConnections.getInstance(); // the host registers the driver
        // The test expects this connection to reach the database the script just filled, since
        // both use the name rsexport.
        Connection con = DriverManager.getConnection("jdbc:oracle:h2:mem:rsexport", "sa", "");

        Design design = StartedProgram.newDesign();
        design.setName("HR");
        RelationalDesign rd = design.getRelationalDesign();
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY, dname VARCHAR2(14));\n"
                + "CREATE TABLE emp (empno NUMBER(4) NOT NULL, deptno NUMBER(2));\n"
                + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n");
        for (Iterator it = rd.getTableSet().iterator(); it.hasNext();) { // as Import DDL draws them
            rd.getMainView().createTopViewFor((oracle.dbtools.crest.model.design.DesignObject) it.next());
        }
        // Writes the design's rows through con; the dialog and queries below read them back from
        // the same database.
        ReportingRepositoryExporter.export(design, con);

        // Delete Designs from Reporting Repository lists the design
        Thread shown = new Thread() {
            public void run() {
                DeleteDesignsDialog.showDialog(null, con);
            }
        };
        // showDialog runs on a thread of its own so the test thread can poll for its window; join
        // below waits up to 5 seconds after the dialog is disposed.
        shown.start();
        JDialog dialog = null;
        // Up to 100 polls, 100 ms apart, for a showing DeleteDesignsDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof DeleteDesignsDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        final JDialog list = dialog;
        final String[] name = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable designs = (JTable) find(list.getContentPane(), JTable.class);
                // Row count and first cell in one string, for example 1:HR for a single listed
                // design named HR.
                name[0] = designs.getRowCount() + ":" + designs.getValueAt(0, 0);
                list.dispose();
            }
        });
        shown.join(5000);
        assertEquals("1:HR", name[0]);

        // The repository holds the relational model's tables, columns and foreign key
        assertEquals("dept,emp", rows(con, "SELECT TABLE_NAME FROM DMRS_TABLES ORDER BY 1"));
        assertEquals("emp.deptno,emp.empno", rows(con, "SELECT TABLE_NAME || '.' || COLUMN_NAME FROM DMRS_COLUMNS WHERE TABLE_NAME = 'emp' ORDER BY 1"));
        // One foreign key row, formatted as name:child>referred.
        assertEquals("emp_dept_fk:emp>dept", rows(con, "SELECT FK_NAME || ':' || CHILD_TABLE_NAME || '>' || REFERRED_TABLE_NAME FROM DMRS_FOREIGNKEYS"));
        con.close();
        setup.close();
    }

    /** A repository the export can not finish in (a table missing) keeps none of the design's rows. */
    @Test
    void failedPublishLeavesNothingBehind() throws Exception {
        // A separate database name keeps this broken repository apart from the other tests'
        // repositories.
        Connection setup = DriverManager.getConnection("jdbc:h2:mem:rsbroken;DB_CLOSE_DELAY=-1;MODE=Oracle", "sa", "");
        Statement s = setup.createStatement();
        s.execute("RUNSCRIPT FROM 'stubs/sql/reporting-repository.sql'");
        // With only the foreign key table gone, the export can get as far as the design, tables
        // and columns before failing, so those rows must not remain.
        s.execute("DROP TABLE DMRS_FOREIGNKEYS");
        DatabaseConnections.getInstance();
        Connection con = DriverManager.getConnection("jdbc:oracle:h2:mem:rsbroken", "sa", "");
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY);\n"
                + "CREATE TABLE emp (empno NUMBER(4), deptno NUMBER(2));\n"
                + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n");
        // The SQLException from the missing table is expected to reach the caller.
        assertThrows(SQLException.class, () -> ReportingRepositoryExporter.export(design, con));
        // Sum of the row counts of the three tables written before the foreign keys; 0 means none
        // of them kept a row.
        ResultSet rs = con.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM DMRS_DESIGNS) + (SELECT COUNT(*) FROM DMRS_TABLES)"
                + " + (SELECT COUNT(*) FROM DMRS_COLUMNS) FROM DUAL");
        rs.next();
        assertEquals(0, rs.getInt(1));
        // After the failure, the connection is left in auto-commit mode.
        assertTrue(con.getAutoCommit());
        con.close();
        setup.close();
    }

    /** A mandatory foreign key whose Transferable box is cleared is held as mandatory and not transferable. */
    @Test
    void mandatoryForeignKeyThatIsNotTransferableIsHeldSo() throws Exception {
        Connection setup = DriverManager.getConnection("jdbc:h2:mem:rsfkflags;DB_CLOSE_DELAY=-1;MODE=Oracle", "sa", "");
        setup.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/reporting-repository.sql'");
        DatabaseConnections.getInstance();
        Connection con = DriverManager.getConnection("jdbc:oracle:h2:mem:rsfkflags", "sa", "");
        Design design = StartedProgram.newDesign();
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY);\n"
                + "CREATE TABLE emp (empno NUMBER(4), deptno NUMBER(2));\n"
                + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n");
        ((FKIndexAssociation) design.getRelationalDesign().getFKIndexAssociationSet().iterator().next()).setTransferable(false);
        // The import's only foreign key has just had its Transferable flag cleared. The stored
        // flags are read back as MANDATORY/TRANSFERABLE, expected Y/N.
        ReportingRepositoryExporter.export(design, con);
        assertEquals("Y/N", rows(con, "SELECT MANDATORY || '/' || TRANSFERABLE FROM DMRS_FOREIGNKEYS"));
        con.close();
        setup.close();
    }

    /**
     * Joins the first column of each row with commas, so no rows give an empty string and a SQL
     * NULL is appended as the text null.
     */
    private static String rows(Connection con, String query) throws SQLException {
        StringBuilder b = new StringBuilder();
        ResultSet rs = con.createStatement().executeQuery(query);
        while (rs.next()) {
            b.append(b.length() > 0 ? "," : "").append(rs.getString(1));
        }
        return b.toString();
    }

    /**
     * Depth-first search for the first descendant that is an instance of the type; null if there
     * is none.
     */
    private static java.awt.Component find(java.awt.Container c, Class type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
