/*
 * Models one column of a view as a design element whose table alias, aliases, expression, data
 * type, referenced table and column and related fields are reached through inherited accessors.
 * Copying pushes those values onto another column view, and the property dialog is opened for the
 * containing view rather than the column itself.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.relational.TableViewPropertiesDialogEx;

/**
 * Simple storage class for column views.
 */
public class ColumnView extends AbstractViewElement
{
  public ColumnView(DesignPart part)
  {
    super(part);
  }

  public String getObjectTypeName()
  {
    return "ColumnView";
  }

  public String getIDPrefix()
  {
    return "CV";
  }

  public void copy( DesignObject designobject )
  {
    // Copies from this object into the argument; the cast throws ClassCastException if the
    // argument is not a ColumnView.
    ColumnView columnview = (ColumnView)designobject;
    super.copy(columnview);
    columnview.setDesign( getDesign());
    columnview.setTableAlias( this.getTableAlias());
    columnview.setAlias( this.getAlias());
    columnview.setHeaderAlias( this.getHeaderAlias());
    columnview.setExpression( this.getExpression());
    columnview.setDataType( this.getDataType());
    columnview.setReferencedColumn( this.getReferencedColumn());
    columnview.setTable( this.getTable());
    columnview.setScopeId( this.getScopeId());
    columnview.setReference( this.isReference());
    columnview.setStructuredType( this.getStructuredType());
  } 

  public void showPropertyDialog() {
	  // The dialog opens only when there is a container whose dialog is not already showing, so
	  // repeated calls do not stack dialogs.
	  if (getContainer()!= null && !getContainer().isDialogVisible()) {
		  TableViewPropertiesDialogEx td = new TableViewPropertiesDialogEx(getDesign().getAppView(), getContainer());
	      td.initProperties(getContainer());
		  td.show();
	  }
  }
}
