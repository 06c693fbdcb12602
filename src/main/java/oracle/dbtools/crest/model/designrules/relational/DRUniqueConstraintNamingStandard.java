/*
 * Design rule that checks a unique constraint's name against the unique-key naming template.
 * {table}, {table abbr}, {seq nr}, {model}, {column} and {column abbr} are replaced with the
 * table's values, the constraint's first column and its position among the table's unique keys.
 * The result is compared with the name ignoring case, and a mismatch gives a warning. Keys that
 * are not unique pass unchecked.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRUniqueConstraintNamingStandard extends DesignRule {

	private final String RULE_ID = "F63CE5A0-B871-1F00-5BC3-E55586F4467D";
	
	private NamingStandardRule namingRule;
	/**
	 * Overwritten on each doCheck call, so they hold only the values from the most recent check.
	 */
	private String tableName = "", tableAbbr = "", modelName = "";
	
	public DRUniqueConstraintNamingStandard() {
        setName(Messages.getString("DRUniqueConstraintNamingStandard.IdentifyUCWithWrongNamingStandards"));
        setDescription(Messages.getString("DRUniqueConstraintNamingStandard.UniqueConstraintsWithWrongNamingStandardsAreNotRecommended"));
	}
	
	/**
	 * Keeps the key set's iteration order, which fixes the sequence numbers.
	 */
	private Object[] getUniqueKeys(Table table) {
		List<KeyObject> uniqueKeys = new ArrayList<KeyObject>();
		Iterator<KeyObject> iter = table.getKeySet().iterator();
		while (iter.hasNext()) {
			KeyObject ko = iter.next();
			if (ko.isUnique())
				uniqueKeys.add(ko);
		}
		return uniqueKeys.toArray();
	}
	
	/**
	 * Matches with equals and returns a 1-based position, or 0 if the key is not found. For keys
	 * PK, UK_A, IDX, UK_B, the key UK_B gets 2.
	 */
	private int getPosition(Index index) {
		Object[] uniqueKeys = this.getUniqueKeys(index.getTable());
		for (int i=0; i<uniqueKeys.length; i++) {
			if (index.equals(uniqueKeys[i]))
				return i + 1;
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object object) {
		Index index = (Index)object;
        namingRule = index.getDesign().getDLSettings().getNamingStandardRule();
        String unConstr = namingRule.getUnConstr();
        
        if (index.isUnique()) {
			int seq = this.getPosition(index);
			
			Table table = index.getTable();
			tableName = table.getName();
			tableAbbr = table.getAbbreviation();

	    	tableAbbr = tableAbbr.equals("") ? tableName : tableAbbr;
	    	// Escaping "$" stops replaceAll from reading it as a group reference in the
	    	// replacement text.
	    	tableName = tableName.replaceAll("\\$", "\\\\\\$");
	    	unConstr = unConstr.replaceAll("\\{table\\}", tableName);
	    	unConstr = unConstr.replaceAll("\\{seq nr\\}", String.valueOf(seq));
	    	tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
	    	unConstr = unConstr.replaceAll("\\{table abbr\\}", tableAbbr);
	    	
	    	modelName = index.getDesignPart().getName();
	    	modelName =modelName.replaceAll("\\$", "\\\\\\$");
	    	unConstr = unConstr.replaceAll("\\{model\\}", modelName);
	    	
	    	// When there are no columns, {column} and {column abbr} remain in the template as
	    	// literal text.
	    	if (index.getElements().length > 0) {
		        // Only the first column of the constraint is used, so column order decides the
		        // expected name.
		        Column col = (Column) index.getElement(0);
	        	String columnName = col.getShortName();
	        	String columnAbbr = col.getAbbreviation();
	
	        	columnAbbr = columnAbbr.equals("") ? columnName : columnAbbr;
	        	columnName = columnName.replaceAll("\\$", "\\\\\\$");
	        	unConstr = unConstr.replaceAll("\\{column\\}", columnName);
	        	columnAbbr = columnAbbr.replaceAll("\\$", "\\\\\\$");
	        	unConstr = unConstr.replaceAll("\\{column abbr\\}", columnAbbr);
	    	}

	    	// Case is ignored, and any placeholder text still left must appear literally in the
	    	// name.
	    	if (index.getName().equalsIgnoreCase(unConstr)) {
	    		return CheckResult.createOk(index, this, Messages.getString("DRUniqueConstraintNamingStandard.UKNameIsInValidformat"));
	    	}
		
		    return CheckResult.createWarning(index, this, getDescription());	
        }
        
        return CheckResult.createOk(index, this, Messages.getString("DRUniqueConstraintNamingStandard.UKNameIsInValidformat"));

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
