/*
 * Models a policy that holds an ordered list of sub-policies and a list of sensitive types, and
 * keeps a link back to the policy set that contains it. Sub-policies normally join through add,
 * which points each one back at this policy and also registers it with the application view's
 * sub-policy set; createSubPolicy builds one and sends it through add. remove empties the
 * sub-policy list, detaches the policy from its set, closes its properties dialog and asks the
 * application view to save the policies. Lookups by ID or name scan the list in order and return
 * the first match.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.TSDPPolicyPropertiesDialog;
import oracle.dbtools.crest.util.logging.Logger;

public class TSDPPolicy extends ModelIDObject {

  public static final String TYPE_NAME = "TSDPPolicy";
  private ApplicationView appView;

  /**
   * True only while remove() is running, so if detaching from the set calls back into remove(),
   * that call returns at once.
   */
  private boolean isBeingRemoved = false;

  private TSDPPolicySet tsdpPolicySet;
  /**
   * Set once remove() finishes, and changed afterwards only through setRemoved.
   */
  private boolean removed = false;

  /**
   * Sub Policies
   */
  private List<TSDPSubPolicy> elements;
  
  /**
   * Sensitive Types
   */
  private List sensitiveTypesList;
  
  /**
   * Whether this policy is generated in DDL.
   */
  private boolean generateInDDL = true;

  /**
   * Used only by add to report an argument of the wrong class before it throws.
   */
  private static final Logger LOGGER = new Logger(TSDPPolicy.class);

  public TSDPPolicy(ApplicationView inAppView) {
    appView = inAppView;
    createGlobalID();
    
    elements = new ArrayList<TSDPSubPolicy>();
  
    sensitiveTypesList = new ArrayList();
  }

  public ApplicationView getAppView() {
    return appView;
  }

  public String getOwnerDesignName() {
    return "";
  }

  public void showPropertyDialog() {
    // Opens the editor only when isDialogVisible reports false, so calling this while a dialog is
    // already open does nothing.
    if (!isDialogVisible()) {
      TSDPPolicyPropertiesDialog dialog = new TSDPPolicyPropertiesDialog(getAppView(), this);
      // Loads this policy's values into the dialog before it becomes visible.
      dialog.initProperties(this);
      dialog.show();
    }
  }

  public String getObjectTypeName() {
    return TSDPPolicy.TYPE_NAME;
  }

  public String getIDPrefix() {
    return TSDPPolicy.TYPE_NAME;
  }

  /**
   * Empty here, so the removal event built in remove() goes to no listener through this class.
   */
  protected void fireChange(ObjectChangeEvent event) {
  }

  public void remove() {
    if (!getIsBeingRemoved()) { // guard against being re-entered
      setIsBeingRemoved(true);

      // Empties only the list held by this policy; nothing is called on the sub-policy objects
      // themselves.
      elements.clear();

      if (this.getTSDPPolicySet() != null) {
        this.getTSDPPolicySet().remove(this);
      }

      // Marks this policy as the affected object of the removal event.
      ObjectChangeEvent oce = ObjectChangeEvent.OBJECT_REMOVED;
      oce.setAffected(this);
      fireChange(oce);

      // The guard is cleared before removed is set, so another call to remove() would run every
      // step again.
      setIsBeingRemoved(false);
      removed = true;

      closePropertiesDialog();
      // Saves the policies after the removal so the stored policies match the set.
      getAppView().saveTSDPPolicies();
    }
  }

  protected void setIsBeingRemoved(boolean inIsBeingRemoved) {
    this.isBeingRemoved = inIsBeingRemoved;
  }

  public boolean getIsBeingRemoved() {
    return isBeingRemoved;
  }

  public void setTSDPPolicySet(TSDPPolicySet inTSDPPolicySet) {
    tsdpPolicySet = inTSDPPolicySet;
  }

  public TSDPPolicySet getTSDPPolicySet() {
    return tsdpPolicySet;
  }

  public boolean isRemoved() {
    return removed;
  }

  public void setRemoved(boolean removed) {
    this.removed = removed;
  }

  /*
   * *********************************************************************************************************************
   *                                       Sub Policy Utility Methods
   * *********************************************************************************************************************
   */
  public List<TSDPSubPolicy> getElements() {
    return elements;
  }

  /**
   * Unlike add, this appends without setting the sub-policy's back-reference and without
   * registering it with the application's sub-policy set; duplicates are detected with equals.
   */
  public void addTSDPSubPolicy(TSDPSubPolicy policy) {
    if (!elements.contains(policy)) {
      elements.add(policy);
    }
  }

  public void removeTSDPSubPolicy(TSDPSubPolicy policy) {
    elements.remove(policy);
  }
  
  public boolean contains(TSDPSubPolicy policy) {
    return elements.contains(policy);
  }

  public TSDPSubPolicy createSubPolicy() {
    return createSubPolicy("");
  }

  public TSDPSubPolicy createSubPolicy(String name) {
    TSDPSubPolicy element = new TSDPSubPolicy(getAppView());
    element.setName(name);
    element.setTsdpPolicy(this);
    // add also sets the back-reference and registers the sub-policy application-wide; if this
    // policy is read-only, the new object is still returned but is not in the list.
    add(element);
    return element;
  }
  
  public void add(TSDPSubPolicy element_p) {
    if (element_p == null) {
      return;
    }

    // Read-only policies silently ignore additions, with no error raised.
    if (isReadOnly()) {
      return;
    }

    if (contains(element_p)) {
      return;
    }

    if (!TSDPSubPolicy.class.isAssignableFrom(element_p.getClass())) {
      LOGGER.error("Class: " + element_p.getClass());
      LOGGER.error("Expected: " + TSDPSubPolicy.class);
      throw new RuntimeException("Wrong class added to container.");
    }

    elements.add(element_p);
    element_p.setTsdpPolicy(this);
    // always update the set
    getAppView().getTSDPSubPolicySet().add(element_p);
  }

  /**
   * Index counts positions in the list after the move: for [A,B,C], moving A to 2 removes it to
   * give [B,C] and inserts it there, giving [B,C,A].
   */
  public boolean moveElementToIndex(TSDPSubPolicy element, int index) {
    // Already at the requested position, so it reports success without changing the list.
    if (elements.indexOf(element) == index) {
      return true;
    }

    // Fails without changes if the element is absent or the index is outside 0 to size-1.
    if (!elements.contains(element) || (elements.size() <= index) || index < 0) {
      return false;
    }

    elements.remove(element);
    elements.add(index, element);
    return true;
  }

  public TSDPSubPolicy getElementByID(String id) {
    if (id == null) {
      return null;
    }

    // Names and IDs are not checked for uniqueness on add, so a duplicate after the first is never
    // returned.
    for (TSDPSubPolicy element_p : elements) {
      if (id.equals(element_p.getObjectID())) {
        return element_p;
      }
    }
    return null;
  }

  public TSDPSubPolicy getElementByName(String name) {
    if (name == null) {
      return null;
    }

    for (TSDPSubPolicy element_p : elements) {
      if (name.equals(element_p.getName())) {
        return element_p;
      }
    }
    return null;
  }
      
  /**
   * @return the sensitiveTypesList
   */
  public List getSensitiveTypesList() {
    return sensitiveTypesList;
  }
  
  public void addSensitiveType(SensitiveType sensitiveType) {
    // Null values and types already present by equals are ignored.
    if(sensitiveType != null && !sensitiveTypesList.contains(sensitiveType)) {
      sensitiveTypesList.add(sensitiveType);
    }
  }

  /**
   * Get the object to fill.
   */
  public Object translateIdToObject(String type, String objectId) {
    ModelIDObject obj = null;
    
    // Accepts "sensitiveType" or "sensitiveTypes" in any letter case and resolves the ID through
    // the application view's sensitive type set.
    if("sensitiveType".equalsIgnoreCase(type) || "sensitiveTypes".equalsIgnoreCase(type)) {
      obj = getAppView().getSensitiveTypeSet().getObjectByID(objectId);
    } 
    
    // Any other type, or an ID the sensitive type set does not find, falls back to the superclass
    // lookup.
    if (obj != null) return obj;
    
    return super.translateIdToObject(type, objectId);
  }
  
  /**
   * Should this policy be generated in DDL.
   * @return  true or false.
   */
  public boolean getGenerateInDDL() {
    return generateInDDL;
  }
  
  /**
   * Should this policy be generated in DDL.
   */
  public void setGenerateInDDL(boolean value) {
    generateInDDL =  value;
  }
}
