package oracle.dbtools.crest.swingui.logical;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * A subview of a logical model: a diagram of some of its objects.
 */
public class DPVLogicalSubView extends DPVLogical {

    public DPVLogicalSubView(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    protected DesignPartView createSubordinateView() {
        return new DPVLogicalSubView(getApplicationView(), getDesignPart());
    }
}
