package oracle.dbtools.crest.model;

/**
 * Names of the directory segments that split large object sets over several folders.
 */
public class SegmentNameManager {
    public static final String NAME_PREFIX = "seg_";
}
