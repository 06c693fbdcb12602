/*
 * Groups relations attached to one entity into an arc, keeping the arc's list and each relation's
 * back-reference in step and listening to every member relation. When a member reports its removal
 * the arc drops it and deletes itself once one or no relations remain. The static helpers align or
 * compare another arc's relations with this arc's, resolving each relation by ID through a
 * remote-to-local object map or through the other design's relation set.
 */
package oracle.dbtools.crest.model.design.logical;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.logical.ArcPropertiesDialogEx;

public class Arc extends ContainerObject implements ObjectListener
{
  private Entity entity;
  private List relations = new ArrayList();
  private int sizeIndex;

  public final static String TYPE_NAME="Arc";

  public Arc(DesignPart designPart)
  {
    super(designPart);
  }

  /**
   * The entity is told about the arc only when not already linked; passing null just clears the
   * field.
   */
  public void setEntity(Entity entity)
  {
    this.entity = entity;
    if (entity != null && !entity.arcExists(this))
      entity.addArc(this);
  }

  public Entity getEntity()
  {
    return entity;
  }

  /**
   * Adding an already present relation does nothing; otherwise the arc subscribes to it and
   * becomes its arc.
   */
  public void addRelation(Relation rel)
  {
    if (!relations.contains(rel))
    {
      relations.add(rel);
      rel.addObjectListener(this);
      rel.setArc(this);
    }
  }

  /**
   * The relation is unhooked and its arc cleared even if it was not in the list.
   */
  public void removeRelation(Relation rel)
  {
    relations.remove(rel);
    rel.removeObjectListener(this);
    rel.setArc(null);
  }

  /**
   * Unlike removeRelation, this only empties the list; listeners and relation back-references stay
   * as they were.
   */
  public void clearRelations()
  {
    relations.clear();
  }

  /**
   * The live list is returned, so callers' changes affect the arc directly.
   */
  public List getRelations()
  {
    return relations;
  }

  public boolean containsRelation(Relation rel)
  {
    return relations.contains(rel);
  }

  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }

  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }

  public String getIDPrefix()
  {
    return "Arc";
  }

  public int getSizeIndex()
  {
    return sizeIndex;
  }

  public void setSizeIndex(int v)
  {
    sizeIndex = v;
  }

  public void changed(DesignObject sourceObject, ObjectChangeEvent event)
  {
    if (sourceObject instanceof Relation && event == ObjectChangeEvent.OBJECT_REMOVED)
    {
      removeRelation((Relation)sourceObject);
      // An arc needs at least two relations: an arc of two losing one leaves one, so it is
      // removed, which also detaches that last relation.
      if (relations.size() <= 1)
      {
        // remove arc
        this.remove();
      }
    }
  }

  public void remove()
  {
    // The list is copied first because removeRelation shrinks it; iterating the live ArrayList
    // while removing would throw ConcurrentModificationException.
    Object[] rels = relations.toArray();
    for (int i = rels.length - 1; i >= 0; i--)
    {
      removeRelation((Relation)rels[i]);
    }

    super.remove();
  }

  public void showPropertyDialog()
  {
    if (!this.isDialogVisible())
    {
      ArcPropertiesDialogEx propsDlg = new ArcPropertiesDialogEx(getDesign().getAppView(), this);
      propsDlg.initProperties(this);
      propsDlg.show();
    }
  }

  @Override
  public boolean shouldBeEngineered() {
      // Arcs are excluded from engineering.
      return false;
  }

  protected void clearStructure()
  {
  }

  protected void updateStructure()
  {
  }

  public ContainedObject createContainedObject(String objectTypeName)
  {
    return null;
  }

  public DesignObjectSet getContainedSet()
  {
    return null;
  }

  public String getStorageName()
  {
    try
    {
      // Stored as arc/<object ID>.xml under the design part's storage path; null when the
      // canonical path cannot be resolved.
      return new File(getDesignPart().getStoragePath(), "arc/" + getObjectID() + ".xml").getCanonicalPath();
    }
    catch (IOException e)
    {
      return null;
    }
  }

  public void copy(DesignObject object, Map remToLocObjMap, boolean copyReferedOBjects)
  {
    super.copy(object);

    if (object instanceof Arc)
    {
      // Here this arc is the source and the given object is the one whose relations are rewritten.
      synchronizeReationships(this, (Arc)object, remToLocObjMap, copyReferedOBjects);
    }
  }

  public static void synchronizeReationships(Arc thisObj, Arc otherObj, Map remToLocObjMap, boolean copyReferedOBjects)
  {
    // synchronize with target list
    if (otherObj.isRemoteObject() || copyReferedOBjects || remToLocObjMap != null)
    {
      // Snapshot of the other arc's relations taken before any adds, so relations added below are
      // never removed afterwards.
      Object[] rels = otherObj.getRelations().toArray();
      List newRelsList = new ArrayList();

      Iterator iterator = thisObj.getRelations().iterator();
      while (iterator.hasNext())
      {
        Relation thisRel = (Relation)iterator.next();
        Relation otherRel = null;

        if (remToLocObjMap != null)
        {
          // The map is keyed by this arc's relation object IDs.
          otherRel = (Relation)remToLocObjMap.get(thisRel.getObjectID());
        }

        if (otherRel == null && (copyReferedOBjects || otherObj.isRemoteObject()))
        {
          // Fallback: find the relation in the other design whose remote object ID equals this
          // relation's ID.
          otherRel = (Relation)((LogicalDesign)otherObj.getDesignPart()).getRelationSet().getObjectByRemoteObjectID(thisRel.getObjectID());
        }

        if (otherRel != null)
        {
          // add it
          otherObj.addRelation(otherRel);
          newRelsList.add(otherRel);
        }
      }

      // now remove items left out
      for (int i = 0; i < rels.length; i++)
      {
        if (!newRelsList.contains(rels[i]))
        {
          // Relations of the other arc with no counterpart in this arc are detached.
          otherObj.removeRelation((Relation)rels[i]);
        }
      }
    }
  }

  /**
   * True only when both arcs have equal sizes and every relation of the other arc is the
   * counterpart of one here. Counterparts are looked up first in the map, then by remote object ID
   * for a remote arc, else by object ID and then imported ID.
   */
  public static boolean isMatchingRelationships(Arc thisObj, Arc otherObj, Map remToLocObjMap)
  {
    if (thisObj.getRelations().size() != otherObj.getRelations().size()) return false;

    Object[] rels = otherObj.getRelations().toArray();
    List newRelsList = new ArrayList();

    Iterator iterator = thisObj.getRelations().iterator();
    while (iterator.hasNext())
    {
      Relation thisRel = (Relation)iterator.next();
      Relation otherRel = null;

      if (remToLocObjMap != null)
      {
        otherRel = (Relation)remToLocObjMap.get(thisRel.getObjectID());
      }

      if (otherRel == null && otherObj.isRemoteObject())
      {
        otherRel = (Relation)((LogicalDesign)otherObj.getDesignPart()).getRelationSet().getObjectByRemoteObjectID(thisRel.getObjectID());
      }

      if (otherRel == null && !otherObj.isRemoteObject())
      {
        otherRel = (Relation)((LogicalDesign)otherObj.getDesignPart()).getRelationSet().getObjectByID(thisRel.getObjectID());
        if (otherRel == null)
          otherRel = ((LogicalDesign)otherObj.getDesignPart()).getRelationSet().getObjectByImportedID(thisRel.getObjectID());
      }

      if (otherRel != null)
      {
        // add it
        newRelsList.add(otherRel);
      }
    }

    // every relation of the other arc must have been matched
    if (rels.length != newRelsList.size()) return false;

    // Counts alone are not enough: if both of this arc's two relations resolve to the same one of
    // the other's, newRelsList has two entries but the other's second relation is missing, so this
    // loop returns false.
    for (int i = 0; i < rels.length; i++)
    {
      if (!newRelsList.contains(rels[i]))
      {
        return false;
      }
    }

    return true;
  }
}
