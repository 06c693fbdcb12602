/*
 * Compares a source and a target distinct type property by property for compare-generated DDL, on
 * top of PropertiesComparator. The constructor fills the property and filter lists after storing
 * both sides. Copying selected properties runs the base left-to-right copy before the
 * distinct-type pass. The left and right names are localized labels built from the type names.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class DDLDistinctTypeComparator extends PropertiesComparator {
    private DistinctType sourceType;
    private DistinctType targetType;
    private CompareRelationalModels selectionObject;
    /**
     * Static, so every instance, and getStaticPropertiesFilterList, share this one list object. It
     * is separate from the list in the collection-type comparator.
     */
    protected static List propertiesFilterList = new ArrayList();
    
    public DDLDistinctTypeComparator(DistinctType source, DistinctType target){
        super(source, target);
        sourceType = source;
        targetType = target;
        // Both init calls run only after sourceType and targetType are assigned.
        initPropertiesList();
        initPropertiesFilterList();
    }
    
    public static List getStaticPropertiesFilterList()
    {
      return propertiesFilterList;
    }

    @Override
    public List getPropertiesFilterList() {
      return propertiesFilterList;
    }
    
    @Override
    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        // Runs after the generic left-to-right copy, and only when both sides are non-null.
        copyPropertiesFromDistTypeToDistType();
    }
    private void copyPropertiesFromDistTypeToDistType() {
        if (sourceType!=null && targetType!=null) {
            for (Iterator i = propertiesList.iterator(); i.hasNext();) {
                EngPropertyHolder item = (EngPropertyHolder) i.next();
                if (item.isSelected()) {
                }
            }
        }        
    }
  
  /**
	   * Gets the selectionObject.
	   *
	   * @return Returns a CompareRelationalModels
	   */
  public CompareRelationalModels getSelectionObject() {
    return selectionObject;
  }
  
  /**
	   * Sets the selectionObject.
	   *
	   * @param selectionObject The selectionObject to set
	   */
  public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
    this.selectionObject = selectionObject;
  }
    
    @Override
    public String getLeftName() {
        // Formats the localized pattern with the source type's name as its only argument. A null
        // source gives an empty string, and getRightName does the same for the target.
        return (sourceType!=null)?MessageFormat.format(Messages.getString("DDLDistinctTypeComparator.SourceDistinctType"), new Object[]{sourceType.getName()}):""; //$NON-NLS-1$
    }
    
    @Override
    public String getRightName() {
        return (targetType!=null)?MessageFormat.format(Messages.getString("DDLDistinctTypeComparator.TargetDistinctType"), new Object[]{targetType.getName()}):""; //$NON-NLS-1$
    }
        
}
