/*
 * Holds TSDPSubPolicy objects. createElement builds one, uses the given name as its object ID when
 * it is not null, adds it to this set and points it back at the set. The new sub-policy is not
 * attached to any TSDPPolicy here; TSDPPolicy.add does that.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

public class TSDPSubPolicySet extends ModelIDObjectSet {

  /**
   * Zero-length TSDPSubPolicy array that is returned as the set's element-type prototype.
   */
  private static final Object[] PROTO_TYPE = new TSDPSubPolicy[0];

  private ApplicationView appView;

  public TSDPSubPolicySet(ApplicationView inAppView) {
    appView = inAppView;
  }

  public ApplicationView getAppView() {
    return appView;
  }

  public TSDPSubPolicy createTSDPSubPolicy() {
    return (TSDPSubPolicy) createElement(null);
  }

  public ModelIDObject createElement(String name) {
    TSDPSubPolicy e = new TSDPSubPolicy(this.getAppView());
    // A null name keeps the global ID created in the TSDPSubPolicy constructor.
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
    return TSDPSubPolicy.TYPE_NAME;
  }

}
