package oracle.dbtools.crest.model.design.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SQLAnalyzer;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;

import org.tigris.subversion.svnclientadapter.SVNUrl;

/**
 * The physical model of a relational design for one RDBMS site. It holds the proxies of the
 * relational objects (tables, columns, indexes, views, types) and the database-specific storage
 * objects, and hands out the DDL generators that write them.
 */
public abstract class StorageDesign extends DesignPart {

    public static final String TYPE_NAME = "StorageDesign";

    private RelationalDesign physicalDesign;
    private RDBMSSite rdbmsSite;
    private boolean open = false;
    private boolean loading = false;
    private boolean tempModel = true;

    private DDLGenerator ddlGenerator;
    private DDLGenerator ddlDropGenerator;
    private DDLGenerator ddlTriggerGenerator;
    private DDLGenerator ddlAutoIncrementColumnGenerator;
    private List ddlEndScriptGenerators;
    private DDLGenerator emptyGenerator;
    private DDLGenerator compareDDLGenerator;

    public StorageDesign(RelationalDesign logical, RDBMSSite site, Design design) {
        super(design);
        this.physicalDesign = logical;
        this.rdbmsSite = site;
        // the field, not setName: the subclasses' own name fields are not set yet
        if (site != null)
            this.name = site.getName();
    }

    /**
     * An entry of the name substitution object types: the type and whether substitution applies.
     */
    public static class ObjectType {
        private String typeName;
        private boolean selected = true;

        public ObjectType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public abstract RDBMSType getRDBMSType();

    public abstract TableProxySet getTableProxySet();

    public abstract TableViewProxySet getTableViewProxySet();

    public abstract RelationalObjectProxySet getColumnProxySet();

    public abstract RelationalObjectProxySet getIndexProxySet();

    public abstract RelationalObjectProxySet getStructuredTypeProxySet();

    public abstract RelationalObjectProxySet getCollectionTypeProxySet();

    public abstract StorageObjectSet getUserSchemaSet();

    protected abstract DDLGenerator createDDLGenerator();

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "StorageDesign";
    }

    public RelationalDesign getPhysicalDesign() {
        return physicalDesign;
    }

    /**
     * The folder of the design's files: phys/<short ID of the site> in the folder of its
     * relational design; null when that has none.
     */
    public String getStoragePath() {
        String relational = physicalDesign == null ? null : physicalDesign.getStoragePath();
        if (relational == null || rdbmsSite == null)
            return null;
        return new File(new File(relational, "phys"), rdbmsSite.getShortObjectID()).getPath();
    }

    public RDBMSSite getRDBMSSite() {
        return rdbmsSite;
    }

    public RDBMSSite getSelectedRDBMSSite() {
        return rdbmsSite;
    }

    public PropertyHolder getPropertyHolder() {
        return null;
    }

    public DesignPartView getMainView() {
        return null;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        return null;
    }

    /**
     * A physical model has no diagram to show.
     */
    public void setMainViewVisible(boolean visible, ProgressDialog monitor) {
    }

    /**
     * Folder name of each set of storage objects (its name prefix, lower case) -> the prefix.
     */
    public Map getFolderToTypeMap() {
        Map map = new LinkedHashMap();
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            ModelObjectSet set = (ModelObjectSet)it.next();
            map.put(set.getDefaultNamePrefix().toLowerCase(), set.getDefaultNamePrefix());
        }
        return map;
    }

    /**
     * Fills soi for the file of a storage object of the physical model sd: type is the folder
     * of its set (see getFolderToTypeMap), editorFile the object ID.
     */
    public static void initObjectDetails(Design design, File objfile, SVNUrl baseURL, boolean statusUpdated, String type,
            StorableObjectStatusHelper soi, String editorFile, StorageDesign sd) {
        if (sd == null)
            return;
        for (Iterator it = sd.getAllSetsList().iterator(); it.hasNext();) {
            ModelObjectSet set = (ModelObjectSet)it.next();
            if (set.getDefaultNamePrefix().equalsIgnoreCase(type)) {
                File dir = objfile.getParentFile();
                if (dir.getName().startsWith(SegmentNameManager.NAME_PREFIX))
                    dir = dir.getParentFile();
                soi.treePath.add(new TreePathHelper(set.getDefaultNamePrefix(), dir, set.getClass()));
                soi.objectSet = set;
                soi.objectType = set.getDefaultNamePrefix();
                soi.storableObject = set.getObjectByID(editorFile);
                soi.objectClass = soi.storableObject != null ? soi.storableObject.getClass() : StorageObject.class;
                return;
            }
        }
    }

    public List getStorableSets() {
        return getStorableSetsList();
    }

    /**
     * The sets persisted with the design.
     */
    public List getStorableSetsList() {
        return getAllSetsList();
    }

    /**
     * Every set of storage objects this design holds.
     */
    public List getAllSetsList() {
        return new ArrayList();
    }

    /**
     * The sets shown under the design in the browser: tables, views, then the storage sets.
     */
    protected List getBrowserSets() {
        List sets = new ArrayList();
        sets.add(getTableProxySet());
        sets.add(getTableViewProxySet());
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (!sets.contains(set))
                sets.add(set);
        }
        return sets;
    }

    public int getNumberOfChildren() {
        return open ? getBrowserSets().size() : 0;
    }

    public ModelObject getChild(int index) {
        return (ModelObject)getBrowserSets().get(index);
    }

    public int getIndexForChild(ModelObject child) {
        return getBrowserSets().indexOf(child);
    }

    public boolean isLeaf() {
        return false;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isTempModel() {
        return tempModel;
    }

    public void setTempModel(boolean tempModel) {
        this.tempModel = tempModel;
    }

    /**
     * Opens the design: fills the proxy sets from the relational design and reads the saved
     * storage objects.
     */
    public void openStorageDesign() {
        if (open)
            return;
        open = true;
        load();
    }

    /**
     * Reads the saved storage objects; doAfterLoad then gives the relational objects without one their proxies.
     */
    public void load() {
        loading = true;
        try {
            getAppView().getXMLTransformationManager().openDesignPart(this);
        } finally {
            loading = false;
        }
        setLoaded(true);
    }

    public void doAfterLoad() {
        reloadAllProxies();
    }

    public void close() {
        open = false;
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet)
                ((ModelObjectSet)set).removeAll();
        }
        ddlGenerator = null;
        ddlDropGenerator = null;
        ddlTriggerGenerator = null;
        ddlAutoIncrementColumnGenerator = null;
        ddlEndScriptGenerators = null;
        compareDDLGenerator = null;
        setLoaded(false);
    }

    /**
     * Closes the design and takes it out of its relational design.
     */
    public void delete(boolean refresh) {
        close();
        if (physicalDesign != null)
            physicalDesign.getStorageDesignFactory().removeStorageDesign(this);
    }

    /**
     * Creates the missing proxies of all relational objects.
     */
    public void reloadAllProxies() {
        List sets = new ArrayList();
        // column and index proxies first: a table proxy files those of its table when it is made
        sets.add(getColumnProxySet());
        sets.add(getIndexProxySet());
        sets.add(getStructuredTypeProxySet());
        sets.add(getCollectionTypeProxySet());
        sets.add(getTableProxySet());
        sets.add(getTableViewProxySet());
        // then the other proxy sets (keys)
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ProxyDesignObjectSet && !sets.contains(set))
                sets.add(set);
        }
        for (Iterator it = sets.iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ProxyDesignObjectSet) {
                ((ProxyDesignObjectSet)set).setDesign(getDesign());
                ((ProxyDesignObjectSet)set).reloadProxies();
            }
        }
    }

    public void setAllStorableObjectsDirty(boolean dirty) {
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet) {
                for (Iterator objs = ((ModelObjectSet)set).iterator(); objs.hasNext();) {
                    Object o = objs.next();
                    if (o instanceof DesignObject)
                        ((DesignObject)o).setDirty(dirty);
                }
            }
        }
    }

    /**
     * Finds a storage object (or proxy) of this design by its object ID.
     */
    public StorageObject getStorageObject(String id) {
        if (id == null)
            return null;
        List sets = new ArrayList(getAllSetsList());
        sets.add(getTableProxySet());
        sets.add(getTableViewProxySet());
        sets.add(getColumnProxySet());
        sets.add(getIndexProxySet());
        sets.add(getStructuredTypeProxySet());
        sets.add(getCollectionTypeProxySet());
        for (Iterator it = sets.iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet) {
                ModelIDObject o = ((ModelObjectSet)set).getObjectByID(id);
                if (o instanceof StorageObject)
                    return (StorageObject)o;
            }
        }
        return null;
    }

    /**
     * The proxy of a relational object or data type in this design, or null.
     */
    public RelationalObjectProxy getProxy(Object object) {
        if (!(object instanceof DesignObject))
            return null;
        StorageObject o = getStorageObject(((DesignObject)object).getObjectID());
        return o instanceof RelationalObjectProxy ? (RelationalObjectProxy)o : null;
    }

    /**
     * The name the schema has in this physical model.
     */
    public String getSchemaImplementationNane(SchemaObject schema) {
        return schema.getName();
    }

    protected boolean startsWithNumber(String name) {
        return name.length() > 0 && Character.isDigit(name.charAt(0));
    }

    /**
     * Whether the name has characters other than letters, digits, '_', '$' and '#'.
     */
    protected boolean hasForbiddenCharsOracle(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
                return true;
        }
        return false;
    }

    public String getFormatedName(String name) {
        return name;
    }

    public void sortCollections() {
        for (Iterator it = getAllSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet)
                ((ModelObjectSet)set).sort();
        }
    }

    // DDL generation

    public DDLGenerator getDDLGenerator() {
        if (ddlGenerator == null)
            ddlGenerator = createDDLGenerator();
        return ddlGenerator;
    }

    public DDLGenerator getDDLDropGenerator() {
        if (ddlDropGenerator == null)
            ddlDropGenerator = createDDLDropGenerator();
        return ddlDropGenerator;
    }

    public DDLGenerator getDDLTriggerGenerator() {
        if (ddlTriggerGenerator == null)
            ddlTriggerGenerator = createDDLTriggerGenerator();
        return ddlTriggerGenerator;
    }

    public DDLGenerator getDDLAutoIncrementColumnGenerator() {
        if (ddlAutoIncrementColumnGenerator == null)
            ddlAutoIncrementColumnGenerator = createDDLAutoIncrementColumnGenerator();
        return ddlAutoIncrementColumnGenerator;
    }

    /**
     * The generator of the ALTER script from the compare of two models.
     */
    public DDLGenerator getCompareDDLGenerator() {
        if (compareDDLGenerator == null)
            compareDDLGenerator = createCompareDDLGenerator();
        return compareDDLGenerator;
    }

    protected DDLGenerator createCompareDDLGenerator() {
        return new DDLGeneratorSpecific();
    }

    public List getDDLEndScriptGenerators() {
        if (ddlEndScriptGenerators == null)
            ddlEndScriptGenerators = createDDLEndScriptGenerators();
        return ddlEndScriptGenerators;
    }

    public DDLGenerator getDDLUserGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getDDLIncompleteTypeGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getDDLTypeGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getDDLPackageGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getDDLScopeGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getRedactionPolicyGenerator() {
        return getEmptyGenerator();
    }

    public DDLGenerator getTSDPGenerator() {
        return getEmptyGenerator();
    }

    /**
     * A generator without builders, for the kinds of objects this design has none of.
     */
    protected DDLGenerator getEmptyGenerator() {
        if (emptyGenerator == null)
            emptyGenerator = new DDLGeneratorSpecific();
        return emptyGenerator;
    }

    /**
     * The generator of the step-wise (advanced) script, or null where the RDBMS has none.
     */
    public oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator createDDLAdvancedGenerator() {
        return null;
    }

    protected DDLGenerator createDDLDropGenerator() {
        return new DDLGeneratorSpecific();
    }

    protected DDLGenerator createDDLTriggerGenerator() {
        return new DDLGeneratorSpecific();
    }

    protected DDLGenerator createDDLAutoIncrementColumnGenerator() {
        return new DDLGeneratorSpecific();
    }

    protected List createDDLEndScriptGenerators() {
        return new ArrayList();
    }

    /**
     * The objects whose CREATE statements the main generator writes, in the order of the DDL
     * selection sets.
     */
    public List getListOfDDLObjects() {
        List result = new ArrayList();
        for (Iterator it = getDDLSelectionSetsList().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet)
                ((ModelObjectSet)set).addAllElementsTo(result);
        }
        return result;
    }

    /**
     * The objects less the index proxies of the tables among them, which the tables' builders
     * write with the table; proxies of the kept classes (keys with builders of their own) stay.
     */
    protected List withoutIndexesOfListedTables(List objects, Class[] kept) {
        List result = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object o = it.next();
            boolean keep = !(o instanceof IndexProxy) || !objects.contains(((IndexProxy)o).getTableProxy());
            for (int i = 0; !keep && i < kept.length; i++)
                keep = kept[i].isInstance(o);
            if (keep)
                result.add(o);
        }
        return result;
    }

    /**
     * The sets whose objects the DDL is generated for, made anew on each call.
     */
    public List<ElementSet> getDDLSelectionSetsList() {
        return createDDLSelectionSetsList();
    }

    protected List<ElementSet> createDDLSelectionSetsList() {
        return new ArrayList<ElementSet>();
    }

    public Iterator ddlObjects() {
        return getListOfDDLObjects().iterator();
    }

    /**
     * The objects of the dropable sets that are enabled for dropping.
     */
    public Iterator ddlDropObjects() {
        List result = new ArrayList();
        for (Iterator it = getDropableSets().iterator(); it.hasNext();) {
            Object set = it.next();
            if (set instanceof ModelObjectSet) {
                for (Iterator objs = ((ModelObjectSet)set).iterator(); objs.hasNext();) {
                    Object o = objs.next();
                    if (o instanceof ModelIDObject && ((ModelIDObject)o).isDropEnabled())
                        result.add(o);
                }
            }
        }
        return result.iterator();
    }

    public Iterator ddlUserObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlIncompleteTypeObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlTypeObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlPackageObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlScopeObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlRedactionPolicyObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Iterator ddlTSDPPolicyObjects() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * The foreign keys and arcs of the relational design that need triggers (non-transferable
     * and arc foreign keys): those a trigger builder of the design handles.
     */
    public Iterator ddlTriggersCausingObjects() {
        List candidates = new ArrayList();
        if (physicalDesign != null) {
            physicalDesign.getFKIndexAssociationSet().addAllElementsTo(candidates);
            physicalDesign.getArcSet().addAllElementsTo(candidates);
        }
        return handledBy(getDDLTriggerGenerator(), candidates).iterator();
    }

    /**
     * The tables, whose auto-increment columns are written; none when the design has no
     * auto-increment builder.
     */
    public Iterator ddlAutoIncrementColumnObjects() {
        return handledBy(getDDLAutoIncrementColumnGenerator(), getTableProxySet().getElements()).iterator();
    }

    /**
     * The objects a builder of the generator handles (the others would only get an error
     * comment).
     */
    protected List handledBy(DDLGenerator generator, List objects) {
        List result = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object o = it.next();
            for (SQLStatementBuilder b = generator.getFirst(); b != null; b = b.isLast() ? null : b.getSuccessor()) {
                if (b.canHandle(o)) {
                    result.add(o);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The table proxies marked for generation, whose end scripts are written.
     */
    public Iterator ddlEndScriptObjects() {
        return markedTableProxies().iterator();
    }

    /**
     * The table proxies marked for generation (the others are left out of the DDL).
     */
    protected List markedTableProxies() {
        List result = new ArrayList();
        for (Iterator it = getTableProxySet().iterator(); it.hasNext();) {
            ModelIDObject proxy = (ModelIDObject)it.next();
            if (proxy.isMarkedGenerate())
                result.add(proxy);
        }
        return result;
    }

    /**
     * Builds the parsed dependency lists used to order the DDL; the base design has none.
     */
    public void parse(List<ModelIDObject> objects) {
    }

    public void processDependencies(ModelIDObject object, List<SQLAnalyzer.PDescriptor> tablesAndFunctions) {
    }

    public List getDropableSets() {
        List result = new ArrayList();
        result.add(getTableProxySet());
        result.add(getIndexProxySet());
        result.add(getTableViewProxySet());
        return result;
    }

    public List getMatchByNameSets() {
        return new ArrayList();
    }

    public List getUniqueList() {
        return new ArrayList();
    }

    public List getFKProxyList() {
        return new ArrayList();
    }

    public List getPKProxyList() {
        return new ArrayList();
    }

    // name substitution

    /**
     * Object type name -> ObjectType, for the types name substitution can apply to.
     */
    public Map getNameSubstituionTypes() {
        return new HashMap();
    }

    public List getNameSubstitutionTypesList() {
        return new ArrayList(getNameSubstituionTypes().values());
    }

    public boolean isNameSubstitutionSelected(String typeName) {
        ObjectType type = (ObjectType)getNameSubstituionTypes().get(typeName);
        return type != null && type.isSelected();
    }

    // foreign key rules

    public String[] getFKDeleteRules() {
        return new String[] { "NO ACTION", "CASCADE", "SET NULL" };
    }

    public String[] getFKDeleteRulesMandatory() {
        return new String[] { "NO ACTION", "CASCADE" };
    }

    public String[] getFKDeleteRulesNonTransferable() {
        return new String[] { "NO ACTION", "CASCADE" };
    }

    public String getValidFKRule(String rule) {
        return rule;
    }

    /**
     * The RDBMS types a model of this type can be cloned to.
     */
    public List getRDBMSTypesForClone() {
        List result = new ArrayList();
        result.add(getRDBMSType());
        return result;
    }

    /**
     * Re-reads the default settings of the site; the base design keeps none.
     */
    public void reloadDefaults() {
    }
}
