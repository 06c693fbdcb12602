package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.PackageBodyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the CREATE statement of a package body: its PL/SQL source, run as a block.
 */
public class SSBPackageBodyOracle extends AbstractSSBOracle {

	public boolean canHandle(Object object) {
		return object instanceof PackageBodyOracle;
	}

	protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
		PackageBodyOracle body = (PackageBodyOracle) object;
		if (SSBFunctionOracle.appendPlSqlSource(buffer, body.getSource(), body.getLongName(), newLine)) {
			DDLFileMaker.incrementCreatePackageBody();
		}
	}
}
