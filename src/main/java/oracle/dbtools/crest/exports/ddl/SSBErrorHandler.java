package oracle.dbtools.crest.exports.ddl;

/**
 * The last link of every builder chain: it takes the objects no other builder handled and writes
 * a comment naming them into the script.
 */
public class SSBErrorHandler extends SQLStatementBuilder {

	private static final SSBErrorHandler INSTANCE = new SSBErrorHandler();

	private SSBErrorHandler() {
	}

	public static SSBErrorHandler getInstance() {
		return INSTANCE;
	}

	public boolean canHandle(Object object) {
		return true;
	}

	protected void doAppend(StringBuffer builder, Object object, boolean newLine) {
		builder.append("-- Error - no DDL builder for ");
		builder.append(object == null ? "null" : object.getClass().getName());
		builder.append(NEWLINE);
	}
}
