/*
 * Generates Oracle PL/SQL blocks that call DBMS_REDACT for each masked column of a table. doAppend
 * turns either a TableProxy or a Table into the underlying Table and its storage design. It then
 * checks that the object is marked to generate, that the policy name is non-empty and that
 * redaction generation is switched on. If so, it calls appendRedactionPolicies, adds two blank
 * lines and bumps the DDLFileMaker redaction counter once per table. appendRedactionPolicies
 * writes one BEGIN…END; / block per masking column, and getFunctionTypeName maps each column's
 * masking type to a DBMS_REDACT constant.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v12c;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRedactionPolicyOracle extends AbstractSSBOracle {
    /**
     * Every doAppend call replaces this with the storage design of the proxy or table it is
     * handling, so its value changes from one call to the next.
     */
    StorageDesign storageDesign;

    public SSBRedactionPolicyOracle(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }

    @Override
    public boolean canHandle(Object object) {
        // Both kinds are accepted because doAppend unwraps a proxy into its Table and, for a bare
        // Table, looks up the storage design itself.
        return (object instanceof TableProxy) || (object instanceof Table);//CREATE REDACTION POLICY 12c
    }

    @Override
    protected void doAppend(StringBuffer ddl, Object object, boolean newToken) {
        ModelIDObject modelIDObject = (ModelIDObject)object;
        // Objects not marked for generation produce no output at all, whatever their redaction
        // settings.
        if (modelIDObject.isMarkedGenerate()) {
            Table table = null;
            TableProxy proxy = null;
            if(object instanceof TableProxy) {
                proxy = (TableProxy)object;

                //recover the table for this case
                table = (Table)proxy.getObject();

                // table proxies are inside storage designs
                storageDesign = proxy.getStorageDesign();

            } else if(object instanceof Table) {
                table = (Table)object;

                //recover the StorageDesign since is not provided
                storageDesign = table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);

                proxy = (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
            }

            // A proxy whose wrapped object is null yields nothing.
            if (table == null) {
                return;
            }

            // The blank lines and the counter increment happen even when no column has a masking
            // type, so a table with a policy name but no masked columns still counts once.
            if (!"".equalsIgnoreCase(table.getRedactionPolicyName()) && table.isRedactionPolicyGenerateInDDL()) {
                appendRedactionPolicies(ddl, table);
                appendNewLine(ddl, newToken, 0);
                appendNewLine(ddl, newToken, 0);
                DDLFileMaker.incrementRedactionPolicies();
            }
        }
    }

    private void appendRedactionPolicies(StringBuffer ddl, Table table) {
        String objectSchema = table.getSchema();
        String redactionPolicyName = table.getRedactionPolicyName();
        String redactionPolicyDefaultExpression = table.getRedactionPolicyDefaultExpression();
        boolean redactionPolicyEnabled = table.isRedactionPolicyEnabled();

        /* the first masking column adds the policy (with expression and enable),
         * every following masking column alters it
         */
        boolean firstMaskingColumn = true;
        // Column order matters, because the first masking column in this array is the one that
        // gets ADD_POLICY.
        Column[] columns = (Column[]) table.getElements();
        for (int i=0;i<columns.length;i++) {
            Column col = columns[i];

            String maskingType = col.getMaskingType();
            // Empty or NO (in any case) columns are skipped and do not use up the ADD_POLICY turn.
            // A null type passes this test and later maps to DBMS_REDACT.FULL.
            if ("".equalsIgnoreCase(maskingType) || "NO".equalsIgnoreCase(maskingType)) {
                /* the column is not a masking one */
                continue;
            }
            // The template may be null; the PARTIAL and REGEXP extras below are written only when
            // it is present.
            MaskTemplate mask = col.getMaskTemplate();

            appendString(ddl, "BEGIN");
            appendNewLine(ddl, true, 1);

            if (firstMaskingColumn) {
                appendString(ddl, "DBMS_REDACT.ADD_POLICY");
            } else {
                appendString(ddl, "DBMS_REDACT.ALTER_POLICY");
            }
            appendString(ddl, '(');
            appendNewLine(ddl, true, 1);

            String parameterName = "object_schema";
            // For every parameter, the name length plus this padding argument adds up to 23, for
            // example 13+10 here and 11+12 for object_name; keep that sum when adding parameters.
            appendStringWithSpace(ddl, parameterName, 10);
            appendStringWithSpace(ddl, "=>");

            // An empty schema is written as the bare keyword NULL instead of a quoted name.
            if (!"".equalsIgnoreCase(objectSchema)) {
                appendString(ddl, '\'');
                appendString(ddl, objectSchema);
                appendString(ddl, '\'');
            } else {
                appendString(ddl, "NULL");
            }
            appendString(ddl, ',');
            appendNewLine(ddl, true, 1);

            parameterName = "object_name";
            int objNameMaxLength = 12;
            appendStringWithSpace(ddl, parameterName, objNameMaxLength);
            appendStringWithSpace(ddl, "=>");
            appendString(ddl, '\'');
            appendString(ddl, table.getName());
            appendString(ddl, '\'');
            appendString(ddl, ',');
            appendNewLine(ddl, true, 1);

            parameterName = "policy_name";
            appendStringWithSpace(ddl, parameterName, objNameMaxLength);
            appendStringWithSpace(ddl, "=>");
            appendString(ddl, '\'');
            appendString(ddl, redactionPolicyName);
            appendString(ddl, '\'');
            appendString(ddl, ',');
            appendNewLine(ddl, true, 1);

            parameterName = "column_name";
            appendStringWithSpace(ddl, parameterName, objNameMaxLength);
            appendStringWithSpace(ddl, "=>");
            appendString(ddl, '\'');
            appendString(ddl, col.getName());
            appendString(ddl, '\'');
            appendString(ddl, ',');
            appendNewLine(ddl, true, 1);

            parameterName = "function_type";
            appendStringWithSpace(ddl, parameterName, 10);
            appendStringWithSpace(ddl, "=>");
            // function_type has no trailing comma; each optional parameter after it writes its own
            // leading comma, so the argument list never ends with a stray comma.
            appendString(ddl, getFunctionTypeName(maskingType));

            // PARTIAL masks get their function parameters as a quoted string, written exactly as
            // the template holds them.
            if ("PARTIAL".equalsIgnoreCase(maskingType) && (mask != null) ) {
                appendString(ddl, ',');
                appendNewLine(ddl, true, 1);
                parameterName = "function_parameters";
                appendStringWithSpace(ddl, parameterName, 4);
                appendStringWithSpace(ddl, "=>");
                appendString(ddl, '\'');
                appendString(ddl, mask.getFunctionParameters());
                appendString(ddl, '\'');
            }

            // Only the ADD_POLICY call carries expression and enable; ALTER_POLICY calls for later
            // columns leave those policy-wide settings alone.
            if (firstMaskingColumn) {
                appendString(ddl, ',');
                appendNewLine(ddl, true, 1);
                parameterName = "expression";
                appendStringWithSpace(ddl, parameterName, 13);
                appendStringWithSpace(ddl, "=>");
                appendString(ddl, '\'');
                // An empty default expression becomes 1=1. Any single quotes are then doubled so
                // the text stays inside the SQL literal; for example, USER='A' is written as
                // USER=''A''.
                if ("".equalsIgnoreCase(redactionPolicyDefaultExpression)) {
                    redactionPolicyDefaultExpression = "1=1";
                }
                redactionPolicyDefaultExpression = redactionPolicyDefaultExpression.replaceAll("'","''");
                appendString(ddl, redactionPolicyDefaultExpression);
                appendString(ddl, '\'');
            }

            if (firstMaskingColumn) {
                appendString(ddl, ',');
                appendNewLine(ddl, true, 1);
                parameterName = "enable";
                appendStringWithSpace(ddl, parameterName, 17);
                appendStringWithSpace(ddl, "=>");
                appendString(ddl, redactionPolicyEnabled?"TRUE":"FALSE");
            }

            // REGEXP masks leave out an empty pattern or replacement string, but always write
            // position and occurrence, unquoted.
            if ("REGEXP".equalsIgnoreCase(maskingType)  && (mask != null) ) {
                String pattern = mask.getPattern();
                if (!"".equalsIgnoreCase(pattern)) {
                    appendString(ddl, ',');
                    appendNewLine(ddl, true, 1);
                    parameterName = "regexp_pattern";
                    appendStringWithSpace(ddl, parameterName, 9);
                    appendStringWithSpace(ddl, "=>");
                    appendString(ddl, '\'');
                    appendString(ddl, pattern);
                    appendString(ddl, '\'');
                }

                String replaceString = mask.getReplaceString();
                if (!"".equalsIgnoreCase(replaceString)) {
                    appendString(ddl, ',');
                    appendNewLine(ddl, true, 1);
                    parameterName = "regexp_replace_string";
                    appendStringWithSpace(ddl, parameterName, 2);
                    appendStringWithSpace(ddl, "=>");
                    appendString(ddl, '\'');
                    appendString(ddl, replaceString);
                    appendString(ddl, '\'');
                }

                appendString(ddl, ',');
                appendNewLine(ddl, true, 1);
                parameterName = "regexp_position";
                appendStringWithSpace(ddl, parameterName, 8);
                appendStringWithSpace(ddl, "=>");
                appendString(ddl, mask.getPosition());

                appendString(ddl, ',');
                appendNewLine(ddl, true, 1);
                parameterName = "regexp_occurrence";
                appendStringWithSpace(ddl, parameterName, 6);
                appendStringWithSpace(ddl, "=>");
                appendString(ddl, mask.getOccurrence());

                String matchParameter = mask.getMatchParameter();
                if (!"".equalsIgnoreCase(matchParameter)) {
                    appendString(ddl, ',');
                    appendNewLine(ddl, true, 1);
                    parameterName = "regexp_match_parameter";
                    // This is the only parameter written with the one-argument form, since its
                    // 22-character name needs no padding count.
                    appendStringWithSpace(ddl, parameterName);
                    appendStringWithSpace(ddl, "=>");
                    appendString(ddl, '\'');
                    appendString(ddl, matchParameter);
                    appendString(ddl, '\'');
                }
            }

            // The call is closed, the block ended with END;, and a line holding only a slash
            // follows, which is what SQL*Plus-style scripts use to run a PL/SQL block.
            appendString(ddl, ')');
            appendString(ddl, ';');
            appendNewLine(ddl, true, 0);

            appendString(ddl, "END");
            appendString(ddl, ';');
            appendNewLine(ddl, true, 0);
            appendString(ddl, '/');
            appendNewLine(ddl, true, 0);
            appendNewLine(ddl, true, 0);

            // Cleared only after a block has been written, so skipped columns never turn the ADD
            // into an ALTER.
            firstMaskingColumn = false;
        }
    }

    /**
     * Matching ignores case. TEST maps to DBMS_REDACT.NONE, and any unrecognised value, including
     * null, falls through to DBMS_REDACT.FULL.
     */
    private String getFunctionTypeName(String maskingType) {
        if ("TEST".equalsIgnoreCase(maskingType)) {
            return "DBMS_REDACT.NONE";
        } else if ("FULL".equalsIgnoreCase(maskingType)) {
            return "DBMS_REDACT.FULL";
        } else if ("PARTIAL".equalsIgnoreCase(maskingType)) {
            return "DBMS_REDACT.PARTIAL";
        } else if ("RANDOM".equalsIgnoreCase(maskingType)) {
            return "DBMS_REDACT.RANDOM";
        } else if ("REGEXP".equalsIgnoreCase(maskingType)) {
            return "DBMS_REDACT.REGEXP";
        }
        return "DBMS_REDACT.FULL";  // by default
    }
}
