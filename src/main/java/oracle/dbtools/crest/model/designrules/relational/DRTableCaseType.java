/*
 * Checks a design object's name for mixed letter case and returns a warning holding the name, or
 * an OK result. Nothing restricts it to tables; any DesignObject is accepted.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Warns when the table name mixes upper and lower case letters, so DDL has to quote it.
 */
public class DRTableCaseType extends DesignRule {

    private final String RULE_ID = "3A61C0D2-4E57-4B3E-9C11-6F2D8A7B1005";

    public DRTableCaseType() {
        setName(Messages.getString("DRTableCaseType.Name"));
        setDescription(Messages.getString("DRTableCaseType.Description"));
    }

    public CheckResult doCheck(Object object) {
        // The cast throws ClassCastException for an object that is not a DesignObject, and check
        // passes that on uncaught.
        DesignObject o = (DesignObject)object;
        String name = o.getName() == null ? "" : o.getName();
        // Mixed case means the name differs from both its upper and its lower form. "Orders"
        // differs from "ORDERS" and from "orders", so it warns. "ORDERS" passes, and so do a name
        // with no letters and the empty name that stands for a null one.
        if (!name.equals(name.toUpperCase()) && !name.equals(name.toLowerCase())) {
            return CheckResult.createWarning(object, this, MessageFormat.format(Messages.getString("DRTableCaseType.MixedCase"),
                    new Object[] { name }));
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableCaseType.Ok"));
    }

    public int getType() {
        return 1;
    }

    public String getRuleId() {
        return RULE_ID;
    }
}
