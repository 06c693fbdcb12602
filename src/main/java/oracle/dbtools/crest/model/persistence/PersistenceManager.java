package oracle.dbtools.crest.model.persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.metadata.MDTransformationManager;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.persistence.xml.DesignPartXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes designs as files. A design is its .dmd file and, beside it, a folder of the
 * same name holding one folder per design part: the part's file, one file per object in the
 * part's object folders and the part's diagrams in subviews. Objects go to and from XML through
 * the transformers of the XML transformation manager. The system files (types, RDBMS sites,
 * default domains) are read from the system types folder of the settings.
 */
public class PersistenceManager {

    public static final String DESIGN_EXTENSION = ".dmd"; //$NON-NLS-1$
    public static final String TYPES_FILE = "types.xml"; //$NON-NLS-1$
    public static final String RDBMS_SITES_FILE = "defaultRDBMSSites.xml"; //$NON-NLS-1$
    public static final String DOMAINS_FILE = "defaultdomains.xml"; //$NON-NLS-1$
    public static final String DDL_FOLDER = "ddl"; //$NON-NLS-1$
    public static final String DDL_EXTENSION = ".ddl"; //$NON-NLS-1$

    private static final Logger LOGGER = new Logger(PersistenceManager.class);

    private ApplicationView appView;

    private boolean partWriteFailed;

    public PersistenceManager(ApplicationView appView) {
        this.appView = appView;
    }

    /**
     * @return the reader of the part's files, or null while the part has no storage folder (a
     *         design not yet saved)
     */
    public AbstractXMLReader getDesignPartReader(DesignPart part) {
        if (part.getDesign() == null || "".equals(part.getDesign().getDesignPath()) || part.getStoragePath() == null) { //$NON-NLS-1$
            return null;
        }
        return new DesignPartXMLReader(appView.getXMLTransformationManager());
    }

    /**
     * Reads the system files into the design: the logical types, the RDBMS sites and the default
     * domains (which name the logical types). Each item keeps the ID it has in the file.
     */
    public void readSystemInit(Design design) {
        File dir = new File(XMLTransformationManager.getDefaultSystemTypesPath(appView.getSettings()));
        read(design.getLogicalDatatypeSet(), new File(dir, TYPES_FILE), "LogicalType"); //$NON-NLS-1$
        read(design.getRDBMSSiteSet(), new File(dir, RDBMS_SITES_FILE), "RDBMSSite"); //$NON-NLS-1$
        Element domains = read(design.getDomainSet(), new File(dir, DOMAINS_FILE), "Domain"); //$NON-NLS-1$
        if (domains != null) {
            design.getDomainSet().setDefaultDomain((Domain) design.getDomainSet().getObjectByID(domains.getAttribute("defaultDomain"))); //$NON-NLS-1$
        }
    }

    /**
     * @return the root element of the file, or null if it could not be read
     */
    private Element read(ModelIDObjectSet set, File file, String itemTag) {
        if (!file.isFile()) {
            return null;
        }
        try {
            Element root = XMLToObjectTransformer.DOCUMENT_BUILDER.parse(file).getDocumentElement();
            NodeList items = root.getElementsByTagName(itemTag);
            for (int i = 0; i < items.getLength(); i++) {
                Element el = (Element) items.item(i);
                Object o = set.getObjectByID(el.getAttribute("id")); //$NON-NLS-1$
                if (o == null) {
                    o = set.createElement(el.getAttribute("id")); //$NON-NLS-1$
                }
                MDTransformationManager.TrObjects tr = appView.getXMLTransformationManager().getTransformersFor(o.getClass());
                ((XMLToObjectTransformer) tr.getToObjectTransformer()).transformToObject(o, el, false, null);
            }
            return root;
        } catch (Exception e) {
            LOGGER.error("Can not read " + file, e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Saves the generated DDL in the design's folder: ddl/&lt;physical model name&gt;.ddl.
     */
    public void write(DDLFileMaker maker) {
        Design design = maker.getDesign();
        if (design == null || "".equals(design.getDesignPath())) { //$NON-NLS-1$
            LOGGER.error("The DDL can not be saved before the design is saved"); //$NON-NLS-1$
            return;
        }
        File file = new File(new File(design.getDesignPath(), DDL_FOLDER), maker.getStorageDesign().getName() + DDL_EXTENSION);
        writeFile(file, maker.getContent());
    }

    /**
     * Writes the object to its files: a design to its .dmd file and all its parts, a design
     * part to its own file, its objects and its diagrams, any other stored object to its file.
     */
    public void write(Object o) {
        if (o instanceof DDLFileMaker) {
            write((DDLFileMaker) o);
        } else if (o instanceof Design) {
            writeDesign((Design) o);
        } else if (o instanceof DesignPart) {
            writeDesignPart((DesignPart) o);
        } else if (o instanceof StorableObject) {
            String name = o instanceof ModelIDObject ? ((ModelIDObject) o).getSegmentedStorageName() : ((StorableObject) o).getStorageName();
            if (name != null) {
                writeXML(o, new File(name));
            }
        }
    }

    private void writeDesign(Design design) {
        String fileName = design.getFileName();
        if ("".equals(fileName)) { //$NON-NLS-1$
            LOGGER.error("The design " + design.getName() + " has no file name"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        if (!fileName.endsWith(DESIGN_EXTENSION)) {
            design.setFileName(fileName + DESIGN_EXTENSION);
        }
        if (design.isNewDesign() && design.getLoadedVersion() < 3.2f) {
            design.setLoadedVersion(3.2f); // a new design is written in the 3.2 layout
        }
        for (Iterator it = design.getStorableDesignParts().iterator(); it.hasNext();) {
            DesignPart part = (DesignPart) it.next();
            if (part.getObjectID() == null) {
                part.createGlobalID();
            }
        }
        if (writeXML(design, new File(design.getFileName()))) {
            partWriteFailed = false;
            for (Iterator it = design.getStorableDesignParts().iterator(); it.hasNext();) {
                writeDesignPart((DesignPart) it.next());
            }
            if (!partWriteFailed) {
                design.setNewDesign(false);
                design.setDirty(false);
            }
        }
    }

    /**
     * A part not loaded from an existing design is left as its files are.
     */
    private void writeDesignPart(DesignPart part) {
        if (part.getStoragePath() == null || (!part.isLoaded() && !part.getDesign().isNewDesign())) {
            return;
        }
        File dir = new File(part.getStoragePath());
        boolean partWritten = writeXML(part, new File(dir.getParentFile(), dir.getName() + DesignPartXMLReader.XML_EXTENSION));
        Set objectFiles = new HashSet();
        for (Iterator sets = part.getStorableSets().iterator(); sets.hasNext();) {
            Object set = sets.next();
            if (set instanceof ElementSet) {
                for (Iterator objs = ((ElementSet) set).iterator(); objs.hasNext();) {
                    Object o = objs.next();
                    if (o instanceof StorableObject && !(o instanceof DesignPart)) {
                        write(o);
                        if (o instanceof ModelIDObject) {
                            objectFiles.add(((ModelIDObject) o).getObjectID() + DesignPartXMLReader.XML_EXTENSION);
                        }
                    }
                }
            }
        }
        File views = new File(dir, DesignPartXMLReader.SUBVIEWS_FOLDER);
        Set viewFiles = new HashSet();
        viewFiles.add(writeView(part.getMainView(), views));
        for (Iterator it = part.getDesignSubviews().iterator(); it.hasNext();) {
            viewFiles.add(writeView(((DesignPartViewPlaceHolder) it.next()).getDesignPartView(), views));
        }
        // The files of objects and diagrams the part no longer has would come back when the design is read.
        for (Iterator it = part.getFolderToTypeMap().keySet().iterator(); it.hasNext();) {
            removeOtherFiles(new File(dir, (String) it.next()), objectFiles);
        }
        removeOtherFiles(views, viewFiles);
        if (partWritten) {
            part.doAfterSave();
        } else {
            partWriteFailed = true;
        }
    }

    /**
     * Deletes the XML files of the folder and of its segment folders whose names are not given.
     */
    private static void removeOtherFiles(File folder, Set names) {
        File[] all = folder.listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isDirectory() && all[i].getName().startsWith(SegmentNameManager.NAME_PREFIX)) {
                removeOtherFiles(all[i], names);
            } else if (all[i].isFile() && all[i].getName().endsWith(DesignPartXMLReader.XML_EXTENSION) && !names.contains(all[i].getName())) {
                all[i].delete();
            }
        }
    }

    /**
     * @return the name of the diagram's file, or null when it has none
     */
    private String writeView(DesignPartView dpv, File folder) {
        if (dpv != null && dpv.getDPVId() != null) {
            writeXML(dpv, new File(folder, dpv.getDPVId() + DesignPartXMLReader.XML_EXTENSION));
            return dpv.getDPVId() + DesignPartXMLReader.XML_EXTENSION;
        }
        return null;
    }

    /**
     * @return true if the object has a metadata description and its file was written
     */
    private boolean writeXML(Object o, File file) {
        MDTransformationManager.TrObjects tr = appView.getXMLTransformationManager().getTransformersFor(o.getClass());
        if (tr == null || tr.getFromObjectTransformer() == null) {
            LOGGER.error("No metadata description for " + o.getClass().getName()); //$NON-NLS-1$
            return false;
        }
        String xml = tr.getFromObjectTransformer().transformFromObjectToString(o, null);
        return xml != null && writeFile(file, xml);
    }

    private boolean writeFile(File file, String content) {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); //$NON-NLS-1$
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("Can not write " + file, e); //$NON-NLS-1$
            return false;
        }
    }
}
