/*
 * Saves and restores the custom report templates, and two lists of strings to be read as true and
 * as false, in one UTF-8 XML file named RT_FILE_NAME in the default system types directory.
 * saveReportTemplates builds the whole document as text from the lists held by the ApplicationView
 * given to the constructor, then hands it to writeToFile. loadCustomReportTemplates parses the
 * file into a DOM, and loadData then replaces the contents of those same lists in place. Failures
 * in either direction are logged and not rethrown.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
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

public class CustomReportTemplatesPersistence {
	
	public static final String RT_FILE_NAME = "custom_report_templates.xml";
	
	/**
	 * Used for every line break instead of the platform line separator, so the written file always
	 * has LF line ends.
	 */
	private static final String UNIX_NEW_LINE = "\n";
	
	/**
	 * Source of the template and boolean-string lists on save, and the target that loadData
	 * refills on load.
	 */
	private ApplicationView appView;
	private static final Logger LOGGER = new Logger(CustomReportTemplatesPersistence.class);

	public CustomReportTemplatesPersistence(ApplicationView appView) {
		this.appView = appView;
	}
	
	/**
	 * Emits a fixed layout: the document-type header from MDConfiguration, a data root, then
	 * custom_report_templates with one custom_report_template element per template and a nested
	 * properties element for its columns, then boolean_values holding str_true and str_false value
	 * lists. Empty lists still produce their container elements, and loadData reads those back as
	 * empty lists.
	 */
	public void saveReportTemplates() {
		StringBuffer buffer = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
		buffer.append(UNIX_NEW_LINE);
		buffer.append("<").append("data").append(">");
		buffer.append(UNIX_NEW_LINE);
		buffer.append("<").append("custom_report_templates").append(">");
		List customReportTemplatesList = appView.getCustomReportTemplates();
		CustomReportTemplate customReportTemplate;
		List propertiesList;
		ReportColumn reportColumn;
		for (Iterator iterator = customReportTemplatesList.iterator(); iterator.hasNext(); ) {
			customReportTemplate = (CustomReportTemplate) iterator.next();
			buffer.append(UNIX_NEW_LINE);
			buffer.append("\t").append("<").append("custom_report_template").append(' ');
			// The id and the numeric code are appended as they are; name, description and model go
			// through encodeAttributeValue, matching the decodeAttributeValue calls in loadData.
			buffer.append("id=\"").append(customReportTemplate.getReportTemplateId()).append("\"").append(' ');
			buffer.append("code=\"").append(customReportTemplate.getReportCode()).append("\"").append(' ');
			buffer.append("name=\"").append(StringUtilities.encodeAttributeValue(customReportTemplate.getName())).append("\"").append(' ');
			buffer.append("description=\"").append(StringUtilities.encodeAttributeValue(customReportTemplate.getDescription())).append("\"").append(' ');
			buffer.append("model=\"").append(StringUtilities.encodeAttributeValue(customReportTemplate.getModelName())).append("\"").append(' ');
			buffer.append(">");
				buffer.append(UNIX_NEW_LINE);
				buffer.append("\t").append("<").append("properties").append(">");
				// getColumnsList never returns null, so a template without columns writes an empty
				// properties element.
				propertiesList = customReportTemplate.getColumnsList();
				for (Iterator it1 = propertiesList.iterator(); it1.hasNext(); ) {
					reportColumn = (ReportColumn) it1.next();
					buffer.append(UNIX_NEW_LINE);
					buffer.append("\t").append("\t").append("\t").append("<").append("property").append(' ');
					// Property attributes are encoded as the template attributes are, but loadData
					// does not decode them: the parser already turns the entities back.
					buffer.append("name=\"").append(StringUtilities.encodeAttributeValue(reportColumn.getPropertyId())).append("\"").append(' ');
					buffer.append("customName=\"").append(StringUtilities.encodeAttributeValue(reportColumn.getColumnName())).append("\"").append(' ');
					buffer.append("width=\"").append(reportColumn.getColumnSize()).append("\"").append(' ');
					// A null order is written as an empty attribute, and loadData maps an empty
					// order back to null; for example, order="" comes back as null while order="3"
					// becomes Integer 3.
					buffer.append("order=\"").append((reportColumn.getColumnOrder() == null) ? "" : reportColumn.getColumnOrder()).append("\"").append(' ');
					// The boolean is appended as the text true or false, which
					// Boolean.parseBoolean reads back on load.
					buffer.append("massUpdatable=\"").append(reportColumn.isMassUpdatable()).append("\"").append(' ');
					buffer.append("/>");
				}
				buffer.append(UNIX_NEW_LINE);
				buffer.append("\t").append("</").append("properties").append(">");
				buffer.append(UNIX_NEW_LINE);
				buffer.append("\t").append("</").append("custom_report_template").append(">");
		}
		buffer.append(UNIX_NEW_LINE);
		buffer.append("</").append("custom_report_templates").append(">");
		buffer.append(UNIX_NEW_LINE);
		
		buffer.append("<").append("boolean_values").append(">");
		buffer.append(UNIX_NEW_LINE);
		buffer.append("<").append("str_true").append(">");
		// Each string in the true list becomes a value element carrying the text in its v
		// attribute; the false list below is written the same way.
		List boolL = appView.getCRTBooleanTList();
		String value;
		for (Iterator iterator = boolL.iterator(); iterator.hasNext(); ) {
			value = (String) iterator.next();
			buffer.append(UNIX_NEW_LINE);
			buffer.append("\t").append("\t").append("\t").append("<").append("value").append(' ');
			buffer.append("v=\"").append(StringUtilities.encodeAttributeValue(value)).append("\"").append(' ');
			buffer.append("/>");
		}
		buffer.append(UNIX_NEW_LINE);
		buffer.append("</").append("str_true").append(">");
		buffer.append(UNIX_NEW_LINE);
		buffer.append("<").append("str_false").append(">");
		boolL = appView.getCRTBooleanFList();
		for (Iterator iterator = boolL.iterator(); iterator.hasNext(); ) {
			value = (String) iterator.next();
			buffer.append(UNIX_NEW_LINE);
			buffer.append("\t").append("\t").append("\t").append("<").append("value").append(' ');
			buffer.append("v=\"").append(StringUtilities.encodeAttributeValue(value)).append("\"").append(' ');
			buffer.append("/>");
		}
		buffer.append(UNIX_NEW_LINE);
		buffer.append("</").append("str_false").append(">");
		buffer.append(UNIX_NEW_LINE);
		buffer.append("</").append("boolean_values").append(">");
		buffer.append(UNIX_NEW_LINE);
		
		buffer.append("</").append("data").append(">");
		
		writeToFile(buffer);
	}
	
	/**
	 * Overwrites any existing file at that path. The writer is closed first so its buffered
	 * characters reach the stream, and the finally block still closes the stream if writing
	 * throws. Any exception, such as a missing directory, is only logged.
	 */
	private void writeToFile(StringBuffer stringBuffer) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(XMLTransformationManager.getDefaultSystemTypesPath(), RT_FILE_NAME));
			try {
				OutputStreamWriter w = new OutputStreamWriter(fos, "UTF-8");
				w.write(stringBuffer.toString());
				w.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			LOGGER.error("Unable to save custom report templates: ", e);
		}
	}
	
	/**
	 * Does nothing when the file is absent, which leaves the view's lists untouched. Otherwise the
	 * file is decoded as UTF-8, the same encoding writeToFile uses. A parse error is logged before
	 * loadData runs, so the lists stay as they were.
	 */
	public void loadCustomReportTemplates(ApplicationView appView2) {
		try {
			// The file location comes from the settings of the view passed here, while loadData
			// fills the lists of the view given to the constructor.
			File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(appView2.getSettings()), RT_FILE_NAME);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
					InputSource source = new InputSource(reader);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// external entities and DTDs are not resolved
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder parser = factory.newDocumentBuilder();
					Document document = parser.parse(source);
					loadData(document);
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			LOGGER.error("Unable to load custom report templates: ", e);
		}
	}

	/**
	 * Builds all three lists in local collections before touching the view, so a
	 * NumberFormatException from a bad code, width or order aborts the load before any list is
	 * cleared. getElementsByTagName searches all descendants and returns them in document order.
	 */
	private void loadData(Document document) {
		List customReportTemplates = new ArrayList();
		List booleanTList = new ArrayList();
		List booleanFList = new ArrayList();
		NodeList customReportTemplateNodes = document.getElementsByTagName("custom_report_template");
		int length = customReportTemplateNodes.getLength();
		int reportTypeCode;
		CustomReportTemplate customReportTemplate;
		Element customReportTemplateElement;
		List propertiesList;
		Element propertiesElement;
		Element propertyElement;
		NodeList propertyNodes;
		NodeList propertiesNodes;
		int length2, length3;
		for (int b = 0; b < length; b++) {
			customReportTemplateElement = (Element) customReportTemplateNodes.item(b);
			// A missing attribute yields an empty string here, and it throws NumberFormatException
			// just as a non-numeric code does.
			reportTypeCode = new Integer(customReportTemplateElement.getAttribute("code")).intValue();
			// The saved id is passed through, so the constructor generates a fresh GUID only when
			// the id attribute is missing or blank.
			customReportTemplate = new CustomReportTemplate(StringUtilities.decodeAttributeValue(customReportTemplateElement.getAttribute("name")),
						reportTypeCode,
						StringUtilities.decodeAttributeValue(customReportTemplateElement.getAttribute("description")),
						customReportTemplateElement.getAttribute("id"),
						StringUtilities.decodeAttributeValue(customReportTemplateElement.getAttribute("model")));
			propertiesList = customReportTemplate.getColumnsList();
			propertiesNodes = customReportTemplateElement.getElementsByTagName("properties");
			length2 = propertiesNodes.getLength();
			String colOrder;
			for (int c = 0; c < length2; c++) {
				propertiesElement = (Element) propertiesNodes.item(c);
				propertyNodes = propertiesElement.getElementsByTagName("property");
				length3 = propertyNodes.getLength();
				for (int d = 0; d < length3; d++) {
					propertyElement = (Element) propertyNodes.item(d);
					colOrder = propertyElement.getAttribute("order");
					// The name attribute fills the first two arguments and the fifth is always an
					// empty string. The width must parse as an integer, and an empty order becomes
					// null. Boolean.parseBoolean gives false for anything but a case-insensitive
					// "true", including a missing attribute.
					propertiesList.add(new ReportColumn(propertyElement.getAttribute("name"), propertyElement.getAttribute("name"),
								propertyElement.getAttribute("customName"), new Integer(propertyElement.getAttribute("width")), "", colOrder.equals("") ? null: new Integer(colOrder), Boolean.parseBoolean(propertyElement.getAttribute("massUpdatable"))));
				}
			}
			customReportTemplates.add(customReportTemplate);
		}
		// Clearing and refilling, rather than swapping in a new list, keeps the view's list
		// object, so other holders of it see the loaded templates.
		appView.getCustomReportTemplates().clear();
		appView.getCustomReportTemplates().addAll(customReportTemplates);
		
		// The variables from the template pass are reused here. If there are several str_true
		// elements, their values are appended in document order.
		customReportTemplateNodes = document.getElementsByTagName("str_true");
		length = customReportTemplateNodes.getLength();
		NodeList valueNodes;
		for (int b = 0; b < length; b++) {
			customReportTemplateElement = (Element) customReportTemplateNodes.item(b);
			
			valueNodes = customReportTemplateElement.getElementsByTagName("value");
			length2 = valueNodes.getLength();
			for (int c = 0; c < length2; c++) {
				propertyElement = (Element) valueNodes.item(c);
				booleanTList.add(propertyElement.getAttribute("v"));
			}
		}
		appView.getCRTBooleanTList().clear();
		appView.getCRTBooleanTList().addAll(booleanTList);
		
		
		customReportTemplateNodes = document.getElementsByTagName("str_false");
		length = customReportTemplateNodes.getLength();
		for (int b = 0; b < length; b++) {
			customReportTemplateElement = (Element) customReportTemplateNodes.item(b);
			
			valueNodes = customReportTemplateElement.getElementsByTagName("value");
			length2 = valueNodes.getLength();
			for (int c = 0; c < length2; c++) {
				propertyElement = (Element) valueNodes.item(c);
				booleanFList.add(propertyElement.getAttribute("v"));
			}
		}
		appView.getCRTBooleanFList().clear();
		appView.getCRTBooleanFList().addAll(booleanFList);
	}
}
