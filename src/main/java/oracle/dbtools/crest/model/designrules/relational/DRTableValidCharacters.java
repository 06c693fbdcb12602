/*
 * Tests a design object's name against a single regular expression and returns a warning holding
 * the name when it does not match, or an OK result otherwise.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Warns when the table name does not start with a letter or holds characters other than letters, digits, _, $ and #.
 */
public class DRTableValidCharacters extends DesignRule {

    private final String RULE_ID = "3A61C0D2-4E57-4B3E-9C11-6F2D8A7B1006";

    public DRTableValidCharacters() {
        setName(Messages.getString("DRTableValidCharacters.Name"));
        setDescription(Messages.getString("DRTableValidCharacters.Description"));
    }

    public CheckResult doCheck(Object object) {
        DesignObject o = (DesignObject)object;
        // A null name becomes empty. The empty string fails the pattern, because the pattern needs
        // at least one letter, so an unnamed object is warned.
        String name = o.getName() == null ? "" : o.getName();
        // matches tests the whole name. \p{L} and \p{N} are the Unicode letter and number classes,
        // so "Kunde2" and "T$X#" pass, while "2T", "$T" and "MY TABLE" warn.
        if (!name.matches("[\\p{L}][\\p{L}\\p{N}_$#]*")) {
            return CheckResult.createWarning(object, this, MessageFormat.format(Messages.getString("DRTableValidCharacters.InvalidCharacters"),
                    new Object[] { name }));
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableValidCharacters.Ok"));
    }

    public int getType() {
        return 1;
    }

    public String getRuleId() {
        return RULE_ID;
    }
}
