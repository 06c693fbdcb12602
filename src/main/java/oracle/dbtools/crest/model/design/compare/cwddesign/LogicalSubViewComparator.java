/*
 * Pairs the logical subview placeholders of two designs for the comparison framework, supplying
 * their display names, an ID and a copy step. The constructor stores both sides and then builds
 * the property and filter lists through inherited methods. copySelectedProperties runs the
 * inherited left-to-right copy before a subview pass over the selected holders.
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
 * Compares a logical subview of the source design with the corresponding subview of the target design.
 */
public class LogicalSubViewComparator extends PropertiesComparator {

    private DesignPartViewPlaceHolder source;
    private DesignPartViewPlaceHolder target;
    private CompareCWDDesigns selectionObject;

    /**
     * Static, so one list is shared by every instance of this class and is reachable through
     * getStaticPropertiesFilterList without an instance.
     */
    protected static List propertiesFilterList = new ArrayList();

    public LogicalSubViewComparator(DesignPartViewPlaceHolder source, DesignPartViewPlaceHolder target) {
        super(source, target);
        this.source = source;
        this.target = target;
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
        // Fills the localised pattern with the subview name as its argument; a null source gives
        // an empty label.
        return source != null ? MessageFormat.format(Messages.getString("LogicalSubViewComparator.SourceSubview"), source.getName()) : ""; //$NON-NLS-1$
    }

    public String getRightName() {
        return target != null ? MessageFormat.format(Messages.getString("LogicalSubViewComparator.TargetSubview"), target.getName()) : ""; //$NON-NLS-1$
    }

    public String getID() {

        // Without a source the ID is the literal text "null", never a null reference.
        if (source != null) {
            return source.getObjectID();
        }
        return "null"; //$NON-NLS-1$
    }
}
