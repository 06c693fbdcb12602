package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * dbaUser selects the dba_* dictionary views instead of the all_* views.
 */
public abstract class MOHTableOracle extends MOHTable {
    private static final Logger LOGGER = new Logger(MOHTableOracle.class);
    protected boolean dbaUser;

    /**
     * Holds a foreign key read from the dictionary until it can be resolved. The referenced key is
     * given only by owner and constraint name, which correspond to the schema + name keys stored
     * in tableForFK.
     */
    class FKTemp
    {
        String name;

        String UK_Owner;
        String UK_Name;

        String delete_rule; 
        List columns = new ArrayList(); 

        Table table;

        String status;
        String deferrable;
        String deferred;
        String validated;
        String rely;
    }

    /**
     * Reads P, U, C and R constraints for each imported table. Foreign keys are collected into
     * fkList, PK and UK indexes are recorded in tableForFK, and check constraints are applied at
     * once. A failure on one table is logged, and the loop continues with the next.
     */
    private void initUK_PK_FK_CHECK_Constraints(Connection conn, List objects, Map tableForFK, List fkList) throws Exception
    {
        StringBuffer pk_Names = new StringBuffer();
        
        StorageDesignOracle sd = (StorageDesignOracle)getStorageDesign();

        StringBuffer columnsQuerySB = new StringBuffer();
        columnsQuerySB.append("SELECT").append(' ');
        columnsQuerySB.append("CONSTRAINT_NAME").append(',');
        columnsQuerySB.append("COLUMN_NAME").append(',');
        columnsQuerySB.append("POSITION").append(' ');
        columnsQuerySB.append("FROM").append(' ').append(dbaUser?"dba_cons_columns":"all_cons_columns").append(' ');
        columnsQuerySB.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        columnsQuerySB.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        // POSITION keeps key columns in their defined order. Check constraints have no position,
        // so COLUMN_NAME gives them a stable order.
        columnsQuerySB.append("ORDER BY").append(' ').append("CONSTRAINT_NAME").append(',').append("POSITION").append(',').append("COLUMN_NAME");

        String columnsQuery = columnsQuerySB.toString();


        PreparedStatement columnsPS = null;

        StringBuffer constraintsQuerySB = new StringBuffer();
        constraintsQuerySB.append("SELECT").append(' ');
        constraintsQuerySB.append("CONSTRAINT_NAME").append(',').append(' ');
        constraintsQuerySB.append("CONSTRAINT_TYPE").append(',').append(' ');
        constraintsQuerySB.append("DEFERRED").append(',').append(' ');
        constraintsQuerySB.append("STATUS").append(',').append(' ');
        constraintsQuerySB.append("DEFERRABLE").append(',').append(' ');
        constraintsQuerySB.append("VALIDATED").append(',').append(' ');
        constraintsQuerySB.append("SEARCH_CONDITION").append(',').append(' ');
        constraintsQuerySB.append("R_OWNER").append(',').append(' ');
        constraintsQuerySB.append("R_CONSTRAINT_NAME").append(',').append(' ');
        constraintsQuerySB.append("DELETE_RULE").append(',').append(' ');
        constraintsQuerySB.append("INDEX_NAME").append(',').append(' ');
        constraintsQuerySB.append("GENERATED").append(',').append(' ');
        constraintsQuerySB.append("RELY").append(' ');

        constraintsQuerySB.append("FROM").append(' ').append(dbaUser?"dba_constraints":"all_constraints").append(' ');
        constraintsQuerySB.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        constraintsQuerySB.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        constraintsQuerySB.append("AND").append(' ').append("CONSTRAINT_TYPE").append(' ').append("IN").append(' ');
        constraintsQuerySB.append('(').append("'P','U','C','R'").append(')').append(' ');
        constraintsQuerySB.append("ORDER BY").append(' ').append("CONSTRAINT_NAME");

        String constraintsQuery = constraintsQuerySB.toString();


        PreparedStatement constraintsPS = null;


        for (Iterator itObject = objects.iterator(); itObject.hasNext();)
        {
            // Each table runs the column query only once, and only when it has at least one P, U,
            // C or R constraint row. The map built from that query serves every constraint of the
            // table.
            boolean first = true;    
            DBObject object = (DBObject)itObject.next();
            Table table = object.getTable();
            TableProxyOracle tp =
                (TableProxyOracle)sd.getTableProxySet().getObjectByID(table.getObjectID());

            int uk_count = 0;
            String schema = object.getSchema();
            ResultSet rsConstraints = null;
            Map column_NameForConstraint = new TreeMap();
            String indexName;
            try
            {
                if (constraintsPS == null)
                    constraintsPS= conn.prepareStatement(constraintsQuery);

                constraintsPS.setString(1, object.getSchema());    
                constraintsPS.setString(2, object.getName());


                rsConstraints = constraintsPS.executeQuery();

                first = true; 
                while (rsConstraints != null && rsConstraints.next())
                {
                    String constraint_Name= rsConstraints.getString(1);
                    String constraint_Type= rsConstraints.getString(2);
                    String deferred= rsConstraints.getString(3);
                    String status= rsConstraints.getString(4);
                    String deferrable= rsConstraints.getString(5);
                    String validated_type= rsConstraints.getString(6);
                    String search_condition= rsConstraints.getString(7);
                    
                    String rely_type = rsConstraints.getString(13);
                    
                    if (first)
                    {
                        String column_Name;
                        String constraint_name;

                        first = false;
                        ResultSet rsColumns = null;

                        column_NameForConstraint.clear();

                        if (columnsPS == null)
                            columnsPS= conn.prepareStatement(columnsQuery);

                        try
                        {
                            columnsPS.setString(1, object.getSchema());    
                            columnsPS.setString(2, object.getName());    


                            rsColumns = columnsPS.executeQuery();

                        }
                        catch(Exception e)
                        {
                            LOGGER.error("MOHTableOracle.initUK_PK_FK_CHECK_Constraints():", e);
                        }
                        if (rsColumns != null)
                        {
                            while (rsColumns.next())
                            {
                                constraint_name = rsColumns.getString(1);
                                // Column names are unquoted so they match the model's element
                                // names.
                                column_Name = Token.removeQuotes(rsColumns.getString(2));
                                List columns = (List)column_NameForConstraint.get(constraint_name);

                                if (columns == null)
                                {
                                    columns= new ArrayList();
                                    column_NameForConstraint.put(constraint_name, columns);
                                }
                                columns.add(column_Name); 
                            }
                        }

                    }



                    if("R".equalsIgnoreCase(constraint_Type))
                    {
                        FKTemp fkTemp = new FKTemp();
                        // The foreign key is added before its fields are filled, and every R row
                        // is collected regardless of status.
                        fkList.add(fkTemp);
                        fkTemp.name    = constraint_Name;
                        fkTemp.UK_Owner= rsConstraints.getString(8);
                        fkTemp.UK_Name = rsConstraints.getString(9);

                        fkTemp.delete_rule= rsConstraints.getString(10);

                        fkTemp.table= object.getTable();

                        initFK_Columns(column_NameForConstraint,constraint_Name, fkTemp.columns);

                        fkTemp.deferred= deferred; 
                        fkTemp.status= status; 
                        fkTemp.deferrable= deferrable; 
                        fkTemp.validated= validated_type;
                        fkTemp.rely= rely_type;
                    }
                    else if("C".equalsIgnoreCase(constraint_Type))
                    {
                        processCheckConstr(column_NameForConstraint, object,constraint_Name,deferred,status,deferrable,validated_type, search_condition);
                    }
                    else
                    {
                        Index index = null;
                        indexName= rsConstraints.getString(11);
                        String generated= rsConstraints.getString(12);

                        Index otherIndex = table.getIndexByName(indexName);
                        // GENERATED tells user-named constraints from system-named ones. A
                        // system-named constraint is matched to a model index only when its
                        // backing index has the same name. A user-named one is looked up by
                        // constraint name, unless both names are equal on a non-index-organized
                        // table.
                        if (!generated.equalsIgnoreCase("USER NAME"))
                        {
                            if (constraint_Name.equals(indexName))
                            {
                                index = table.getIndexByName(indexName);
                            }
                        }
                        else
                        {
                            if (!constraint_Name.equals(indexName)||("INDEX".equalsIgnoreCase(tp.getOrganization())))
                            {
                                index = table.getIndexByName(constraint_Name);
                            }
                        }
                        // On an index-organized table the backing index is used as the
                        // constraint's index when no other match was found. otherIndex is then
                        // cleared, so storage settings come from that index's own proxy.
                        if ("INDEX".equalsIgnoreCase(tp.getOrganization()))
                        {
                            if (index==null)
                                index = otherIndex;
                            otherIndex = null;
                        }
                        if ("P".equalsIgnoreCase(constraint_Type)&&table.isBST())
                        {
                            // When no index matched, the PK is configured here on a local variable
                            // while `index` stays null. The tableForFK mapping, proxy copying and
                            // naming below are therefore not done for this constraint.
                            if (index == null)
                            {
                                Index pk =(Index)table.getPK();
                                if (pk == null)
                                    pk = table.createIndex();
                                if (generated.equalsIgnoreCase("USER NAME"))
                                    pk.setName(constraint_Name);
                                else
                                    pk.setName(indexName);

                                stampModelObject(pk, table.getSchema(),pk.getName());
                                initPK_UK_Columns(pk, column_NameForConstraint,constraint_Name);
                                // With no index expression, the OID column is taken out of the PK.
                                // Any other index covering exactly the PK's remaining columns is
                                // removed as a duplicate.
                                if ("".equals(pk.getIndexExpression()))
                                {
                                    Column oidColumn = (Column)table.getOidElement();
                                    if (oidColumn != null)
                                        pk.remove(oidColumn);
                                    List columnNames = new ArrayList();
                                    for (Column element : (Collection<Column>)pk.getElementsCollection())
                                    {
                                        columnNames.add(element.getName());
                                    }
                                    Index redundantIndex = getIndexForColumnNames(table, columnNames, pk);
                                    if (redundantIndex != null)
                                    {
                                        redundantIndex.remove();
                                    }
                                }
                            }
                            else
                            {
                                Index pk = (Index)table.getPK();
                                if (pk!=null)
                                {
                                    // Clearing the PK's columns forces them to be reloaded from
                                    // the constraint further down, where an empty element
                                    // collection triggers initPK_UK_Columns. If the found index is
                                    // a different object it is removed, so the table keeps a
                                    // single PK index.
                                    pk.getElementsCollection().clear();
                                    if (index!=pk)
                                    {
                                        index.remove();
                                        index = pk;
                                    }
                                }
                                if (generated.equalsIgnoreCase("USER NAME"))
                                    index.setName(constraint_Name);
                                else
                                    index.setName(indexName);
                            }
                        }
                        else if (index == null)
                            index = table.createIndex();
                        if (index != null)
                        {
                            // Map the constraint name to its index
                            tableForFK.put(schema + constraint_Name, index);
                            
                            TableSpaceOracle tableSpace = null;
                            SegmentOracle segment = null;
                            String logging = "";
                            UserOracle user = null;
                            int compress = 0;
                            boolean isPartitioned = false;
                            IndexProxyOracle otherIndexProxy = null;
                            IndexProxyOracle ownindexProxy = null;
                            IndexProxyOracle proxy;
                            // Storage settings are copied from the backing index's proxy when a
                            // separate backing index exists, otherwise from the index's own proxy.
                            // ownindexProxy is set only in the second case, and it decides the
                            // USING INDEX target below.
                            if (otherIndex != null)
                            {
                                proxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(otherIndex.getObjectID());
                            }
                            else 
                            { 
                                proxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(index.getObjectID());
                                ownindexProxy = proxy;
                            }
                            if(proxy != null)
                            {
                                tableSpace = proxy.getTableSpace();
                                segment= proxy.getSegment();
                                logging= proxy.getLogging();
                                user= proxy.getUser();
                                compress= proxy.getCompress();
                                isPartitioned= proxy.isPartitioned();
                            }


                            PKProxyOracle pkProxy = null;
                            UniqueOracle uniqueProxy = null;
                            IndexProxyOracle indexProxy = null;
                            if ("U".equalsIgnoreCase(constraint_Type))
                            {
                                index.setIndexState("Unique Constraint");
                                uniqueProxy = (UniqueOracle)sd.getUniqueSet().getProxy(index.getObjectID());
                                indexProxy= uniqueProxy;
                                // uk_count is incremented before naming, so the first unique
                                // constraint of a table is numbered 1, the second 2, and so on.
                                uk_count++;
                            }
                            else if ("P".equalsIgnoreCase(constraint_Type)&&!table.isBST())
                            {
                                index.setIndexState("Primary Constraint");
                                pkProxy = (PKProxyOracle)sd.getPKProxySet().getProxy(index.getObjectID());
                                indexProxy= pkProxy;
                            }
                            
                            if (indexProxy != null)
                            {
                                indexProxy.setTableSpace(tableSpace);    
                                indexProxy.setLogging(logging); 
                                indexProxy.setUser(user);    
                                indexProxy.setCompress(compress);    
                                indexProxy.setPartitioned(isPartitioned); 
    
                                if (pkProxy != null)
                                {
                                    pkProxy.setIndexSegment(segment);
                                    
                                    // The dictionary values are compared exactly. Any value other
                                    // than ENABLED, DEFERRABLE, DEFERRED or VALIDATED maps to NO
                                    // or IMMEDIATE.
                                    if (status.equals("ENABLED"))
                                    {
                                        pkProxy.setEnable("YES");
                                    }
                                    else pkProxy.setEnable("NO");
    
                                    if (deferrable.equals("DEFERRABLE"))
                                    {
                                        pkProxy.setDeferrable("YES");
                                    }
                                    else pkProxy.setDeferrable("NO");
    
                                    if (deferred.equals("DEFERRED"))
                                    {
                                        pkProxy.setInitially("DEFERRED");
                                    }
                                    else pkProxy.setInitially("IMMEDIATE");
                                        
                                    if (validated_type.equals("VALIDATED"))
                                    {
                                        pkProxy.setValidate("YES");
                                    }
                                    else pkProxy.setValidate("NO");
    
                                }
                                else if (uniqueProxy != null)
                                {
                                    uniqueProxy.setIndexSegment(segment);
                                    
                                    if (status.equals("ENABLED"))
                                    {
                                        uniqueProxy.setEnable("YES");
                                    }
                                    else uniqueProxy.setEnable("NO");
    
                                    if (deferrable.equals("DEFERRABLE"))
                                    {
                                        uniqueProxy.setDeferrable("YES");
                                    }
                                    else uniqueProxy.setDeferrable("NO");
    
                                    if (deferred.equals("DEFERRED"))
                                    {
                                        uniqueProxy.setInitially("DEFERRED");
                                    }
                                    else uniqueProxy.setInitially("IMMEDIATE");
                                        
                                    if (validated_type.equals("VALIDATED"))
                                    {
                                        uniqueProxy.setValidate("YES");
                                    }
                                    else uniqueProxy.setValidate("NO");
    
                                }
                            }
                            // Columns are loaded only into an empty index, so an index that
                            // already lists its columns keeps them unchanged.
                            boolean allColumnsPresent = true;
                            if (index.getElementsCollection().size() == 0)
                            {
                                allColumnsPresent = initPK_UK_Columns(index, column_NameForConstraint,constraint_Name);
                            }
                            // The USING INDEX link is set only when all columns were mapped and
                            // the index is not expression-based on a table where isBST() is true.
                            // Every other case removes the index.
                            if (allColumnsPresent&&(!table.isBST()||"".equals(index.getIndexExpression()))) 
                            {
                                if (indexProxy != null)
                                {
                                    List columnNames = new ArrayList();
                                    for (Column element : (Collection<Column>)index.getElementsCollection())
                                    {
                                        columnNames.add(element.getName());
                                    }
                                    IndexProxyOracle redundantIndexProxy = null;
                                    Index redundantIndex = null;
                                    // When the constraint owns its index, USING INDEX points at
                                    // that same index. Otherwise an index with the same column
                                    // list is searched for, and it may be none, which leaves the
                                    // existing-index reference null.
                                    if (ownindexProxy!= null)//the same index
                                        redundantIndexProxy=ownindexProxy;
                                    else
                                    {
                                        redundantIndex = getIndexForColumnNames(table, columnNames, index);
                                        if (redundantIndex != null)
                                        {
                                            redundantIndexProxy=(IndexProxyOracle)sd.getIndexProxySet().getProxy(redundantIndex.getObjectID());
                                        }
                                    }
                                    // Index-organized tables get no USING INDEX clause, because
                                    // the table itself is the primary key index.
                                    if(!"INDEX".equalsIgnoreCase(tp.getOrganization()))
                                    { 
                                        if (pkProxy != null)
                                        {
                                            pkProxy.setUsingIndex("BY INDEX NAME");
    
                                            pkProxy.setExistingIndex(redundantIndexProxy);
                                        }
                                        else if (uniqueProxy != null)
                                        {
                                            uniqueProxy.setUsingIndex("BY INDEX NAME");
                                            uniqueProxy.setExistingIndex(redundantIndexProxy);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // The index is dropped because not all constraint columns could be
                                // mapped or the index carries an expression. The key is remapped
                                // to the owning table so a foreign key naming this constraint
                                // still finds its table.
                                tableForFK.put(schema + constraint_Name, index.getTable());
                                index.remove();
                            }
                            // naming standards
                            if (!index.isRemoved())
                            {
                                if (generated.equalsIgnoreCase("USER NAME"))
                                {
                                    index.setName(constraint_Name);
                                    stampModelObject(index, table.getSchema(),index.getName());
                                }
                                else if (DBMExtractionController.swapTargetModel)
                                {
                                    index.setName(constraint_Name);
                                    stampModelObject(index, table.getSchema(),constraint_Name);
                                }
                                else 
                                {
                                    NamingStandardRule rule = table.getDesign().getDLSettings().getNamingStandardRule();
                                    
                                    String table_name= table.getName();
                                    String abbreviation = table.getAbbreviation();
                                    if (abbreviation == null || "".equals(abbreviation))
                                    {
                                        abbreviation = table_name;
                                    }
                                    String pk_name;
                                    if ("P".equalsIgnoreCase(constraint_Type))
                                        pk_name = ApplyNamingStandards.applyToPK(index, rule,table_name, abbreviation);
                                    else
                                    {
                                        pk_name = ApplyNamingStandards.createUK_Name(index, uk_count, rule,table.getDesignPart().getName(), table_name, abbreviation);
                                    }
                                    index.setName(pk_name);
                                    stampModelObject(index, table.getSchema(),constraint_Name);
                                }
                            }
                        }
                    }
                }

                if (rsConstraints != null)
                    rsConstraints.close();

            }
            catch(Exception e)
            {
                LOGGER.error("MOHTableOracle.initUK_PK_FK_CHECK_Constraints():", e);
            }
        }//for tables
        // The prepared statements are shared across all tables and closed only after the loop.
        if (columnsPS != null)
            columnsPS.close();
        if (constraintsPS != null)
            constraintsPS.close();
    }
    /**
     * Maps one check constraint onto the model. A NOT NULL condition sets nullability and its
     * attributes. Any other single-column check sets the column's check, range and value list.
     * Everything else becomes a table-level constraint.
     */
    private void processCheckConstr(Map column_NameForConstraint, DBObject object, String constraint_Name,
        String deferred, String status, final String deferrable, final String validated_type,String search_condition)
    {
        List columnNames = (List)column_NameForConstraint.get(constraint_Name);

        TableProxyOracle tp =
            (TableProxyOracle)object.getTableProxy();
        Table table= object.getTable();
        
        boolean bConstraintAdded= false;
        // Only a check constraint on exactly one known column is folded into the column. All
        // others, and those whose column is missing, become table-level checks.
        if (columnNames != null && columnNames.size() == 1)
        {
            String columnName = (String)columnNames.get(0);
            //Set domain from the constraint.
            Column column = (Column)table.getElementByName(columnName);

            if (column != null)
            {
                // NOT NULL is recognised by comparing case-insensitively with double quotes
                // stripped. For column EMP_ID, the condition "EMP_ID" IS NOT NULL becomes EMP_ID
                // IS NOT NULL and matches.
                String not_null_check= columnName+" IS NOT NULL";
                String search_cond = search_condition.trim();
                search_cond = search_cond.replaceAll("\"","");
                if (not_null_check.equalsIgnoreCase(search_cond))
                {
                    column.setNullsAllowed(false);
                    Column columnTable = (Column)table.getElementByName(columnName);
                    
                    if (columnTable != null)
                    {
                        ColumnProxyOracle columnProxy = (ColumnProxyOracle)tp.getColumnProxy(columnTable.getObjectID());
                        
                        if(columnProxy != null)
                        {
                            if ("ENABLED".equalsIgnoreCase(status))
                            {
                                columnProxy.setNncEnable("YES");
                            }
                            else columnProxy.setNncEnable("NO");
    
                            if (deferrable.equals("DEFERRABLE"))
                            {
                                columnProxy.setNncDeferrable("YES");
                            }
                            else columnProxy.setNncDeferrable("NO");
    
                            if (deferred.equals("DEFERRED"))
                            {
                                columnProxy.setNncInitially("DEFERRED");
                            }
                            else columnProxy.setNncInitially("IMMEDIATE");
                                
                            if (validated_type.equals("VALIDATED"))
                            {
                                columnProxy.setNncValidate("YES");
                            }
                            else columnProxy.setNncValidate("NO");
    
                            // Oracle gives system-generated constraints names starting with SYS_C.
                            // Only explicitly named NOT NULL constraints keep their name on the
                            // column.
                            if (!constraint_Name.startsWith("SYS_C"))   
                            {
                                column.setNotNullConstraintName(constraint_Name);
                            }
                        } 
                    } 
                    // The constraint counts as handled even when no column proxy exists, so it is
                    // not duplicated as a table-level check.
                    bConstraintAdded = true;
                }
                else if ((column.getCheck() == null))
                {
                    String checkConstraint= search_condition;
                    // If a range or value list can be split out, only the remaining text becomes
                    // the check clause. An empty remainder creates no CheckConstraint.
                    boolean isRangeConstraint= column.setSeparatedConstraints(search_condition);
                    if (isRangeConstraint)
                    {
                        checkConstraint=column.getSeparatedCheckConstraint();
                    }
                    if (!"".equals(checkConstraint))
                    {
                        CheckConstraint check = new CheckConstraint();
                        check.setDesign(table.getDesign());
                        check.setName(constraint_Name);
                        stampModelObject(check, table.getName(),constraint_Name);
                        // When there is no storage design, the check text is registered under the
                        // 11g RDBMS type.
                        RDBMSType rdbmsType =  StorageDesignOraclev11g.RDBMS_TYPE;
                        if (getStorageDesign() != null)
                        {
                            rdbmsType =  getStorageDesign().getRDBMSType();
                        }
                        check.add(rdbmsType,checkConstraint);
                        column.setUseDomainConstraints(false);
                        column.setCheck(check);
                        column.setConstraintName(constraint_Name);
                    }
                    if (isRangeConstraint)
                    {
                        String rangeConstraint = column.getSeparatedRangeConstraint();
                        if (!"".equals(rangeConstraint))
                        {
                            // The range list is read as low,high pairs, so "1,10,20,30" yields
                            // ranges 1..10 and 20..30, each trimmed.
                            String[] range = rangeConstraint.split(",");
                            int j = 0;
                            while (j < range.length)  
                            {
                                String low = range[j++];
                                String high = range[j++];
                                AVT avt = new AVT(low.trim(), high.trim(), "");
                                column.setUseDomainConstraints(false);
                                column.addAVT(avt);
                                column.setConstraintName(constraint_Name);
                            }
                        }
                        String valueConstraint = column.getSeparatedValueConstraint();
                        if (!"".equals(valueConstraint))
                        {
                            // Allowed values are comma-separated and trimmed, so "A, B" gives the
                            // list A and B.
                            String[] value = valueConstraint.split(",");
                            ConstraintEnumeration valueList = new ConstraintEnumeration();
                            for (int j = 0; j < value.length; j++)  
                            {
                                valueList.add(value[j].trim());
                            }
                            column.setUseDomainConstraints(false);
                            column.setValueList(valueList);
                            column.setConstraintName(constraint_Name);

                        }
                    }


                    // This proxy is looked up by column name, whereas the NOT NULL branch looks it
                    // up by object ID.
                    ColumnProxyOracle columnProxy = (ColumnProxyOracle)tp.getColumnProxyByName(columnName);

                    if(columnProxy != null)
                    {
                        if ("ENABLED".equalsIgnoreCase(status))
                        {
                            columnProxy.setEnable("YES");
                        }
                        else columnProxy.setEnable("NO");

                        if (deferrable.equals("DEFERRABLE"))
                        {
                            columnProxy.setDeferrable("YES");
                        }
                        else columnProxy.setDeferrable("NO");

                        if (deferred.equals("DEFERRED"))
                        {
                            columnProxy.setInitially("DEFERRED");
                        }
                        else columnProxy.setInitially("IMMEDIATE");
                            
                        if (validated_type.equals("VALIDATED"))
                        {
                            columnProxy.setValidate("YES");
                        }
                        else columnProxy.setValidate("NO");
                    }
                    bConstraintAdded = true;

                }
            }
        }
        //Table-level
        if (!bConstraintAdded)
        {
            TableLevelConstraint check = table.createCheckConstraint(constraint_Name,search_condition);
            table.addCheckConstraint(check);
            stampModelObject(check, table.getSchema(),constraint_Name);
            TableCheckConstraintOracle tableLevel= tp.getTableConstraint(check);
            if(tableLevel != null)
            {
                if (status.equals("ENABLED"))
                {
                    tableLevel.setEnable("YES");
                }
                else tableLevel.setEnable("NO");

                if (deferrable.equals("DEFERRABLE"))
                {
                    tableLevel.setDeferrable("YES");
                }
                else tableLevel.setDeferrable("NO");

                if (deferred.equals("DEFERRED"))
                {
                    tableLevel.setInitially("DEFERRED");
                }
                else tableLevel.setInitially("IMMEDIATE");
                    
                if (validated_type.equals("VALIDATED"))
                {
                    tableLevel.setValidate("YES");
                }
                else tableLevel.setValidate("NO");
            }
        }

    }

}
