/*
 * Stand-in for the IDE platform's oracle.jdevimpl.compare.CompareAddin: the compare commands.
 * Each command id gets its registered IdeAction when this class loads.
 */
package oracle.jdevimpl.compare;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class CompareAddin {
    public static final int GO_FIRST_CMD_ID = register("oracle.jdevimpl.compare.goFirst", "First Difference");
    public static final int GO_PREVIOUS_CMD_ID = register("oracle.jdevimpl.compare.goPrevious", "Previous Difference");
    public static final int GO_NEXT_CMD_ID = register("oracle.jdevimpl.compare.goNext", "Next Difference");
    public static final int GO_LAST_CMD_ID = register("oracle.jdevimpl.compare.goLast", "Last Difference");

    private static int register(String name, String label) {
        int id = Ide.findOrCreateCmdID(name);
        IdeAction.get(id, label, null);
        return id;
    }
}
