package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * The class FKArcComparator
 */
public class FKArcComparator
  extends PropertiesComparator
{
  
  private FKArc sourceArc;
  private FKArc targetArc;  
  private Map objectsMap;
  
  /**
   * Static, so it is shared by every FKArcComparator. The constructor's initPropertiesFilterList
   * call runs against this one list.
   */
  protected static List propertiesFilterList = new ArrayList();
  
  
  
  // -------------------------------------------------------------------------
  /**
   * Constructor for FKArcComparator.
   *
   * @param      fkArc1 the source FKArc
   * @param      fkArc2 the target FKArc
   * @param      map the map used to find the matching objects
   */
  public FKArcComparator(FKArc fkArc1, FKArc fkArc2, Map map)
  {
    super(fkArc1, fkArc2);
    
    // Both arcs must be assigned before initPropertiesList, which reads them. Either arc may be
    // null when the object exists on only one side.
    sourceArc = fkArc1;
    targetArc = fkArc2;
    this.objectsMap = map;
    initPropertiesList();
    initPropertiesFilterList();
    
  } // FKArcComparator
  // -------------------------------------------------------------------------
  /**
   *  
   * Initialize the list with the properties of the arc.
   */
  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();
    
    // Mandatory, foreign keys and discriminator column are listed only when DDL_ONLY is false.
    // Name, comments and notes are always listed.
    if( ! DDL_ONLY){
     // Mandatory
      PropertyHolder mandatoryHolder = new PropertyHolder(MANDATORY);
      mandatoryHolder.setLeftValue(
        (sourceArc != null)? String.valueOf(sourceArc.isMandatory()): "");
      mandatoryHolder.setRightValue(
        (targetArc != null)? String.valueOf(targetArc.isMandatory()): "");
      
        // To Model
      if (isExcludedFromComparison(MANDATORY)){
        mandatoryHolder.setExcluded(true);
      }else if (targetArc != null && sourceArc != null && targetArc.isMandatory() != sourceArc.isMandatory()){
        mandatoryHolder.setModified(true);
        mandatoryHolder.setSelected(true);
      }
      
      propertiesList.add(mandatoryHolder);
      
      // ForeignKey Columns
      PropertyHolder fksHolder = new PropertyHolder(FOREIGN_KEYS);
      // Both sides show the number of foreign keys in the arc, for example "3" and "3", or "" for
      // a missing arc.
      fksHolder.setLeftValue(
          (sourceArc != null)? String.valueOf(sourceArc.getFkeys().size()): "");
      fksHolder.setRightValue(
          (targetArc != null)? String.valueOf(targetArc.getFkeys().size()): "");
        // To Model
        if (isExcludedFromComparison(FOREIGN_KEYS)){
          fksHolder.setExcluded(true);
        }else if (targetArc != null && sourceArc != null && !FKArc.isMatchingForeignKeys(sourceArc,targetArc,objectsMap)){
          fksHolder.setModified(true);
          fksHolder.setSelected(true);
          // Counts alone can match while the keys differ, for example 2 and 2 with different
          // columns, so the right value is shown as CHANGED once the mapped keys don't match.
          fksHolder.setRightValue(CHANGED);
        }
        
      propertiesList.add(fksHolder);
      
      // discriminator column  
	     PropertyHolder discriminatorColumnHolder = new PropertyHolder(DISCRIMINATOR_COLUMN);
	     // The discriminator is shown by column name, or "" when the arc or its column is absent.
	     // The match test itself goes through objectsMap.
	     discriminatorColumnHolder.setLeftValue(
	              (sourceArc != null && sourceArc.getDiscriminatorColumn() != null)? sourceArc.getDiscriminatorColumn().getName(): "");
	    discriminatorColumnHolder.setRightValue(
	              (targetArc != null && targetArc.getDiscriminatorColumn() != null)? targetArc.getDiscriminatorColumn().getName(): "");
	        // To Model
	      if (isExcludedFromComparison(DISCRIMINATOR_COLUMN)){
	        discriminatorColumnHolder.setExcluded(true);
	      }else if (targetArc != null && sourceArc != null && !FKArc.isMatchingDiscriminatorColumn(sourceArc,targetArc,objectsMap)){
	        discriminatorColumnHolder.setModified(true);
	        discriminatorColumnHolder.setSelected(true);
	      }
	      propertiesList.add(discriminatorColumnHolder);
      
    }
    
  }// initPropertiesList
  
  public static List getStaticPropertiesFilterList(){
    return propertiesFilterList;
  }
  
  /**
   * Gets the {@link FKArc} properties filter list
   * @return the properties filter list
   */
  public List getPropertiesFilterList(){
    return propertiesFilterList;
  }
   
  /** Copy the selected properties values from the source object to the
   * target object.
   */
  public void copySelectedProperties()
  {
    // The arc-specific values are copied before the generic left-to-right copy.
    copyPropertiesFromArc();
    
    copyPropertiesFromLeftToRight();
  } // copySelectedProperties
  
  /** Copy the selected properties values from the source object to the
   * target object.
   */
  private void copyPropertiesFromArc()
  {
    // Nothing is copied unless both arcs exist. A one-sided arc is handled by rename or drop
    // instead.
    if (targetArc != null && sourceArc != null){
        
      EngPropertyHolder holder = null;
      for (Iterator i = propertiesList.iterator(); i.hasNext();){
        holder = (EngPropertyHolder) i.next();
        
        // Copy the selected properties.
        if (holder.isSelected()){
          // Mandatory
          if (holder.getName().equals(MANDATORY)){
            targetArc.setMandatory(sourceArc.isMandatory());
            // Fk columns
          }else if (holder.getName().equals(FOREIGN_KEYS)){
              FKArc.synchronizeForeignKeys(sourceArc, targetArc, objectsMap,false);
          }
          // Discriminator Column
          else if (holder.getName().equals(DISCRIMINATOR_COLUMN)){
          FKArc.synchronizeDiscriminatorColumn(sourceArc, targetArc, objectsMap);
          
        }
       } // Selected Properties
      } // for
    }
  } // copyPropertiesFromArc
  
  
  
  
  public String getLeftName(){
    // Returns "" for a missing side, so callers always get a non-null string.
    return (sourceArc!=null)? sourceArc.getLongName(): "";
  }
  
  public String getRightName(){
    return (targetArc!=null)? targetArc.getLongName(): "";
  }
  
  
  
  
  
  
  /**
   * With no source arc there is nothing to rename; the arc is dropped instead.
   */
  protected boolean hasToBeRename(){
    boolean status = false;
    
    // With no source arc the result is false, without consulting the superclass.
    if (sourceArc == null){
      status = false;
    }else{
      status = super.hasToBeRename();
    }
    return status;
  }
  
 
  
  
  /**
   * This method must be implemented in order to drop the properties of objects.
   * The deletion removes the source object properties.
   */
  protected boolean hasToBeDrop(){
    boolean status = false;
    
    // Drop applies only when the arc exists on the target side alone.
    if (sourceArc == null && targetArc != null){
      status = true;
    }else{
      status = super.hasToBeDrop();
    }
    
    return status;
  }
  
  
  
  
 
  

  // -------------------------------------------------------------------------
  /**
   * Returns a String with the value of the property with the supplied name,
   *  depending on what option is selected, the left object or the right object
   *
   * @param      property_name The name of the property.
   * @return     A String with the value of the property, this comparison
   */
  public String getChoosedPropertyValue(String property_name)
  {
    return super.getChoosedPropertyValue(property_name);
    
  } // getChoosedPropertyValue


  /**
   * Gets the column nodes of the index elements.
   * @param index the index whose elements are looked up
   * @param selNodes the node whose first child holds the columns
   * @return the matching column nodes
   */
  private CompareObjectSelection[] getColumnNodes(Index index, 
                    CompareObjectSelection selNodes)
  {
      List columnNodes = new ArrayList();
      // We take out the columns folder, which is always the first child.
      CompareObjectSelection columnFolder = (CompareObjectSelection)selNodes.getChild(0);
      
      // Add the selected nodes, only the new ones are selected all the others.
      int numNodes = columnFolder.getNumberOfChildren();
      CompareObjectSelection node = null;
      for (int i = 0; i < numNodes; i++){
          node = (CompareObjectSelection)columnFolder.getChild(i);
          
          // Add the non deleted elements, only the selected elements.
          if (node.getStatus() != ModelIdObjectSelection.STATE_DELETED && 
                  ((node.isSelected() && node.getStatus() == ModelIdObjectSelection.STATE_NEW) || 
                          node.getStatus() != ModelIdObjectSelection.STATE_NEW)){
              columnNodes.add(node);
          }
      }
      
    // Get the elements that are contained in the index.
    List elements = new ArrayList();
    ContainedObject[] containedObjs = index.getElements();
    CompareObjectSelection selectedNode = null;
    
    // The result follows the order of index.getElements(), not the order of the folder. Elements
    // with no matching kept node are dropped.
    for (int i = 0; i < containedObjs.length; i++){
      selectedNode = getNode(columnNodes, containedObjs[i]);
      if (selectedNode != null){
        elements.add(selectedNode);
      }
    } // for
    
    CompareObjectSelection[] elementsArray;
    elementsArray = (CompareObjectSelection[])elements.toArray(new CompareObjectSelection[0]);
    
    return elementsArray;
  } // getColumnNodes
  
  
  /**
   * @param nodes the nodes to search
   * @param obj the object to find
   * @return the node holding the object, or null if there is none
   */
  private CompareObjectSelection getNode(List nodes, ModelIDObject obj)
  {
      CompareObjectSelection selectedNode = null;
      boolean finish = false;
      for (Iterator it = nodes.iterator(); it.hasNext() && !finish;){
          selectedNode = (CompareObjectSelection)it.next();
          // Matching is by identity (==), not equals(), and the first match wins.
          if (selectedNode.getObject() == obj){
              finish = true;
          }
      }
      
      if (!finish){
          selectedNode = null;
      }
    return selectedNode;
  }

  /**
   * @param index the index of the elements
   * @param elements the element nodes
   * @return the element names joined by "; ", with sort order for non unique indexes
   */
  private String getElementsToString(Index index, 
                                     CompareObjectSelection[] elements)
  {
      
    StringBuffer elementsToString = new StringBuffer();
    
    ContainedObject column = null;
    boolean first = true;
    for (int i = 0; i < elements.length; i++){
      column = (ContainedObject)elements[i].getObject();
        
        // We set the value.
        if (index.isPK() || index.isUnique()){
            if (!first){
                elementsToString.append("; " + column.getName());
              }else{
                elementsToString.append(column.getName());
                first = false;
              }
        }else{ // There is an order for columns.
            if (!first){
                elementsToString.append("; " + column.getName() + " " + 
                                index.getColumnSortOrder(column));
            }else{
                elementsToString.append(column.getName() + " " + 
                                index.getColumnSortOrder(column));
                first=false;
            }
        }
        
    } // for
    
    return elementsToString.toString();    
  } // getElementsToString
  
  
    /**
     * @return the grandparent node of the left selection, or null
     */
    private CompareObjectSelection getTableNode(){
        CompareObjectSelection tableNode = null;
        
        if (getLeftSelectionObject() != null){
            // The left selection's parent is taken as the index folder, and that folder's parent
            // as the table node.
            CompareObjectSelection indexFolder
                = (CompareObjectSelection)getLeftSelectionObject().getParent();
            tableNode = (CompareObjectSelection)indexFolder.getParent();
        }
        
        return tableNode;
    }


  
  

} // class FKArcComparator
