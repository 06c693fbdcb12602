/*
 * Pairs the mask template set taken from an application view with an optional file name. Listing,
 * creating, looking up and removing templates pass straight through to that set.
 */
package oracle.dbtools.crest.model;

import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;

public class MaskTemplateFileWrapper
{
  private String fileName;
  
  private MaskTemplateSet maskTemplateSet;
  
  public MaskTemplateFileWrapper(ApplicationView appView)
  {
    // The set reference is captured once here; if the view later returns a different set, this
    // wrapper keeps using this one.
    maskTemplateSet = appView.getMaskTemplateSet();
  }
  
  public MaskTemplateFileWrapper(ApplicationView appView, String fileName)
  {
    this(appView);
    this.fileName = fileName;
  }
  
  public String getFileName()
  {
    return fileName;
  }
  
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public List getMaskTemplates()
  {
    return maskTemplateSet.getElementsList();
  }
  
  public MaskTemplate createMaskTemplate()
  {
    Object maskTemplate = null;
    return maskTemplateSet.createMaskTemplate();
  }
  
  public MaskTemplate getMaskTemplateByID(String id)
  {
    // A null or empty ID returns null without querying the set.
    if (id != null && !"".equals(id))
    {
      return (MaskTemplate)maskTemplateSet.getObjectByID(id);
    }

    return null;
  }
  
  public void removeMaskTemplate(MaskTemplate oldTemplate)
  {
    maskTemplateSet.remove(oldTemplate);
  }
}
