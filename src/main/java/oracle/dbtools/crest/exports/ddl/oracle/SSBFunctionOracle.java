package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the CREATE statement of a function: its PL/SQL source, run as a block.
 */
public class SSBFunctionOracle extends AbstractSSBOracle {

	public boolean canHandle(Object object) {
		return object instanceof FunctionOracle;
	}

	protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
		FunctionOracle function = (FunctionOracle) object;
		if (appendPlSqlSource(buffer, function.getSource(), function.getLongName(), newLine)) {
			DDLFileMaker.incrementCreateFunction();
		}
	}

	/**
	 * Writes the source followed by the line with "/"; a blank source gives an error comment.
	 * 
	 * @return whether a statement was written
	 */
	static boolean appendPlSqlSource(StringBuffer buffer, String source, String name, boolean newLine) {
		if (source == null || source.trim().length() == 0) {
			buffer.append("-- Error - ").append(name).append(" has no source");
			appendNewLine(buffer, newLine, 0);
			DDLFileMaker.incrementErrors();
			return false;
		}
		String text = source.trim();
		if (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1);
		}
		buffer.append(text).append(FINISH_STATEMENT).append(NEWLINE).append("/");
		appendNewLine(buffer, newLine, 0);
		appendNewLine(buffer, newLine, 0);
		return true;
	}
}
