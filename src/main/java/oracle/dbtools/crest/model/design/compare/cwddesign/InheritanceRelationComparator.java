/*
 * Compares two inheritance relations using the inherited property building unchanged, and keeps a
 * comparison tree node for callers. The constructor fills the property list and then the filter
 * list. copySelectedProperties runs the inherited left-to-right copy first and then a
 * relation-specific pass.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;

public class InheritanceRelationComparator extends PropertiesComparator
{
  private InheritanceRelation source;
  private InheritanceRelation target;
  /**
   * Tree node stored by setLeftSelectionObject and returned unchanged by getSelectionObject;
   * nothing else in this class reads it.
   */
  private CompareCWDDesigns selectionObject;
  
  /**
   * Static, so all instances share one filter list.
   */
  protected static List propertiesFilterList = new ArrayList();
  
  
  public InheritanceRelationComparator(InheritanceRelation source, InheritanceRelation target)
  {
    super(source, target);
    
    this.source = source;
    this.target = target;
    
    initPropertiesList();
    initPropertiesFilterList();
  }
  
  public static List getStaticPropertiesFilterList()
  {
    return propertiesFilterList;
  }
  
  public List getPropertiesFilterList()
  {
    return propertiesFilterList;
  }
  
  public void copySelectedProperties()
  {
  	copyPropertiesFromLeftToRight();
    copyPropertiesFromRelationToRelation();
  }
  
  private void copyPropertiesFromRelationToRelation()
  {
    // Both relations must exist before the property list is walked.
    if ((this.source == null) || (this.target == null)) {
      return;
    }
    Iterator iterator = this.propertiesList.iterator();
    while (iterator.hasNext())
    {
      EngPropertyHolder propertyHolder = (EngPropertyHolder)iterator.next();
      if (propertyHolder.isSelected()) {}
    }
  }
  
  public String getLeftName()
  {
    // Fills the source-inheritance message pattern with the relation name, or returns an empty
    // string when there is no source.
    return this.source != null ? MessageFormat.format(Messages.getString("InheritanceRelationComparator.SourceInheritance"), new Object[] { this.source.getName() }) : "";
  }
  
  public String getRightName()
  {
    return this.target != null ? MessageFormat.format(Messages.getString("InheritanceRelationComparator.TargetInheritance"), new Object[] { this.target.getName() }) : "";
  }
	
	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
		this.selectionObject = selectionObject;
	}
}
