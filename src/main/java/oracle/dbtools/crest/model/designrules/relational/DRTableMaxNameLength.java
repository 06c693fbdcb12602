/*
 * Warns when a design object's name is longer than the limit getMaxNameLength finds, putting the
 * name and the limit into the message. The limit comes from the first naming options holder of the
 * object's RelationalDesign whose type fits the object. When no holder fits, it comes from the
 * object itself.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Warns when the table name is longer than the database allows for it.
 */
public class DRTableMaxNameLength extends DesignRule {

    private final String RULE_ID = "3A61C0D2-4E57-4B3E-9C11-6F2D8A7B1004";

    public DRTableMaxNameLength() {
        setName(Messages.getString("DRTableMaxNameLength.Name"));
        setDescription(Messages.getString("DRTableMaxNameLength.Description"));
    }

    public CheckResult doCheck(Object object) {
        DesignObject o = (DesignObject)object;
        // A null name counts as length 0, so it warns only if the limit is negative.
        String name = o.getName() == null ? "" : o.getName();
        int max = getMaxNameLength(o);
        // Only a strictly longer name warns. With a limit of 30, a 30-character name passes and a
        // 31-character name warns.
        if (name.length() > max) {
            return CheckResult.createWarning(object, this, MessageFormat.format(Messages.getString("DRTableMaxNameLength.TooLong"),
                    new Object[] { name, Integer.valueOf(max) }));
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableMaxNameLength.Ok"));
    }

    /**
     * The limit the relational model's naming options set for this kind of object, else the
     * object's own.
     */
    private static int getMaxNameLength(DesignObject o) {
        // Naming options are read only when the design part is a RelationalDesign. For any other
        // design part, the object's own limit is used.
        if (o.getDesignPart() instanceof RelationalDesign) {
            Iterator it = ((RelationalDesign)o.getDesignPart()).getNamingOptionsHolderList().iterator();
            while (it.hasNext()) {
                NamingOptionsHolder h = (NamingOptionsHolder)it.next();
                // isInstance also matches subclasses, and list order decides. The first holder
                // whose type fits wins, and later holders are never read.
                if (h.getObjectType().isInstance(o)) {
                    return h.getMaxNameLength();
                }
            }
        }
        // Reached when no holder's type fits the object or when the design part is not relational.
        return o.getMaxNameLength();
    }

    public int getType() {
        return 1;
    }

    public String getRuleId() {
        return RULE_ID;
    }
}
