/*
 * Produces DDL text for a model object by handing it to a linked chain of SQLStatementBuilder
 * objects. The chain is built lazily: getFirst calls initChainOfResponsibility while the head is
 * null, and that method adds six DB2 builders through append. Append makes the first builder the
 * head, passes each later one to the head's own append, and links every builder back to this
 * generator. appendDDLFor starts the chain at its head, while clearTemporaryObjects and doOnFinish
 * visit every builder by following getSuccessor.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDataBaseDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStorageGroupDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableSpaceDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;

public class DDLGenerator {
	
	
	public static final String TYPE_DROP_GEN = "DropGen"; 
	private String label = "Default";
	/**
	 * Head of the chain; it stays null until the first append, so getFirst uses null to decide
	 * whether to initialize.
	 */
	private SQLStatementBuilder first;
	
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	protected void initChainOfResponsibility(){
		append(new SSBTableDB2v70());
		append(new SSBFKeyDB2v70());
		append(new SSBDataBaseDB2v70());
		append(new SSBStorageGroupDB2v70());
		append(new SSBTableSpaceDB2v70());
		append(new SSBViewDB2v70());
	}
	
	public SQLStatementBuilder getFirst() {
		if (first == null)
			initChainOfResponsibility();
		return first;
	}
	
	public String getDDLFor(Object t_objectToGenerateFor) {
		StringBuffer l_sb_result = new StringBuffer();
		appendDDLFor(l_sb_result, t_objectToGenerateFor);
		return l_sb_result.toString();
	}	
	
	public StringBuffer appendDDLFor(StringBuffer t_target, Object t_objectToGenerateFor) {
		SQLStatementBuilder first = getFirst();
		// Reached only when the chain is still empty after initialization, for example when a
		// subclass overrides initChainOfResponsibility and appends nothing.
		if (first == null) {
			t_target.append("DDL Generator not initialized");
		} else if (first != null){
			first.appendTo(t_target, t_objectToGenerateFor, true); 
		}
		return t_target;
	}
	
	public void append(SQLStatementBuilder sqlBuilder) {
		if (first == null) 
			first = sqlBuilder;
		else
			first.append(sqlBuilder);
		sqlBuilder.setDDLGenerator(this);
	}
	
	/**
	 * Clear object that need to handled specially
	 */
	public void clearTemporaryObjects() {
		for (SQLStatementBuilder stmtBuilder = getFirst(); stmtBuilder != null; stmtBuilder = stmtBuilder.getSuccessor()) {
			stmtBuilder.clearTemporaryObjects();
		}
		}
	
	
	public void doOnFinish(StringBuffer t_target) {
		for (SQLStatementBuilder stmtBuilder = getFirst(); stmtBuilder != null; stmtBuilder = stmtBuilder.getSuccessor()) {
			stmtBuilder.doOnFinish(t_target);
		}
	}
	 
}
