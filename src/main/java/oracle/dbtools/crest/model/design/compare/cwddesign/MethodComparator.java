/*
 * Pairs two datatype methods for the comparison framework and shows each by its plain name, with
 * no message formatting. The constructor stores both methods and builds the property and filter
 * lists through inherited methods. copySelectedProperties delegates to the inherited left-to-right
 * copy before a method-specific step.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.Method;

/**
 * Compares a method of the source design with the corresponding method of the target design.
 */
public class MethodComparator extends PropertiesComparator{

    private oracle.dbtools.crest.model.design.datatypes.Method source;
    private oracle.dbtools.crest.model.design.datatypes.Method target;
    private CompareCWDDesigns selectionObject;

    /**
     * Static and shared by every MethodComparator, reachable through getStaticPropertiesFilterList
     * without an instance.
     */
    protected static List propertiesFilterList = new ArrayList();

    public MethodComparator(oracle.dbtools.crest.model.design.datatypes.Method source, oracle.dbtools.crest.model.design.datatypes.Method target ) {
        super(source, target);
        this.source = source;
        this.target = target;
        initPropertiesList();
        initPropertiesFilterList();
    }

    public void copySelectedProperties(){
        copyPropertiesFromLeftToRight();
        copyPropertiesFromMethodToMethod();
    }

    public static List getStaticPropertiesFilterList(){
        return propertiesFilterList;
    }

    public List getPropertiesFilterList(){
        return propertiesFilterList;
    }


    private void copyPropertiesFromMethodToMethod() {
    }

    public String getLeftName(){
        // Either side may be null; its name then shows as an empty string.
        return source != null ? source.getName() : ""; //$NON-NLS-1$
    }

    public String getRightName(){
        return target != null ? target.getName() : ""; //$NON-NLS-1$
    }

    public CompareCWDDesigns getSelectionObject() {
        return selectionObject;
    }

    /**
     * Only stored here and handed back by getSelectionObject.
     */
    public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
        this.selectionObject = selectionObject;
    }
}
