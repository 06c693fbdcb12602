package oracle.dbtools.crest.util.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an import run reports: the number of statements imported and the warnings met;
 * errors and statements that could not be imported go to the log.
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

    public void addError(String error) {
        LOGGER.error(error);
    }

    public void addFailedStatement(String statement) {
        LOGGER.warn("Statement not imported: " + statement); //$NON-NLS-1$
    }
}
