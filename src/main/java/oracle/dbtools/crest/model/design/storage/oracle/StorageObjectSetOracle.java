package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * Marks the sets of the Oracle storage designs.
 */
public interface StorageObjectSetOracle {
}
