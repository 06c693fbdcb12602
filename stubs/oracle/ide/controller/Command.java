/* Stand-in for the IDE platform's oracle.ide.controller.Command: a unit of work an action runs in a context. */
package oracle.ide.controller;

import oracle.ide.Context;

public interface Command {

    void setContext(Context context);

    /** Whether it can run in its context now. */
    boolean isAvailable();

    /** Runs it; 0 when done. */
    int doit() throws Exception;
}
