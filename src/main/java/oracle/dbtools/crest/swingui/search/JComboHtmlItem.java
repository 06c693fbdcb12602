/*
 * Holds one combo box entry: a plain text, an HTML text and an attached object, all fixed at
 * construction; toString returns the plain text, which the combo box shows by default.
 */
package oracle.dbtools.crest.swingui.search;

public class JComboHtmlItem {
		
	private final String rawText;  
	private final String htmlText;  
	private final Object obj;  

	public JComboHtmlItem(  
		String rawTextPart,  
		String htmlTextPart,  
		Object obj) {  
    	this.rawText= rawTextPart;  
		this.htmlText= htmlTextPart;  
		this.obj= obj;  
	}  
		
	public String toString() {  
    	return rawText;  
	}  
	
	public String getRawText() {
		return rawText;
	}
	public String getHtmlText() {
		return htmlText;
	}
	public Object getObject() {
		return obj;
	}  	
}
