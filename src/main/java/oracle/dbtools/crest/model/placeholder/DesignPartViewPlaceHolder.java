package oracle.dbtools.crest.model.placeholder;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

/**
 * Stands for a diagram (a main view, subview or display) in the sets of its design part, so the
 * diagram can be listed, selected, engineered and merged like a design object.
 */
public class DesignPartViewPlaceHolder extends DesignObject {

    public static final String TYPE_NAME = "SubView";

    private DesignPartView designPartView;

    public DesignPartViewPlaceHolder(DesignPart designPart, DesignPartView designPartView) {
        super(designPart);
        this.designPartView = designPartView;
        if (designPartView != null && designPartView.getDPVId() != null)
            setObjectID(designPartView.getDPVId());
    }

    public DesignPartView getDesignPartView() {
        return designPartView;
    }

    public String getName() {
        return designPartView == null ? super.getName() : designPartView.getName();
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (designPartView != null)
            designPartView.setDirty(dirty);
    }

    /**
     * Shows or hides the diagram.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (designPartView != null)
            designPartView.setVisible(visible);
    }

    public void setVisible(boolean visible, ProgressDialog monitor, DesignObject selected) {
        setVisible(visible);
    }

    /**
     * The first deleted engineering mapping of this diagram towards the design part with the
     * given ID, or null.
     */
    public XtdMapping getDeletedMapping(String designPartID) {
        List mappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
        return mappings.size() > 0 ? (XtdMapping)mappings.get(0) : null;
    }

    /**
     * The subview of the logical model that this (relational) subview was engineered to, or
     * null.
     */
    public DPVLogicalSubView getEngEntSubView(LogicalDesign ld) {
        List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, ld.getObjectID());
        for (Object o : mappings) {
            DesignObject mapped = ((XtdMapping)o).getObjectMappedTo(this);
            if (mapped instanceof DesignPartViewPlaceHolder) {
                DesignPartView dpv = ((DesignPartViewPlaceHolder)mapped).getDesignPartView();
                if (dpv instanceof DPVLogicalSubView)
                    return (DPVLogicalSubView)dpv;
            }
        }
        return null;
    }

    /**
     * The subview of the relational model that this (logical) subview was engineered to, or
     * null.
     */
    public DPVRelationalSubView getEngTabSubView(RelationalDesign rd) {
        List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (Object o : mappings) {
            DesignObject mapped = ((XtdMapping)o).getObjectMappedTo(this);
            if (mapped instanceof DesignPartViewPlaceHolder) {
                DesignPartView dpv = ((DesignPartViewPlaceHolder)mapped).getDesignPartView();
                if (dpv instanceof DPVRelationalSubView)
                    return (DPVRelationalSubView)dpv;
            }
        }
        return null;
    }
}
