/*
 * Imports CREATE INDEX, CREATE UNIQUE INDEX and CREATE BITMAP INDEX statements into the design;
 * any other statement is passed unchanged to the next handler in the chain. createIndex picks one
 * of three paths: a cluster index when ON is followed by CLUSTER, a bitmap join index when a
 * bitmap statement has FROM and WHERE, and a plain table index otherwise. The table path finds or
 * creates an Index in the relational model and fills in its columns or expression. When the site
 * has an Oracle storage design, it also sets the index proxy's user, bitmap flag, indextype,
 * partitioning and physical attributes. The helpers share per-statement state in instance fields
 * (statement, index, table, stoDesign, userName, indexProxy, failed), which handle resets after
 * each statement, so one instance must process statements one at a time. Finally handle links the
 * index proxy to a primary key or unique constraint on the same columns and records the result in
 * the import log.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * handles create index statements.
 */
public class SHCreateIndexOraclev9i extends DDLStatementHandler {

    // the index
    private Index index;

    /**
     * Table the index is created on, resolved by constructIndex; getColumnsForTable,
     * initLocalPartitioning and the constraint lookup in handle all read it, so it is only valid
     * on the table-index path.
     */
    private Table table;

    /* the cluster index */
    private ClusterIndexOracle clusterIndex;
    /* the bitmap index */
    private BitmapJoinIndexOracle bitmapIndex;
    // the index name to be created
    private String indexName = "";
    // handle on the physical design
    private StorageDesignOracle stoDesign;
    // the target user schema
    private String userName;

    /**
     * Storage proxy of the table index, set in createTableIndex only when an Oracle storage design
     * holds a proxy for the index; handle hands it to a matched PK or unique proxy, so it may
     * still be null there.
     */
    private IndexProxyOracle indexProxy = null;

    // indicates if the creation of the index failed
    private boolean failed = false;

    // Logger
    private final static Logger LOGGER = new Logger(SHCreateIndexOraclev9i.class);

    /**
    * constructor for the create index handler
    */
    public SHCreateIndexOraclev9i(Design design) {
        // Only passes the design to the base handler; all per-statement state is set or reset
        // inside handle.
        super(design);
    }

    @Override
    public void handle(String statement) {
        // The prefix tests and all parsing use the cleared copy, while the raw statement is what
        // gets forwarded to the next handler or recorded as failed.
        String cleared = clearCR(statement);

        // The empty then-branch lets the three index forms fall through to the import; anything
        // else, such as a CREATE TABLE, goes to the next handler and this one returns without
        // touching its fields.
        if (Token.startsWithString(cleared, "create index")
            || Token.startsWithString(cleared, "create unique index")
            || Token.startsWithString(cleared, "create bitmap index")) {
        } else {
            nextHandler(statement);
            return;
        }

        try {

            // failed is not cleared at the end of handle, so it must be reset here; otherwise one
            // statement on a missing table would mark every later statement as failed.
            failed = false;
            index = null;
            // search for the index (corresponding to the statement)
            // and add it to the model
            createIndex(cleared);

            // stoDesign is fetched again because the table path only sets it after an index was
            // built; only the table path sets index, so the block below never runs for cluster or
            // bitmap join indexes.
            RDBMSSite site = design.getSelectedRDBMSSite();
            stoDesign = getOracleStorageDesign(site);

            // determine the related PK/Unique constraint
            List columns = new ArrayList();
            // Collects the index's column names in order, e.g. [DEPTNO, EMPNO];
            // getUniqueIndexForColumnNames matches a key only when it has the same names in the
            // same order, ignoring case.
            if (index != null) {
                for (Iterator i = index.getElementsCollection().iterator(); i.hasNext();) {
                    Column element = (Column) i.next();
                    columns.add(element.getName());
                }
                Index relIndex = getUniqueIndexForColumnNames(table, columns);
                // The PK proxy is tried first and the unique constraint proxy only when the key
                // generates no PK proxy; whichever is found switches to "BY INDEX NAME" and points
                // at indexProxy as its existing index.
                if (relIndex != null && stoDesign != null) {

                    // set the PKProxy if exists
                    PKProxyOracle pkProxy =
                        (PKProxyOracle) stoDesign.getPKProxySet().getObjectGeneratedBy(relIndex);
                    if (pkProxy != null) {
                        pkProxy.setUsingIndex("BY INDEX NAME");
                        pkProxy.setExistingIndex(indexProxy);
                    } else {
                        UniqueOracle uniqueProxy =
                            (UniqueOracle) stoDesign.getUniqueSet().getObjectGeneratedBy(relIndex);
                        if (uniqueProxy != null) {
                            uniqueProxy.setUsingIndex("BY INDEX NAME");
                            uniqueProxy.setExistingIndex(indexProxy);
                        }
                    }
                }
            }
            // failed is set only by createTableIndex when the table is missing; any exception
            // thrown on the way is caught below and recorded as a failed statement too.
            if (failed) {
                this.importLog.addFailedStatement(FormatCR(statement, "\n"));
            } else {
                (this.importLog).incrementImportedStatements();
            }
        } catch (Exception e) {
            // The log line carries the cleared text, while the failed-statement list gets the raw
            // statement with its line breaks normalised by FormatCR.
            SHCreateIndexOraclev9i.LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
            this.importLog.addFailedStatement(FormatCR(statement, "\n"));

        }
        // reset collections for next statement
        index = null;
        // This reset runs after both success and exception, so no object of this statement leaks
        // into the next one; failed is the one field left as is and is cleared at the start of the
        // next call.
        table = null;
        clusterIndex = null;
        bitmapIndex = null;
        indexName = "";
        stoDesign = null;
        userName = null;
        indexProxy = null;
    }

    /**
     * The Oracle storage design of the site; null for a site of another database (DB2, SQL
     * Server), whose indexes are read into the relational model only.
     */
    private StorageDesignOracle getOracleStorageDesign(RDBMSSite site) {
        // instanceof is false for null, so a site without any storage design also yields null and
        // callers skip all physical settings.
        StorageDesign sd = design.getStorageDesign(site);
        return sd instanceof StorageDesignOracle ? (StorageDesignOracle) sd : null;
    }

    /**
    * create an index
    * @param statement DDL statement
    */
    private void createIndex(String statement) {
        // The inherited statement field must be set first because every helper parses it;
        // initIndexName also sets userName from a schema prefix, which initUser later reads.
        this.statement = statement;
        indexName = initIndexName();
        // The cluster test comes first, so a statement whose ON is followed by CLUSTER is always
        // handled as a cluster index, whatever else it contains.
        if (isClusterIndex()) {
            // create a cluster index
            createClusterIndex();
        } else if (isBitmapJoinIndex()) {
            // bitmap join index
            createBitmapJoinIndex();
        } else {
            // normal table index
            createTableIndex();
        }
    }

    /*
     * returns if the index is a cluster index
     */
    private boolean isClusterIndex() {
        // Compares the single token right after ON with CLUSTER ignoring case: "on cluster
        // emp_dept" gives true, "on emp(ename)" gives false.
        return "CLUSTER"
            .equalsIgnoreCase((Token.getTokenAfter(statement, "ON")).trim());
    }

    /*
     * returns if the index is a bitmap join index
     */
    private boolean isBitmapJoinIndex() {
        // Requires the lowercase text "create bitmap index" plus both a WHERE and a FROM token; a
        // bitmap index on one table has neither and goes the table path, where initBitmapIndex
        // marks the proxy as bitmap.
        String tmp = statement.toLowerCase();
        return (tmp.indexOf("create bitmap index") > -1
            && Token.hasToken(statement, "WHERE")
            && Token.hasToken(statement, "FROM"));
    }

    /** creates a cluster index in the current model out of the passed statement. */
    private void createClusterIndex() {
        // Without an Oracle storage design nothing is created and index stays null, so handle
        // counts the statement as imported although the model is unchanged.
        RDBMSSite site = design.getSelectedRDBMSSite();
        stoDesign = getOracleStorageDesign(site);

        if (stoDesign == null) {
            // no physical design
        } else {
            clusterIndex = stoDesign.getClusterIndexSet().createClusterIndex();
            // initIndexName is run again on the same statement for the name, which gives the same
            // result and sets userName to the same value.
            clusterIndex.setName(initIndexName());
            design.getRelationalDesign().stampModelObjectDDL(clusterIndex);
            // initUser gives null when the index name has no schema prefix, and otherwise finds or
            // creates the user of that name.
            UserOracle user = initUser();
            clusterIndex.setUser(user);
            // getCluster gives null when no cluster name follows CLUSTER.
            clusterIndex.setCluster(getCluster());
            // Passing a null proxy makes every attribute helper write to clusterIndex; the whole
            // statement is searched for attribute keywords.
            initAttributes(null, clusterIndex, statement);
        }
    }

    /*
     * creates a bitmap join index
     */
    private void createBitmapJoinIndex() {
        RDBMSSite site = design.getSelectedRDBMSSite();
        stoDesign = getOracleStorageDesign(site);

        if (stoDesign == null) {
            // no physical design
        } else {
            // Same no-design outcome as for cluster indexes applies here: nothing is created and
            // the statement still counts as imported.
            bitmapIndex = stoDesign.getBitmapJoinIndexSet().createBitmapJoinIndex();
            bitmapIndex.setName(initIndexName());
            design.getRelationalDesign().stampModelObjectDDL(bitmapIndex);
            UserOracle user = initUser();
            bitmapIndex.setUser(user);
            // Order matters: the base table must be set before the dimension tables, which exclude
            // it, and before the index and join columns, whose unqualified names are looked up in
            // the dimension tables and then the base table.
            initBaseTable(bitmapIndex);
            initDimensionTables(bitmapIndex);
            initIndexColumns(bitmapIndex);
            initJoinColumns(bitmapIndex);
            // initBitmapPartitioning returns the statement text left after its STORE IN and
            // partition lists, and only that text is scanned for tablespace, segment and the other
            // attributes.
            String partition = initBitmapPartitioning();
            initAttributesBitmap(bitmapIndex, partition);
        }
    }

    /*
     * creates a normal table index in the current model
     */
    private void createTableIndex() {
        try {
            // constructIndex throws ObjectDoesNotExistException when the table is not in the
            // model; the catch below logs it and sets failed.
            constructIndex();

            if (index != null) {
                // Uniqueness and columns are set on the relational index before and independently
                // of any storage design, so they are imported even for other databases.
                initUnique();
                setColumnForIndex();

                RDBMSSite site = design.getSelectedRDBMSSite();
                stoDesign = getOracleStorageDesign(site);

                if (stoDesign == null) {
                    // no physical design
                } else {
                    // The proxy is looked up by the index's object ID; when the storage design has
                    // none, only the relational part is imported.
                    indexProxy = (IndexProxyOracle) stoDesign.getIndexProxySet().getProxy(
                        index.getObjectID());
                    if (indexProxy != null) {
                        // The user comes from a schema prefix on the index name, e.g.
                        // "scott.emp_idx" gives scott; without a prefix user is null and the
                        // schema steps are skipped.
                        UserOracle user = initUser();
                        if (user != null) {
                            String userName2 = user.getName();
                            SchemaObjectSet schemaObjectSet =
                                ((RelationalDesign) index.getDesignPart()).getSchemaObjectSet();
                            SchemaObject so =
                                (SchemaObject) schemaObjectSet.getByName(userName2);
                            // A schema object is created only for a non-blank name, so so can stay
                            // null when the prefix was blank.
                            if (so == null && !userName2.trim().equalsIgnoreCase("")) {
                                so = schemaObjectSet.createSchemaObject(null);
                                so.setName(userName2);
                                design.getRelationalDesign().stampModelObjectDDL(so);
                            }
                            // A user that already has a schema object keeps it; only an unlinked
                            // user is tied to so.
                            if (user.getSchemaObject() == null) {
                                user.setSchemaObject(so);
                            }
                            // set user of the index
                            // set the user only if different from table user
                            if (user.getSchemaObject() != so) {
                                // After the step above the two differ only when the user was
                                // already tied to another schema object, and only then is the user
                                // put on the proxy.
                                indexProxy.setUser(user);
                            }
                            // The index is always moved to so, even when so is null.
                            index.setSchemaObject(so);

                        }
                        // The bitmap and indextype readers run before the column list is cut,
                        // since they search the full statement.
                        initBitmapIndex();
                        initIndextype();
                        // remove columns - for analyser
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                        // The statement now holds only the text after the column list, so the
                        // partition and attribute scans see just the trailing clauses;
                        // initPartitioned returns the part left after its partition clause, which
                        // initAttributes scans.
                        String partition = initPartitioned();
                        initAttributes(indexProxy, null, partition);
                    }
                }
            }
        } catch (ObjectDoesNotExistException e) {
            // The error text uses the statement field, which at this point may already be the cut
            // text after the column list.
            StringBuffer buffer = new StringBuffer(e.getMessage());
            buffer.append(" in SHCreateIndex.createIndex");
            SHCreateIndexOraclev9i.LOGGER.error(buffer.toString());
            importLog.addError("Creating" + new StringBuffer(" index for statement ").append(statement).append(" for Oracle failed").toString());
            failed = true;
        }
    }

    /*
     * returns the index name
     */
    private String initIndexName() {
        // Reads the name after INDEX, honouring double quotes; "scott.emp_idx" sets userName to
        // scott and returns emp_idx, while a name without a dot, or one starting with a dot,
        // leaves userName untouched.
        String index = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();
        int lindex = index.indexOf('.');
        if (lindex > 0) {
            userName = Token.getValBeforeCharacter(index, '.');
            index = Token.getValAfterCharacter(index, '.');
        }

        return index;
    }

    /*
     * returns the user of the index if a new user is found it will be added to the
     * physical design
     */
    private UserOracle initUser() {
        // Requires stoDesign to be set; a user not yet in the storage design is created with this
        // name and stamped, so repeated statements for one schema share a single user object.
        if (userName != null) {
            UserOracle user = (UserOracle) stoDesign.getUserSet().getByName(userName);
            if (user == null) {
                // create a new user
                user = stoDesign.getUserSet().createUser();
                user.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
            return (user);
        }
        return null;

    }

    /*
     * initialize the base table for the bitmap index
     */
    private void initBaseTable(BitmapJoinIndexOracle index) {
        // Splits at the last dot, e.g. "scott.sales" gives schema scott and table sales; an
        // unknown table leaves the base table unset.
        String tmp = Token.getQuotedNameAfterToken(statement, "ON");
        String schema = null;
        int lindex = tmp.lastIndexOf('.');
        if (lindex > -1) {
            schema = tmp.substring(0, (lindex)).trim();
            tmp = tmp.substring(lindex + 1).trim();
        }
        TableProxyOracle tableProxy =
            ((TableProxySetOracle) stoDesign.getTableProxySet())
                .getByLongName(tmp, schema);
        if (tableProxy != null) {
            index.setTable(tableProxy);
        }
    }

    /*
     * adds the columns of the index
     */
    private void initIndexColumns(BitmapJoinIndexOracle bjindex) {
        // Takes the text after ON and before FROM and reads its first bracket group, e.g. "ON
        // sales(customers.cust_city DESC) FROM" gives "customers.cust_city DESC", then splits it
        // at commas.
        String tmp = Token.getValBetweenBrackets(
            Token.getStringBefore(
                Token.getStringAfterToken(statement, "ON"),
                "FROM"));
        StringTokenizer tokens = new StringTokenizer(tmp, ",");

        while (tokens.hasMoreTokens()) {
            // get column spec
            tmp = tokens.nextToken();
            String sortorder = "ASC";
            // A trailing ASC or DESC is stripped and kept as the sort order, e.g. "c.city DESC"
            // becomes "c.city" with DESC; with neither, ASC is assumed.
            String check = Token.getLastToken(tmp);
            if (check.equalsIgnoreCase("ASC")) {
                tmp = Token.getStringBefore(tmp, " ASC");
            } else if (check.equalsIgnoreCase("DESC")) {
                sortorder = "DESC";
                tmp = Token.getStringBefore(tmp, " DESC");
            }
            ColumnProxyOracle columnProxy = getColumnProxy(tmp, bjindex);
            // The index columns are kept as pairs of column proxy ID followed by sort order, so
            // both values are added together; an unresolved column adds neither, keeping the pairs
            // aligned.
            if (columnProxy != null) {
                bjindex.setIndexColumns(columnProxy.getObjectID());
                bjindex.setIndexColumns(sortorder);
            }
        }
    }

    /*
     * returns the column proxy for a column specified as table.column
     */
    private ColumnProxyOracle getColumnProxy(String tmp, BitmapJoinIndexOracle bjindex) {
        // A qualified name is split at its last dot into table and column, and the table part
        // again at its last dot, e.g. "scott.customers.cust_city" gives schema scott, table
        // customers, column cust_city.
        int index = tmp.lastIndexOf('.');
        if (index > -1) {
            // table.column
            String column = tmp.substring(index + 1);

            String table = tmp.substring(0, index);
            String schema = null;

            index = table.lastIndexOf('.');
            // table name includes the schema
            if (index > -1) {
                schema = table.substring(0, index).trim();
                table = table.substring(index + 1);
            }
            TableProxyOracle tableProxy =
                ((TableProxySetOracle) stoDesign.getTableProxySet())
                    .getByLongName(table.trim(), schema);
            if (tableProxy != null) {
                ColumnProxyOracle columnProxy =
                    (ColumnProxyOracle) tableProxy.getColumnProxyByName(column.trim());
                if (columnProxy != null) {
                    return columnProxy;
                }
            }
        } else {
            // column
            String column = tmp.trim();
            // check the dimension tables

            Vector keySet = bjindex.getDimensionKeySet();
            // An unqualified column is searched in the dimension tables first, in their order,
            // then in the base table; the first table with that column wins, and null is returned
            // when none has it.
            for (int i = 0; i < keySet.size(); i = i + 2) {
                // The dimension key list holds pairs of table proxy ID and an empty string,
                // written by initDimensionTables, so the loop steps by two and reads only the IDs.
                String name = (String) keySet.get(i);
                TableProxyOracle tableProxy =
                    (TableProxyOracle) stoDesign.getTableProxySet().getProxy(name);
                if (tableProxy != null) {
                    ColumnProxyOracle columnProxy =
                        (ColumnProxyOracle) tableProxy.getColumnProxyByName(column);
                    if (columnProxy != null) {
                        return columnProxy;
                    }
                }

            }
            // check the base table
            TableProxyOracle tableProxy = bjindex.getTable();
            if (tableProxy != null) {
                ColumnProxyOracle columnProxy =
                    (ColumnProxyOracle) tableProxy.getColumnProxyByName(column);
                if (columnProxy != null) {
                    return columnProxy;
                }
            }

        }
        return null;
    }

    /*
     * adds the dimension tables to the bitmap index
     */
    private void initDimensionTables(BitmapJoinIndexOracle bjindex) {

        // Reads the comma list between FROM and WHERE, e.g. "FROM sales, scott.customers WHERE"
        // gives sales and customers in schema scott.
        String tmp =
            Token.getStringBefore(
                Token.getStringAfterToken(statement, "FROM"),
                "WHERE");
        StringTokenizer tokens = new StringTokenizer(tmp, ",");

        while (tokens.hasMoreTokens()) {
            // get dimension table
            tmp = tokens.nextToken();
            String schema = null;

            // The split is at the last dot, so only the part after it is looked up as the table
            // name.
            int index = tmp.lastIndexOf('.');
            // schema.table
            if (index > -1) {
                schema = tmp.substring(0, index).trim();
                tmp = tmp.substring(index + 1);
            }
            tmp = tmp.trim();
            TableProxyOracle tableProxy =
                ((TableProxySetOracle) stoDesign.getTableProxySet())
                    .getByLongName(tmp, schema);
            // The base table also appears in the FROM list and is skipped; each other table found
            // is added as an ID followed by an empty string, the pair layout getColumnProxy
            // expects.
            if (tableProxy != null && !tableProxy.equals(bjindex.getTable())) {
                bjindex.setDimensionKeys(tableProxy.getObjectID());
                bjindex.setDimensionKeys("");
            }
        }
    }

    /*
     * add the join columns to the bitmap join index
     */
    private void initJoinColumns(BitmapJoinIndexOracle bjindex) {

        // The last '=' and the first token after it mark the end of the join condition, which cuts
        // off trailing clauses: "WHERE s.cust_id = c.cust_id LOCAL NOLOGGING" gives "s.cust_id =
        // c.cust_id".
        String tmp = Token.getStringAfterToken(statement, "WHERE");
        int i = tmp.lastIndexOf('=');
        String check = tmp.substring(i + 1).trim();
        check = Token.getFirstToken(check);
        check = tmp.substring(0, i + 1).trim() + ' ' + check;
        // Conditions are split at the upper-case word AND with spaces around it, e.g. "s.a = c.b
        // AND s.x = d.y" gives two conditions.
        String[] tokens = check.split(" AND ");

        for (i = 0; i < tokens.length; i++) {

            check = tokens[i];
            int index = check.indexOf('=');
            if (index > -1) {
                String column1 = check.substring(0, index).trim();
                String column2 = check.substring(index + 1).trim();
                ColumnProxyOracle column1Proxy = getColumnProxy(column1, bjindex);
                ColumnProxyOracle column2Proxy = getColumnProxy(column2, bjindex);
                if (column1Proxy != null && column2Proxy != null) {
                    // Join columns are stored as pairs with the dimension-side column first: for
                    // "sales.cust_id = customers.cust_id" with base table sales, customers.cust_id
                    // is stored before sales.cust_id.
                    if (column1Proxy.getTableProxy().getObjectID().equals(
                        bjindex.getTable().getObjectID())) {
                        bjindex.setJoinColumns(column2Proxy.getObjectID());
                        bjindex.setJoinColumns(column1Proxy.getObjectID());
                    } else {
                        bjindex.setJoinColumns(column1Proxy.getObjectID());
                        bjindex.setJoinColumns(column2Proxy.getObjectID());
                    }
                }
            }
        }
    }

    /*
     * searches the table and in it for the source index. If no index is yet found a new one is created.
     */
    private void constructIndex() throws ObjectDoesNotExistException {
        // A column list glued to the table name is cut off. Example: "emp(ename)" becomes "emp".
        // The model holds the names without their double quotes.
        String tabname = Token.removeQuotes(Token.getQuotedNameAfterToken(statement, "ON"));

        // remove columns
        int index = tabname.indexOf('(');
        if (index > -1) {
            tabname = tabname.substring(0, index).trim();
        }

        // table name includes the schema
        String userName;
        // Splits at the first dot, e.g. "scott.emp" gives schema scott and table emp; this local
        // userName hides the field, so the table's schema never becomes the index user.
        index = tabname.indexOf('.');
        if (index > -1) {
            userName = tabname.substring(0, index);
            tabname = tabname.substring(index + 1);

            table = design.getRelationalDesign().getTableSet().getBySchemaAndName(userName, tabname);
        }
        // table is null on entry because handle resets it, so a name without schema, or a
        // schema-qualified name not found, falls back to a lookup by table name only.
        if (table == null) {
            // no user on table
            table = (Table) design.getRelationalDesign().getTableSet().getByName(
                tabname);
        }
        if (table != null) {
        	 // search the index in table
            Index keys[] = (Index[]) table.getKeys();
            // Looks for an existing key of the same name, ignoring case, so importing the same
            // index again reuses it instead of adding a second one.
            for (int i = 0; i < keys.length; i++) {
                Index ind = keys[i];
                String name = ind.getName();
                if (name.equalsIgnoreCase(indexName)) {
                    this.index = ind;
                    break;
                    
                }
            }
            if (this.index == null || !this.index.getName().equalsIgnoreCase(indexName)){
                // A new index is created on the table and stamped only when no key of that name
                // exists.
                this.index = table.createIndex();
                this.index.setName(indexName);
                design.getRelationalDesign().stampModelObjectDDL(this.index);
            }
        } else {
            // table doesn't exist
            importLog.addError( "Reference table " + tabname + " does not exist");
            // The missing table is logged here; the exception is caught in createTableIndex, which
            // marks the statement as failed.
            throw new ObjectDoesNotExistException("Table");
        }
    }

    /*
     * sets if the index contains unique values
     */
    private void initUnique() {

        // normal index
        if (!index.isPK()) {
            // A primary key index keeps its state; otherwise only the token right after CREATE
            // decides, and UNIQUE makes it a unique plain index while any other token leaves the
            // state unchanged.
            String unique = Token.getTokenAfter(statement, "CREATE").trim();
            if (unique.equalsIgnoreCase("UNIQUE")) {
                index.setIndexState("Unique Plain Index");
            }
        }

    }

    /*
     * sets if the index is normal or bitmap
     */
    private void initBitmapIndex() {
        String bitmap = Token.getTokenAfter(statement, "CREATE");
        // The flag is written both ways, so a reused proxy loses an old bitmap flag when the
        // statement has no BITMAP right after CREATE.
        indexProxy.setBitmapIndex(bitmap.equalsIgnoreCase("BITMAP"));
    }

    /*
     * sets the indextype and indextypeparms
     */
    private void initIndextype() {
        // The offset is found in an upper-case copy of the same length, so it also holds for the
        // original text; 14 is the length of " INDEXTYPE IS ", leaving the text that starts with
        // the indextype name.
        int index = statement.toUpperCase().indexOf(" INDEXTYPE IS ");
        if (index > -1) {
            String tmp = statement.substring(index + 14);
            String indextype = Token.getFirstName(tmp, '"', '"');
            indexProxy.setIndexType(indextype);
            // The parameter string is the quoted value after PARAMETERS; with no such clause
            // whatever getValBetweenQuotes gives for the remaining text is stored.
            tmp = Token.getStringAfterToken(tmp, "PARAMETERS");
            String parms = Token.getValBetweenQuotes(tmp);
            indexProxy.setIndexDomainParameters(parms);
        }
    }

    /*
     * sets the columns that build the index  and the sorting sequence 
     */
    private void setColumnForIndex() throws ObjectDoesNotExistException {
        // determine columns of index
        String columns = Token.getValBetweenBrackets(statement, 1).trim();
        // The first bracket group holds the column list, e.g. "(ename, sal DESC)" gives "ename,
        // sal DESC"; if it contains brackets itself, e.g. "upper(ename)", the whole text is stored
        // as a function expression.
        if (Token.hasCloseAndOpenBrackets(columns)) {
            // function based index
            index.setIndexExpression(columns);
        } else {
            // normal index
            Map columnsOfTable = getColumnsForTable();

            // tokenize if , is within ()
            StringTokenizer tokenizer = new StringTokenizer(columns, ",");
            String sortorder;

            // go through all columns of the index
            while (tokenizer.hasMoreTokens()) {
                sortorder = "ASC";
                String columnName = tokenizer.nextToken().trim();

                // check for sort order
                if (Token.getLastToken(columnName).equalsIgnoreCase("ASC")
                    || Token.getLastToken(columnName).equalsIgnoreCase("DESC")) {
                    if (Token.getLastToken(columnName).equalsIgnoreCase("DESC")) {
                        sortorder = "DESC";
                    }
                    // Cuts at the last space to drop the sort keyword, e.g. "sal DESC" becomes
                    // "sal" with order DESC.
                    columnName =
                        columnName.substring(0, (columnName.lastIndexOf((int) ' ')));
                }
                if (columnName.trim().startsWith("\"")) {
                    columnName = Token.removeQuotes(columnName);
                }

                // get the corresponding column from the map 
                Column column = (Column) columnsOfTable.get(columnName);
                // The map holds each column under its own name and in upper case, so an unquoted
                // lower-case name such as ename also finds a column stored as ENAME.
                if (column == null) {
                    column = (Column) columnsOfTable.get(columnName.toUpperCase());
                }

                // One unresolved name turns the whole list into an expression, e.g. "ename, sal +
                // 1": columns already added are removed and the full text is stored instead.
                if (column == null) {
                    // expression based
                    for (Iterator i =
                        new ArrayList(index.getElementsCollection()).iterator();
                        i.hasNext();
                        ) {
                        // Iterates over a copy so that removing elements does not alter the
                        // collection being walked.
                        ContainedObject element = (ContainedObject) i.next();
                        index.remove(element);
                    }
                    index.setIndexExpression(columns);
                    break;
                }

                index.add(column);
                // set sort order
                index.setColumnSortOrder(column, sortorder);
            }
        }
    }

    /**
     * returns a map of all Columns that are available within
     * this table, including all Attribute's of the Domains of the columns. The
     * keys are the column names, the values are the corresponding
     * Columns for the table.
     *  
     * @return A map of all columns that are available for this key
     *         including those that are available because of inherited keys.
     */
    private Map getColumnsForTable() {

        // Each column, nested ones included, is stored under its name and its upper-case name;
        // with no table the map is empty and every name falls to the expression branch.
        Map map = new HashMap();
        if (table != null) {

            // add all columns including nested ones to the table columns
            Column[] elements =
                (Column[]) table.getElementsAndNestedElements();
            for (int i = 0; i < elements.length; i++) {
                String name = elements[i].getName();
                map.put(name, elements[i]);
                map.put(name.toUpperCase(), elements[i]);
            }

        }
        return map;
    }

    /*
     * returns the cluster for the cluster index
     */
    private ClusterOracle getCluster() {
        // The first CLUSTER token is the one after ON, so this reads the cluster name; a schema
        // prefix such as "scott.emp_dept" is dropped, and an empty name gives null.
        String cluster =
            Token.getQuotedNameAfterToken(statement, "CLUSTER");
        if (cluster.indexOf('.') > 0) {
            cluster = Token.getValAfterCharacter(cluster, '.');
        }
        if (!"".equalsIgnoreCase(cluster)) {
            return (ClusterOracle) stoDesign.getClusterSet().getByName(cluster);
        } else {
            return null;
        }
    }

    /*
     * sets if the index is partitioned
     */
    private String initPartitioned() {
        // remainder starts as the whole remaining statement and is returned unchanged when neither
        // GLOBAL nor LOCAL occurs, so all of it is scanned for attributes.
        String remainder = statement;

        // treatment of global partitioning
        if (Token.hasToken(statement, "GLOBAL")) {
            // For "GLOBAL PARTITION BY RANGE (sal) (PARTITION p1 VALUES LESS THAN (1000))" the
            // type is RANGE, the columns are "sal" and the definition moves on to the partition
            // list bracket.
            String globalPartitionDef = Token.getStringAfter(statement, "PARTITION BY");
            String globalPartitioningType = Token.getFirstToken(globalPartitionDef);
            String globalPartitioningColumns =
                Token.getValBetweenBrackets(globalPartitionDef, 1).trim();
            globalPartitionDef = Token.getValAfterBrackets(globalPartitionDef, 1);
            if (globalPartitioningType.equalsIgnoreCase("RANGE")) {
                // RANGE is stored as "GLOBAL" on v9i proxies and as "GLOBAL BY RANGE" on all
                // others; HASH is only recognised on v10g proxies, as quantity when PARTITIONS
                // follows and as list otherwise; other cases leave the proxy's value as it was.
                if (indexProxy instanceof IndexProxyOraclev9i) {
                    indexProxy.setIndexPartitioned("GLOBAL");
                } else {
                    indexProxy.setIndexPartitioned("GLOBAL BY RANGE");

                }
            } else if (globalPartitioningType.equalsIgnoreCase("HASH")) {
                if (indexProxy instanceof IndexProxyOraclev10g) {
                    if (Token.getFirstToken(globalPartitionDef).equalsIgnoreCase(
                        "PARTITIONS")) {
                        indexProxy.setIndexPartitioned("GLOBAL HASH PARTITIONED BY QUANTITY");

                    } else {
                        indexProxy.setIndexPartitioned("GLOBAL HASH PARTITIONED BY LIST");
                    }
                }
            }

            // The partitions list is created for every global index, linked both ways with the
            // proxy and given the partition column names as column IDs.
            IndexGlobalPartitionsListOracle indexgplcolumns =
                stoDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
            design.getRelationalDesign().stampModelObjectDDL(indexgplcolumns);
            indexProxy.setIndexGlobalPartitionsList(indexgplcolumns);
            indexgplcolumns.setIndex(indexProxy);
            indexgplcolumns.setGlobalPartColumns(
                indexgplcolumns.columnNamesToColumnIDs(globalPartitioningColumns));
            IndexGlobalPartitionOracle partition;
            String partName;

            // treatment of hash partitions specified by quantity
            if (indexProxy.getIndexPartitioned().equals("GLOBAL HASH PARTITIONED BY QUANTITY")) {
                IndexGlobalPartitionsListOraclev10g iGpl =
                    (IndexGlobalPartitionsListOraclev10g) indexgplcolumns;
                remainder = Token.cutTokenFromFront(globalPartitionDef, "PARTITIONS");
                String nrOfPartitions = Token.getFirstToken(remainder);
                remainder = Token.cutTokenFromFront(remainder, nrOfPartitions);
                try {
                    iGpl.setHashPQuantity(Integer.parseInt(nrOfPartitions));
                } catch (NumberFormatException e1) {

                    // A count that is not a number only produces a warning; the quantity is left
                    // unset and parsing goes on.
                    LOGGER.error(
                        "wrong format in SHCreateIndexOraclev9i.initPartitioned : "
                            + e1.getMessage());
                    importLog.addWarning( "Wrong PARTITIONS format in statement " + statement);
                }
                if (Token.startsWithString(remainder, "STORE IN")) {
                    // the name of the tablespace(s)
                    String tablespaces =
                        Token.getValBetweenBrackets(remainder, 1);
                    remainder = Token.getValAfterBrackets(remainder, 1);

                    StringTokenizer tokenizer =
                        new StringTokenizer(tablespaces, ",");
                    String tsName;
                    while (tokenizer.hasMoreTokens()) {
                        tsName = Token.getName(tokenizer.nextToken().trim());
                        TableSpaceOracle ts =
                            (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                tsName);
                        // Unknown tablespace names are created in the storage design, except
                        // SYSTEM, which is linked only if it already exists.
                        if (ts == null && !"SYSTEM".equalsIgnoreCase(tsName)) {
                            // create a corresponding tablespace
                            ts = stoDesign.getTableSpaceSet().createTableSpace();
                            ts.setName(tsName);
                            design.getRelationalDesign().stampModelObjectDDL(ts);
                        }
                        if (ts != null) {
                            iGpl.setHashPTableSpaces(ts.getObjectID());
                        }
                    }

                }

                // Tablespaces after OVERFLOW STORE IN go to the overflow set, read the same way as
                // the main list.
                if (Token.hasToken(remainder, "OVERFLOW")) {
                    remainder = Token.getStringAfterToken(remainder, "OVERFLOW");

                    if (Token.startsWithString(remainder, "STORE IN")) {
                        // the name of the tablespace(s)
                        String tablespaces =
                            Token.getValBetweenBrackets(remainder, 1);
                        remainder = Token.getValAfterBrackets(remainder, 1);

                        StringTokenizer tokenizer =
                            new StringTokenizer(tablespaces, ",");
                        String tsName;
                        while (tokenizer.hasMoreTokens()) {
                            tsName = Token.getName(tokenizer.nextToken().trim());
                            TableSpaceOracle ts =
                                (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                    tsName);
                            if (ts == null && !"SYSTEM".equalsIgnoreCase(tsName)) {
                                // create a corresponding tablespace
                                ts = stoDesign.getTableSpaceSet().createTableSpace();
                                ts.setName(tsName);
                                design.getRelationalDesign().stampModelObjectDDL(ts);
                            }
                            if (ts != null) {
                                iGpl.setIOTOverflowHashPTSSet(ts.getObjectID());
                            }
                        }
                    }
                }
            } else {

                // determine partitions within ( )
                String partitionList =
                    Token.getValBetweenBrackets(globalPartitionDef, 1).trim();
                remainder = Token.getValAfterBrackets(globalPartitionDef, 1);

                // tokenize if , is within ()
                StringTokenizer tokenizer =
                    new StringTokenizer(partitionList, ",");
                // The tokenizer splits at every comma, even inside a partition's brackets, so a
                // piece cut inside a value list such as "LESS THAN (10" is rejoined with the
                // following pieces while hasOpenBracket holds.
                String currentToken = "";
                int partitionNumber = 0;

                // go through all partitions of the index
                while (tokenizer.hasMoreTokens()) {
                    // partitionNumber counts from 1 and becomes the position of a global range
                    // partition.
                    partitionNumber++;
                    currentToken = tokenizer.nextToken();

                    while (Token.hasOpenBracket(currentToken)
                        && tokenizer.hasMoreTokens()) {
                        currentToken =
                            currentToken + ", " + tokenizer.nextToken();
                    }

                    partName =
                        Token.getQuotedNameAfterToken(currentToken, "PARTITION");
                    if (indexProxy.getIndexPartitioned().equals("GLOBAL HASH PARTITIONED BY LIST")) {
                        IndexHashPartitionOracle partGPl =
                            ((StorageDesignOraclev10g) stoDesign).getIndexHashPartitionSet().createIndexHashPartition();
                        // The word after PARTITION is a keyword when the entry has no name, e.g.
                        // "PARTITION TABLESPACE ts1" gives TABLESPACE, so such words are not used
                        // as names.
                        if (!partName.equalsIgnoreCase("TABLESPACE")
                            && !partName.equalsIgnoreCase("OVERFLOW")
                            && !partName.equalsIgnoreCase("COMPRESS")
                            && !partName.equalsIgnoreCase("NOCOMPRESS")
                            && !partName.equalsIgnoreCase("LOB")
                            && !partName.equalsIgnoreCase("VARRAY")) {
                            partGPl.setName(partName);
                        }
                        design.getRelationalDesign().stampModelObjectDDL(partGPl);
                        partGPl.setIndexGlobalPartList(indexgplcolumns);

                        String partTokens = currentToken;

                        // reads the tablespace attributes
                        TableSpaceOracle tableSpace;

                        // Each TABLESPACE occurrence is handled in turn; one preceded by an
                        // unclosed bracket is skipped together with the first bracket group, and
                        // the loop ends when partTokens holds no more TABLESPACE token.
                        while (Token.hasToken(partTokens, "TABLESPACE")) {

                            // check for tablespace name within the hash brackets
                            if (Token
                                .hasOpenBracketNoClose(
                                    Token
                                        .getStringBeforeToken(
                                            partTokens,
                                            "TABLESPACE"))) {
                                partTokens =
                                    Token.getValAfterBrackets(partTokens, 1);

                                // STORE IN tablespace
                            } else {
                                String tsName =
                                    Token.getQuotedNameAfterToken(
                                        partTokens,
                                        "TABLESPACE");
                                if (!tsName.equals("")) {

                                    tableSpace =
                                        (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                            tsName);
                                    if (tableSpace == null
                                        && !"SYSTEM"
                                            .equalsIgnoreCase(tsName)) {
                                        // create a corresponding tablespace
                                        tableSpace =
                                            stoDesign
                                                .getTableSpaceSet()
                                                .createTableSpace();
                                        tableSpace.setName(tsName);
                                        design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                                    }
                                    if (tableSpace != null) {
                                        // "OVERFLOW TABLESPACE ts2" sets the overflow tablespace,
                                        // any other TABLESPACE the main one.
                                        if (Token.getTokenBefore(
                                            partTokens,
                                            "TABLESPACE")
                                            .equalsIgnoreCase("OVERFLOW")) {
                                            partGPl.setOverflowTableSpace(
                                                tableSpace);
                                        } else {
                                            partGPl.setTableSpace(tableSpace);
                                        }
                                    }
                                }
                                partTokens =
                                    Token.getStringAfterToken(
                                        partTokens,
                                        "TABLESPACE");
                            }

                        }

                    } else {
                        // create a new global index partition
                        partition =
                            stoDesign.getIndexGlobalPartitionSet().createIndexGlobalPartition();
                        // An unnamed entry such as "PARTITION VALUES LESS THAN (100)" yields
                        // VALUES, which is not stored as a name.
                        if (!partName.equalsIgnoreCase("VALUES")) {
                            partition.setName(partName);
                        }
                        design.getRelationalDesign().stampModelObjectDDL(partition);
                        partition.setIndexGlobalPartList(indexgplcolumns);
                        partition.setPosition(partitionNumber);
                        

                        // read the partition values
                        currentToken =
                            Token.getStringAfter(currentToken, "LESS THAN").trim();
                        String values =
                            Token.getValBetweenBrackets(currentToken, 1).trim();
                        partition.setValueList(values);

                        // reads partition storage (segment)
                        initPartSegment(currentToken, partition);

                        // reads the tablespace attributes
                        TableSpaceOracle tableSpace;
                        String tsName = "";

                        // STORE IN tablespace
                        if (Token.hasToken(currentToken, "TABLESPACE")) {
                            tsName =
                                Token.getQuotedNameAfterToken(currentToken, "TABLESPACE");
                            tableSpace =
                                (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                    tsName);
                            if (tableSpace == null
                                && !"SYSTEM".equalsIgnoreCase(tsName)) {
                                // create a corresponding tablespace
                                tableSpace =
                                    stoDesign.getTableSpaceSet().createTableSpace();
                                tableSpace.setName(tsName);
                                design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                            }
                            if (tableSpace != null) {
                                partition.setTableSpace(tableSpace);
                            }
                        }

                        // read logging/nologging
                        if (Token.hasToken(currentToken, "LOGGING")) {
                            // With neither LOGGING nor NOLOGGING the partition gets an empty
                            // logging value.
                            partition.setLogging("YES");
                        } else if (Token.hasToken(currentToken, "NOLOGGING")) {
                            partition.setLogging("NO");
                        } else {
                            partition.setLogging("");
                        }

                    }
                    // next partition
                }
            }
        } else if (Token.hasToken(statement, "LOCAL")) {
            // local partitioning
            indexProxy.setIndexPartitioned("LOCAL");
            // Only the text after LOCAL is passed on, and what that method leaves over becomes the
            // remainder to scan for attributes.
            remainder = initLocalPartitioning(Token.getStringAfterToken(statement, "LOCAL"));

        } else {
            // Neither GLOBAL nor LOCAL means a non-partitioned index, and remainder stays the
            // whole statement.
            indexProxy.setIndexPartitioned("NON_PARTITIONED");
        }
        return remainder;
    }

    /**
     * initializes the partition info of the index for the partition defined at the beginning
     * of the clause, remainder is non null if further partition specific info e.g. NOLOGGING is
     * provided for other partitions of the table.
     * @param clause the part of the statement after LOCAL
     * @return the remaining part of the statement
     */
    private String initLocalPartitioning(String clause) {
        // determine partition type of table
        String remainder = clause;
        // Local index partitions follow the table's partitions, so nothing is read unless the
        // table proxy is partitioned; otherwise the clause is returned unchanged.
        TableProxyOracle tableProxy =
            (TableProxyOracle) stoDesign.getTableProxySet().getProxy(table.getObjectID());

        if (tableProxy != null && tableProxy.getPartitioned().equalsIgnoreCase("YES")) {
            String partitionType = tableProxy.getPartitionList().getPartitionType();
            String subpartitionType = tableProxy.getPartitionList().getSubpartitionType();
            String defaultTSName = "";
            // read the STORE IN if the table is a hash (sub)partitioned
            if (Token.startsWithString(clause, "STORE IN")) {
                // STORE IN tablespaces are read only for hash or hash-subpartitioned tables, split
                // at whitespace; names not in the storage design are skipped rather than created.
                if (partitionType.equalsIgnoreCase("HASH BY QUANTITY")
                    || partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")
                    || subpartitionType.equalsIgnoreCase("HASH")) {
                    // the table tablespaces
                    String tablespaces =
                        Token.getValBetweenBrackets(clause, 1);
                    StringTokenizer tokenizer =
                        new StringTokenizer(tablespaces);
                    String tsName;
                    while (tokenizer.hasMoreTokens()) {
                        tsName = Token.getName(tokenizer.nextToken());
                        TableSpaceOracle ts =
                            (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                tsName);
                        if (ts != null) {
                            defaultTSName = ts.getObjectID();
                            indexProxy.setHashSubPartitionsTableSpaces(defaultTSName);
                        }
                    }

                }
                // The STORE IN bracket is cut off for every partition type, so the following
                // partition list starts the clause.
                clause = Token.getValAfterBrackets(clause, 1);
                remainder = clause;
            }
            // For range, list and composite tables each index PARTITION entry is matched by
            // position: the second entry goes with the table's second partition, and entries
            // beyond the table's count are ignored.
            if (partitionType.equalsIgnoreCase("RANGE")
                || partitionType.equalsIgnoreCase("LIST")
                || partitionType.equalsIgnoreCase("COMPOSITE BY HASH")
                || partitionType.equalsIgnoreCase("COMPOSITE BY LIST")) {
                // range, list or composite partitioning
                if (Token.hasToken(clause, "PARTITION")) {
                    remainder = Token.getValAfterBrackets(clause, 1);
                    String partitions = Token.getValBetweenBrackets(clause, 1);

                    // tokenize if , is within ()
                    StringTokenizer tokenizer =
                        new StringTokenizer(partitions, ",");
                    String currentToken = "";
                    int partitionNumber = 0;

                    // go through all Partitions
                    while (tokenizer.hasMoreTokens()) {
                        partitionNumber++;
                        currentToken = tokenizer.nextToken();

                        while (Token.hasOpenBracket(currentToken)
                            && tokenizer.hasMoreTokens()) {
                            currentToken =
                                currentToken + ", " + tokenizer.nextToken();
                        }

                        String name =
                            Token.getQuotedNameAfterToken(
                                currentToken,
                                "PARTITION").trim();
                        if ("".equalsIgnoreCase(name)) {
                            // Unnamed entries are skipped after the counter was raised, so later
                            // entries still line up with their table partitions.
                            continue;
                        }
                        // update the partition in physical design
                        StorageObjectCollection tblPartitions =
                            tableProxy.getPartitions();

                        // get corresponding partition from table
                        if (partitionNumber <= tblPartitions.size()) {

                            AbstractStorageObjectOracle tblPart =
                                (AbstractStorageObjectOracle) tblPartitions.getElement(
                                    partitionNumber - 1);

                            initPartitionAttr(
                                currentToken,
                                indexProxy,
                                tblPart,
                                name,
                                subpartitionType);
                        }

                    }

                }
            } else if (
                partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")
                    && Token.hasToken(clause, "PARTITION")) {
                // hash subpartitioning specified by list of partitions
                remainder = Token.getValAfterBrackets(clause, 1);
                String partitions = Token.getValBetweenBrackets(clause, 1);

                // tokenize if , is within ()
                StringTokenizer tokenizer = new StringTokenizer(partitions, ",");
                String currentToken = "";
                int partitionNumber = 0;

                // go through all Partitions
                while (tokenizer.hasMoreTokens()) {
                    partitionNumber++;
                    currentToken = tokenizer.nextToken();

                    while (Token.hasOpenBracket(currentToken)
                        && tokenizer.hasMoreTokens()) {
                        currentToken =
                            currentToken + ", " + tokenizer.nextToken();
                    }

                    String name =
                        Token.getQuotedNameAfterToken(currentToken, "PARTITION").trim();
                    if ("".equalsIgnoreCase(name)) {
                        continue;
                    }
                    // update the partition in physical design
                    StorageObjectCollection tblPartitions =
                        tableProxy.getPartitions();

                    // get corresponding partition from table
                    if (partitionNumber <= tblPartitions.size()) {

                        HashPartitionOracle tblPart =
                            (HashPartitionOracle) tblPartitions.getElement(
                                partitionNumber - 1);
                        // check whether the partition properties (name, tablespace) are different -> else no need to store them
                        TableSpaceOracle tableSpace = null;
                        // A named tablespace that does not exist is created unless it is SYSTEM.
                        if (Token.hasToken(currentToken, "TABLESPACE")) {
                            // read the tablespace name
                            String tsName =
                                Token.getQuotedNameAfterToken(
                                    currentToken,
                                    "TABLESPACE");
                            tableSpace =
                                (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                    tsName);
                            if (tableSpace == null
                                && !"SYSTEM".equalsIgnoreCase(tsName)) {
                                // create a corresponding tablespace
                                tableSpace =
                                    stoDesign.getTableSpaceSet().createTableSpace();
                                tableSpace.setName(tsName);
                                design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                            }
                        }
                        // store the index partition info only if properties are specified different from table
                        if (tableSpace == null && name.equals(tblPart.getName())) {
                            continue;
                        }
                        LocalIndexProperties partGPl =
                            stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(
                                tblPart,
                                indexProxy);
                        if (partGPl != null) {
                            partGPl.setIndex(indexProxy);
                            // An unnamed entry such as "PARTITION TABLESPACE ts1" reads TABLESPACE
                            // as its name, which is not stored.
                            if (!name.equals("TABLESPACE")) {
                                partGPl.setPartitionName(name);
                            }
                            if (tableSpace != null) {
                                partGPl.setTableSpace(tableSpace);
                            }

                        }

                    }

                }

            }
        }
        return remainder;
    }

	/**
	 * Gets or creates the properties for the pair of table partition and index, then writes name,
	 * tablespace if given, logging and segment, which may be null.
	 */
	private void setLocalIndexProperties(StorageObject index,
            AbstractStorageObjectOracle tblPart, TableSpaceOracle tableSpace,
            String loggingInfo, SegmentOracle partSegment,
            String defaultTSName, String partName) {
      LocalIndexProperties partGPl =
          stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(
              tblPart,
              index);
      if (partGPl != null) {
          partGPl.setIndex(index);
          partGPl.setPartitionName(partName);
          if (tableSpace != null) {
              partGPl.setTableSpace(tableSpace);
          }
          partGPl.setLogging(loggingInfo);
          partGPl.setSegment(partSegment);
         // set default ts name
          StringTokenizer tokenizer = new StringTokenizer(defaultTSName);
          String tsName;
          while (tokenizer.hasMoreTokens()) {
              tsName = Token.getName(tokenizer.nextToken());
              TableSpaceOracle ts =
                  (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                      tsName);
              if (ts != null) {
                  partGPl.setHashSubPartitionsTableSpaces(ts.getObjectID());
              }
          }

      }
	}
    /**
     * Initialize the index partition attributes for local partitioned 
     *
     *
     * @param partitionAttributes: the partition attributes e.g.tablespace, segment
     * @param index: the index
     * @param tblPart: the corresponding table partition which determines the subpartitions
     * @param partName: the bare partition name (without the subpartitions) to be stored at the index partition 
     * @param subpartitionType: the partition type of the subpartition of the table which belongs to the index partition
     */
    private void initPartitionAttr(
        String partitionAttributes,
        StorageObject index,
        AbstractStorageObjectOracle tblPart,
        String partName,
        String subpartitionType) {
        String currentToken = partitionAttributes;
        SegmentOracle partSegment;
        // A single space stands for no STORE IN list and yields no tablespace tokens in
        // setLocalIndexProperties.
        String defaultTSName = " ";
        // determine subpartitions for composite partitioned tables
        if (Token.hasToken(currentToken, "SUBPARTITION")) {
            // Attributes before SUBPARTITION belong to the partition itself; the subpartition text
            // starts two characters before the first SUBPARTITION so that its opening bracket is
            // included, e.g. "TABLESPACE ts1 (SUBPARTITION sp1)" gives " (SUBPARTITION sp1)".
            currentToken =
                Token.getStringBefore(currentToken, "SUBPARTITION");
            // read subpartitions of an index for table for composite partitioning method  
            // first determine index of subpartition position within partitionAttributes to avoid having to remove prefixes
            int startIndexSubpartitions =
                partitionAttributes.toUpperCase().indexOf("SUBPARTITION");
            String subPartitions =
                partitionAttributes.substring(startIndexSubpartitions - 2);
            // parse and store subpartitions  
            initIndexSubpartitionClause(subPartitions, index, tblPart, subpartitionType);

        } else if (Token.hasToken(currentToken, "STORE")) {
            // default tablespaces for hash subpartitioned partitions
            currentToken =
                Token.getStringBefore(currentToken, "STORE");
            String tmp = Token.getValBetweenBrackets(Token.getStringAfter(partitionAttributes, "STORE"));
            if (!tmp.equalsIgnoreCase("DEFAULT")) {
            	defaultTSName = tmp;
            }
        }

        partSegment = null;
        TableSpaceOracle tableSpace = null;
        String loggingInfo = "";

        // read segment values - if none are available an empty segment should not be created
        if (Token.hasToken(currentToken, "PCTFREE")
            || Token.hasToken(currentToken, "PCTUSED")
            || Token.hasToken(currentToken, "INITRANS")
            || Token.hasToken(currentToken, "MAXTRANS")
            || Token.hasToken(currentToken, "STORAGE")) {

            partSegment = stoDesign.getSegmentSet().createSegment();
            if (partSegment != null) {
                // read the segment attributes
                initPctFree(currentToken, partSegment);
                initInitrans(currentToken, partSegment);
                initMaxtrans(currentToken, partSegment);
                initStorage(currentToken, partSegment);
                design.getRelationalDesign().stampModelObjectDDL(partSegment);
                // reuse an equal segment if it exists already
                partSegment =
                    stoDesign.getSegmentSet().findEqual(
                        partSegment);
            }

        }
        if (Token.hasToken(currentToken, "TABLESPACE")) {
            // read the tablespace name
            String tsName =
                Token.getQuotedNameAfterToken(currentToken, "TABLESPACE");
            tableSpace =
                (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                    tsName);
            if (tableSpace == null
                && !"SYSTEM".equalsIgnoreCase(tsName)) {
                // create a corresponding tablespace
                tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
                tableSpace.setName(tsName);
                design.getRelationalDesign().stampModelObjectDDL(tableSpace);
            }
        }

        // read logging/nologging
        if (Token.hasToken(currentToken, "NOLOGGING")) {
            loggingInfo = "NO";
        } else if (Token.hasToken(currentToken, "LOGGING")) {
            loggingInfo = "YES";
        }
        setLocalIndexProperties(index, tblPart, tableSpace, loggingInfo, partSegment, defaultTSName,partName);
    } // initPartitionAttr

    /**
     * initializes the subpartition attributes of the subpartitions of an index for tables with composite partitioning methods
     * 
	 * @param statement
	 * @param index
	 * @param tblPart
	 * @param subpartitionType
	 */
	private void initIndexSubpartitionClause(String statement,
			StorageObject index, AbstractStorageObjectOracle tblPart,
			String subpartitionType) {
		// tokenize if , is within ()
		StringTokenizer tokenizer = null;
		// The first bracket group is split at every comma, with no rejoining of nested brackets,
		// and each SUBPARTITION entry is matched by position to the table partition's
		// subpartitions.
		String subpartitions = Token.getValBetweenBrackets(statement, 1);
		tokenizer =
		    new StringTokenizer(subpartitions, ",");
		String currentToken = "";
		int subpartitionNumber = 0;

		// go through all subpartitions and create them
		while (tokenizer.hasMoreTokens()) {
		    subpartitionNumber++;
		    currentToken = tokenizer.nextToken();
		    String name =
		        Token.getQuotedNameAfterToken(
		            currentToken,
		            "SUBPARTITION").trim();
		    if ("".equalsIgnoreCase(name)) {
		        // Unnamed entries are skipped after the counter was raised, keeping later entries
		        // aligned with their table subpartitions.
		        continue;
		    }

		    // update the subpartition in physical design
		    StorageObjectCollection tblPartitions = null;
		    
		    // The subpartition list depends on the table partition's class and the subpartition
		    // type; RANGE needs a v11g partition, and any other combination leaves the list null
		    // so the entry is ignored.
		    if (tblPart instanceof PartitionOracle) {
		    	if (subpartitionType.equalsIgnoreCase("HASH")) {
		    		tblPartitions = ((PartitionOracle)tblPart).getPartitions();
		    	} else if (subpartitionType.equalsIgnoreCase("LIST")) {
		    		tblPartitions = ((PartitionOracle)tblPart).getListPartitions();
		    	} else if (subpartitionType.equalsIgnoreCase("RANGE") && tblPart instanceof PartitionOraclev11g) {
		    		tblPartitions = ((PartitionOraclev11g)tblPart).getRangeSubpartitions();
		    	}
		    } else if (tblPart instanceof ListPartitionOraclev11g) {
		    	if (subpartitionType.equalsIgnoreCase("HASH")) {
		    		tblPartitions = ((ListPartitionOraclev11g)tblPart).getHashSubpartitions();
		    	} else if (subpartitionType.equalsIgnoreCase("LIST")) {
		    		tblPartitions = ((ListPartitionOraclev11g)tblPart).getListSubpartitions();
		    	} else if (subpartitionType.equalsIgnoreCase("RANGE")) {
		    		tblPartitions = ((ListPartitionOraclev11g)tblPart).getRangeSubpartitions();
		    	}
		    	
		    }
		    // get corresponding subpartition from table
		    if (tblPartitions != null && subpartitionNumber <= tblPartitions.size()) {

		        // get the corresponding subpartition from the table
		        AbstractStorageObjectOracle tblSubpart =
		            (AbstractStorageObjectOracle)tblPartitions.getElement(
		                subpartitionNumber - 1);
		        // check whether the partition properties (name, tablespace) are different -> else no need to store them
		        TableSpaceOracle tableSpace = null;
		        if (Token.hasToken(currentToken, "TABLESPACE")) {
		            // read the tablespace name
		            String tsName =
		                Token.getQuotedNameAfterToken(
		                    currentToken,
		                    "TABLESPACE");
		            tableSpace =
		                (TableSpaceOracle) stoDesign
		                    .getTableSpaceSet()
		                    .getByName(
		                    tsName);
		            if (tableSpace == null
		                && !"SYSTEM".equalsIgnoreCase(tsName)) {
		                // create a corresponding tablespace
		                tableSpace =
		                    stoDesign.getTableSpaceSet().createTableSpace();
		                tableSpace.setName(tsName);
		                design.getRelationalDesign().stampModelObjectDDL(tableSpace);
		            }
		        }
		        // store the index partition info only if properties are specified different from table
		        if (tableSpace == null
		            && name.equals(tblSubpart.getName())) {
		            // A subpartition with the table's name and no tablespace stores nothing, as
		            // for partitions.
		            continue;
		        }
		        // store subpatitions
		        LocalIndexProperties subPartLocIndexProps =
		            stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(
		                tblSubpart,
		                index);
		        if (subPartLocIndexProps != null) {
		        	subPartLocIndexProps.setIndex(index);
		            // An unnamed entry such as "SUBPARTITION TABLESPACE ts1" reads TABLESPACE as
		            // its name, which is not stored.
		            if (!name.equals("TABLESPACE")) {
		            	subPartLocIndexProps.setPartitionName(name);
		            }
		            if (tableSpace != null) {
		            	subPartLocIndexProps.setTableSpace(tableSpace);
		            }
		        }

		    }
		    // end …if (tblPartitions != null && subpartitionNumber <= tblPartitions.size())
		}
	}

    /*
     * sets the physical segment for the partition
     */
    private void initPartSegment(
        String values,
        IndexGlobalPartitionOracle partition) {

        // Same segment reading as for the whole index, but the resulting segment, possibly an
        // existing equal one, goes to the global partition.
        SegmentOracle segment = null;
        // Segment
        if (Token.hasToken(values, "PCTFREE")
            || Token.hasToken(values, "PCTUSED")
            || Token.hasToken(values, "INITRANS")
            || Token.hasToken(values, "MAXTRANS")
            || Token.hasToken(values, "STORAGE")
            ) {
            // create a new segment
            segment = stoDesign.getSegmentSet().createSegment();
            if (segment != null) {
                // read the data
                initPctFree(values, segment);
                initInitrans(values, segment);
                initMaxtrans(values, segment);
                initStorage(values, segment);
                design.getRelationalDesign().stampModelObjectDDL(segment);
                segment =
                    stoDesign.getSegmentSet().findEqual(
                        segment);
                // set the segment
                partition.setSegment(segment);
            }
        }

    }

    /*
     * sets the indexattributes: tablespace, segment, logging, online, computestatistics, compress, sortedrows
     */
    private void initAttributes(
        IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // Exactly one of index and clIndex is expected to be non-null; each helper below writes to
        // index when it is set and to clIndex otherwise.
        TableSpaceOracle ts = null;
        if (Token.hasToken(statement, "TABLESPACE")) {
            String tsName = Token.getQuotedNameAfterToken(statement, "TABLESPACE");
            ts = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tsName);
            // An unknown tablespace is created and stamped unless it is SYSTEM, which is only
            // linked when it already exists.
            if (ts == null && !"SYSTEM".equalsIgnoreCase(tsName)) {
                // create a corresponding tablespace
                ts = stoDesign.getTableSpaceSet().createTableSpace();
                ts.setName(tsName);
                design.getRelationalDesign().stampModelObjectDDL(ts);
            }
            if (ts != null) {
                if (index != null) {
                    index.setTableSpace(ts);
                } else {
                    clIndex.setTableSpace(ts);
                }
            }
        }
        initSegment(index, clIndex, statement);
        initLogging(index, clIndex, statement);
        initOnline(index, clIndex, statement);
        initComputeStatistics(index, clIndex, statement);
        initCompress(index, clIndex, statement);
        initSortedRows(index, clIndex, statement);
        // initInvisible acts only on v10g proxies, so a cluster index never gets an invisible
        // flag.
        initInvisible(index, clIndex, statement);
        initParallel(index, clIndex, statement);
    }

    /*
    * sets the indexattributes: tablespace, segment,logging, online, computestatistics, sortedrows, parallel of the bitmap index
    */
    private void initAttributesBitmap(
        BitmapJoinIndexOracle index,
        String statement) {
        // Same tablespace handling as initAttributes, but the bitmap join index stores the
        // tablespace by name rather than as an object.
        TableSpaceOracle ts = null;
        if (Token.hasToken(statement, "TABLESPACE")) {
            String tsName = Token.getQuotedNameAfterToken(statement, "TABLESPACE");
            ts = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tsName);
            if (ts == null && !"SYSTEM".equalsIgnoreCase(tsName)) {
                // create a corresponding tablespace
                ts = stoDesign.getTableSpaceSet().createTableSpace();
                ts.setName(tsName);
                design.getRelationalDesign().stampModelObjectDDL(ts);
            }
            if (ts != null && index != null) {
                index.setTablespace(ts.getName());
            }
        }
        // There is no compress or invisible reader for bitmap join indexes.
        initSegment(index, statement);
        initLogging(index, statement);
        initOnline(index, statement);
        initComputeStatistics(index, statement);
        initSortedRows(index, statement);
        initParallel(index, statement);
    }

    /*
     * sets the segment of the index
     */
    private void initSegment(
        IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // A segment is created only when a segment keyword occurs, then filled, stamped and
        // replaced by an equal existing one via findEqual before it is assigned.
        SegmentOracle segment = null;
        // Segment
        if (Token.hasToken(statement, "PCTFREE")
            || Token.hasToken(statement, "PCTUSED")
            || Token.hasToken(statement, "INITRANS")
            || Token.hasToken(statement, "MAXTRANS")
            || Token.hasToken(statement, "STORAGE")
            ) {
            // create a new segment
            segment = stoDesign.getSegmentSet().createSegment();
            if (segment != null) {
                // read the data
                initPctFree(statement, segment);
                initInitrans(statement, segment);
                initMaxtrans(statement, segment);
                initStorage(statement, segment);
                design.getRelationalDesign().stampModelObjectDDL(segment);
                segment =
                    stoDesign.getSegmentSet().findEqual(
                        segment);
                // set the segment
                if (index != null) {
                    index.setSegment(segment);
                } else {
                    clIndex.setSegment(segment);
                }
            }
        }

    }

    /*
     * sets the segment of the bitmap index
     */
    private void initSegment(
        BitmapJoinIndexOracle index,
        String statement) {
        // Same steps as the segment reader above, with the result going to the bitmap join index.
        SegmentOracle segment = null;
        // Segment
        if (Token.hasToken(statement, "PCTFREE")
            || Token.hasToken(statement, "PCTUSED")
            || Token.hasToken(statement, "INITRANS")
            || Token.hasToken(statement, "MAXTRANS")
            || Token.hasToken(statement, "STORAGE")) {
            // create a new segment
            segment = stoDesign.getSegmentSet().createSegment();
            if (segment != null) {
                // read the data
                initPctFree(statement, segment);
                initInitrans(statement, segment);
                initMaxtrans(statement, segment);
                initStorage(statement, segment);
                design.getRelationalDesign().stampModelObjectDDL(segment);
                index.setSegment(
                    stoDesign.getSegmentSet().findEqual(
                        segment));
            }
        }

    }

    /*
     * sets the Pctfree value of the segment
     */
    private void initPctFree(String statement, SegmentOracle segment) {
        // The value is read only when the settings include PCTFREE in DDL; "PCTFREE 10" sets 10,
        // and a non-number only adds a warning.
        if (Token.hasToken(statement, "PCTFREE")) {
            if(segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
                String pctfree = Token.getTokenAfter(statement, "PCTFREE");
                try {
                    int i = Integer.parseInt(pctfree);
                    segment.setPCTFree(i);
                } catch (NumberFormatException e) {

                    importLog.addWarning( "Wrong PCTFREE format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initPctFree : "
                            + e.getMessage());
                }
            }
        }
    }
    /*
     * sets the initrans value of the segment
     */
    private void initInitrans(String statement, SegmentOracle segment) {
        // Gated by the INITRANS setting; "INITRANS 2" sets 2, and a non-number only adds a
        // warning.
        if (Token.hasToken(statement, "INITRANS")) {
            if(segment.getAppView().getSettings().isIncludeInitransInDDL()) {
                String initrans = Token.getTokenAfter(statement, "INITRANS");
                try {
                    int i = Integer.parseInt(initrans);
                    segment.setInitrans(i);
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong INITRANS format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initInitrans : "
                            + e.getMessage());
                }
            }
        }
    }
    /*
     * sets the maxtrans value of the segment
     */
    private void initMaxtrans(String statement, SegmentOracle segment) {
        if (Token.hasToken(statement, "MAXTRANS")) {
            // MAXTRANS is gated by the same isIncludeInitransInDDL setting as INITRANS, so turning
            // that setting off also skips MAXTRANS.
            if(segment.getAppView().getSettings().isIncludeInitransInDDL()) {
                String trans = Token.getTokenAfter(statement, "MAXTRANS");
                try {
                    int i = Integer.parseInt(trans);
                    segment.setMaxTrans(i);
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong MAXTRANS format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initMaxtrans : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the storage values (initial, next, pctincrease, minextents, maxextents, freelists, freelistgroups, bufferspool) of the
     * segment
     */
    private void initStorage(String statement, SegmentOracle segment) {
        if (Token.hasToken(statement, "STORAGE")) {
            // Only a STORAGE followed by a bracket is read: "STORAGE (INITIAL 64K NEXT 1M)" gives
            // "INITIAL 64K NEXT 1M", which each reader below searches for its own keyword.
            String values = Token.getStringAfter(statement, "STORAGE");
            String firstToken = Token.getFirstToken(values);
            if (firstToken.equalsIgnoreCase("(")) {
                values = Token.getValBetweenBrackets(values, 1).trim();

                // determine the storage values
                initInitial(values, segment,null);
                initNext(values, segment,null);
                initPCtIncrease(values, segment,null);
                initMinExtents(values, segment,null);
                initMaxExtents(values, segment,null);
                initFreeLists(values, segment,null);
                initFreeListGroups(values, segment,null);
                initSegBufferPool(values, segment,null);

            }
        }
    }

    /*
     * returns the storage value (initial, next) without the K or M; M values are converted to K
     */
    private String getNumberOnly(String numberWithKM) {

        // calculate numbers without letters designating the value whether K
        // (Kilobytes) or M (Megabytes) is used
        if (numberWithKM.toUpperCase().endsWith("K")) {
            // Sizes are kept in K: "64K" gives "64", "2M" gives "2048"; other text such as "65536"
            // or "UNLIMITED" is returned unchanged.
            numberWithKM = numberWithKM.substring(0, numberWithKM.length() - 1);
        } else if (numberWithKM.toUpperCase().endsWith("M")) {
            numberWithKM =
                numberWithKM.substring(0, numberWithKM.length() - 1).trim();
            // convert to kbyte
            try {
                int tmpInt = Integer.parseInt(numberWithKM);
                numberWithKM = String.valueOf(tmpInt * 1024);
            } catch (NumberFormatException e) {
                // An unparseable M value is returned without its M, e.g. "xM" gives "x", and the
                // caller's parse then fails with a warning.
                SHCreateIndexOraclev9i.LOGGER.error("SHCreateIndexOracle.getNumberOnly - Unable to parse value: " + numberWithKM, e);
            }
        }

        return numberWithKM;
    }

    /*
     * sets the initial value of the segment
     */
    private void initInitial(String statement, SegmentOracle segment,LobStorageOracle lobStorage) {
        long inital = 0;
        if (Token.hasToken(statement, "INITIAL")) {
            // "INITIAL 2M" becomes 2048 via getNumberOnly; the value goes to segment when it is
            // set and to lobStorage otherwise.
            if(segment.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                String initialString = Token.getTokenAfter(statement, "INITIAL").trim();
                initialString = getNumberOnly(initialString);
                try {
                    inital = Long.parseLong(initialString);
                    if(segment !=null) {
                        segment.setSCInitialExtent(inital);
                    } else if(lobStorage !=null ) {
                        lobStorage.setSCInitialExtent(inital);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong INITIAL format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initInitial : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the next value of the segment
     */
    private void initNext(String statement, SegmentOracle segment,LobStorageOracle lobStorage) {
        long next = 0;
        if (Token.hasToken(statement, "NEXT")) {
            // "NEXT 512K" becomes 512; a value that still fails to parse only adds a warning.
            if(segment.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                String nextString = Token.getTokenAfter(statement, "NEXT").trim();
                nextString = getNumberOnly(nextString);
                try {
                    next = Long.parseLong(nextString);
                    if(segment !=null) {
                        segment.setSCNextExtent(next);
                    } else if(lobStorage !=null ) {
                        lobStorage.setSCNextExtent(next);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong NEXT format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initNext : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the pctincrease value of the segment
     */
    private void initPCtIncrease(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(statement, "PCTINCREASE")) {
            // The value also passes through getNumberOnly, so "PCTINCREASE 0" stays 0.
            if(segment.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                String pctincrease = Token.getTokenAfter(statement, "PCTINCREASE").trim();
                pctincrease = getNumberOnly(pctincrease);
                try {
                    int pct = Integer.parseInt(pctincrease);
                    if(segment !=null) {
                        segment.setSCPctIncrease(pct);
                    } else if(lobStorage !=null ) {
                        lobStorage.setSCPctIncrease(pct);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong PCTINCREASE format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initPCtIncrease : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the minextent value of the segment
     */
    private void initMinExtents(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        int minextents = 0;
        if (Token.hasToken(statement, "MINEXTENTS")) {
            // "MINEXTENTS 1" sets 1; a non-number adds a warning and leaves the old value.
            if(segment.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                String minextentsString = Token.getTokenAfter(statement, "MINEXTENTS").trim();
                minextentsString = getNumberOnly(minextentsString);
                try {
                    minextents = Integer.parseInt(minextentsString);
                    if(segment !=null) {
                        segment.setSCMinExtents(minextents);
                    } else if(lobStorage !=null ) {
                        lobStorage.setSCMinExtents(minextents);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong MINEXTENTS format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initMinExtents : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the maxextent value of the segment
     */
    private void initMaxExtents(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(statement, "MAXEXTENTS")) {
            if(segment.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                // Stored as text, so a non-numeric value such as UNLIMITED is kept as given.
                String maxextentsString = Token.getTokenAfter(statement, "MAXEXTENTS").trim();
                maxextentsString = getNumberOnly(maxextentsString);
                if(segment !=null) {
                    segment.setSCMaxExtents(maxextentsString);
                } else {
                    lobStorage.setSCMaxExtents(maxextentsString);
                }
            }
        }
    }

    /*
     * sets the freelists value of the segment
     */
    private void initFreeLists(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(statement, "FREELISTS")) {
            // FREELISTS is matched as its own token, so it does not pick up the GROUPS value of a
            // FREELIST GROUPS clause.
            if(segment.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                String freelistsString = Token.getTokenAfter(statement, "FREELISTS").trim();
                freelistsString = getNumberOnly(freelistsString);
                try {
                    int i = Integer.parseInt(freelistsString);
                    if(segment !=null) {
                        segment.setSCFreeLists(i);
                    } else if(lobStorage !=null ) {
                        lobStorage.setSCFreeLists(i);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong FREELISTS format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initFreeLists : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the freelistgroups value of the segment
     */
    private void initFreeListGroups(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        // The GROUPS token of "FREELIST GROUPS 2" carries the value, giving 2.
        if (Token.hasToken(statement, "GROUPS")) {
            if(segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                String groupsString = Token.getTokenAfter(statement, "GROUPS").trim();
                groupsString = getNumberOnly(groupsString);
                try {
                    int i = Integer.parseInt(groupsString);
                    if(segment !=null) {
                        segment.setSCFreelistGroups(i);
                    } else if(lobStorage != null) {
                        lobStorage.setSCFreelistGroups(i);
                    }
                } catch (NumberFormatException e) {
                    importLog.addWarning( "Wrong GROUPS format in statement " + this.statement);
                    LOGGER.error(
                        "wrong format in SHCreateIndexOracle.initFreeListGroups : "
                            + e.getMessage());
                }
            }
        }
    }

    /*
     * sets the buffer_pool value of the segment
     */
    private void initSegBufferPool(String statement, SegmentOracle segment, LobStorageOracle lobStorage) {
        if (Token.hasToken(statement, "BUFFER_POOL")) {
            if(segment.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                // "BUFFER_POOL KEEP" stores KEEP as text, honouring quotes.
                String bufferPoolString =
                    Token.getQuotedNameAfterToken(statement, "BUFFER_POOL").trim();
                if(segment !=null) {
                    segment.setSCBufferPool(bufferPoolString);
                } else if(lobStorage !=null) {
                    lobStorage.setSCBufferPool(bufferPoolString);
                }

            }
        }
    }

    /*
     * sets the logging flag of the index
     */
    private void initLogging(IndexProxyOracle data, ClusterIndexOracle clIndex, String statement) {
        // set default    
        String logging = "";
        // NOLOGGING is tested before LOGGING; with neither the value is written as empty, which
        // clears an older setting on a reused proxy.
        if (Token.hasToken(statement, "NOLOGGING")) {
            logging = "NO";
        } else if (Token.hasToken(statement, "LOGGING")) {
            logging = "YES";
        }

        if (data != null) {
            data.setLogging(logging);
        } else {
            clIndex.setLogging(logging);
        }
    }

    /*
     * sets the logging flag of the bitmap join index
     */
    private void initLogging(BitmapJoinIndexOracle data, String statement) {
        // Same rule as for table and cluster indexes: NOLOGGING, then LOGGING, else empty.
        if (Token.hasToken(statement, "NOLOGGING")) {
            data.setLogging("NO");
        } else if (Token.hasToken(statement, "LOGGING")) {
            data.setLogging("YES");
        } else {
            data.setLogging("");
        }
    }

    /*
     * sets the online flag of the index
     */
    private void initOnline(IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // ONLINE anywhere in the scanned text gives YES; otherwise NO is written explicitly.
        String online = "NO";
        if (Token.hasToken(statement, "ONLINE")) {
            online = "YES";
        }
        if (index != null) {
            index.setOnline(online);
        } else {
            clIndex.setOnline(online);
        }
    }

    /*
      * sets the online flag of the bitmap join index
      */
    private void initOnline(BitmapJoinIndexOracle data, String statement) {
        if (Token.hasToken(statement, "ONLINE")) {
            data.setOnline("YES");
        } else {
            data.setOnline("NO");
        }

    }
    /*
     * sets the computestatistics flag of the index
     */
    private void initComputeStatistics(IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // set default
        String compStat = "NO";
        // Searched as text in upper case, so "compute statistics" in any case gives YES; otherwise
        // NO is written.
        if (Token.hasString(statement.toUpperCase(), "COMPUTE STATISTICS")) {
            compStat = "YES";
        }
        if (index != null) {
            index.setComputeStatistics(compStat);
        } else {
            clIndex.setComputeStatistics(compStat);
        }
    }
    /*
* sets the computestatistics flag of the bitmap join index
*/
    private void initComputeStatistics(BitmapJoinIndexOracle data, String statement) {
        // Unlike the table variant, NO is never written here, so the flag is left as it was when
        // the clause is absent.
        if (Token.hasString(statement.toUpperCase(), "COMPUTE STATISTICS")) {
            data.setComputeStatistics("YES");
        }

    }
    /*
     * sets the compress value of the index
     */
    private void initCompress(
        IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // "COMPRESS 2" gives 2; a bare COMPRESS makes the next word fail to parse, which adds a
        // warning and stores 0, and without COMPRESS 0 is stored.
        int compress = 0;
        if (Token.hasToken(statement, "COMPRESS")) {
            String sCompress = Token.getTokenAfter(statement, "COMPRESS");
            try {
                compress = Integer.parseInt(sCompress);
            } catch (NumberFormatException e) {
                importLog.addWarning( "Wrong COMPRESS format in statement " + this.statement);
                LOGGER.error(
                    "wrong format in SHCreateIndexOracle.initCompress : "
                        + e.getMessage());
            }
        }

        if (index != null) {
            index.setCompress(compress);
        } else {
            clIndex.setCompress(compress);
        }
    }
    /*
     * sets the data (sortedrows, reverse) flags of the index
     */
    private void initSortedRows(IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // in oracle if neither nosort nor reverse is specified, sort is used
        if (Token.hasToken(statement, "NOSORT")) {
            // NOSORT gives NO and REVERSE gives REVERSE on a proxy, any other case SORTED; a
            // cluster index only gets its reverse flag set.
            if (index != null) {
                index.setSortedRows("NO");
            }
        } else if (Token.hasToken(statement, "REVERSE")) {
            if (index != null) {
                index.setSortedRows("REVERSE");
            } else {
                clIndex.setReverse("YES");
            }
        } else {
            if (index != null) {
                index.setSortedRows("SORTED");
            }
        }
    }
    /*
      * sets the data (sortedrows, reverse) flags of the bitmap join index
      */
    private void initSortedRows(BitmapJoinIndexOracle data, String statement) {
        // Only an explicit NOSORT, REVERSE or SORT sets a value; with none of them the flag is
        // left unchanged.
        if (Token.hasToken(statement, "NOSORT")) {
            data.setSortedRows("NO");
        } else if (Token.hasToken(statement, "REVERSE")) {
            data.setSortedRows("REVERSE");
        } else if (Token.hasToken(statement, "SORT")){
            data.setSortedRows("SORTED");
        }
    }


    /*
* sets the visibility flag of a 10g index
*/
    private void initInvisible(IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        // Only v10g proxies get YES; nothing is written when INVISIBLE is absent.
        if (Token.hasToken(statement, "INVISIBLE")) {
            if (index instanceof IndexProxyOraclev10g) {
                ((IndexProxyOraclev10g) index).setInvisible("YES");
            }

        }

    }

    /*
     * sets the parallel flag of the index
     */
    private void initParallel(IndexProxyOracle index,
        ClusterIndexOracle clIndex,
        String statement) {
        if (Token.hasToken(statement, "PARALLEL")) {
            // "PARALLEL 4" sets YES with degree 4; when the next word is not a number, YES is set
            // and the degree is left as it was.
            String degree = Token.getTokenAfter(statement, "PARALLEL").trim();
            if (index != null) {
                index.setParallel("YES");
                try {
                    Integer.parseInt(degree);
                    index.setDegree(degree);

                } catch (NumberFormatException e) {
                    // number not set store nothing
                }
            } else {
                clIndex.setParallel("YES");
                try {
                    Integer.parseInt(degree);
                    clIndex.setDegree(degree);

                } catch (NumberFormatException e) {
                    // number not set store nothing
                }

            }
        } else {
            // is necessary to set NO explicitly
            if (index != null) {
                index.setParallel("NO");
            } else {
                clIndex.setParallel("NO");
            }

        }

    }
    /*
     * sets the parallel flag of the bitmap join index
     */
    private void initParallel(BitmapJoinIndexOracle data, String statement) {
        // Same rule as for the other index kinds: YES with a numeric degree, degree untouched
        // otherwise, and NO written when PARALLEL is absent.
        if (Token.hasToken(statement, "PARALLEL")) {
            data.setParallel("YES");
            String degree = Token.getTokenAfter(statement, "PARALLEL").trim();
            try {
                Integer.parseInt(degree);
                data.setDegree(degree);

            } catch (NumberFormatException e) {
                // number not set store nothing
            }
        } else {
            // is necessary to set NO explicitly
            data.setParallel("NO");
        }

    }

    /*
     * sets the partitioning flag of the bitmap join index
     */
    private String initBitmapPartitioning() {
        // partition is the text returned for the attribute scan: the whole statement by default,
        // then the text after the STORE IN bracket and after the partition list when those are
        // present.
        String partition = statement;
        String remainder = statement;
        // Only LOCAL is handled here; a bitmap join index never gets global partitioning.
        if (Token.hasToken(statement, "LOCAL")) {
            bitmapIndex.setLocalPartitioning("YES");
            remainder = Token.getStringAfterToken(statement, "LOCAL");

            // determine partition type of table
            TableProxyOracle tableProxy = bitmapIndex.getTable();

            if (tableProxy != null && tableProxy.getPartitioned().equalsIgnoreCase("YES")) {
                String partitionType = tableProxy.getPartitionList().getPartitionType();
                String subpartitionType = tableProxy.getPartitionList().getSubpartitionType();
                String defaultTSName = "";
                // read the STORE IN of the table if the table is a hash (sub)partitioned
                if (Token.startsWithString(remainder, "STORE IN")) {
                    // As for table indexes, STORE IN tablespaces are read only for hash or
                    // hash-subpartitioned tables, split at whitespace, with unknown names skipped.
                    if (partitionType.equalsIgnoreCase("HASH BY QUANTITY")
                        || partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")
                        || subpartitionType.equalsIgnoreCase("HASH")) {
                        // the table tablespaces
                        String tablespaces =
                            Token.getValBetweenBrackets(remainder, 1);
                        StringTokenizer tokenizer = new StringTokenizer(tablespaces);
                        String tsName;
                        while (tokenizer.hasMoreTokens()) {
                            tsName = Token.getName(tokenizer.nextToken());
                            TableSpaceOracle ts =
                                (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(
                                    tsName);
                            if (ts != null) {
                                defaultTSName = ts.getObjectID();
                                bitmapIndex.setHashSubPartitionsTableSpaces(defaultTSName);
                            }
                        }

                    }
                    remainder = Token.getValAfterBrackets(remainder, 1);
                    partition = remainder;

                }

                // Range, list and composite tables match each index PARTITION entry by position to
                // the table partition, passing the bitmap join index to initPartitionAttr.
                if (partitionType.equalsIgnoreCase("RANGE")
                    || partitionType.equalsIgnoreCase("LIST")
                    || partitionType.equalsIgnoreCase("COMPOSITE BY HASH")
                    || partitionType.equalsIgnoreCase("COMPOSITE BY LIST")) {
                    // range, list or composite partitioning
                    // index may set partition specific properties
                    if (Token.hasToken(remainder, "PARTITION")) {
                        partition = Token.getValAfterBrackets(remainder, 1);
                        String partitions = Token.getValBetweenBrackets(remainder, 1);

                        // tokenize if , is within ()
                        StringTokenizer tokenizer = new StringTokenizer(partitions, ",");
                        String currentToken = "";
                        int partitionNumber = 0;

                        // go through all Partitions
                        while (tokenizer.hasMoreTokens()) {
                            partitionNumber++;
                            currentToken = tokenizer.nextToken();

                            while (Token.hasOpenBracket(currentToken)
                                && tokenizer.hasMoreTokens()) {
                                currentToken = currentToken + ", " + tokenizer.nextToken();
                            }

                            String name = Token.getQuotedNameAfterToken(currentToken, "PARTITION").trim();
                            if ("".equalsIgnoreCase(name)) {
                                // Unnamed entries are skipped after the counter was raised, so
                                // later entries still line up with their table partitions.
                                continue;
                            }
                            // update the partition in physical design
                            StorageObjectCollection tblPartitions = tableProxy.getPartitions();

                            // get corresponding partition from table
                            if (partitionNumber <= tblPartitions.size()) {

                                AbstractStorageObjectOracle tblPart =
                                    (AbstractStorageObjectOracle) tblPartitions.getElement(
                                        partitionNumber - 1);

                                initPartitionAttr(
                                    currentToken,
                                    bitmapIndex,
                                    tblPart,
                                    name,
                                    subpartitionType);
                            }
                        }
                    }
                } else if (partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")
                    && Token.hasToken(remainder, "PARTITION")) {
                    // hash specified by list of partitions
                    partition = Token.getValAfterBrackets(remainder, 1);
                    String partitions = Token.getValBetweenBrackets(remainder, 1);

                    // tokenize if , is within ()
                    StringTokenizer tokenizer = new StringTokenizer(partitions, ",");
                    String currentToken = "";
                    int partitionNumber = 0;

                    // go through all Partitions
                    while (tokenizer.hasMoreTokens()) {
                        partitionNumber++;
                        currentToken = tokenizer.nextToken();

                        while (Token.hasOpenBracket(currentToken)
                            && tokenizer.hasMoreTokens()) {
                            currentToken = currentToken + ", " + tokenizer.nextToken();
                        }

                        String name = Token.getQuotedNameAfterToken(currentToken, "PARTITION").trim();
                        if ("".equalsIgnoreCase(name)) {
                            continue;
                        }
                        // update the partition in physical design
                        StorageObjectCollection tblPartitions = tableProxy.getPartitions();
                        // get corresponding partition from table
                        if (partitionNumber <= tblPartitions.size()) {
                            HashPartitionOracle tblPart = (HashPartitionOracle) tblPartitions.getElement(partitionNumber - 1);
                            // check whether the partition properties (name, tablespace) are different -> else no need to store them
                            TableSpaceOracle tableSpace = null;
                            if (Token.hasToken(currentToken, "TABLESPACE")) {
                                // read the tablespace name
                                String tsName = Token.getQuotedNameAfterToken(currentToken, "TABLESPACE");
                                tableSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tsName);
                                if (tableSpace == null && !"SYSTEM".equalsIgnoreCase(tsName)) {
                                    // create a corresponding tablespace
                                    tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
                                    tableSpace.setName(tsName);
                                    design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                                }
                            }
                            // store the index partition info only if properties are specified different from table
                            if (tableSpace == null && name.equals(tblPart.getName())) {
                                // An entry with the table partition's name and no tablespace
                                // stores nothing.
                                continue;
                            }
                            LocalIndexProperties partGPl = stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(tblPart, bitmapIndex);
                            if (partGPl != null) {
                                partGPl.setIndex(bitmapIndex);
                                if (!name.equals("TABLESPACE")) {
                                    partGPl.setPartitionName(name);
                                }
                                if (tableSpace != null) {
                                    partGPl.setTableSpace(tableSpace);
                                }
                            }
                        }

                    }

                }
            }
        }
        return (partition);
    }


    /**
     * returns if the columns of the index match the given column names in order
     * @param fi the index
     * @param columnNames the column names
     */
    private boolean isIndexForColumnNames(Index fi, List columnNames) {
        // Compares names position by position, ignoring case: an index on (A, B) matches ["a",
        // "b"] but not ["b", "a"], and a different count never matches.
        Column[] columns = (Column[]) fi.getElements();
        if (columns.length != columnNames.size()) {
            return false;
        }
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].getName().equalsIgnoreCase((String) columnNames.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * returns the primary key or unique constraint of the table built on the given columns
     * @param table
     * @param columns
     */
    private Index getUniqueIndexForColumnNames(Table table, List columns) {
        // The primary key is tried first; after it only keys whose state is "Unique Constraint"
        // are checked, in table order, so unique plain indexes are never returned.
        Index primaryKey = (Index) table.getPK();
        if (primaryKey != null && isIndexForColumnNames(primaryKey, columns)) {
            return (primaryKey);
        }
        Index[] keys = (Index[]) table.getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getIndexState().equalsIgnoreCase(
                "Unique Constraint")) {
                if (isIndexForColumnNames(keys[i], columns)) {
                    return (keys[i]);
                }
            }
        }
        return (null);
    }

}
