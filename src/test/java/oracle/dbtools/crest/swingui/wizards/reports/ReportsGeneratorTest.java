package oracle.dbtools.crest.swingui.wizards.reports;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: the "All tables" report of a loaded model, as the reports dialog's Generate writes it. */
class ReportsGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void tablesReportListsTheModelsTables() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        rd.createTable("INVOICE").createColumn("INVOICE_NO");
        HashMap params = new HashMap();
        params.put("out_format", "HTML");
        params.put("reports_path", dir.toString());
        // A blank report configuration passes no objects: all objects of the report's kind.
        File report = new ReportsGenerator(ApplicationView.getInstance())
            .createReport(ReportConstants.stringToReportCode.get("Tables"), rd, null, params);
        String html = Files.readString(report.toPath());
        assertTrue(html.contains("<td>INVOICE</td>"), html);
    }
}
