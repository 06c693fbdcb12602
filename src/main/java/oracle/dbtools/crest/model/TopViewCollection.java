package oracle.dbtools.crest.model;

import java.util.ArrayList;

import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The views of one object on one DesignPartView.
 */
public class TopViewCollection extends ArrayList {

    private DesignPartView dpv;

    public void setDPV(DesignPartView dpv) {
        this.dpv = dpv;
    }

    public DesignPartView getDPV() {
        return dpv;
    }
}
