/*
 * Compares two logical entities property by property and copies the chosen differences from the
 * left entity onto the right one. The constructor fills the inherited property list in a fixed
 * order. First come the name and comment entries built by the superclass, then entries for scope,
 * type, volumes, growth and normalization. Each entry is either marked excluded, or marked
 * modified and preselected when both sides exist and differ. A separate column-order check walks
 * the attribute nodes under the tree node given to setLeftSelectionObject when a left selection
 * object is present, and otherwise compares the two entities' element arrays by position.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;

public class EntityComparator extends PropertiesComparator {
	
	/**
	 * Left side of the comparison, which may be null; a null side shows as empty strings and
	 * nothing is flagged as modified.
	 */
	private final Entity entity;
	/**
	 * Right-hand entity, the one copySelectedProperties writes into; a null value is handled like
	 * a null left side.
	 */
	private final Entity table;
  
  
  /**
   * Comparison tree node whose first child holds the attribute nodes; it is read by the
   * column-order methods and set only through setLeftSelectionObject.
   */
  private CompareCWDDesigns selectionObject;
	
	/**
	 * Static, so every EntityComparator instance shares one filter list, and both getters below
	 * return this same list object.
	 */
	protected static List propertiesFilterList = new ArrayList();
	
  
	
	/**
	 * Either entity may be null; the property list is built first and the filter list is then
	 * initialised through the inherited hook.
	 */
	public EntityComparator(Entity entity, Entity table) {
		super(entity, table);
		
		this.entity = entity;
		this.table = table;
		
		initPropertiesList();
		initPropertiesFilterList();
	}
	
	 /**
	  * Every entry below follows the same rule. A missing side shows as an empty string, and an
	  * excluded property is only marked excluded. Otherwise the entry is marked modified and
	  * preselected when both sides exist and their values differ by equals. Matching entries stay
	  * unselected, so the copy step leaves them alone.
	  */
	 protected void initPropertiesList()
	  {
	    initNameProperty();
	    
	    initCommentsAndNotes();
	    
	    EngPropertyHolder temp_table_scope = new PropertyHolder(TEMP_TABLE_SCOPE);
	    temp_table_scope.setLeftValue(this.entity != null ? this.entity.getScope() : "");
	    temp_table_scope.setRightValue(this.table != null ? this.table.getScope() : "");
	    if (isExcludedFromComparison(TEMP_TABLE_SCOPE)) {
	      temp_table_scope.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getScope().equals(this.table.getScope())))
	    {
	      temp_table_scope.setModified(true);
	      temp_table_scope.setSelected(true);
	    }
	    this.propertiesList.add(temp_table_scope);
	    
	    // The displayed values are type names looked up in each entity's own design settings, but
	    // the change test compares the raw type IDs, so two different IDs with the same name still
	    // count as modified.
	    EngPropertyHolder table_type = new PropertyHolder(TABLE_TYPE);
	    table_type.setLeftValue(this.entity != null ? 
	      this.entity.getDesign().getDLSettings().getClassificationTypeNameByID(this.entity.getTypeID()) : "");
	    table_type.setRightValue(this.table != null ? 
	      this.table.getDesign().getDLSettings().getClassificationTypeNameByID(this.table.getTypeID()) : "");
	    if (isExcludedFromComparison(TABLE_TYPE)) {
	      table_type.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getTypeID().equals(this.table.getTypeID())))
	    {
	      table_type.setModified(true);
	      table_type.setSelected(true);
	    }
	    this.propertiesList.add(table_type);
	    
	    EngPropertyHolder min_volumes = new PropertyHolder(MIN_VOLUMES);
	    min_volumes.setLeftValue(this.entity != null ? this.entity.getMinVolumes() : "");
	    min_volumes.setRightValue(this.table != null ? this.table.getMinVolumes() : "");
	    if (isExcludedFromComparison(MIN_VOLUMES)) {
	      min_volumes.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getMinVolumes().equals(this.table.getMinVolumes())))
	    {
	      min_volumes.setModified(true);
	      min_volumes.setSelected(true);
	    }
	    this.propertiesList.add(min_volumes);
	    
	    EngPropertyHolder expected_volumes = new PropertyHolder(EXPECTED_VOLUMES);
	    expected_volumes.setLeftValue(this.entity != null ? this.entity.getExpectedVolumes() : "");
	    expected_volumes.setRightValue(this.table != null ? this.table.getExpectedVolumes() : "");
	    if (isExcludedFromComparison(EXPECTED_VOLUMES)) {
	      expected_volumes.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getExpectedVolumes().equals(this.table.getExpectedVolumes())))
	    {
	      expected_volumes.setModified(true);
	      expected_volumes.setSelected(true);
	    }
	    this.propertiesList.add(expected_volumes);
	    
	    EngPropertyHolder max_volumes = new PropertyHolder(MAX_VOLUMES);
	    max_volumes.setLeftValue(this.entity != null ? this.entity.getMaxVolumes() : "");
	    max_volumes.setRightValue(this.table != null ? this.table.getMaxVolumes() : "");
	    if (isExcludedFromComparison(MAX_VOLUMES)) {
	      max_volumes.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getMaxVolumes().equals(this.table.getMaxVolumes())))
	    {
	      max_volumes.setModified(true);
	      max_volumes.setSelected(true);
	    }
	    this.propertiesList.add(max_volumes);
	    
	    EngPropertyHolder growth_percent = new PropertyHolder(GROWTH_PERCENT);
	    growth_percent.setLeftValue(this.entity != null ? this.entity.getGrowthPercent() : "");
	    growth_percent.setRightValue(this.table != null ? this.table.getGrowthPercent() : "");
	    if (isExcludedFromComparison(GROWTH_PERCENT)) {
	      growth_percent.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getGrowthPercent().equals(this.table.getGrowthPercent())))
	    {
	      growth_percent.setModified(true);
	      growth_percent.setSelected(true);
	    }
	    this.propertiesList.add(growth_percent);
	    
	    EngPropertyHolder growth_type = new PropertyHolder(GROWTH_TYPE);
	    growth_type.setLeftValue(this.entity != null ? this.entity.getGrowthType() : "");
	    growth_type.setRightValue(this.table != null ? this.table.getGrowthType() : "");
	    if (isExcludedFromComparison(GROWTH_TYPE)) {
	      growth_type.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getGrowthType().equals(this.table.getGrowthType())))
	    {
	      growth_type.setModified(true);
	      growth_type.setSelected(true);
	    }
	    this.propertiesList.add(growth_type);
	    
	    EngPropertyHolder normal_form = new PropertyHolder(NORMAL_FORM);
	    normal_form.setLeftValue(this.entity != null ? this.entity.getNormalForm() : "");
	    normal_form.setRightValue(this.table != null ? this.table.getNormalForm() : "");
	    if (isExcludedFromComparison(NORMAL_FORM)) {
	      normal_form.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getNormalForm().equals(this.table.getNormalForm())))
	    {
	      normal_form.setModified(true);
	      normal_form.setSelected(true);
	    }
	    this.propertiesList.add(normal_form);
	    
	    EngPropertyHolder adequately_normalized = new PropertyHolder(ADEQUATELY_NORMALIZED);
	    adequately_normalized.setLeftValue(this.entity != null ? this.entity.getAdequatelyNormalized() 
	      : "");
	    adequately_normalized.setRightValue(this.table != null ? this.table.getAdequatelyNormalized() 
	      : "");
	    if (isExcludedFromComparison(ADEQUATELY_NORMALIZED)) {
	      adequately_normalized.setExcluded(true);
	    }
	    else if ((this.entity != null) && (this.table != null) && 
	      (!this.entity.getAdequatelyNormalized().equals(this.table.getAdequatelyNormalized())))
	    {
	      adequately_normalized.setModified(true);
	      adequately_normalized.setSelected(true);
	    }
	    this.propertiesList.add(adequately_normalized);
	  }
	
	/**
	 * Lets callers read the shared filter list without an instance.
	 */
	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
  }
	
	public List getPropertiesFilterList() {
		return propertiesFilterList;
  }
	
	/**
	 * Runs the inherited generic copy first, then the entity-specific setters below.
	 */
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromEntityToEntity();
	}
	
	/**
	 * Does nothing unless both entities exist. Each selected holder is matched by its property
	 * name, and names not listed here are left to the inherited copy. Values only ever move from
	 * the left entity to the right one.
	 */
	private void copyPropertiesFromEntityToEntity() {
		if (entity != null && table != null) {
			for (Iterator iterator = propertiesList.iterator(); iterator.hasNext();) {
				EngPropertyHolder propertyHolder = (EngPropertyHolder) iterator.next();
				if (propertyHolder.isSelected()) {
					if (propertyHolder.getName().equals(TEMP_TABLE_SCOPE)) {
						table.setScope(entity.getScope());
					}
					else if (propertyHolder.getName().equals(TABLE_TYPE)) {
						table.setTypeID(entity.getTypeID());
					}
					else if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
						table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
					}
					else if (propertyHolder.getName().equals(MIN_VOLUMES)) {
						table.setMinVolumes(entity.getMinVolumes());
					}
					else if (propertyHolder.getName().equals(EXPECTED_VOLUMES)) {
						table.setExpectedVolumes(entity.getExpectedVolumes());
					}
					else if (propertyHolder.getName().equals(MAX_VOLUMES)) {
						table.setMaxVolumes(entity.getMaxVolumes());
					}
					else if (propertyHolder.getName().equals(GROWTH_PERCENT)) {
						table.setGrowthPercent(entity.getGrowthPercent());
					}
					else if (propertyHolder.getName().equals(GROWTH_TYPE)) {
						table.setGrowthType(entity.getGrowthType());
					}
					else if (propertyHolder.getName().equals(NORMAL_FORM)) {
						table.setNormalForm(entity.getNormalForm());
					}
					else if (propertyHolder.getName().equals(ADEQUATELY_NORMALIZED)) {
						table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
					}
				}
			}
		}
	}
	
  /**
   * Fills the column-order entry with both sides' element names and marks it modified and selected
   * when the order check fails. With a left selection object, the left text comes from the
   * filtered attribute nodes, and a matching order clears both flags. Without one, a match leaves
   * the flags as they were. When column order is switched off the entry is deselected, though its
   * modified flag stays.
   */
  public void presetAttributesOrder() {
  	EngPropertyHolder property = getPropertyHolderByName(COLUMNS_ORDER);
  	// No column-order entry in the list means there is nothing to preset.
  	if (property != null) {  		
  	  if (getLeftSelectionObject() != null) {
  		  property.setRightValue(table != null ? getElementsToString(table) : "");				
				CompareCWDDesigns[] attrNodes = getAttributeNodes(getSelectionObject());
  		  property.setLeftValue(entity != null ? getElementsToString(attrNodes) : "");
  		  if (!equalAttributesOrderNew(entity, table)) {
    				property.setSelected(true);
    				property.setModified(true);
    			} else {
				    property.setSelected(false);
				    property.setModified(false);
			    }
    	} else {
    		property.setLeftValue(entity != null ? getElementsToString(entity) : "");
  		  property.setRightValue(table != null ? getElementsToString(table) : "");
  		  if (!equalAttributesOrderNew(entity, table)) {
    				property.setSelected(true);
    				property.setModified(true);
    		}
    	}
    	if (!useColumnsOrder) {
    		property.setSelected(false);
    	}  	  		  
  	}  	
  }

	// true if any attribute after the given position is unchanged
	private boolean isBeforeUnchangedAttribute(int index, CompareCWDDesigns[] attrNodes) {
		// Example: statuses new, unchanged, new give true for index 0 and false for indexes 1 and
		// 2.
		for (int i = index + 1; i < attrNodes.length; i++) {
			if (attrNodes[i].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With a left selection object, the order counts as changed when a kept new attribute sits
	 * before some unchanged one. It also counts as changed when an unchanged or modified node's
	 * position in the filtered list differs from its counterpart attribute's index; nodes with no
	 * counterpart object are skipped. Example: nodes A unchanged, B new, C unchanged return false
	 * at B. Without a selection object the method falls back to the positional comparison, and the
	 * parameters are used only there.
	 */
	private boolean equalAttributesOrderNew(Entity entity2, Entity table2) {
		if (getLeftSelectionObject() != null) {
			CompareCWDDesigns[] attrNodes = getAttributeNodes(getSelectionObject());
  		for (int i = 0; i < attrNodes.length; i++) {
				CompareCWDDesigns attrNode = attrNodes[i];
				if (attrNode.getStatus() == ModelIdObjectSelection.STATE_NEW &&
					isBeforeUnchangedAttribute(i, attrNodes)) {
					return false;
				}
				if (attrNode.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED ||
					attrNode.getStatus() == ModelIdObjectSelection.STATE_MODIFIED) {
					Attribute attr = (Attribute)(attrNode.getCorrespondentNode().getObject());
					if (attr == null) {
						continue;
					}
					if (i != attr.getIndex()) {
						return false;
					}
				}
			}					
		} else {
			return equalAttributesOrder(entity2, table2);
		}
		return true;
	}

	/**
	 * Compares elements position by position. A position passes when the right attribute was
	 * imported from the left one or both names match. Otherwise it fails when the data types
	 * differ as text, or when the right attribute's name exists elsewhere on the left, meaning a
	 * known attribute moved; a renamed attribute of the same type passes. Example: left ID, NAME
	 * against right NAME, ID with equal types fails at position 0 because NAME exists on the left.
	 */
	private boolean equalAttributesOrder(Entity entity2, Entity table2) {
		// A missing side cannot be out of order.
		if (entity2 == null || table2 == null) {
			return true;
		}
		ContainedObject[] entityAttrs = entity2.getElements();
		ContainedObject[] tableAtrs = table2.getElements();
		for (int i = 0; i < entityAttrs.length; i++) {
			// Extra left elements beyond the right's length end the check as equal, and extra
			// right elements are never visited.
			if (i > tableAtrs.length - 1) {
				return true;
			}
			Attribute entityAttr = (Attribute)entityAttrs[i];
			Attribute tableAttr = (Attribute)tableAtrs[i];
			if (tableAttr.getImportedId() != null && entityAttr.getObjectID().equals(tableAttr.getImportedId())) {
				continue;
			}
			if (tableAttr.getName().equals(entityAttr.getName()) ==  true) {
				continue;
			}
			if (tableAttr.getDataType().toString().equals(entityAttr.getDataType().toString()) == false) {
				return false;
			}
			if (entityAttr.getContainer().getElementByName(tableAttr.getName()) != null) {
				return false;
			}
		}
		return true;
	}
	
	// attribute nodes that are not deleted; new ones only when selected
	private CompareCWDDesigns[] getAttributeNodes(CompareCWDDesigns object) {
		List all = new ArrayList();
		// Expects the first child of the given node to be the parent of all attribute nodes.
		CompareCWDDesigns attrParent = (CompareCWDDesigns)object.getChild(0);
		int n = attrParent.getNumberOfChildren();
		for (int i = 0; i < n; i++) {
		  CompareCWDDesigns attrNode = (CompareCWDDesigns)attrParent.getChild(i);	
		  if (attrNode.getStatus() != ModelIdObjectSelection.STATE_DELETED) {
    		if ((attrNode.isSelected() && attrNode.getStatus() == ModelIdObjectSelection.STATE_NEW) ||
    				attrNode.getStatus() != ModelIdObjectSelection.STATE_NEW) {
    			all.add(attrNode);		
    		}
	    }
		}
		return (CompareCWDDesigns[])all.toArray(new CompareCWDDesigns[0]);
	}
	
	/**
	 * Joins element names with "; " in array order, so ID and NAME give "ID; NAME", and no
	 * elements give an empty string.
	 */
	private String getElementsToString(Entity table2) {
		StringBuffer elementsOrder = new StringBuffer();
		boolean first = true;
    for(Iterator it = Arrays.asList(table2.getElements()).iterator(); it.hasNext();) {
      ContainedObject element = (ContainedObject)it.next();
      if(first) {
      	elementsOrder.append(element.getName());
      	first = false;
      } else {
      	elementsOrder.append("; ").append(element.getName());
      }
    }
    return elementsOrder.toString();
	}
	
	/**
	 * Same format, built from the objects held by the filtered nodes, so deleted attributes and
	 * unselected new ones do not appear.
	 */
	private String getElementsToString(CompareCWDDesigns[] attrNodes) {
		StringBuffer elementsOrder = new StringBuffer();
		boolean first = true;
	    for(int i = 0; i < attrNodes.length; i++) {
        ContainedObject element = (ContainedObject)attrNodes[i].getObject();
        if(first) {
        	elementsOrder.append(element.getName());
        	first = false;
        } else {
        	elementsOrder.append("; ").append(element.getName());
        }
      }
    return elementsOrder.toString();
	}
	
	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
		this.selectionObject = selectionObject;
	}
	
	/**
	 * Fills the source-entity message pattern with the entity name, or returns an empty string
	 * when there is no left entity.
	 */
	public String getLeftName() {
		return entity != null ? MessageFormat.format(Messages.getString("EntityComparator.SourceEntity"), entity.getName()) : "";
	}
	
	public String getRightName() {
		return table != null ? MessageFormat.format(Messages.getString("EntityComparator.TargetEntity"), table.getName()) : "";
	}
	
}
