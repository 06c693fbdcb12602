package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

/**
 * What a merge of two designs takes: the source design merged into the target design, whether the
 * logical model and the data types are merged, and which relational model of the source goes into
 * which relational model of the target.
 */
public class DesignHandler {

	private Design sourceDesign;
	private Design targetDesign;
	private boolean logicalIsSelected;
	private boolean dataTypesIsSelected;
	/**
	 * Source relational model ID -> target relational model ID.
	 */
	private Map relationalModels;

	/**
	 * @param relationalModels the object ID of each source relational model to merge, mapped to
	 *        the object ID of the target relational model it goes into
	 */
	public DesignHandler(Design sourceDesign, Design targetDesign, boolean logicalIsSelected,
			boolean dataTypesIsSelected, Map relationalModels) {
		this.sourceDesign = sourceDesign;
		this.targetDesign = targetDesign;
		this.logicalIsSelected = logicalIsSelected;
		this.dataTypesIsSelected = dataTypesIsSelected;
		this.relationalModels = relationalModels;
	}

	public Design getSourceDesign() {
		return sourceDesign;
	}

	public Design getTargetDesign() {
		return targetDesign;
	}

	public boolean isLogicalIsSelected() {
		return logicalIsSelected;
	}

	public LogicalDesign getSourceLogicalDesign() {
		return sourceDesign.getLogicalDesign();
	}

	public LogicalDesign getTargetLogicalDesign() {
		return targetDesign.getLogicalDesign();
	}

	/**
	 * The source data types model, or null when the data types are not merged.
	 */
	public DataTypesDesign getSourceDataTypesDesign() {
		return dataTypesIsSelected ? sourceDesign.getDataTypesDesign() : null;
	}

	public DataTypesDesign getTargetDataTypesDesign() {
		return targetDesign.getDataTypesDesign();
	}

	/**
	 * The object IDs of the source relational models to merge.
	 */
	public List getSourceRelationalModels() {
		return new ArrayList(relationalModels.keySet());
	}

	public String getTargetRelationalModelID(String sourceRelationalModelID) {
		return (String) relationalModels.get(sourceRelationalModelID);
	}
}
