/*
 * Pairs the relational subview placeholders of two designs for the comparison framework, giving
 * each side a formatted display name and the comparison an ID taken from the source. Construction
 * stores both sides before building the property list and filter list through inherited methods.
 * copySelectedProperties performs the inherited left-to-right copy before walking the selected
 * holders.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

/**
 * Compares a relational subview of the source design with the corresponding subview of the target design.
 */
public class RelationalSubViewComparator extends PropertiesComparator {

    private DesignPartViewPlaceHolder source;
    private DesignPartViewPlaceHolder target;
    private CompareCWDDesigns selectionObject;

    /**
     * Declared static, so all instances of this class share it; getStaticPropertiesFilterList
     * exposes it without needing an instance.
     */
    protected static List propertiesFilterList = new ArrayList();

    public RelationalSubViewComparator(DesignPartViewPlaceHolder source, DesignPartViewPlaceHolder target) {
        super(source, target);
        this.source = source;
        this.target = target;
        // Called only after source and target are assigned, so both fields are set by the time the
        // lists are built.
        initPropertiesList();
        initPropertiesFilterList();
    }

    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        copyPropertiesFromSubViewToSubView();
    }

    private void copyPropertiesFromSubViewToSubView() {

        if (source != null && target != null) {

            Iterator it = propertiesList.iterator();
            while (it.hasNext()) {

                EngPropertyHolder ph = (EngPropertyHolder) it.next();

                if (ph.isSelected()) {
                }
            }
        }
    }

    public CompareCWDDesigns getSelectionObject() {
        return selectionObject;
    }

    public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
        this.selectionObject = selectionObject;
    }

    public String getLeftName() {
        return source != null ? MessageFormat.format(Messages.getString("RelationalSubViewComparator.SourceSubview"), source.getName()) : ""; //$NON-NLS-1$
    }

    public String getRightName() {
        // A null target yields an empty name instead of a formatted label.
        return target != null ? MessageFormat.format(Messages.getString("RelationalSubViewComparator.TargetSubview"), target.getName()) : ""; //$NON-NLS-1$
    }

    public String getID() {

        // The ID comes only from the source; when there is none, the literal text "null" is
        // returned.
        if (source != null) {
            return source.getObjectID();
        }
        return "null"; //$NON-NLS-1$
    }
}
