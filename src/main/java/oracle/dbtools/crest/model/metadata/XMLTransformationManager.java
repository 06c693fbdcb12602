package oracle.dbtools.crest.model.metadata;

import java.io.File;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * The application's access to the metadata: the descriptions of the model classes, the
 * transformers between objects and XML, and the state of the DDL generation options that are kept
 * with a design.
 */
public class XMLTransformationManager {

    private static final Logger LOGGER = new Logger(XMLTransformationManager.class);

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
}
