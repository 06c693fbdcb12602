package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * A view that shows one design object, its model.
 */
public interface DesignObjectView {

    void setModel(DesignObject model);

    DesignObject getModel();
}
