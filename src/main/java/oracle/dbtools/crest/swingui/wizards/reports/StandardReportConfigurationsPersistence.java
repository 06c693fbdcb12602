/*
 * Persists the application view's list of standard report configurations as a hand-built XML file
 * and restores that list from the file. Saving walks the view's list and appends one
 * standard_report element per configuration to a string buffer, with optional subviews and objects
 * child lists. writeToFile then stores the buffer as UTF-8 in the default system types directory.
 * Loading parses the same file with external entity loading turned off where the parser allows it,
 * and rebuilds every configuration in loadData before the view's list contents are replaced. Both
 * directions log failures instead of throwing.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes standard report configurations to an XML file.
 */
public class StandardReportConfigurationsPersistence {
    
    /**
     * Name of the XML file used to store standard report configurations.
     */
    private static final String      SR_FILE_NAME = "standard_reports_configurations.xml";
    /**
     * Supplies the list that save reads and the list that load refills; load clears and refills
     * that same list instance rather than replacing it.
     */
    private ApplicationView          appView;
    private static final Logger      LOGGER           =
        new Logger(StandardReportConfigurationsPersistence.class);
    
    /**
     * Package-private, so only classes in this package create the helper; the view is kept for all
     * later save and load calls.
     */
    StandardReportConfigurationsPersistence(ApplicationView appView) {
        super();
        this.appView = appView;
    }
    
    /**
     * Saves the standard report configurations of the application view
     * to the XML file.
     */
    void saveStandardReportConfigurations() {
        // The header text comes from the default configuration's xml.documenttype entry and
        // precedes the single report_templates root element.
        StringBuffer buffer = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
        buffer.append("\n");
        buffer.append("<").append("report_templates").append(">");
        
        // Each configuration becomes one element; for example, a configuration named Orders with
        // report code 3, two subview ids and no objects yields a standard_report element with
        // rc="3", a subviews block holding two subview elements, and no objects block.
        for (StandardReportConfiguration createStandardReportDialogResult:appView.getStandardReportConfigurations()) {
            buffer.append("\n");
            buffer.append("\t").append("<").append("standard_report").append(' ');
            // Only name and description pass through encodeAttributeValue, and loadData decodes
            // just those two; the other attribute values are written exactly as the getters return
            // them.
            buffer.append("name=\"").append(StringUtilities.encodeAttributeValue(createStandardReportDialogResult.getName())).append("\"").append(' ');
            buffer.append("description=\"").append(StringUtilities.encodeAttributeValue(createStandardReportDialogResult.getDescription())).append("\"").append(' ');
            buffer.append("design=\"").append(createStandardReportDialogResult.getDesignID()).append("\"").append(' ');
            buffer.append("model=\"").append(createStandardReportDialogResult.getModelID()).append("\"").append(' ');
            // The boolean is written as true or false, which Boolean.valueOf reads back on load.
            buffer.append("inc_dp=\"").append(createStandardReportDialogResult.isIncludeDuplicates()).append("\"").append(' ');
            buffer.append("rc=\"").append(createStandardReportDialogResult.getReportCode()).append("\"").append(">");
            
            List subviews = createStandardReportDialogResult.getSubviews();
            // An empty list omits the whole subviews block; loadData treats a missing block as an
            // empty list, so both forms reload the same way.
            if (subviews.size()>0) {
                buffer.append("\n");
                buffer.append("\t").append("\t").append("<").append("subviews").append(">");
                for (String s:(List<String>)subviews) {
                    buffer.append("\n");
                    buffer.append("\t").append("\t").append("\t").append("<").append("subview").append(' ');
                    buffer.append("id=\"").append(s).append("\"").append(' ');
                    buffer.append("/>");
                }
                buffer.append("\n");
                buffer.append("\t").append("\t").append("</").append("subviews").append(">");
            }
            
            List objects = createStandardReportDialogResult.getObjects();
            if (objects.size()>0) {
                buffer.append("\n");
                buffer.append("\t").append("\t").append("<").append("objects").append(">");
                for (String s:(List<String>)objects) {
                    buffer.append("\n");
                    buffer.append("\t").append("\t").append("\t").append("<").append("object").append(' ');
                    buffer.append("id=\"").append(s).append("\"").append(' ');
                    buffer.append("/>");
                }
                buffer.append("\n");
                buffer.append("\t").append("\t").append("</").append("objects").append(">");
            }
            
            buffer.append("\n");
            buffer.append("\t").append("</").append("standard_report").append(">");
        }
        buffer.append("\n");
        buffer.append("</").append("report_templates").append(">");
        
        // The file is opened only after the whole document is built, so an exception while
        // building leaves the existing file untouched.
        writeToFile(buffer);
    }
    
    /**
     * Writes the buffer content to the XML file.
     *
     * @param buffer
     */
    private void writeToFile(StringBuffer buffer) {
        try {
            // Opening the stream creates the file or truncates an existing one.
            FileOutputStream    fos    = new FileOutputStream(new File(XMLTransformationManager.getDefaultSystemTypesPath(), SR_FILE_NAME));
            try {
                OutputStreamWriter  osw    = new OutputStreamWriter(fos,"UTF-8");
                // Closing the writer flushes its encoded characters into fos; the finally block
                // still closes fos when writing fails, and any exception is only logged, so
                // callers get no failure signal.
                osw.write(buffer.toString());
                osw.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            LOGGER.error("Unable to save standard reports: ", e);
        }
    }
    
    /**
     * Reads the standard report configurations from the XML file
     * into the application view.
     */
    public void loadStandardReportConfigurations() {
        try {
            // The directory is resolved from the view's settings; when no file exists, the method
            // returns without touching the view's list.
            File f = new File(XMLTransformationManager.getDefaultSystemTypesPath(appView.getSettings()),SR_FILE_NAME);
            if (f.exists()) {
                FileInputStream      fis = new FileInputStream(f);
                try {
                    InputStreamReader    isr = new InputStreamReader(fis,"UTF-8");
                    InputSource         is = new InputSource(isr);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // keep external entities and DTDs from being resolved
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    } catch (ParserConfigurationException e) {
                        // parser does not support these features; parse with its defaults
                    }
                    // Parse errors, unreadable files and failures inside loadData all reach the
                    // outer catch and are only logged.
                    Document doc = factory.newDocumentBuilder().parse(is);
                    this.loadData(doc);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            LOGGER.error("Unable to load standard reports: ", e);
        }
    }
    
    /**
     * Builds every configuration into a local list first; the view's list is cleared and refilled
     * only after all elements are parsed, so an exception midway leaves the previous contents
     * intact.
     */
    private void loadData(Document doc) {
        ArrayList list = new ArrayList();
        
        NodeList nl = doc.getElementsByTagName("standard_report");
        int len = nl.getLength();
        for (int i = 0; i < len; i++) {
            Element ito = (Element)nl.item(i);
            
            List subviews = new ArrayList();
            NodeList nlsubviews = ito.getElementsByTagName("subviews");
            int nlsubviewslen = nlsubviews.getLength();
            for (int j=0;j<nlsubviewslen;j++) {
                // If one report holds several subviews wrappers, their subview ids are merged into
                // one list in document order.
                NodeList nlsubview = ((Element)nlsubviews.item(j)).getElementsByTagName("subview");
                int nlsubviewlen = nlsubview.getLength();
                for (int k=0;k<nlsubviewlen;k++) {
                    subviews.add(((Element)nlsubview.item(k)).getAttribute("id"));
                }
            }
            
            List objects = new ArrayList();
            NodeList nlobjects = ito.getElementsByTagName("objects");
            int nlobjectslen = nlobjects.getLength();
            for (int j=0;j<nlobjectslen;j++) {
                NodeList nlobject = ((Element)nlobjects.item(j)).getElementsByTagName("object");
                int nlobjectlen = nlobject.getLength();
                for (int k=0;k<nlobjectlen;k++) {
                    objects.add(((Element)nlobject.item(k)).getAttribute("id"));
                }
            }
            
            // A missing or non-numeric rc attribute makes the Integer constructor throw
            // NumberFormatException, which aborts the whole load; an inc_dp value other than true,
            // in any letter case, gives false.
            list.add(new StandardReportConfiguration(new Integer(ito.getAttribute("rc")).intValue(),
                                                     StringUtilities.decodeAttributeValue(ito.getAttribute("name")),
                                                     StringUtilities.decodeAttributeValue(ito.getAttribute("description")),
                                                     ito.getAttribute("design"),
                                                     ito.getAttribute("model"),
                                                     Boolean.valueOf(ito.getAttribute("inc_dp")).booleanValue(),
                                                     subviews,
                                                     objects));
        }            
        
        appView.getStandardReportConfigurations().clear();
        appView.getStandardReportConfigurations().addAll(list);
    }    
}
