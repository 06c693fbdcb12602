/*
 * Drives the analytic workspace exporter through its Swing dialogs against an in-memory database,
 * then checks both the workspace metadata it creates and the XML file it writes. Each test starts
 * the application and opens the bundled sales design. The exporter is queued with invokeLater so
 * the test thread stays free to poll for the modal dialogs it shows, fill them and press their
 * buttons. The helpers window, showing, press, field and all form that chain, and the other Swing
 * reads and writes run through onEdt.
 */
package oracle.dbtools.crest.exports.oracleaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.mdm.MdmCube;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sales design (a cube with two measures, two dimensions with two levels and a
 * hierarchy each) exported through the export dialog into an analytic workspace.
 */
class OracleAW11ExporterTest {

    /**
     * A fresh directory per test; the exported XML files are written here.
     */
    @TempDir
    Path dir;

    @Test
    void salesModelReachesTheWorkspaceAndItsMetadataFile() throws Exception {
        // open below makes the loaded design the application's current one; the exporter is given
        // only the application view.
        final ApplicationView appView = StartedProgram.start();
        final Design design = open(appView, new File(getClass().getResource("sales.dmd").toURI()));
        MultidimensionalDesign md = design.getMultidimensionalDesign();
        assertNotNull(md);

        final File xml = dir.resolve("sales_aw.xml").toFile();
        // The connection name also names the in-memory database, so each test exporting here gets
        // its own; the returned connection reads the workspace back and is closed at the end.
        Connection c = export(appView, "aw16", "sales_aw", xml);

        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // Every dimension, level, hierarchy, cube and measure of the model must appear as a Name
        // attribute in the metadata file.
        for (String name : new String[] { "PRODUCT", "STORE", "CATEGORY", "COUNTRY", "PRODUCT_H", "STORE_H", "SALES_CUBE", "AMOUNT", "QUANTITY" })
            assertTrue(text.contains("Name=\"" + name + "\""), name + " in " + text);
        assertTrue(text.contains("<Expression>SALES.PRODUCTS.PRODUCT_NAME</Expression>"), text);
        // Reads the workspace back through the OLAP API metadata of the same connection. Exactly
        // one workspace is expected, named SALES_AW in upper case, although the dialog was given
        // sales_aw.
        List aws = new DataProvider(c).getMdmMetadataProvider().getRootSchema().getDatabaseSchema("SALES").getAWs();
        assertTrue(aws.size() == 1 && "SALES_AW".equals(((AW) aws.get(0)).getName()), String.valueOf(aws));
        AW aw = (AW) aws.get(0);
        assertTrue(aw.getDimensions().size() == 2 && aw.getCubes().size() == 1, aw.getDimensions() + " " + aw.getCubes());
        c.close();
        // Unregisters the connection that export added to the application's connection list.
        DatabaseConnections.getInstance().removeConnection("aw16");
    }

    @Test
    void levelWithoutKeyStopsTheExportWithItsValidationLog() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        Design design = open(appView, new File(getClass().getResource("sales.dmd").toURI()));
        Level category = (Level) design.getMultidimensionalDesign().getLevelSet().getByName("CATEGORY", false);
        // Emptying CATEGORY's key attributes is the only change from the valid design, and it is
        // what the validation log must report.
        category.getLevelKey().clear();

        // Queued with invokeLater because the export shows a modal log. Running it through
        // invokeAndWait would block the test thread until the log closed, whereas the modal loop
        // keeps dispatching events, so the onEdt calls below still run.
        later(new Runnable() {
            public void run() {
                new OracleAW11Exporter(appView).export();
            }
        });
        // Waits up to 15 seconds for a dialog whose title starts with Validation Log.
        final Window log = window("Validation Log");
        // The first text area met in a depth-first walk of the log holds its text; null if the log
        // has none.
        String text = onEdt(new Callable<String>() {
            public String call() {
                for (Component k : all(log))
                    if (k instanceof JTextArea)
                        return ((JTextArea) k).getText();
                return null;
            }
        });
        // The log is closed before asserting, so a failing assertion still leaves no modal window
        // open.
        press(log, "Close");
        assertTrue(text.contains("Level key attributes are not defined for CATEGORY"), text);
        // showing checks once, without waiting, so null here means the options dialog was not up
        // after the log closed.
        assertTrue(showing("Export to Oracle Analytic") == null);
    }

    @Test
    void sliceOfAPartitionedCubeGetsItsDimensionsAndMeasureMaps() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final Design design = open(appView, new File(getClass().getResource("sales.dmd").toURI()));
        final MultidimensionalDesign md = design.getMultidimensionalDesign();
        // Partitions SALES_CUBE and adds a slice to it on the event dispatch thread, where the
        // application's views live.
        onEdt(new Callable<Object>() {
            public Object call() {
                Cube cube = (Cube) md.getCubeSet().getByName("SALES_CUBE", false);
                Dimension product = (Dimension) md.getDimensionSet().getByName("PRODUCT", false);
                Dimension store = (Dimension) md.getDimensionSet().getByName("STORE", false);
                // Partitioned on the product hierarchy's CATEGORY level.
                cube.setPartitioned(true);
                cube.setPartDimension(product);
                cube.setPartHierarchy((Hierarchy) md.getHierarchySet().getByName("PRODUCT_H", false));
                cube.setPartLevel((Level) md.getLevelSet().getByName("CATEGORY", false));
                Slice slice = cube.createAndAddSlice();
                slice.setName("TOP_SALES");
                // Each selected level pairs a dimension with its base level; two of them give the
                // slice cube the two dimensions asserted below.
                slice.getSelectedLevels().add(new Slice.SelectedLevel(product, product.getBaseLevel()));
                slice.getSelectedLevels().add(new Slice.SelectedLevel(store, store.getBaseLevel()));
                // Only AMOUNT is carried into the slice, summed under the aggregate name
                // AMOUNT_SUM.
                slice.getSelectedMeasureWrappers().add(new Slice.MeasureWrapper(cube.getMeasureByName("AMOUNT"),
                        new Measure.AggregateFunction("SUM", "AMOUNT_SUM")));
                return null;
            }
        });

        final File xml = dir.resolve("slice_aw.xml").toFile();
        Connection c = export(appView, "aw16s", "slice_aw", xml);

        List aws = new DataProvider(c).getMdmMetadataProvider().getRootSchema().getDatabaseSchema("SALES").getAWs();
        AW aw = (AW) aws.get(0);
        MdmCube sliceCube = null;
        // Keeps the last cube named TOP_SALES; it stays null if the workspace has none, which the
        // next assertion reports.
        for (Object o : aw.getCubes())
            if ("TOP_SALES".equals(((MdmCube) o).getName()))
                sliceCube = (MdmCube) o;
        assertNotNull(sliceCube, String.valueOf(aw.getCubes()));
        assertEquals(2, sliceCube.getDimensions().size(), String.valueOf(sliceCube.getDimensions()));
        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // Cuts the file from the slice's Name attribute onward. This way the cube's own AMOUNT
        // mapping earlier in the file can not satisfy the check. If the slice is missing, indexOf
        // gives -1 and substring throws.
        String sliceText = text.substring(text.indexOf("Name=\"TOP_SALES\""));
        assertTrue(sliceText.contains("<Expression>SALES.SALES.AMOUNT</Expression>"), sliceText);
        c.close();
        DatabaseConnections.getInstance().removeConnection("aw16s");
    }

    /**
     * A SALES schema with the model's tables in a new database of the connection name, and the
     * export's dialog filled and confirmed as the user does: recreate the workspace, write the file.
     */
    private static Connection export(final ApplicationView appView, final String connection, final String workspace,
            final File xml) throws Exception {
        Properties props = new Properties();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close,
        // for the rest of the JVM's life.
        props.put("url", "jdbc:oracle:h2:mem:" + connection + ";DB_CLOSE_DELAY=-1");
        props.put("user", "SALES");
        props.put("password", "");
        // This first connection is used only to create the schema and tables before the connection
        // is registered by name.
        Connection c = DatabaseConnections.getInstance().getConnection(props);
        Statement st = c.createStatement();
        // The tables match what the design's mapping expressions refer to, for example
        // SALES.PRODUCTS.PRODUCT_NAME checked by the first test.
        st.execute("CREATE SCHEMA SALES");
        st.execute("CREATE TABLE SALES.PRODUCTS (PRODUCT_ID NUMBER PRIMARY KEY, PRODUCT_NAME VARCHAR2(40), CATEGORY VARCHAR2(20))");
        st.execute("CREATE TABLE SALES.STORES (STORE_ID NUMBER PRIMARY KEY, STORE_NAME VARCHAR2(40), COUNTRY VARCHAR2(20))");
        st.execute("CREATE TABLE SALES.SALES (PRODUCT_ID NUMBER, STORE_ID NUMBER, AMOUNT NUMBER, QUANTITY NUMBER)");
        st.close();
        // Registered under the test's name so that the dialog's Connection list can offer it.
        DatabaseConnections.getInstance().addConnection(connection, props);

        later(new Runnable() {
            public void run() {
                new OracleAW11Exporter(appView).export();
            }
        });
        // Waits up to 15 seconds for the options dialog, matched by the start of its title.
        final Window options = window("Export to Oracle Analytic");
        // Each field is found as the component right after the label with its text. The mode is
        // set to the exporter's recreate constant.
        onEdt(new Callable<Object>() {
            public Object call() {
                ((JComboBox) field(options, "Connection")).setSelectedItem(connection);
                ((JTextField) field(options, "Analytic workspace")).setText(workspace);
                ((JComboBox) field(options, "Export mode")).setSelectedItem(OracleAW11Exporter.EXPORT_RECREATE_AW);
                ((JTextField) field(options, "File name")).setText(xml.getPath());
                return null;
            }
        });
        // OK starts the export. The confirmation titled Message is then waited for and dismissed
        // before the connection is handed back.
        press(options, "OK");
        press(window("Message"), "OK");
        // The caller closes this connection and removes the registration.
        return c;
    }

    /** What Design > Open does with the file the user picks. */
    private static Design open(final ApplicationView appView, final File file) throws Exception {
        // Runs on the event dispatch thread because it sets the current design and opens its parts
        // in the application's views.
        return onEdt(new Callable<Design>() {
            public Design call() {
                Design d = new Design(appView);
                d.setFileName(file.getPath());
                d.setLogicalDesign(new LogicalDesign(d));
                // The system settings are read into the design before the file's content is
                // transformed into it.
                appView.getPersistenceManager().readSystemInit(d);
                appView.getXMLTransformationManager().transformFromXMLToObject(d, file, false, false, null);
                d.setNewDesign(false);
                appView.setCurrentDesign(d);
                // The logical, relational and multidimensional parts are opened only after the
                // design has become current.
                appView.getXMLTransformationManager().openDesignPart(d.getLogicalDesign());
                d.getRelationalDesign().openRelationalModel();
                appView.getXMLTransformationManager().openDesignPart(d.getMultidimensionalDesign());
                return d;
            }
        });
    }

    /**
     * Returns at once; used where the queued work shows a modal dialog the test must then find.
     */
    private static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * Runs the callable on the event dispatch thread, waits for it, and rethrows an Exception it
     * raised on the calling thread. An Error such as the AssertionError from press or field is not
     * caught here, so invokeAndWait reports it as an InvocationTargetException. Must not be called
     * from the event dispatch thread itself, where invokeAndWait throws.
     */
    private static <T> T onEdt(final Callable<T> c) throws Exception {
        final AtomicReference<T> r = new AtomicReference<T>();
        final AtomicReference<Exception> e = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    r.set(c.call());
                } catch (Exception x) {
                    e.set(x);
                }
            }
        });
        if (e.get() != null)
            throw e.get();
        return r.get();
    }

    /**
     * Polls 150 times, 100 ms apart, so a missing dialog fails after about 15 seconds with an
     * AssertionError naming the title.
     */
    private static Window window(final String title) throws Exception {
        for (int i = 0; i < 150; i++) {
            Window w = showing(title);
            if (w != null)
                return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    /**
     * Returns the first showing Dialog whose title starts with the given text, or null. Frames are
     * ignored, and a prefix match lets a shortened title find the full one.
     */
    private static Window showing(final String title) throws Exception {
        return onEdt(new Callable<Window>() {
            public Window call() {
                for (Window x : Window.getWindows())
                    if (x.isShowing() && x instanceof Dialog && ((Dialog) x).getTitle() != null
                            && ((Dialog) x).getTitle().startsWith(title))
                        return x;
                return null;
            }
        });
    }

    /**
     * Clicks the first button, in depth-first order, whose text equals the given one exactly. It
     * throws an AssertionError if there is none.
     */
    private static void press(final Container c, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Component k : all(c))
                    if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                        ((AbstractButton) k).doClick();
                        return null;
                    }
                throw new AssertionError("no button " + text);
            }
        });
    }

    /** The field beside the label with this text. */
    private static Component field(Container c, String label) {
        List<Component> flat = all(c);
        for (int i = 0; i < flat.size() - 1; i++)
            if (flat.get(i) instanceof JLabel && label.equals(((JLabel) flat.get(i)).getText()))
                return flat.get(i + 1);
        throw new AssertionError("no field " + label);
    }

    /**
     * Pre-order list of the component and all its descendants, with the component itself first.
     */
    private static List<Component> all(Component c) {
        List<Component> l = new ArrayList<Component>();
        l.add(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                l.addAll(all(k));
        return l;
    }
}
