/*
 * Holds mask templates as ID-keyed model objects tied to one application view. Creating an element
 * builds a template for that view, assigns the given ID if there is one, and adds it to the set.
 * getEqual searches the members by content rather than by identity.
 */
package oracle.dbtools.crest.model;

import java.util.Iterator;

import oracle.dbtools.crest.swingui.ApplicationView;

public class MaskTemplateSet extends ModelIDObjectSet
{
  private static final Object[] PROTOTYPE = new MaskTemplate[0];
  private ApplicationView appView = null;
  
  public MaskTemplateSet(ApplicationView appView)
  {
    super();
    this.appView = appView;
  }
  
  public ApplicationView getAppView()
  {
    return appView;
  }
  
  public Object[] getProtoTypeArray()
  {
    return PROTOTYPE;
  }
  
  public String getDefaultNamePrefix()
  {
    return "MaskTemplate";
  }
  
  public MaskTemplate createMaskTemplate()
  {
    // A null ID leaves the new template with whatever ID its constructor gives it.
    return (MaskTemplate)createElement(null);
  }
  
  public ModelIDObject createElement(String objectID)
  {
    MaskTemplate maskTemplate = new MaskTemplate(getAppView());
    
    if (objectID != null)
    {
      maskTemplate.setObjectID(objectID);
    }
    
    // Each created template is added here, so callers need not add it themselves.
    this.add(maskTemplate);
    
    return maskTemplate;
  }
  
  /**
   * Return the equal mask, otherwise null if there does not exist one
   */
  public MaskTemplate getEqual(MaskTemplate maskTemplate)
  {
    // A linear scan that returns the first member, in iteration order, for which isEqual holds.
    for (Iterator i = iterator(); i.hasNext();) 
    {
      MaskTemplate mask = (MaskTemplate) i.next();
      
      if (mask.isEqual(maskTemplate))
      {
        return mask;
      }
    }

    return null;
  }
}
