/*
 * Imports Oracle TSDP redaction policies into the application view's policy set, but only for a
 * DBA user working on a v12c storage design. generate reads the redaction policy names with one
 * plain query, then rebuilds each named policy: it drops the policy's sub-policies and sensitive
 * types, builds new sub-policies from the condition rows, fills each sub-policy's parameters
 * through addSubPolicyParameters and links sensitive types through associateWithSensitiveTypes.
 * The three prepared statements are created the first time they are needed and reused for later
 * policies, with only their bind values changed. The helpers run whatever statement they receive,
 * so the caller must bind it first.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.TSDPPolicy;
import oracle.dbtools.crest.model.TSDPSubPolicy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Meta object handler for processing objects of TSDP policy type
 */
public class MOHTSDPPolicyOracle extends AbstractMOHandler {
    /**
     * The type string associated with this object handler.
     */
    public static final String OBJECT_TYPE = "TSDP POLICY";
    /**
     * Set once by the constructor; when false, generate returns without touching the connection or
     * the policy set.
     */
    protected boolean dbaUser;
    /**
     * Shared by generate and closeQuietly, so statement-close failures are logged under the same
     * label as import failures.
     */
    private static final Logger LOGGER = new Logger(MOHTSDPPolicyOracle.class);


    public MOHTSDPPolicyOracle(AbstractDBMExtractionHandler handler, ApplicationView applicationView,boolean dbaUser) {
        super(handler, applicationView);
        this.dbaUser = dbaUser;
    }

    /**
     * Gets the type of MetaObject this handler deals with.
     *
     * @return String representation of the type of this handler.
     */
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Reads the TSDP redaction policies from the database (DBA users only) and
     * creates or refreshes the matching policies of the application view.
     *
     * @param con           database connection
     * @param importObjects list of database object to import
     * @param logger        logger instance passed to report errors or warnings
     */
    @Override
    public void generate(Connection con, List importObjects, ImportLogger logger) throws Exception {
        if (dbaUser) {
            Statement statement = null;
            PreparedStatement psConditions = null;
            PreparedStatement psParameters = null;
            PreparedStatement psTypes = null;
            try {
                StorageDesign storage = getStorageDesign();
                // Only a v12c storage design is processed, and the instanceof test also rejects
                // null; any other design leaves the policies unchanged.
                if ((storage != null) && (storage instanceof StorageDesignOraclev12c)) {
                    // Becomes true on the first policy row, so an empty result leaves the saved
                    // policies untouched.
                    boolean changed = false;
                    //get all policy names from dba_tsdp_policy_feature where security_feature='REDACTION'
                    statement = con.createStatement();
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT").append(' ').append("POLICY_NAME").append(' ');
                    sql.append("FROM").append(' ').append("DBA_TSDP_POLICY_FEATURE").append(' ');
                    // Produces SELECT POLICY_NAME FROM DBA_TSDP_POLICY_FEATURE WHERE
                    // SECURITY_FEATURE ='REDACTION', with the literal written directly since
                    // nothing here comes from input.
                    sql.append("WHERE").append(' ').append("SECURITY_FEATURE").append(' ').append('=').append('\'').append("REDACTION").append('\'');
                    ResultSet rs = statement.executeQuery(sql.toString());
                    if (rs != null) {
                        while (rs.next()) {
                            String tsdpPolicyName = rs.getString(1);
                            System.out.println(tsdpPolicyName); 
                            changed = true;
                            // An existing policy with this name is reused, otherwise one is
                            // created; either way its contents are rebuilt below, so a re-import
                            // replaces the old sub-policies and types rather than merging with
                            // them.
                            TSDPPolicy tsdpPolicy = (TSDPPolicy)storage.getAppView().getTSDPPolicySet().getByName(tsdpPolicyName);
                            if (tsdpPolicy == null) {
                                tsdpPolicy = storage.getAppView().getTSDPPolicySet().createTSDPPolicy();
                                tsdpPolicy.setName(tsdpPolicyName);
                            }
                            //delete all sub-policies
                            Object[] subPolicies = tsdpPolicy.getElements().toArray();
                            for (int i=subPolicies.length-1; i>=0; --i) {
                                TSDPSubPolicy subPolicy = (TSDPSubPolicy)subPolicies[i];
                                subPolicy.remove();
                            }
                            // Cleared here so that associateWithSensitiveTypes rebuilds the type
                            // list from empty.
                            tsdpPolicy.getSensitiveTypesList().clear();
                            //add sub-policies from the policy conditions, ordered by sub-policy
                            if (psConditions == null) {
                                StringBuffer policyCondSql = new StringBuffer();
                                policyCondSql.append("SELECT").append(' ').append("POLICY_NAME").append(',').append(' ');
                                policyCondSql.append("SUB_POLICY").append(',').append(' ');
                                policyCondSql.append("PROPERTY").append(',').append(' ');
                                policyCondSql.append("VALUE").append(' ');
                                policyCondSql.append("FROM").append(' ').append("DBA_TSDP_POLICY_CONDITION").append(' ');
                                policyCondSql.append("WHERE").append(' ').append("POLICY_NAME").append(' ').append('=').append(' ').append('?').append(' ');
                                // Ordering by SUB_POLICY keeps each sub-policy's rows adjacent,
                                // which the grouping below depends on; unordered rows would split
                                // one sub-policy into several.
                                policyCondSql.append("ORDER BY").append(' ').append("POLICY_NAME").append(',').append(' ').append("SUB_POLICY");
                                psConditions = con.prepareStatement(policyCondSql.toString());
                            }
                            psConditions.setString(1, tsdpPolicyName);
                            ResultSet rsCond = psConditions.executeQuery();
                            // Tracks the sub-policy group in progress; it restarts as null for
                            // every policy.
                            String subPolicyName = null;
                            TSDPSubPolicy subPolicy = null;
                            if (rsCond != null) {
                                while (rsCond.next()) {
                                    String tempSubPolicyName = rsCond.getString(2);
                                    String property = rsCond.getString(3);
                                    String value = rsCond.getString(4);
                                    // A new sub-policy starts whenever the name changes, compared
                                    // case-insensitively. For example, rows (SP1, DATATYPE,
                                    // NUMBER), (SP1, LENGTH, 10) and (SP2, DATATYPE, VARCHAR2)
                                    // give two sub-policies: the first has a datatype and a length
                                    // of 10, the second only a datatype.
                                    if ((subPolicyName == null) || (!subPolicyName.equalsIgnoreCase(tempSubPolicyName))){
                                        subPolicy = tsdpPolicy.createSubPolicy();
                                        subPolicyName = tempSubPolicyName;
                                        if (psParameters == null) {
                                            StringBuffer policyParamSql = new StringBuffer();
                                            policyParamSql.append("SELECT").append(' ').append("POLICY_NAME").append(',').append(' ');
                                            policyParamSql.append("SUB_POLICY").append(',').append(' ');
                                            policyParamSql.append("PARAMETER").append(',').append(' ');
                                            policyParamSql.append("VALUE").append(' ');
                                            policyParamSql.append("FROM").append(' ').append("DBA_TSDP_POLICY_PARAMETER").append(' ');
                                            policyParamSql.append("WHERE").append(' ').append("POLICY_NAME").append(' ').append('=').append(' ').append('?').append(' ');
                                            policyParamSql.append("AND").append(' ').append("SUB_POLICY").append('=').append(' ').append('?');
                                            psParameters = con.prepareStatement(policyParamSql.toString());
                                        }
                                        psParameters.setString(1, tsdpPolicyName);
                                        psParameters.setString(2, subPolicyName);
                                        // Parameters are loaded once per sub-policy, at the moment
                                        // it is created, and not for every condition row.
                                        addSubPolicyParameters(subPolicy, psParameters);
                                    }
                                    // Rows with a null property or value are skipped, and property
                                    // names other than the four below are ignored.
                                    if ((property != null) && (value != null)) {
                                        if (property.equalsIgnoreCase("DATATYPE")) {
                                            subPolicy.setPropertyDatatype(value);
                                        }
                                        else if (property.equalsIgnoreCase("LENGTH")) {
                                            try {
                                                // A value such as "10" sets the length to 10; a
                                                // non-numeric value such as "abc" throws
                                                // NumberFormatException, which is swallowed, so the
                                                // length stays unset.
                                                int length = Integer.parseInt(value);
                                                subPolicy.setPropertyLenght(length);
                                            }
                                            catch (Exception ignored) {}
                                        }
                                        else if (property.equalsIgnoreCase("PARENT_SCHEMA")) {
                                            subPolicy.setPropertyParentSchema(value);
                                        }
                                        else if (property.equalsIgnoreCase("PARENT_TABLE")) {
                                            subPolicy.setPropertyParentTable(value);
                                        }
                                    }
                                }
                                // Closed before the types query runs, so that at most the outer
                                // result set and one inner result set are open at any time.
                                rsCond.close();
                            }
                            if (psTypes == null) {
                                StringBuffer policyTypesSql = new StringBuffer();
                                policyTypesSql.append("SELECT").append(' ').append("SENSITIVE_TYPE").append(' ');
                                policyTypesSql.append("FROM").append(' ').append("DBA_TSDP_POLICY_TYPE").append(' ');
                                policyTypesSql.append("WHERE").append(' ').append("POLICY_NAME").append(' ').append('=').append(' ').append('?');
                                psTypes = con.prepareStatement(policyTypesSql.toString());
                            }
                            psTypes.setString(1, tsdpPolicyName);
                            associateWithSensitiveTypes(tsdpPolicy, psTypes);
                        }
                        rs.close();
                    }
                    // These closes cover the normal path; finally closes the same statements
                    // again, and closing a JDBC statement that is already closed has no effect.
                    if (psParameters != null) {
                        psParameters.close();
                    }
                    if (psConditions != null) {
                        psConditions.close();
                    }
                    if (psTypes != null) {
                        psTypes.close();
                    }
                    if (statement != null) {
                        statement.close();
                    }
                    // Saving happens only after every policy has been rebuilt; an exception
                    // anywhere in the loop skips the save, although the in-memory changes already
                    // made remain.
                    if (changed) {
                        storage.getAppView().saveTSDPPolicies();
                    }
                }
            } catch (Exception e) {
                // Every failure, SQL or otherwise, is logged and not rethrown, so the caller
                // cannot tell whether the import succeeded.
                LOGGER.error("MOHTSDPPolicyOracle.generate():", e);
            } finally {
                // Closing a statement also closes any result set it still has open.
                closeQuietly(psParameters);
                closeQuietly(psConditions);
                closeQuietly(psTypes);
                closeQuietly(statement);
            }
        }
    }

    /**
     * Null-safe. A failed close is logged rather than thrown, so a failure on one statement does
     * not stop the others from being closed.
     */
    private static void closeQuietly(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                LOGGER.error("MOHTSDPPolicyOracle.generate():", e);
            }
        }
    }

    /**
     * Runs the given statement, so the caller must bind both the policy name and the sub-policy
     * name first. It reads columns 3 and 4 (PARAMETER, VALUE) and ignores rows in which either is
     * null.
     */
    private void addSubPolicyParameters(TSDPSubPolicy subPolicy, PreparedStatement ps) throws SQLException {
        ResultSet rs = null;
        rs = ps.executeQuery();
        if (rs != null) {
            while (rs.next()) {
                String param = rs.getString(3);
                String value = rs.getString(4);
                if ((param != null) && (value != null)) {
                    // If several EXPRESSION rows exist, the last one read wins.
                    if (param.equalsIgnoreCase("EXPRESSION")) {
                        subPolicy.setExpression(value);
                    } else if (param.equalsIgnoreCase("FUNCTION_PARAMETERS")) {
                        // A linear search through the mask templates. The trimmed value is
                        // compared case-insensitively with each template's function parameters,
                        // and the first match is set; if no template matches, no mask template is
                        // set.
                        Iterator iterator = getStorageDesign().getAppView().getMaskTemplateSet().iterator();
                        while (iterator.hasNext()) {
                            MaskTemplate maskTemplate = (MaskTemplate) iterator.next();
                            if (value.trim().equalsIgnoreCase(maskTemplate.getFunctionParameters())) {
                                subPolicy.setMaskTemplate(maskTemplate);
                                break;
                            }
                        }
                    }
                }
            }
            rs.close();
        }
    }


    /**
     * Runs the given statement, which must already have the policy name bound, and reads column 1
     * as a sensitive type name.
     */
    private void associateWithSensitiveTypes(TSDPPolicy tsdpPolicy, PreparedStatement ps) throws SQLException {
        ResultSet rs = null;
        rs = ps.executeQuery();
        if (rs != null) {
            while (rs.next()) {
                String typeName = rs.getString(1);
                if (typeName != null) {
                    // Types are looked up by name in the application view; names with no matching
                    // type are skipped without notice, so a policy links only types that are
                    // already defined.
                    SensitiveType sensitiveType = (SensitiveType) getStorageDesign().getAppView().getSensitiveTypeSet().getByName(typeName);
                    if (sensitiveType != null) {
                        tsdpPolicy.addSensitiveType(sensitiveType);
                    }
                }
            }
            rs.close();
        }
    }

}
