/* Stand-in for the IDE platform's oracle.ide.vhv.VHVQuery: gives the versions of a versioned file for the version history view. */
package oracle.ide.vhv;

import java.net.URL;

public interface VHVQuery {

    /** The file's versions, oldest first; each is shown by its toString(). */
    Object[] getVersions(URL url) throws Exception;
}
