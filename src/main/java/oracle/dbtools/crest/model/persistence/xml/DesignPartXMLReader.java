package oracle.dbtools.crest.model.persistence.xml;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Reads a design part from its files: the part's own file &lt;storage path&gt;.xml, one file per
 * object in the folders of the part's folder-to-type map (&lt;folder&gt;/&lt;object ID&gt;.xml, also
 * inside segment folders), and its diagrams in subviews/&lt;view ID&gt;.xml.
 */
public class DesignPartXMLReader extends AbstractXMLReader {

    public static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$
    public static final String SUBVIEWS_FOLDER = "subviews"; //$NON-NLS-1$

    private static final Logger LOGGER = new Logger(DesignPartXMLReader.class);

    private XMLTransformationManager transformationManager;

    public DesignPartXMLReader(XMLTransformationManager transformationManager) {
        this.transformationManager = transformationManager;
    }

    /**
     * @param id names the part's folder beside the storage path when the storage path has no
     *        folder (files written under the other ID form)
     * @param onlyContent true to read the objects only, without the part's own file and diagrams
     */
    public void recreateDesign(String id, DesignPart part, boolean onlyContent) {
        Design design = part.getDesign();
        File dir = new File(part.getStoragePath());
        if (!dir.isDirectory() && id != null) {
            dir = new File(dir.getParentFile(), id);
        }
        boolean compressed = design.isCompressedDesign();
        File partFile = new File(dir.getParentFile(), dir.getName() + XML_EXTENSION);
        if (!onlyContent && partFile.isFile()) {
            transformationManager.transformFromXMLToObject(part, partFile, compressed, false, null);
        }
        for (Iterator it = part.getFolderToTypeMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            for (File file : listXMLFiles(new File(dir, (String) entry.getKey()))) {
                String objectID = file.getName().substring(0, file.getName().length() - XML_EXTENSION.length());
                Object o = design.getDesignObject(objectID);
                if (o == null) {
                    o = createObject(part, (String) entry.getValue(), objectID);
                }
                if (o == null) {
                    LOGGER.error("No object of type " + entry.getValue() + " for " + file); //$NON-NLS-1$ //$NON-NLS-2$
                    continue;
                }
                transformationManager.transformFromXMLToObject(o, file, compressed, false, null);
            }
        }
        if (!onlyContent) {
            for (File file : listXMLFiles(new File(dir, SUBVIEWS_FOLDER))) {
                String viewID = file.getName().substring(0, file.getName().length() - XML_EXTENSION.length());
                DesignPartView dpv = viewID.equals(part.getMainView().getDPVId()) ? part.getMainView() : part.getSubViewByID(viewID);
                if (dpv == null) {
                    dpv = part.createDesignPartSubView();
                    dpv.setDPVId(viewID);
                    dpv.getPlaceHolder().setObjectID(viewID);
                }
                if (dpv != null) {
                    transformationManager.transformFromXMLToObject(dpv, file, compressed, false, null);
                }
            }
        }
    }

    /**
     * @return the XML files of the folder and of its segment folders, sorted by name
     */
    private static List<File> listXMLFiles(File folder) {
        List<File> files = new ArrayList<File>();
        File[] all = folder.listFiles();
        if (all == null) {
            return files;
        }
        Arrays.sort(all);
        for (File f : all) {
            if (f.isDirectory() && f.getName().startsWith(SegmentNameManager.NAME_PREFIX)) {
                files.addAll(listXMLFiles(f));
            } else if (f.isFile() && f.getName().endsWith(XML_EXTENSION)) {
                files.add(f);
            }
        }
        return files;
    }

    /**
     * Creates the object through the part's createObject(type, objectID, name), which the parts
     * with their own object folders declare.
     */
    private static Object createObject(DesignPart part, String type, String objectID) {
        try {
            Method m = part.getClass().getMethod("createObject", String.class, String.class, String.class); //$NON-NLS-1$
            return m.invoke(part, type, objectID, null);
        } catch (Exception e) {
            LOGGER.error("Can not create " + type + " " + objectID, e); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
    }
}
