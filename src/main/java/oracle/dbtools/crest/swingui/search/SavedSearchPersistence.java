/*
 * Stores the application's saved searches in saved_search.xml under the system types path and
 * reads them back. saveSearches turns each SavedSearch and its PropertyObject list into XML text
 * by hand and passes it to saveData, which writes it as UTF-8; loadSavedSearches parses the file
 * with a DOM parser and loadData rebuilds the objects. The list held by ApplicationView is the
 * shared state: saving reads it and loading replaces its contents. Failures while writing or
 * parsing the file are logged rather than thrown.
 */
package oracle.dbtools.crest.swingui.search;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SavedSearchPersistence {
	public static final String SS_FILE_NAME = "saved_search.xml";
	
	private ApplicationView appView;
	private static final Logger LOGGER = new Logger(SavedSearchPersistence.class);
	
	public SavedSearchPersistence(ApplicationView appView) {
		this.appView = appView;
	}
	
	public void saveSearches() {
		Iterator it = appView.getSavedSearches().iterator();
		// The output opens with the XML prolog text configured under xml.documenttype, followed by
		// the saved_searches root.
		StringBuffer output = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
		output.append("\n");
		output.append("<").append("saved_searches").append(">");
		while (it.hasNext()) {
			SavedSearch search = (SavedSearch) it.next();
			
			output.append("\n");
			// Only name and pattern go through encodeAttributeValue; id, design, model and object
			// type are written as given, and booleans as true or false.
			output.append("\t").append("<").append("ssearch").append(' ');
			output.append("id=\"").append(search.getSsId()).append("\"").append(' ');
			output.append("name=\"").append(StringUtilities.encodeAttributeValue(search.getSsName())).append("\"").append(' ');
			output.append("advanced_mode=\"").append(search.isAdvancedMode()).append("\"").append(' ');
			output.append("pattern=\"").append(StringUtilities.encodeAttributeValue(search.getPattern())).append("\"").append(' ');
			output.append("design=\"").append(search.getDesignID()).append("\"").append(' ');
			output.append("model=\"").append(search.getModelID()).append("\"").append(' ');
			output.append("obj_type=\"").append(search.getObject()).append("\"").append(' ');
			output.append("stop_on_first=\"").append(search.isStopOnFirst()).append("\"").append(' ');
			output.append("or_mode=\"").append(search.isOrMode()).append("\"").append(' ');
			output.append("case_sensitive=\"").append(search.isCaseSensitive()).append("\"").append(">");
			
			List properties = search.getProperties();
			// A null or empty list writes no properties_list element at all; loading such a search
			// yields an empty list, not null.
			if (properties != null && properties.size() > 0) {
				output.append("\n");
				output.append("\t").append("\t").append("<").append("properties_list").append(">");
				Iterator its = properties.iterator();
				while (its.hasNext()) {
					PropertyObject property = (PropertyObject) its.next();
					
					output.append("\n");
					// Only use, name, pattern and case sensitivity are stored for each criterion,
					// in a self-closing element.
					output.append("\t").append("\t").append("\t").append("<").append("property").append(' ');
					output.append("use=\"").append(property.isUse()).append("\"").append(' ');
					output.append("name=\"").append(StringUtilities.encodeAttributeValue(property.getName())).append("\"").append(' ');
					output.append("pattern=\"").append(StringUtilities.encodeAttributeValue(property.getSearchPattern())).append("\"").append(' ');
					output.append("case_sensitive=\"").append(property.isCaseSensitive()).append("\"").append(' ');
					output.append("/>");
				}
				output.append("\n");
				output.append("\t").append("\t").append("</").append("properties_list").append(">");
			}
			
			output.append("\n");
			output.append("\t").append("</").append("ssearch").append(">");
		}
		output.append("\n");
		output.append("</").append("saved_searches").append(">");
		// The file is touched only once the text is complete, so an exception while building it
		// leaves the previous file as it was.
		saveData(output);
	}
	
	private void saveData(StringBuffer output) {
		FileOutputStream sfos = null;
		try {
			// Saving uses the no-argument path lookup while loading passes a Settings object; a
			// saved file is only found on load when both resolve to the same folder.
			sfos = new FileOutputStream(new File(XMLTransformationManager.getDefaultSystemTypesPath(), SS_FILE_NAME));
			OutputStreamWriter writer = new OutputStreamWriter(sfos, "UTF-8");	//$NON-NLS-1$
			writer.write(output.toString());	
			// Closing the writer flushes its buffered characters and also closes sfos; the close
			// in finally covers the case where write throws first.
			writer.close();
		} catch(Exception e) {		
			// The error is logged and dropped, so the caller cannot tell that nothing was saved.
			LOGGER.error("Unable to save searches: ", e);	//$NON-NLS-1$
		} finally {
			if (sfos != null) {
				try {
					sfos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void loadSavedSearches(Settings settings) {
		FileInputStream fis = null;
		try {
			File ssFile = new File(XMLTransformationManager.getDefaultSystemTypesPath(settings),SS_FILE_NAME);
			
			// With no file present nothing is read, and the searches already held by
			// ApplicationView are left unchanged.
			if (ssFile.exists() ) {
				fis = new FileInputStream(ssFile);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");	//$NON-NLS-1$
				InputSource source = new InputSource(isr);
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);	//$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);	//$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);	//$NON-NLS-1$
				factory.setXIncludeAware(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The InputSource wraps a UTF-8 reader, so decoding is set by that reader and not
				// by the encoding declared in the prolog.
				Document doc = builder.parse(source);
				
				loadData(doc);
				}
		} catch(Exception e) {
			// A parse error or an unsupported parser feature lands here before loadData runs, so
			// the current saved-search list is kept.
			LOGGER.error("Unable to load saved searches: ", e);	//$NON-NLS-1$
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * getElementsByTagName searches all descendants in document order, so each search collects
	 * every property element nested anywhere inside it, normally those in its properties_list.
	 */
	private void loadData(Document doc) {
		List savedSearches = new ArrayList();
		NodeList ssElements = doc.getElementsByTagName("ssearch");	//$NON-NLS-1$
		
		for (int i = 0, isize = ssElements.getLength(); i < isize; i++) {
			Element ssElement = (Element) ssElements.item(i);
			
			List properties = new ArrayList();
			NodeList propList = ssElement.getElementsByTagName("property");	//$NON-NLS-1$
			for (int j = 0, psize = propList.getLength(); j < psize; j++) {
				Element propElement = (Element) propList.item(j);
				// getAttribute returns an empty string for a missing attribute, and
				// Boolean.valueOf gives false for anything but a case-insensitive "true", so a
				// property lacking use or case_sensitive reloads as unused and case-insensitive.
				properties.add(new PropertyObject(propElement.getAttribute(StringUtilities.decodeAttributeValue("name")), 	//$NON-NLS-1$
						propElement.getAttribute(StringUtilities.decodeAttributeValue("pattern")),		//$NON-NLS-1$
						Boolean.valueOf(propElement.getAttribute(StringUtilities.decodeAttributeValue("case_sensitive"))).booleanValue(),	//$NON-NLS-1$
						Boolean.valueOf(propElement.getAttribute(StringUtilities.decodeAttributeValue("use"))).booleanValue()));	//$NON-NLS-1$
			}
			
			// A missing id attribute arrives as an empty string, which makes SavedSearch generate
			// a new GUID; the name and pattern values pass through decodeAttributeValue to undo
			// the encoding applied when saving.
			savedSearches.add(new SavedSearch(ssElement.getAttribute(StringUtilities.decodeAttributeValue("id")),	//$NON-NLS-1$
					StringUtilities.decodeAttributeValue(ssElement.getAttribute(StringUtilities.decodeAttributeValue("name"))),		//$NON-NLS-1$
					ssElement.getAttribute(StringUtilities.decodeAttributeValue("design")),				//$NON-NLS-1$
					ssElement.getAttribute(StringUtilities.decodeAttributeValue("model")),				//$NON-NLS-1$
					ssElement.getAttribute(StringUtilities.decodeAttributeValue("obj_type")),			//$NON-NLS-1$
					StringUtilities.decodeAttributeValue(ssElement.getAttribute(StringUtilities.decodeAttributeValue("pattern"))),	//$NON-NLS-1$
					Boolean.valueOf(ssElement.getAttribute(StringUtilities.decodeAttributeValue("case_sensitive"))).booleanValue(),			//$NON-NLS-1$
					Boolean.valueOf(ssElement.getAttribute(StringUtilities.decodeAttributeValue("advanced_mode"))).booleanValue(),			//$NON-NLS-1$
					properties,			
					Boolean.valueOf(ssElement.getAttribute(StringUtilities.decodeAttributeValue("stop_on_first"))).booleanValue(),			//$NON-NLS-1$
					Boolean.valueOf(ssElement.getAttribute(StringUtilities.decodeAttributeValue("or_mode"))).booleanValue()));			//$NON-NLS-1$
		}
		
		// The shared list is cleared and refilled only after every element has been converted, so
		// an exception during conversion leaves the old searches in place.
		appView.getSavedSearches().clear();
		appView.getSavedSearches().addAll(savedSearches);
	}
	
}
