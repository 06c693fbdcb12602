/*
 * Defines the DB2/UDB version 9 storage design, which inherits all 8.1 behaviour and registers
 * version 8.1 as its parent type. Its name comes from the site passed to the constructor, and the
 * parent's list of clone target types is extended with this type.
 */
package oracle.dbtools.crest.model.design.storage.udb.v97;

import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;

public class StorageDesignUDBv9 extends StorageDesignUDBv81 {
	public  final static RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/UDB",
			"9", "oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9", 10);
	

	static {
		// Runs once at class load, so the parent link exists before any instance is made.
		RDBMS_TYPE.setParentType(StorageDesignUDBv81.RDBMS_TYPE);
	}

	/**
	 * This default is replaced by the site name in the constructor.
	 */
	private String name = RDBMS_TYPE.toString();

	public StorageDesignUDBv9(RelationalDesign rd, RDBMSSite site, Design design) {
		super(rd, site, design);
		name = site.getName();
		reloadDefaults();
	}



	public String getName() {
		return name;
	}

	public RDBMSType getRDBMSType() {
		return RDBMS_TYPE;
	}
	
	public List getRDBMSTypesForClone() {
		List rdbmsTypesForClone = super.getRDBMSTypesForClone();
		// Appends to the list the parent returns, which must therefore be modifiable.
		rdbmsTypesForClone.add(StorageDesignUDBv9.RDBMS_TYPE);
		return rdbmsTypesForClone;
	}
}
