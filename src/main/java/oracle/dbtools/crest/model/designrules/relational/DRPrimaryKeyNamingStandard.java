/*
 * Design rule that checks a primary key's name against the primary key naming template. The
 * expected name replaces {table}, {table abbr}, {model}, {column} and {column abbr} with the
 * table's values and the first column of the table's primary key. It is compared with the index
 * name ignoring case, and a mismatch gives a warning. Indexes that are not primary keys pass.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRPrimaryKeyNamingStandard extends DesignRule {

	private final String RULE_ID = "579BA374-4A07-4FC1-DDE9-F01D46886788";
	
	private NamingStandardRule namingRule;
	private String tableName = "", tableAbbr = "", modelName = "";
	
	public DRPrimaryKeyNamingStandard() {
        setName(Messages.getString("DRPrimaryKeyNamingStandard.IdentifyPKWithWrongNamingStandards"));
        setDescription(Messages.getString("DRPrimaryKeyNamingStandard.PKWithWrongNamingStandardsNotRecommended"));
	}
	
	@Override
	public CheckResult doCheck(Object object) {    
		Index index = (Index)object;

		if (index.isPK()) {

		    Table table = index.getTable();
		    // Here the naming settings come from the table's design, while the other naming rules
		    // read them from the checked object.
		    namingRule = table.getDesign().getDLSettings().getNamingStandardRule();
	        String pkConstr = namingRule.getPkConstr();
			tableName = table.getName();
			tableAbbr = table.getAbbreviation();

	    	// An empty abbreviation falls back to the table name. The escaping below turns each
	    	// "$" into "\$", so replaceAll inserts it literally.
	    	tableAbbr = tableAbbr.equals("") ? tableName : tableAbbr;
	    	tableName = tableName.replaceAll("\\$", "\\\\\\$");
	    	pkConstr = pkConstr.replaceAll("\\{table\\}", tableName);
	    	tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
	    	pkConstr = pkConstr.replaceAll("\\{table abbr\\}", tableAbbr);
	    	
	    	modelName = table.getDesignPart().getName();
	    	modelName = modelName.replaceAll("\\$", "\\\\\\$");
	    	pkConstr = pkConstr.replaceAll("\\{model\\}", modelName);
	    	

	    	if (index.getElements().length > 0) {
			    // The column is read from the table's primary key, not from the checked index. The
			    // guard above only tests that the index itself has elements.
			    Column col = (Column) (table.getPK().getElement(0));
	        	String columnName = col.getShortName();
	        	String columnAbbr = col.getAbbreviation();
	
	        	columnAbbr = columnAbbr.equals("") ? columnName : columnAbbr;
	        	columnName = columnName.replaceAll("\\$", "\\\\\\$");
	        	pkConstr = pkConstr.replaceAll("\\{column\\}", columnName);
	        	columnAbbr = columnAbbr.replaceAll("\\$", "\\\\\\$");
	        	pkConstr = pkConstr.replaceAll("\\{column abbr\\}", columnAbbr);
	    	}

	    	// Case is ignored, so PK_EMP and pk_emp both match a template that expands to PK_EMP.
	    	if (index.getName().equalsIgnoreCase(pkConstr)) {
	    		return CheckResult.createOk(index, this, Messages.getString("DRPrimaryKeyNamingStandard.PKNameIsInValidFormat"));
	    	}
		
		    return CheckResult.createWarning(index, this, getDescription());	
		}
		
		return CheckResult.createOk(index, this, Messages.getString("DRPrimaryKeyNamingStandard.PKNameIsInValidFormat"));

		
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
