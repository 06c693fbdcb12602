/*
 * Builds a side-by-side property list that compares two foreign key associations, the left one as
 * source and the right one as target, and copies the chosen differences from left to right. The
 * constructor stores both associations, their key objects and two match flags worked out by the
 * caller, then fills propertiesList. Each property holder gets a display value for each side. A
 * holder is marked excluded if that property is filtered out; otherwise it is marked modified (and
 * usually selected) when both sides exist and differ. copySelectedProperties first runs the
 * superclass copy and then applies the selected holders to the right association.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * The class FKComparator
 */
public class FKComparator
  extends PropertiesComparator
{
  
  
  /**
   * Maps object IDs to objects; used only to turn the left discriminator column into its
   * counterpart on the right side.
   */
  private Map objectsMap;  
  /**
   * Null when lfk is null. Most holders test this key, not lfk itself, before reading lfk, so an
   * association without a key object shows empty values.
   */
  private KeyObject left_key; 
  private KeyObject right_key;
  private FKIndexAssociation lfk, rfk; 
  /**
   * Set by the caller; the PRIMARY_KEY row uses it instead of comparing the two key names.
   */
  private boolean matchingRemoteKey;
  /**
   * Set by the caller; the COLUMN_ASSOCIATION row uses it instead of comparing the two column
   * strings.
   */
  private boolean matchingColumns;

  /**
   * Static, so every FKComparator shares this list; both getters return this same instance.
   */
  protected static List propertiesFilterList = new ArrayList();
  
  
  
  public FKComparator(FKIndexAssociation fKIndexAssociation1, FKIndexAssociation fKIndexAssociation2,
                    boolean matchingRemoteKey, boolean matchingColumns, Map map)
  {
	super(fKIndexAssociation1, fKIndexAssociation2);
    
    lfk = fKIndexAssociation1;
    rfk= fKIndexAssociation2;
    left_key  = (lfk != null)? lfk.getKeyObject(): null;
    right_key = (rfk != null)? rfk.getKeyObject(): null;
    this.matchingRemoteKey = matchingRemoteKey;
    this.matchingColumns = matchingColumns;
    this.objectsMap = map;
    // Must run after the fields above are set, because building the holders reads all of them.
    initPropertiesList();
    initPropertiesFilterList();
    
  } // FKComparator
  // -------------------------------------------------------------------------
  /**
   *  
   * Initialize the list with the properties of the foreign key.
   */
  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();
    
    // Mandatory, transferable and the two discriminator rows exist only outside DDL_ONLY mode;
    // delete rule, in-arc, primary key and column association are always built.
    if( ! DDL_ONLY){
    // Mandatory
    PropertyHolder mandatoryHolder = new PropertyHolder(MANDATORY);
    mandatoryHolder.setDDLHolder(false);
    mandatoryHolder.setLeftValue(
      (left_key != null)? String.valueOf(lfk.isMandatory()): "");
    mandatoryHolder.setRightValue(
      (right_key != null)? String.valueOf(rfk.isMandatory()): "");
    
    // To Model
    if (isExcludedFromComparison(MANDATORY)){
        mandatoryHolder.setExcluded(true);
    }else if (rfk != null && lfk != null && rfk.isMandatory() != lfk.isMandatory()){
        mandatoryHolder.setModified(true);
        mandatoryHolder.setSelected(true);
    	mandatoryHolder.setEditable(true);
    }
      
    propertiesList.add(mandatoryHolder);
    
    // Transferable
    PropertyHolder transferableHolder = new PropertyHolder(TRANSFERABLE);
    transferableHolder.setDDLHolder(false);
    transferableHolder.setLeftValue(
      (left_key != null)? String.valueOf(lfk.isTransferable()): "");
    transferableHolder.setRightValue(
		  (right_key != null)? String.valueOf(rfk.isTransferable()): "");
      
    // To Model
    if (isExcludedFromComparison(TRANSFERABLE)){
    	transferableHolder.setExcluded(true);
    }else if (rfk != null && lfk != null && rfk.isTransferable() != lfk.isTransferable()){
    	transferableHolder.setModified(true);
    	transferableHolder.setSelected(true);
        transferableHolder.setEditable(true);

    }

    propertiesList.add(transferableHolder);
    }	
    
	    
	    // Delete Rule
	    PropertyHolder deleteRuleHolder = new PropertyHolder(DELETE_RULE);
	    deleteRuleHolder.setDDLHolder(false);
	    deleteRuleHolder.setLeftValue(
	      (left_key != null)? lfk.getValidDeleteRule(): "");
	    deleteRuleHolder.setRightValue(
		      (right_key != null)? rfk.getValidDeleteRule(): "");
	      
	    // To Model
	    if (isExcludedFromComparison(DELETE_RULE)){
	    	deleteRuleHolder.setExcluded(true);
	    }else if (rfk != null && lfk != null && !lfk.getDeleteRule().equals(rfk.getDeleteRule())){
	    	deleteRuleHolder.setModified(true);
	        deleteRuleHolder.setSelected(true);
	    	// Example: left NO ACTION, right RESTRICT leaves the row modified and editable but
	    	// unselected, so the copy step skips it unless the user selects it.
	    	deleteRuleHolder.setEditable(true);
	    	// NO ACTION and RESTRICT are treated as compatible, so the difference is not selected
	    	if(isDeleteRuleCompatible())
	    		deleteRuleHolder.setSelected(false);
	    }

	    propertiesList.add(deleteRuleHolder);
	    
	    // In arc
	    PropertyHolder inArcHolder = new PropertyHolder(IN_ARC);
	    inArcHolder.setDDLHolder(false);
	    inArcHolder.setLeftValue(
	      (left_key != null)? String.valueOf(lfk.isInArc()): "");
	    inArcHolder.setRightValue(
		      (right_key != null)? String.valueOf(rfk.isInArc()): "");
	      
	    // To Model
	    if (isExcludedFromComparison(IN_ARC)){
	    	inArcHolder.setExcluded(true);
	    }else if (rfk != null && lfk != null && rfk.isInArc() != lfk.isInArc()){
	    	inArcHolder.setModified(true);
	        inArcHolder.setSelected(true);
	    	inArcHolder.setEditable(true);
	    }
	      
	    propertiesList.add(inArcHolder);
	    
	    // Primary key
	    PropertyHolder primaryKeyHolder = new PropertyHolder(PRIMARY_KEY);
	    primaryKeyHolder.setLeftValue(
	      (left_key != null)? left_key.getLongName(): "");
	    primaryKeyHolder.setRightValue(
		      (right_key != null)? right_key.getLongName(): "");
	      
	    // To Model
	    if (isExcludedFromComparison(PRIMARY_KEY)){
	    	primaryKeyHolder.setExcluded(true);
	    }else if (rfk != null && lfk != null && !matchingRemoteKey){
	    	primaryKeyHolder.setModified(true);
	    	primaryKeyHolder.setSelected(true);
	    	primaryKeyHolder.setEditable(false);
	    }
	    propertiesList.add(primaryKeyHolder);
     
    // Association columns
    PropertyHolder columnsHolder = new PropertyHolder(COLUMN_ASSOCIATION);
    columnsHolder.setLeftValue(
      (lfk != null)? getElementsToString(lfk): "");
    columnsHolder.setRightValue(
      (rfk != null)? getElementsToString(rfk): "");
    
    // To Model
    if (isExcludedFromComparison(COLUMN_ASSOCIATION)){
    	columnsHolder.setExcluded(true);
      }else if (rfk != null && lfk != null && !matchingColumns){
    	columnsHolder.setModified(true);
      	columnsHolder.setSelected(true);
      	columnsHolder.setEditable(false);//to read only
      }
    
    propertiesList.add(columnsHolder);
    if(! DDL_ONLY){
	    // discriminator column  
	    PropertyHolder discriminatorColumnHolder = new PropertyHolder(DISCRIMINATOR_COLUMN);
	    discriminatorColumnHolder.setDDLHolder(false);
	    discriminatorColumnHolder.setLeftValue(
	      (left_key != null)? String.valueOf(lfk.getDiscriminatorColumn()): "");
	    discriminatorColumnHolder.setRightValue(
		      (right_key != null)? String.valueOf(rfk.getDiscriminatorColumn()): "");
	      
	    // To Model
	    if (isExcludedFromComparison(DISCRIMINATOR_COLUMN)){
	    	discriminatorColumnHolder.setExcluded(true);
	    }else if (rfk != null && lfk != null && !discriminatorColumnHolder.getLeftValue().equals(discriminatorColumnHolder.getRightValue())){
	    	discriminatorColumnHolder.setModified(true);
	    	discriminatorColumnHolder.setSelected(true);
	    	discriminatorColumnHolder.setEditable(true);
	    }
	    propertiesList.add(discriminatorColumnHolder);
	    
	    // discriminator value  
	    PropertyHolder discriminatorValueHolder = new PropertyHolder(DISCRIMINATOR_VALUE);
	    discriminatorValueHolder.setDDLHolder(false);
	    discriminatorValueHolder.setLeftValue(
	      (left_key != null)? String.valueOf(lfk.getDiscriminatorValue()): "");
	    discriminatorValueHolder.setRightValue(
		      (right_key != null)? String.valueOf(rfk.getDiscriminatorValue()): "");
	      
	    // To Model
	    if (isExcludedFromComparison(DISCRIMINATOR_VALUE)){
	    	discriminatorValueHolder.setExcluded(true);
	    }else if (rfk != null && lfk != null && !discriminatorValueHolder.getLeftValue().equals(discriminatorValueHolder.getRightValue())){
	    	discriminatorValueHolder.setModified(true);
	    	discriminatorValueHolder.setSelected(true);
	    	discriminatorValueHolder.setEditable(true);
	    }
	    propertiesList.add(discriminatorValueHolder);
    }
  }// initPropertiesList
  
  public static List getStaticPropertiesFilterList(){
	  return propertiesFilterList;
  }
  
  /**
   * Gets {@link FKIndexAssociation} properties filter list.
   * @return the properties filter list
   */
  public List getPropertiesFilterList(){
	  return propertiesFilterList;
  }
   
   private boolean isDeleteRuleCompatible()
   {
	   // NO ACTION on one side and RESTRICT on the other count as compatible
	   boolean compat=false;
	   // Only called from the delete-rule branch, where both lfk and rfk have already been checked
	   // for null.
	   String leftDeleteRule=lfk.getDeleteRule();
	   String rightDeleteRule=rfk.getDeleteRule();
	   // The comparison ignores case, and the pair matches in either direction; any other pair of
	   // rules is not compatible.
	   if(((leftDeleteRule.equalsIgnoreCase("NO ACTION")) && (rightDeleteRule.equalsIgnoreCase("RESTRICT"))) ||
	  		 ((leftDeleteRule.equalsIgnoreCase("RESTRICT")) && (rightDeleteRule.equalsIgnoreCase("NO ACTION"))))
		   compat=true;
	   return compat;
   }
  
  /**
   * @param fk the foreign key association
   * @return the column names joined by "; "
   */
  private String getElementsToString(FKIndexAssociation fk)
  {
    StringBuffer elementsToString = new StringBuffer();
    // Keeps the order of getColumns; an empty array gives an empty string.
    List list=Arrays.asList(fk.getColumns());
    
    ContainedObject column = null;
    boolean first = true;
    for (Iterator it = list.iterator(); it.hasNext();)
    {
      column = (ContainedObject)(it.next());
      // The first flag puts the separator only between names, never before the first one.
      if (!first){
        elementsToString.append("; " + column.getName());
      }else{
        elementsToString.append(column.getName());
        first = false;
      }
      
    } // for
    
    return elementsToString.toString();    
  } // getElementsToString
  
  
  
  /** Copy the selected properties values from the source object to the
   * target object.
   */
  public void copySelectedProperties()
  {
	  // Runs the generic left-to-right copy before the foreign-key specific one.
	  copyPropertiesFromLeftToRight();
      copyPropertiesFromLeftFK();
  } // copySelectedProperties
  
  /** Copy the selected properties values from the source object to the
   * target object.
   */
  private void copyPropertiesFromLeftFK()
  {
	 // Needs both key objects, not just both associations; if either is missing, nothing here is
	 // copied.
	 if (right_key != null && left_key != null){
	  for (Iterator i = propertiesList.iterator(); i.hasNext();){
          EngPropertyHolder prop = ((EngPropertyHolder)i.next());
          if (prop.isSelected()){
        	  // This pass only looks for a selected holder named COLUMNS. If it finds one, it
        	  // synchronizes the columns from the left key to the right key once, then stops,
        	  // before the per-property pass below runs.
        	  if(prop.getName().equals(COLUMNS)){
        		  MergingModels.synchronizeColumnsFromIndexToKey((Index)left_key,(Index)right_key);
        		  break;
        	  }
          }            
      }
		  
		  
      for (Iterator i = propertiesList.iterator(); i.hasNext();){
        EngPropertyHolder prop = ((EngPropertyHolder)i.next());
        if (prop.isSelected()){
          
          if(prop.getName().equals(MANDATORY)){
        	  rfk.setMandatory(lfk.isMandatory());
          }else if(prop.getName().equals(TRANSFERABLE)){
        	  rfk.setTransferable(lfk.isTransferable());
          }else if(prop.getName().equals(DELETE_RULE)){
        	  rfk.setDeleteRule(lfk.getDeleteRule());
          }else if(prop.getName().equals(IN_ARC)){
        	  // Only removes the right association from its arc when the left is not in an arc;
        	  // when the left is in an arc, nothing changes.
        	  if(lfk.isInArc() == false)
        	  {
        		  rfk.setArc(null);
        	  }
        	  
          }else if(prop.getName().equals(PRIMARY_KEY)){
              
        	  // Copies only the PK flag of the key object, not the key itself.
        	  boolean PK_Prop= left_key.isPK();
        	  right_key.setPK(PK_Prop);
        	  
          }
          else if (prop.getName().equals(DISCRIMINATOR_COLUMN)){
          Column discWant = lfk.getDiscriminatorColumn();
          if ( discWant!=null ) {
              // Finds the right-side column by the left column's object ID. If there is no match,
              // the right association keeps its current discriminator; a null left discriminator
              // clears the right one.
              Column discHaveto = (Column)objectsMap.get(discWant.getObjectID());
              if (discHaveto!=null) 
            	  rfk.setDiscriminatorColumn(discHaveto);
          } else 
        	  rfk.setDiscriminatorColumn(null);
          }
          else if (prop.getName().equals(DISCRIMINATOR_VALUE)){
          rfk.setDiscriminatorValue(lfk.getDiscriminatorValue());
        }
       } // Selected Properties
      } // for
     }
  } // copyPropertiesFromLeftFK
  
 
  /**
   * Returns the long name, or an empty string when that side has no association; getRightName does
   * the same for the right side.
   */
  public String getLeftName(){
		  return (lfk!=null)? lfk.getLongName() : "";
  }
  
  public String getRightName(){
		  return (rfk!=null)? rfk.getLongName() : "";
  }
  


   /**
    * This method must be implemented in order to drop the properties of objects.
    * The deletion removes the source object properties.
    */
   protected boolean hasToBeDrop(){
     boolean status = false;
    
     // The foreign key exists only on the right, so the result is a drop; in every other case the
     // superclass decides.
     if (lfk == null && rfk != null){
       status = true;
     }else{
       status = super.hasToBeDrop();
     }
    
     return status;
   }
  

} // class FKComparator
