/*
 * Gathers, from each table or table proxy passed to doAppend, the columns tied to a sensitive
 * type, either directly or through their domain, into a map keyed by sensitive type. doOnFinish
 * then turns that map into PL/SQL anonymous blocks. Each sensitive type marked for DDL gets its
 * type declaration, one block per column, definition and association blocks for every matching
 * TSDP policy in the application view, and an enabling block when the type is enabled. The shared
 * list of generated policies keeps a policy definition from being repeated within one file, and
 * clearTemporaryObjects must empty both collections before the next file. The storage design that
 * doAppend last assigned is the one doOnFinish uses to look up policies.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v12c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.TSDPPolicy;
import oracle.dbtools.crest.model.TSDPSubPolicy;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * 
 * SSBTSDPPolicyOracle
 * 
 * This class is responsible for writing TSDP Policies statements to ddl script.
 * 
 * TSDP Policies: - declaring of a Sensitive Types; - adding Sensitive Columns
 * to Sensitive Types(direct and indirect association); - adding TSDP
 * Policies(from Sensitive Type side & subpolicies); - enabling Sensitive Types.
 * 
 * Calling order: 1. doAppend() - gets all Sensitive Types with association from
 * tables, which are contained in a file. 2. doOnFinish() - writes all sensitive types  SQL statements to the buffer
 *     through appendTSDPPolicies(). 3. clearTemporaryObjects() - flushes temporary collections.
 */

public class SSBTSDPPolicyOracle extends AbstractSSBOracle {
    /**
     * Set by the constructor, then replaced on every doAppend call with the storage design of the
     * table being handled; getTSDPPolicies reads it later to reach the application view's policy
     * set, so it must be assigned before doOnFinish runs.
     */
    private StorageDesign storageDesign;
            /*
     * Collection contains Sensitive Types and related with them Sensitive
     * Columns descriptions
     */
    private Map<SensitiveType,List> map = new HashMap<SensitiveType,List>();
    
    /**
     * Policies whose ADD_POLICY/ALTER_POLICY blocks have already been written for the current
     * file; membership is tested with contains, so equal policies count as the same one.
     */
    private List generatedPolicies = new ArrayList();
    
    /**
     * Only tables and table proxies are accepted, which doAppend relies on when it casts its
     * argument to ModelIDObject and then to one of these two types.
     */
    @Override
    public boolean canHandle(Object object) {
        return object instanceof TableProxy || object instanceof Table;
    }

    /**
     * SSBTSDPPolicyOracle Constructor
     * 
     * @param storageDesign - storageDesign is needed to get proxy for table
     */
    public SSBTSDPPolicyOracle(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }

    /**
     * doAppend
     * 
     * Method gets Sensitive Types and Sensitive Columns which are contained in a table.
     * 
     * @param buffer
     * @param forDefn
     * @param start
     */
    @Override
    protected void doAppend(StringBuffer buffer,
                            Object forDefn,
                            boolean start) {

        // Nothing is collected for objects not marked for generation; for a proxy, both the proxy
        // here and its underlying table below must be marked.
        if(((ModelIDObject)forDefn).isMarkedGenerate()){
            Table table = null;
            TableProxy proxy;
            // A proxy already carries its storage design, so the table is read from the proxy and
            // no lookup through the design is needed.
            if (forDefn instanceof TableProxy) {
                proxy = (TableProxy) forDefn;
                table = (Table) proxy.getObject();
                storageDesign = proxy.getStorageDesign();
    
            } else if (forDefn instanceof Table) {
                table = (Table) forDefn;
                // it should be returned one storage design per one site, aka a single one in DBs like Oracle
                storageDesign =
                    table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
                proxy = (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
            }
            // The table is null only if forDefn was neither type, which canHandle keeps from
            // happening; collection happens here, while writing is deferred to doOnFinish so that
            // all tables of a file are grouped by type first.
            if ((table != null) && table.isMarkedGenerate()) {
                getSensitiveTypes(table);
            }
        }
    }
    
     /**
     * getSensitiveTypes
     * 
     * Method creates collection which contains Sensitive Types and related Sensitive Columns.
     * 
     * @param table
     */
    private void getSensitiveTypes(Table table) {
        // Walks every column of the table and records at most one association per column; a column
        // with no sensitive type on itself or on its domain adds nothing.
        Column[] columns = (Column[])table.getElements();
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            SensitiveType sensitiveType = null;
            STAssociation sensitiveColAssociation = null;
            // A type set directly on the column wins, so a column whose domain also has a type is
            // recorded only under the column's own type, with the column's description.
            if(column.getSensitiveType() != null) { // check if the column is directly associated with the sensitive type
                sensitiveType = column.getSensitiveType();
                sensitiveColAssociation = new STAssociation(column.getName(), column.getTable().getName(),
                                                            column.getTable().getSchema(), column.getSensitiveTypeDescription());
            } else if(column.getUse() == ContainedObjectWithDomain.DOMAIN && column.getDomain() != null &&
                      column.getDomain().getSensitiveType() != null ) {// check if the column is indirectly associated with the sensitive type through parent domain 
                // The indirect path applies only when the column uses its domain and that domain
                // has a type; the description recorded is then the domain's, not the column's.
                sensitiveType = column.getDomain().getSensitiveType();
                sensitiveColAssociation = new STAssociation(column.getName(), column.getTable().getName(),
                                                            column.getTable().getSchema(), column.getDomain().getSensitiveTypeDescription());
            }
            // Groups associations by type: if columns A and B of one table and column C of another
            // table all point to the same type, that key ends up with a list of three
            // associations, in the order the columns were visited.
            if(sensitiveType != null) { 
                List list = map.get(sensitiveType);
                if(list == null) {
                    list = new ArrayList();
                    map.put(sensitiveType, list);
                }
                list.add(sensitiveColAssociation); // add column to sensitive type to generate list of related sensitive columns
            }
        }
    }
    
     /**
     * getTSDPPolicies
     * 
     * Method is responsible for getting TSDP Subpolicies related with the Sensistive Type
     * 
     * @param sensitiveType
     */
    private List getTSDPPolicies(SensitiveType sensitiveType) {
        // Scans every policy in the application view and keeps those whose sensitive type list
        // contains this type; a policy listing several types is returned for each of them, and the
        // result is empty when none match.
        List policySet = new ArrayList();
        for (Iterator iterator = storageDesign.getAppView().
                                 getTSDPPolicySet().iterator();iterator.hasNext(); ) {
            TSDPPolicy policy = (TSDPPolicy)iterator.next();
            // compare sensitive types
            List list = policy.getSensitiveTypesList();
            // contains compares by equals, so the match depends on how SensitiveType defines
            // equality, not on the type's name alone.
            if(list.contains(sensitiveType)) {
                policySet.add(policy);
            }
        }
        return policySet;
    }
    
     /**
     * appendTSDPPolicies
     * 
     * Method is responsible for writing Sensitive Types, TSDP Subpolicies to Buffer.
     * 
     * @param buffer
     */
    private boolean appendTSDPPolicies(StringBuffer buffer) {
        // Entries come out in HashMap iteration order, so the order of sensitive types in the
        // script need not follow the order in which tables were handed to doAppend.
        if(map.size() > 0) {
            Iterator<Map.Entry<SensitiveType,List>> it = map.entrySet().iterator(); 
            while(it.hasNext()) {
                Map.Entry<SensitiveType,List> pair = it.next();
                SensitiveType sensitiveType = pair.getKey();
                List columnAssociationList = pair.getValue();
                // only admitted sensitive type is allowed to be exported
                if (sensitiveType.getGenerateInDDL()){
                    appendAddSensitiveType(buffer, sensitiveType);
                    for (STAssociation assoc: (List<STAssociation>)columnAssociationList) {
                        appendAddSensitiveColumn(buffer, sensitiveType, assoc);
                    }
                    appendAddTSDPPolicies(buffer, sensitiveType);
                    appendEnableProtectionType(buffer, sensitiveType);
                }                
            }
            // True whenever anything was collected, even if every type was skipped above;
            // doOnFinish uses this to decide whether to add trailing blank lines and count the
            // file.
            return true;
        } else {

            return false;
        }
        
    }
    
    /**
     * apendAddSensitiveType
     * 
     * writes Sensitive Type to Buffer.
     *
     */
    private void appendAddSensitiveType(StringBuffer buffer,
                                        SensitiveType sensitiveType) {
        // Produces a block such as BEGIN, DBMS_TSDP_MANAGE.ADD_SENSITIVE_TYPE( sensitive_type =>
        // 'NAME', user_comment => '...'); END; followed by a line holding "/", which ends an
        // anonymous block in a SQL*Plus style script.
        appendString(buffer, "BEGIN");
        appendNewLine(buffer, true, 1);
        appendString(buffer, "DBMS_TSDP_MANAGE.ADD_SENSITIVE_TYPE");
        appendString(buffer, '(');
        appendNewLine(buffer, true, 1);    
        // The second argument differs per parameter so that name length plus count comes to 16 for
        // every named parameter in this and the column block, e.g. sensitive_type 14+2 and
        // user_comment 12+4.
        appendStringWithSpace(buffer,"sensitive_type", 2);
        
        appendStringWithSpace(buffer, "=>");

        appendString(buffer, '\'');    
        appendString(buffer, sensitiveType.getName());
        appendString(buffer, '\'');
        // "".equalsIgnoreCase(null) is false, so a null description enters this branch too and is
        // turned into "" below, giving user_comment => ''; only an exactly empty description omits
        // the parameter.
        if (!"".equalsIgnoreCase(sensitiveType.getDescription())) {
            appendString(buffer, ',');
            appendNewLine(buffer, true, 1);    
            appendStringWithSpace(buffer,"user_comment", 4);
            appendStringWithSpace(buffer, "=>");
            appendString(buffer, '\'');
            String comments = sensitiveType.getDescription();
            if(comments == null) {
                comments = "";
            }
            // Doubling single quotes keeps the text inside one SQL literal: a description it's
            // sensitive becomes 'it''s sensitive'.
            appendString(buffer, comments.replaceAll("'", "''"));
            appendString(buffer, '\'');
        }
        appendString(buffer, ')');
        appendString(buffer, ';');
        appendNewLine(buffer, true, 0);
        appendString(buffer, "END");
        appendString(buffer, ';');
        appendNewLine(buffer, true, 0);
        appendString(buffer, '/');
        appendNewLine(buffer, true, 0);
        appendNewLine(buffer, true, 0);
    }
    
    /**
     * apendAddSensitiveColumn
     * 
     * writes Sensitive Column to Buffer.
     *
     */
    private void appendAddSensitiveColumn(StringBuffer buffer,
                                          SensitiveType sType,
                                          STAssociation assoc) {
        // Writes one ADD_SENSITIVE_COLUMN block for a single column association, with the schema,
        // table and column names captured in getSensitiveTypes and the type's name.
        appendString(buffer, "BEGIN");
        appendNewLine(buffer, true, 1);
        appendString(buffer, "DBMS_TSDP_MANAGE.ADD_SENSITIVE_COLUMN");
        appendString(buffer, '(');
        appendNewLine(buffer, true, 1);    
        appendStringWithSpace(buffer,"schema_name", 5);
        
        appendStringWithSpace(buffer, "=>");
        String schema = assoc.getSchema();
        // An empty schema is written as the unquoted keyword NULL instead of an empty quoted
        // literal; any other value is quoted as is.
        if(!"".equalsIgnoreCase(schema)) {
            appendString(buffer, '\'');    
            appendString(buffer, assoc.getSchema());
            appendString(buffer, '\'');
        } else {
            appendString(buffer, "NULL");
        }
        appendString(buffer, ',');
        appendNewLine(buffer, true, 1);    
        appendStringWithSpace(buffer,"table_name", 6);
        
        appendStringWithSpace(buffer, "=>");

        appendString(buffer, '\'');    
        appendString(buffer, assoc.getTableName());
        appendString(buffer, '\'');
        appendString(buffer, ',');
        appendNewLine(buffer, true, 1);    
        appendStringWithSpace(buffer,"column_name", 5);
        
        appendStringWithSpace(buffer, "=>");

        appendString(buffer, '\'');    
        appendString(buffer, assoc.getColumnName());
        appendString(buffer, '\'');
        appendString(buffer, ',');   
        appendNewLine(buffer, true, 1);    
        appendStringWithSpace(buffer,"sensitive_type", 2);
        
        appendStringWithSpace(buffer, "=>");
        appendString(buffer, '\'');    
        appendString(buffer, sType.getName());
        appendString(buffer, '\'');   
        // Unlike the type block, a null or empty description here leaves out user_comment
        // altogether, and a present one has its single quotes doubled.
        String comments = assoc.getDescription();

        if(comments != null && !"".equalsIgnoreCase(comments)) {
            appendString(buffer, ',');
            appendNewLine(buffer, true, 1);    
            appendStringWithSpace(buffer,"user_comment", 4);
            appendStringWithSpace(buffer, "=>");
            appendString(buffer, '\'');
            appendString(buffer, comments.replaceAll("'", "''"));
            appendString(buffer, '\'');
        }
        appendString(buffer, ')');
        appendString(buffer, ';');
        appendNewLine(buffer, true, 0);
        appendString(buffer, "END");
        appendString(buffer, ';');
        appendNewLine(buffer, true, 0);
        appendString(buffer, '/');
        appendNewLine(buffer, true, 0);
        appendNewLine(buffer, true, 0);
    }
    
    /**
     * apendAddTSDPPolicies (TSDP)
     * 
     * This method checks whether TSDP Subpolicy is related with Sensitive Type and if yes then writes TSPD Subpolicy to Buffer.
     *
     */
    private void appendAddTSDPPolicies(StringBuffer buffer, SensitiveType type) {
        // For each generated policy tied to this type, writes its definition once per file, one
        // block per sub-policy, then always writes an ASSOCIATE_POLICY block linking it to this
        // type.
        List policies = getTSDPPolicies(type);
        // An empty list means no policy in the application view names this type; that case falls
        // through to the error comment at the end, while policies that exist but are not marked
        // for DDL produce neither output nor an error.
        if(policies.size() > 0) {
            for (TSDPPolicy policy: (List<TSDPPolicy>)policies) {
                // A policy is written at most once per file, even when several sensitive types
                // share it. When another type already wrote it, only the ASSOCIATE_POLICY block
                // is written for this type.
                if (!policy.getGenerateInDDL()){
                    continue;
                }
                // Reset for every policy, so the first sub-policy of each policy creates it and
                // each later sub-policy alters it.
                boolean first = true;
                // This if governs the whole sub-policy loop, which runs through the
                // ADD_POLICY/ALTER_POLICY blocks; when the policy is already in generatedPolicies,
                // control goes straight to the association block.
                if (!generatedPolicies.contains(policy))
                for (TSDPSubPolicy subPolicy : policy.getElements()) {
                    // Each sub-policy gets its own DECLARE ... END block with fresh
                    // redact_feature_options and policy_conditions locals, so options set for one
                    // sub-policy never carry into the next.
                    appendString(buffer, "DECLARE");
                    appendNewLine(buffer, true, 1);
                    appendStringWithSpace(buffer, "redact_feature_options");

                    appendString(buffer, "DBMS_TSDP_PROTECT.FEATURE_OPTIONS");
                    appendString(buffer, ';');
                    appendNewLine(buffer, true, 1);
                    appendStringWithSpace(buffer, "policy_conditions", 6);

                    appendString(buffer, "DBMS_TSDP_PROTECT.POLICY_CONDITIONS");
                    appendString(buffer, ';');
                    appendNewLine(buffer, true, 0);
                    appendString(buffer, "BEGIN");

                    // Only a non-null, non-empty expression is written; its single quotes are
                    // doubled so the expression stays one string literal.
                    String expression = subPolicy.getExpression();
                    if(expression != null && !"".equalsIgnoreCase(expression)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "redact_feature_options");
                        appendString(buffer, '(');
                        appendString(buffer, '\'');    
                        appendString(buffer, "expression");
                        appendString(buffer, '\'');
                        // Padding counts here are chosen so the quoted key plus the closing
                        // parenthesis plus the count is 28 in every redact_feature_options line,
                        // e.g. 'expression' is 12 characters, plus 1 for the parenthesis, plus 15.
                        appendStringWithSpace(buffer, ')', 15);           
                        appendStringWithSpace(buffer, ":=");
                        String expr = expression.replaceAll("'", "''");// escape single quotes
                        appendString(buffer, '\'');
                        appendString(buffer, expr);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
                    MaskTemplate t = subPolicy.getMaskTemplate();
                    // Without a mask template no function_type or other redaction options are
                    // assigned for this sub-policy.
                    if(t != null ) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "redact_feature_options");
                        appendString(buffer, '(');
                        appendString(buffer, '\'');    
                        appendString(buffer, "function_type");
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ')', 12);           
                appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');    
                // The same value picks both the function_type literal through getFunctionTypeName
                // and which group of options follows below.
                int funcType = t.getFunctionType();
                        appendString(buffer, getFunctionTypeName(funcType));
                        appendString(buffer, '\'');                    
                        appendString(buffer, ';');
                // Type 0 writes the function_parameters string as stored; any other value writes
                // the regexp_ options instead, of which pattern, replace string and match
                // parameter are omitted when empty.
                if (funcType == 0) {
                    appendNewLine(buffer, true, 1);
                    appendStringWithSpace(buffer, "redact_feature_options");
                    appendString(buffer, '(');
                    appendString(buffer, '\'');
                    appendString(buffer, "function_parameters");
                    appendString(buffer, '\'');
                    appendStringWithSpace(buffer, ')', 6);
                    appendStringWithSpace(buffer, ":=");
                    appendString(buffer, '\'');
                    String funcParams = t.getFunctionParameters();
                    appendString(buffer, funcParams);
                    appendString(buffer, '\'');
                    appendString(buffer, ';');
                } else {
                    String pattern = t.getPattern();
                    if(!"".equalsIgnoreCase(pattern)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "redact_feature_options");
                        appendString(buffer, '(');
                        appendString(buffer, '\'');    
                        appendString(buffer, "regexp_pattern");
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ')', 11);           
                        appendStringWithSpace(buffer, ":=");

                        appendString(buffer, '\'');
                        appendString(buffer, pattern);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
                    String replaceString = t.getReplaceString();
                    if(!"".equalsIgnoreCase(replaceString)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "redact_feature_options");
                        appendString(buffer, '(');
                        appendString(buffer, '\'');    
                        appendString(buffer, "regexp_replace_string");
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ')', 4);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, replaceString);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
                    // Position and occurrence have no emptiness check: whenever the regexp group
                    // is taken they are written as quoted decimal text, e.g. a position of 1
                    // becomes '1'.
                    appendNewLine(buffer, true, 1);
                    appendStringWithSpace(buffer, "redact_feature_options");
                    appendString(buffer, '(');
                    appendString(buffer, '\'');    
                    appendString(buffer, "regexp_position");
                    appendString(buffer, '\'');
                    appendStringWithSpace(buffer, ')', 10);           
                    appendStringWithSpace(buffer, ":=");
                    appendString(buffer, '\'');
                    String pos = String.valueOf(t.getPosition());
                    appendString(buffer, pos);
                    appendString(buffer, '\'');
                    appendString(buffer, ';');

                    appendNewLine(buffer, true, 1);
                    appendStringWithSpace(buffer, "redact_feature_options");
                    appendString(buffer, '(');
                    appendString(buffer, '\'');    
                    appendString(buffer, "regexp_occurrence");
                    appendString(buffer, '\'');
                    appendStringWithSpace(buffer, ')', 8);           
                    appendStringWithSpace(buffer, ":=");
                    appendString(buffer, '\'');
                    String occurr = String.valueOf(t.getOccurrence());
                    appendString(buffer, occurr);
                    appendString(buffer, '\'');
                    appendString(buffer, ';');
                    String matchParam = t.getMatchParameter();
                    if(!"".equalsIgnoreCase(matchParam)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "redact_feature_options");
                        appendString(buffer, '(');
                        appendString(buffer, '\'');    
                        appendString(buffer, "regexp_match_parameter");
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ')', 3);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, matchParam);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
                }
            }
        
                    // These policy_conditions entries are each optional: datatype, parent schema
                    // and parent table are skipped when null or empty.
                    String datatype = subPolicy.getPropertyDatatype();
                    if(datatype != null && !"".equalsIgnoreCase(datatype)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "policy_conditions", 6);
                        appendString(buffer, '(');
                        appendString(buffer, "DBMS_TSDP_PROTECT.DATATYPE");
                        appendStringWithSpace(buffer, ')', 1);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, datatype);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
                    int lenght = subPolicy.getPropertyLenght();
                    // A length of zero or below is treated as unset and writes no LENGTH
                    // condition.
                    if(lenght > 0) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "policy_conditions", 6);
                        appendString(buffer, '(');
                        appendString(buffer, "DBMS_TSDP_PROTECT.LENGTH");
                        appendStringWithSpace(buffer, ')', 3);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, lenght);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }

                    String pSchema = subPolicy.getPropertyParentSchema();
                    if(pSchema != null && !"".equalsIgnoreCase(pSchema)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "policy_conditions", 6);
                        appendString(buffer, '(');
                        appendString(buffer, "DBMS_TSDP_PROTECT.PARENT_SCHEMA");
                        appendStringWithSpace(buffer, ')', 1);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, pSchema);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');    
                    }

                    String pTable = subPolicy.getPropertyParentTable();
                    if(pTable != null && !"".equalsIgnoreCase(pTable)) {
                        appendNewLine(buffer, true, 1);
                        appendStringWithSpace(buffer, "policy_conditions", 6);
                        appendString(buffer, '(');
                        appendString(buffer, "DBMS_TSDP_PROTECT.PARENT_TABLE");
                        appendStringWithSpace(buffer, ')', 2);           
                        appendStringWithSpace(buffer, ":=");
                        appendString(buffer, '\'');
                        appendString(buffer, pTable);
                        appendString(buffer, '\'');
                        appendString(buffer, ';');
                    }
            
                    // A policy with three sub-policies yields one ADD_POLICY block, which also
                    // names DBMS_TSDP_PROTECT.REDACT, followed by two ALTER_POLICY blocks that
                    // pass only the options and conditions.
                    if(first) {
                        first = false;
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, "DBMS_TSDP_PROTECT.ADD_POLICY");
                        appendNewLine(buffer, true, 1);    
                        appendString(buffer, '(');
                        appendString(buffer, '\'');
                        appendString(buffer, policy.getName());
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ',');
                        appendString(buffer, "DBMS_TSDP_PROTECT.REDACT");
                        appendStringWithSpace(buffer, ',');
                        appendString(buffer, "redact_feature_options");
                        appendStringWithSpace(buffer, ',');
                        appendString(buffer, "policy_conditions");
                        appendString(buffer, ')');
                        appendString(buffer, ';');
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, "END");
                        appendString(buffer, ';');
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, '/');
                        appendNewLine(buffer, true, 0);
                        appendNewLine(buffer, true, 0);
                    } else {
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, "DBMS_TSDP_PROTECT.ALTER_POLICY");
                appendNewLine(buffer, true, 1);    
                        appendString(buffer, '(');
                        appendString(buffer, '\'');
                        appendString(buffer, policy.getName());
                        appendString(buffer, '\'');
                        appendStringWithSpace(buffer, ',');
                        appendString(buffer, "redact_feature_options");
                appendStringWithSpace(buffer, ',');
                        appendString(buffer, "policy_conditions");
                        appendString(buffer, ')');
                        appendString(buffer, ';');
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, "END");
                        appendString(buffer, ';');
                        appendNewLine(buffer, true, 0);
                        appendString(buffer, '/');
                        appendNewLine(buffer, true, 0);
                        appendNewLine(buffer, true, 0);
                    }
                }
                // Written for every generated policy matching this type, including ones whose
                // definition another type already wrote, so each type that shares a policy gets
                // its own association.
                appendString(buffer, "BEGIN");
                appendNewLine(buffer, true, 1);
                appendString(buffer, "DBMS_TSDP_PROTECT.ASSOCIATE_POLICY");
                appendString(buffer, '(');
                appendNewLine(buffer, true, 1);    
                appendStringWithSpace(buffer,"policy_name", 2);
                
                appendStringWithSpace(buffer, "=>");

                appendString(buffer, '\'');    
                appendString(buffer, policy.getName());
                appendString(buffer, '\'');
                appendString(buffer, ',');
                appendNewLine(buffer, true, 1);    
                appendStringWithSpace(buffer,"sensitive_type", 2);
                
                appendStringWithSpace(buffer, "=>");
                appendString(buffer, '\'');    
                appendString(buffer, type.getName());
                appendString(buffer, '\'');
                appendString(buffer, ',');
                appendNewLine(buffer, true, 1);    
                appendStringWithSpace(buffer,"associate", 2);
                
                appendStringWithSpace(buffer, "=>");
                appendString(buffer, "TRUE");
                appendString(buffer, ')');
                appendString(buffer, ';');
                appendNewLine(buffer, true, 0);
                appendString(buffer, "END");
                appendString(buffer, ';');
                appendNewLine(buffer, true, 0);
                appendString(buffer, '/');
                appendNewLine(buffer, true, 0);
                appendNewLine(buffer, true, 0);
                // The policy is recorded only after its association is written, so later sensitive
                // types in the same file skip its definition.
                generatedPolicies.add(policy);
            }
        } else {
            // Emitted as a SQL comment line so the script still runs, and counted through
            // DDLFileMaker so the error shows in the export totals.
            appendNewLine(buffer, true, 0);
            appendStringWithSpace(buffer, 
            "--  ERROR: There are no any TSDP Policies associated with that Sensitive Type: " +        
            type.getName());
            appendNewLine(buffer, true, 0);
            appendNewLine(buffer, true, 0);
            DDLFileMaker.incrementErrors();
        }
    }

     /**
      * A function type of 1 maps to the REGEXP redaction constant; every other value, including 0,
      * maps to PARTIAL.
      */
     private String getFunctionTypeName(int functionType) {
        if(functionType == 1) {
            return "DBMS_REDACT.REGEXP";
        }
        return "DBMS_REDACT.PARTIAL";
    }

    /**
     * appendEnableProtectionType (TSDP)
     * 
     * This method checks whether checkbox "Enable" is checked and if yes then writes TSPD statement for Sensitive Types enabling to Buffer.
     *
     */
    private void appendEnableProtectionType(StringBuffer buffer, SensitiveType type) {
        // Only types whose enable flag is set get an ENABLE_PROTECTION_TYPE block; for others the
        // script declares and associates but leaves protection off.
        boolean enable = type.isEnable();
        if(enable) {
            appendString(buffer, "BEGIN");
            appendNewLine(buffer, true, 1);
            appendString(buffer, "DBMS_TSDP_PROTECT.ENABLE_PROTECTION_TYPE");
            appendString(buffer, '(');
            appendNewLine(buffer, true, 1);    
            appendStringWithSpace(buffer,"sensitive_type", 2);
            
            appendStringWithSpace(buffer, "=>");

            appendString(buffer, '\'');    
            appendString(buffer, type.getName());
            appendString(buffer, '\'');
            appendString(buffer, ')');
            appendString(buffer, ';');
            appendNewLine(buffer, true, 0);
            appendString(buffer, "END");
            appendString(buffer, ';');
            appendNewLine(buffer, true, 0);
            appendString(buffer, '/');
            appendNewLine(buffer, true, 0);
            appendNewLine(buffer, true, 0);
       }
    }
    
    /**
     * clearTemporaryObjects
     * 
     * Method clears collections with Sensitive types to avoid accumulation of Sensitive Types
     * during processing of classes which implement interface ISSBHandler.
     *
     **/
    @Override
    public void clearTemporaryObjects() {
        // Without this, the next file would repeat the types gathered from earlier tables and
        // would skip definitions of policies already written elsewhere.
        map.clear();
        generatedPolicies.clear();
    }    
    
    @Override
    public void doOnFinish(StringBuffer buffer){
        // The whole TSDP section is written only here, after every table of the file has passed
        // through doAppend, and the file is counted only when something was collected.
        if (appendTSDPPolicies(buffer)) {
            appendNewLine(buffer, true, 0);
            appendNewLine(buffer, true, 0);        
            DDLFileMaker.incrementTSDPPolicies();
        }
    }
    
    /**
     * Holds the column, table and schema names and the description (from the column or its domain)
     * as they were when collected, so the writing step needs no further access to the model.
     */
    private class STAssociation {
        private String columnName;
        private String description;
        private String schema;
        private String tableName;
        
        /**
         * Argument order is column, table, schema, description, which differs from the field
         * order; both callers in getSensitiveTypes pass values in this order.
         */
        public STAssociation(String columnName, String tableName, String schema, String description) {
            this.columnName = columnName;
            this.tableName = tableName;
            this.schema = schema;
            this.description = description;
        }
        
        public String getColumnName() {
            return columnName;
        }
        
        public String getDescription() {
            return description;
        }
        
        public String getSchema() {
            return schema;
        }
        
        public String getTableName() {
            return tableName;
        }
    }
    
}
