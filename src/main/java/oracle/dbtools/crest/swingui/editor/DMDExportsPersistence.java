/*
 * Saves the application view's list of exports to dmd_exports.xml in the design directory and
 * restores that list from the file. saveExports assembles the XML as text in one buffer and hands
 * it to writeToFile, which writes it as UTF-8. loadExports parses the file with DOM, and loadData
 * turns each dmd_export element back into an ExpObject. Only name and description are encoded on
 * save and decoded on load; the ids pass through as written. Save and load catch every exception
 * and only log it, so callers get no signal that an operation failed.
 */
package oracle.dbtools.crest.swingui.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DMDExportsPersistence {

    /**
     * Resolved against design.getDesignPath() on both save and load, so each design keeps its own
     * export list.
     */
    private static final String FILE_NAME = "dmd_exports.xml"; //$NON-NLS-1$
    private ApplicationView appView;
    private Design design;

    private static final Logger LOGGER = new Logger(DMDExportsPersistence.class);

    /**
     * Both references are kept for the life of this object: appView owns the export list that is
     * read and replaced, and design supplies the directory.
     */
    DMDExportsPersistence(ApplicationView appView, Design design) {
        this.appView = appView;
        this.design = design;
    }

    /**
     * Saves all configured exports.
     */
    void saveExports() {
        // The document begins with the document-type header taken from the model configuration;
        // after it come the root element and one dmd_export element per export.
        StringBuffer sb = new StringBuffer(
                MDConfiguration.getDefaultInstance().get("xml.documenttype")); //$NON-NLS-1$
        sb.append("\n"); //$NON-NLS-1$
        sb.append("<").append("dmd_exports").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (ExpObject exp : appView.getDMDExports()) {
            sb.append("\n"); //$NON-NLS-1$
            sb.append("\t").append("<").append("dmd_export").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append("name").append("=\"").append(StringUtilities.encodeAttributeValue(exp.getName())).append("\"").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append("description").append("=\"").append(StringUtilities.encodeAttributeValue(exp.getDescription())).append("\"").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append("id").append("=\"").append(exp.getExportID()).append("\"").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            sb.append("design").append("=\"").append(exp.getDesignID()).append("\"").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            
            // Models and subviews sections are written only when their list is non-empty; on load
            // a missing section simply gives an empty list, so the round trip keeps the lists.
            List models = exp.getModels();
            if (models.size() > 0) {
                sb.append("\n"); //$NON-NLS-1$
                sb.append("\t").append("\t").append("<").append("models").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                for (Iterator iterator = models.iterator(); iterator.hasNext();) {
                    String modelNodeID = (String) iterator.next();
                    sb.append("\n"); //$NON-NLS-1$
                    sb.append("\t").append("\t").append("\t").append("<").append("model").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    sb.append("id").append("=\"").append(modelNodeID).append("\"").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    sb.append("/>"); //$NON-NLS-1$
                }
                sb.append("\n"); //$NON-NLS-1$
                sb.append("\t").append("\t").append("</").append("models").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            List subviews = exp.getSubViews();
            if (subviews.size() > 0) {
                sb.append("\n"); //$NON-NLS-1$
                sb.append("\t").append("\t").append("<").append("subviews").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                for (Iterator iterator = subviews.iterator(); iterator.hasNext();) {
                    String subViewNodeID = (String) iterator.next();
                    sb.append("\n"); //$NON-NLS-1$
                    sb.append("\t").append("\t").append("\t").append("<").append("subview").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    sb.append("id").append("=\"").append(subViewNodeID).append("\"").append(' '); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    sb.append("/>"); //$NON-NLS-1$
                }
                sb.append("\n"); //$NON-NLS-1$
                sb.append("\t").append("\t").append("</").append("subviews").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            
            sb.append("\n"); //$NON-NLS-1$
            sb.append("\t").append("</").append("dmd_export").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        sb.append("\n"); //$NON-NLS-1$
        sb.append("</").append("dmd_exports").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        writeToFile(sb);
    }

    /**
     * Write the export information into the file in the design.
     */
    private void writeToFile(StringBuffer content) {
        try {
            // FileOutputStream replaces any existing file, and try-with-resources closes the
            // writer and the stream even when write fails.
            try (FileOutputStream fos = new FileOutputStream(new File(design.getDesignPath(), FILE_NAME));
                 OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) { //$NON-NLS-1$
                writer.write(content.toString());
            }
        } catch (Exception e) {
            LOGGER.error("Unable to save DMD exports: ", e); //$NON-NLS-1$
        }

    }

    /**
     * Loads all exports for the current design
     */
    public void loadExports() {
        try {
            File file = new File(design.getDesignPath(), FILE_NAME);
            // A missing file is not an error: nothing is parsed and the export list already in
            // appView stays as it is.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    InputStreamReader reader = new InputStreamReader(fis, "UTF-8"); //$NON-NLS-1$
                    InputSource is = new InputSource(reader);
                    DocumentBuilderFactory dBFactory = DocumentBuilderFactory.newInstance();
                    try {
                        // Loading of external general and parameter entities is turned off for
                        // this parse.
                        dBFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                        dBFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
                    } catch (ParserConfigurationException e) {
                        // parser does not support these features; keep its defaults
                    }
                    Document doc = dBFactory.newDocumentBuilder().parse(is);
                    loadData(doc);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Unable to load DMD exports: ", e); //$NON-NLS-1$
        }
    }

    /**
     * Load export information into the applicationView
     */
    private void loadData(Document document) {
        List<ExpObject> exports = new ArrayList<ExpObject>();
        // DOM getElementsByTagName finds matching elements at any depth, in document order, so
        // exports are rebuilt in the order they were saved.
        NodeList exportsTmpList = document.getElementsByTagName("dmd_export"); //$NON-NLS-1$
        int exportsLength = exportsTmpList.getLength();
        for (int i = 0; i < exportsLength; i++) {
            Element export = (Element)exportsTmpList.item(i);
            
            List modelsList = new ArrayList();
            // Ids from every models section inside one export are gathered into a single list, so
            // several sections merge into one. A model element without an id attribute adds "",
            // which is what DOM getAttribute returns for an absent attribute.
            NodeList modelsTmpList = export.getElementsByTagName("models"); //$NON-NLS-1$
            int modelsSectionLength = modelsTmpList.getLength();
            for (int j = 0; j < modelsSectionLength; j++) {
                Element modelsSection = (Element)modelsTmpList.item(j);
                NodeList modelTmpList = modelsSection.getElementsByTagName("model"); //$NON-NLS-1$
                int modelLength = modelTmpList.getLength();
                for (int k = 0; k < modelLength; k++) {
                    Element model = (Element)modelTmpList.item(k);
                    modelsList.add(model.getAttribute("id")); //$NON-NLS-1$
                }
            }
            
            List subviewsList = new ArrayList();
            NodeList subviewsTmpList = export.getElementsByTagName("subviews"); //$NON-NLS-1$
            int subviewsSectionLength = subviewsTmpList.getLength();
            for (int j = 0; j < subviewsSectionLength; j++) {
                Element subviewsSection = (Element)subviewsTmpList.item(j);
                NodeList subviewTmpList = subviewsSection.getElementsByTagName("subview"); //$NON-NLS-1$
                int subviewLength = subviewTmpList.getLength();
                for (int k = 0; k < subviewLength; k++) {
                    Element subview = (Element)subviewTmpList.item(k);
                    subviewsList.add(subview.getAttribute("id")); //$NON-NLS-1$
                }
            }
            
            // Arguments are in the order id, design, name, description, models, subviews.
            ExpObject expObj = new ExpObject(export.getAttribute("id"),  //$NON-NLS-1$
                                             export.getAttribute("design"),  //$NON-NLS-1$
                                             StringUtilities.decodeAttributeValue(export.getAttribute("name")),  //$NON-NLS-1$
                                             StringUtilities.decodeAttributeValue(export.getAttribute("description")),  //$NON-NLS-1$
                                             modelsList, 
                                             subviewsList);
            exports.add(expObj);
        }
        // The list is cleared only after the whole document is parsed, so a parse error leaves the
        // previous exports in place. The same list object is refilled, so anything holding a
        // reference to it sees the new contents.
        appView.getDMDExports().clear();
        appView.getDMDExports().addAll(exports);
    }

}
