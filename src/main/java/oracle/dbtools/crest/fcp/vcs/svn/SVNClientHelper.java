package oracle.dbtools.crest.fcp.vcs.svn;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientAdapterFactory;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNStatusKind;
import org.tigris.subversion.svnclientadapter.commandline.CmdLineClientAdapterFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Subversion for the designs, through the svn command line client: status of files, update,
 * revert, resolved, and merging compared values into a stored file.
 */
public class SVNClientHelper extends VCSClientHelper {

    private static final Logger LOGGER = new Logger(SVNClientHelper.class);
    private static SVNClientHelper instance;

    /** Where the objects stored in the files come from, by file (object ID). */
    public static final Map<String, SVNObjectHelper> svnOHMap = new HashMap<String, SVNObjectHelper>();

    private ISVNClientAdapter client;

    private SVNClientHelper() {
    }

    public static synchronized SVNClientHelper getInstance() {
        if (instance == null) {
            instance = new SVNClientHelper();
        }
        return instance;
    }

    private synchronized ISVNClientAdapter getClient() throws SVNClientException {
        if (client == null) {
            if (!SVNClientAdapterFactory.isSVNClientAvailable(CmdLineClientAdapterFactory.COMMANDLINE_CLIENT)) {
                CmdLineClientAdapterFactory.setup();
            }
            client = SVNClientAdapterFactory.createSVNClient(CmdLineClientAdapterFactory.COMMANDLINE_CLIENT);
        }
        return client;
    }

    private static String letter(SVNStatusKind kind) {
        if (kind == SVNStatusKind.MODIFIED) return "M"; //$NON-NLS-1$
        if (kind == SVNStatusKind.CONFLICTED) return "C"; //$NON-NLS-1$
        if (kind == SVNStatusKind.ADDED) return "A"; //$NON-NLS-1$
        if (kind == SVNStatusKind.DELETED) return "D"; //$NON-NLS-1$
        if (kind == SVNStatusKind.MISSING) return "!"; //$NON-NLS-1$
        if (kind == SVNStatusKind.REPLACED) return "R"; //$NON-NLS-1$
        if (kind == SVNStatusKind.UNVERSIONED || kind == SVNStatusKind.NONE || kind == SVNStatusKind.IGNORED) return "?"; //$NON-NLS-1$
        return " "; //$NON-NLS-1$
    }

    public String getTextStatus(File file) {
        try {
            // The command-line client reads the status of a single file wrongly (always
            // unversioned), misreads the full status of a conflicted file and leaves unchanged
            // and unversioned files out of the short one: the short status first, then the full
            // status for the files it leaves out.
            for (ISVNStatus s : getClient().getStatus(file, true, false, false, false)) {
                if (file.getAbsoluteFile().equals(s.getFile().getAbsoluteFile())) {
                    return letter(s.getTextStatus());
                }
            }
            ISVNStatus[] statuses = getClient().getStatus(file, false, true);
            return statuses.length == 0 ? "?" : letter(statuses[0].getTextStatus()); //$NON-NLS-1$
        } catch (SVNClientException e) {
            LOGGER.error("svn status " + file, e); //$NON-NLS-1$
            return "?"; //$NON-NLS-1$
        }
    }

    public boolean isVersioned(String path) {
        return !"?".equals(getTextStatus(new File(path))); //$NON-NLS-1$
    }

    public List<StorableObjectStatus> getStatuses(File folder, boolean incoming) {
        List<StorableObjectStatus> list = new ArrayList<StorableObjectStatus>();
        try {
            Design design = designOf(folder);
            // The design is its folder and its .dmd file beside it; as svn status, the full
            // status keeps the unversioned files (new objects) that the short one leaves out.
            List<File> paths = new ArrayList<File>();
            paths.add(folder);
            if (design != null && design.getFileName() != null) {
                paths.add(new File(design.getFileName()));
            }
            for (File path : paths) {
                for (ISVNStatus s : getClient().getStatus(path, true, true, incoming, false)) {
                    SVNStatusKind kind = incoming ? s.getRepositoryTextStatus() : s.getTextStatus();
                    String status = letter(kind);
                    // (a path outside any working copy reads as unversioned: kept only in a versioned folder)
                    if (!" ".equals(status) && (!"?".equals(status) || kind == SVNStatusKind.UNVERSIONED && !incoming //$NON-NLS-1$ //$NON-NLS-2$
                        && (!s.getFile().getAbsoluteFile().equals(path.getAbsoluteFile()) || isVersioned(path.getAbsoluteFile().getParent())))) {
                        list.add(new StorableObjectStatus(design, s.getFile(), status));
                    }
                }
            }
        } catch (SVNClientException e) {
            LOGGER.error("svn status " + folder, e); //$NON-NLS-1$
        }
        return list;
    }

    /** The open design stored in the folder (or above the file). */
    private static Design designOf(File file) {
        for (java.util.Iterator it = ApplicationView.getInstance().getDesigns().iterator(); it.hasNext();) {
            Design d = (Design) it.next();
            if (d.getDesignPath() != null && (file.getAbsolutePath() + File.separator).startsWith(new File(d.getDesignPath()).getAbsolutePath() + File.separator)) {
                return d;
            }
        }
        return null;
    }

    public void doUpdate(File[] files, boolean recursive) {
        // One file at a time: the command-line client passes a list of files wrongly.
        for (File f : files) {
            try {
                getClient().update(f, SVNRevision.HEAD, recursive);
            } catch (SVNClientException e) {
                LOGGER.error("svn update " + f, e); //$NON-NLS-1$
            }
        }
    }

    public void doRevert(File[] files, boolean recursive) {
        for (File f : files) {
            try {
                getClient().revert(f, recursive);
            } catch (SVNClientException e) {
                LOGGER.error("svn revert " + f, e); //$NON-NLS-1$
            }
        }
    }

    /** The text of the file in the revision (svn cat), or null when it cannot be read. */
    public InputStream getContent(File file, SVNRevision revision) {
        try {
            return getClient().getContent(file, revision);
        } catch (SVNClientException e) {
            LOGGER.error("svn cat " + file, e); //$NON-NLS-1$
            return null;
        }
    }

    public void doResolved(File file) {
        try {
            getClient().resolved(file);
        } catch (SVNClientException e) {
            LOGGER.error("svn resolved " + file, e); //$NON-NLS-1$
        }
    }

    /**
     * The physical model an object stored in a file belongs to: the object itself when it is a
     * physical model, else the physical model of the object; null for objects of other models.
     */
    public StorageDesign findStorageDesign(Design design, String storableObjectID) {
        DesignObject o = design == null ? null : design.getDesignObject(storableObjectID);
        if (o instanceof StorageDesign) {
            return (StorageDesign) o;
        }
        return o instanceof StorageObject ? ((StorageObject) o).getStorageDesign() : null;
    }

    /**
     * Writes values chosen in a comparison into the stored file: each entry gives, by name, the
     * value of the object's attribute of that name, else the text of the first element of that name.
     */
    public void merge(StorableObjectStatus status, File file, Map values) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(XMLToObjectTransformer.NO_EXTERNAL_ENTITIES);
            Document doc = builder.parse(file);
            for (Object o : values.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                NodeList nodes = doc.getElementsByTagName((String) e.getKey());
                if (doc.getDocumentElement().hasAttribute((String) e.getKey())) {
                    doc.getDocumentElement().setAttribute((String) e.getKey(), (String) e.getValue());
                } else if (nodes.getLength() > 0) {
                    nodes.item(0).setTextContent((String) e.getValue());
                }
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            LOGGER.error("Cannot merge into " + file + " of " + status.getStorableObjectID(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
