package oracle.dbtools.crest.model.metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The application's access to the metadata: the descriptions of the model classes, the
 * transformers between objects and XML, and the state of the DDL generation options that are kept
 * with a design.
 */
public class XMLTransformationManager {

    /** File in the design's folder that keeps the DDL generation options and selection. */
    public static final String DDL_SELECTION_FILE = "ddl_selection.xml"; //$NON-NLS-1$

    private static final Logger LOGGER = new Logger(XMLTransformationManager.class);

    private ApplicationView appView;
    /** The last saved DDL selection of each design, also kept for designs not yet saved. */
    private Map<Design, Document> ddlSelections = new HashMap<Design, Document>();

    private MetaDataManager metaDataManager = new MetaDataManager();
    private MDTransformationManager transformationManager = new MDTransformationManager(metaDataManager);

    private boolean ddlSelectionLoaded = false;
    private boolean ddlGenerated = false;
    private boolean saveSelectionsBLPS = false;
    private boolean selectedSubViewChanged = false;
    private boolean persistedIncludeCommentsSelection = false;
    private boolean persistedApplyNamesSubstitutionSelection = false;
    private boolean persistedDropGeneratedObjectsOnly = false;
    private boolean persistedUseDropDependencies = false;

    public XMLTransformationManager(ApplicationView appView) {
        this.appView = appView;
    }

    /**
     * @return the folder of the system type files of the user's settings
     */
    public static String getDefaultSystemTypesPath() {
        return getDefaultSystemTypesPath(ApplicationView.getInstance().getSettings());
    }

    public static String getDefaultSystemTypesPath(Settings settings) {
        String path = settings.getDefaultSystemTypesPath();
        new File(path).mkdirs();
        return path;
    }

    public MetaDataManager getMetaDataManager() {
        return metaDataManager;
    }

    public MDTransformationManager getTransformationManager() {
        return transformationManager;
    }

    /**
     * @return the transformers of the class, or null if it has no metadata description
     */
    public MDTransformationManager.TrObjects getTransformersFor(Class clazz) {
        return transformationManager.getTransformersFor(clazz);
    }

    /**
     * Reads the XML file into the object by the description of the object's class.
     *
     * @param compressed true if the file belongs to a compressed design; such files are not read
     *        here
     * @param isExternalChange true when the file was changed outside the program
     * @param exclude names of the properties and collections to leave as they are, or null
     */
    public void transformFromXMLToObject(Object o, File file, boolean compressed, boolean isExternalChange, List exclude) {
        if (compressed) {
            LOGGER.error("Can not read " + file + ": files of compressed designs are not read here"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        MDTransformationManager.TrObjects tr = transformationManager.getTransformersFor(o.getClass());
        if (tr == null || !(tr.getToObjectTransformer() instanceof XMLToObjectTransformer)) {
            LOGGER.error("No metadata description for " + o.getClass().getName()); //$NON-NLS-1$
            return;
        }
        try {
            ((XMLToObjectTransformer) tr.getToObjectTransformer()).transformToObject(o, file, isExternalChange, exclude);
        } catch (Exception e) {
            LOGGER.error("Can not read " + file, e); //$NON-NLS-1$
        }
    }

    /**
     * @return the object as XML without its logging properties and IDs, so that two states of an
     *         object compare equal when only those differ; null if its class has no description
     */
    public String getFilteredXMLString(Object o) {
        return getXMLString(o, false);
    }

    /**
     * @param includeIDs true to compare the objects' IDs too
     * @return true if both objects give the same XML (logging properties left out)
     */
    public boolean equal(Object o1, Object o2, boolean includeIDs) {
        String x1 = getXMLString(o1, includeIDs);
        String x2 = getXMLString(o2, includeIDs);
        return x1 != null && x1.equals(x2);
    }

    private synchronized String getXMLString(Object o, boolean includeIDs) {
        MDTransformationManager.TrObjects tr = transformationManager.getTransformersFor(o.getClass());
        if (tr == null || tr.getFromObjectTransformer() == null) {
            return null;
        }
        boolean id = MDTransformer.includeID;
        boolean logging = MDTransformer.includeLoggingProps;
        try {
            MDTransformer.includeID = includeIDs;
            MDTransformer.includeLoggingProps = false;
            return tr.getFromObjectTransformer().transformFromObjectToString(o, null);
        } finally {
            MDTransformer.includeID = id;
            MDTransformer.includeLoggingProps = logging;
        }
    }

    public boolean getDDLSelectionLoaded() {
        return ddlSelectionLoaded;
    }

    public void setDDLSelectionLoaded(boolean ddlSelectionLoaded) {
        this.ddlSelectionLoaded = ddlSelectionLoaded;
    }

    public boolean getDDLGenerated() {
        return ddlGenerated;
    }

    public void setDDLGenerated(boolean ddlGenerated) {
        this.ddlGenerated = ddlGenerated;
    }

    public boolean getSaveSelectionsBLPS() {
        return saveSelectionsBLPS;
    }

    public void setSaveSelectionsBLPS(boolean saveSelectionsBLPS) {
        this.saveSelectionsBLPS = saveSelectionsBLPS;
    }

    public boolean getSelectedSubViewChanged() {
        return selectedSubViewChanged;
    }

    public void setSelectedSubViewChanged(boolean selectedSubViewChanged) {
        this.selectedSubViewChanged = selectedSubViewChanged;
    }

    public boolean getPersistedIncludeCommentsSelection() {
        return persistedIncludeCommentsSelection;
    }

    public boolean getPersistedApplyNamesSubstitutionSelection() {
        return persistedApplyNamesSubstitutionSelection;
    }

    public boolean getPersistedDropGeneratedObjectsOnly() {
        return persistedDropGeneratedObjectsOnly;
    }

    public boolean getPersistedUseDropDependencies() {
        return persistedUseDropDependencies;
    }

    public void setPersistedIncludeCommentsSelection(boolean value) {
        persistedIncludeCommentsSelection = value;
    }

    public void setPersistedApplyNamesSubstitutionSelection(boolean value) {
        persistedApplyNamesSubstitutionSelection = value;
    }

    public void setPersistedDropGeneratedObjectsOnly(boolean value) {
        persistedDropGeneratedObjectsOnly = value;
    }

    public void setPersistedUseDropDependencies(boolean value) {
        persistedUseDropDependencies = value;
    }

    /**
     * Reads the part from its files (by object ID for files below version 3.2, else by path ID)
     * and runs its after-load steps. The objects are read with ApplicationView.loading and the design's loading flag set.
     */
    public void openDesignPart(DesignPart part) {
        AbstractXMLReader reader = appView.getPersistenceManager().getDesignPartReader(part);
        if (reader != null) {
            String id = part.getDesign().getLoadedVersion() < 3.2f ? part.getObjectID() : part.getPathIDString();
            boolean oldLoading = ApplicationView.loading;
            boolean designLoading = part.getDesign().isLoading();
            ApplicationView.loading = true;
            part.getDesign().setLoading(true);
            try {
                reader.recreateDesign(id, part, false);
            } finally {
                ApplicationView.loading = oldLoading;
                part.getDesign().setLoading(designLoading);
            }
        }
        part.doAfterLoad();
        if (part instanceof RelationalDesign) {
            ((RelationalDesign) part).getRMExtendedMap().mapToGenerators();
        }
    }

    /**
     * Keeps the DDL generation options and selection of the design: the four options, the
     * selected subview, the tables and views and their keys not marked for generation, the rows
     * of the insertion, substitution and object type tables and the droppable sets. They are
     * written to the design's folder when the design has one.
     */
    public void saveDDLSelectionForDesign(Design design, boolean includeComments, boolean applyNamesSubstitution,
            boolean dropGeneratedObjectsOnly, boolean useDropDependencies, JTable insertionTable, JTable tbSubstitution,
            JTable tbObjectTypes, JList dropableList) {
        setPersistedIncludeCommentsSelection(includeComments);
        setPersistedApplyNamesSubstitutionSelection(applyNamesSubstitution);
        setPersistedDropGeneratedObjectsOnly(dropGeneratedObjectsOnly);
        setPersistedUseDropDependencies(useDropDependencies);
        Document doc = XMLToObjectTransformer.DOCUMENT_BUILDER.newDocument();
        Element root = doc.createElement("ddlSelection"); //$NON-NLS-1$
        doc.appendChild(root);
        root.setAttribute("includeComments", String.valueOf(includeComments)); //$NON-NLS-1$
        root.setAttribute("applyNamesSubstitution", String.valueOf(applyNamesSubstitution)); //$NON-NLS-1$
        root.setAttribute("dropGeneratedObjectsOnly", String.valueOf(dropGeneratedObjectsOnly)); //$NON-NLS-1$
        root.setAttribute("useDropDependencies", String.valueOf(useDropDependencies)); //$NON-NLS-1$
        if (design.getSelectedSubView() != null && design.getSelectedSubView().getName() != null) {
            root.setAttribute("subView", design.getSelectedSubView().getName()); //$NON-NLS-1$
        }
        if (design.getRelationalDesign() != null) {
            for (Iterator it = design.getRelationalDesign().getNotMarkedGenerateObjects().iterator(); it.hasNext();) {
                Element el = doc.createElement("notGenerated"); //$NON-NLS-1$
                el.setAttribute("id", ((ModelIDObject) it.next()).getObjectID()); //$NON-NLS-1$
                root.appendChild(el);
            }
        }
        saveTable(root, "insertion", insertionTable); //$NON-NLS-1$
        saveTable(root, "substitution", tbSubstitution); //$NON-NLS-1$
        saveTable(root, "objectTypes", tbObjectTypes); //$NON-NLS-1$
        ListModel drops = dropableList.getModel();
        for (int i = 0; i < drops.getSize(); i++) {
            Element el = doc.createElement("dropable"); //$NON-NLS-1$
            el.setAttribute("name", String.valueOf(drops.getElementAt(i))); //$NON-NLS-1$
            el.setAttribute("selected", String.valueOf(((DDLSelectionDialog.Dropable) drops.getElementAt(i)).selected)); //$NON-NLS-1$
            root.appendChild(el);
        }
        ddlSelections.put(design, doc);
        if (!"".equals(design.getDesignPath())) { //$NON-NLS-1$
            File file = new File(design.getDesignPath(), DDL_SELECTION_FILE);
            file.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    Transformer t = TransformerFactory.newInstance().newTransformer();
                    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
                    t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
                    t.transform(new DOMSource(doc), new StreamResult(out));
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                LOGGER.error("Can not write " + file, e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Puts the DDL selection saved for the design back: the four options, the subview chosen in
     * the editor (the subview changed flag is set when it differs), the generation marks of
     * tables, views and keys, the table rows and the droppable sets.
     *
     * @return false if no selection was saved for the design
     */
    public boolean restoreDDLSelectionForDesign(Design design, DDLFileMakerEditor editor, JTable insertionTable,
            JTable tbSubstitution, JTable tbObjectTypes, JList dropableList) {
        Document doc = ddlSelections.get(design);
        File file = new File(design.getDesignPath(), DDL_SELECTION_FILE);
        if (doc == null && !"".equals(design.getDesignPath()) && file.isFile()) { //$NON-NLS-1$
            try {
                doc = XMLToObjectTransformer.DOCUMENT_BUILDER.parse(file);
            } catch (Exception e) {
                LOGGER.error("Can not read " + file, e); //$NON-NLS-1$
            }
        }
        if (doc == null) {
            return false;
        }
        Element root = doc.getDocumentElement();
        setPersistedIncludeCommentsSelection(Boolean.parseBoolean(root.getAttribute("includeComments"))); //$NON-NLS-1$
        setPersistedApplyNamesSubstitutionSelection(Boolean.parseBoolean(root.getAttribute("applyNamesSubstitution"))); //$NON-NLS-1$
        setPersistedDropGeneratedObjectsOnly(Boolean.parseBoolean(root.getAttribute("dropGeneratedObjectsOnly"))); //$NON-NLS-1$
        setPersistedUseDropDependencies(Boolean.parseBoolean(root.getAttribute("useDropDependencies"))); //$NON-NLS-1$
        String subView = root.getAttribute("subView"); //$NON-NLS-1$
        if (editor != null && !"".equals(subView) && !subView.equals(editor.getSelectedDesignSubViewName())) { //$NON-NLS-1$
            JComboBox combo = editor.getDesignSubViewCombo();
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (subView.equals(((DesignPartView) combo.getItemAt(i)).getName())) {
                    combo.setSelectedIndex(i);
                    setSelectedSubViewChanged(true);
                }
            }
        }
        if (design.getRelationalDesign() != null) {
            Set<String> notGenerated = new HashSet<String>();
            NodeList nodes = root.getElementsByTagName("notGenerated"); //$NON-NLS-1$
            for (int i = 0; i < nodes.getLength(); i++) {
                notGenerated.add(((Element) nodes.item(i)).getAttribute("id")); //$NON-NLS-1$
            }
            for (Iterator it = design.getRelationalDesign().getMarkedGenerateObjects().iterator(); it.hasNext();) {
                ModelIDObject o = (ModelIDObject) it.next();
                o.setMarkedGenerate(!notGenerated.contains(o.getObjectID()));
            }
        }
        restoreTable(root, "insertion", insertionTable); //$NON-NLS-1$
        restoreTable(root, "substitution", tbSubstitution); //$NON-NLS-1$
        restoreTable(root, "objectTypes", tbObjectTypes); //$NON-NLS-1$
        Map<String, Boolean> drops = new HashMap<String, Boolean>();
        NodeList nodes = root.getElementsByTagName("dropable"); //$NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++) {
            Element el = (Element) nodes.item(i);
            drops.put(el.getAttribute("name"), Boolean.valueOf(el.getAttribute("selected"))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        ListModel model = dropableList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Boolean selected = drops.get(String.valueOf(model.getElementAt(i)));
            if (selected != null) {
                ((DDLSelectionDialog.Dropable) model.getElementAt(i)).selected = selected.booleanValue();
            }
        }
        return true;
    }

    /**
     * Writes each row of the table as its cell values.
     */
    private void saveTable(Element root, String name, JTable table) {
        Document doc = root.getOwnerDocument();
        Element te = doc.createElement("table"); //$NON-NLS-1$
        te.setAttribute("name", name); //$NON-NLS-1$
        TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            Element re = doc.createElement("row"); //$NON-NLS-1$
            for (int col = 0; col < model.getColumnCount(); col++) {
                Element ce = doc.createElement("cell"); //$NON-NLS-1$
                Object value = model.getValueAt(row, col);
                ce.setTextContent(value == null ? "" : String.valueOf(value)); //$NON-NLS-1$
                re.appendChild(ce);
            }
            te.appendChild(re);
        }
        root.appendChild(te);
    }

    /**
     * Sets the editable cells of the table from the saved rows. Rows are matched by the values of
     * their read-only cells (the object's name), or by position when every cell is editable.
     */
    private void restoreTable(Element root, String name, JTable table) {
        NodeList tables = root.getElementsByTagName("table"); //$NON-NLS-1$
        Element te = null;
        for (int i = 0; i < tables.getLength(); i++) {
            if (name.equals(((Element) tables.item(i)).getAttribute("name"))) { //$NON-NLS-1$
                te = (Element) tables.item(i);
            }
        }
        if (te == null) {
            return;
        }
        TableModel model = table.getModel();
        Map<String, Integer> rowsByKey = new HashMap<String, Integer>();
        for (int row = 0; row < model.getRowCount(); row++) {
            rowsByKey.put(rowKey(model, row, null), row);
        }
        NodeList rows = te.getElementsByTagName("row"); //$NON-NLS-1$
        for (int i = 0; i < rows.getLength(); i++) {
            NodeList cells = ((Element) rows.item(i)).getElementsByTagName("cell"); //$NON-NLS-1$
            String key = rowKey(model, i, cells);
            Integer row = "".equals(key) ? (i < model.getRowCount() ? Integer.valueOf(i) : null) : rowsByKey.get(key); //$NON-NLS-1$
            if (row == null) {
                continue;
            }
            for (int col = 0; col < model.getColumnCount() && col < cells.getLength(); col++) {
                if (model.isCellEditable(row, col)) {
                    String text = cells.item(col).getTextContent();
                    model.setValueAt(model.getValueAt(row, col) instanceof Boolean ? Boolean.valueOf(text) : text, row, col);
                }
            }
        }
    }

    /**
     * @return the read-only cell values of the row, from the model or, when cells is given, from
     *         the saved cells
     */
    private String rowKey(TableModel model, int row, NodeList cells) {
        StringBuilder key = new StringBuilder();
        for (int col = 0; col < model.getColumnCount(); col++) {
            if (model.getRowCount() > 0 && !model.isCellEditable(0, col)) {
                Object value = cells == null ? model.getValueAt(row, col) : (col < cells.getLength() ? cells.item(col).getTextContent() : ""); //$NON-NLS-1$
                key.append(value).append('\n');
            }
        }
        return key.toString();
    }
}
