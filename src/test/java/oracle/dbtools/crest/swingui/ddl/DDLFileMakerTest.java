/*
 * Checks the DDL that the DDL editor's file maker produces for imported designs, across several
 * database families and versions. Each test imports an Oracle-syntax script into a new design and
 * may edit model or storage objects or global settings. It then calls generate(), which selects
 * the site on the relational design and on a new DDLFileMakerEditor, generates, and returns the
 * upper-cased content for regex assertions. Settings from ApplicationView.getInstance() and the
 * static DDL type are shared by every test, so each test that changes one restores it in a finally
 * block.
 */
package oracle.dbtools.crest.swingui.ddl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.imports.ddl.DDLImporter;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionOraclev8i;
import oracle.dbtools.crest.swingui.ddl.models.DDLTreeNavigationDesign;
import oracle.dbtools.crest.util.options.Settings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The DDL of an imported script for each database family, as the DDL editor's Generate makes it. */
class DDLFileMakerTest {

    /**
     * Two tables with a column primary key and a named one, a foreign key, an index and a view;
     * the assertions look for these names.
     */
    private static final String SCRIPT = "CREATE TABLE dept (deptno NUMBER(2) PRIMARY KEY, dname VARCHAR2(14));\n"
            + "CREATE TABLE emp (empno NUMBER(4) NOT NULL, deptno NUMBER(2), CONSTRAINT emp_pk PRIMARY KEY (empno));\n"
            + "ALTER TABLE emp ADD CONSTRAINT emp_dept_fk FOREIGN KEY (deptno) REFERENCES dept (deptno);\n"
            + "CREATE INDEX emp_dno_ix ON emp (deptno);\n"
            + "CREATE VIEW emp_v AS SELECT e.empno, d.dname FROM emp e, dept d WHERE e.deptno = d.deptno;\n";

    /**
     * Each type runs ddlCreatesTablesKeysIndexAndView once.
     */
    static RDBMSType[] families() {
        return new RDBMSType[] { StorageDesignOraclev11g.RDBMS_TYPE, StorageDesignDB2v80.RDBMS_TYPE,
            StorageDesignUDBv81.RDBMS_TYPE, StorageDesignSqlServerv2k8.RDBMS_TYPE };
    }

    /**
     * The import always uses the 11g type; generate() looks up the site for the wanted family
     * afterwards.
     */
    private static Design importedDesign() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(SCRIPT);
        return design;
    }

    /** What Generate and OK of the DDL editor do for the site: the editor's file maker generates. */
    private static String generate(Design design, RDBMSType type) throws Exception {
        // The site of the wanted type is looked up in the design's site set.
        RDBMSSite site = design.getRDBMSSiteSet().get(type);
        DDLFileMakerEditor editor = new DDLFileMakerEditor(ApplicationView.getInstance());
        // The site is selected both on the relational design and on the editor before generating.
        design.getRelationalDesign().setSelectedRDBMSSite(site);
        editor.setStorageDesignSelection(site);
        editor.getDDLFileMaker().generateDDLContent(new ProgressDialog(ApplicationView.getInstance(), null, 0, 100));
        // The editor's dialog is disposed, while the content is still read from the file maker.
        editor.getDialog().dispose();
        // Upper-cased for regexes written in upper case.
        return editor.getDDLFileMaker().getContent().toUpperCase();
    }

    /** The same with the DDL type "advanced step-wise" chosen, set back after. */
    private static String generateStepWise(Design design, RDBMSType type) throws Exception {
        // Type 1 is global static state; the finally block sets 0 even when generation throws.
        DDLGenerationOptions.setDDLType(1);
        try {
            return generate(design, type);
        } finally {
            DDLGenerationOptions.setDDLType(0);
        }
    }

    @ParameterizedTest
    @MethodSource("families")
    void ddlCreatesTablesKeysIndexAndView(RDBMSType type) throws Exception {
        String ddl = generate(importedDesign(), type);
        // \S* lets the name carry a schema prefix or quote; the type is put in each message to
        // show which family failed.
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+\\S*EMP\\b.*EMPNO.*"), type + ":\n" + ddl);
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+\\S*DEPT\\b.*"), type + ":\n" + ddl);
        assertTrue(ddl.matches("(?s).*EMP_DEPT_FK\\s+FOREIGN KEY.*REFERENCES\\s+\\S*DEPT.*"), type + ":\n" + ddl);
        // The optional NONCLUSTERED and OR REPLACE parts admit the forms that differ between
        // families.
        assertTrue(ddl.matches("(?s).*CREATE\\s+(NONCLUSTERED\\s+)?INDEX\\s+\\S*EMP_DNO_IX.*"), type + ":\n" + ddl);
        assertTrue(ddl.matches("(?s).*CREATE\\s+(OR REPLACE\\s+)?VIEW\\s+\\S*EMP_V.*"), type + ":\n" + ddl);
        // The generated text must report zero errors.
        assertTrue(ddl.matches("(?s).*-- ERRORS\\s+0\\b.*"), type + ":\n" + ddl);
    }

    @Test
    void objectsLeftOutOfTheSelectionAreNotWritten() throws Exception {
        Design design = importedDesign();
        RDBMSSite site = design.getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE);
        // As unticking them in the options dialog's tree and OK do.
        ModelIdObjectSelection root = (ModelIdObjectSelection) new DDLTreeNavigationDesign(design.getStorageDesign(site)).getRoot();
        for (Object group : root.getChildren()) {
            for (Object node : ((ModelIdObjectSelection) group).getChildren()) {
                String name = String.valueOf(node);
                if (name.equalsIgnoreCase("dept") || name.equalsIgnoreCase("emp_v") || name.equalsIgnoreCase("emp_dept_fk")) {
                    ((ModelIdObjectSelection) node).setSelected(false);
                }
            }
        }
        // Pushes the unticked nodes onto the model objects; without it, generate would still write
        // them.
        root.applySelectionToObjects();
        String ddl = generate(design, StorageDesignOraclev11g.RDBMS_TYPE);
        // The three unticked objects must be missing, and no NO DDL BUILDER text may appear.
        assertFalse(ddl.matches("(?s).*CREATE TABLE\\s+DEPT\\b.*") || ddl.contains("EMP_V") || ddl.contains("EMP_DEPT_FK")
                || ddl.contains("NO DDL BUILDER"), ddl);
        // EMP is still written, so the generation itself ran.
        assertTrue(ddl.matches("(?s).*CREATE TABLE\\s+\\S*EMP\\b.*"), ddl);
    }

    @Test
    void aPackageUntickedOnItsTabStaysOutAndItsBodyHasATabOfItsOwn() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // Package spec and body, each ended by a line holding only a slash.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(SCRIPT
                + "CREATE PACKAGE emp_api AS PROCEDURE hire; END emp_api;\n/\n"
                + "CREATE PACKAGE BODY emp_api AS PROCEDURE hire IS BEGIN NULL; END; END emp_api;\n/\n");
        StorageDesignOracle storage = (StorageDesignOracle) design.getStorageDesign(design.getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE));
        PackageOracle pack = (PackageOracle) storage.getPackageSet().getByName("EMP_API");
        DDLSelectionOraclev8i root = (DDLSelectionOraclev8i) new DDLTreeNavigationDesign(storage).getRoot();
        // The first entry of the package bodies list holds the package's own body object, checked
        // by identity.
        assertSame(pack.getBody(), ((ModelIdObjectSelection) root.getPackageBodiesList().get(0)).getObject());
        // As unticking the package on the Packages tab and OK do.
        ((ModelIdObjectSelection) root.getPackagesList().get(0)).setSelected(false);
        root.applySelectionToObjects();
        // Unticking on the Packages tab clears the package's generate mark.
        assertFalse(pack.isMarkedGenerate());
    }

    static RDBMSType[] stepWiseSites() {
        return new RDBMSType[] { StorageDesignOraclev9i.RDBMS_TYPE, StorageDesignOraclev11g.RDBMS_TYPE };
    }

    @ParameterizedTest
    @MethodSource("stepWiseSites")
    void stepWiseScriptHandsConstraintIndexesOverWithoutTheFinisher(RDBMSType type) throws Exception {
        // The step-wise script must hold a CREATE UNIQUE INDEX named EMP_PKX.
        String ddl = generateStepWise(importedDesign(), type);
        assertTrue(ddl.matches("(?s).*CREATE UNIQUE INDEX\\s+\\S*EMP_PKX\\s.*"), ddl);
        // Each statement literal ends with its text, never with the ; that would end the statement.
        assertFalse(ddl.matches("(?s).*;\\s*'\\s*;.*"), ddl);
    }

    @ParameterizedTest
    @MethodSource("stepWiseSites")
    void materializedViewRefreshKeepsItsStartWithClause(RDBMSType type) throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, type).importScript(SCRIPT
                + "CREATE MATERIALIZED VIEW emp_mv REFRESH FORCE START WITH SYSDATE NEXT SYSDATE + 1 AS SELECT empno FROM emp;\n");
        // Generated without the step-wise type; the imported START WITH clause must come back as
        // written.
        String ddl = generate(design, type);
        assertTrue(ddl.matches("(?s).*REFRESH\\s+FORCE\\s+START WITH\\s+SYSDATE\\b.*"), ddl);
        // The text START DATE must not appear at all.
        assertFalse(ddl.contains("START DATE"), ddl);
    }

    @Test
    void autoIncrementSequenceAndTriggerOfATableNamedWithADollar() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE ord$ (id NUMBER(4) NOT NULL, CONSTRAINT ord_pk PRIMARY KEY (id));\n");
        // The table is looked up by its upper-case name ORD$.
        Table table = (Table) design.getRelationalDesign().getTableSet().getByName("ORD$", false);
        ((Column) table.getElementsCollection().iterator().next()).setAutoIncrementColumn(true);
        String ddl = generate(design, StorageDesignOraclev11g.RDBMS_TYPE);
        // \$ matches a literal dollar: the names expected are ORD$_ID_SEQ and ORD$_ID_TRG.
        assertTrue(ddl.matches("(?s).*CREATE SEQUENCE\\s+\\S*ORD\\$_ID_SEQ\\b.*"), ddl);
        assertTrue(ddl.matches("(?s).*CREATE OR REPLACE TRIGGER\\s+\\S*ORD\\$_ID_TRG\\b.*"), ddl);
    }

    @ParameterizedTest
    @MethodSource("stepWiseSites")
    void tablespaceDataFileGetsItsDefaultAutoextendOnce(RDBMSType type) throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        new DDLImporter(design, type).importScript(SCRIPT);
        StorageDesignOracle storage = (StorageDesignOracle) design.getStorageDesign(design.getRDBMSSiteSet().get(type));
        // A tablespace with one data file of size 100, whose name already carries its quotes.
        TableSpaceOraclev9i tablespace = (TableSpaceOraclev9i) storage.getTableSpaceSet().createTableSpace("USERS2");
        DataFileOracle dataFile = (DataFileOracle) storage.getDataFileSet().createElement(null);
        dataFile.setFileName("'users2.dbf'");
        dataFile.setSize(100);
        tablespace.getDataFiles().add(dataFile);
        Settings settings = ApplicationView.getInstance().getSettings();
        // The current value is saved so the finally block can put it back.
        boolean defaults = settings.isIncludeDefaultSettingsInDDL();
        settings.setIncludeDefaultSettingsInDDL(true);
        String ddl;
        String stepWise;
        try {
            ddl = generate(design, type);
            // The step-wise run also happens with default settings included.
            stepWise = generateStepWise(design, type);
        } finally {
            settings.setIncludeDefaultSettingsInDDL(defaults);
        }
        // No statement literal in the step-wise text ends with a semicolon before its closing
        // quote.
        assertFalse(stepWise.matches("(?s).*;\\s*'\\s*;.*"), stepWise);
        // AUTOEXTEND OFF must appear with a space, and USERS2 must be created only once.
        assertTrue(ddl.matches("(?s).*CREATE TABLESPACE\\s+\\S*USERS2\\b.*AUTOEXTEND\\s+OFF\\b.*"), ddl);
        assertFalse(ddl.contains("AUTOEXTENDOFF"), ddl);
        assertFalse(ddl.matches("(?s).*CREATE TABLESPACE\\s+\\S*USERS2\\b.*CREATE TABLESPACE\\s+\\S*USERS2\\b.*"), ddl);
    }

    /**
     * Each type runs commentsWithAQuoteStayOneLiteral once.
     */
    static RDBMSType[] commentSites() {
        return new RDBMSType[] { StorageDesignDB2v80.RDBMS_TYPE, StorageDesignUDBv71.RDBMS_TYPE,
            StorageDesignUDBv81.RDBMS_TYPE, StorageDesignSqlServerv2k.RDBMS_TYPE };
    }

    @ParameterizedTest
    @MethodSource("commentSites")
    void commentsWithAQuoteStayOneLiteral(RDBMSType type) throws Exception {
        Design design = importedDesign();
        for (java.util.Iterator<?> it = design.getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
            Table table = (Table) it.next();
            if (table.getName().equalsIgnoreCase("emp")) {
                // The apostrophe must be written doubled so that each comment stays one string
                // literal.
                table.setCommentInRDBMS("Staff's table");
                for (Object column : table.getElements()) {
                    ((Column) column).setCommentInRDBMS("Staff's number");
                }
            }
        }
        Settings settings = ApplicationView.getInstance().getSettings();
        boolean comments = settings.isGenerateCommentsInRDBMS();
        settings.setGenerateCommentsInRDBMS(true);
        String ddl;
        try {
            ddl = generate(design, type);
        } finally {
            settings.setGenerateCommentsInRDBMS(comments);
        }
        // The doubled quote appears in upper case as STAFF''S.
        assertTrue(ddl.contains("STAFF''S TABLE") && ddl.contains("STAFF''S NUMBER"), type + ":\n" + ddl);
        // No lone quote may come before 'S, so the quote was doubled everywhere these comments
        // appear.
        assertFalse(ddl.matches("(?s).*[^']'S (TABLE|NUMBER).*"), type + ":\n" + ddl);
    }

    @Test
    void stepWiseScriptRunsTheChosenStartStep() throws Exception {
        String ddl = generateStepWise(importedDesign(), StorageDesignOraclev11g.RDBMS_TYPE);
        // Steps before the start step are skipped; the start step itself runs.
        assertTrue(ddl.contains("IF STEP < GET_START_STEP OR"), ddl);
    }

    /**
     * Each type runs sqlServerViewOptionsAreSeparatedAndEveryViewKeepsItsCheckOption once.
     */
    static RDBMSType[] sqlServerViewSites() {
        return new RDBMSType[] { StorageDesignSqlServerv2k.RDBMS_TYPE, StorageDesignSqlServerv2k5.RDBMS_TYPE };
    }

    @ParameterizedTest
    @MethodSource("sqlServerViewSites")
    void sqlServerViewOptionsAreSeparatedAndEveryViewKeepsItsCheckOption(RDBMSType type) throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // Adds a second view, so the check option is checked on more than one view.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(SCRIPT
                + "CREATE VIEW dept_v AS SELECT d.deptno, d.dname FROM dept d;\n");
        StorageDesign storage = design.getStorageDesign(design.getRDBMSSiteSet().get(type));
        // Opened before getProxy is called on it.
        storage.openStorageDesign();
        for (java.util.Iterator<?> it = design.getRelationalDesign().getTableViewSet().iterator(); it.hasNext();) {
            // Both SQL Server sites' view proxies are cast to the same proxy class.
            TableViewProxySqlServerv2k proxy = (TableViewProxySqlServerv2k) storage.getProxy(it.next());
            proxy.setEncryption("YES");
            proxy.setSchemaBinding("YES");
            proxy.setCheckOption(true);
        }
        String ddl = generate(design, type);
        for (String view : new String[] { "EMP_V", "DEPT_V" }) {
            // An optional column list, then both options separated by a comma, then AS. The
            // tempered part stops at a line that starts with GO, so WITH CHECK OPTION must sit
            // within the view's own batch.
            assertTrue(ddl.matches("(?s).*CREATE VIEW\\s+\\S*" + view + "(\\s*\\([^)]*\\))?\\s*WITH ENCRYPTION, SCHEMABINDING\\s+AS\\s"
                    + "(?:(?!\\nGO\\b).)*WITH CHECK OPTION\\s+GO\\b.*"), type + " " + view + ":\n" + ddl);
        }
    }
}
