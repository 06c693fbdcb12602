/*
 * An abstract set of model objects that carry object IDs, adding lookup and removal by object ID
 * or remote ID. Adding an ID object first gives it this set's design if it has none. It then
 * creates a global ID when the object lacks one and the set has a design. Lookups walk the
 * iterator and return the first match.
 */
package oracle.dbtools.crest.model;

import java.util.Comparator;
import java.util.Iterator;

import oracle.dbtools.crest.swingui.ApplicationView;

public abstract class ModelIDObjectSet extends ModelObjectSet
{
  public static ObjectIDComparator OBJECT_ID_COMPARATOR = new ObjectIDComparator();

  //overriden
  public void add(ModelObject anObj)
  {
    // Objects without IDs skip the design and ID steps and are added as they are.
    if ( anObj instanceof ModelIDObject )
    {
      ModelIDObject objWithID = (ModelIDObject)anObj;
      if (objWithID.getDesign() == null)
      {
        objWithID.setDesign(this.getDesign());
      }

      if (objWithID.getObjectID() == null && this.getDesign() != null)
      {
        objWithID.createGlobalID();
      }
    }
    super.add(anObj);
  }

  public abstract ModelIDObject createElement(String objectID);

  private int lastIndex = 0;

  /**
   * The next of the indexes this set hands out, starting at 1.
   */
  public int nextIndex() {
    // Pre-increment, so the first call returns 1, the next 2; nothing here resets the counter.
    return ++lastIndex;
  }

  public boolean containsId(String id) {
    return null != getById(id);
  }

  public ModelIDObject getById(String id) {
    Iterator iter = iterator();
    while (iter.hasNext()) {
      ModelIDObject element = (ModelIDObject)iter.next();
      if (element.getObjectID().equals(id)) {
        return element;
      }
    }
    return null;
  }

  public ModelIDObject getByRemoteObjectId(String remoteId)
  {
    // A null or empty remote ID returns null without scanning.
    if ((remoteId != null) && (!"".equals(remoteId))) {
      Iterator iter = iterator();
      while (iter.hasNext()) {
        ModelIDObject element = (ModelIDObject)iter.next();
        if (remoteId.equals(element.getRemoteObjectID())) {
          return element;
        }
      }
    }
    return null;
  }

  public boolean remove(String id)
  {
    Iterator iterator = iterator();
    while (iterator.hasNext()) {
      ModelIDObject m = (ModelIDObject)iterator.next();
      if (m.getObjectID().equals(id)) {
        // Only the first element with this ID is removed, and the result of that removal is
        // returned.
        return remove(m);
      }
    }
    return false;
  }

  //override
  public Comparator getElementSorter() {  
    return LONG_NAME_COMPARATOR;
  }

  public boolean canCreateElement() {
    return false;
  }

  public boolean canSort() {
    return ApplicationView.canLogging ;
  }

  static class ObjectIDComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Mixed pairs, such as an ID object and a plain object, fall back to comparing their
      // toString() results.
      if (((o1 instanceof ModelIDObject)) && ((o2 instanceof ModelIDObject))) {
        return ((ModelIDObject)o1).getObjectID().compareTo(((ModelIDObject)o2).getObjectID());
      }
      return o1.toString().compareTo(o2.toString());
    }
  }
}
