/*
 * Models one level of a multidimensional design. A level is bound to a container entity and keeps
 * live lists of key elements, parent key elements, slowly changing (descriptive) attributes,
 * calculated attributes, and outgoing and incoming ragged hierarchy links. It also keeps a set of
 * OLAP attribute references. Attribute lookups build their results by merging the key, descriptive
 * and calculated attributes with the child-to-parent attributes of each outgoing link.
 * validateAWAttributes, attributeIsDeleted and entityIsDeleted use this data to drop references
 * that no longer resolve. Removal first removes the top views of all ragged links and then calls
 * the inherited removal.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.swingui.editor.multidimensional.LevelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.util.GUID;

public class Level extends AbstractMDObject implements EditableFonts {
  public static final String PARENT_IS_BLANK_SELF_OR_MISSING = "ParentIsBlankSelfOrMissing";
  public static final String PARENT_IS_SELF = "ParentIsSelf";
  public static final String PARENT_IS_MISSING = "ParentIsMissing";
  public static final String PARENT_IS_BLANK = "ParentIsBlank";
  public static final String PARENT_HAS_VALUE = "ParentHasValue";
  /**
   * The first entry is the default for rootIdentification, so a new level starts as
   * PARENT_IS_BLANK_SELF_OR_MISSING.
   */
  public static final String[] ROOT_IDENTS = new String[] { PARENT_IS_BLANK_SELF_OR_MISSING, PARENT_IS_SELF,
      PARENT_IS_MISSING, PARENT_IS_BLANK, PARENT_HAS_VALUE };

  /**
   * Assigning an Entity here through setLevelEntity also gives that entity the dimension
   * classification type.
   */
  private ContainerObject levelEntity;
  private final List levelKey = new ArrayList();
  private final List slowChangingAttributes = new ArrayList();
  private String selectionCriteria = "";
  private String selectionCriteriaDescription = "";

  private boolean valueBasedHierarchy;

  private final List parentKey = new ArrayList();
  private String rootIdentification = ROOT_IDENTS[0];
  private String identificationValue = "";

  /**
   * Counter used to build default calculated attribute names. It starts at 1, is incremented by
   * each createCalculatedAttribute(name) call, and is raised by addCalculatedAttribute(attr) when
   * the attribute's object ID parses as a larger integer.
   */
  private int calcAttrID = 1;
  private final List calcAttributes = new ArrayList();

  private DesignObject defaultAttribute;

  private String oraDimension = "";

  private final List raggedHLinks = new ArrayList();
  private final List inputRaggedHLinks = new ArrayList();

  private OraAWAttributes oraAWAttributes;

  private ContainedObject nameColumn;
  private ContainedObject valueColumn;

  private List editableFonts = new ArrayList();

  /**
   * The OLAP attribute holder is created here and bound to this level. attributeIsDeleted and
   * entityIsDeleted dereference it without a null check, so it must not be replaced with null.
   */
  public Level(DesignPart designPart) {
    super(designPart);
    oraAWAttributes = new OraAWAttributes(this);
  }

  public String getObjectTypeName() {
    return TYPE_NAME;
  }
  
  public boolean isDesignLevelAccessibleObject() {
    return true;
  }

  public String getIDPrefix() {
    return "Level";
  }

  /**
   * Opens the dialog only when none is visible, and loads the properties before showing it.
   */
  public void showPropertyDialog() {
    if (!isDialogVisible()) {
      LevelPropertiesDialogEx dialog = new LevelPropertiesDialogEx(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }

  public String getIdentificationValue() {
    return identificationValue;
  }

  public void setIdentificationValue(String value) {
    identificationValue = value;
  }

  public ContainerObject getLevelEntity() {
    return levelEntity;
  }

  public void setLevelEntity(ContainerObject entity) {
    levelEntity = entity;
    // Only Entity instances have their type ID replaced by the dimension classification from the
    // design settings. A null value or any other container is stored unchanged.
    if (levelEntity != null && levelEntity instanceof Entity) {
      ((Entity) levelEntity).setTypeID(getDesign().getDLSettings()
          .getClassificationTypeByName(ContainerObject.TYPE_DIMENSION).getTypeID());
    }
  }

  public String getRootIdentification() {
    return rootIdentification;
  }

  public void setRootIdentification(String rootIdentification) {
    this.rootIdentification = rootIdentification;
  }

  public String getSelectionCriteria() {
    return selectionCriteria;
  }

  public void setSelectionCriteria(String selectionCriteria) {
    this.selectionCriteria = selectionCriteria;
  }

  public String getSelectionCriteriaDescription() {
    return selectionCriteriaDescription;
  }

  public void setSelectionCriteriaDescription(String selectionCriteriaDescription) {
    this.selectionCriteriaDescription = selectionCriteriaDescription;
  }

  public boolean isValueBasedHierarchy() {
    return valueBasedHierarchy;
  }

  public void setValueBasedHierarchy(boolean valueBasedHierarchy) {
    this.valueBasedHierarchy = valueBasedHierarchy;
  }

  /**
   * Builds a fresh list of the underlying attributes and skips any slowly changing entry whose
   * attribute has been cleared, for example by attributeIsDeleted. Two entries sharing one
   * attribute both add it.
   */
  public List getDescriptiveAttributes() {
    List result = new ArrayList();
    for (Iterator i = slowChangingAttributes.iterator(); i.hasNext();) {
      SlowChangingAttribute scAttr = (SlowChangingAttribute) i.next();
      if (scAttr.getAttribute() != null)
        result.add(scAttr.getAttribute());
    }
    return result;
  }

  public SlowChangingAttribute getSlowChangingAttribute(ContainedObject attribute, String name) {
    for (Iterator i = slowChangingAttributes.iterator(); i.hasNext();) {
      SlowChangingAttribute scAttr = (SlowChangingAttribute) i.next();
      // Matches the attribute by identity and the name exactly, with case taken into account.
      if (scAttr.getAttribute() == attribute && scAttr.getName().equals(name))
        return scAttr;
    }
    return null;
  }

  /**
   * Unlike the identity overload, this one compares the object ID and the name case-insensitively
   * and skips entries with no bound attribute.
   */
  public SlowChangingAttribute getSlowChangingAttribute(String attributeID, String name) {
    for (Iterator i = slowChangingAttributes.iterator(); i.hasNext();) {
      SlowChangingAttribute scAttr = (SlowChangingAttribute) i.next();
      
      if (scAttr.getAttribute() != null) {
        if (scAttr.getAttribute().getObjectID().equalsIgnoreCase(attributeID) && 
            scAttr.getName().equalsIgnoreCase(name))
          return scAttr;
      }
    }
    return null;
  }

  /**
   * Returns the live list, so callers that change it change this level directly.
   */
  public List getSlowChangingAttributes() {
    return slowChangingAttributes;
  }

  /**
   * Fresh list in this order: key elements, descriptive attributes, calculated attributes, then
   * the child-to-parent attributes of each outgoing link's rollup link. Duplicates are not
   * removed.
   */
  public List getAllAttributes() {
    final List result = new ArrayList();
    result.addAll(getLevelKey());
    result.addAll(getDescriptiveAttributes());
    result.addAll(getCalculatedAttributes());
    // Link impacts
    List links = getOutgoingLinks();
    for (Iterator iter = links.iterator(); iter.hasNext();) {
      Link link = (Link) iter.next();
      result.addAll(link.getRollupLink().getChildToParentAttributes());
    }

    return result;
  }

  /**
   * Returns only the link part of getAllAttributes: the child-to-parent attributes of every
   * outgoing link's rollup link.
   */
  public List getJoinAttributes() {
    final List result = new ArrayList();
    // Link impacts
    List links = getOutgoingLinks();
    for (Iterator iter = links.iterator(); iter.hasNext();) {
      Link link = (Link) iter.next();
      result.addAll(link.getRollupLink().getChildToParentAttributes());
    }

    return result;
  }

  public void addDescriptiveAttribute(SlowChangingAttribute scAttr) {
    slowChangingAttributes.add(scAttr);
  }

  public void removeDescriptiveAttribute(SlowChangingAttribute scAttr) {
    slowChangingAttributes.remove(scAttr);
  }

  /**
   * Creates an entry bound to this level without adding it to the list, so callers must pass it to
   * addDescriptiveAttribute.
   */
  public SlowChangingAttribute createDescriptiveAttribute() {
    SlowChangingAttribute scAttr = new SlowChangingAttribute(this, "New_Descr_Attr");
    return scAttr;
  }

  /**
   * Case-sensitive ID match. Unlike getSlowChangingAttribute(String, String), it also finds
   * entries whose attribute has been cleared.
   */
  public SlowChangingAttribute getDescriptiveAttrByID(String objectID) {
    for (Iterator iter = slowChangingAttributes.iterator(); iter.hasNext();) {
      SlowChangingAttribute attr = (SlowChangingAttribute) iter.next();
      if (attr.getObjectID().equals(objectID)) {
        return attr;
      }
    }
    return null;
  }

  public List getLevelKey() {
    return levelKey;
  }

  /**
   * Appends without checking for duplicates, so the same element can appear twice in the key.
   */
  public void addToLevelKey(ContainedObject element) {
    levelKey.add(element);
  }

  public void removeFromLevelKey(ContainedObject element) {
    levelKey.remove(element);
  }

  public List getParentKey() {
    return parentKey;
  }

  public void addToParentKey(ContainedObject element) {
    parentKey.add(element);
  }

  public void removeFromParentKey(ContainedObject element) {
    parentKey.remove(element);
  }

  public List getCalculatedAttributes() {
    return calcAttributes;
  }

  /**
   * The name is trimmed on both sides, but the function is trimmed only on the argument side. A
   * stored function " f" therefore does not match "f".
   */
  public boolean hasCalculatedAttribute(String name, String function) {
    for (Iterator i = calcAttributes.iterator(); i.hasNext();) {
      CalculatedAttribute attr = (CalculatedAttribute) i.next();
      if (name.trim().equals(attr.getName().trim()) && function.trim().equals(attr.getFunction())) {
        return true;
      }
    }
    return false;
  }

  public void addCalculatedAttribute(CalculatedAttribute attribute) {
    // The attribute is appended as given; only the name counter is adjusted. For example, object
    // ID "7" with a counter of 3 raises the counter to 7. GUID IDs fail to parse, leave id at 0,
    // and change nothing.
    calcAttributes.add(attribute);
    // calcAttrID accelerator
    String objID = attribute.getObjectID();
    int id = 0;
    try {
      id = Integer.valueOf(objID).intValue();
    } catch (Exception e) {
    }
    if (id > calcAttrID)
      calcAttrID = id;
  }

  /**
   * The counter is bumped by createCalculatedAttribute(name). The new attribute is then appended
   * to the list, unlike the create methods.
   */
  public CalculatedAttribute addCalculatedAttribute(String name, String function) {
    CalculatedAttribute attr = createCalculatedAttribute(name);
    attr.setFunction(function);
    calcAttributes.add(attr);
    return attr;
  }

  public CalculatedAttribute createCalculatedAttribute() {
    // The name uses the counter value before it is incremented. With a counter of 1, the name ends
    // in "1" and the counter becomes 2. The attribute is not added to the list.
    return createCalculatedAttribute(CalculatedAttribute.NAMEPREFIX + Integer.toString(calcAttrID));
  }
  
  public void ramoveCalculatedAttribute(CalculatedAttribute attribute) {
    calcAttributes.remove(attribute);
  }

  /**
   * Gives the attribute a new GUID as its object ID and a back-reference to this level, but leaves
   * it out of calcAttributes.
   */
  public CalculatedAttribute createCalculatedAttribute(String name) {
    CalculatedAttribute attr = new CalculatedAttribute(getDesignPart());
    attr.setName(name);
    String objID = (new GUID()).toString();
    calcAttrID++;
    attr.setObjectID(objID);
    attr.setLevel(this);
    return attr;
  }

  /**
   * Runs the normal creation, which still increments the counter, then replaces the generated GUID
   * with the given ID.
   */
  public CalculatedAttribute createCalculatedAttribute(String name, String objID) {
    CalculatedAttribute attr = createCalculatedAttribute(name);
    attr.setObjectID(objID);
    return attr;
  }

  /**
   * Rebuilds getAllAttributes on every call and returns the first case-insensitive ID match, or
   * null if none matches.
   */
  public DesignObject getAttributeById(String objectID) {
    List attributes = getAllAttributes();
    for (Iterator i = attributes.iterator(); i.hasNext();) {
      DesignObject attribute = (DesignObject) i.next();
      if (attribute.getObjectID().equalsIgnoreCase(objectID))
        return attribute;
    }
    return null;
  }

  public DesignObject getDefaultAttribute() {
    return defaultAttribute;
  }

  public void setDefaultAttribute(DesignObject attribute) {
    this.defaultAttribute = attribute;
  }

  /**
   * Same as getAllAttributes without the join attributes taken from outgoing links.
   */
  public List getDefaultAttributeCandidates() {
    List result = new ArrayList();

    result.addAll(getLevelKey());
    result.addAll(getDescriptiveAttributes());
    result.addAll(getCalculatedAttributes());

    return result;
  }

  public String getOraDimension() {
    return oraDimension;
  }

  public void setOraDimension(String oraDimension) {
    this.oraDimension = oraDimension;
  }

  public List getRaggedHLinks() {
    return raggedHLinks;
  }

  public void remove() {
    // Iterates over array snapshots, so the loops stay valid even if removing a view alters the
    // link lists. Outgoing links are handled first, then incoming ones, and the inherited removal
    // runs last.
    Object[] objs = raggedHLinks.toArray();
    for (int i = 0; i < objs.length; i++) {
      RaggedHLink hLink = (RaggedHLink) objs[i];
      TVRaggedHLink tvRHLink = (TVRaggedHLink) hLink.getTopView();
      if (tvRHLink != null)
        tvRHLink.remove();
    }
    objs = inputRaggedHLinks.toArray();
    for (int i = 0; i < objs.length; i++) {
      RaggedHLink hLink = (RaggedHLink) objs[i];
      TVRaggedHLink tvRHLink = (TVRaggedHLink) hLink.getTopView();
      if (tvRHLink != null)
        tvRHLink.remove();
    }
    super.remove();
  }

  public List getInputRaggedHLinks() {
    return inputRaggedHLinks;
  }

  /**
   * Returns the first outgoing ragged link, in list order, whose parent level is the given level
   * by identity, or null.
   */
  public RaggedHLink getFirstRaggedHLinkTo(Level parent) {
    for (Iterator i = raggedHLinks.iterator(); i.hasNext();) {
      RaggedHLink link = (RaggedHLink) i.next();
      if (link.getParentLevel() == parent) {
        return link;
      }
    }
    return null;
  }

  public OraAWAttributes getOraAWAttributes() {
    return oraAWAttributes;
  }

  public void setOraAWAttributes(OraAWAttributes oraAWAttributes) {
    this.oraAWAttributes = oraAWAttributes;
  }

  /**
   * Each reference is kept only if its object ID resolves among this level's attributes or among
   * the level entity's elements; otherwise it is set to null. Time end and time span are checked
   * only when timeBased is true. The passed object is changed, which need not be this level's own
   * holder.
   */
  public void validateAWAttributes(OraAWAttributes referenceAttrs, boolean timeBased) {
    if (referenceAttrs.shortDesc != null) {
      DesignObject obj = getAttributeById(referenceAttrs.shortDesc.getObjectID());
      if (obj == null) {
        if (levelEntity != null) {
          obj = levelEntity.getElementByID(referenceAttrs.shortDesc.getObjectID());
        }
        if (obj == null) {
          referenceAttrs.shortDesc = null;
        }
      }
    }
    if (referenceAttrs.longDesc != null) {
      DesignObject obj = getAttributeById(referenceAttrs.longDesc.getObjectID());
      if (obj == null) {
        if (levelEntity != null) {
          obj = levelEntity.getElementByID(referenceAttrs.longDesc.getObjectID());
        }
        if (obj == null) {
          referenceAttrs.longDesc = null;
        }
      }
    }
    if (timeBased) {
      if (referenceAttrs.timeEnd != null) {
        DesignObject obj = getAttributeById(referenceAttrs.timeEnd.getObjectID());
        if (obj == null) {
          if (levelEntity != null) {
            obj = levelEntity.getElementByID(referenceAttrs.timeEnd.getObjectID());
          }
          if (obj == null) {
            referenceAttrs.timeEnd = null;
          }
        }
      }
      if (referenceAttrs.timeSpan != null) {
        DesignObject obj = getAttributeById(referenceAttrs.timeSpan.getObjectID());
        if (obj == null) {
          if (levelEntity != null) {
            obj = levelEntity.getElementByID(referenceAttrs.timeSpan.getObjectID());
          }
          if (obj == null) {
            referenceAttrs.timeSpan = null;
          }
        }
      }
    }
  }

  /**
   * A non-static inner class holding direct references to entity elements. It delegates ID/object
   * translation to the owning level's translator.
   */
  public class OraAWAttributes implements ID_ObjectPropertyTranslator {
    public ContainedObject shortDesc;
    public ContainedObject longDesc;
    public ContainedObject timeSpan;
    public ContainedObject timeEnd;
    public Level level;

    public OraAWAttributes(Level level) {
      this.level = level;
    }

    public ContainedObject getShortDesc() {
      return shortDesc;
    }

    public void setShortDesc(ContainedObject shortDesc) {
      this.shortDesc = shortDesc;
    }

    public ContainedObject getLongDesc() {
      return longDesc;
    }

    public void setLongDesc(ContainedObject longDesc) {
      this.longDesc = longDesc;
    }

    public ContainedObject getTimeSpan() {
      return timeSpan;
    }

    public void setTimeSpan(ContainedObject timeSpan) {
      this.timeSpan = timeSpan;
    }

    public ContainedObject getTimeEnd() {
      return timeEnd;
    }

    public void setTimeEnd(ContainedObject timeEnd) {
      this.timeEnd = timeEnd;
    }

    public Object translateIdToObject(String propertyName, String id) {
      return level.translateIdToObject(propertyName, id);
    }

    public String translateObjectToID(String propertyName, Object object) {
      return level.translateObjectToID(propertyName, object);
    }
  }

  /**
   * Clears every reference to the deleted attribute by identity. The default attribute is reset,
   * and all key occurrences are removed using a snapshot so the list can be changed while looping.
   * Slowly changing entries are unbound but kept, and the OLAP references are nulled.
   */
  public void attributeIsDeleted(ContainedObject attribute) {
    if (getDefaultAttribute() == attribute) {
      setDefaultAttribute(null);
    }

    Object[] elements = getLevelKey().toArray();
    for (int i = 0; i < elements.length; i++) {
      Object el = elements[i];
      if (el == attribute)
        getLevelKey().remove(el);
    }

    elements = getSlowChangingAttributes().toArray();
    for (int i = 0; i < elements.length; i++) {
      SlowChangingAttribute el = (SlowChangingAttribute) elements[i];
      if (el.getAttribute() == attribute)
        el.setAttribute(null);
    }

    if (oraAWAttributes.shortDesc == attribute) {
      oraAWAttributes.shortDesc = null;
    }
    if (oraAWAttributes.longDesc == attribute) {
      oraAWAttributes.longDesc = null;
    }
    if (oraAWAttributes.timeEnd == attribute) {
      oraAWAttributes.timeEnd = null;
    }
    if (oraAWAttributes.timeSpan == attribute) {
      oraAWAttributes.timeSpan = null;
    }
  }

  /**
   * Acts only when the deleted entity is this level's entity. It then resets everything drawn from
   * that entity: key, descriptive and calculated attributes, OLAP references, and the
   * child-to-parent attributes of outgoing rollup links and ragged links.
   */
  public void entityIsDeleted(ContainerObject entity) {
    if (getLevelEntity() == entity) {
      setLevelEntity(null);
      setDefaultAttribute(null);
      getLevelKey().clear();
      getSlowChangingAttributes().clear();
      getCalculatedAttributes().clear();
      oraAWAttributes.shortDesc = null;
      oraAWAttributes.longDesc = null;
      oraAWAttributes.timeEnd = null;
      oraAWAttributes.timeSpan = null;
      List links = getOutgoingLinks();
      for (Iterator iter = links.iterator(); iter.hasNext();) {
        Link link = (Link) iter.next();
        RollupLink rollupLink = link.getRollupLink();
        // Outgoing links without a rollup link are skipped here.
        if (rollupLink != null) {
          rollupLink.getChildToParentAttributes().clear();
        }
      }
      List hLinks = getRaggedHLinks();
      for (Iterator iter = hLinks.iterator(); iter.hasNext();) {
        RaggedHLink hLink = (RaggedHLink) iter.next();
        hLink.getChildToParentAttributes().clear();
      }
    }
  }

  public boolean setName(String name) {
    // NAME_CHANGED fires only on an actual change, and true is returned either way.
    if (this.name == null || !this.name.equals(name)) {
      this.name = name;
      // The shared NAME_CHANGED event is marked with this level as the affected object before it
      // is fired.
      ObjectChangeEvent.NAME_CHANGED.setAffected(this);
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }    
    return true;
  }
  
  public String toString() {
    String retVal = "";
    // Produces "entity.level" when an entity is bound, for example "SALES.MONTH", and otherwise
    // just the level name.
    if (getLevelEntity() != null) {
      retVal = getLevelEntity().getName() + '.';
    }
    return retVal + getName();
  }
  
  public ContainedObject getNameColumn() {
    return nameColumn;
  }

  public void setNameColumn(ContainedObject nameColumn) {
    this.nameColumn = nameColumn;
  }
  
  public ContainedObject getValueColumn() {
    return valueColumn;
  }

  public void setValueColumn(ContainedObject valueColumn) {
    this.valueColumn = valueColumn;
  }

  /**
   ** EditableFonts implementation
   **/
  public String getFCObjectType() {
    return TYPE_NAME;
  }

  public List getEditableFonts() {
    return editableFonts;
  }

  /**
   * Returns the first font whose type matches case-insensitively, or null if none matches.
   */
  public FontObject getFontObject(String type) {
    for (Iterator it = editableFonts.iterator(); it.hasNext();) {
      FontObject fObj = (FontObject) it.next();
      if (type.equalsIgnoreCase(fObj.getType())) {
        return fObj;
      }
    }
    return null;
  }

  /**
   ** XML file name
   **/
  public String getStorageName() {
    try {
      // Canonical path of level/<objectID>.xml under the design part's storage path. An
      // IOException from canonicalisation yields null.
      return new File(getDesignPart().getStoragePath(), "level/"+getObjectID()+".xml").getCanonicalPath();
    } catch (IOException e) {
      return null;
    }
  }

  public List getUsedInHierarchies() {
    List hierarchies = new ArrayList();
    // Scans every hierarchy of the design, skips null entries, and adds each hierarchy that
    // contains this level once.
    for (Iterator it = getMultidimensionalDesign().getHierarchySet().iterator(); it.hasNext();) {
      Hierarchy hierarchy = (Hierarchy) it.next();
      if (hierarchy != null && hierarchy.getLevels().contains(this) && !hierarchies.contains(hierarchy)) {
        hierarchies.add(hierarchy); 
      }
    }
    return hierarchies;
  }

  public List getUsedInDimensions() {
    List dimensions = new ArrayList();
    // Collects the distinct dimensions of the hierarchies that contain this level. Hierarchies
    // with no dimension contribute nothing.
    for (Iterator it = getMultidimensionalDesign().getHierarchySet().iterator(); it.hasNext();) {
      Hierarchy hierarchy = (Hierarchy) it.next();
      Dimension dimension = hierarchy.getDimension();
      if (dimension != null && hierarchy.getLevels().contains(this) && !dimensions.contains(dimension)) {
        dimensions.add(dimension); 
      }
    }
    return dimensions;
  }

  /**
   * Returned by both getObjectTypeName and getFCObjectType.
   */
  public static final String TYPE_NAME = "Level";
}
