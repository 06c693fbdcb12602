package oracle.dbtools.crest.swingui.transformations;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.designrules.DRCustomScript;

/**
 * Runs custom transformation scripts on a model, one after the other, each script getting the
 * model as the object it works on.
 */
public class ApplyCustomTransformation {

    /** The kind of model the scripts are written for ("logical" or "relational"). */
    private final String objectType;
    private final DesignPart model;
    private final List<DRCustomScript> scripts;

    public ApplyCustomTransformation(String objectType, DesignPart model, List<DRCustomScript> scripts) {
        this.objectType = objectType;
        this.model = model;
        this.scripts = scripts;
    }

    /**
     * Runs the scripts written for this kind of model, in order. A script returning false stops
     * the transformation; the scripts after it are not run.
     *
     * @return true when a script stopped the transformation, false when all ran
     * @throws Exception what a script throws
     */
    public boolean runTransformation() throws Exception {
        for (DRCustomScript script : scripts) {
            if (objectType == null || objectType.equalsIgnoreCase(script.getObject())) {
                Object result = script.evaluate(model);
                if (Boolean.FALSE.equals(result)) {
                    return true;
                }
            }
        }
        return false;
    }
}
