package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Chooses attributes of the level's entity as descriptive attributes of the level; with OK the
 * result list gets one new descriptive attribute of the level per attribute chosen.
 */
public class SelectDescriptiveAttributesDialog extends SelectElementsDialog {

    private final Level level;

    public SelectDescriptiveAttributesDialog(ApplicationView appView, List result, ContainerObject entity, Level level) {
        super(appView, entity.getElementsCollection(), result);
        this.level = level;
        setTitle(Messages.getString("SelectDescriptiveAttributesDialog.Title") + " - " + entity.getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void accepted(List result) {
        List chosen = new ArrayList(result);
        result.clear();
        for (Object o : chosen) {
            ContainedObject attribute = (ContainedObject) o;
            SlowChangingAttribute sca = new SlowChangingAttribute(level, attribute.getName());
            sca.setAttribute(attribute);
            result.add(sca);
        }
    }
}
