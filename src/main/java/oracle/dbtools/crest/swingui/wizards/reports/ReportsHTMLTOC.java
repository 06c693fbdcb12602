/*
 * Builds the two HTML pages of a framed report: an index page whose frameset puts a table of
 * contents beside a details frame, and the contents page itself. The contents are the distinct
 * text values of every element with a given tag in an XML file, sorted and linked to anchors in
 * the details page. The contents page carries a small script that filters those links as the user
 * types. Names are escaped before they go into the HTML, and a parse failure is logged and yields
 * a page with an empty list rather than an exception.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.ToStringComparator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportsHTMLTOC {
	//Logger
	private static final Logger LOGGER = new Logger(ReportsHTMLTOC.class);
	
	/**
	 * Returns the markup in a buffer and writes nothing to disk; both page names go into the frame
	 * src attributes as given.
	 */
	public static StringBuffer createHTMLIndexPage(String nameTOCPage, String nameDetailsPage) {
		StringBuffer output = new StringBuffer();
		
		output.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		output.append("\n");
		output.append("<head>");
		output.append("\n");
		output.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		output.append("\n");
		// The title is the details page name up to its first underscore, so "Tables_details.html"
		// gives "Tables"; a name without "_" makes indexOf return -1 and substring throw
		// StringIndexOutOfBoundsException.
		output.append("<title>"+escapeHtml(nameDetailsPage.substring(0, nameDetailsPage.indexOf("_")))+"</title>");
		output.append("\n");
		output.append("</head>");
		output.append("\n");
		output.append("<frameset cols=\"20%,80%\">");
		output.append("\n");
		output.append("<frame name=\"toc\" src=\""+nameTOCPage+"\">");
		output.append("\n");
		// The frame name "details" must match the link target written in createHTMLTOCPage, or the
		// links open outside the frameset.
		output.append("<frame name=\"details\" src=\""+nameDetailsPage+"\"></frameset>");
		output.append("\n");
		output.append("</html>");
		
		return output;
	}
	
	
	/**
	 * objType is an XML tag name, and the text content of each element with that tag becomes one
	 * contents entry.
	 */
	public static StringBuffer createHTMLTOCPage(String namePDataPage, File xmlFile, String objType) {
		StringBuffer output = new StringBuffer();
		
		output.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		output.append("\n");
		output.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>");
		output.append("\n");
		output.append("<style>");
		output.append("\n");
		output.append("div.tab div{height:21px;float:left;margin:0;}");
		output.append("\n");
		output.append("div.tab div a{margin:0 8px;height:21px;line-height:21px;display:block;text-decoration:none;vertical-align:middle;float:left;}");
		output.append("\n");
		output.append("</style>");
		output.append("\n");
		//Add script for the find condition
		output.append("<script>\nfunction $x(pNd){\n" +
				"	var lThis;\n" +
				"	switch(typeof (pNd)){\n" +
				"		case 'string':lThis = document.getElementById(pNd);break;\n" +
				"		case 'object':lThis = pNd;break;\n" +
				"		default:return false;break;\n" +
				"	}\n" +
				"	return (lThis.nodeType == 1)?lThis:false;\n" +
				"}\n" +
				"var gRegex=false;\n" +
				"var gHeight=0;\n" +
				"function $d_Find(pThis,pString,pTags,pClass){\n" +
				"       if(!pTags){pTags = 'DIV';}\n" +
				"       pThis = $x(pThis);\n" +
				"       if(pThis){\n" +
				"           var d=pThis.getElementsByTagName(pTags);\n" +
				"           pThis.style.display=\"none\";\n" +
				"           if(!gRegex){gRegex =new RegExp(\"test\");}\n" +
				"           gRegex.compile(pString,\"i\");\n" +
				"           for(var i=0,len=d.length ;i<len;i++){\n" +
				"               if(gRegex.test(d[i].innerHTML)){\n" +
				"                   d[i].style.display=\"table-row\";\n" +
				"                   d[i].style.visiblilty=\"visible\";\n" +
				"                   d[i].style.height=gHeight;\n" +
				"               } else{\n" +
				"                   if ( gHeight==0)  gHeight=d[i].style.height;\n" +
				"                   d[i].style.height='0';\n" +
				"                   d[i].style.display=\"none\";\n" +
				"                   d[i].style.visiblilty=\"hidden\";\n" +
				"               }\n" +
				"           }\n" +
				"       pThis.style.display=\"block\";\n" +
				"   }\n" +
				"   return;\n" +
				"}\n" +
				"</script>");
		
		output.append("\n");
		output.append("<body>");
		output.append("\n");
		output.append("<table id=\"toc_table\" width=\"100%\" style=\"empty-cells:show; font-family:Tahoma; font-size:small; text-align:left; vertical-align:top; word-wrap:break-word;\">");
		output.append("\n");
		
		output.append("<tr>");
		output.append("<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\">Content</td>");
		output.append("</tr>");
		
		output.append("\n");
		// Each keystroke runs $d_Find on the div with id "toc_list", testing every link's inner
		// HTML against the typed text as a case-insensitive regular expression and hiding the
		// links that fail.
		output.append("<tr><td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\"><input type=\"text\" onkeyup=\"$d_Find('toc_list',this.value,'a')\"/></td></tr>");
		output.append("\n");
		output.append("<tr><td>&nbsp;</td></tr>");
		output.append("\n");
		output.append("</table>");
		// This id must stay "toc_list" because the filter call above looks the div up by it.
		output.append("<div id=\"toc_list\">");
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		ArrayList arr = new ArrayList();
		try {
			// no external entities or DTDs are resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(xmlFile);
			
			Element docElement = dom.getDocumentElement();
			// Elements with this tag are matched at any depth below the root and come back in
			// document order.
			NodeList nl = docElement.getElementsByTagName(objType);
			if (nl!=null && nl.getLength() >0) {
				for (int h=0; h<nl.getLength(); h++) {
					Element el = (Element) nl.item(h);
					String name = el.getTextContent();
					// The contains check keeps one entry per name, so two elements holding "EMP"
					// give a single link.
					if (!arr.contains(name)) {
						arr.add(name);
					}
				}
			}
			
			// Sorting with ToStringComparator means the list order does not follow the order of
			// the XML.
			Collections.sort(arr, new ToStringComparator());
			for (String name : (ArrayList<String>) arr) {
				output.append("\n");
				String htmlName = escapeHtml(name);
				// The escaped name serves as both the anchor and the link text, so the entry "EMP"
				// links to namePDataPage + "#EMP" and opens in the details frame.
				output.append("<div><a href=\""+namePDataPage+"#"+htmlName+"\" target=\"details\">"+htmlName+"</a></div>");				
			}
			
		} catch (ParserConfigurationException e) {
			// All three exceptions arise while building the parser or parsing, before any entry is
			// appended, so on failure the div stays empty and the page is still closed and
			// returned.
			LOGGER.error("Exception during report generation createHTMLTOCPage() "+e);
		} catch (SAXException e) {
			LOGGER.error("Exception during report generation createHTMLTOCPage() "+e);
		} catch (IOException e) {
			LOGGER.error("Exception during report generation createHTMLTOCPage() "+e);
		}
		
		output.append("</div>");
		output.append("\n");
		output.append("</body>");
		output.append("</html>");
		return output;
	}

	/**
	 * A null input gives "". Only & < > " ' are replaced, so "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		// Sizing the builder to the input length avoids resizes when nothing needs escaping; each
		// escaped character grows the output beyond that size.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
