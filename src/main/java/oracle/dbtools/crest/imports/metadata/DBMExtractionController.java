package oracle.dbtools.crest.imports.metadata;

/**
 * Settings of the current data dictionary import run.
 */
public class DBMExtractionController {

    /**
     * True when the import goes into a new model that then takes the place of the target model
     * (the target is compared with the imported one); the imported objects are then matched to
     * the target's by name.
     */
    public static boolean swapTargetModel = false;

    private DBMExtractionController() {
    }
}
