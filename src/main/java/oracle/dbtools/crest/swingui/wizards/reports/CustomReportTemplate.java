/*
 * Holds one user-defined report template in memory: its identifier, name, numeric report code,
 * description, model name and a list of column entries. CustomReportTemplatesPersistence writes
 * these values to XML and rebuilds them from it.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.util.GUID;
import oracle.sql.Datum;
import oracle.sql.ORAData;

public class CustomReportTemplate implements ORAData {
	
	public static final String TYPE_NAME = "CustomReportTemplate";
	
	private String reportTemplateId;
	private String name; //template name
	private int reportCode;
	private String description;
	private List columnsList;
	private String modelName;
	
	/**
	 * A null, empty or whitespace-only id is replaced by a newly generated GUID string, so every
	 * instance gets a non-blank identifier. Any other id is kept exactly as passed, untrimmed,
	 * which lets loading restore the saved id.
	 */
	public CustomReportTemplate (String name, int reportCode, String description, String reportTemplateId, String modelName) {
		if (reportTemplateId == null || reportTemplateId.trim().length() == 0) {
			this.reportTemplateId = new GUID().toString();
		} else {
			this.reportTemplateId = reportTemplateId;
		}
		this.name = name;
		this.reportCode = reportCode;
		this.description = description;
		this.modelName = modelName;
	}
	
	public String getReportTemplateId() {
		return reportTemplateId;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getReportCode() {
		return reportCode;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Creates an empty ArrayList on the first call so callers can add columns to the result
	 * directly. Later calls return that same list until setColumnsList replaces it; after
	 * setColumnsList(null), the next call creates a fresh list.
	 */
	public List getColumnsList() {
		if (columnsList == null) {
			columnsList = new ArrayList();
		}
		return columnsList;
	}
	
	public void setColumnsList(List l) {
		this.columnsList = l;
	}

	public Datum toDatum(Connection conn) throws SQLException {
		return null;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
}
