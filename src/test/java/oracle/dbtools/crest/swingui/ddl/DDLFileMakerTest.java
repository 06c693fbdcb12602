package oracle.dbtools.crest.swingui.ddl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Job 8: the DDL of a table for each database family, as the DDL editor's Generate makes it. */
class DDLFileMakerTest {

    static RDBMSType[] families() {
        return new RDBMSType[] { StorageDesignOraclev11g.RDBMS_TYPE, StorageDesignDB2v80.RDBMS_TYPE,
            StorageDesignUDBv81.RDBMS_TYPE, StorageDesignSqlServerv2k8.RDBMS_TYPE };
    }

    @ParameterizedTest
    @MethodSource("families")
    void ddlCreatesTheTable(RDBMSType type) throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign rd = design.getRelationalDesign(); // the new design's relational model
        Table table = rd.createTable("INVOICE");
        table.createColumn("INVOICE_NO");
        RDBMSSite site = design.getRDBMSSiteSet().get(type);
        rd.setSelectedRDBMSSite(site);
        StorageDesign sd = design.getStorageDesign(site);
        // Opening the physical model gives the table its proxy (only reading a design file opens it).
        sd.openStorageDesign();
        DDLFileMaker maker = new DDLFileMaker(design);
        maker.setStorageDesign(sd);
        maker.generateDDLContent(new ProgressDialog(ApplicationView.getInstance(), null, 0, 100));
        String ddl = maker.getContent().toUpperCase();
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+\\S*INVOICE\\b.*INVOICE_NO.*"), type + ":\n" + ddl);
    }
}
