/*
 * Compares two entity views and copies selected differences from the source view onto the target
 * view. The constructor builds the inherited name and comment entries. It then adds entries for
 * the structured type, WHERE clause, HAVING clause and user-defined SQL. Each of these is marked
 * excluded by the filter, or marked modified and preselected when both views exist and differ.
 * copySelectedProperties runs the inherited copy and then sets each selected view-specific value
 * on the target.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.EntityView;

public class EntityViewComparator extends PropertiesComparator
{
  /**
   * Either view may be null; a null side shows empty values and disables change marking.
   */
  private EntityView source;
  private EntityView target;
  
  /**
   * One filter list for the class, shared by all instances and returned by both getters.
   */
  protected static List propertiesFilterList = new ArrayList();
  
  /**
   * Package-private, so only code in this package can create these comparators.
   */
  EntityViewComparator(EntityView source, EntityView target)
  {
    super(source, target);
    
    this.source = source;
    this.target = target;
    
    initPropertiesList();
    initPropertiesFilterList();
  }
  
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromViewToView();
  }
  
  protected void initPropertiesList()
  {
    initNameProperty();
    
    initCommentsAndNotes();
    
    // The structured type is shown and compared by name. It counts as modified when exactly one
    // view has a type, or when both have types with different names; two views without a type
    // match. Example: types named ADDRESS and ADDR_T differ, while two distinct objects both named
    // ADDRESS match.
    PropertyHolder based_on_structured_type = new PropertyHolder(STRUCTURED_TYPE);
    if ((this.source != null) && (this.source.getBasedOnStructuredType() != null)) {
      based_on_structured_type.setLeftValue(this.source.getBasedOnStructuredType().getName());
    } else {
      based_on_structured_type.setLeftValue("");
    }
    if ((this.target != null) && (this.target.getBasedOnStructuredType() != null)) {
      based_on_structured_type.setRightValue(this.target.getBasedOnStructuredType().getName());
    } else {
      based_on_structured_type.setRightValue("");
    }
    if (isExcludedFromComparison(STRUCTURED_TYPE))
    {
      based_on_structured_type.setExcluded(true);
    }
    else if ((this.source != null) && (this.target != null) && 
      (this.source.getBasedOnStructuredType() == null ? this.target.getBasedOnStructuredType() != null :
        (this.target.getBasedOnStructuredType() == null ||
         !this.source.getBasedOnStructuredType().getName().equals(this.target.getBasedOnStructuredType().getName()))))
    {
      based_on_structured_type.setModified(true);
      based_on_structured_type.setSelected(true);
    }
    this.propertiesList.add(based_on_structured_type);
    
    PropertyHolder whereProperty = new PropertyHolder(WHERE_PROPERTY);
    whereProperty.setLeftValue(this.source != null ? this.source.getWhere() : "");
    whereProperty.setRightValue(this.target != null ? this.target.getWhere() : "");
    if (isExcludedFromComparison(WHERE_PROPERTY))
    {
      whereProperty.setExcluded(true);
    }
    else if ((this.source != null) && (this.target != null) && 
      (!this.source.getWhere().equals(this.target.getWhere())))
    {
      whereProperty.setModified(true);
      whereProperty.setSelected(true);
    }
    this.propertiesList.add(whereProperty);
    
    PropertyHolder havingProperty = new PropertyHolder(HAVING_PROPERTY);
    havingProperty.setLeftValue(this.source != null ? this.source.getHaving() : "");
    havingProperty.setRightValue(this.target != null ? this.target.getHaving() : "");
    if (isExcludedFromComparison(HAVING_PROPERTY)) {
      havingProperty.setExcluded(true);
    }
    else if ((this.source != null) && (this.target != null) && 
      (!this.source.getHaving().equals(this.target.getHaving())))
    {
      havingProperty.setModified(true);
      havingProperty.setSelected(true);
    }
    this.propertiesList.add(havingProperty);
    
    PropertyHolder userdefinesql = new PropertyHolder(USER_DEFINED_DQL);
    userdefinesql.setLeftValue(this.source != null ? this.source.getUserDefinedSQL() : "");
    userdefinesql.setRightValue(this.target != null ? this.target.getUserDefinedSQL() : "");
    
    if (isExcludedFromComparison(USER_DEFINED_DQL))
    {
      userdefinesql.setExcluded(true);
    }
    else if ((this.source != null) && (this.target != null) && 
      (!this.source.getUserDefinedSQL().equals(this.target.getUserDefinedSQL())))
    {
      userdefinesql.setModified(true);
      userdefinesql.setSelected(true);
    }
    this.propertiesList.add(userdefinesql);
  }
  
  public static List getStaticPropertiesFilterList()
  {
    return propertiesFilterList;
  }
  
  public List getPropertiesFilterList()
  {
    return propertiesFilterList;
  }
  
  /**
   * Copies the structured type object itself rather than its name, plus the WHERE, HAVING and SQL
   * text, for each selected entry; any other names are left to the inherited copy.
   */
  private void copyPropertiesFromViewToView()
  {
    if ((this.source == null) || (this.target == null)) {
      return;
    }
    Iterator iterator = this.propertiesList.iterator();
    while (iterator.hasNext())
    {
      EngPropertyHolder propertyHolder = (EngPropertyHolder)iterator.next();
      if (propertyHolder.isSelected()) {
        if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
          this.target.setBasedOnStructuredType(this.source.getBasedOnStructuredType());
        } else if (propertyHolder.getName().equals(WHERE_PROPERTY)) {
          this.target.setWhere(this.source.getWhere());
        } else if (propertyHolder.getName().equals(HAVING_PROPERTY)) {
          this.target.setHaving(this.source.getHaving());
        } else if (propertyHolder.getName().equals(USER_DEFINED_DQL)) {
          this.target.setUserDefinedSQL(this.source.getUserDefinedSQL());
        }
      }
    }
  }
  
  public String getLeftName()
  {
    // Fills the source-view message pattern with the view name, or returns an empty string when
    // there is no source.
    return this.source != null ? MessageFormat.format(Messages.getString("EntityViewComparator.SourceView"), new Object[] { this.source.getName() }) : "";
  }
  
  public String getRightName()
  {
    return this.target != null ? MessageFormat.format(Messages.getString("EntityViewComparator.TargetView"), new Object[] { this.target.getName() }) : "";
  }
}
