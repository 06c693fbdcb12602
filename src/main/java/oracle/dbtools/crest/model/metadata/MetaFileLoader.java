package oracle.dbtools.crest.model.metadata;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * Reads the metadata file of a model class: ide/datamodeler/xmlmetadata/&lt;class name&gt;.xml under
 * ApplicationView.basePath (the working directory while basePath is not set). Parsed documents
 * are kept, and so is the fact that a class has no file.
 */
public class MetaFileLoader {

    public static final String METADATA_DIR = "ide/datamodeler/xmlmetadata"; //$NON-NLS-1$
    public static final String EXTENSION = ".xml"; //$NON-NLS-1$

    private static final Logger LOGGER = new Logger(MetaFileLoader.class);

    private static final Map<String, Document> documents = new HashMap<String, Document>();

    /**
     * @return the metadata document of the class, or null if it has no metadata file
     */
    public static synchronized Document loadFile(String className) {
        if (documents.containsKey(className)) {
            return documents.get(className);
        }
        Document doc = null;
        File file = getFile(className);
        if (file.isFile()) {
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            } catch (Exception e) {
                LOGGER.error("Can not read metadata file " + file, e); //$NON-NLS-1$
            }
        }
        documents.put(className, doc);
        return doc;
    }

    public static File getMetadataDirectory() {
        return ApplicationView.basePath != null ? new File(ApplicationView.basePath, METADATA_DIR) : new File(METADATA_DIR);
    }

    public static File getFile(String className) {
        return new File(getMetadataDirectory(), className + EXTENSION);
    }
}
