/*
 * Saves and restores the application's report templates as a UTF-8 XML file named
 * report_templates.xml in the system types directory. saveReportTemplates builds the whole
 * document by string concatenation from the templates held by the ApplicationView, choosing which
 * boolean flag elements to emit by each template's numeric code, then hands the text to
 * writeToFile. loadReportTemplates parses that file with DOM, and loadData rebuilds
 * StandardReportTemplate objects by reading the same flag elements per code before replacing the
 * view's template list. Save and load must agree on element names and on which codes carry which
 * flags. I/O and parse errors are logged rather than thrown.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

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
 * Holds only the view reference; both public entry points go through the list that the view's
 * getReportTemplates returns, reading it on save and refilling it on load.
 */
public class ReportTemplatesPersistence {

    /**
     * The save and load paths both resolve this name against XMLTransformationManager's system
     * types path, so renaming it means files saved under the old name are no longer found on load.
     */
    public static final String RT_FILE_NAME = "report_templates.xml";
    /**
     * Source of templates when saving and target when loading; loadData clears and refills the
     * list returned by getReportTemplates rather than setting a new one.
     */
    private ApplicationView appView;
    private static final Logger LOGGER = new Logger(ReportTemplatesPersistence.class);

    /**
     * Only stores the view; no file is touched until saveReportTemplates or loadReportTemplates is
     * called.
     */
    public ReportTemplatesPersistence(ApplicationView appView) {
        this.appView = appView;
    }

    /**
     * Rewrites the whole file from the in-memory list; nothing is merged with what is already on
     * disk, so a template absent from the list disappears from the file. An empty list yields the
     * header line plus an empty report_templates root.
     */
    public void saveReportTemplates() {
        // The header line is taken from the configuration key "xml.documenttype" and is followed
        // by a newline, so whatever declaration it holds comes before the root element.
        StringBuffer strBuffer = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype")).append("\n");
        strBuffer.append("<").append("report_templates").append(">");
        // Each template becomes one report_template element with id, name and type attributes,
        // followed by child flag elements whose set depends on getCode().
        for (StandardReportTemplate template : this.appView.getReportTemplates()) {
            strBuffer.append("\n");
            strBuffer.append("\t").append("<").append("report_template").append(' ');
            // Only the name goes through encodeAttributeValue, and loadData reverses it with
            // decodeAttributeValue, so those two helpers must stay paired. The id is written
            // exactly as returned and is read back as a plain string.
            strBuffer.append("id").append("=\"").append(template.getReportTemplateId()).append("\"").append(' ');
            strBuffer.append("name").append("=\"").append(StringUtilities.encodeAttributeValue(template.getName())).append("\"")
                    .append(' ');
            // The type attribute holds the numeric code; loadData parses it with Integer.valueOf
            // and uses it both to construct the template and to choose which child elements to
            // read.
            strBuffer.append("type").append("=\"").append(template.getCode()).append("\"").append(' ');
            // The opening tag ends with a space before the bracket, giving for example
            // <report_template id="X" name="N" type="5" >, which XML parsers accept.
            strBuffer.append(">");
            strBuffer.append("\n");
            // Codes 1 and 2 share the nine table-oriented flags. Each flag is element text
            // produced by StringBuffer.append(boolean), so it is "true" or "false", which
            // Boolean.valueOf in loadData reads back. A code that matches no branch, such as 6,
            // gets an element with no children and on load keeps the constructor's defaults.
            if ((template.getCode() == 1) || (template.getCode() == 2)) {
                
                strBuffer.append("\t\t").append("<").append("description_notes").append(">");
                strBuffer.append(template.isUseDescriptionInfo());
                strBuffer.append("</").append("description_notes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("quantitative_info").append(">");
                strBuffer.append(template.isUseQuantitativeInfo());
                strBuffer.append("</").append("quantitative_info").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("diagrams").append(">");
                strBuffer.append(template.isUseDiagrams());
                strBuffer.append("</").append("diagrams").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_columns").append(">");
                strBuffer.append(template.isUseTableColumns());
                strBuffer.append("</").append("table_columns").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_columns_comments").append(">");
                strBuffer.append(template.isUseTableColumnsComments());
                strBuffer.append("</").append("table_columns_comments").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_constraints").append(">");
                strBuffer.append(template.isUseTableConstraints());
                strBuffer.append("</").append("table_constraints").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_fk_rf").append(">");
                strBuffer.append(template.isUseTableFKReferredFrom());
                strBuffer.append("</").append("table_fk_rf").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_fk_rt").append(">");
                strBuffer.append(template.isUseTableFKReferringTo());
                strBuffer.append("</").append("table_fk_rt").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("table_indexes").append(">");
                strBuffer.append(template.isUseTableIndexes());
                strBuffer.append("</").append("table_indexes").append(">");
                strBuffer.append("\n");
            } else if ((template.getCode() == 3) || (template.getCode() == 4)) {
                
                // Codes 3 and 4 write the description, quantitative and diagram flags as above
                // plus six entity flags; each element name here must match the name loadData looks
                // up in its branch for the same codes.
                strBuffer.append("\t\t").append("<").append("description_notes").append(">");
                strBuffer.append(template.isUseDescriptionInfo());
                strBuffer.append("</").append("description_notes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("quantitative_info").append(">");
                strBuffer.append(template.isUseQuantitativeInfo());
                strBuffer.append("</").append("quantitative_info").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("diagrams").append(">");
                strBuffer.append(template.isUseDiagrams());
                strBuffer.append("</").append("diagrams").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_attributes").append(">");
                strBuffer.append(template.isUseEntityAttributes());
                strBuffer.append("</").append("entity_attributes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_attributes_comments").append(">");
                strBuffer.append(template.isUseEntityAttributesComments());
                strBuffer.append("</").append("entity_attributes_comments").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_constraints").append(">");
                strBuffer.append(template.isUseEntityConstraints());
                strBuffer.append("</").append("entity_constraints").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_identifiers").append(">");
                strBuffer.append(template.isUseEntityIdentifiers());
                strBuffer.append("</").append("entity_identifiers").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_relationships").append(">");
                strBuffer.append(template.isUseEntityRelationships());
                strBuffer.append("</").append("entity_relationships").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_inc_processes").append(">");
                strBuffer.append(template.isUseEntityIncomingProcesses());
                strBuffer.append("</").append("entity_inc_processes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("entity_out_processes").append(">");
                strBuffer.append(template.isUseEntityOutgoingProcesses());
                strBuffer.append("</").append("entity_out_processes").append(">");
                strBuffer.append("\n");
                
            } else if ((template.getCode() == 7) || (template.getCode() == 8)) {
                
                // Codes 7 and 8 write no quantitative_info element, so that flag of such a
                // template is not persisted; the remaining five flags use st_ element names.
                strBuffer.append("\t\t").append("<").append("description_notes").append(">");
                strBuffer.append(template.isUseDescriptionInfo());
                strBuffer.append("</").append("description_notes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("diagrams").append(">");
                strBuffer.append(template.isUseDiagrams());
                strBuffer.append("</").append("diagrams").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("st_attributes").append(">");
                strBuffer.append(template.isUseSTAttributes());
                strBuffer.append("</").append("st_attributes").append(">");
                strBuffer.append("\n");

                strBuffer.append("\t\t").append("<").append("st_attributes_comments").append(">");
                strBuffer.append(template.isUseSTAttributesComments());
                strBuffer.append("</").append("st_attributes_comments").append(">");
                strBuffer.append("\n");

                strBuffer.append("\t\t").append("<").append("st_methods").append(">");
                strBuffer.append(template.isUseSTMethods());
                strBuffer.append("</").append("st_methods").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("st_used_in_tables").append(">");
                strBuffer.append(template.isUseSTUsedInTables());
                strBuffer.append("</").append("st_used_in_tables").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("st_used_in_entities").append(">");
                strBuffer.append(template.isUseSTUsedInEntities());
                strBuffer.append("</").append("st_used_in_entities").append(">");
                strBuffer.append("\n");
                
            } else if ((template.getCode() == 9) || (template.getCode() == 10)) {
                
                // Codes 9 and 10 persist only the description flag and the two ct_used_in usage
                // flags.
                strBuffer.append("\t\t").append("<").append("description_notes").append(">");
                strBuffer.append(template.isUseDescriptionInfo());
                strBuffer.append("</").append("description_notes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("ct_used_in_tables").append(">");
                strBuffer.append(template.isUseCTUsedInTables());
                strBuffer.append("</").append("ct_used_in_tables").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("ct_used_in_entities").append(">");
                strBuffer.append(template.isUseCTUsedInEntities());
                strBuffer.append("</").append("ct_used_in_entities").append(">");
                strBuffer.append("\n");
                
            } else if ((template.getCode() == 11) || (template.getCode() == 12)) {
                
                // Codes 11 and 12 follow the same three-flag shape as 9 and 10, with dt_ element
                // names.
                strBuffer.append("\t\t").append("<").append("description_notes").append(">");
                strBuffer.append(template.isUseDescriptionInfo());
                strBuffer.append("</").append("description_notes").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("dt_used_in_tables").append(">");
                strBuffer.append(template.isUseDTUsedInTables());
                strBuffer.append("</").append("dt_used_in_tables").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("dt_used_in_entities").append(">");
                strBuffer.append(template.isUseDTUsedInEntities());
                strBuffer.append("</").append("dt_used_in_entities").append(">");
                strBuffer.append("\n");
                
            } else if (template.getCode() == 5) {
                
                // Code 5 alone writes no description_notes; its three domain flags are all it
                // persists. loadData reads them in a different order, which does not matter
                // because each is found by element name.
                strBuffer.append("\t\t").append("<").append("domain_constraints").append(">");
                strBuffer.append(template.isUseDomainConstraints());
                strBuffer.append("</").append("domain_constraints").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("domain_used_in_entities").append(">");
                strBuffer.append(template.isUseDomainUsedInEntities());
                strBuffer.append("</").append("domain_used_in_entities").append(">");
                strBuffer.append("\n");
                
                strBuffer.append("\t\t").append("<").append("domain_used_in_tables").append(">");
                strBuffer.append(template.isUseDomainUsedInTables());
                strBuffer.append("</").append("domain_used_in_tables").append(">");
                strBuffer.append("\n");
                
            } else if (template.getCode() == 13) {
                
                // Code 13 writes a single element named ct_impacted_objects from
                // isUseCRImpactedObjects; loadData maps the same element name back to
                // setUseCRImpactedObjects.
                strBuffer.append("\t\t").append("<").append("ct_impacted_objects").append(">");
                strBuffer.append(template.isUseCRImpactedObjects());
                strBuffer.append("</").append("ct_impacted_objects").append(">");
                strBuffer.append("\n");
                
            } else if (template.getCode() == 14) {
                 
                // Code 14 mirrors code 13, pairing the mt_impacted_objects element with the MR
                // getter here and the MR setter in loadData.
                strBuffer.append("\t\t").append("<").append("mt_impacted_objects").append(">");
                strBuffer.append(template.isUseMRImpactedObjects());
                strBuffer.append("</").append("mt_impacted_objects").append(">");
                strBuffer.append("\n");
                
            }
            // Every child line above ends with a newline, so the closing tag starts on its own
            // line after one tab; with no children it directly follows the newline after the
            // opening tag.
            strBuffer.append("\t").append("</").append("report_template").append(">");
        }
        // The document is complete after the root closes, and writeToFile writes it out in a
        // single call.
        strBuffer.append("\n");
        strBuffer.append("</").append("report_templates").append(">");
        writeToFile(strBuffer);
    }

    
    /**
     * Creates or truncates report_templates.xml under getDefaultSystemTypesPath() and writes the
     * buffer as UTF-8, the same charset loadReportTemplates decodes with. Any exception, such as
     * the directory not existing, is logged and swallowed, so callers of saveReportTemplates get
     * no signal that the save failed.
     */
    private void writeToFile(StringBuffer buffer) {
        try {
            FileOutputStream fos = new FileOutputStream(
                    new File(XMLTransformationManager.getDefaultSystemTypesPath(), RT_FILE_NAME));
            try {
                // Closing the writer flushes the encoded bytes into fos; the finally block then
                // closes fos again, which has no effect on an already closed stream.
                OutputStreamWriter outputWriter = new OutputStreamWriter(fos, "UTF-8");
                outputWriter.write(buffer.toString());
                outputWriter.close();
            } finally {
                // Releases the file handle even when the write throws before the writer is closed.
                fos.close();
            }
        } catch (Exception e) {
            LOGGER.error("Unable to save report templates: ", e);
        }
    }
    
    
    /**
     * Resolves the file in the directory derived from the settings of the view passed in, while
     * the parsed templates go into the list of the view held by this instance. A missing file is
     * not an error: nothing is read and the current list is left unchanged.
     */
    public void loadReportTemplates(ApplicationView appView) {
        try {
            File rTemplatesFile = new File(XMLTransformationManager.getDefaultSystemTypesPath(appView.getSettings()), RT_FILE_NAME);
            // Without this check a first run, before anything has been saved, would throw and log
            // an error.
            if (rTemplatesFile.exists()) {
                FileInputStream fis = new FileInputStream(rTemplatesFile);
                try {
                    // Because the parser is given a UTF-8 character stream, it reads these
                    // characters rather than detecting the encoding from the file's header.
                    InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                    InputSource is = new InputSource(isr);
                    // external entities are not resolved while parsing
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setExpandEntityReferences(false);
                    // Malformed XML throws here and is caught below, so loadData never runs and
                    // the view's current list stays intact.
                    Document doc = factory.newDocumentBuilder().parse(is);
                    // Only reached after a successful parse; the whole DOM is in memory, so the
                    // stream is no longer needed once this returns.
                    loadData(doc);
                } finally {
                    // Closes the underlying stream whether or not parsing succeeded; the reader
                    // wraps fis, so this releases the file handle.
                    fis.close();
                }
            }
        } catch (Exception e) {
            // Any failure, from opening the file to building templates in loadData, ends up here;
            // the method returns normally and the list is not replaced.
            LOGGER.error("Unable to load report templates: ", e);
        }
    }

    /**
     * Builds every template into a local list first and swaps them into the view only at the end,
     * so an exception on any element aborts before the view's list is touched. Document-level
     * getElementsByTagName finds report_template elements at any depth in document order, and that
     * order becomes the list order.
     */
    private void loadData(Document doc) {
        ArrayList<StandardReportTemplate> repTemplates = new ArrayList<StandardReportTemplate>();
        NodeList nRTemplates = doc.getElementsByTagName("report_template");
        for (int i = 0, m = nRTemplates.getLength(); i < m; i++) {
            Element elRTemplate = (Element) nRTemplates.item(i);
            // A type attribute that is missing or not an integer makes Integer.valueOf throw
            // NumberFormatException, which propagates to the catch in loadReportTemplates; for
            // example, type="3" selects the entity branch below.
            int type = Integer.valueOf(elRTemplate.getAttribute("type"));
            // Decodes the name to undo the encoding applied when saving; the id is passed through
            // as the raw attribute string.
            StandardReportTemplate newTemplate = new StandardReportTemplate(StringUtilities.decodeAttributeValue(elRTemplate
                    .getAttribute("name")), type, elRTemplate.getAttribute("id"));
            // Each flag below takes the first descendant element with that name; if the element is
            // absent the setter is skipped and the template keeps the value its constructor gave
            // it.
            if ((type == 1) || (type == 2)) {
                
                NodeList nDescNotes = elRTemplate.getElementsByTagName("description_notes");
                if (nDescNotes.item(0) != null) {
                    // Boolean.valueOf returns true only for the text "true" in any letter case;
                    // any other text, including "true" with surrounding whitespace, gives false.
                    newTemplate.setUseDescriptionInfo(Boolean.valueOf(nDescNotes.item(0).getTextContent()));
                }
                
                NodeList nQuantitativeInfo = elRTemplate.getElementsByTagName("quantitative_info");
                if (nQuantitativeInfo.item(0) != null) {
                    newTemplate.setUseQuantitativeInfo(Boolean.valueOf(nQuantitativeInfo.item(0).getTextContent()));
                }
                
                NodeList nDiagrams = elRTemplate.getElementsByTagName("diagrams");
                if (nDiagrams.item(0) != null) {
                    newTemplate.setUseDiagrams(Boolean.valueOf(nDiagrams.item(0).getTextContent()));
                }
                
                NodeList nTableColumns = elRTemplate.getElementsByTagName("table_columns");
                if (nTableColumns.item(0) != null) {
                    newTemplate.setUseTableColumns(Boolean.valueOf(nTableColumns.item(0).getTextContent()));
                }
                
                NodeList nTableColComments = elRTemplate.getElementsByTagName("table_columns_comments");
                if (nTableColComments.item(0) != null) {
                    newTemplate.setUseTableColumnsComments(Boolean.valueOf(nTableColComments.item(0).getTextContent()));
                }
                
                NodeList nTableConstraints = elRTemplate.getElementsByTagName("table_constraints");
                if (nTableConstraints.item(0) != null) {
                    newTemplate.setUseTableConstraints(Boolean.valueOf(nTableConstraints.item(0).getTextContent()));
                }
                
                NodeList nTableFKRF = elRTemplate.getElementsByTagName("table_fk_rf");
                if (nTableFKRF.item(0) != null) {
                    newTemplate.setUseTableFKReferredFrom(Boolean.valueOf(nTableFKRF.item(0).getTextContent()));
                }
                
                NodeList nTableFKRT = elRTemplate.getElementsByTagName("table_fk_rt");
                if (nTableFKRT.item(0) != null) {
                    newTemplate.setUseTableFKReferringTo(Boolean.valueOf(nTableFKRT.item(0).getTextContent()));
                }
                
                NodeList nTableIndexes = elRTemplate.getElementsByTagName("table_indexes");
                if (nTableIndexes.item(0) != null) {
                    newTemplate.setUseTableIndexes(Boolean.valueOf(nTableIndexes.item(0).getTextContent()));
                }
                
            } else if ((type == 3) || (type == 4)) {
                
                // Codes 3 and 4 read the same nine element names that saveReportTemplates writes
                // for those codes, each with the skip-if-absent rule.
                NodeList nDescNotes = elRTemplate.getElementsByTagName("description_notes");
                if (nDescNotes.item(0) != null) {
                    newTemplate.setUseDescriptionInfo(Boolean.valueOf(nDescNotes.item(0).getTextContent()));
                }
                
                NodeList nQuantitativeInfo = elRTemplate.getElementsByTagName("quantitative_info");
                if (nQuantitativeInfo.item(0) != null) {
                    newTemplate.setUseQuantitativeInfo(Boolean.valueOf(nQuantitativeInfo.item(0).getTextContent()));
                }
                
                NodeList nDiagrams = elRTemplate.getElementsByTagName("diagrams");
                if (nDiagrams.item(0) != null) {
                    newTemplate.setUseDiagrams(Boolean.valueOf(nDiagrams.item(0).getTextContent()));
                }
                
                NodeList nEntityAttributes = elRTemplate.getElementsByTagName("entity_attributes");
                if (nEntityAttributes.item(0) != null) {
                    newTemplate.setUseEntityAttributes(Boolean.valueOf(nEntityAttributes.item(0).getTextContent()));
                }
                
                NodeList nAttributesComments = elRTemplate.getElementsByTagName("entity_attributes_comments");
                if (nAttributesComments.item(0) != null) {
                    newTemplate.setUseEntityAttributesComments(Boolean.valueOf(nAttributesComments.item(0).getTextContent()));
                }
                
                NodeList nEntityConstraints = elRTemplate.getElementsByTagName("entity_constraints");
                if (nEntityConstraints.item(0) != null) {
                    newTemplate.setUseEntityConstraints(Boolean.valueOf(nEntityConstraints.item(0).getTextContent()));
                }
                
                NodeList nEntityIdentifiers = elRTemplate.getElementsByTagName("entity_identifiers");
                if (nEntityIdentifiers.item(0) != null) {
                    newTemplate.setUseEntityIdentifiers(Boolean.valueOf(nEntityIdentifiers.item(0).getTextContent()));
                }
                
                NodeList nEntityRelationships = elRTemplate.getElementsByTagName("entity_relationships");
                if (nEntityRelationships.item(0) != null) {
                    newTemplate.setUseEntityRelationships(Boolean.valueOf(nEntityRelationships.item(0).getTextContent()));
                }
                
                NodeList nEntityIncProcesses = elRTemplate.getElementsByTagName("entity_inc_processes");
                if (nEntityIncProcesses.item(0) != null) {
                    newTemplate.setUseEntityIncomingProcesses(Boolean.valueOf(nEntityIncProcesses.item(0).getTextContent()));
                }
                
                NodeList nEntityOutProcesses = elRTemplate.getElementsByTagName("entity_out_processes");
                if (nEntityOutProcesses.item(0) != null) {
                    newTemplate.setUseEntityOutgoingProcesses(Boolean.valueOf(nEntityOutProcesses.item(0).getTextContent()));
                }
                
            } else if ((type == 7) || (type == 8)) {
                
                // Codes 7 and 8 read no quantitative_info element, matching the save branch, so
                // that flag keeps its constructor value.
                NodeList nDescNotes = elRTemplate.getElementsByTagName("description_notes");
                if (nDescNotes.item(0) != null) {
                    newTemplate.setUseDescriptionInfo(Boolean.valueOf(nDescNotes.item(0).getTextContent()));
                }
                
                NodeList nDiagrams = elRTemplate.getElementsByTagName("diagrams");
                if (nDiagrams.item(0) != null) {
                    newTemplate.setUseDiagrams(Boolean.valueOf(nDiagrams.item(0).getTextContent()));
                }

                NodeList stAttributes = elRTemplate.getElementsByTagName("st_attributes");
                if (stAttributes.item(0) != null) {
                    newTemplate.setUseSTAttributes(Boolean.valueOf(stAttributes.item(0).getTextContent()));
                }

                NodeList stAttributesComments = elRTemplate.getElementsByTagName("st_attributes_comments");
                if (stAttributesComments.item(0) != null) {
                    newTemplate.setUseSTAttributesComments(Boolean.valueOf(stAttributesComments.item(0).getTextContent()));
                }

                NodeList stMethods = elRTemplate.getElementsByTagName("st_methods");
                if (stMethods.item(0) != null) {
                    newTemplate.setUseSTMethods(Boolean.valueOf(stMethods.item(0).getTextContent()));
                }
                
                NodeList nSTUsedInTables = elRTemplate.getElementsByTagName("st_used_in_tables");
                if (nSTUsedInTables.item(0) != null) {
                    newTemplate.setUseSTUsedInTables(Boolean.valueOf(nSTUsedInTables.item(0).getTextContent()));
                }
                
                NodeList nSTUsedInEntities = elRTemplate.getElementsByTagName("st_used_in_entities");
                if (nSTUsedInEntities.item(0) != null) {
                    newTemplate.setUseSTUsedInEntities(Boolean.valueOf(nSTUsedInEntities.item(0).getTextContent()));
                }
                
            } else if ((type == 9) || (type == 10)) {
                
                // Codes 9 and 10 restore the description flag and the two ct_used_in usage flags.
                NodeList nDescNotes = elRTemplate.getElementsByTagName("description_notes");
                if (nDescNotes.item(0) != null) {
                    newTemplate.setUseDescriptionInfo(Boolean.valueOf(nDescNotes.item(0).getTextContent()));
                }
                
                NodeList nCTUsedInTables = elRTemplate.getElementsByTagName("ct_used_in_tables");
                if (nCTUsedInTables.item(0) != null) {
                    newTemplate.setUseCTUsedInTables(Boolean.valueOf(nCTUsedInTables.item(0).getTextContent()));
                }
                
                NodeList nCTUsedInEntities = elRTemplate.getElementsByTagName("ct_used_in_entities");
                if (nCTUsedInEntities.item(0) != null) {
                    newTemplate.setUseCTUsedInEntities(Boolean.valueOf(nCTUsedInEntities.item(0).getTextContent()));
                }
                
            } else if ((type == 11) || (type == 12)) {
                
                // Codes 11 and 12 restore the description flag and the two dt_used_in usage flags.
                NodeList nDescNotes = elRTemplate.getElementsByTagName("description_notes");
                if (nDescNotes.item(0) != null) {
                    newTemplate.setUseDescriptionInfo(Boolean.valueOf(nDescNotes.item(0).getTextContent()));
                }
                
                NodeList nDTUsedInTables = elRTemplate.getElementsByTagName("dt_used_in_tables");
                if (nDTUsedInTables.item(0) != null) {
                    newTemplate.setUseDTUsedInTables(Boolean.valueOf(nDTUsedInTables.item(0).getTextContent()));
                }
                
                NodeList nDTUsedInEntities = elRTemplate.getElementsByTagName("dt_used_in_entities");
                if (nDTUsedInEntities.item(0) != null) {
                    newTemplate.setUseDTUsedInEntities(Boolean.valueOf(nDTUsedInEntities.item(0).getTextContent()));
                }
                
            } else if (type == 5) {
                
                // Code 5 restores only the three domain flags; lookup is by name, so reading
                // tables before entities does not matter.
                NodeList nDomainConstraints = elRTemplate.getElementsByTagName("domain_constraints");
                if (nDomainConstraints.item(0) != null) {
                    newTemplate.setUseDomainConstraints(Boolean.valueOf(nDomainConstraints.item(0).getTextContent()));
                }
                
                NodeList nDomainConsTables = elRTemplate.getElementsByTagName("domain_used_in_tables");
                if (nDomainConsTables.item(0) != null) {
                    newTemplate.setUseDomainUsedInTables(Boolean.valueOf(nDomainConsTables.item(0).getTextContent()));
                }
                
                NodeList nDomainConsEntities = elRTemplate.getElementsByTagName("domain_used_in_entities");
                if (nDomainConsEntities.item(0) != null) {
                    newTemplate.setUseDomainUsedInEntities(Boolean.valueOf(nDomainConsEntities.item(0).getTextContent()));
                }
                
            } else if (type == 13) {
                
                // For code 13, the ct_impacted_objects element feeds the CR flag, mirroring the
                // pairing used when saving.
                NodeList nCTImpactedObjects = elRTemplate.getElementsByTagName("ct_impacted_objects");
                if (nCTImpactedObjects.item(0) != null) {
                    newTemplate.setUseCRImpactedObjects(Boolean.valueOf(nCTImpactedObjects.item(0).getTextContent()));
                }
                
            } else if (type == 14) {
                 
                // For code 14, the mt_impacted_objects element feeds the MR flag, mirroring the
                // save branch.
                NodeList nMTImpactedObjects = elRTemplate.getElementsByTagName("mt_impacted_objects");
                if (nMTImpactedObjects.item(0) != null) {
                    newTemplate.setUseMRImpactedObjects(Boolean.valueOf(nMTImpactedObjects.item(0).getTextContent()));
                }
            }
            // Every report_template element yields one template, even with an unrecognised type,
            // so the loaded count equals the number of elements in the file.
            repTemplates.add(newTemplate);
        }
        // Runs only after the whole document has been processed; a root with no report_template
        // elements empties the view's list.
        this.appView.getReportTemplates().clear();
        this.appView.getReportTemplates().addAll(repTemplates);
    }
}
