/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.generic.VCSProfile: a version control
 * system (e.g. Subversion) and the descriptions of its actions.
 */
package oracle.jdeveloper.vcs.generic;

import java.util.HashMap;
import java.util.Map;

public class VCSProfile {
    private final Map<String, VCSActionInfo> actions = new HashMap<String, VCSActionInfo>();

    VCSProfile() {
    }

    /** The action with the id, made on first request. */
    public synchronized VCSActionInfo getActionInfo(String actionId) {
        VCSActionInfo info = actions.get(actionId);
        if (info == null) {
            info = new VCSActionInfo();
            actions.put(actionId, info);
        }
        return info;
    }
}
