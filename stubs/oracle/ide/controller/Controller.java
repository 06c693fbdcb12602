/* Stand-in for the IDE platform's oracle.ide.controller.Controller: enables (update) and runs (handleEvent) IdeActions; true means handled. */
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller {

    boolean update(IdeAction action, Context context);

    boolean handleEvent(IdeAction action, Context context);
}
