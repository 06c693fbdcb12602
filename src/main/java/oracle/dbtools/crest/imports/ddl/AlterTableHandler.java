package oracle.dbtools.crest.imports.ddl;

/**
 * A handler of ALTER TABLE statements. Foreign keys are added once all tables of the script
 * exist, so their statements are kept and processed at the end.
 */
public interface AlterTableHandler {

    /** Adds the foreign keys of the kept statements. */
    void processForeignKeys();
}
