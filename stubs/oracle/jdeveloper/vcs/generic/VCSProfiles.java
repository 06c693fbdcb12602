/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.generic.VCSProfiles: the version control
 * profiles, known by id.
 */
package oracle.jdeveloper.vcs.generic;

import java.util.HashMap;
import java.util.Map;

public class VCSProfiles {
    private static final VCSProfiles INSTANCE = new VCSProfiles();

    private final Map<String, VCSProfile> profiles = new HashMap<String, VCSProfile>();

    public static VCSProfiles getInstance() {
        return INSTANCE;
    }

    /** The profile with the id, made on first request. */
    public synchronized VCSProfile getProfile(String id) {
        VCSProfile profile = profiles.get(id);
        if (profile == null) {
            profile = new VCSProfile();
            profiles.put(id, profile);
        }
        return profile;
    }
}
