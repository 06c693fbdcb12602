package oracle.dbtools.crest.exports.reports;

/**
 * The reporting repository in the database has another schema version than this program writes.
 */
public class DifferentVersionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DifferentVersionException(String message) {
		super(message);
	}
}
