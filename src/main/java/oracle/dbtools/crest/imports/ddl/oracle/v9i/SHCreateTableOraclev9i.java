package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles CREATE [GLOBAL TEMPORARY] TABLE statements for Oracle 9i: the table with its columns,
 * primary key, unique keys, check constraints and foreign keys to tables created before it, and
 * the tablespace and partitioning of its storage proxy. Other statements go to the next handler.
 * The ALTER TABLE and snapshot handlers use it to add columns to a table and to read the
 * partitioning of a snapshot's table.
 */
public class SHCreateTableOraclev9i extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateTableOraclev9i.class);

    /** The table being built. */
    protected Table table;

    public SHCreateTableOraclev9i(Design design) {
        super(design);
    }

    /** A handler that adds to the given table. */
    public SHCreateTableOraclev9i(Design design, Table table) {
        super(design);
        this.table = table;
    }

    @Override
    public void handle(String stmt) {
        String cleared = clearCR(stmt);
        if (Token.startsWithString(cleared, "CREATE TABLE") || Token.startsWithString(cleared, "CREATE GLOBAL TEMPORARY TABLE")) {
            try {
                parseTable(cleared);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(stmt, "\n"));
            }
        } else {
            nextHandler(stmt);
        }
    }

    /** The elements of one column definition, as the column parser of this version reads them. */
    protected Map getElementsColumn(String definition) {
        return new SHColumnElementsOraclev9i().getElementsColumn(definition);
    }

    /**
     * Creates the table of the statement: name and schema, the column and constraint definitions
     * of its first bracket, and the storage after it.
     */
    public void parseTable(String stmt) {
        statement = stmt;
        String qualified = Token.getFirstName(Token.getStringAfterToken(stmt, "TABLE"), '"', '"');
        if (qualified.indexOf('(') > -1) {
            qualified = qualified.substring(0, qualified.indexOf('('));
        }
        table = design.getRelationalDesign().createTable();
        int dot = qualified.indexOf('.');
        if (dot > 0) {
            table.setSchema(qualified.substring(0, dot));
        }
        table.setName(qualified.substring(dot + 1));
        design.getRelationalDesign().stampModelObjectDDL(table);

        List definitions = splitDefinitions(Token.getValBetweenBrackets(stmt, 1));
        List constraints = new ArrayList();
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            String definition = (String) it.next();
            Map map = getElementsColumn(definition);
            if (Boolean.TRUE.equals(map.get("IS_CONSTRAINT"))) {
                constraints.add(definition);
            } else {
                initColumn(map);
            }
        }
        // Constraints come after all columns, since they name the columns.
        for (Iterator it = constraints.iterator(); it.hasNext();) {
            initConstraint((String) it.next());
        }
        initStorage(Token.getValAfterBrackets(stmt, 1));
    }

    /** The comma separated definitions, a comma inside brackets kept: "a NUMBER(10, 2)". */
    protected static List splitDefinitions(String text) {
        List list = new ArrayList();
        StringTokenizer st = new StringTokenizer(text, ",");
        while (st.hasMoreTokens()) {
            String item = st.nextToken().trim();
            while (Token.hasOpenBracket(item) && st.hasMoreTokens()) {
                item = item + ", " + st.nextToken().trim();
            }
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Adds a column made of the parsed elements to the table: name, data type (a built-in type
     * through its logical type, else a structured type or domain of that name), default, NOT
     * NULL, and an inline primary key, unique key or check constraint.
     */
    public void initColumn(Map map) {
        String name = (String) map.get("columnname");
        if (name == null || name.length() == 0) {
            return;
        }
        Column column = table.createColumn(name);
        design.getRelationalDesign().stampModelObjectDDL(column);
        String datatype = (String) map.get("datatype");
        LogicalDatatype ldt = datatype == null ? null
                : MappingDatatypeNameLogicalDataType.getLogicalDatatype(getRDBMSTypeOfSite(), datatype);
        if (ldt != null) {
            column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            column.setLogicalDatatype(ldt);
            // The parsers put "0" for a size or precision that is not written.
            column.setDataTypeSize("0".equals(value(map, "size")) ? "" : value(map, "size"));
            column.setDataTypePrecision("0".equals(value(map, "precision")) ? "" : value(map, "precision"));
            column.setDataTypeScale(value(map, "scale"));
        } else {
            String typeText = (String) map.get(datatype == null ? NameElements.COL_STRUCTURED_TYPE : "datatype");
            if (typeText != null) {
                String typeName = Token.getName(Token.getFirstToken(typeText));
                StructuredType type = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet()
                        .getByName(typeName);
                Domain domain = (Domain) design.getDomainSet().getByName(typeName, false);
                if (type != null) {
                    column.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
                    column.setStructuredType(type);
                } else if (domain != null) {
                    column.setUse(ContainedObjectWithDomain.DOMAIN);
                    column.setDomain(domain);
                }
            }
        }
        if (Boolean.TRUE.equals(map.get("IS DEFAULT")) && map.get("DEFAULT") != null) {
            column.setDefaultValue((String) map.get("DEFAULT"));
        }
        if (Boolean.TRUE.equals(map.get("NOT NULL")) || Boolean.TRUE.equals(map.get("PRIMARY KEY"))) {
            column.setNullsAllowed(false);
        }
        List columns = new ArrayList();
        columns.add(column);
        if (Boolean.TRUE.equals(map.get("PRIMARY KEY"))) {
            createKey(columns, (String) map.get("PKUK_CONSTRAINT_NAME"), true);
        } else if (Boolean.TRUE.equals(map.get("UNIQUE"))) {
            createKey(columns, (String) map.get("PKUK_CONSTRAINT_NAME"), false);
        }
        if (map.get("CHECK") != null) {
            // An inline check is the column's own, as ALTER TABLE gives a check on one column.
            CheckConstraint check = new CheckConstraint();
            check.add(getRDBMSTypeOfSite(), (String) map.get("CHECK"));
            column.setUseDomainConstraints(false);
            column.setCheck(check);
            column.setConstraintName((String) map.get("CHECK_CONSTRAINT"));
            design.getRelationalDesign().stampModelObjectDDL(check);
        }
    }

    private static String value(Map map, String key) {
        Object v = map.get(key);
        return v == null ? "" : v.toString();
    }

    /** The database type of the design's selected site. */
    protected RDBMSType getRDBMSTypeOfSite() {
        return design.getSelectedRDBMSSite().getType();
    }

    /** An out-of-line PRIMARY KEY, UNIQUE or CHECK constraint of the table. */
    protected void initConstraint(String definition) {
        String name = null;
        if (Token.startsWithString(definition, "CONSTRAINT")) {
            name = Token.getName(Token.getQuotedNameAfterToken(definition, "CONSTRAINT"));
        }
        if (Token.hasToken(definition, "PRIMARY KEY")) {
            createKey(getColumns(Token.getValBetweenBrackets(Token.getStringAfterToken(definition, "PRIMARY KEY"))), name, true);
        } else if (Token.hasToken(definition, "UNIQUE")) {
            createKey(getColumns(Token.getValBetweenBrackets(Token.getStringAfterToken(definition, "UNIQUE"))), name, false);
        } else if (Token.hasToken(definition, "CHECK")) {
            addCheck(name, Token.getValBetweenBrackets(Token.getStringAfterToken(definition, "CHECK")).trim());
        } else if (Token.hasToken(definition, "FOREIGN KEY")) {
            createForeignKey(definition, name);
        }
    }

    /**
     * Adds "FOREIGN KEY (columns) REFERENCES table [(columns)] [ON DELETE CASCADE | SET NULL]"
     * against the primary key of the referenced table, which must have been created before;
     * otherwise the foreign key is reported in the import log.
     */
    protected void createForeignKey(String definition, String name) {
        List columns = getColumns(Token.getValBetweenBrackets(Token.getStringAfterToken(definition, "FOREIGN KEY")));
        String refName = Token.getFirstName(Token.getStringAfterToken(definition, "REFERENCES"), '"', '"');
        if (refName.indexOf('(') > -1) {
            refName = refName.substring(0, refName.indexOf('('));
        }
        int dot = refName.indexOf('.');
        Table refTable = (Table) (dot > 0
                ? design.getRelationalDesign().getTableSet().getBySchemaAndName(refName.substring(0, dot), refName.substring(dot + 1))
                : design.getRelationalDesign().getTableSet().getByName(refName));
        Index key = refTable == null ? null : (Index) refTable.getPK();
        if (key == null || columns.isEmpty()) {
            importLog.addWarning("Foreign key " + (name == null ? "" : name) + " of table " + table.getName()
                    + " is not imported: table " + refName + " or its primary key is not defined before it");
            return;
        }
        FKIndexAssociation fk = table.addFK(key, (String) null,
                design.getRelationalDesign().getFKIndexAssociationSet().createReference());
        if (name != null && name.length() > 0) {
            fk.setName(name);
            fk.getLocalFKIndex().setName(name);
        }
        Column[] keyColumns = (Column[]) key.getElements();
        // As ALTER TABLE ... FOREIGN KEY does: the columns addFK made for the key give way to the named ones.
        if (design.isPropagatePKChahges() && columns.size() == keyColumns.length) {
            fk.swapFKColumnsWith((Column[]) columns.toArray(new Column[0]));
        } else {
            for (int i = 0; i < columns.size() && i < keyColumns.length; i++) {
                Column column = (Column) columns.get(i);
                column.addFKAssociation(keyColumns[i], fk);
                fk.getLocalFKIndex().add(column);
            }
        }
        if (Token.hasToken(definition, "ON DELETE")) {
            String rule = Token.getStringAfterToken(definition, "ON DELETE").toUpperCase();
            String[] choices = fk.getDeleteRuleChoices();
            for (int i = 0; i < choices.length; i++) {
                if (rule.startsWith(choices[i].toUpperCase())) {
                    fk.setDeleteRule(choices[i]);
                }
            }
        }
        design.getRelationalDesign().stampModelObjectDDL(fk);
    }

    /** The table's columns named in the comma separated list; unknown names are skipped. */
    protected List getColumns(String names) {
        List columns = new ArrayList();
        StringTokenizer st = new StringTokenizer(names, ",");
        while (st.hasMoreTokens()) {
            // The name only: a sort order after it ("ID ASC") is dropped.
            String name = Token.getFirstName(st.nextToken(), '"', '"');
            Column[] all = (Column[]) table.getElementsAndNestedElements();
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equalsIgnoreCase(name)) {
                    columns.add(all[i]);
                    break;
                }
            }
        }
        return columns;
    }

    /** Makes a primary or unique key of the columns; without a name the key gets the default. */
    protected void createKey(List columns, String name, boolean primary) {
        if (columns.isEmpty()) {
            return;
        }
        Index key = table.createIndex();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            key.add((Column) it.next());
        }
        if (primary) {
            key.makePK();
        } else {
            key.setUnique(true);
        }
        if (name != null && name.length() > 0) {
            key.setName(name);
        }
        design.getRelationalDesign().stampModelObjectDDL(key);
    }

    /** Adds a check constraint; without a name it is named after the table. */
    protected void addCheck(String name, String rule) {
        if (name == null || name.length() == 0) {
            name = table.getName() + "_CK";
        }
        TableLevelConstraint constraint = table.createCheckConstraint(name, rule);
        table.addCheckConstraint(constraint);
        design.getRelationalDesign().stampModelObjectDDL(constraint);
    }

    /** The tablespace and partitioning written after the definitions. */
    protected void initStorage(String storage) {
        StorageDesignOracle sd = getStorageDesign() instanceof StorageDesignOracle ? (StorageDesignOracle) getStorageDesign() : null;
        if (sd == null) {
            return;
        }
        TableProxyOracle proxy = (TableProxyOracle) sd.getTableProxySet().getProxy(table.getObjectID());
        if (proxy == null) {
            return;
        }
        String partitioning = Token.hasToken(storage, "PARTITION BY") ? Token.getStringAfterToken(storage, "PARTITION BY") : "";
        String own = Token.hasToken(storage, "PARTITION BY") ? Token.getStringBeforeToken(storage, "PARTITION BY") : storage;
        if (Token.hasToken(own, "TABLESPACE")) {
            proxy.setTableSpace(getTableSpace(sd, Token.getQuotedNameAfterToken(own, "TABLESPACE")));
        }
        if (partitioning.length() > 0) {
            initPartitionsForSnapshotTable("PARTITION BY " + partitioning, proxy);
        }
    }

    /** The tablespace of that name, made and stamped when there is none; null for no name. */
    protected TableSpaceOracle getTableSpace(StorageDesignOracle sd, String name) {
        name = Token.getName(name);
        if (name.length() == 0) {
            return null;
        }
        TableSpaceOracle space = (TableSpaceOracle) sd.getTableSpaceSet().getByName(name);
        if (space == null) {
            space = sd.getTableSpaceSet().createTableSpace();
            space.setName(name);
            design.getRelationalDesign().stampModelObjectDDL(space);
        }
        return space;
    }

    /**
     * Reads "PARTITION BY RANGE|LIST|HASH (columns) [PARTITIONS n] [(PARTITION name [VALUES ...]
     * [TABLESPACE ts], ...)]" into the partition list of the proxy.
     */
    public void initPartitionsForSnapshotTable(String partitionStatement, TableProxyOracle proxy) {
        StorageDesignOracle sd = (StorageDesignOracle) proxy.getStorageDesign();
        String text = Token.getStringAfterToken(partitionStatement, "PARTITION BY");
        String type = Token.getFirstToken(text).toUpperCase();
        if (type.indexOf('(') > -1) {
            type = type.substring(0, type.indexOf('('));
        }
        PartitionListOracle list = sd.getPartitionListSet().createPartitionList();
        list.setColumnList(Token.getValBetweenBrackets(text, 1).trim());
        String rest = Token.getValAfterBrackets(text, 1).trim();
        if ("HASH".equals(type) && Token.startsWithString(rest, "PARTITIONS")) {
            list.setPartitionType("HASH BY LIST OF PARTITIONS");
            list.setHashPQuantity(Integer.parseInt(Token.getTokenAfter(rest, "PARTITIONS")));
            if (Token.hasToken(rest, "STORE IN")) {
                list.setHashPTableSpaces(Token.getValBetweenBrackets(Token.getStringAfterToken(rest, "STORE IN")).trim());
            }
            rest = "";
        } else {
            list.setPartitionType(type);
        }
        proxy.setPartitioned("YES");
        proxy.setPartitionList(list);
        if (!rest.startsWith("(")) {
            return;
        }
        List partitions = splitDefinitions(Token.getValBetweenBrackets(rest, 1));
        int position = 0;
        for (Iterator it = partitions.iterator(); it.hasNext();) {
            String part = Token.cutTokenFromFront((String) it.next(), "PARTITION");
            String name = Token.getName(Token.getFirstToken(part));
            TableSpaceOracle space = Token.hasToken(part, "TABLESPACE")
                    ? getTableSpace(sd, Token.getQuotedNameAfterToken(part, "TABLESPACE")) : null;
            if ("HASH".equals(type)) {
                HashPartitionOracle hash = sd.getHashPartitionSet().createHashPartition();
                hash.setName(name);
                hash.setPartitionList(list);
                hash.setTableSpace(space);
            } else {
                PartitionOracle partition = sd.getPartitionSet().createPartition();
                partition.setName(name);
                partition.setPartitionList(list);
                partition.setPosition(++position);
                partition.setTableSpace(space);
                if (Token.hasToken(part, "VALUES")) {
                    partition.setValueList(Token.getValBetweenBrackets(Token.getStringAfterToken(part, "VALUES")).trim());
                }
            }
        }
    }
}
