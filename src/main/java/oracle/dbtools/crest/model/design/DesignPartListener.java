package oracle.dbtools.crest.model.design;

/**
 * Told when an object is added to or removed from a DesignPart.
 */
public interface DesignPartListener {
    public void objectAdded(DesignPart part, DesignObject object);

    public void objectRemoved(DesignPart part, DesignObject object);
}
