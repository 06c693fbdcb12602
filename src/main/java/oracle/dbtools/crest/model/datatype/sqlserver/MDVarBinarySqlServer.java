/*
 * SQL Server VARBINARY type. Its maximum size depends on the design's selected site, and its byte
 * size adds 4 to the parsed size.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.swingui.ApplicationView;

public class MDVarBinarySqlServer extends MDFixedSized {

	@Override
	public String getName() {
		return "VARBINARY";
	}

	/**
	 * Each call looks up the application view singleton, so a current design with a selected site
	 * must exist. Type id 12 gives "MAX", and any other id gives "8000".
	 */
	@Override
	public String getMaxSize() {
		// the selected site's type id decides whether MAX is allowed
		int targetDBV = ApplicationView.getInstance().getCurrentDesign().getSelectedRDBMSSite().getTypeID();
		if(targetDBV==12){
			return "MAX";
		} else{
			return "8000";
		}
	}
	/**
	 * The copy carries only the size.
	 */
	@Override
	public MDDataType deepCopy() {
		MDVarBinarySqlServer ret = new MDVarBinarySqlServer();
		ret.setSize(this.getSize());
		return ret;
	}
	/**
	 * For example, a size that parses to 100 gives 104.
	 */
	@Override
	public int getByteSize() {
		return AbstractDataType.parseSize(getSize())+4;
	}

}
