package oracle.dbtools.crest.model.design.logical;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.logical.EntityViewPropertiesDialogEx;

/**
 * A view of the logical model; its elements are attribute views over entities.
 */
public class EntityView extends AbstractView {

    public static final String TYPE_NAME = "EntityView";

    public EntityView(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    /** The file entityview/<object id>.xml under the model's storage path, as the model reads its views. */
    public String getStorageName() {
        try {
            return new java.io.File(getDesignPart().getStoragePath(), "entityview/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public AbstractViewElement createViewElement(DesignPart designPart) {
        return new AttributeView(designPart);
    }

    /**
     * The entity is gone: its attribute views no longer refer to it.
     */
    public void clear(Entity entity) {
        ContainedObject[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            AbstractViewElement e = (AbstractViewElement)elements[i];
            if (e.getTable() == entity) {
                e.setTable(null);
                e.setReferencedColumn(null);
            }
        }
    }

    /**
     * The table view this view was engineered to in the relational design.
     */
    public TableView getEngTableView(RelationalDesign rd) {
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            DesignObject o = ((XtdMapping)it.next()).getObjectMappedTo(this);
            if (o instanceof TableView) {
                return (TableView)o;
            }
        }
        DesignObject gen = getGenerator();
        if (gen instanceof TableView && gen.getDesignPart() == rd) {
            return (TableView)gen;
        }
        return (TableView)rd.getTableViewSet().getObjectGeneratedBy(getObjectID());
    }

    /**
     * The first mapping into the design part whose table view was deleted, or null.
     */
    public XtdMapping getDeletedMapping(String designPartID) {
        List maps = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
        return maps.isEmpty() ? null : (XtdMapping)maps.get(0);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            EntityViewPropertiesDialogEx dlg = new EntityViewPropertiesDialogEx(getDesign().getAppView(), this);
            dlg.initProperties(this);
            dlg.show();
        }
    }
}
