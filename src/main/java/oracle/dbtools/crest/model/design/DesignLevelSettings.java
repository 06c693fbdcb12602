/*
 * Keeps a design's own settings along with the classification types added to that design. Each
 * lookup checks the added types first and then falls back to the inherited Settings. The name list
 * puts the inherited names first and the added ones after them. The naming standard rule comes
 * from the application's settings whenever an application view exists.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * The settings kept with a design (naming standards, default fonts, DDL options, compare
 * mappings and others): a Settings of its own, plus the classification types added to the
 * design.
 */
public class DesignLevelSettings extends Settings {

    private Design design;
    private List<ClassificationType> classificationTypes = new ArrayList<ClassificationType>();

    public DesignLevelSettings(Design design) {
        this.design = design;
    }

    public Design getDesign() {
        return design;
    }

    /** The naming standard templates of Tools > Preferences, the program's settings. */
    public NamingStandardRule getNamingStandardRule() {
        ApplicationView appView = ApplicationView.getInstance();
        // With no application view instance, the rule this Settings holds is used instead.
        return appView != null ? appView.getSettings().getNamingStandardRule() : super.getNamingStandardRule();
    }

    public void addClassificationType(ClassificationType type) {
        // No duplicate check is made, so a type added twice shows up twice in
        // getClassificationTypeNames.
        classificationTypes.add(type);
    }

    public ClassificationType getClassificationTypeByID(String id) {
        // The first added type with a matching ID wins over any inherited type with the same ID.
        for (ClassificationType t : classificationTypes)
            if (t.getTypeID().equals(id))
                return t;
        return super.getClassificationTypeByID(id);
    }

    public ClassificationType getClassificationTypeByName(String name) {
        for (ClassificationType t : classificationTypes)
            if (t.getTypeName().equals(name))
                return t;
        return super.getClassificationTypeByName(name);
    }

    public String getClassificationTypeNameByID(String id) {
        ClassificationType t = getClassificationTypeByID(id);
        // Gives an empty name rather than null when no type has this ID.
        return t == null ? "" : t.getTypeName();
    }

    public String[] getClassificationTypeNames() {
        // The names are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size, and add on it would throw UnsupportedOperationException.
        List<String> names = new ArrayList<String>(Arrays.asList(super.getClassificationTypeNames()));
        for (ClassificationType t : classificationTypes)
            names.add(t.getTypeName());
        return names.toArray(new String[names.size()]);
    }
}
