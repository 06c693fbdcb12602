package oracle.dbtools.crest.imports.metadata;

/**
 * Constants shared by the data dictionary extraction handlers.
 */
public interface DBMOConstants {
}
