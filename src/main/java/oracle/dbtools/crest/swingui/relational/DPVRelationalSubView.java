package oracle.dbtools.crest.swingui.relational;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * A subview of a relational model: a diagram of some of its objects.
 */
public class DPVRelationalSubView extends DPVRelational {

    public DPVRelationalSubView(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    protected DesignPartView createSubordinateView() {
        return new DPVRelationalSubView(getApplicationView(), getDesignPart());
    }
}
