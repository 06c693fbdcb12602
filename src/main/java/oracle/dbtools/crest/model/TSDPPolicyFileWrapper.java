/*
 * Ties a file name to the application view's policy set, which is fetched once in the constructor,
 * and passes policy creation, listing, lookup and removal straight to that set.
 */
package oracle.dbtools.crest.model;

import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;

public class TSDPPolicyFileWrapper {
    private String fileName;

  private TSDPPolicySet tsdpPolicySet;
    
    public TSDPPolicyFileWrapper(ApplicationView av) {
      tsdpPolicySet = av.getTSDPPolicySet();
    }
    
    public TSDPPolicyFileWrapper(ApplicationView av, String fileName) {
        this(av);
        this.fileName = fileName;
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public List getTSDPPolicies() {
        return tsdpPolicySet.getElementsList();
    }
    
  public TSDPPolicy createTSDPPolicy() {
    TSDPPolicy ret = null;
    ret = tsdpPolicySet.createTSDPPolicy();
    return ret;
  }

    public TSDPPolicy getTSDPPolicyByID(String id) {
      // Null or empty IDs return null without asking the set.
      if ( id == null || "".equals(id)) {
        return null;
      }
      
        // The cast relies on the set holding only TSDPPolicy objects.
        return (TSDPPolicy) tsdpPolicySet.getObjectByID(id);
    }
    
    /**
     * Remove TSDPPolicy.
     */
    public void removeTSDPPolicy(TSDPPolicy tsdpPolicy) {
      // Goes to the set directly, so the steps in TSDPPolicy.remove, such as clearing sub-policies
      // and saving, are not run from here.
      tsdpPolicySet.remove(tsdpPolicy);
    }
}
