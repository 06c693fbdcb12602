package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Oracle sequence handler
 */
public class SHCreateSequenceOracle extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateSequenceOracle.class);

    /**
     * Creates a oracle sequence handler
     *
     * @param design the design
     */
    public SHCreateSequenceOracle(Design design) {
        super(design);
    }


    @Override
    public void handle(final String statement) {
        String handleStatement = clearCR(statement);

        // Only statements that begin with CREATE SEQUENCE are handled here. Anything else is
        // passed on unchanged to the next handler in the chain.
        if (Token.startsWithString(handleStatement, "CREATE SEQUENCE")) {
            try {
                parseSequence(handleStatement);
                // The imported count grows only when parsing returns normally. That includes the
                // case where no storage design or sequence could be made, so nothing was built.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + handleStatement + " for Oracle failed!", e);
                // The failed list gets the original statement rather than the CR-cleared one. A
                // failure is recorded and the import goes on with the next statement.
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }

    /**
     * Parses a create statement and creates a sequence.
     *
     * @param createSeq create sequence statement
     */
    public void parseSequence(final String createSeq) {

        // The init methods below read this inherited field, not the parameter, so it must be set
        // before any of them runs.
        statement = createSeq;
        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        StorageDesignOracle storageDesign = ((StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite));

        if (storageDesign != null) {
            SequenceOracle sequence = storageDesign.getSequenceSet().createSequence();
            if (sequence != null) {
                initNameAndUser(sequence, storageDesign);
                // Each option step searches the whole statement on its own, so the order of these
                // calls does not change the result.
                initStartWith(sequence);
                initIncrementBy(sequence);
                initMaxValue(sequence);
                initMinValue(sequence);
                initCycle(sequence);
                initCache(sequence);
                initOrder(sequence);
                initSession(sequence);
                design.getRelationalDesign().stampModelObjectDDL(sequence);
            }
        }
    }

    /**
     * Sets the sequence name and user if any
     *
     * @param sequence      model ref
     * @param storageDesign model ref
     */
    private void initNameAndUser(SequenceOracle sequence, StorageDesignOracle storageDesign) {
        String afterSequence = Token.getStringAfter(statement, "SEQUENCE");
        String firstName = Token.getFirstName(afterSequence, '\"', '\"');

        int posPoint = firstName.indexOf('.');
        // A dot at position 0 is not taken as an owner separator. For example, "HR.ORD_SEQ" gives
        // owner HR and name ORD_SEQ.
        if (posPoint > 0) {
            // This skips past the owner in the raw text, so the quote check below looks at the
            // sequence name and not the owner.
            afterSequence = afterSequence.substring(afterSequence.indexOf('.') + 1);
            String owner = firstName.substring(0, posPoint);
            firstName = firstName.substring(posPoint + 1);

            UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(owner);
            // An unknown owner is created and stamped once, so later statements naming the same
            // owner reuse it.
            if (user == null) {
                user = storageDesign.getUserSet().createUser();
                user.setName(owner);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
            sequence.setUser(user);
        }
        sequence.setName(firstName);
        if (afterSequence.startsWith("\"")) {
            sequence.setNameHasQuotes(true);
        }
    }

    /**
     * Sets the start with if any
     *
     * @param sequence model ref
     */
    private void initStartWith(SequenceOracle sequence) {
        // The value is the token after WITH and is stored as text, unparsed. For example, "START
        // WITH 100" gives "100".
        if (Token.hasToken(statement, "START")) {
            String String = Token.getTokenAfter(statement, "WITH");
            sequence.setStartWith(String);
        }
    }

    /**
     * Sets the increment value if any
     *
     * @param sequence model ref
     */
    private void initIncrementBy(SequenceOracle sequence) {
        if (Token.hasToken(statement, "INCREMENT")) {
            String String = Token.getTokenAfter(statement, "BY");
            sequence.setIncrementBy(String);
        }
    }

    /**
     * Sets the max value if any
     *
     * @param sequence model ref
     */
    private void initMaxValue(SequenceOracle sequence) {
        if (Token.hasToken(statement, "MAXVALUE")) {
            String String = Token.getTokenAfter(statement, "MAXVALUE");
            sequence.setMaxValue(String);
        }
    }

    /**
     * Sets the min value if any
     *
     * @param sequence model ref
     */
    private void initMinValue(SequenceOracle sequence) {
        if (Token.hasToken(statement, "MINVALUE")) {
            String String = Token.getTokenAfter(statement, "MINVALUE");
            sequence.setMinValue(String);
        }
    }

    /**
     * Sets if the sequence is cycle
     *
     * @param sequence model ref
     */
    private void initCycle(SequenceOracle sequence) {
        if (Token.hasToken(statement, "CYCLE")) {
            sequence.setCycle("YES");
        }
    }

    /**
     * Sets the cache value and nocache
     *
     * @param sequence model ref
     */
    private void initCache(SequenceOracle sequence) {
        // NOCACHE is tested first. A CACHE value is read only when NOCACHE is absent.
        if (Token.hasToken(statement, "NOCACHE")) {
            sequence.setNoCache("YES");
        } else if (Token.hasToken(statement, "CACHE")) {
            String String = Token.getTokenAfter(statement, "CACHE");
            sequence.setCache(String);
        }
    }

    /**
     * Sets the order value
     *
     * @param sequence model ref
     */
    private void initOrder(SequenceOracle sequence) {
        if (Token.hasToken(statement, "ORDER")) {
            sequence.setOrder("YES");
        }
    }

    /**
     * Sets the session option
     *
     * @param sequence model ref
     */
    private void initSession(SequenceOracle sequence) {
        if (Token.hasToken(statement, "SESSION")) {
            sequence.setSession("YES");
        }
    }
}
