package oracle.dbtools.crest.swingui;

/**
 * What a diagram selects: a top view hands it to its design part view as the current selection,
 * and it can be dropped onto a top view that accepts it.
 */
public interface SelectableObject {
}
