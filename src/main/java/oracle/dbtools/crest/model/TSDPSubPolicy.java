/*
 * Models one sub-policy: a predicate expression, a mask template and column properties (datatype,
 * length, parent schema and parent table), with back-references to its owning policy and to its
 * sub-policy set. remove detaches it from both owners and then marks it removed. copy transfers
 * its descriptive fields to another sub-policy, and translateIdToObject resolves mask template IDs
 * through the application view.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

public class TSDPSubPolicy extends ModelIDObject {

  public static final String TYPE_NAME = "TSDPSubPolicy";
  private ApplicationView appView;

  private boolean isBeingRemoved = false;

  private TSDPSubPolicySet tsdpSubPolicySet;
  private boolean removed = false;
  
  /**
   * Expression of predicate.
   */
  private String expression;
  /**
   * Template.
   */
  private MaskTemplate maskTemplate;
  
  private String propertyDatatype;
  /**
   * A plain int, so it reads 0 until a value is set.
   */
  private int propertyLenght;
  private String propertyParentSchema;
  private String propertyParentTable;
  
  /**
   * Back-reference set by TSDPPolicy.add or createSubPolicy; the policy's own list is the one that
   * holds the ordering.
   */
  private TSDPPolicy tsdpPolicy;

  public TSDPSubPolicy(ApplicationView inAppView) {
    appView = inAppView;
    createGlobalID();
  }

  public ApplicationView getAppView() {
    return appView;
  }

  public String getOwnerDesignName() {
    return "";
  }

  public void showPropertyDialog() {
    if (!isDialogVisible()) {
    }
  }

  public String getObjectTypeName() {
    return TSDPSubPolicy.TYPE_NAME;
  }

  public String getIDPrefix() {
    return TSDPSubPolicy.TYPE_NAME;
  }

  /**
   * Empty here, so the removal event reaches no listener through this class.
   */
  protected void fireChange(ObjectChangeEvent event) {
  }

  public void remove() {
    if (!getIsBeingRemoved()) { // guard against being re-entered
      setIsBeingRemoved(true);

      // Detaches from the set first, then from the policy; removeTSDPSubPolicy only edits the
      // policy's list and does not call back here.
      if (this.getTSDPSubPolicySet() != null) {
        this.getTSDPSubPolicySet().remove(this);
      }
      if(this.getTsdpPolicy() != null) {
        this.getTsdpPolicy().removeTSDPSubPolicy(this);
      }

      ObjectChangeEvent oce = ObjectChangeEvent.OBJECT_REMOVED;
      oce.setAffected(this);
      fireChange(oce);

      // The guard is cleared before removed is set, so a later call runs every step again.
      setIsBeingRemoved(false);
      removed = true;

      // Unlike TSDPPolicy.remove, nothing is saved after the removal.
      closePropertiesDialog();
    }
  }

  protected void setIsBeingRemoved(boolean inIsBeingRemoved) {
    this.isBeingRemoved = inIsBeingRemoved;
  }

  public boolean getIsBeingRemoved() {
    return isBeingRemoved;
  }

  /**
   * Called by TSDPSubPolicySet.createElement to record the containing sub-policy set, despite
   * taking a sub-policy set.
   */
  public void setTSDPPolicySet(TSDPSubPolicySet inTSDPPolicySet) {
    tsdpSubPolicySet = inTSDPPolicySet;
  }

  public TSDPSubPolicySet getTSDPSubPolicySet() {
    return tsdpSubPolicySet;
  }

  public boolean isRemoved() {
    return removed;
  }

  public void setRemoved(boolean removed) {
    this.removed = removed;
  }

  /**
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }

  /**
   * @param expression the expression to set
   */
  public void setExpression(String expression) {
    this.expression = expression;
  }

  /**
   * @return the maskTemplate
   */
  public MaskTemplate getMaskTemplate() {
    return maskTemplate;
  }

  /**
   * @param maskTemplate the maskTemplate to set
   */
  public void setMaskTemplate(MaskTemplate maskTemplate) {
    this.maskTemplate = maskTemplate;
  }

  /**
   * @return the propertyDatatype
   */
  public String getPropertyDatatype() {
    return propertyDatatype;
  }

  /**
   * @param propertyDatatype the propertyDatatype to set
   */
  public void setPropertyDatatype(String propertyDatatype) {
    this.propertyDatatype = propertyDatatype;
  }

  /**
   * @return the propertyLenght
   */
  public int getPropertyLenght() {
    return propertyLenght;
  }

  /**
   * @param propertyLenght the propertyLenght to set
   */
  public void setPropertyLenght(int propertyLenght) {
    this.propertyLenght = propertyLenght;
  }

  /**
   * @return the propertyParentSchema
   */
  public String getPropertyParentSchema() {
    return propertyParentSchema;
  }

  /**
   * @param propertyParentSchema the propertyParentSchema to set
   */
  public void setPropertyParentSchema(String propertyParentSchema) {
    this.propertyParentSchema = propertyParentSchema;
  }

  /**
   * @return the propertyParentTable
   */
  public String getPropertyParentTable() {
    return propertyParentTable;
  }

  /**
   * @param propertyParentTable the propertyParentTable to set
   */
  public void setPropertyParentTable(String propertyParentTable) {
    this.propertyParentTable = propertyParentTable;
  }
  
  /**
   * Copy properties from this to param.
   */
  public void copy(TSDPSubPolicy param) {
    // Copies the name, comment, notes, expression, mask template reference and column properties;
    // the object ID and the links to the policy and the set stay as they are on the target, and
    // the target shares the same MaskTemplate object.
    param.setName(getName());
    param.setComment(getComment());
    param.setNotes(getNotes());
    
    param.setExpression(getExpression());
    param.setMaskTemplate(getMaskTemplate());
    param.setPropertyDatatype(getPropertyDatatype());
    param.setPropertyLenght(getPropertyLenght());
    param.setPropertyParentSchema(getPropertyParentSchema());
    param.setPropertyParentTable(getPropertyParentTable());
  }

  /**
   * @return the tsdpPolicy
   */
  public TSDPPolicy getTsdpPolicy() {
    return tsdpPolicy;
  }

  /**
   * @param tsdpPolicy the tsdpPolicy to set
   */
  public void setTsdpPolicy(TSDPPolicy tsdpPolicy) {
    this.tsdpPolicy = tsdpPolicy;
  }
  
  /**
   * Get the object to fill.
   */
  public Object translateIdToObject(String type, String objectId) {
    ModelIDObject obj = null;
    
    // Only the type "maskTemplate", in any letter case, is resolved here, through the application
    // view's mask template set.
    if("maskTemplate".equalsIgnoreCase(type)) {
      obj = getAppView().getMaskTemplateSet().getObjectByID(objectId);
    }
    
    
    // Other types, or an ID the mask template set does not find, fall back to the superclass
    // lookup.
    if (obj != null) return obj;
    
    return super.translateIdToObject(type, objectId);
  }

  
}
