package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.exports.ddl.DDLExceptionList;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.MaskTemplateFileWrapper;
import oracle.dbtools.crest.model.MaskTemplateSet;
import oracle.dbtools.crest.model.SensitiveTypeSet;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.TSDPPolicyFileWrapper;
import oracle.dbtools.crest.model.TSDPPolicySet;
import oracle.dbtools.crest.model.TSDPSubPolicySet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.PersistenceManager;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.editor.ExpObject;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.search.SavedSearch;
import oracle.dbtools.crest.swingui.search.SavedSearchPersistence;
import oracle.dbtools.crest.swingui.wizards.reports.CustomReportTemplatesPersistence;
import oracle.dbtools.crest.swingui.wizards.reports.ReportTemplatesPersistence;
import oracle.dbtools.crest.swingui.wizards.reports.StandardReportConfiguration;
import oracle.dbtools.crest.swingui.wizards.reports.StandardReportTemplate;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The hub of the program: settings, the open designs with the current design and diagram, the
 * copy clipboard, the application-wide sets (mask templates, sensitive types, TSDP policies, saved
 * searches, report templates and configurations, DDL exceptions, custom scripts and libraries)
 * with the files of those it reads at start, the XML transformation and persistence managers and the status bar. One
 * instance exists; DataModelerAddin creates it.
 */
public class ApplicationView implements StatusBarOwner {

    private static final Logger LOGGER = new Logger(ApplicationView.class);

    /**
     * System property naming the program's folder (the one holding reports/ and lib/); the
     * working folder when unset.
     */
    public static final String BASE_PATH_PROPERTY = "datamodeler.basepath"; //$NON-NLS-1$

    public static final String MASK_TEMPLATES_FILE = "mask_templates.xml"; //$NON-NLS-1$
    public static final String SENSITIVE_TYPES_FILE = "sensitive_types.xml"; //$NON-NLS-1$
    public static final String TSDP_POLICIES_FILE = "tsdp_policies.xml"; //$NON-NLS-1$
    public static final String CUSTOM_SCRIPTS_FILE = "custom_transformation_scripts.xml"; //$NON-NLS-1$

    public static String basePath = new File(System.getProperty(BASE_PATH_PROPERTY, ".")).getAbsolutePath(); //$NON-NLS-1$
    /** True while a design is read, so model listeners skip the work done for user edits. */
    public static boolean loading = false;
    public static boolean IS_VIEWER = false;
    public static boolean debugMode = false;
    /** Whether user actions are written to the log. */
    public static boolean canLogging = true;
    public static boolean SHOW_SENSITIVE_DATA = false;
    public static boolean SHOW_MASKED_DATA = false;
    public static boolean DROP_GENERATED_OBJECTS_ONLY = false;
    public static JFrame frame;

    private static ApplicationView instance;
    private static Thread loadFilesThread;

    private final Settings settings = new Settings();
    private final XMLTransformationManager xmlTransformationManager = new XMLTransformationManager(this);
    private final PersistenceManager persistenceManager = new PersistenceManager(this);
    private final IDGenerator idGenerator = new IDGenerator();
    private final DesignSet designs = new DesignSet(this);
    private Design currentDesign;
    private DesignPartView currentDPV;
    private ControllerSet controllerSet;
    private DDLFileMaker ddlFileMaker;
    private final List copiedObjects = new ArrayList();

    private final MaskTemplateSet maskTemplateSet = new MaskTemplateSet(this);
    private final SensitiveTypeSet sensitiveTypeSet = new SensitiveTypeSet(this);
    private final TSDPPolicySet tsdpPolicySet = new TSDPPolicySet(this);
    private final TSDPSubPolicySet tsdpSubPolicySet = new TSDPSubPolicySet(this);
    private final ArrayList<SavedSearch> savedSearches = new ArrayList<SavedSearch>();
    private final ArrayList<StandardReportTemplate> reportTemplates = new ArrayList<StandardReportTemplate>();
    private final ArrayList customReportTemplates = new ArrayList();
    private final ArrayList crtBooleanTList = new ArrayList();
    private final ArrayList crtBooleanFList = new ArrayList();
    private final List<StandardReportConfiguration> standardReportConfigurations = new ArrayList<StandardReportConfiguration>();
    private final List<ExpObject> dmdExports = new ArrayList<ExpObject>();
    private final DDLExceptionList ddlExceptionList = new DDLExceptionList();
    private final ArrayList<DRLibrary> customLibraries = new ArrayList<DRLibrary>();
    private final ArrayList<DRCustomScript> customDesignRules = new ArrayList<DRCustomScript>();
    private final ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
    private final ArrayList<String> scriptEngines = new ArrayList<String>();

    private boolean merging;
    private boolean importing;
    private final JLabel statusBar = new JLabel(" "); //$NON-NLS-1$
    private Timer statusTimer;

    /**
     * Creates the application view on the IDE's main window and starts reading the
     * application-wide files in the background (see waitLoadFilesThreadToComplete).
     */
    public ApplicationView() {
        instance = this;
        frame = Ide.getMainWindow();
        for (ScriptEngineFactory factory : scriptEngineManager.getEngineFactories()) {
            scriptEngines.add(factory.getEngineName());
        }
        loadFilesThread = new Thread(new Runnable() {
            public void run() {
                loadFiles();
            }
        }, "LoadFiles"); //$NON-NLS-1$
        loadFilesThread.start();
    }

    public static ApplicationView getInstance() {
        return instance;
    }

    /**
     * Writes a user action to the log and the status bar while logging is on.
     */
    public static void log(String message) {
        if (canLogging) {
            LOGGER.info(message);
            if (instance != null) {
                instance.setTempStatusMessage(message);
            }
        }
    }

    /**
     * Returns once the application-wide files read at start are loaded.
     */
    public static void waitLoadFilesThreadToComplete() {
        Thread t = loadFilesThread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void loadFiles() {
        // Policies refer to sensitive types and sub policies to mask templates, so those come
        // first.
        readXML(new MaskTemplateFileWrapper(this, MASK_TEMPLATES_FILE), MASK_TEMPLATES_FILE);
        readXML(sensitiveTypeSet, SENSITIVE_TYPES_FILE);
        readXML(new TSDPPolicyFileWrapper(this, TSDP_POLICIES_FILE), TSDP_POLICIES_FILE);
        new SavedSearchPersistence(this).loadSavedSearches(settings);
        new ReportTemplatesPersistence(this).loadReportTemplates(this);
        new CustomReportTemplatesPersistence(this).loadCustomReportTemplates(this);
        loadCustomDRScripts();
    }

    private static File getSystemFile(String name) {
        return new File(XMLTransformationManager.getDefaultSystemTypesPath(), name);
    }

    /**
     * Fills the object from the XML file of that name in the system types folder, if the file
     * exists.
     */
    private void readXML(Object target, String fileName) {
        File file = getSystemFile(fileName);
        if (file.exists()) {
            try {
                xmlTransformationManager.transformFromXMLToObject(target, file, false, false, null);
            } catch (Exception e) {
                LOGGER.error("Unable to read " + file, e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Writes the object as XML to the file of that name in the system types folder.
     */
    private void writeXML(Object source, String fileName) {
        String xml = xmlTransformationManager.getTransformersFor(source.getClass()).getFromObjectTransformer()
                .transformFromObjectToString(source, null);
        writeFile(fileName, xml);
    }

    private void writeFile(String fileName, String content) {
        File file = getSystemFile(fileName);
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); //$NON-NLS-1$
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            LOGGER.error("Unable to write " + file, e); //$NON-NLS-1$
        }
    }

    private Document parseFile(String fileName) throws Exception {
        File file = getSystemFile(fileName);
        if (!file.exists()) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"); //$NON-NLS-1$
        try {
            return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(reader));
        } finally {
            reader.close();
        }
    }

    public void saveMaskTemplates() {
        writeXML(new MaskTemplateFileWrapper(this, MASK_TEMPLATES_FILE), MASK_TEMPLATES_FILE);
    }

    public void saveSensitiveTypes() {
        writeXML(sensitiveTypeSet, SENSITIVE_TYPES_FILE);
    }

    public void saveTSDPPolicies() {
        writeXML(new TSDPPolicyFileWrapper(this, TSDP_POLICIES_FILE), TSDP_POLICIES_FILE);
    }

    /**
     * Reads the custom transformation scripts and their libraries from the file written by
     * saveCustomDRScripts: "lib" elements hold a library's script, "scr" elements a script, which
     * names its library and method or holds its own script.
     */
    private void loadCustomDRScripts() {
        try {
            Document doc = parseFile(CUSTOM_SCRIPTS_FILE);
            if (doc == null) {
                return;
            }
            NodeList libs = doc.getElementsByTagName("lib"); //$NON-NLS-1$
            for (int i = 0; i < libs.getLength(); i++) {
                Element el = (Element) libs.item(i);
                DRLibrary lib = new DRLibrary(StringUtilities.decodeAttributeValue(el.getAttribute("name")), null); //$NON-NLS-1$
                lib.setEngine(el.getAttribute("engine")); //$NON-NLS-1$
                List<String> functions = new ArrayList<String>();
                NodeList fns = el.getElementsByTagName("method"); //$NON-NLS-1$
                for (int k = 0; k < fns.getLength(); k++) {
                    functions.add(fns.item(k).getTextContent());
                }
                lib.setFunctions(functions);
                lib.setScript(textOf(el, "script")); //$NON-NLS-1$
                customLibraries.add(lib);
            }
            NodeList scrs = doc.getElementsByTagName("scr"); //$NON-NLS-1$
            for (int i = 0; i < scrs.getLength(); i++) {
                Element el = (Element) scrs.item(i);
                DRCustomScript dc = new DRCustomScript(StringUtilities.decodeAttributeValue(el.getAttribute("name")), //$NON-NLS-1$
                        el.getAttribute("id"), StringUtilities.decodeAttributeValue(el.getAttribute("purpose"))); //$NON-NLS-1$ //$NON-NLS-2$
                dc.setObject(el.getAttribute("object")); //$NON-NLS-1$
                dc.setEngineName(el.getAttribute("engine")); //$NON-NLS-1$
                dc.setVariable(el.getAttribute("var")); //$NON-NLS-1$
                dc.setScriptEngineManager(scriptEngineManager);
                String libName = StringUtilities.decodeAttributeValue(el.getAttribute("library")); //$NON-NLS-1$
                for (DRLibrary lib : customLibraries) {
                    if (lib.getName().equals(libName)) {
                        dc.setLibrary(lib);
                        dc.setFunction(StringUtilities.decodeAttributeValue(el.getAttribute("method"))); //$NON-NLS-1$
                    }
                }
                dc.setScript(textOf(el, "script")); //$NON-NLS-1$
                customDesignRules.add(dc);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to load custom transformation scripts: ", e); //$NON-NLS-1$
        }
    }

    private static String textOf(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim(); //$NON-NLS-1$
    }

    public void saveCustomDRScripts() {
        StringBuffer sb = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype")); //$NON-NLS-1$
        sb.append("\n<custom_transformation_scripts>"); //$NON-NLS-1$
        for (DRLibrary lib : customLibraries) {
            sb.append("\n\t<lib name=\"").append(StringUtilities.encodeAttributeValue(lib.getName())) //$NON-NLS-1$
                    .append("\" engine=\"").append(lib.getEngine()).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
            if (lib.getFunctions() != null) {
                for (String fn : lib.getFunctions()) {
                    sb.append("\n\t\t<method>").append(StringUtilities.encodeAttributeValue(fn)).append("</method>"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            sb.append("\n\t\t<script>").append(StringUtilities.cdata(lib.getScript())).append("</script>\n\t</lib>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        for (DRCustomScript dc : customDesignRules) {
            sb.append("\n\t<scr id=\"").append(dc.getRuleId()) //$NON-NLS-1$
                    .append("\" name=\"").append(StringUtilities.encodeAttributeValue(dc.getName())) //$NON-NLS-1$
                    .append("\" object=\"").append(dc.getObject()) //$NON-NLS-1$
                    .append("\" engine=\"").append(dc.getEngineName()) //$NON-NLS-1$
                    .append("\" var=\"").append(dc.getVariable()) //$NON-NLS-1$
                    .append("\" library=\"").append(StringUtilities.encodeAttributeValue(dc.getLibrary() != null ? dc.getLibrary().getName() : "")) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("\" method=\"").append(StringUtilities.encodeAttributeValue(dc.getFunction() != null ? dc.getFunction() : "")) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("\" purpose=\"").append(StringUtilities.encodeAttributeValue(dc.getPurpose())).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append("\n\t\t<script>").append(StringUtilities.cdata(dc.getScript())).append("</script>\n\t</scr>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        sb.append("\n</custom_transformation_scripts>"); //$NON-NLS-1$
        writeFile(CUSTOM_SCRIPTS_FILE, sb.toString());
    }

    public Settings getSettings() {
        return settings;
    }

    public JFrame getFrame() {
        return frame;
    }

    public GUIConfiguration getConfiguration() {
        return GUIConfiguration.getInstance();
    }

    public XMLTransformationManager getXMLTransformationManager() {
        return xmlTransformationManager;
    }

    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    public IDGenerator getIDGenerator() {
        return idGenerator;
    }

    /**
     * The user's home folder, where file choosers start.
     */
    public URL getUserHomeDirectory() {
        try {
            return new File(Ide.getTrueUserHomeDirectory()).toURI().toURL();
        } catch (MalformedURLException e) {
            LOGGER.error(e);
            return null;
        }
    }

    public DesignSet getDesigns() {
        return designs;
    }

    public Design getCurrentDesign() {
        return currentDesign;
    }

    /**
     * Makes the design current, adding it to the open designs when it is new.
     */
    public void setCurrentDesign(Design design) {
        if (design != null && !designs.contains(design)) {
            designs.add(design);
        }
        currentDesign = design;
    }

    public DesignPartView getCurrentDPV() {
        return currentDPV;
    }

    public void setCurrentDPV(DesignPartView dpv) {
        currentDPV = dpv;
    }

    /**
     * The main logical diagram of the current design.
     */
    public DPVLogical getDPVLogical() {
        return currentDesign == null ? null : currentDesign.getLogicalDesign().getMainView();
    }

    public synchronized ControllerSet getControllerSet() {
        if (controllerSet == null) {
            controllerSet = new ControllerSet(this);
        }
        return controllerSet;
    }

    /**
     * The DDL file maker of the current design; a new one once the current design changes.
     */
    public DDLFileMaker getDDLFileMaker() {
        if (ddlFileMaker == null || ddlFileMaker.getDesign() != currentDesign) {
            ddlFileMaker = new DDLFileMaker(currentDesign);
        }
        return ddlFileMaker;
    }

    /** The copy clipboard: the objects copied last, in copy order. */
    public List getCopiedObjects() {
        return copiedObjects;
    }

    public void addCopiedObject(Object object) {
        copiedObjects.add(object);
    }

    public void clearCopiedObjects() {
        copiedObjects.clear();
    }

    public MaskTemplateSet getMaskTemplateSet() {
        return maskTemplateSet;
    }

    public SensitiveTypeSet getSensitiveTypeSet() {
        return sensitiveTypeSet;
    }

    public TSDPPolicySet getTSDPPolicySet() {
        return tsdpPolicySet;
    }

    public TSDPSubPolicySet getTSDPSubPolicySet() {
        return tsdpSubPolicySet;
    }

    public ArrayList<SavedSearch> getSavedSearches() {
        return savedSearches;
    }

    public ArrayList<StandardReportTemplate> getReportTemplates() {
        return reportTemplates;
    }

    public ArrayList getCustomReportTemplates() {
        return customReportTemplates;
    }

    public ArrayList getCRTBooleanTList() {
        return crtBooleanTList;
    }

    public ArrayList getCRTBooleanFList() {
        return crtBooleanFList;
    }

    public List<StandardReportConfiguration> getStandardReportConfigurations() {
        return standardReportConfigurations;
    }

    public List<ExpObject> getDMDExports() {
        return dmdExports;
    }

    public DDLExceptionList getDDLExceptionList() {
        return ddlExceptionList;
    }

    public ArrayList<DRLibrary> getCustomLibraries() {
        return customLibraries;
    }

    public ArrayList<DRCustomScript> getCustomDesignRules() {
        return customDesignRules;
    }

    public ScriptEngineManager getScriptEngineManager() {
        return scriptEngineManager;
    }

    /** The names of the script engines this Java offers. */
    public ArrayList<String> getScriptEngines() {
        return scriptEngines;
    }

    /**
     * Sets the line terminator of generated DDL to the one of this platform.
     */
    public void initLineTerminator() {
        SQLStatementBuilder.NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
    }

    public boolean isMerging() {
        return merging;
    }

    public void setMerging(boolean merging) {
        this.merging = merging;
    }

    public boolean isImporting() {
        return importing;
    }

    public void setImporting(boolean importing) {
        this.importing = importing;
    }

    /**
     * The graphical properties of a view (bounds, custom colors and fonts, line width), to give
     * to another view of the same or an engineered object.
     */
    public GraphicalProps getGraphicalPropsFor(TopView view) {
        GraphicalProps props = new GraphicalProps();
        props.bounds = view.getCalculatedBounds();
        props.useCustomFormat = view.useCustomFormat();
        props.background = view.getBackgroundColor();
        props.foreground = view.getForegroundColor();
        props.useDefaultColor = view.useDefaultColor();
        props.lineWidth = view.getLineWidth();
        props.fonts = new ArrayList(view.getFontObjectWrappers());
        return props;
    }

    public void setGraphicalPropsFor(TopView view, GraphicalProps props) {
        if (view == null || props == null) {
            return;
        }
        view.setUseCustomFormat(props.useCustomFormat);
        if (props.useCustomFormat) {
            view.setBackgroundColor(props.background);
            view.setForegroundColor(props.foreground);
            view.setUseDefaultColor(props.useDefaultColor);
            for (Iterator it = props.fonts.iterator(); it.hasNext();) {
                view.addFontObjectWrapper((oracle.dbtools.crest.model.design.FontObjectWr) it.next());
            }
        }
        view.setLineWidth(props.lineWidth);
        Rectangle b = new Rectangle(props.bounds);
        view.setBounds(b);
        if (view.getCellView() != null) {
            view.getCellView().setNewBounds(b);
        }
    }

    /**
     * The status bar of the program, shown at the foot of the main window.
     */
    public JLabel getStatusBar() {
        return statusBar;
    }

    public void setTempStatusMessage(String message) {
        setTempStatusMessage(message, 5000);
    }

    /**
     * Shows the message in the status bar for the given milliseconds.
     */
    public void setTempStatusMessage(final String message, int millis) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusBar.setText(message);
            }
        });
        synchronized (statusBar) {
            if (statusTimer != null) {
                statusTimer.stop();
            }
            statusTimer = new Timer(millis, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    statusBar.setText(" "); //$NON-NLS-1$
                }
            });
            statusTimer.setRepeats(false);
            statusTimer.start();
        }
    }

    /**
     * Makes the IDs of new objects, never one it was told is in use.
     */
    public static class IDGenerator {
        private final java.util.Set<String> usedIDs = new java.util.HashSet<String>();

        public synchronized String createNewID() {
            String id = new GUID().toString();
            while (!usedIDs.add(id)) {
                id = new GUID().toString();
            }
            return id;
        }

        /**
         * Records an ID of a loaded object as in use.
         */
        public synchronized void checkID(String id) {
            if (id != null) {
                usedIDs.add(id);
            }
        }
    }

    /**
     * What getGraphicalPropsFor takes from a view.
     */
    public static class GraphicalProps {
        private Rectangle bounds;
        private boolean useCustomFormat;
        private Color background;
        private Color foreground;
        private boolean useDefaultColor;
        private int lineWidth;
        private List fonts;
    }
}
