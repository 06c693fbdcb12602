/*
 * Holds the application view's TSDPPolicy objects; createElement builds a policy, optionally gives
 * it an explicit object ID, adds it to this set and points it back at the set.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

public class TSDPPolicySet extends ModelIDObjectSet {

  /**
   * Zero-length TSDPPolicy array that is returned as the set's element-type prototype.
   */
  private static final Object[] PROTO_TYPE = new TSDPPolicy[0];

  private ApplicationView appView;

  public TSDPPolicySet(ApplicationView inAppView) {
    appView = inAppView;
  }

  public ApplicationView getAppView() {
    return appView;
  }

  public TSDPPolicy createTSDPPolicy() {
    return (TSDPPolicy) createElement(null);
  }

  public ModelIDObject createElement(String name) {
    TSDPPolicy e = new TSDPPolicy(this.getAppView());
    // The argument becomes the object ID, not the display name; null keeps the global ID created
    // in the constructor.
    if (name != null) {
      e.setObjectID(name);
    }
    add(e);
    e.setTSDPPolicySet(this);
    return e;
  }

  public Object[] getProtoTypeArray() {
    return PROTO_TYPE;
  }

  ;

  public String getDefaultNamePrefix() {
    return TSDPPolicy.TYPE_NAME;
  }

}
