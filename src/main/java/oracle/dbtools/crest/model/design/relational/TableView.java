package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.relational.TableViewPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;

/**
 * A view of the relational model; its elements are column views.
 */
public class TableView extends AbstractView {

    public static final String TYPE_NAME = "TableView";

    public TableView(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    /** The file view/<object id>.xml under the model's storage path, as the model reads its views. */
    public String getStorageName() {
        try {
            return new java.io.File(getDesignPart().getStoragePath(), "view/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public AbstractViewElement createViewElement(DesignPart designPart) {
        return new ColumnView(designPart);
    }

    public ColumnView[] getColumns() {
        ContainedObject[] elements = getElements();
        ColumnView[] columns = new ColumnView[elements.length];
        for (int i = 0; i < elements.length; i++) {
            columns[i] = (ColumnView)elements[i];
        }
        return columns;
    }

    /**
     * The table is gone: its column views no longer refer to it.
     */
    public void clear(Table table) {
        ContainedObject[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            AbstractViewElement e = (AbstractViewElement)elements[i];
            if (e.getTable() == table) {
                e.setTable(null);
                e.setReferencedColumn(null);
            }
        }
    }

    /**
     * True when the view's query names its tables with a schema.
     */
    public boolean canSetSchemaToTablesOnRE() {
        for (Iterator it = getSQLNames().iterator(); it.hasNext();) {
            String schema = ((SQLNameHelper)it.next()).getSchema();
            if (schema != null && schema.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entity view this view maps to in the logical model, or the one it was made from.
     */
    public EntityView getEngEntityView() {
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            DesignObject o = ((XtdMapping)it.next()).getObjectMappedTo(this);
            if (o instanceof EntityView) {
                return (EntityView)o;
            }
        }
        return getGenerator() instanceof EntityView ? (EntityView)getGenerator() : null;
    }

    /**
     * The first mapping to the logical model whose entity view was deleted, or null.
     */
    public XtdMapping getDeletedMapping() {
        List maps = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        return maps.isEmpty() ? null : (XtdMapping)maps.get(0);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            TableViewPropertiesDialogEx dlg = new TableViewPropertiesDialogEx(getDesign().getAppView(), this);
            dlg.initProperties(this);
            dlg.show();
        }
    }
}
