/*
 * Groups several foreign-key associations of one table into an arc and keeps both sides linked:
 * adding a key registers the arc as a listener and sets the key's arc, and removing undoes both.
 * Key IDs read before their objects exist wait in a pending list and are resolved on the next
 * getFkeys call. When a key reports its removal, the arc drops it and removes itself once one or
 * no keys remain. Static helpers copy or compare a source arc's keys and discriminator column
 * against a target arc. They match objects through an ID map, remote IDs, object IDs or names.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.relational.FKArcPropertiesDialogEx;
import oracle.dbtools.crest.swingui.relational.TVTable;

public class FKArc extends ContainerObject implements ObjectListener
{
  private Table table;
  /**
   * Resolved associations; each one also has this arc set as its arc and as a listener.
   */
  private List fkeys;
  private int sizeIndex;
  /**
   * IDs not yet resolvable to objects; an entry is dropped as soon as its association is found.
   */
  private List fkIDs = new ArrayList();
  private boolean mandatory = false;
  private Column discriminatorColumn;
  private boolean reverse = false;

  public static final String TYPE_NAME = "FKArc";

  public FKArc(DesignPart designpart)
  {
    super(designpart);
    fkeys = new ArrayList();
  }

  public String getObjectTypeName()
  {
    return "FKArc";
  }

  public String getIDPrefix() {
    return "FKArc";
  }

  public void changed( DesignObject object, ObjectChangeEvent event )
  {
    if( object instanceof FKIndexAssociation )
    {
      // Only removal events from associations are handled; all other objects and events are
      // ignored.
      if( event == ObjectChangeEvent.OBJECT_REMOVED ) {
        removeFkey((FKIndexAssociation)object);
        // An arc left with one key or none deletes itself, which in turn detaches any key that
        // remains.
        if (fkeys.size()<=1) {
          remove();
        }
      }
    }
  }

  public void remove()
  {
    // Works on an array copy because removeFkey shrinks the list during the loop.
    Object[] o = fkeys.toArray();
    for( int objectcount = o.length-1; objectcount >= 0; objectcount-- ) 
    {
      removeFkey( (FKIndexAssociation)o[objectcount]);
    }
    // Keys are detached first so no association still points at an arc that is being removed.
    super.remove();
  }

  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      FKArcPropertiesDialogEx dialog = new FKArcPropertiesDialogEx(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }

  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }

  public Table getTable()
  {
    return table;
  }

  public void setTable(Table table)
  {
    this.table = table;
    // The arcExists check keeps the table from registering the same arc twice; passing null only
    // clears this field.
    if (table!=null && !table.arcExists(this)) {
      table.addArc(this);
    }
  }

  public List getFkeys() {
    // Pending IDs are resolved first, so callers see keys whose objects were loaded after the IDs
    // were recorded.
    if (fkIDs.size()>0) {
      updateFKs();
    }
    return fkeys;
  }

  public boolean containsFKey(FKIndexAssociation fkIndexAssociation)
  {
    return fkeys.contains(fkIndexAssociation);
  }

  public void addFkey(FKIndexAssociation fkIndexAssociation)
  {
    // A duplicate add is ignored, so the listener is registered only once per association.
    if( !fkeys.contains(fkIndexAssociation )) {
      fkeys.add(fkIndexAssociation);
      fkIndexAssociation.addObjectListener(this);
      fkIndexAssociation.setArc(this);
    }
  }

  public void removeFkey(FKIndexAssociation fkIndexAssociation)
  {
    fkeys.remove(fkIndexAssociation);
    fkIndexAssociation.removeObjectListener(this);
    fkIndexAssociation.setArc(null);
  }

  public void clearFkeys() {
    // Iterates over a copy because removeFkey edits the list, then clears whatever is left.
    Object[] o = fkeys.toArray();
    for( int objectcount = o.length-1; objectcount >= 0; objectcount-- )
    {
      removeFkey( (FKIndexAssociation)o[objectcount]);
    }
    fkeys.clear();
  }

  public int getSizeIndex()
  {
    return sizeIndex;
  }

  public void setSizeIndex(int size)
  {
    sizeIndex = size;
  }

  protected void clearStructure()
  {
  }

  public ContainedObject createContainedObject(String objectTypeName) {
    return null;
  }

  public DesignObjectSet getContainedSet()
  {
    return null;
  }

  protected void updateStructure()
  {
  }

  public void addFKid(String fkid) {
    if (!fkIDs.contains(fkid)) {
      fkIDs.add(fkid);
    }
  }

  private void updateFKs() {
    // Runs backwards so that remove(x) never shifts an index not yet visited. With fkIDs [a,b,c]
    // and only b found, the list becomes [a,c], which is kept for a later call.
    for (int x=fkIDs.size()-1;x>=0;x--) {
      String id = (String)fkIDs.get(x);
      FKIndexAssociation fkIndexAssociation = (FKIndexAssociation)getDesign().getDesignObject(id);
      if (fkIndexAssociation!=null) {
        addFkey(fkIndexAssociation);
        fkIDs.remove(x);
      }
    }
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setMandatory(boolean mandatory)
  {
    // No change event is sent; only the field is updated.
    if (this.mandatory != mandatory){
      this.mandatory = mandatory;
    }
  }

    public String getStorageName() {
        try {
            // Builds the path <storage path>/arc/<object ID>.xml in canonical form, or returns
            // null if canonicalisation throws.
            return new File(getDesignPart().getStoragePath(), "arc/" + getObjectID() + ".xml").getCanonicalPath();
        }
        catch (IOException ignore) {
        }
        return null;
    }

	public Column getDiscriminatorColumn() {
		return discriminatorColumn;
	}

	public void setDiscriminatorColumn(Column discriminatorTypeColumn) {
		this.discriminatorColumn = discriminatorTypeColumn;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/*
	 * Make sure the arcs now present in a table will also exist in the
	 * DPVs.
	 */
	public void showArcInAllDPVs()
	{
	    // Asks every top-level view of the owning table to add its arcs, skipping null views;
	    // without a table nothing happens.
	    if (table != null)
	    {
	        List<TVTable> viewsOfTable = table.getAllTopViews();
		    for (TVTable tv: viewsOfTable)
		    {
		        if (tv != null)
		        {
		            tv.addArcs();
		        }
		    }
	    }
	}
	
	public void copy(DesignObject designobject) {
		copy(designobject, null, false);
	}
	
	public void copy(DesignObject designobject, Map map) {
		copy(designobject, map, false);
	}
	
	/**
	 * Copies from this arc into the argument; a target that is not an FKArc receives only the
	 * base-class copy.
	 */
	public void copy(DesignObject designobject, Map map, boolean reconcile) {
		super.copy(designobject);
		if (designobject instanceof FKArc) {
			FKArc arc = (FKArc)designobject;
			arc.setMandatory(isMandatory());
			arc.setReverse(isReverse());
			synchronizeForeignKeys(this, arc, map, reconcile);
			synchronizeDiscriminatorColumn(this, arc, map);
		}
	}
	
	public static void synchronizeDiscriminatorColumn(FKArc sourceArc, FKArc targetArc, Map map) {
		// Lookup order is remote ID (remote table only), then the map keyed by source object ID,
		// then object ID, then name; the first hit wins. If nothing is found, the target's column
		// is left unchanged.
		Table table = targetArc.getTable();
		Column sourceColumn = sourceArc.getDiscriminatorColumn();
		Column targetColumn = null;
		if (sourceColumn != null && table != null) {
			if (table.isRemoteObject()) {
				targetColumn = (Column)table.getElementByRemoteObjectID(sourceColumn.getObjectID());
			}
			if (targetColumn == null && map != null) {
				targetColumn = (Column)map.get(sourceColumn.getObjectID());
			}
			if (targetColumn == null) {
				targetColumn = (Column)table.getElementByID(sourceColumn.getObjectID());
			}
			if (targetColumn == null) {
				targetColumn = (Column)table.getElementByName(sourceColumn.getName());
			}
			if (targetColumn != null) {
				targetArc.setDiscriminatorColumn(targetColumn);
			}
		}
	}
	
	public static boolean isMatchingDiscriminatorColumn(FKArc sourceArc, FKArc targetArc, Map map) {
		Table table = targetArc.getTable();
		Column sourceColumn = sourceArc.getDiscriminatorColumn();
		Column targetColumn2 = targetArc.getDiscriminatorColumn();
		Column targetColumn = null;
		// A source without a discriminator always matches; a source column with no target column
		// or no table never matches.
		if (sourceColumn != null && targetColumn2 != null && table != null) {
			if (table.isRemoteObject()) {
				targetColumn = (Column)table.getElementByRemoteObjectID(sourceColumn.getObjectID());
			}
			if (targetColumn == null && map != null) {
				targetColumn = (Column)map.get(sourceColumn.getObjectID());
			}
			if (targetColumn == null) {
				targetColumn = (Column)table.getElementByID(sourceColumn.getObjectID());
			}
			if (targetColumn == null) {
				targetColumn = (Column)table.getElementByName(sourceColumn.getName());
			}
			// The resolved column must be the very same object as the target's own column.
			if (targetColumn != null && targetColumn == targetColumn2) {
				return true;
			} 
		} else if (sourceColumn == null) {
			return true;
		}
		return false;
	}
	
	public static void synchronizeForeignKeys(FKArc sourceArc, FKArc targetArc, Map map, boolean reconcile) {
		// Runs only for a remote target, for reconciliation or when a map is supplied; otherwise
		// the target's keys stay as they are.
		if (targetArc.isRemoteObject() || reconcile || map!=null) {
			// Snapshot of the target's keys taken before additions. For example, if the target
			// holds {A,B} and the source maps to {B,C}, then C is added, B is kept and A is
			// removed.
			Object[] fkIndexAssociations = targetArc.getFkeys().toArray();
			List linked = new ArrayList();
			for (FKIndexAssociation association : (List<FKIndexAssociation>)sourceArc.getFkeys()) {
				FKIndexAssociation tmp = null;
				if (map != null) {
					tmp = (FKIndexAssociation)map.get(association.getObjectID());
				}
				// The remote-ID lookup runs only when the map gave nothing.
				if (tmp == null && (reconcile || targetArc.isRemoteObject())) {
					tmp = ((RelationalDesign)targetArc.getDesignPart()).getFKIndexAssociationSet().getObjectByRemoteObjectID(association.getObjectID());
				}
				if (tmp != null) {
					targetArc.addFkey(tmp);
					linked.add(tmp);
				}
			}
			for (int x=0;x<fkIndexAssociations.length;x++) {
				if (!linked.contains(fkIndexAssociations[x])) {
					targetArc.removeFkey((FKIndexAssociation)fkIndexAssociations[x]);
				} 
			}
		}
	}
	
	public static boolean isMatchingForeignKeys(FKArc sourceArc, FKArc targetArc, Map map) {
		// Unequal key counts fail at once, before any lookup.
		if (sourceArc.getFkeys().size() != targetArc.getFkeys().size()) {
			return false;
		}
		Object[] fkIndexAssociations = targetArc.getFkeys().toArray();
		List linked = new ArrayList();
		for (FKIndexAssociation association : (List<FKIndexAssociation>)sourceArc.getFkeys()) {
			FKIndexAssociation tmp = null;
			if (map != null) {
				tmp = (FKIndexAssociation)map.get(association.getObjectID());
			}
			if (tmp == null && targetArc.isRemoteObject()) {
				tmp = ((RelationalDesign)targetArc.getDesignPart()).getFKIndexAssociationSet().getObjectByRemoteObjectID(association.getObjectID());
			}
			// Local targets try the object ID and then the imported ID.
			if (tmp == null && !targetArc.isRemoteObject()) {
				tmp = (FKIndexAssociation)((RelationalDesign)targetArc.getDesignPart()).getFKIndexAssociationSet().getObjectByID(association.getObjectID());
				if (tmp == null) {
					tmp = ((RelationalDesign)targetArc.getDesignPart()).getFKIndexAssociationSet().getObjectByImportedID(association.getObjectID());
				}
			}
			if (tmp != null) {
				linked.add(tmp);
			}
		}
		// Every source key must have resolved, and each target key must be among the resolved
		// ones.
		if (fkIndexAssociations.length != linked.size()) {
			return false;
		}
		for (int x=0;x<fkIndexAssociations.length;x++) {
			if (!linked.contains(fkIndexAssociations[x])) {
				return false;
			} 
		}
		return true;
	}
	
	@Override
	public Object translateIdToObject(String property, String id) {
		// Only the "fkeys" property is resolved here, first as a design object and then by remote
		// ID; every other property, and any unresolved ID, goes to the superclass.
		if ("fkeys".equalsIgnoreCase(property)) {
			DesignObject object =  getDesign().getDesignObject(id);
		    if (object == null) {
		    	object = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getObjectByRemoteObjectID(id);
		    }
		    if (object != null) {
		    	return object;
		    }
		} 
		return super.translateIdToObject(property, id);
	}
}
