/*
 * Scans a fixed directory of XML metadata files, gathers the name attribute of every property and
 * roproperty element, turns each camel-case name into a readable label, and writes the pairs out
 * as a Java source file holding a constant map. Everything runs in one static method: the labels
 * collect in a sorted map while the files are parsed, then pass through a long ordered chain of
 * text rewrites as the output is written. Both paths are relative to the working directory, so the
 * method must run from the project root.
 */
package oracle.dbtools.crest.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds only the static generator method below and keeps no state between calls.
 */
public class CreateSearchPanelConstants {
	
	/**
	 * Regenerates SearchConstants.java with display names for all properties
	 * declared in the XML metadata files.
	 */
	public static void recreateFiles(){
		
		// Any exception, from a missing directory to a parse error or an empty name attribute, is
		// caught at the end, printed, and ends the run.
		try {
		// The path is relative to the working directory.
		List files = Arrays.asList(new File("ide/datamodeler/xmlmetadata").listFiles());
		
		// Parsing is set up so that external general and parameter entities are not loaded and
		// entity references are not expanded.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// A TreeMap keeps the generated entries sorted by property name, whatever order listFiles
		// returns. A name repeated across files overwrites the earlier entry with the same label,
		// since the label depends only on the name.
		Map<String, String> searchDisplayNames = new TreeMap<String, String>();
		for(int i=0; i < files.size(); i++){
			File xmlFile = null;
			if(((File)files.get(i)).isFile()){
				xmlFile = (File)files.get(i);
				String fileName = xmlFile.getName();
				// The extension is the text after the last dot, or the whole name if there is no
				// dot. The comparison is case-sensitive, so a file ending in ".XML" is skipped.
				if(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equals("xml")){
					Document doc = db.parse(xmlFile);
					Element propertyElement;
					
					NodeList properties = doc.getElementsByTagName("property");
					for (int k = 0; k<properties.getLength(); k++) {
						propertyElement = (Element)properties.item(k);
						if (propertyElement != null) {
							String property = propertyElement.getAttribute("name");
							// split camel case into lower case words
							String displayName = property.replaceAll("(\\p{Ll})(\\p{Lu})","$1 $2").toLowerCase();
							// Only the first character is upper-cased. For example, "fkIndexName"
							// becomes "fk Index Name", then "fk index name", and is stored as "Fk
							// index name". An empty name makes charAt(0) throw and ends the whole
							// run.
							searchDisplayNames.put(property, Character.toUpperCase(displayName.charAt(0)) + displayName.substring(1));
						}
					}
					
					// Read-only properties go into the same map with the same labelling, so they
					// share one namespace with ordinary properties.
					NodeList roProperties = doc.getElementsByTagName("roproperty");
					for (int k = 0; k<roProperties.getLength(); k++) {
						propertyElement = (Element)roProperties.item(k);
						if (propertyElement != null) {
							String property = propertyElement.getAttribute("name");
							String displayName = property.replaceAll("(\\p{Ll})(\\p{Lu})","$1 $2").toLowerCase();
							searchDisplayNames.put(property, Character.toUpperCase(displayName.charAt(0)) + displayName.substring(1));
						}
					}
				}
			}
		}
		
		File file = new File("src/main/java/oracle/dbtools/crest/swingui/search/SearchConstants.java");

		// Opening the stream empties any existing file at that path before anything is written.
		FileOutputStream fos = new FileOutputStream(file);
		
		fos.write("package oracle.dbtools.crest.swingui.search;".getBytes());
		fos.write("\n".getBytes());
		fos.write("\n".getBytes());
		fos.write("import java.util.HashMap;".getBytes());
		fos.write("\n".getBytes());
		fos.write("import java.util.Map;".getBytes());
		fos.write("\n".getBytes());
		fos.write("\n".getBytes());
		fos.write("/**".getBytes());
		fos.write("\n".getBytes());
		fos.write("* Do not add anything manually to this file!".getBytes());
		fos.write("\n".getBytes());
		fos.write("* It is automatically generated from CreateSearchPanelConstants.java".getBytes());
		fos.write("\n".getBytes());
		fos.write("*".getBytes());
		fos.write("\n".getBytes());
		fos.write("*/".getBytes());
		fos.write("\n".getBytes());
		fos.write("public class SearchConstants {".getBytes());
		fos.write("\n".getBytes());
		fos.write("\n".getBytes());
		// The generated constant uses an anonymous HashMap subclass whose instance initializer
		// calls put once for each entry written below.
		fos.write("public static final Map<String , String> PROPERTIES_DISPLAY_NAMES_MAP = new HashMap<String , String>() {{".getBytes());
		for(Map.Entry<String, String> entry : searchDisplayNames.entrySet()){
			String property = entry.getKey();
			String displayName = entry.getValue();
			// The rewrites run strictly in order, and each sees the result of the ones before.
			// Acronym rules add a trailing space to split glued words, and later rules such as "FK
			// " collapse the double space this can leave. For example, "Fk index name" becomes "FK
			// index name" and ends as "FK index name". Likewise "db2" becomes "DB 2" early and is
			// rejoined to "DB2" near the end. Moving a rule can therefore change many labels.
			displayName = displayName.replaceAll("(?i)pk", "PK ").replaceAll("(?i)pk ", "PK ").replaceAll("(?i) pk", " PK")
					.replaceAll("(?i)fk", "FK ").replaceAll("(?i)fk ", "FK ").replaceAll("(?i) fk", " FK")
					.replaceAll("(?i)ansi", "ANSI ").replaceAll("(?i)ansi ", "ANSI ").replaceAll("(?i) ansi", " ANSI")
					.replaceAll("(?i)rgb", "RGB ").replaceAll("(?i)rgb ", "RGB ").replaceAll("(?i) rgb", " RGB")
					.replaceAll("(?i) id", " ID")
					.replaceAll("(?i)db", "DB ").replaceAll("(?i)db ", "DB ").replaceAll("(?i) db", " DB")
					.replaceAll("(?i)rdbms", "RDBMS ").replaceAll("(?i)rdbms ", "RDBMS ").replaceAll("(?i) rdbms", " RDBMS")
					.replaceAll("(?i) rdbms ", " RDBMS").replaceAll("(?i) RDB MS ", " RDBMS").replaceAll("(?i) RDB MS", " RDBMS")
					.replaceAll("(?i)RDB MS ", "RDBMS ").replaceAll("(?i)RDB MS", "RDBMS")
					.replaceAll("(?i)sql", "SQL ").replaceAll("(?i)sql ", "SQL ").replaceAll("(?i) sql", " SQL")
					.replaceAll("(?i)kb", "KB ").replaceAll("(?i)kb ", "KB ").replaceAll("(?i) kb", " KB")
					.replaceAll(" IDgenerator", " ID generator").replaceAll("IDgenerator ", "ID generator ").replaceAll("(?i)IDgenerator", "ID generator").replaceAll("(?i)IDgenerator ", "ID generator ").replaceAll("(?i) IDgenerator", " ID generator")
					.replaceAll(" FKindex", " FK index").replaceAll("FKindex", "FK index ").replaceAll("(?i)FKindex", "FK index ").replaceAll("(?i)FKindex ", "FK index").replaceAll("(?i) FKindex", " FK index")
					.replaceAll("(?i)IDstring", "ID string ").replaceAll("(?i)IDstring ", "ID string ").replaceAll("(?i) IDstring", " ID string")
					.replaceAll("IDentifier", "identifier")
					.replaceAll("(?i)Rd bmssite", "RDBMS site ").replaceAll("(?i)Rd bmssite ", "RDBMS site ").replaceAll("(?i) Rd bmssite", " RDBMS site")
					.replaceAll("(?i)xml", "XML ").replaceAll("(?i)xml ", "XML ").replaceAll("(?i) xml", " XML")
					.replaceAll("(?i)ddl", "DDL ").replaceAll("(?i)ddl ", "DDL ").replaceAll("(?i) ddl", " DDL")
					.replaceAll("(?i)ddlfile", "DDL file ").replaceAll("(?i)ddlfile ", "DDL file ").replaceAll("(?i) ddlfile", " DDL file")
					.replaceAll("(?i)url", "URL ").replaceAll("(?i)url ", "URL ").replaceAll("(?i) url", " URL")
					.replaceAll("Defaultdir", "Default directory")
					.replaceAll("todelete", "to delete")
					.replaceAll("local fs", "local file system")
					.replaceAll("oracle", "Oracle")
					.replaceAll("FK  ", "FK ")
					.replaceAll("PK  ", "PK ")
					.replaceAll("Freepools", "Free pools")
					.replaceAll("recoveredintegrityindex", "recovered integrity index")
					.replaceAll("sorteddomains", "sorted domains")
					.replaceAll("Includedin", "Included in")
					.replaceAll("hlinks", "hierarchy links")
					.replaceAll("Integrityindexes", "Integrity indexes")
					.replaceAll("Parentprocess", "Parent process")
					.replaceAll("Possibleparent", "Possible parent")
					.replaceAll("Repositoryrelated", "Repository related")
					.replaceAll("parametersrepresentation", "parameters representation")
					.replaceAll("IDentification", "identification")
					.replaceAll("Segsize", "Segment size")
					.replaceAll("Sq laccess", "SQL access")
					.replaceAll("Sq ldefinitions", "SQL definitions")
					.replaceAll("SQL  ", "SQL ")
					.replaceAll("Summarystatus", "Summary status")
					.replaceAll("URL  ", "URL ")
					.replaceAll("XML  ", "XML ")
					.replaceAll("Actas fact dimension", "Act as fact dimension")
					.replaceAll("descriptiveattributes", "descriptive attributes")
					.replaceAll("joinattributes", "join attributes")
					.replaceAll("mappedtables", "mapped tables")
					.replaceAll("awcalculated", "aw calculated")
					.replaceAll("associationsfor", "associations for")
					.replaceAll("Loblogging", "Lob logging")
					.replaceAll("ofnormal", "of normal")
					.replaceAll("ofnulls", "of nulls")
					.replaceAll("Obid", "Object id")
					.replaceAll("Oldobject", "Old object")
					.replaceAll("Selectedshort", "Selected short")
					.replaceAll("RDBMSchanged", "RDBMS changed")
					.replaceAll("Commentchanged", "Comment changed")
					.replaceAll("Compatiblecolumns", "Compatible columns")
					.replaceAll("Compressedcomposites", "Compressed composites")
					.replaceAll("Containedclass", "Contained class")
					.replaceAll("flowdesigns", "flow designs")
					.replaceAll("typesdesign", "types design")
					.replaceAll("Datatypedescriptor", "Datatype descriptor")
					.replaceAll("Dd l", "DDL ")
					.replaceAll("ondimension", "on dimension")
					.replaceAll("Firstf k", "First FK")
					.replaceAll("FK eys", "FK keys")
					.replaceAll("FK eys on column", "FK keys on column")
					.replaceAll("Fw dengineering", "Forward engineering")
					.replaceAll("Indexin", "Index in")
					.replaceAll("IDobject", "ID object")
					.replaceAll("Ol ap", "OLAP ")
					.replaceAll("awattributes", "aw attributes")
					.replaceAll("awformula", "aw formula")
					.replaceAll("Ownedobject", "Owned object")
					.replaceAll("Pc tfree", "PCTFREE")
					.replaceAll("Pctfree", "PCTFREE")
					.replaceAll("Pc tused", "PCTUSED")
					.replaceAll("Pc tversion", "PCTVERSION")
					.replaceAll("Pct free", "PCTFREE")
					.replaceAll("Pl SQL", "PL SQL")
					.replaceAll("Profilepath", "Profile path")
					.replaceAll("qtyremarks", "qty remarks")
					.replaceAll("Segmentset", "Segment set")
					.replaceAll("RDBMSsite", "RDBMS site")
					.replaceAll("Selecteds qlmeasure", "Selected SQL measure")
					.replaceAll("Sq l_s tatement_types", "SQL statement types")
					.replaceAll("DB 2", "DB2")
					.replaceAll("procedureset", "procedure set")
					.replaceAll("proxyset", "proxy set")
					.replaceAll("typeset", "type set")
					.replaceAll("typesubstitutions", "type substitutions")
					.replaceAll("Temporarytable", "Temporary table")
					.replaceAll("Temporarytablespace", "Temporary tablespace")
					.replaceAll("Wordwidth", "Wordwidth");
			
			// The property and label go into the generated literals exactly as they are. The two
			// NON-NLS markers tell Eclipse-style string externalization checks to skip both
			// literals. getBytes uses the platform default charset.
			fos.write(("\n\t\tput(\""+property+"\""+ ", \""+ displayName + "\"); //$NON-NLS-1$ //$NON-NLS-2$").getBytes());
		}
		// These lines close the initializer block, the field declaration and the generated class,
		// matching the braces opened at the class and map headers.
		fos.write("\n".getBytes());
		fos.write("\t}};".getBytes());
		fos.write("\n".getBytes());
		fos.write("}".getBytes());
		
		// The stream is closed only on this success path. If a write fails earlier, the catch
		// block prints the error and the output file may be left partly written.
		fos.flush();
		fos.close();
		
		// The message names the output path relative to the working directory, just as the input
		// directory path is.
		System.out.println("src/main/java/oracle/dbtools/crest/swingui/search/SearchConstants.java re-generated.");
		
		} catch (Exception e) {
			// The exception is printed but not rethrown, so a caller cannot tell success from
			// failure except by this console output.
			System.out.println(e);
		}
		
	}
}
