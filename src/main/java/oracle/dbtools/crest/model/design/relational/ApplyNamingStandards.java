/*
 * Renames a table's relational objects by filling placeholders in patterns taken from a
 * NamingStandardRule, and offers static builders that compute the same kinds of names without
 * changing anything. The objects are its primary key, foreign keys, check constraints, unique
 * keys, plain indexes, column checks and FK columns. Each builder reads one pattern and returns a
 * fixed fallback when it is empty. Otherwise it substitutes {model}, {table}, {table abbr}, column
 * and parent/child tokens, escapes any $ in the values it inserts, turns {seq nr} into a 1-based
 * counter and calls process_SUBSTR_Clause last. apply(Table) calls the instance methods in a fixed
 * order, each step gated by a public flag, and takes sequence numbers from list positions.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractApplyNamingStandards;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * This class is used to apply naming standards to names for table, column,
 * index, PK, UK and FK.
 */
public class ApplyNamingStandards extends AbstractApplyNamingStandards<Table> {
    
	/**
	 * Each applyTo* flag gates one step of apply(Table). All start as true and are overwritten
	 * only by the long constructor or by direct assignment, since they are public.
	 */
	public boolean applyToPK = true;
	public boolean applyToFK = true;
	public boolean applyToTableCHC = true;
	public boolean applyToUC = true;
	public boolean applyToIndex = true;
	public boolean applyToColumnCHC = true;
	public boolean applyToFKColumn = true;

	/**
	 * Supplies every pattern read here. An empty pattern makes the instance methods skip renaming
	 * that kind of object and makes the static builders return their fixed fallback names.
	 */
	private NamingStandardRule nsr;
	
	/** {seq nr} = 1..N */
	private static final String SEQ_NR = "seq nr";

	/**
	 * @param rule rule to apply naming standards to names.
	 */
	public ApplyNamingStandards(NamingStandardRule rule) {
		// Only the rule is stored; all seven flags keep their default of true.
		nsr = rule;
	}
	
	/**
	 * The parameter order differs from the order in which the flags are declared, so callers must
	 * follow this signature and not the field list.
	 */
	public ApplyNamingStandards(NamingStandardRule rule, boolean applyToColumnCHC, boolean applyToFK, boolean applyToIndex, boolean applyToPK, boolean applyToTableCHC, boolean applyToUC, boolean applyToFKColumn) {
		this(rule);
		this.applyToColumnCHC = applyToColumnCHC;
		this.applyToFK = applyToFK;
		this.applyToIndex = applyToIndex;
		this.applyToPK = applyToPK;
		this.applyToTableCHC = applyToTableCHC;
		this.applyToUC = applyToUC;
		this.applyToFKColumn = applyToFKColumn;
	}
	
	/**
	 * Keeps every key whose isUnique() is true, in getKeySet() iteration order; a key's position
	 * in the result becomes the zero-based seqNr that apply passes to applyToUK. The result is
	 * Object[], so apply casts each element to Index.
	 */
	private Object[] getUniqueKeys(Table table) {
		List<KeyObject> unique=new ArrayList<KeyObject>();
		for (Iterator<KeyObject> iterator=table.getKeySet().iterator();iterator.hasNext();) {
			KeyObject key=iterator.next();
			if (key.isUnique()) {
				unique.add(key);
			}
		}
		return unique.toArray();
	}

	/**
	 * Keeps the keys that are none of PK, unique or FK, in getKeySet() order. Positions here
	 * become the seqNr values for applyToIndex, so adding or removing a key can renumber later
	 * index names.
	 */
	private Object[] getIndexes(Table table) {
		List<KeyObject> unique=new ArrayList<KeyObject>();
		for (Iterator<KeyObject> iterator=table.getKeySet().iterator();iterator.hasNext();) {
			KeyObject key=iterator.next();
			if (!key.isPK() && !key.isUnique() && !key.isFK()) {
				unique.add(key);
			}
		}
		return unique.toArray();
	}

	@Override
    public void apply(Table table) {
		Object[] temps;
		// hasPK() guards the call, but getPK() is cast to Index below, so the table's PK must be
		// an Index.
		if (applyToPK && table.hasPK()) {
			applyToPK(table);
			
			//In case it is a surrogate key, the column in the PK must also be renamed
			//according to the naming standard
			Index pk = (Index)table.getPK();
			// Only a surrogate PK with exactly one element gets its column renamed. For table
			// ORDERS with an empty surrogate-column pattern, the column becomes "ORDERS_ID".
			if(pk != null && pk.isSurrogateKey() && pk.getElementsCollection().size() == 1){
				Column[] columns = pk.getColumns();
				String columnName = createSurrogatePK_Column_Name(table.getName(), nsr, table.getRelationalModel().getName(), table.getAbbreviation());
				columns[0].setName(columnName);
			}
		}
		if (applyToFK) {
			// seqNr is the association's position in getFKAssociations(). tableName is passed as
			// null, so applyToFK fills {child} with the target table's name.
			FKIndexAssociation[] fkAssociations = table.getFKAssociations();
			for (int i = 0; i < fkAssociations.length; i++) {
				applyToFK(fkAssociations[i], i, null);
			}
		}
		if (applyToTableCHC) {
			// count is post-incremented, so the first constraint gets seqNr 0, which
			// processSequenceNumberClause turns into "1", then 2, 3 and so on.
			int count=0;
			for (final TableLevelConstraint tlc : (List<TableLevelConstraint>) table.getCheckConstraints()) {
				applyToTableCheckConstraint(tlc, count++, table.getName(), table.getAbbreviation());
			}
		}
		if (applyToUC) {
			// temps is reused for indexes below, so each block must finish with it before the next
			// one refills it.
			temps=getUniqueKeys(table);
			for (int i = 0; i < temps.length; i++) {
				applyToUK((Index)temps[i], i, table.getName(), table.getAbbreviation());	
			}
		}
		if (applyToIndex) {
			temps=getIndexes(table);
			for (int i = 0; i < temps.length; i++) {
				// tableName is null here, so applyToIndex looks up the name of the index's
				// container.
				applyToIndex((Index)temps[i], i, null, table.getAbbreviation());	
			}
		}
		if (applyToColumnCHC) {
			for (Column column : (Collection<Column>) table.getElementsCollection()) {
				// Passing null makes applyToColumnCheckConstraint derive the table name from the
				// column. Columns without defined constraints are skipped inside that method.
				applyToColumnCheckConstraint(column, null, table.getAbbreviation());
			}
		}
		if (applyToFKColumn) {
			// The associations are fetched again, and each one's FK columns are renamed from the
			// referenced columns of its remote index.
			FKIndexAssociation[] fkAssociations = table.getFKAssociations();
			for (int i = 0; i < fkAssociations.length; i++) {
				applyToFKColumn(fkAssociations[i]);
			}
		}
	}
	
	/**
	 * Apply naming convention to index.
	 * @param indx index to apply standards to names
	 * @param seqNr occurence of index in table
	 * @param tableName table name
	 */
	public void applyToIndex(Index indx, int seqNr, String tableName, String abbr) {
		// An empty index pattern leaves the index name unchanged.
		String pattern = nsr.getIdxConstr(); 
		if (pattern.length() > 0) {
			String tabName = tableName;
			if (tabName==null) {
				// The name falls back to the container holding the key when no table name was
				// passed. If that is also absent, tabName stays null.
				if (indx.getContainerWithKeyObject()!=null)
					tabName=indx.getContainerWithKeyObject().getName();
			}
			String modelName=indx.getDesignPart().getName();
			// String.replaceAll treats $ in its replacement as a group reference. Every inserted
			// value therefore gets each $ escaped first: model "M$1" becomes "M\$1" and is
			// inserted as the literal "M$1".
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
			// Without a table name, {table} is left in the pattern as it is.
			if (tabName!=null) {
			    tabName=tabName.replaceAll("\\$", "\\\\\\$");
			    pattern = pattern.replaceAll("\\{table\\}", tabName);
			}
		    pattern = pattern.replaceAll("\\{model\\}", modelName);
		    // {table abbr} uses the escaped abbreviation when it is non-empty and otherwise the
		    // table name.
		    String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tabName;
		    pattern = pattern.replaceAll("\\{table abbr\\}", tempabbr);
			
			// Column tokens are filled from the index elements in their stored order.
			if (indx.getElements().length > 0) {
				String columns= null;
				StringBuffer colTemp=new StringBuffer();
				StringBuffer abbrTemp=new StringBuffer();
 			    for (final ContainedObject co : Arrays.asList(indx.getElements())) {
 			    	String name = co.getShortName();
 			        // Every name gets a leading "_", which substring(1) strips afterwards. Columns
 			        // ID and CODE give "_ID_CODE" and then "ID_CODE".
 			        colTemp.append("_").append(name);
 				    // Each element is cast to Column to read its abbreviation; when the
 				    // abbreviation is missing or empty, the short name is used in {column abbr}.
 				    String temp=((Column)co).getAbbreviation();
				    if (temp!=null && temp.length()>0) {
				    	abbrTemp.append("_").append(temp);
				    } else {
				    	abbrTemp.append("_").append(name);
				    }
 			    	
 			    }
 			    columns = colTemp.substring(1);
			    columns=columns.replaceAll("\\$", "\\\\\\$");
			    pattern = pattern.replaceAll("\\{column\\}", columns);
			    pattern = pattern.replaceAll("\\{column abbr\\}", abbrTemp.substring(1).replaceAll("\\$", "\\\\\\$"));
			} else {
			    // An index without elements has both column tokens removed rather than left as
			    // they are.
			    pattern = pattern.replaceAll("\\{column\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			    pattern = pattern.replaceAll("\\{column abbr\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		    // {seq nr} is resolved before process_SUBSTR_Clause runs, so that clause works on the
		    // numbered name.
		    pattern = processSequenceNumberClause(pattern, seqNr);
		    pattern = process_SUBSTR_Clause(pattern);
		    
			
			// The new name is also written into the index memento, so both places hold the same
			// value.
			indx.setName(pattern);
			indx.getIndexMemento().name = pattern;
		}
	}
	
	/**
	 * Returns the input unchanged when it has no {seq nr} token. Otherwise the zero-based seqNr is
	 * written 1-based: seqNr 2 replaces every {seq nr} with "3".
	 */
	private static String processSequenceNumberClause(String nameInv, int seqNr) {
		if (nameInv.indexOf("{"+SEQ_NR+"}")==-1) {
			return nameInv;
		}
	    return nameInv.replaceAll("\\{"+SEQ_NR+"\\}", String.valueOf(seqNr + 1));
	}

	/**
	 * Creating an index name using standard patterns
	 * @param tableName table name
	 * @param seqNr occurence of index in table
	 * @param nsr naming standard rule
	 * @param modelName logical model name
	 * @return template for index name in table
	 */
	public static String createIndexName(String tableName, int seqNr, NamingStandardRule nsr, String modelName, String abbr) {
		// The fallback is used when the index pattern is empty; seqNr 0 gives "default index
		// name_1".
		String name = "default index name_" + (seqNr + 1);
		String idx = nsr.getIdxConstr();
		if (idx.length() > 0) {
		    // No index object is passed here, so the model name comes from the caller.
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = idx.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			// No columns are known here, so both column tokens are removed.
			name = name.replaceAll("\\{column\\}", "");
			name = name.replaceAll("\\{column abbr\\}", "");
			name = processSequenceNumberClause(name, seqNr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	public static String createPK_Name(String tableName, NamingStandardRule nsr, String modelName, String abbr) {
		// The fallback for an empty PK pattern is the table name plus "_PK". This builder resolves
		// no column or {seq nr} tokens.
		String name = tableName + "_PK";
		String pk = nsr.getPkConstr();
		if (pk.length() > 0) {
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pk.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Creating an PK name for surrogate PK using standard patterns
	 * @param tableName table name
	 * @return template for surrogate PK name in table
	 */
	public static String createSurrogatePK_Name(String tableName, NamingStandardRule nsr, String modelName, String abbr) {
		// Reads the surrogate-key pattern and has the same "_PK" fallback and the same token
		// handling as createPK_Name.
		String name = tableName + "_PK";
		String pk = nsr.getSurrogateKey();
		if (pk.length() > 0) {
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pk.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Creating a column name for surrogate PK using standard patterns
	 * @param tableName table name
	 * @return template for surrogate PK column name in table
	 */
	public static String createSurrogatePK_Column_Name(String tableName, NamingStandardRule nsr, String modelName, String abbr) {
		// Reads the surrogate-column pattern. With an empty pattern, table ORDERS gives
		// "ORDERS_ID", the name apply assigns to a single surrogate column.
		String name = tableName + "_ID";
		String pk = nsr.getSurrogateKeyColumn();
		if (pk.length() > 0) {
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pk.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Creating a discriminator column name using standard patterns
	 * @param tableName table name
	 * @return template for discriminator column name in table
	 */
	public static String createDiscrimnator_Column_Name(String tableName, NamingStandardRule nsr, String modelName, String abbr) {
		// Reads the discriminator-column pattern and falls back to the table name plus "_TYPE".
		String name = tableName + "_TYPE";
		String pk = nsr.getDiscriminatorColumn();
		if (pk.length() > 0) {
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pk.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	public static String createUK_Name(String tableName, NamingStandardRule nsr, String modelName, String abbr) {
		String name = tableName + "_UK";
		String pk = nsr.getUnConstr();
		if (pk.length() > 0) {
			// {column} is removed before the other tokens because this builder has no key columns.
			// {seq nr} is not processed here.
			String tempname = pk.replaceAll("\\{column\\}", "");
		    modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = tempname.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
			name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}

	/** 
	 * Apply naming convention on primary key.
	 * @param table name of table which needs primary key naming
	 */
	public void applyToPK(Table table) {
		// A surrogate PK switches to the surrogate-key pattern, so an empty surrogate pattern
		// leaves such a PK unnamed even when the plain PK pattern is set.
		String pattern = nsr.getPkConstr();
		Index pk = (Index)table.getPK();
		
		if(pk != null && pk.isSurrogateKey()){
			
			//Set the PK the naming standard for surrogate keys
			pattern = nsr.getSurrogateKey();
		}

		// Without a PK, or with an empty chosen pattern, nothing is renamed.
		if (pattern.length() > 0 && pk != null) {
			String modelName=pk.getDesignPart().getName();
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    pattern = pattern.replaceAll("\\{model\\}", modelName);
			String tableName=table.getName();
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			pattern = pattern.replaceAll("\\{table\\}", tableName);
			// The abbreviation is escaped only when present. {table abbr} then uses it if it is
			// non-empty and the escaped table name otherwise.
			String tempabbr=table.getAbbreviation();
			tempabbr=tempabbr!=null ? tempabbr.replaceAll("\\$", "\\\\\\$") : null;
			pattern=pattern.replaceAll("\\{table abbr\\}", tempabbr!=null && tempabbr.length()>0 ? tempabbr : tableName);
			// Column tokens are built the same way as in applyToIndex, with a leading "_" that is
			// stripped afterwards.
			if (pk.getElements().length > 0) {
				String columns= null;
				StringBuffer colTemp=new StringBuffer();
				StringBuffer abbrTemp=new StringBuffer();
 			    for (final ContainedObject co : Arrays.asList(pk.getElements())) {
 			    	String name = co.getShortName();
 			        colTemp.append("_").append(name);
 				    String temp=((Column)co).getAbbreviation();
				    if (temp!=null && temp.length()>0) {
				    	abbrTemp.append("_").append(temp);
				    } else {
				    	abbrTemp.append("_").append(name);
				    }
 			    	
 			    }
 			    columns = colTemp.substring(1);
			    columns=columns.replaceAll("\\$", "\\\\\\$");

				pattern = pattern.replaceAll("\\{column\\}", columns);
			    pattern = pattern.replaceAll("\\{column abbr\\}", abbrTemp.substring(1));
			} else {
			    pattern = pattern.replaceAll("\\{column\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			    pattern = pattern.replaceAll("\\{column abbr\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		    // PK names get no {seq nr} processing here, and unlike indexes no memento is updated.
		    pattern = process_SUBSTR_Clause(pattern);
		    pk.setName(pattern); 
		}
	}
	
	/**
	 * Static counterpart of applyToPK that works from an index alone. It also renames a single
	 * surrogate column and returns the name it applied.
	 */
	public static String applyToPK(Index ix/*PK*/, NamingStandardRule nsr, String tableName, String abbr) {
		String pattern = nsr.getPkConstr();

		if(ix != null && ix.isSurrogateKey()){
			
			//Set the PK the naming standard for surrogate keys
			pattern = nsr.getSurrogateKey();
		}

		// The column rename needs the owning table to build the surrogate column name, so it is
		// skipped when getTable() returns null.
		if(ix != null && ix.isSurrogateKey()){
			Table table = ix.getTable();
			if(table != null){
				// Only one surrogate column is renamed; with more than one element, all of them
				// keep their names.
				if(ix.getElementsCollection().size() == 1){
					//The single surrogate key column is renamed according to the naming standard
					Column[] columns = ix.getColumns();
					String columnName = createSurrogatePK_Column_Name(table.getName(), nsr, table.getRelationalModel().getName(), table.getAbbreviation());
					columns[0].setName(columnName);
				}
			}
		}

		// The model name comes from the index's design part, not from a parameter.
		if (pattern.length() > 0 && ix != null) {
			String modelName=ix.getDesignPart().getName();
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    pattern = pattern.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			pattern = pattern.replaceAll("\\{table\\}", tableName);
			abbr=abbr!=null ? abbr.replaceAll("\\$", "\\\\\\$") : null;
			pattern=pattern.replaceAll("\\{table abbr\\}", abbr!=null && abbr.length()>0 ? abbr : tableName);
			if (ix.getElements().length > 0) {
				String columns= null;
				StringBuffer colTemp=new StringBuffer();
				StringBuffer abbrTemp=new StringBuffer();
 			    for (final ContainedObject co : Arrays.asList(ix.getElements())) {
 			    	String name = co.getShortName();
 			        colTemp.append("_").append(name);
 				    String temp=((Column)co).getAbbreviation();
				    if (temp!=null && temp.length()>0) {
				    	abbrTemp.append("_").append(temp);
				    } else {
				    	abbrTemp.append("_").append(name);
				    }
 			    	
 			    }
 			    columns = colTemp.substring(1);
			    columns=columns.replaceAll("\\$", "\\\\\\$");

				pattern = pattern.replaceAll("\\{column\\}", columns);
			    pattern = pattern.replaceAll("\\{column abbr\\}", abbrTemp.substring(1));
			} else {
			    pattern = pattern.replaceAll("\\{column\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			    pattern = pattern.replaceAll("\\{column abbr\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		    pattern = process_SUBSTR_Clause(pattern);
		    ix.setName(pattern); 
		    return pattern;
		} else {
		    // When the index is null or the pattern is empty, this fallback is returned without
		    // renaming ix. The returned name contains the escaped table name, so any $ in it
		    // appears as \$.
		    return tableName + "_PK"; //$NON-NLS-1$
		}
	}
	
	/** 
	 * Apply naming convention on unique.
	 * @param indx unique which naming needs to be applied
	 * @param seqNr occurence of unique inside table 
	 * @param tableName table name
	 */
	public void applyToUK(Index indx, int seqNr, String tableName, String abbr) {
		// Renames one unique key. The pattern check here only decides whether to rename; the
		// building happens in the static createUK_Name.
		String pattern = nsr.getUnConstr(); 
		if (pattern.length() > 0) {
			String modelName=indx.getDesignPart().getName();
			// When tableName is null, the container of the key must be present to supply the name.
			String tabName=tableName != null ? tableName : indx.getContainerWithKeyObject().getName();
			KeyObject key=indx;
			String ukName=createUK_Name(key, seqNr, nsr, modelName, tabName, abbr);
			indx.setName(ukName);
			// As with indexes, the memento name is kept equal to the new name.
			indx.getIndexMemento().name = ukName;
		}
	}
	
	/**
	 * Returns the pattern unchanged, meaning empty, when the unique pattern is empty. Otherwise it
	 * resolves table, column and {seq nr} tokens from the given key.
	 */
	public static String createUK_Name(KeyObject key, int seqNr, NamingStandardRule nsr, String modelName, String tableName, String abbr) {
		String pattern = nsr.getUnConstr(); 
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    tableName=tableName.replaceAll("\\$", "\\\\\\$");

		    pattern = pattern.replaceAll("\\{model\\}", modelName);
			pattern = pattern.replaceAll("\\{table\\}", tableName);
			pattern=pattern.replaceAll("\\{table abbr\\}", abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName);
			// A null key, or one without elements, has both column tokens removed.
			if (key!=null && key.getElements().length > 0) {
				String columns= null;
				StringBuffer colTemp=new StringBuffer();
				StringBuffer abbrTemp=new StringBuffer();
 			    for (final ContainedObject co : Arrays.asList(key.getElements())) {
 			    	String name = co.getShortName();
 			        colTemp.append("_").append(name);
 				    String temp=((Column)co).getAbbreviation();
				    if (temp!=null && temp.length()>0) {
				    	abbrTemp.append("_").append(temp);
				    } else {
				    	abbrTemp.append("_").append(name);
				    }
 			    	
 			    }
 			    columns = colTemp.substring(1);
			    columns=columns.replaceAll("\\$", "\\\\\\$");

				pattern = pattern.replaceAll("\\{column\\}", columns);
			    pattern = pattern.replaceAll("\\{column abbr\\}", abbrTemp.substring(1));
			} else {
			    pattern = pattern.replaceAll("\\{column\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			    pattern = pattern.replaceAll("\\{column abbr\\}", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// {seq nr} turns the zero-based seqNr into a 1-based number before
			// process_SUBSTR_Clause runs.
			pattern=processSequenceNumberClause(pattern, seqNr);
		    pattern = process_SUBSTR_Clause(pattern);
		}
	    return pattern;
	}
	
	/** Creates a foreign key name using standard patterns.
	 * @param seqNr occurence of foreign key in table
	 * @param tableName table name where FK is attached
	 */
	public static String createFK_Name(String tableName, Table table, int seqNr, NamingStandardRule nsr, String modelName, String abbr, String relationshipName) {
		// Passes no index, so {ref column} and {ref column abbr} both resolve to "".
		return createFK_Name(tableName, table, null, seqNr, nsr, modelName, abbr, relationshipName);
	}
	
	/** Creates a foreign key name for an FK association using standard patterns.
	 * @param logical relationship whose name is used for {relationship}
	 * @param fkia foreign key association
	 * @param nsr naming standard rule
	 */
	public static String createFK_Name(Relation logical, FKIndexAssociation fkia, NamingStandardRule nsr) {
		// With an empty FK pattern, the association keeps its current name.
		if (nsr.getFkConstr().length() > 0) {
			String modelName=fkia.getDesignPart().getName();
			Table c=(Table)fkia.getSourceObject();
			Table p=(Table)fkia.getTargetObject();
			// seqNr is the association's position in the target table's FK list. If it is not
			// found, indexOf gives -1 and {seq nr} becomes "0".
			int i=p.getFKAssociationsList().indexOf(fkia);
			String tabName=p.getName();
			String abbr=p.getAbbreviation();
			// By this call's parameter order, the target table's name fills {child} and its
			// abbreviation fills {child abbr}, while the source table fills {parent} and {parent
			// abbr}.
			return createFK_Name(tabName, c, fkia.getRemoteIndex(), i, nsr, modelName, abbr, logical.getName());
		} else {
			return fkia.getName();
		}
	}
	
	/**
	 * The referenced-column strings are built before the pattern is checked, even though the
	 * empty-pattern fallback does not use them.
	 */
	public static String createFK_Name(String tableName, Table parent, KeyObject indx, int seqNr, NamingStandardRule nsr, String modelName, String childTable_fieldName, String relationship) {
		String pattern = nsr.getFkConstr(); 
		String ptname = "";
		String ptabbr = "";
		// A null relationship name becomes "", so a {relationship} token resolves to nothing.
		if (relationship == null) {
			relationship = "";
		}
		if (parent != null) {
			ptname = parent.getName();
			ptabbr = parent.getAbbreviation();
		}
		// Names are joined with "_" only between elements, using getName(). Elements A and B give
		// "A_B"; a null indx gives "".
		StringBuilder colTemp=new StringBuilder();
			if (indx!=null) {
				for (final ContainedObject co : indx.getElements()) {
					if(colTemp.length() > 0){
					    colTemp.append("_");
					}
					colTemp.append(co.getName());
				}
		    }
		    String fieldName=colTemp.toString();
		    //create abbreviation
			StringBuilder abbrTemp=new StringBuilder();
							if (indx!=null) {
				for (final ContainedObject co : indx.getElements()) {
						// The abbreviation falls back to the short name when it is empty. Every
						// element is cast to Column for this.
						String temp=((Column)co).getAbbreviation();
					    if (!StringUtilities.isNotEmpty(temp)) {
					    	temp=co.getShortName();
					    }
					    if(abbrTemp.length() > 0){
							abbrTemp.append("_");
						}
						abbrTemp.append(temp);
					}
			}
			String fieldabbr=abbrTemp.toString();
		if (pattern.length() > 0) {
			String c_name = pattern;
		    String modelName2=modelName.replaceAll("\\$", "\\\\\\$");
		    c_name = c_name.replaceAll("\\{model\\}", modelName2);
			ptname=ptname.replaceAll("\\$", "\\\\\\$");
			c_name = c_name.replaceAll("\\{parent\\}", ptname);
			// {parent abbr} uses the abbreviation when it is non-empty and otherwise the escaped
			// parent name; without a parent, both are "".
			c_name = c_name.replaceAll("\\{parent abbr\\}", StringUtilities.isNotEmpty(ptabbr) ? ptabbr: ptname);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			c_name = c_name.replaceAll("\\{child\\}", tableName);
			// The childTable_fieldName argument fills {child abbr}; when it is empty, the escaped
			// tableName is used.
			c_name = c_name.replaceAll("\\{child abbr\\}", StringUtilities.isNotEmpty(childTable_fieldName) ? childTable_fieldName : tableName);
		    c_name = c_name.replaceAll("\\{ref column\\}",fieldName);
		    c_name = c_name.replaceAll("\\{relationship\\}",relationship);
		    // When no column has an abbreviation or short name to contribute, {ref column abbr}
		    // reuses the joined column names.
		    c_name = c_name.replaceAll("\\{ref column abbr\\}",StringUtilities.isNotEmpty(fieldabbr) ? fieldabbr: fieldName);
		    // {seq nr} is resolved first, then process_SUBSTR_Clause trims the numbered name.
		    return process_SUBSTR_Clause(processSequenceNumberClause(c_name, seqNr));
		} else {
	    		// The fallback for an empty FK pattern: seqNr 0 with tableName ORDERS gives
	    		// "FK1_ORDERS".
	    		return "FK" + String.valueOf(seqNr + 1) + "_" + tableName; //$NON-NLS-1$
		}
	}

	/** Apply naming convention on foreign key.
	 * @param fkey foreign key which needs naming application
	 * @param seqNr occurence of foreign key in table
	 * @param tableName table name where FK is attached
	 */
	public void applyToFK(FKIndexAssociation fkey, int seqNr, String tableName) {
		// Renames one FK association in place. An empty FK pattern leaves it unchanged.
		String pattern = nsr.getFkConstr(); 
		if (pattern.length() > 0) {
			String modelName=fkey.getDesignPart().getName();
			// The source object is treated as the child and the target as the parent. The target's
			// name fills {child} unless a tableName is passed, and the source table is passed as
			// the parent argument.
			Table child=(Table)fkey.getSourceObject();
			Table parent=(Table)fkey.getTargetObject();
			String tabName=tableName != null ? tableName : parent.getName();
			String abbr=parent.getAbbreviation();
			Relation r2=fkey.getEngRelation();
			String name = null;
			// Without an engineering relation, the relationship name stays null and createFK_Name
			// turns it into "".
			if (r2!=null) {
				name=r2.getName();
				// Converts the relation name from the rule's logical separator character to its
				// relational one before it fills {relationship}.
				name = AbstractEngineering.transformSeparatorFromLogical(name, nsr.getLogicalSeparatorChar(), nsr.getRelationalSeparatorChar());
			}
			// The remote index supplies the {ref column} tokens.
			KeyObject indx=fkey.getRemoteIndex();
			String fkName=createFK_Name(tabName, child, indx, seqNr, nsr, modelName, abbr, name);
			fkey.setName(fkName);
		}
	}

	/** Method to apply naming convention for check constraint.
	 * @param tlc table level constraint which needs naming application
	 * @param seqNr occurence number of table level constraint
	 * @param tableName table name
	 */
	public void applyToTableCheckConstraint(TableLevelConstraint tlc, int seqNr, String tableName, String abbr) {
	    // An empty check pattern leaves the constraint name unchanged.
	    String pattern = nsr.getCkConstr();
	    if (pattern.length() > 0) {
			String tabName=tableName;
			// A null tableName falls back to the constraint's table name, when the constraint has
			// a table.
			if (tabName==null) {
				if (tlc.getTable()!=null) {
					tabName=tlc.getTable().getName();
				}
			}
			// Despite its name, modelName holds the pattern as it is being resolved, starting from
			// the raw check pattern.
			String modelName=pattern;
			// Without a table there is no design part to read, so {model} is left in the pattern.
			if (tlc.getTable()!=null) {
				String temp=tlc.getTable().getDesignPart().getName();
				temp=temp.replaceAll("\\$", "\\\\\\$");
				modelName = modelName.replaceAll("\\{model\\}", temp);
			}
	        if(tabName != null){
	            //Replace consequent $ with \$ prior to the call to replaceAll
	        	tabName=tabName.replaceAll("\\$", "\\\\\\$");
	    	    modelName = modelName.replaceAll("\\{table\\}", tabName);
	        }
	        // {table abbr} uses the escaped abbreviation when present and otherwise the escaped
	        // table name.
	        String temp=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tabName;
	    	modelName = modelName.replaceAll("\\{table abbr\\}", temp);
	        // The seqNr counted by apply from 0 becomes 1, 2, and so on in the name.
	        modelName = processSequenceNumberClause(modelName, seqNr);
	        tlc.setName(process_SUBSTR_Clause(modelName));
	    }
	}

	/**
	 * Creating check constraint using standard pattern
	 * @param tableName table name
	 * @param seqNr occurrence of check constraint
	 * @param nsr naming standard rule
	 * @param modelName logical model name
	 * @return template of check constraint for table
	 */
	public static String createTableCheckName(String tableName, int seqNr, NamingStandardRule nsr, String modelName, String abbr) {
		// The fallback for an empty check pattern is "CK_" plus the table name. The pattern path
		// also resolves {seq nr}.
		String name = "CK_" + tableName;
		String pattern =  nsr.getCkConstr();
		if (pattern.length() > 0) {
			String modelName2=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName2);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
	    	name = name.replaceAll("\\{table\\}", tableName);	
	    	String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
	    	name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = processSequenceNumberClause(name, seqNr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Creating check constraint using standard pattern
	 * @param tableName table name
	 * @param columnName column name
	 * @param nsr naming standard rule
	 * @param modelName logical model name
	 * @return template of check constraint for table
	 */
	public static String createColumnCheckName(String tableName, String columnName, NamingStandardRule nsr, String modelName, String tabAbbr, String colAbbr) {
		// The fallback for table ORDERS and column STATUS is "CK_ORDERS_STATUS". The pattern path
		// fills table and column tokens and falls back from each abbreviation to the escaped name.
		String name = "CK_" + tableName + "_" + columnName;
		String pattern =  nsr.getColckConstr();
		if (pattern.length() > 0) {
			String modelName2=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName2);
			String tabName=tableName.replaceAll("\\$", "\\\\\\$");
	    	name = name.replaceAll("\\{table\\}", tabName);
	    	String tempabbr=tabAbbr!=null && tabAbbr.length()>0 ? tabAbbr.replaceAll("\\$", "\\\\\\$") : tabName;
	    	name = name.replaceAll("\\{table abbr\\}", tempabbr);
			String colName=columnName.replaceAll("\\$", "\\\\\\$");
	    	name = name.replaceAll("\\{column\\}", colName);
	    	tempabbr=colAbbr!=null && colAbbr.length()>0 ? colAbbr.replaceAll("\\$", "\\\\\\$") : colName;
	    	name = name.replaceAll("\\{column abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Method to apply naming convention for column check constraint.
	 * @param ckey column whose check constraint needs naming application
	 * @param tableName table name
	 * @param abbr table abbreviation
	 */
	public void applyToColumnCheckConstraint(Column ckey, String tableName, String abbr) {
		String pattern = nsr.getColckConstr();
		// Only columns with constraints defined are named, and only when the column-check pattern
		// is non-empty.
		if (pattern.length() > 0 && ckey.hasConstraintsDefined()) {
			String tabName=tableName;
			if (tabName==null) {
				if (ckey.getContainerWithKeyObject()!=null)
					tabName=ckey.getContainerWithKeyObject().getName();
			}
			// {model} comes from the column's design part, with $ escaped.
			String modelNameResolved=pattern.replaceAll("\\{model\\}", ckey.getDesignPart().getName().replaceAll("\\$", "\\\\\\$")); //$NON-NLS-1$ //$NON-NLS-2$
			String temp=tabName;
			if (temp!=null) {
				temp=temp.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
				modelNameResolved = modelNameResolved.replaceAll("\\{table\\}", temp); //$NON-NLS-1$
			}
	    	// {table abbr} falls back to the escaped table name in temp, which may be null when no
	    	// table was found.
	    	String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : temp;
			modelNameResolved = modelNameResolved.replaceAll("\\{table abbr\\}", tempabbr); //$NON-NLS-1$
			// Column tokens are filled only while the partly resolved name is non-empty; otherwise
			// they are removed.
			if (modelNameResolved.length() > 0) {
		    	temp = ckey.getShortName().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
				modelNameResolved = modelNameResolved.replaceAll("\\{column\\}", temp); //$NON-NLS-1$ //$NON-NLS-2$
	    	    // {column abbr} uses the column's abbreviation, escaped, when it is non-empty and
	    	    // otherwise the escaped short name already in temp.
	    	    tempabbr = ckey.getAbbreviation();
	    	    modelNameResolved = modelNameResolved.replaceAll("\\{column abbr\\}", tempabbr != null && tempabbr.length()>0 ? tempabbr.replaceAll("\\$", "\\\\\\$") : temp); //$NON-NLS-1$
			} else {
				modelNameResolved = modelNameResolved.replaceAll("\\{column\\}", ""); //$NON-NLS-1$
				modelNameResolved = modelNameResolved.replaceAll("\\{column abbr\\}", ""); //$NON-NLS-1$
			}
			modelNameResolved=process_SUBSTR_Clause(modelNameResolved);
			// The result goes into the column's constraint name, not into the column name.
			ckey.setConstraintName(modelNameResolved);
		}
	}
	
	/**
	 * Creates the FK column name using the FK column pattern of the naming rule.
	 * {ref table} and {ref column} are taken from the referenced column and its table.
	 *        
	 * @param c referenced column
	 * @param fkey FK association, may be null
	 */
	public static String createFKColumnName(Column c, FKIndexAssociation fkey, NamingStandardRule nsr) {
		// With an empty FK column pattern, the empty pattern itself is returned.
		String pattern = nsr.getFkColumn();
		if (pattern.length() > 0) {
			// A null fkey makes both the FK name and the relationship name "".
			Relation fk = fkey != null ? fkey.getEngRelation() : null;
			String fkName = fkey != null ? fkey.getName() : "";
			// {relationship} defaults to the FK name and is replaced by the converted relation
			// name when an engineering relation exists.
			String relationshipName = fkName;
			if (fk != null) {
				relationshipName = AbstractEngineering.transformSeparatorFromLogical(fk.getName(), nsr.getLogicalSeparatorChar(), nsr.getRelationalSeparatorChar());
		    }
			// The referenced column's parent is cast to Table to supply {ref table} and {ref table
			// abbr}.
			Table tab=(Table)c.getParent();
			String tempName=tab.getName();
			String tempabbr = tab.getAbbreviation();
		    tempName=tempName.replaceAll("\\$", "\\\\\\$");
			String fieldName = c.getShortName();
			fieldName=fieldName.replaceAll("\\$", "\\\\\\$");
			String fieldabbr = c.getAbbreviation();
			String fkNameResolved = pattern.replaceAll("\\{ref table\\}", tempName);
			fkNameResolved = fkNameResolved.replaceAll("\\{ref table abbr\\}", tempabbr!=null && tempabbr.length()>0 ? tempabbr.replaceAll("\\$", "\\\\\\$") : tempName);
			fkNameResolved = fkNameResolved.replaceAll("\\{ref column\\}", fieldName);
			fkNameResolved = fkNameResolved.replaceAll("\\{ref column abbr\\}", fieldabbr!=null && fieldabbr.length()>0 ? fieldabbr.replaceAll("\\$", "\\\\\\$") : fieldName);
			fkNameResolved = fkNameResolved.replaceAll("\\{relationship\\}", relationshipName);
			// fkName is the association's current name, so when apply runs applyToFK first, this
			// is the newly applied FK name.
			fkNameResolved = fkNameResolved.replaceAll("\\{foreign key\\}", fkName);
			
			fkNameResolved=process_SUBSTR_Clause(fkNameResolved);
			
			return fkNameResolved;
		} else {
		    return pattern; 
		}
	}
	
	/**
	 * Method to apply naming convention for FK columns.
	 *        
	 * @param fiab FK association whose columns will be renamed
	 */
	public void applyToFKColumn(FKIndexAssociation fiab) {
		// Source and target columns are paired by position, so the remote index needs at least as
		// many elements as the association has columns. Each target element is cast to Column.
		Column[] source = fiab.getColumns();
		ContainedObject[] target = fiab.getRemoteIndex().getElements();
		for (int i = 0; i < source.length; i++) {
			Column c = source[i]; 
			String fkColumn = createFKColumnName((Column)target[i], fiab, nsr);
			// Each FK column takes its name from the column it references at the same position.
			c.setName(fkColumn);
		}
	}
	
	/**
	 * The fallback is "TS_" plus the table name. The pattern is passed in directly and supports
	 * only {model} and {table}.
	 */
	public static String createTableSpaceDB2_Name(String tableName, String nsrSR, String modelName) {
		String name = "TS_" + tableName;
		String pattern = nsrSR;
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Despite the parameter name, fkName fills the {index} token. The fallback is "ST_IX_" plus
	 * that name.
	 */
	public static String createIndexStorageTemplateDB2_Name(String fkName, String nsrSR, String modelName) {
		String name = "ST_IX_" + fkName;
		String pattern =nsrSR;
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName);
			fkName=fkName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{index\\}", fkName);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}

	/**
	 * The fallback is "ST_TS_" plus the tablespace name, and the pattern fills only {model} and
	 * {tablespace}.
	 */
	public static String createTableSpaceStorageTemplateDB2_Name(String tableSpaceName, String nsrSR, String modelName) {
		String name = "ST_TS_" + tableSpaceName;
		String pattern = nsrSR;
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName);
			tableSpaceName=tableSpaceName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{tablespace\\}", tableSpaceName);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}

	/**
	 * The fallback is "V_" plus the table name. {table abbr} falls back to the escaped table name
	 * when the abbreviation is missing.
	 */
	public static String createView_Name(String tableName, String nsrSR, String modelName, String abbr) {
		String name = "V_" + tableName;
		String pattern = nsrSR;
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName);
			tableName=tableName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{table\\}", tableName);
	    	String tempabbr=abbr!=null && abbr.length()>0 ? abbr.replaceAll("\\$", "\\\\\\$") : tableName;
	    	name = name.replaceAll("\\{table abbr\\}", tempabbr);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}
	
	/**
	 * Builds a table name from a view name. The fallback is "T_" plus the view name, and the
	 * pattern fills {model} and {view}.
	 */
	public static String createTableName(String viewName, String nsrTN, String modelName) {
		String name = "T_" + viewName;
		String pattern = nsrTN;
		if (pattern.length() > 0) {
			modelName=modelName.replaceAll("\\$", "\\\\\\$");
		    name = pattern.replaceAll("\\{model\\}", modelName);
			viewName=viewName.replaceAll("\\$", "\\\\\\$");
			name = name.replaceAll("\\{view\\}", viewName);
			name = process_SUBSTR_Clause(name);
		}
		return name;
	}

	/**
	 * Returns the rule given to the constructor; this class never replaces it after construction.
	 */
	public NamingStandardRule getNamingStandardRule() {
		return nsr;
	}
}
