/*
 * Recognizes CREATE [OR REPLACE] [EDITIONABLE|NONEDITIONABLE] [PUBLIC] SYNONYM statements, hands
 * every other statement to the next handler in the chain, and turns each match into a synonym in
 * the Oracle storage design of the selected site. parseSynonym stores the statement in the
 * inherited statement field, which each init step reads, and then runs the steps in a fixed order.
 * initName must precede initUser because it leaves the owner prefix in userName for initUser to
 * resolve. Owners that are not found by name are created and stamped. A parse exception is logged
 * and the original statement is recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Oracle synonym handler
 */
public class SHCreateSynonymOracle extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateSynonymOracle.class);
    /**
     * Owner prefix of the synonym name. initName resets it to null on every parse, so an owner
     * from an earlier statement is never reused.
     */
    private String userName;

    /**
     * Creates a oracle synonym handler
     *
     * @param design the design
     */
    public SHCreateSynonymOracle(Design design) {
        super(design);
    }

    @Override
    public void handle(String statement) {

        // The cleaned text is used for matching and parsing, while the unmodified statement is
        // what gets forwarded or recorded as failed.
        final String handleStatement = clearCR(statement);

        String firstToken;
        String leftToken;
        boolean synonym = false;
        // Optional keywords are cut from the front in a fixed order, and only a following SYNONYM
        // token marks a match, e.g. "CREATE OR REPLACE PUBLIC SYNONYM s FOR t" leaves "SYNONYM s
        // FOR t".
        if (Token.getFirstToken(handleStatement).equalsIgnoreCase("CREATE")) {
            leftToken = Token.cutTokenFromFront(handleStatement, "CREATE");
            if (Token.startsWithString(leftToken, "OR REPLACE")) {
                leftToken = Token.cutTokenFromFront(leftToken, "OR REPLACE");
            }
            firstToken = Token.getFirstToken(leftToken);
            if (firstToken.equalsIgnoreCase("EDITIONABLE") || firstToken.equalsIgnoreCase("NONEDITIONABLE")) {
                leftToken = Token.cutTokenFromFront(leftToken, firstToken);
            }
            firstToken = Token.getFirstToken(leftToken);
            if (firstToken.equalsIgnoreCase("PUBLIC")) {
                leftToken = Token.cutTokenFromFront(leftToken, "PUBLIC");
            }
            firstToken = Token.getFirstToken(leftToken);
            if (firstToken.equalsIgnoreCase("SYNONYM")) {
                synonym = true;
            }
        }
        if (synonym) {
            // Catching here means one bad statement is counted as failed instead of stopping the
            // import; the imported count only grows when parsing completes.
            try {
                parseSynonym(handleStatement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + handleStatement + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }

    /**
     * Parses a create statement and creates a synonym.
     *
     * @param createSynonym create synonym statement
     */
    public void parseSynonym(final String createSynonym) {
        statement = createSynonym;

        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        StorageDesignOracle storageDesign = ((StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite));

        // With no Oracle storage design, or when createSynonym returns null, nothing is built, yet
        // handle still counts the statement as imported.
        if (storageDesign != null) {
            SynonymOracle synonym = storageDesign.getSynonymSet().createSynonym();
            if (synonym != null) {
                initName(synonym);
                initUser(synonym, storageDesign);
                initPublic(synonym);
                initFor(synonym, storageDesign);
                design.getRelationalDesign().stampModelObjectDDL(synonym);
            }
        }
        
    }

    /**
     * Sets the synonym name and owner if any
     *
     * @param synonym model ref
     */
    private void initName(SynonymOracle synonym) {

        // For "SYNONYM hr.emp_syn FOR emp", the name "hr.emp_syn" splits into owner "hr" and name
        // "emp_syn"; a dot at position 0 is not treated as an owner separator.
        String synonymName = Token.getNameAfterToken(statement, "SYNONYM", '\"', '\"').trim();
        userName = null;
        if (synonymName.indexOf('.') > 0) {
            userName = Token.getValBeforeCharacter(synonymName, '.');
            synonymName = Token.getValAfterCharacter(synonymName, '.');
        }
        synonym.setName(synonymName);
    }

    /**
     * Sets the synonym owner if any
     *
     * @param synonym model ref
     * @param storageDesign model ref
     */
    private void initUser(SynonymOracle synonym, StorageDesignOracle storageDesign) {
        // An existing user with this name is reused; otherwise a new one is created so the synonym
        // always gets an owner object.
        if (userName != null) {
            UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(userName);
            if (user == null) {
                user = storageDesign.getUserSet().createUser();
                user.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
            synonym.setUser(user);
        }
    }

    /**
     * Sets if the synonym is public
     *
     * @param synonym model ref
     */
    private void initPublic(SynonymOracle synonym) {
        // Tokens are read from the start up to SYNONYM, so only a PUBLIC before it counts and an
        // object named PUBLIC after FOR is ignored. If SYNONYM never appears, the loop stops once
        // the text is empty.
        String leftToken = statement;
        String leftToken2 = null;
        while (leftToken.length() > 0) {
            leftToken2 = Token.getFirstToken(leftToken);
            leftToken = Token.cutTokenFromFront(leftToken, leftToken2);

            if (leftToken2.equalsIgnoreCase("SYNONYM")) {
                return;
            } else if (leftToken2.equalsIgnoreCase("PUBLIC")) {
                synonym.setPublic("YES");
            }
        }
    }

    /**
     * Sets the synonym object
     *
     * @param synonym model ref
     * @param storageDesign model ref
     */
    private void initFor(SynonymOracle synonym, StorageDesignOracle storageDesign) {
        // object keeps the raw text after FOR for the database link, while afterFor holds the
        // name. For "FOR scott.emp@remote", the object owner is scott, the object is "emp" and the
        // link is "remote".
        if (Token.hasToken(statement, "FOR")) {
            String object = Token.getStringAfterToken(statement, "FOR");
            String afterFor = Token.getQuotedNameAfterToken(statement, "FOR").trim();

            if (afterFor.indexOf('.') > 0) {
                String owner = Token.getValBeforeCharacter(afterFor, '.');
                afterFor = Token.getValAfterCharacter(afterFor, '.');

                UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(owner);
                if (user == null) {
                    user = storageDesign.getUserSet().createUser();
                    user.setName(owner);
                    design.getRelationalDesign().stampModelObjectDDL(user);
                }
                synonym.setObjectUser(user);
            }


            if (afterFor.indexOf('@') > -1) {
                afterFor = Token.getValBeforeCharacter(afterFor, '@');
            }

            int idx = object.indexOf('@');
            if (idx > -1) {
                String av = object.substring(idx + 1).trim();

                synonym.setDBLink(av);
            }
            synonym.setObject(afterFor);
        }
    }
}
