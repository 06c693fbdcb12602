package oracle.dbtools.crest.util.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an import run reports: the number of statements imported and the warnings met.
 */
public class ImportLogger {

    private static final Logger LOGGER = new Logger(ImportLogger.class);

    private int importedStatements = 0;
    private List warnings = new ArrayList();

    public void incrementImportedStatements() {
        importedStatements++;
    }

    public int getImportedStatements() {
        return importedStatements;
    }

    public void addWarning(String warning) {
        warnings.add(warning);
        LOGGER.warn(warning);
    }

    public List getWarnings() {
        return warnings;
    }
}
