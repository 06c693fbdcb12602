package oracle.dbtools.crest.swingui.process;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The diagram of one transformation package: its transformations and the stores they use.
 */
public class DPVTransformation extends DPVProcess {

    public DPVTransformation(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    protected DesignPartView createSubordinateView() {
        return new DPVTransformation(getApplicationView(), getDesignPart());
    }
}
