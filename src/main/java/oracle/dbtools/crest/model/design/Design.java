/*
 * Holds one open design: a registry of its objects by ID, its parts, lazily built shared sets, the
 * engineering and naming settings, and the location and state flags of its file. Objects join the
 * registry through addDesignObject, which gives them a global ID first if they have none.
 * addRelationalDesign and createRelationalDesign put a model both in its PartSet and in the
 * registry, and the first one becomes the current relationalDesign, to which the site and storage
 * getters delegate. setFileName derives the folder that getStoragePath and loadDesignLevelSettings
 * depend on, so it must run before settings are read. Runnables queued with addTask wait until
 * executeTasks runs them.
 */
package oracle.dbtools.crest.model.design;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.compare.cwddesign.DesignHandler;
import oracle.dbtools.crest.model.design.compare.cwddesign.MergingCWDDesigns;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * The open design: its parts (logical model, relational models, data types, multidimensional
 * and process models, business information), the registry of all its objects by ID, the design
 * level settings, its file location and the flags of loading.
 */
public class Design extends ModelIDObject {

    public static final String OBJECT_TYPE_NAME = "Design";
    public static final String ENTITY_TABLE = "entity_table";
    public static final String ATTRIBUTE_COLUMN = "attribute_column";
    public static final String RELATION_FK = "relation_fk";
    public static final String KEY_INDEX = "key_index";
    public static final String ENTVIEW_TBLVIEW = "entview_tblview";
    /**
     * Public static, so every Design in the program shares this one value; changing it for one
     * design changes it for all.
     */
    public static boolean DROP_GENERATED_OBJECTS_ONLY = false;
    /**
     * Static like the flag above: shared by all designs, not stored per design.
     */
    public static boolean USE_DROP_DEPENDENCY = false;
    private static final String SYSTEM_DESIGN_NAME = "system";
    /** the file of the design level settings in the design's folder */
    public static final String DL_SETTINGS_FILE = "dl_settings.xml";

    private ApplicationView appView;
    /**
     * Registry keyed by object ID; each ID maps to one object, and a later put under the same ID
     * replaces the earlier entry.
     */
    private Map<String, ModelIDObject> objects = new HashMap<String, ModelIDObject>();
    /**
     * Stays null until setCorrespondenceMap is called; getCorrespondenceMap returns whatever was
     * last set.
     */
    private Map correspondenceMap;
    /**
     * Work deferred by addTask; executeTasks runs and empties it.
     */
    private List<Runnable> tasks = new ArrayList<Runnable>();

    private LogicalDesign logicalDesign;
    private RelationalDesign relationalDesign;
    /**
     * The prefix is only handed back by PartSet.getDefaultNamePrefix as the default name prefix
     * for elements of this set.
     */
    private PartSet relationalDesigns = new PartSet("Relational_");
    private PartSet multidimensionalDesigns = new PartSet("Multidimensional_");
    private DataTypesDesign dataTypesDesign;
    private ProcessModel processModel;
    private BusinessInfoDesign businessInfoDesign;
    private RDBMSSiteSet rdbmsSiteSet;
    private ExtendedMap extendedMap;
    /**
     * Built once per design; getRDBMSTypeSet and getDefaultRDBMSTypeSet both return this same
     * instance.
     */
    private RDBMSTypeSet rdbmsTypeSet = new RDBMSTypeSet();
    /**
     * The settings, domain and logical datatype sets start null and are created on first use by
     * their getters.
     */
    private DesignLevelSettings dlSettings;
    private DomainSet domainSet;
    private LogicalDatatypeSet logicalDatatypeSet;
    private DesignPartView selectedSubView;

    /**
     * Both stay "" until setFileName; an empty designPath means the design has no folder, which
     * getStoragePath and loadDesignLevelSettings check.
     */
    private String fileName = "";
    private String designPath = "";
    private float loadedVersion = 0;
    private int currentOperation = 0;
    private boolean loading = false;
    private boolean loadFromDB = false;
    private boolean newDesign = true;
    /**
     * Static, so one flag for all designs: the static openFailed() sets it and the instance setter
     * setOpenFailed writes the same static field.
     */
    private static boolean openFailed = false;
    private boolean compressedDesign = false;
    private boolean cleaning = false;
    private boolean propagatePKChahges = true;
    private boolean engineerGenerated = true;
    private boolean engineerCoordinates = true;
    private boolean engineerAsSubView = false;
    /**
     * Default format strings used when engineering date and timestamp values; each has a plain
     * getter and setter.
     */
    private String engDateFormat = "YYYY-MM-DD";
    private String engTimestampFormat = "YYYY-MM-DD HH24:MI:SS.FF";
    private String engTimestampWTZFormat = "YYYY-MM-DD HH24:MI:SS.FF TZR";
    private String unloadDirectory = "";
    private boolean closing = false;
    private boolean excludeFromTree = false;
    private boolean applyNameSubstitution = false;
    private boolean applyNameStandardization = false;
    private boolean oldRepositoryType = false;
    private boolean notForNewObjects = false;
    private boolean dlSettingsChanged = false;
    /** names of the properties engineered between the kinds of objects */
    private List entTablePropertyList = new ArrayList();
    private List attrColPropertyList = new ArrayList();
    private List relFKPropertyList = new ArrayList();
    private List keyIdxPropertyList = new ArrayList();
    private List viewPropertyList = new ArrayList();
    /** relational models saved in this session, which may be removed from the design's folder */
    private List localLoadedRemovableDesignParts = new ArrayList();

    /**
     * The extended map, data types model and process model are built here, so their getters are
     * non-null from the start; the logical model and current relational model stay null and the
     * two part sets empty until set or created. Names come from the Messages resource bundle.
     */
    public Design(ApplicationView appView) {
        this.appView = appView;
        setDesign(this);
        extendedMap = new ExtendedMap(this);
        dataTypesDesign = new DataTypesDesign(this);
        processModel = new ProcessModel(this);
        dataTypesDesign.setName(Messages.getString("Design.DataTypes")); //$NON-NLS-1$
        processModel.setName(Messages.getString("Design.ProcessModel")); //$NON-NLS-1$
        relationalDesigns.setName(getRelationalModelsSetName());
        multidimensionalDesigns.setName(Messages.getString("Design.MultidimensionalModels")); //$NON-NLS-1$
    }

    public ApplicationView getAppView() {
        return appView;
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Design";
    }

    protected void fireChange(ObjectChangeEvent e) {
        // Fills a missing affected object with the design itself, then marks the design dirty; no
        // listener call is made here.
        if (e.getAffected() == null)
            e.setAffected(this);
        setDirty(true);
    }

    public static String getSystemDesignName() {
        return SYSTEM_DESIGN_NAME;
    }

    // object registry

    public void addDesignObject(ModelIDObject object) {
        // The ID is created before the put, so the registry never gets a null key.
        if (object.getObjectID() == null)
            object.createGlobalID();
        objects.put(object.getObjectID(), object);
    }

    public void removeDesignObject(ModelIDObject object) {
        // Removes only when the registered entry is this very instance: if another object was
        // later put under the same ID, that newer entry stays.
        if (object.getObjectID() != null && objects.get(object.getObjectID()) == object)
            objects.remove(object.getObjectID());
    }

    public DesignObject getDesignObject(String id) {
        // Yields null for a null ID, an unknown ID, or a registered object that is not a
        // DesignObject.
        Object o = id == null ? null : objects.get(id);
        return o instanceof DesignObject ? (DesignObject)o : null;
    }

    public void updateDesignObjectId(String oldId, String newId) {
        // Re-keys the entry only; the object's own ID is not touched here, and an unknown oldId
        // leaves the map unchanged.
        ModelIDObject o = objects.remove(oldId);
        if (o != null)
            objects.put(newId, o);
    }

    /**
     * Map from IDs read from a file to the objects that replace them (used while merging).
     */
    public Map getCorrespondenceMap() {
        return correspondenceMap;
    }

    public void setCorrespondenceMap(Map correspondenceMap) {
        this.correspondenceMap = correspondenceMap;
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public void executeTasks() {
        // The queue is copied and cleared before running, so a task that calls addTask queues work
        // for the next executeTasks rather than altering the list being looped over.
        List<Runnable> run = new ArrayList<Runnable>(tasks);
        tasks.clear();
        for (Runnable r : run)
            r.run();
    }

    // parts

    public LogicalDesign getLogicalDesign() {
        return logicalDesign;
    }

    public void setLogicalDesign(LogicalDesign logicalDesign) {
        this.logicalDesign = logicalDesign;
    }

    public RelationalDesign getRelationalDesign() {
        return relationalDesign;
    }

    public void setRelationalDesign(RelationalDesign relationalDesign) {
        // A null argument clears the current model but leaves the set as is; unlike
        // addRelationalDesign this does not put the model in the registry.
        this.relationalDesign = relationalDesign;
        if (relationalDesign != null)
            relationalDesigns.add(relationalDesign);
    }

    public ModelIDObjectSet getRelationalDesigns() {
        return relationalDesigns;
    }

    /**
     * A new empty relational model of the given name, added to the design.
     */
    public RelationalDesign addRelationalDesign(String name) {
        // Named and marked loaded at once, unlike createRelationalDesign, which leaves name and
        // loaded state to the file reader.
        RelationalDesign rd = new RelationalDesign(this);
        rd.setName(name);
        rd.setLoaded(true);
        relationalDesigns.add(rd);
        addDesignObject(rd);
        // Only the first model made while no current one exists becomes current; later ones are
        // added without changing it.
        if (relationalDesign == null)
            relationalDesign = rd;
        return rd;
    }

    /**
     * A relational model read from the design file; its objects are read when it is opened.
     */
    public RelationalDesign createRelationalDesign() {
        RelationalDesign rd = new RelationalDesign(this);
        relationalDesigns.add(rd);
        addDesignObject(rd);
        if (relationalDesign == null)
            relationalDesign = rd;
        return rd;
    }

    public void removeRelationalDesign(RelationalDesign rd) {
        relationalDesigns.remove(rd);
        // Taken out of the set, the registry and the removable list, so no reference from the
        // design remains.
        removeDesignObject(rd);
        localLoadedRemovableDesignParts.remove(rd);
        if (relationalDesign == rd)
            relationalDesign = relationalDesigns.size() == 0 ? null : (RelationalDesign)relationalDesigns.getElement(0);
    }

    /**
     * The first relational model that is loaded, or null.
     */
    public RelationalDesign getFirstOpenRelationalDesign() {
        // Scans in set order, skipping models whose content has not been read yet.
        for (Iterator it = relationalDesigns.iterator(); it.hasNext();) {
            RelationalDesign rd = (RelationalDesign)it.next();
            if (rd.isLoaded())
                return rd;
        }
        return null;
    }

    public void addToLocalLoadedRemovableDesignParts(RelationalDesign rd) {
        // Each model is listed once; repeated calls are ignored.
        if (!localLoadedRemovableDesignParts.contains(rd))
            localLoadedRemovableDesignParts.add(rd);
    }

    public static String getRelationalModelsSetName() {
        return Messages.getString("Design.RelationalModels");
    }

    public ModelIDObjectSet getMultidimensionalDesigns() {
        return multidimensionalDesigns;
    }

    public MultidimensionalDesign getMultidimensionalDesign() {
        // The first multidimensional model, or null when the set is empty.
        return multidimensionalDesigns.size() == 0 ? null : (MultidimensionalDesign)multidimensionalDesigns.getElement(0);
    }

    public void addMultidimensionalDesign(MultidimensionalDesign design) {
        // Unlike createMultidimensionalDesign, this does not put the model in the registry.
        multidimensionalDesigns.add(design);
    }

    /**
     * A multidimensional model read from the design file; its objects are read when it is opened.
     */
    public MultidimensionalDesign createMultidimensionalDesign() {
        MultidimensionalDesign md = new MultidimensionalDesign(this);
        multidimensionalDesigns.add(md);
        addDesignObject(md);
        return md;
    }

    public DataTypesDesign getDataTypesDesign() {
        return dataTypesDesign;
    }

    public void setDataTypesDesign(DataTypesDesign dataTypesDesign) {
        this.dataTypesDesign = dataTypesDesign;
    }

    public ProcessModel getProcessModel() {
        return processModel;
    }

    public void setProcessModel(ProcessModel processModel) {
        this.processModel = processModel;
    }

    public BusinessInfoDesign getBusinessInfoDesign() {
        // Created on first call, so the business information part is never null once asked for.
        if (businessInfoDesign == null)
            businessInfoDesign = new BusinessInfoDesign(this);
        return businessInfoDesign;
    }

    /**
     * The parts stored in their own folders.
     */
    public List getStorableDesignParts() {
        // Order is logical model, every relational model, every multidimensional model, data
        // types, process model, then business information, which is always present because its
        // getter creates it.
        List parts = new ArrayList();
        if (logicalDesign != null)
            parts.add(logicalDesign);
        relationalDesigns.addAllElementsTo(parts);
        multidimensionalDesigns.addAllElementsTo(parts);
        if (dataTypesDesign != null)
            parts.add(dataTypesDesign);
        if (processModel != null)
            parts.add(processModel);
        parts.add(getBusinessInfoDesign());
        return parts;
    }

    /**
     * In the browser a design shows its logical model, its relational and multidimensional models,
     * its data types and its process model.
     */
    public int getNumberOfChildren() {
        // The list is rebuilt on every call, and the two part sets are always in it, so the count
        // is at least 2. Example: with a logical model, data types and process model the count is
        // 5: logical, relational set, multidimensional set, data types, process model.
        return getBrowserChildren().size();
    }

    public ModelObject getChild(int index) {
        List children = getBrowserChildren();
        // An index outside 0..size-1 gives null rather than an exception.
        return index >= 0 && index < children.size() ? (ModelObject) children.get(index) : null;
    }

    private List getBrowserChildren() {
        List children = new ArrayList();
        if (logicalDesign != null)
            children.add(logicalDesign);
        children.add(relationalDesigns);
        children.add(multidimensionalDesigns);
        if (dataTypesDesign != null)
            children.add(dataTypesDesign);
        if (processModel != null)
            children.add(processModel);
        return children;
    }

    public void removeDesignPartView(DesignPartView dpv) {
        // Clears the selection only when the removed view is the selected one.
        if (selectedSubView == dpv)
            selectedSubView = null;
    }

    public DesignPartView getSelectedSubView() {
        return selectedSubView;
    }

    public void setSelectedSubView(DesignPartView dpv) {
        selectedSubView = dpv;
    }

    public RDBMSSiteSet getRDBMSSiteSet() {
        // Created on first call and tied to this design before being returned.
        if (rdbmsSiteSet == null) {
            rdbmsSiteSet = new RDBMSSiteSet();
            rdbmsSiteSet.setDesign(this);
        }
        return rdbmsSiteSet;
    }

    /**
     * Gives the target design a site for each database type this design has sites for.
     */
    public void copyDesignStorageDescriptors(Design target) {
        // For each site with a type, the target's site set is asked for that type; sites without a
        // type are skipped.
        for (Iterator it = getRDBMSSiteSet().iterator(); it.hasNext();) {
            RDBMSSite site = (RDBMSSite)it.next();
            if (site.getType() != null)
                target.getRDBMSSiteSet().get(site.getType());
        }
    }

    public RDBMSTypeSet getRDBMSTypeSet() {
        return rdbmsTypeSet;
    }

    /**
     * The database types of the program, the same for every design.
     */
    public RDBMSTypeSet getDefaultRDBMSTypeSet() {
        return rdbmsTypeSet;
    }

    public RDBMSSite getSelectedRDBMSSite() {
        // Delegates to the current relational model; null when there is none.
        return relationalDesign == null ? null : relationalDesign.getSelectedRDBMSSite();
    }

    public void setSelectedRDBMSSite(RDBMSSite site) {
        if (relationalDesign != null)
            relationalDesign.setSelectedRDBMSSite(site);
    }

    /**
     * The physical model of the current relational model for the site.
     */
    public StorageDesign getStorageDesign(RDBMSSite site) {
        return relationalDesign == null ? null : relationalDesign.getStorageDesign(site);
    }

    /**
     * The physical model for the site of the relational model the table belongs to.
     */
    public StorageDesign getStorageDesign(RDBMSSite site, DesignObject table) {
        // Uses the table's own model, not the current one; the table's design part must be a
        // RelationalDesign or the cast throws ClassCastException.
        return ((RelationalDesign)table.getDesignPart()).getStorageDesign(site);
    }

    /**
     * Whether a table of any relational model is based on the structured type.
     */
    public boolean hasUsageOfStructuredType(StructuredType type) {
        // Every relational model is checked, loaded or not; the first hit returns true.
        for (Iterator it = relationalDesigns.iterator(); it.hasNext();) {
            if (((RelationalDesign)it.next()).hasUsageOfStructuredType(type))
                return true;
        }
        return false;
    }

    public RDBMSType getSelectedRDBMSType() {
        RDBMSSite site = getSelectedRDBMSSite();
        return site == null ? null : site.getRDBMSType();
    }

    public ExtendedMap getExtendedMap() {
        return extendedMap;
    }

    public void setExtendedMap(ExtendedMap extendedMap) {
        this.extendedMap = extendedMap;
    }

    /**
     * Reads the design level settings from their file in the design's folder, if there is one.
     */
    public void loadDesignLevelSettings() {
        File file = new File(getDesignPath(), DL_SETTINGS_FILE);
        // Skipped when the design has no folder or the file is absent; otherwise the file's
        // content is read into the settings object, creating it if needed.
        if (!"".equals(getDesignPath()) && file.isFile())
            getAppView().getXMLTransformationManager().transformFromXMLToObject(getDLSettings(), file, isCompressedDesign(), false, null);
    }

    public DesignLevelSettings getDLSettings() {
        if (dlSettings == null)
            dlSettings = new DesignLevelSettings(this);
        return dlSettings;
    }

    public NamingStandardRule getNamingStandardRule() {
        return getDLSettings().getNamingStandardRule();
    }

    /**
     * The object's name with the logical word separator of the naming standard replaced by the
     * relational one.
     */
    public String transformNameFromLogicalToRelational(DesignObject object) {
        NamingStandardRule rule = getNamingStandardRule();
        // The same helper is called with the two separators in this order. Example: with a logical
        // separator of space and a relational one of underscore, "Order Line" becomes
        // "Order_Line".
        return AbstractEngineering.transformSeparatorFromLogical(object.getName(), rule.getLogicalSeparatorChar(),
                                                                 rule.getRelationalSeparatorChar());
    }

    /**
     * The name of the foreign key engineered from the relation: the FK pattern of the naming
     * standard when it has one, else the relation's name with the relational separator.
     */
    public String transformNameFromLogicalToRelational(Relation relation, FKIndexAssociation fkey, Table table) {
        NamingStandardRule rule = getNamingStandardRule();
        // A non-empty FK pattern wins; with an empty one the relation's name is only converted by
        // separator.
        if (rule.getFkConstr().length() > 0)
            return ApplyNamingStandards.createFK_Name(relation, fkey, rule);
        return transformNameFromLogicalToRelational(relation);
    }

    /**
     * The object's name with the relational word separator of the naming standard replaced by
     * the logical one.
     */
    public String transformNameFromRelationalToLogical(DesignObject object) {
        NamingStandardRule rule = getNamingStandardRule();
        // Same helper as the logical-to-relational case, with the two separators passed in swapped
        // order.
        return AbstractEngineering.transformSeparatorFromLogical(object.getName(), rule.getRelationalSeparatorChar(),
                                                                 rule.getLogicalSeparatorChar());
    }

    /**
     * Merges the objects selected in a model comparison from the source relational model into
     * this design's current relational model.
     *
     * @param comparatorsMap the property comparators of the compared pairs, by the two object IDs
     * @param objectsMap source object ID -> the target object it corresponds to
     */
    public void executeMerging(RelationalDesign source, Map comparatorsMap, Map objectsMap) {
        Map models = new HashMap();
        // Tells the merge that the source model's ID corresponds to the current model's ID;
        // requires a current relational model, else NullPointerException.
        models.put(source.getObjectID(), getRelationalDesign().getObjectID());
        ProgressDialog progress = new ProgressDialog(getAppView(), "", 0, 100);
        // Off while merging: a copied foreign key takes the columns the merge maps, not new ones.
        boolean propagate = isPropagatePKChahges();
        setPropagatePKChahges(false);
        try {
            new MergingCWDDesigns().execute(new DesignHandler(source.getDesign(), this, false, false, models),
                                            comparatorsMap, objectsMap, progress);
        } finally {
            // The finally block restores the caller's flag and closes the dialog even if the merge
            // throws.
            setPropagatePKChahges(propagate);
            progress.close();
        }
    }

    /**
     * Makes this design the owner of all its domains again (after domains were merged in from
     * another design).
     */
    public void resetDesignForDomains() {
        // Every domain in the set is pointed back at this design.
        for (Iterator it = getDomainSet().iterator(); it.hasNext();)
            ((Domain)it.next()).setDesign(this);
    }

    public DomainSet getDomainSet() {
        if (domainSet == null) {
            // Built with the logical model present at first call; a later setLogicalDesign does
            // not rebuild it.
            domainSet = new DomainSet(logicalDesign);
            domainSet.setDesign(this);
        }
        return domainSet;
    }

    public LogicalDatatypeSet getLogicalDatatypeSet() {
        if (logicalDatatypeSet == null) {
            // Same lazy rule as the domain set: fixed to the logical model present at first call.
            logicalDatatypeSet = new LogicalDatatypeSet(logicalDesign);
            logicalDatatypeSet.setDesign(this);
        }
        return logicalDatatypeSet;
    }

    public Design getDesignByID(String id) {
        // A null ID or this design's own ID gives this design; otherwise the designs of the
        // application view are searched, and null is returned when none matches.
        if (id == null || id.equals(getObjectID()))
            return this;
        Iterator it = getAppView().getDesigns().iterator();
        while (it.hasNext()) {
            Design d = (Design)it.next();
            if (id.equals(d.getObjectID()))
                return d;
        }
        return null;
    }

    public String getDesignStoragePath(String designID) {
        Design d = getDesignByID(designID);
        // Null when no design has the ID; "" when it has no folder.
        return d == null ? null : d.getStoragePath();
    }

    // files and flags

    public String getUnloadDirectory() {
        return unloadDirectory;
    }

    public void setUnloadDirectory(String unloadDirectory) {
        // Null is stored as "", so the getter never returns null.
        this.unloadDirectory = unloadDirectory == null ? "" : unloadDirectory;
    }

    public boolean isClosing() {
        return closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    /**
     * Whether objects not to be engineered are left out of the engineering trees.
     */
    public boolean getExcludeFromTree() {
        return excludeFromTree;
    }

    public void setExcludeFromTree(boolean excludeFromTree) {
        this.excludeFromTree = excludeFromTree;
    }

    public boolean isApplyNameSubstitution() {
        return applyNameSubstitution;
    }

    public void setApplyNameSubstitution(boolean applyNameSubstitution) {
        this.applyNameSubstitution = applyNameSubstitution;
    }

    public void setDlSettingsChanged(boolean dlSettingsChanged) {
        this.dlSettingsChanged = dlSettingsChanged;
    }

    public List getEntTablePropertyList() {
        return entTablePropertyList;
    }

    public List getAttrColPropertyList() {
        return attrColPropertyList;
    }

    public List getRelFKPropertyList() {
        return relFKPropertyList;
    }

    public List getKeyIdxPropertyList() {
        return keyIdxPropertyList;
    }

    public List getViewPropertyList() {
        return viewPropertyList;
    }

    /**
     * The holder of that property name in a list of engineered properties, or null.
     */
    public static EngPropertyHolder getEngPropertyHolder(List properties, String name) {
        // Every element must be an EngPropertyHolder with a non-null name; the first holder whose
        // name matches is returned.
        for (Iterator it = properties.iterator(); it.hasNext();) {
            EngPropertyHolder holder = (EngPropertyHolder)it.next();
            if (holder.getName().equals(name))
                return holder;
        }
        return null;
    }

    /**
     * Whether engineering applies the naming standard to the names it makes.
     */
    public boolean isApplyNameStandardization() {
        return applyNameStandardization;
    }

    public void setApplyNameStandardization(boolean applyNameStandardization) {
        this.applyNameStandardization = applyNameStandardization;
    }

    /**
     * Whether the engineering property selection applies to existing objects only, new objects
     * taking all properties.
     */
    public boolean getNotForNewObjects() {
        return notForNewObjects;
    }

    public void setNotForNewObjects(boolean notForNewObjects) {
        this.notForNewObjects = notForNewObjects;
    }

    /**
     * Whether the design was read from a repository of the former kind.
     */
    public boolean isOldRepositoryType() {
        return oldRepositoryType;
    }

    public void setOldRepositoryType(boolean oldRepositoryType) {
        this.oldRepositoryType = oldRepositoryType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        // The folder is the file path minus a ".dmd" ending, 4 characters. Example:
        // "/work/Shop.dmd" gives designPath "/work/Shop" and name "Shop"; "/work/Shop" keeps
        // "/work/Shop"; "Shop.dmd" with no parent gives "Shop".
        this.fileName = fileName;
        File f = new File(fileName);
        String n = f.getName();
        designPath = new File(f.getParentFile(), n.endsWith(".dmd") ? n.substring(0, n.length() - 4) : n).getPath();
        setName(new File(designPath).getName());
    }

    public String getDesignPath() {
        return designPath;
    }

    /**
     * The design's folder with a trailing separator, or "" while the design has no file.
     */
    public String getStoragePath() {
        // Example: designPath "/work/Shop" gives "/work/Shop" plus the platform separator.
        return "".equals(designPath) ? "" : designPath + File.separator;
    }

    public float getLoadedVersion() {
        return loadedVersion;
    }

    public void setLoadedVersion(float loadedVersion) {
        this.loadedVersion = loadedVersion;
    }

    public int getCurrentOperation() {
        return currentOperation;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoadFromDB() {
        return loadFromDB;
    }

    public void setLoadFromDB(boolean loadFromDB) {
        this.loadFromDB = loadFromDB;
    }

    public boolean isRepositoryRelated() {
        // Reports the same flag as isLoadFromDB.
        return loadFromDB;
    }

    public boolean isNewDesign() {
        return newDesign;
    }

    public void setNewDesign(boolean newDesign) {
        this.newDesign = newDesign;
    }

    /**
     * Marks that a file of the design being opened could not be read.
     */
    public static void openFailed() {
        // Sets the static flag shared by all designs; it stays set until setOpenFailed(false).
        openFailed = true;
    }

    public void setOpenFailed(boolean openFailed) {
        Design.openFailed = openFailed;
    }

    public boolean isCompressedDesign() {
        return compressedDesign;
    }

    public void setCompressedDesign(boolean compressedDesign) {
        this.compressedDesign = compressedDesign;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public boolean isPropagatePKChahges() {
        return propagatePKChahges;
    }

    public void setPropagatePKChahges(boolean propagatePKChahges) {
        this.propagatePKChahges = propagatePKChahges;
    }

    public boolean isEngineerGenerated() {
        return engineerGenerated;
    }

    public void setEngineerGenerated(boolean engineerGenerated) {
        this.engineerGenerated = engineerGenerated;
    }

    public boolean isEngineerCoordinates() {
        return engineerCoordinates;
    }

    public void setEngineerCoordinates(boolean engineerCoordinates) {
        this.engineerCoordinates = engineerCoordinates;
    }

    public boolean isEngineerAsSubView() {
        return engineerAsSubView;
    }

    public void setEngineerAsSubView(boolean engineerAsSubView) {
        this.engineerAsSubView = engineerAsSubView;
    }

    public String getEngDateFormat() {
        return engDateFormat;
    }

    public void setEngDateFormat(String engDateFormat) {
        this.engDateFormat = engDateFormat;
    }

    public String getEngTimestampFormat() {
        return engTimestampFormat;
    }

    public void setEngTimestampFormat(String engTimestampFormat) {
        this.engTimestampFormat = engTimestampFormat;
    }

    public String getEngTimestampWTZFormat() {
        return engTimestampWTZFormat;
    }

    public void setEngTimestampWTZFormat(String engTimestampWTZFormat) {
        this.engTimestampWTZFormat = engTimestampWTZFormat;
    }

    /**
     * A set of the design's parts of one kind.
     */
    private static class PartSet extends ModelIDObjectSet {
        /**
         * Only returned as the default name prefix; the set itself stores nothing else.
         */
        private String prefix;

        PartSet(String prefix) {
            this.prefix = prefix;
        }

        public ModelIDObject createElement(String id) {
            // Elements cannot be made by the set; parts enter only through the Design methods that
            // add them.
            throw new UnsupportedOperationException("Design parts are created by the design");
        }

        public Object[] getProtoTypeArray() {
            // Typed as DesignPart so array conversions of the set produce a DesignPart array.
            return new DesignPart[0];
        }

        public String getDefaultNamePrefix() {
            return prefix;
        }
    }
}
