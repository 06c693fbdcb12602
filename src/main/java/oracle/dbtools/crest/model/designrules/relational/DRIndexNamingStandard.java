/*
 * Design rule that checks the name of a plain index, one that is neither a primary key, unique nor
 * a foreign key, against the index naming template. The expected name is built by replacing
 * {table}, {table abbr}, {seq nr}, {model}, {column} and {column abbr}. It is then compared with
 * the index name ignoring case. {seq nr} comes from getPosition, which numbers the plain indexes
 * of the index's table. Keys of the other kinds pass unchecked.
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

public class DRIndexNamingStandard extends DesignRule {

	private final String RULE_ID = "C28EC3DA-186B-DA2D-2995-8EA2E1A04954";
	
	private NamingStandardRule namingRule;
	/**
	 * Overwritten on each doCheck call, so they hold only the values from the most recent check.
	 */
	private String tableName = "", tableAbbr = "", modelName = "";
	
	public DRIndexNamingStandard() {
        setName(Messages.getString("DRIndexNamingStandard.IdentifyIndexesWithWrongNamingStandards"));
        setDescription(Messages.getString("DRIndexNamingStandard.IndexesWithWrongNamingStandardsNotRecommended"));
	}
	
	/**
	 * Keeps the key set's iteration order, and that order fixes the sequence numbers getPosition
	 * hands out.
	 */
	private Object[] getIndexes(Table table) {
		List<KeyObject> indexes = new ArrayList<KeyObject>();
		Iterator<KeyObject> iter = table.getKeySet().iterator();
		while (iter.hasNext()) {
			KeyObject ko = iter.next();
			if (!ko.isPK() && !ko.isUnique() && !ko.isFK())
				indexes.add(ko);
		}
		return indexes.toArray();
	}
	
	/**
	 * Matches with equals and returns a 1-based position, or 0 if the index is not among the plain
	 * indexes. For keys PK, IDX_A, UK, IDX_B, the index IDX_B gets 2, because the primary and
	 * unique keys are skipped.
	 */
	private int getPosition(Index index) {
		Object[] indexes = this.getIndexes(index.getTable());
		for (int i=0; i<indexes.length; i++) {
			if (index.equals(indexes[i]))
				return i + 1;
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object object) {
		Index index = (Index)object;
        namingRule = index.getDesign().getDLSettings().getNamingStandardRule();
        String idxConstr = namingRule.getIdxConstr();

        if (!index.isPK() && !index.isUnique() && !index.isFK()) {
			int seq = this.getPosition(index);
			
			Table table = index.getTable();
			tableName = table.getName();
			tableAbbr = table.getAbbreviation();

	    	tableAbbr = tableAbbr.equals("") ? tableName : tableAbbr;
	    	// Escaping "$" stops replaceAll from reading it as a group reference, so a name like
	    	// T$1 is inserted unchanged.
	    	tableName = tableName.replaceAll("\\$", "\\\\\\$");
	    	idxConstr = idxConstr.replaceAll("\\{table\\}", tableName);
	    	// An index missing from the list yields 0, which is then written into the expected
	    	// name.
	    	idxConstr = idxConstr.replaceAll("\\{seq nr\\}", String.valueOf(seq));
	    	tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
	    	idxConstr = idxConstr.replaceAll("\\{table abbr\\}", tableAbbr);
	    	
	    	modelName = index.getDesignPart().getName();
	    	modelName = modelName.replaceAll("\\$", "\\\\\\$");
	    	idxConstr = idxConstr.replaceAll("\\{model\\}", modelName);
	    	
	    	// When the index has no columns, {column} and {column abbr} stay in the template as
	    	// literal text.
	    	if (index.getElements().length > 0) {
		        // Only the first index column feeds the name, so column order decides the result.
		        Column col = (Column) index.getElement(0);
	        	String columnName = col.getShortName();
	        	String columnAbbr = col.getAbbreviation();

	        	columnAbbr = columnAbbr.equals("") ? columnName : columnAbbr;
	        	columnName = columnName.replaceAll("\\$", "\\\\\\$");
	        	idxConstr = idxConstr.replaceAll("\\{column\\}", columnName);
	        	columnAbbr = columnAbbr.replaceAll("\\$", "\\\\\\$");
	        	idxConstr = idxConstr.replaceAll("\\{column abbr\\}", columnAbbr);
	    	}

	    	
	    	if (index.getName().equalsIgnoreCase(idxConstr)) {
	    		return CheckResult.createOk(index, this, Messages.getString("DRIndexNamingStandard.IndexNameIsInValidFormat"));
	    	}
		
		    return CheckResult.createWarning(index, this, getDescription());	
		}
		
		return CheckResult.createOk(index, this, Messages.getString("DRIndexNamingStandard.IndexNameIsInValidFormat"));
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
