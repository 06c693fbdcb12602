package oracle.dbtools.crest.exports.reports;

import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Diagram helpers of the reporting repository export.
 */
public class RSDiagrams extends RSGeneral {

	/**
	 * The name the diagram is stored under: its own name, or its model's name for a main diagram
	 * without one.
	 */
	public static String getDiagramName(DesignPartView dpv) {
		if (dpv.getName() != null && dpv.getName().length() > 0) {
			return dpv.getName();
		}
		return dpv.getDesignPart() != null ? dpv.getDesignPart().getName() : "";
	}
}
