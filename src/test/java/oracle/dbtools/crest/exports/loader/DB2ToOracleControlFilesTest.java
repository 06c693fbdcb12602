/*
 * Builds a relational design with an ORDERS table of two columns and a NOTES table of one, then
 * runs the DB2 to Oracle control file generator into a temporary directory. The test reads back
 * one control file per table, named after it, and checks the loader statement layout and the
 * column list.
 */
package oracle.dbtools.crest.exports.loader;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.DB2_To_Oracle_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One loader control file per table, as the DB2 to Oracle control files dialog runs it. */
class DB2ToOracleControlFilesTest {

    /**
     * JUnit creates a fresh directory for the test and deletes it afterwards, so the generated
     * files never outlive the run.
     */
    @TempDir
    Path dir;

    @Test
    void eachTableGetsAControlFileLoadingItsColumns() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table orders = rd.createTable("ORDERS");
        orders.createColumn("ID");
        orders.createColumn("PLACED");
        rd.createTable("NOTES").createColumn("TEXT");
        Path ctl = dir.resolve("ctl");
        // Control files are written under dir/ctl as <table>.ctl, and the data directory is
        // dir/data.
        new DB2_To_Oracle_CTLFileGenerator(rd, ctl.toString(), dir.resolve("data").toString(), "", ',').exportFiles();
        String orderCtl = Files.readString(ctl.resolve("ORDERS.ctl"));
        // (?s) lets .* cross line breaks. The pattern requires LOAD DATA, an INFILE ending in
        // ORDERS.del, and APPEND INTO TABLE with an optional prefix before ORDERS. It then
        // requires a parenthesised list in which ID ends with a comma and PLACED, the last column,
        // has none.
        assertTrue(orderCtl.matches("(?s)LOAD DATA\nINFILE '.*ORDERS\\.del'\nAPPEND INTO TABLE \\S*ORDERS\n.*\\(\n  ID.*,\n  PLACED.*\n\\)\n"), orderCtl);
        assertTrue(Files.readString(ctl.resolve("NOTES.ctl")).contains("  TEXT"));
    }
}
