/*
 * Represents an attribute entry in an entity view, mapping entity and attribute terms onto the
 * table and column fields of the generic view element. copy transfers the view's settings to
 * another AttributeView, getEngColumnView locates the relational column view engineered from it in
 * a given relational design, and the property dialog is opened on the containing view.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.List;

import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.logical.EntityViewPropertiesDialogEx;

public class AttributeView extends AbstractViewElement
{
  public AttributeView(DesignPart designPart)
  {
    super(designPart);
  }

  public String getObjectTypeName()
  {
    return "AttributeView";
  }

  public String getIDPrefix()
  {
    return "AV";
  }

  public Entity getEntity()
  {
    // Throws ClassCastException if the stored table is not an Entity.
    return (Entity)getTable();
  }

  public void setEntity(Entity entity)
  {
    setTable(entity);
  }

  public void setEntityAlias(String alias)
  {
    setTableAlias(alias);
  }

  public String getEntityAlias()
  {
    return getTableAlias();
  }

  public void setReferencedAttribute(ContainedObjectWithDomain attr)
  {
    setReferencedColumn(attr);
  }

  public Attribute getReferencedAttribute()
  {
    return (Attribute)getReferencedColumn();
  }

  public void copy(DesignObject object)
  {
    // The target must be an AttributeView; its design is set before the base copy and again after
    // it, so the target ends with this view's design.
    AttributeView targetAttrView = (AttributeView)object;
    targetAttrView.setDesign(getDesign());

    super.copy(targetAttrView);

    targetAttrView.setDesign(getDesign());
    targetAttrView.setEntityAlias(getEntityAlias());
    targetAttrView.setAlias(getAlias());
    targetAttrView.setHeaderAlias(getHeaderAlias());
    targetAttrView.setExpression(getExpression());
    targetAttrView.setDataType(getDataType());
    targetAttrView.setReferencedAttribute(getReferencedAttribute());
    targetAttrView.setEntity(getEntity());
    targetAttrView.setScopeId(getScopeId());
    targetAttrView.setReference(isReference());
    targetAttrView.setStructuredType(getStructuredType());
  }

  /**
   * The lookup order is the first extended mapping for the design, then the generator if it
   * belongs to that design, then the design's column view set by the generated-by ID.
   */
  public ColumnView getEngColumnView(RelationalDesign dr)
  {
    ColumnView columnView = null;
    List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, dr.getObjectID());
    if (maps.size() > 0)
    {
      XtdMapping map = (XtdMapping)maps.get(0);
      // Only the first mapping is consulted; a null mapped object falls through to the generator
      // check.
      columnView = (ColumnView)map.getObjectMappedTo(this);
      if (columnView != null)
      {
        return columnView;
      }
    }

    if (getGenerator() instanceof ColumnView)
    {
      columnView = (ColumnView)getGenerator();
    }

    if (columnView != null)
    {
      // A generator column view from another relational design is ignored.
      if (columnView.getDesignPart() == dr)
        return columnView;
    }

    return (ColumnView)dr.getColumnViewSet().getObjectGeneratedBy(getObjectID());
  }

  public void showPropertyDialog()
  {
    // The dialog edits the whole containing view, and opens only when a container exists and its
    // dialog is not already showing.
    if (getContainer() != null && !getContainer().isDialogVisible())
    {
      EntityViewPropertiesDialogEx propsDlg = new EntityViewPropertiesDialogEx(getDesign().getAppView(), getContainer());
      propsDlg.initProperties(getContainer());
      propsDlg.show();
    }
  }
}
