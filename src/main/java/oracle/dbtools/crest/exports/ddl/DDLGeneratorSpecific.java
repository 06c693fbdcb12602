package oracle.dbtools.crest.exports.ddl;

/**
 * A generator whose chain holds only the builders appended to it, without the default chain of
 * DDLGenerator.
 */
public class DDLGeneratorSpecific extends DDLGenerator {

	protected void initChainOfResponsibility() {
	}
}
