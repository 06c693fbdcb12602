/*
 * Keeps a subset container's own element list while taking its element class and schema from the
 * container it draws from. getTopLevelContainer follows containers until it reaches one that is
 * not a subset or a subset with no container set. getContainedClass and getSchema delegate to that
 * end of the chain. add and remove change only this subset's list, mark it dirty and fire the
 * inherited shared event.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A container whose elements are a subset of the elements of another container (e.g. the
 * columns of a key). Adding or removing an element changes only the subset.
 */
public abstract class SubsetCO extends ContainerObject {

    private ContainerObject containerObject;

    public SubsetCO(DesignPart designPart) {
        super(designPart);
    }

    public ContainerObject getContainerObject() {
        return containerObject;
    }

    public void setContainerObject(ContainerObject containerObject) {
        this.containerObject = containerObject;
    }

    /**
     * The outermost container, following subsets of subsets.
     */
    public ContainerObject getTopLevelContainer() {
        ContainerObject c = containerObject;
        // For a chain such as subset, then subset, then table, the loop returns the table. A
        // subset with no container set stops the walk and is returned itself.
        while (c instanceof SubsetCO && ((SubsetCO)c).getContainerObject() != null)
            c = ((SubsetCO)c).getContainerObject();
        return c;
    }

    public Class getContainedClass() {
        ContainerObject top = getTopLevelContainer();
        // With no container at all, the method falls back to ContainerObject's own class.
        return top == null ? super.getContainedClass() : top.getContainedClass();
    }

    public String getSchema() {
        ContainerObject top = getTopLevelContainer();
        // With no container, the schema is the empty string.
        return top == null ? "" : top.getSchema();
    }

    public void add(ContainedObject element) {
        // Null and duplicate elements are ignored, so no event fires for them.
        if (element == null || getElementsCollection().contains(element))
            return;
        getElementsCollection().add(element);
        setDirty(true);
        sharedEvent.setElement(element);
        // Type 0 marks an addition and 1 a removal, for listeners reading the shared event.
        sharedEvent.setType(0);
        fireChange(sharedEvent);
    }

    public void remove(ContainedObject element) {
        // Marks dirty and fires only when the element was really present.
        if (getElementsCollection().remove(element)) {
            setDirty(true);
            sharedEvent.setElement(element);
            sharedEvent.setType(1);
            fireChange(sharedEvent);
        }
    }
}
