/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.versiontree.SVNVHVQuery: lists the
 * Subversion revisions of a working-copy file (svn log, through svnClientAdapter's command-line
 * client) for the version history view.
 */
package oracle.jdevimpl.vcs.svn.versiontree;

import java.io.File;
import java.net.URL;

import oracle.ide.vhv.VHVQuery;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.SVNClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.commandline.CmdLineClientAdapterFactory;

public class SVNVHVQuery implements VHVQuery {

    /** Each revision of the file, oldest first, as "r12  author  2024-01-31 10:15  message". */
    public Object[] getVersions(URL url) throws Exception {
        synchronized (SVNVHVQuery.class) {
            if (!SVNClientAdapterFactory.isSVNClientAvailable(CmdLineClientAdapterFactory.COMMANDLINE_CLIENT)) {
                CmdLineClientAdapterFactory.setup();
            }
        }
        ISVNClientAdapter client = SVNClientAdapterFactory.createSVNClient(CmdLineClientAdapterFactory.COMMANDLINE_CLIENT);
        ISVNLogMessage[] log = client.getLogMessages(new File(url.getFile()), new SVNRevision.Number(0), SVNRevision.HEAD);
        Object[] versions = new Object[log.length];
        for (int i = 0; i < log.length; i++) {
            versions[i] = String.format("r%s  %s  %tF %<tR  %s", log[i].getRevision(), log[i].getAuthor(),
                                        log[i].getDate(), log[i].getMessage());
        }
        return versions;
    }
}
