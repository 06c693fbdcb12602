package oracle.dbtools.crest.exports.ddl.oracle.v9i;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the CREATE TABLE body for the Oracle 9i storage design: either an object-table "OF type"
 * clause or a parenthesised column list, plus the primary key as inline or ALTER TABLE text.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {

    private StorageDesignOraclev9i storageDesign;

    /**
     * Holds the primary key proxy found by the most recent lookup in either PK method. It is
     * overwritten on every call and may be null.
     */
    private PKProxyOraclev9i pk = null;

    /**
     * Emits the part after the table name. Tables based on a structured type get "OF type"; all
     * others get "( columns, constraints )". An empty column array yields only a "-- No Columns"
     * comment and no parentheses.
     */
    private void appendElementList(StringBuffer buffer, Table table,
            TableProxyOraclev9i tableProxy, boolean pretty) {
        Column[] columns = (Column[]) table.getElements();
        boolean leftBrace = true;
        ColumnProxyOraclev9i columnProxy = null;

        appendNewLine(buffer, pretty, 1);
        if (table.getBasedOnStructuredType() != null) {

            StructuredType stype = table.getBasedOnStructuredType();
            appendStringWithSpace(buffer, "OF");
            String stypeName = stype.getName();

            // Without a table proxy the model type name is used as is, with no schema prefix.
            if (tableProxy != null) {
                StructuredTypeProxyOracle stypeProxy = (StructuredTypeProxyOracle) tableProxy
                        .getStorageDesign().getProxy(stype);

                if (stypeProxy != null) {
                    if (stypeProxy.getOwner() != null
                            && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
                        appendString(buffer,
                                storageDesign.getFormatedName(stypeProxy.getOwner().getName()));
                        appendString(buffer, '.');
                    }
                    stypeName = stypeProxy.getName();
                }
            }

            appendStringWithSpace(buffer, storageDesign.getFormatedName(stypeName));

            // The test uses the proxy name when a proxy exists, so a renamed proxy decides whether
            // the XMLTYPE storage branch runs.
            if (stypeName.equalsIgnoreCase("XMLTYPE")) {
                appendObjectTypeColProperties(buffer, table, tableProxy, pretty);

                if (tableProxy != null) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "XMLTYPE");
                    appendStringWithSpace(buffer, "STORE AS");
                    // Any value other than OBJECT RELATIONAL is treated as CLOB storage and gets
                    // the LOB storage clause.
                    if (tableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
                        appendStringWithSpace(buffer, "OBJECT RELATIONAL");
                    } else {
                        appendStringWithSpace(buffer, "CLOB");

                        String lobSegmentName = tableProxy.getLobSegmentName();
                        if (lobSegmentName != null && lobSegmentName.length() > 0) {
                            appendStringWithSpace(buffer,
                                    storageDesign.getFormatedName(lobSegmentName));
                        }
                        appendNewLine(buffer, pretty, 1);
                        appendStringWithSpace(buffer, '(');
                        appendNewLine(buffer, pretty, 2);

                        if (tableProxy.getXmlTypeTableSpace() != null
                                && storageDesign.getAppView().getSettings()
                                        .isIncludeTablespaceInDDL()) {
                            appendStringWithSpace(buffer, "TABLESPACE");
                            appendStringWithSpace(
                                    buffer,
                                    storageDesign.getFormatedName(tableProxy.getXmlTypeTableSpace()
                                            .getName()));
                            appendNewLine(buffer, pretty, 2);
                        }

                        // A chunk of zero or less omits CHUNK, leaving the size to the database.
                        if (tableProxy.getChunk() > 0) {
                            appendStringWithSpace(buffer, "CHUNK");
                            appendStringWithSpace(buffer, tableProxy.getChunk());
                            appendNewLine(buffer, pretty, 2);
                        }

                        // Anything other than RETENTION writes PCTVERSION with the proxy's value.
                        if (tableProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
                            appendStringWithSpace(buffer, "RETENTION");
                        } else {
                            appendStringWithSpace(buffer, "PCTVERSION");
                            appendStringWithSpace(buffer, tableProxy.getPCTVersion());
                        }

                        // A non-positive freepools count is written only as an explicit "FREEPOOLS
                        // 1", and only when default settings are included.
                        if (tableProxy.getFreepools() > 0) {
                            appendNewLine(buffer, pretty, 2);
                            appendStringWithSpace(buffer, "FREEPOOLS");
                            appendStringWithSpace(buffer, tableProxy.getFreepools());
                        } else if (storageDesign.getAppView().getSettings()
                                .isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, pretty, 2);
                            appendStringWithSpace(buffer, "FREEPOOLS");
                            appendStringWithSpace(buffer, "1");
                        }

                        appendStorageInRow(buffer, tableProxy.getStorageInRow(), pretty);
                        appendNewLine(buffer, pretty, 2);

                        appendStringWithSpace(buffer, tableProxy.getXmlTypeCache());

                        // Oracle does not allow NOLOGGING with CACHE, so a logging keyword is
                        // written only for the other cache modes.
                        if (!"CACHE".equalsIgnoreCase(tableProxy.getXmlTypeCache())) {
                            if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                                if ("YES".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
                                    appendStringWithSpace(buffer, "LOGGING");
                                } else if ("NO".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
                                    appendStringWithSpace(buffer, "NOLOGGING");
                                } else {
                                    if (storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                        appendStringWithSpace(buffer, "LOGGING");
                                    }
                                }
                            }
                        }

                        appendNewLine(buffer, pretty, 1);
                        appendStringWithSpace(buffer, ')');
                    }

                    appendXMLSchemaSpec(buffer, tableProxy.getXmlSchemaUrl(),
                            tableProxy.getXmlSchemaElement(), pretty);
                }
            } else {
                // NOT SUBSTITUTABLE is always written when substitution is off. The SUBSTITUTABLE
                // form is the default and only appears when default settings are included.
                if (table.isSubstitutable() == false) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "NOT");
                    appendStringWithSpace(buffer, "SUBSTITUTABLE");
                    appendStringWithSpace(buffer, "AT");
                    appendStringWithSpace(buffer, "ALL");
                    appendStringWithSpace(buffer, "LEVELS");
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBSTITUTABLE");
                    appendStringWithSpace(buffer, "AT");
                    appendStringWithSpace(buffer, "ALL");
                    appendStringWithSpace(buffer, "LEVELS");
                }

                appendObjectTypeColProperties(buffer, table, tableProxy, pretty);
            }
        } else {

            if ((columns.length < 1))
            {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "-- No Columns");
                appendNewLine(buffer, pretty, 1);
            } else {
                // Only non-OID columns are written. The first column written opens the
                // parenthesis, and each later one is preceded by a comma.
                for (int ix = 0; ix < columns.length; ix++) {
                    Column c = columns[ix];
                    if (!c.isOid()) {
                        if (leftBrace) {
                            appendStringWithSpace(buffer, '(');
                            leftBrace = false;
                        } else {
                            appendStringWithSpace(buffer, ',');
                        }

                        if (tableProxy != null) {
                            columnProxy = (ColumnProxyOraclev9i) tableProxy.getColumnProxy(c
                                    .getObjectID());
                        }

                        // An over-long name does not stop generation. An error comment goes into
                        // the DDL, the error counter is raised, and the column is still emitted.
                        if (columnProxy.getName().length() > columnProxy.getMaxNameLength()) {
                            appendNewLine(buffer, pretty, 0);
                            appendStringWithSpace(buffer,
                                    "--  ERROR: Column name length exceeds maximum allowed length("
                                            + columnProxy.getMaxNameLength() + ")");
                            appendNewLine(buffer, pretty, 0);
                            DDLFileMaker.incrementErrors();
                        }

                        // A comment changed on the proxy takes precedence over the model column's
                        // comment. An empty string means no comment.
                        if (columnProxy.isCommentChanged()
                                && !"".equalsIgnoreCase(columnProxy.getComment())) {
                            appendComment(buffer, columnProxy);
                        } else if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())) {
                            appendComment(buffer, columnProxy.getObject());
                        }

                        // the line below prevent tabulation right after newline from special
                        // settings
                        if (endsWithNewline(buffer)) {
                            appendTab(buffer, pretty, 1);
                        } else {
                            appendNewLine(buffer, pretty, 1);
                        }
                        appendString(buffer, ' ');

                        appendStringWithSpace(buffer,
                                storageDesign.getFormatedName(columnProxy.getName()));

                        String typeString = "";
                        Datatype dt = c.getDataType();

                        // Object and collection types use the proxy's DDL name. If no proxy is
                        // found, typeString stays empty and the plain datatype string is used
                        // below.
                        if ((dt instanceof StructuredType) || (dt instanceof CollectionType)) {
                            RelationalObjectProxy objProxy = storageDesign.getProxy(dt);

                            if (objProxy != null) {
                                typeString = storageDesign.getFormatedName(objProxy
                                        .getLongNameDDL());

                                // REF applies only to structured types. Reference collections keep
                                // the bare type name.
                                if (c.isReference() && (dt instanceof StructuredType)) {
                                    typeString = "REF " + typeString;
                                }
                            }
                        }

                        if (typeString.equals("")) {
                            typeString = c.getDatatypeString("Oracle9i");

                            // Add default precision if needed
                            if ((typeString.equals("CHAR") || typeString.equals("NCHAR"))
                                    && storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                typeString = typeString + " (1)";
                            } else if (typeString.equals("UROWID")
                                    && storageDesign.getAppView().getSettings()
                                            .isIncludeDefaultSettingsInDDL()) {
                                typeString = typeString + " (4000)";
                            }
                        }

                        appendStringWithSpace(buffer, typeString);

                        // UNKNOWN is still written so the statement stays readable, but it is
                        // flagged and counted as an error.
                        if (typeString.equalsIgnoreCase("unknown")) {
                            appendNewLine(buffer, pretty, 0);
                            appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
                            appendNewLine(buffer, pretty, 5);
                            DDLFileMaker.incrementErrors();
                        }

                        // Column options, WITH ROWID and CHECK constraints need the column proxy,
                        // so they are skipped without a table proxy.
                        if (tableProxy != null) {
                            appendColumnOptions(buffer, c, columnProxy, pretty);
                            appendInlineRefConstraint(buffer, c, columnProxy, pretty);
                            appendColumnConstraints(buffer, c, columnProxy, pretty);
                        }
                    }
                }

                appendNestedColumnNotNullChecks(buffer, tableProxy, pretty, false);

                // append here the PK def constraint only for the index organization
                if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
                    appendPKDefinitionConstraint(buffer, tableProxy, pretty);
                }

                appendTableConstraintsDefinition(buffer, tableProxy, pretty, false);

                appendSupplementalLoggings(buffer, tableProxy, pretty);

                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    private void appendInlineRefConstraint(StringBuffer buffer, Column column,
            ColumnProxyOraclev9i columnProxy, boolean pretty) {
        appendWithRowid(buffer, column, columnProxy, pretty);
    }

    private void appendColumnRefConstraint(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        appendWithRowid(buffer, column, columnProxy, pretty);
    }

    /**
     * WITH ROWID is written only for reference columns whose proxy says YES.
     */
    private void appendWithRowid(StringBuffer buffer, Column column, ColumnProxyOracle columnProxy,
            boolean pretty) {
        if (column.isReference()) {
            if ("YES".equalsIgnoreCase(columnProxy.getWithRowId())) {
                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "WITH");
                appendStringWithSpace(buffer, "ROWID");
            }
        }
    }

    private void appendColumnOptions(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        appendWithDefaultDefinition(buffer, columnProxy);

        // NOT NULL is always written for mandatory columns. An explicit NULL is written only when
        // default settings are included.
        if (!column.getNullsAllowed()) {
            appendNotNullDefinition(buffer, columnProxy, pretty);
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            appendString(buffer, ' ');
            appendStringWithSpace(buffer, "NULL");
        }
    }

    /**
     * While the storage design is open, the proxy's default value is used; otherwise the model
     * column's default is used. A null or empty default writes no DEFAULT clause. Quoting depends
     * on the 9i datatype string.
     */
    private void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOracle columnProxy) {
        boolean isDesigning = columnProxy.getStorageDesign().isOpen();
        String defaultStr = "";

        Column column = columnProxy.getColumn();

        if (!isDesigning) {
            defaultStr = column.getDefaultValue();
        } else {
            defaultStr = columnProxy.getDefaultValue();
        }

        if (defaultStr != null && !"".equalsIgnoreCase(defaultStr)) {
            appendStringWithSpace(buffer, "DEFAULT");
            appendStringWithSpace(buffer,
                    addQuotesToDefault(column.getDatatypeString("Oracle9i"), defaultStr));
        }
    }

    private void appendColumnConstraints(StringBuffer buffer, Column column,
            ColumnProxyOracle columnProxy, boolean pretty) {
        // The inline CHECK is written only when the 10g rule allows an inline column constraint
        // and the column is flagged to generate it.
        if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(column, columnProxy)
                && column.isGenerateConstraintInDDL()) {
            String checkText = column.getConstraintsText(storageDesign.getFormatedName(columnProxy
                    .getName()));

            String constrName = column.getConstraintName();

            // The name is omitted when it is empty, starts with SYS_ (a system-generated style
            // name) or is longer than 30 characters, which is the 9i identifier limit. In those
            // cases an unnamed CHECK is written.
            if (!constrName.equals("") && !constrName.toUpperCase().startsWith("SYS_")
                    && constrName.length() <= 30) {
                appendStringWithSpace(buffer, "CONSTRAINT");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(constrName));
            }

            appendStringWithSpace(buffer, "CHECK");
            appendStringWithSpace(buffer, '(');

            appendString(buffer, checkText);

            appendStringWithSpace(buffer, ')');

            SSBTableOraclev10g.appendConstraintState(buffer, columnProxy, true, pretty);
        }
    }

    /**
     * Scans all PK proxies of the design and compares table proxies by identity, not equality. It
     * returns the first match, or null when the set is missing or nothing matches.
     */
    private PKProxyOraclev9i getPKProxy(TableProxyOracle tableProxy) {
        PKProxyOraclev9i pkProxy = null;
        PKProxySetOraclev9i pkProxySet = (PKProxySetOraclev9i) ((StorageDesignOraclev9i) tableProxy
                .getStorageDesign()).getPKProxySet();

        if (pkProxySet != null) {
            Iterator iter = pkProxySet.iterator();

            while (iter.hasNext()) {
                pkProxy = (PKProxyOraclev9i) iter.next();

                if (pkProxy.getTableProxy() == tableProxy) {
                    return pkProxy;
                }
            }
        }
        return null;
    }

    /**
     * Writes the primary key as a separate ALTER TABLE statement. Nothing is written, and no ALTER
     * is counted, when there is no table proxy, no PK, the PK is not marked for generation, or
     * both its column list and index expression are empty.
     */
    private void appendPKDefinition(StringBuffer buffer, TableProxyOracle tableProxy, boolean pretty) {
        StringBuffer pkBuffer = new StringBuffer();
        String alterPrefix = "";

        if (tableProxy != null) {
            pk = getPKProxy(tableProxy);
            if ((pk != null) && pk.isMarkedGenerate()) {
                Index pkIndex = (Index) pk.getObject();
                if ("".equalsIgnoreCase(pk.getColumns()) && ("".equals(pkIndex.getIndexExpression())))
                    return;

                appendNewLine(buffer, pretty, 0);

                if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
                    appendComment(buffer, pk);
                } else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
                    appendComment(buffer, pk.getObject());
                }

                String pkName = pk.getName();

                if (pkName.length() > tableProxy.getMaxNameLength()) {
                    appendNewLine(buffer, pretty, 0);
                    appendStringWithSpace(buffer, "--  ERROR: PK name length exceeds maximum allowed length("
                            + tableProxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, pretty, 0);
                    DDLFileMaker.incrementErrors();
                }

                appendStringWithSpace(pkBuffer, "ALTER");
                appendStringWithSpace(pkBuffer, "TABLE");
                appendStringWithSpace(pkBuffer,
                        storageDesign.getFormatedName(tableProxy.getLongNameDDL()));

                // Captured before the newline, so the prefix is exactly "ALTER TABLE <name> "
                // without the ADD CONSTRAINT part.
                alterPrefix = pkBuffer.toString();

                appendNewLine(pkBuffer, pretty, 1);
                appendStringWithSpace(pkBuffer, "ADD");
                appendStringWithSpace(pkBuffer, "CONSTRAINT");
                appendStringWithSpace(pkBuffer, storageDesign.getFormatedName(pkName));
                appendStringWithSpace(pkBuffer, "PRIMARY KEY");
                appendStringWithSpace(pkBuffer, '(');
                // A non-empty index expression replaces the column list inside PRIMARY KEY ( ).
                if (!"".equals(pkIndex.getIndexExpression())) {
                    appendStringWithSpace(pkBuffer, pkIndex.getIndexExpression());
                } else {
                    appendStringWithSpace(pkBuffer, pk.getColumns(storageDesign));
                }
                appendStringWithSpace(pkBuffer, ')');

                // Any value other than NO counts as deferrable. INITIALLY IMMEDIATE is the
                // default, so it appears only when defaults are included.
                if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
                    appendStringWithSpace(pkBuffer, "DEFERRABLE");

                    if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                        appendStringWithSpace(pkBuffer, "INITIALLY");
                        appendStringWithSpace(pkBuffer, "DEFERRED");
                    } else if (storageDesign.getAppView().getSettings()
                            .isIncludeDefaultSettingsInDDL()) {
                        appendStringWithSpace(pkBuffer, "INITIALLY");
                        appendStringWithSpace(pkBuffer, "IMMEDIATE");
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(pkBuffer, "NOT");
                    appendStringWithSpace(pkBuffer, "DEFERRABLE");
                }

                // With defaults included, both state pairs are always written. Otherwise only
                // non-default states appear. For example, enable NO with validate YES gives
                // "DISABLE VALIDATE", enable YES with validate NO gives "NOVALIDATE", and both NO
                // gives "DISABLE NOVALIDATE".
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    if ("YES".equalsIgnoreCase(pk.getEnable())) {
                        appendStringWithSpace(pkBuffer, "ENABLE");
                    } else {
                        appendStringWithSpace(pkBuffer, "DISABLE");
                    }

                    if ("YES".equalsIgnoreCase(pk.getValidate())) {
                        appendStringWithSpace(pkBuffer, "VALIDATE");
                    } else {
                        appendStringWithSpace(pkBuffer, "NOVALIDATE");
                    }
                } else {
                    if (!"YES".equalsIgnoreCase(pk.getEnable())) {
                        appendStringWithSpace(pkBuffer, "DISABLE");

                        if ("YES".equalsIgnoreCase(pk.getValidate())) {
                            appendStringWithSpace(pkBuffer, "VALIDATE");
                        }
                    }

                    if (!"YES".equalsIgnoreCase(pk.getValidate())) {
                        appendStringWithSpace(pkBuffer, "NOVALIDATE");
                    }
                }

                if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
                    appendUsingIndex(pkBuffer, pk, pretty);
                }

                appendToBuffer(buffer, pkBuffer, alterPrefix);
                appendLineFinisher(pkBuffer, pretty);
                appendNewLine(pkBuffer, pretty, 0);
                appendToBuffer(buffer, pkBuffer, alterPrefix);

                // Counts one ALTER TABLE for each primary key actually written.
                DDLFileMaker.incrementAlterTable();
            }
        }

    }

    /**
     * Writes the primary key inside the CREATE TABLE column list. It starts with a comma, so at
     * least one column must already be written. Unlike the ALTER form, it writes no comment or
     * deferrable clause, ignores the generate flag, and always uses the column list.
     */
    private void appendPKDefinitionConstraint(StringBuffer buffer, TableProxyOracle tableProxy,
            boolean pretty) {
        if (tableProxy == null) {
            return;
        }

        pk = getPKProxy(tableProxy);

        if (pk == null) {
            return;
        }

        String pkName = pk.getName();

        appendStringWithSpace(buffer, ',');
        appendNewLine(buffer, pretty, 1);
        appendString(buffer, ' ');
        appendStringWithSpace(buffer, "CONSTRAINT");

        appendStringWithSpace(buffer, storageDesign.getFormatedName(pkName));

        appendStringWithSpace(buffer, "PRIMARY KEY");
        appendStringWithSpace(buffer, '(');
        appendStringWithSpace(buffer, pk.getColumns(storageDesign));
        appendStringWithSpace(buffer, ')');

        if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            if ("YES".equalsIgnoreCase(pk.getEnable())) {
                appendStringWithSpace(buffer, "ENABLE");
            } else {
                appendStringWithSpace(buffer, "DISABLE");
            }

            if ("YES".equalsIgnoreCase(pk.getValidate())) {
                appendStringWithSpace(buffer, "VALIDATE");
            } else {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        } else {
            if (!"YES".equalsIgnoreCase(pk.getEnable())) {
                appendStringWithSpace(buffer, "DISABLE");

                if ("YES".equalsIgnoreCase(pk.getValidate())) {
                    appendStringWithSpace(buffer, "VALIDATE");
                }
            }

            if (!"YES".equalsIgnoreCase(pk.getValidate())) {
                appendStringWithSpace(buffer, "NOVALIDATE");
            }
        }

        if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
            // An index-organized table whose key is bound by name to an existing index gets no
            // USING INDEX clause.
            if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())
                    && "BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())
                    && pk.getExistingIndex() != null) {
                // index-organized table using an existing index: no USING INDEX clause here
            } else {
                appendUsingIndex(buffer, pk, pretty);
            }
        }
    }
}
