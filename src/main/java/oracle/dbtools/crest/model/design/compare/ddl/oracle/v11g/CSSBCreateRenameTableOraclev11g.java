/*
 * Builds the Oracle 11g pieces of CREATE TABLE DDL for a compared model and reuses the inherited
 * 10g generator for everything else. Column definitions gain the virtual-column clause "AS (
 * expression ) VIRTUAL", invisibility, encryption and NOT NULL handling. The table body can gain
 * the foreign key that reference partitioning depends on. The partitioning clause covers RANGE
 * with INTERVAL, HASH by quantity or by a list of partitions, LIST, REFERENCE and SYSTEM, each
 * with optional HASH, LIST or RANGE subpartitions and subpartition templates. All text goes into
 * the caller's StringBuffer through inherited append helpers. The inherited storageDesign formats
 * names and holds the "include default settings in DDL" switch, which decides whether default
 * clauses are written out.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;

public class CSSBCreateRenameTableOraclev11g extends CSSBCreateRenameTableOraclev10g {
    /**
     * Index DDL builder shared by every getCSSBIndex call on this instance; it stays null until
     * the first call creates it.
     */
    private CSSBIndexOraclev11g cssbIndex = null;

    @Override
    protected void doAppend(StringBuffer builder, Object obj, boolean isCommand) {
        super.doAppend(builder, obj, isCommand);
    }

    @Override
    protected boolean isVirtualColumn(CompareObjectSelection selection) {
        // Applies the same rule that the public static checkIsVirtualColumn exposes, so instance
        // and static callers treat columns alike.
        return checkIsVirtualColumn(selection);
    }

    /**
     * A column is virtual only when its chosen COMPUTED value parses as true and its trimmed
     * expression is non-empty. Boolean.valueOf gives false for null or for any text other than
     * "true" in any case. Example: COMPUTED "TRUE" with expression "  " gives false, and COMPUTED
     * "true" with "a+b" gives true.
     */
    public static boolean checkIsVirtualColumn(CompareObjectSelection selection) {
        boolean isComputed = Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.COMPUTED));
        if (isComputed) {
            return getColumnExpression(selection).length() > 0;
        }
        return false;
    }

    /**
     * Returns the expression from the side the selection chose: the source proxy when the
     * selection is selected, the target proxy otherwise.
     */
    private static String getColumnExpression(CompareObjectSelection selection) {
        ColumnComparator columnPropertiesComparator = (ColumnComparator) selection.getPropertiesComparator();
        ColumnProxyOraclev11g cp;
        if (selection.isSelected()) {
            cp = (ColumnProxyOraclev11g) columnPropertiesComparator.getSourceColumnProxy();
        } else {
            cp = (ColumnProxyOraclev11g) columnPropertiesComparator.getTargetColumnProxy();
        }
        String columnExpression;
        // A proxy whose expression has changed takes priority. With no proxy, or an unchanged
        // expression, the chosen FORMULA_DESC property value is used instead.
        if (cp != null && cp.isExpressionChanged()) {
            columnExpression = cp.getColumnExpression();
        } else {
            columnExpression = selection.getChoosedPropertyValue(PropertiesComparator.FORMULA_DESC);
        }
        // Whichever source supplied it, the expression must be non-null, because trim is called on
        // it here.
        return columnExpression.trim();
    }

    @Override
    protected void appendDatatype(StringBuffer builder, String datatype, CompareObjectSelection selection, boolean isCommand) {
        // A computed column whose datatype is "unknown" gets no datatype at all, so the column
        // name is followed directly by the option clauses. Any other datatype, or a non-computed
        // column, goes through the 10g logic.
        if (datatype.equalsIgnoreCase("unknown")
                && Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.COMPUTED)))
            return;
        super.appendDatatype(builder, datatype, selection, isCommand);
    }

    @Override
    protected void appendColumnOptions(StringBuffer builder, Column column, ColumnProxyOraclev10g columnProxy,
                                       boolean isCommand, CompareObjectSelection selection, boolean isCreateTable) {
        // The order of clauses differs by column kind. For a virtual column, AS ( ... ) VIRTUAL
        // comes before INVISIBLE. For a regular column, INVISIBLE comes before the DEFAULT clause.
        // The encryption clause follows in both cases.
        if (isVirtualColumn(selection)) {
            appendVirtualColumnDefinition(builder, selection);
            appendInvisible(builder, columnProxy);
        } else {
            appendInvisible(builder, columnProxy);
            appendWithDefaultDefinition(builder, columnProxy, selection, isCreateTable);
        }

        // The proxy is cast to the 11g type here, so a 10g-only proxy passed in would fail at this
        // point.
        appendEncrypt(builder, (ColumnProxyOraclev11g) columnProxy, isCommand);

        // NOT NULL is considered only when the chosen MANDATORY value is true. The column's own
        // nullability is checked first, then the target column proxy. Only when neither applies,
        // and defaults are included in DDL, is a bare NULL written.
        boolean isNotNull = Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY));
        if (isNotNull) {
            ColumnComparator cssbComparator = (ColumnComparator) selection.getPropertiesComparator();
            ColumnProxy cp = cssbComparator.getTargetColumnProxy();
            // When the column itself disallows nulls, the proxy passed in decides the NOT NULL
            // text. Otherwise the target proxy from the comparator is used, cast to the 10g proxy
            // type.
            if (!column.getNullsAllowed()) {
                appendNotNullDefinition(builder, columnProxy, isCommand);
            } else if (cp != null) {
                appendNotNullDefinition(builder, (ColumnProxyOraclev10g) cp, isCommand);
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendString(builder, ' ');
                appendStringWithSpace(builder, "NULL");
            }
        }
    }

    /**
     * Writes the tokens AS, "(", the expression, ")" and VIRTUAL. The expression is read again
     * through getColumnExpression, so it follows the same source-or-target choice as the
     * virtual-column check.
     */
    private void appendVirtualColumnDefinition(StringBuffer builder, CompareObjectSelection selection) {
        appendStringWithSpace(builder, "AS");
        appendStringWithSpace(builder, '(');
        appendStringWithSpace(builder, getColumnExpression(selection));
        appendStringWithSpace(builder, ')');
        appendStringWithSpace(builder, "VIRTUAL");
    }

    // appends the foreign key constraint that reference partitioning is based on
    @Override
    protected void appendRefPartitionFK(StringBuffer builder, TableProxyOracle tp, boolean isCommand) {
        // Writes the constraint only for REFERENCE partitioning, compared case-sensitively here.
        // Any other type, or no partition list, adds nothing to the table body.
        PartitionListOracle partitionList = tp.getPartitionList();
        if (partitionList == null || !partitionList.getPartitionType().equals("REFERENCE")) {
            return;
        }

        // A REFERENCE partition list is assumed to be the 11g type, because only that type carries
        // the reference constraint.
        PartitionListOraclev11g partitionListV11 = (PartitionListOraclev11g) partitionList;
        FKProxyOracle refConstraint = partitionListV11.getRefConstraint();
        // When the constraint or its FK table is missing, nothing is written, not even the leading
        // comma. That leaves the preceding column list unchanged.
        if (refConstraint == null || refConstraint.getFKTable() == null) {
            return;
        }

        // The comma separates this constraint from the column or constraint definitions already in
        // the buffer.
        appendComma(builder);
        appendNewLine(builder, isCommand, 1);
        appendStringWithSpace(builder, "CONSTRAINT");
        String name = refConstraint.getName();
        appendStringWithSpace(builder, storageDesign.getFormatedName(name));
        appendStringWithSpace(builder, "FOREIGN KEY");
        appendNewLine(builder, isCommand, 1);
        appendStringWithSpace(builder, '(');
        appendNewLine(builder, isCommand, 0);
        // An empty column list is skipped, which leaves the parentheses empty.
        String columns = refConstraint.getColumns(storageDesign);
        if (columns.length() > 0) {
            appendString(builder, columns);
        }
        appendNewLine(builder, isCommand, 1);
        appendStringWithSpace(builder, ')');
        // Clause order is REFERENCES, then ON DELETE, then the constraint state. All three helpers
        // pass true as isCommand to appendNewLine, whatever isCommand this method received.
        appendReferences(builder, refConstraint);
        appendOnDelete(builder, refConstraint, isCommand);
        appendConstraintState(builder, refConstraint);
    }

    /**
     * Writes "REFERENCES <table>" followed, in most cases, by the parenthesised list of referenced
     * columns.
     */
    private void appendReferences(StringBuffer builder, FKProxyOracle refConstraint) {
        appendNewLine(builder, true, 1);
        appendStringWithSpace(builder, "REFERENCES");
        String referenceTableDDL = refConstraint.getReferenceTableDDL();
        appendStringWithSpace(builder, storageDesign.getFormatedName(referenceTableDDL));

        // The referenced-column list is left out only when the FK table reports isBST and at least
        // one FK column is a reference whose use is STRUCTURED_TYPE. The loop just sets the flag
        // and keeps scanning after a match.
        boolean hasReferenceColumn = false;
        if (refConstraint.getFKTable().isBST()) {
            ColumnProxy[] columnProxies = refConstraint.getColumnProxies();
            for (int i = 0; i < columnProxies.length; i++) {
                Column column = columnProxies[i].getColumn();
                if (column.isReference() && column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
                    hasReferenceColumn = true;
                }
            }
        }
        if (!hasReferenceColumn) {
            appendNewLine(builder, true, 1);
            appendStringWithSpace(builder, '(');
            appendNewLine(builder, true, 0);
            String columns = refConstraint.getReferenceColumns(storageDesign);
            appendString(builder, columns);
            appendNewLine(builder, true, 1);
            appendStringWithSpace(builder, ')');
        }
    }

    private void appendOnDelete(StringBuffer builder, FKProxyOracle refConstraint, boolean isCommand) {
        // The delete rule comes from the FK association of the Index behind the constraint, so
        // getObject must return an Index here.
        FKIndexAssociation fkIndexAssociation = ((Index) refConstraint.getObject()).getFKAssociation();
        String deleteRule = fkIndexAssociation.getDeleteRule();
        // SET DEFAULT is rewritten first. A mandatory association becomes RESTRICT and an optional
        // one becomes SET NULL. Example: an optional FK with SET DEFAULT produces "ON DELETE SET
        // NULL".
        if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
            if (fkIndexAssociation.isMandatory()) {
                deleteRule = "RESTRICT";
            } else {
                deleteRule = "SET NULL";
            }
        }

        // RESTRICT and NO ACTION both come out as "ON DELETE NO ACTION", and only when defaults
        // are included in DDL. Otherwise no ON DELETE clause is written. Any other rule, such as
        // CASCADE, is written as stored.
        if (deleteRule.equalsIgnoreCase("RESTRICT") || deleteRule.equalsIgnoreCase("NO ACTION")) {
            boolean includeDefaultSettingsInDDL = storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
            if (includeDefaultSettingsInDDL) {
                appendNewLine(builder, true, 1);
                appendStringWithSpace(builder, "ON");
                appendStringWithSpace(builder, "DELETE");
                appendStringWithSpace(builder, "NO ACTION");
            }
        } else {
            appendNewLine(builder, true, 1);
            appendStringWithSpace(builder, "ON");
            appendStringWithSpace(builder, "DELETE");
            appendStringWithSpace(builder, deleteRule);
        }
    }

    private void appendConstraintState(StringBuffer builder, FKProxyOracle refConstraint) {
        // Nothing about the constraint state is written unless the storage design is open.
        boolean isOpen = storageDesign.isOpen();
        if (isOpen) {
            appendNewLine(builder, true, 1);
            boolean includeDefaultSettingsInDDL = storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
            String deferrable = refConstraint.getDeferrable();
            // Only "YES" means deferrable; any other value, null included, writes NOT DEFERRABLE.
            if (!"YES".equalsIgnoreCase(deferrable)) {
                appendStringWithSpace(builder, "NOT");
                appendStringWithSpace(builder, "DEFERRABLE");
            } else {
                appendStringWithSpace(builder, "DEFERRABLE");
                String initially = refConstraint.getInitially();
                // INITIALLY DEFERRED is written only for the value "DEFERRED". Any other value
                // writes INITIALLY IMMEDIATE, and only when defaults are included.
                if ("DEFERRED".equalsIgnoreCase(initially)) {
                    appendStringWithSpace(builder, "INITIALLY");
                    appendStringWithSpace(builder, "DEFERRED");
                } else if (includeDefaultSettingsInDDL) {
                    appendStringWithSpace(builder, "INITIALLY");
                    appendStringWithSpace(builder, "IMMEDIATE");
                }
            }
            // With defaults included, both states are always written explicitly. Example: enable
            // "YES" with validate "NO" gives "ENABLE NOVALIDATE".
            if (includeDefaultSettingsInDDL) {
                String enable = refConstraint.getEnable();
                if ("YES".equalsIgnoreCase(enable))
                    appendStringWithSpace(builder, "ENABLE");
                else
                    appendStringWithSpace(builder, "DISABLE");
                String validate = refConstraint.getValidate();
                if ("YES".equalsIgnoreCase(validate))
                    appendStringWithSpace(builder, "VALIDATE");
                else
                    appendStringWithSpace(builder, "NOVALIDATE");
            } else {
                // Without defaults, only states other than ENABLE and VALIDATE are written. Enable
                // "NO" with validate "YES" gives "DISABLE VALIDATE". Enable "NO" with validate
                // "NO" gives "DISABLE NOVALIDATE". Enable "YES" with validate "NO" gives
                // "NOVALIDATE". Both "YES" gives nothing.
                String enable = refConstraint.getEnable();
                if (!"YES".equalsIgnoreCase(enable)) {
                    appendStringWithSpace(builder, "DISABLE");
                    String validate = refConstraint.getValidate();
                    if ("YES".equalsIgnoreCase(validate))
                        appendStringWithSpace(builder, "VALIDATE");
                }
                String validate = refConstraint.getValidate();
                if (!"YES".equalsIgnoreCase(validate)) {
                    appendStringWithSpace(builder, "NOVALIDATE");
                }
            }

            // The exceptions table clause is appended to the builder directly rather than through
            // the spacing helpers, after a forced new line.
            if (refConstraint.getExceptionsTable() != null) {
                appendNewLine(builder, true, 1);
                builder.append("EXCEPTIONS INTO ")
                       .append(storageDesign.getFormatedName(refConstraint.getExceptionsTable().getLongNameDDL()));
            }
        }
    }

    @Override
    public void appendPartitionList(StringBuffer builder, TableProxyOraclev10g t, boolean isCommand) {
        // The table's partition list must be the 11g type. Without a partition list no
        // partitioning clause is written.
        PartitionListOraclev11g partitionList = (PartitionListOraclev11g) t.getPartitionList();
        if (partitionList == null) {
            return;
        }
        // If storageDesign has not been assigned yet, it is taken from the table proxy, so this
        // public method also works before a design is set. That design must be the 11g type.
        if (storageDesign == null) {
            storageDesign = (StorageDesignOraclev11g) t.getStorageDesign();
        }

        // Both types are matched case-insensitively below. A partition type that matches no branch
        // leaves only the new line written just before the branches.
        String partitionType = partitionList.getPartitionType();
        String subpartitionType = partitionList.getSubpartitionType();

        appendNewLine(builder, isCommand, 1);
        if ("RANGE".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "RANGE");
            appendStringWithSpace(builder, '(');
            String columns = partitionList.getColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(columns));
            appendStringWithSpace(builder, ')');

            // A non-blank interval expression adds "INTERVAL ( expr )". The STORE IN list is added
            // only when getIntervalTablespaces is non-empty, but the list written comes from
            // getAllIntervalTablespaces.
            String intervalExp = partitionList.getIntervalExpression().trim();
            if (intervalExp.length() > 0) {
                appendNewLine(builder, isCommand, 2);
                appendStringWithSpace(builder, "INTERVAL");
                appendStringWithSpace(builder, '(');
                appendStringWithSpace(builder, intervalExp);
                appendStringWithSpace(builder, ')');
                String tablespaces = partitionList.getIntervalTablespaces();
                if (tablespaces.length() > 0) {
                    appendNewLine(builder, isCommand, 2);
                    appendStringWithSpace(builder, "STORE IN");
                    appendStringWithSpace(builder, '(');
                    appendStringWithSpace(builder, storageDesign.getFormattedNameList(partitionList.getAllIntervalTablespaces()));
                    appendStringWithSpace(builder, ')');
                }
            }

            appendSubPartitionDefinition(builder, t, partitionList, isCommand);

            // The last boolean passed to appendPartitions is true whenever a subpartition type is
            // set. The subpartition type must not be null here.
            appendPartitions(builder, partitionList, true, !subpartitionType.equalsIgnoreCase(""), isCommand);
        } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "HASH");
            appendStringWithSpace(builder, '(');
            String columns = partitionList.getColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(columns));
            appendStringWithSpace(builder, ')');

            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, "PARTITIONS");
            // HASH by quantity writes a partition count and optional tablespace lists instead of
            // naming partitions.
            appendStringWithSpace(builder, partitionList.getHashPQuantity());
            String hashPTableSpaces = partitionList.getHashPTableSpaces();
            // Only an empty string skips the STORE IN list. The same test is used for the overflow
            // tablespaces below.
            if (!"".equals(hashPTableSpaces)) {
                appendNewLine(builder, isCommand, 1);
                appendStringWithSpace(builder, "STORE IN");
                appendStringWithSpace(builder, '(');
                appendStringWithSpace(builder, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                appendStringWithSpace(builder, ')');
            }
            String iOTOverflowHashPTS = partitionList.getIOTOverflowHashPTS();
            if (!"".equals(iOTOverflowHashPTS)) {
                appendNewLine(builder, isCommand, 1);
                appendStringWithSpace(builder, "OVERFLOW");
                appendStringWithSpace(builder, "STORE IN");
                appendStringWithSpace(builder, '(');
                appendStringWithSpace(builder, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                appendStringWithSpace(builder, ')');
            }
        } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "HASH");
            appendStringWithSpace(builder, '(');
            String columns = partitionList.getColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(columns));
            appendStringWithSpace(builder, ')');

            // HASH by a list of partitions names each partition through the inherited
            // appendHashPartitions. No subpartition definition is written for this type.
            appendHashPartitions(builder, t, isCommand);
        } else if ("LIST".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "LIST");
            appendStringWithSpace(builder, '(');
            String columns = partitionList.getColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(columns));
            appendStringWithSpace(builder, ')');

            appendSubPartitionDefinition(builder, t, partitionList, isCommand);

            appendListPartitions(builder, t, partitionList, isCommand);
        } else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
            // The constraint name goes inside the parentheses under the same condition that
            // appendRefPartitionFK uses. When that condition fails, the clause becomes "PARTITION
            // BY REFERENCE ( )".
            FKProxyOracle refConstraint = partitionList.getRefConstraint();

            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "REFERENCE");
            appendStringWithSpace(builder, '(');
            if ((refConstraint == null ? null : refConstraint.getFKTable()) != null) {
                appendStringWithSpace(builder, storageDesign.getFormatedName(refConstraint.getName()));
            }
            appendStringWithSpace(builder, ')');

            appendPartitions(builder, partitionList, false, false, isCommand);
        } else if ("SYSTEM".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(builder, "PARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "SYSTEM");

            // A count above one writes "PARTITIONS n", for example 4 gives "PARTITIONS 4". A count
            // of one or less lists the partitions explicitly instead.
            int systemPartitions = partitionList.getSystemPartitions();
            if (systemPartitions > 1) {
                appendNewLine(builder, isCommand, 2);
                appendStringWithSpace(builder, "PARTITIONS");
                appendStringWithSpace(builder, systemPartitions);
            } else {
                appendPartitions(builder, partitionList, false, false, isCommand);
            }
        }
    }

    /**
     * Writes the SUBPARTITION BY clause for composite partitioning, and its template when there is
     * one. An empty or unrecognised subpartition type writes nothing.
     */
    private void appendSubPartitionDefinition(StringBuffer builder, TableProxyOraclev10g t,
        PartitionListOraclev11g partitionList, boolean isCommand) {
        String subpartitionType = partitionList.getSubpartitionType();
        if (subpartitionType.equalsIgnoreCase("HASH")) {
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, "SUBPARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "HASH");
            appendStringWithSpace(builder, '(');
            String subPartitionsColumnList = partitionList.getSubPartitionsColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(subPartitionsColumnList));
            appendStringWithSpace(builder, ')');

            // When the storage template flag is "NO", a count is written instead of a template.
            // For any other flag value, the hash template comes from the inherited
            // appendHashSubPartitionTemplates.
            if (partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
                // A count above one, or any tablespace list, writes "SUBPARTITIONS n". Example:
                // quantity 1 with a tablespace list gives "SUBPARTITIONS 1 STORE IN ( ... )".
                // Quantity 1 without tablespaces writes "SUBPARTITIONS 1" only when defaults are
                // included, and nothing otherwise.
                if (partitionList.getSubPartitionsQuantity() > 1
                    || !"".equals(partitionList.getSubPartitionsTableSpaces())) {
                    appendNewLine(builder, isCommand, 1);
                    appendStringWithSpace(builder, "SUBPARTITIONS");
                    appendStringWithSpace(builder, partitionList.getSubPartitionsQuantity());
                    String subPartitionsTableSpaces = partitionList.getSubPartitionsTableSpaces();
                    if (!"".equals(subPartitionsTableSpaces)) {
                        appendNewLine(builder, isCommand, 1);
                        appendStringWithSpace(builder, "STORE IN");
                        appendStringWithSpace(builder, '(');
                        String allSubPartitionsTableSpaces = partitionList.getAllSubPartitionsTableSpaces();
                        appendStringWithSpace(builder, storageDesign.getFormattedNameList(allSubPartitionsTableSpaces));
                        appendStringWithSpace(builder, ')');
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(builder, isCommand, 1);
                    appendStringWithSpace(builder, "SUBPARTITIONS");
                    appendStringWithSpace(builder, "1");
                }
            } else {
                appendHashSubPartitionTemplates(builder, t, isCommand);
            }

        } else if (subpartitionType.equalsIgnoreCase("LIST")) {
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, "SUBPARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "LIST");
            appendStringWithSpace(builder, '(');
            String subPartitionsColumnList = partitionList.getSubPartitionsColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(subPartitionsColumnList));
            appendStringWithSpace(builder, ')');

            // LIST subpartitions are always described through the inherited template writer. There
            // is no count-based form for them.
            appendListSubPartitionTemplates(builder, t, isCommand);
        } else if (subpartitionType.equalsIgnoreCase("RANGE")) {
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, "SUBPARTITION");
            appendStringWithSpace(builder, "BY");
            appendStringWithSpace(builder, "RANGE");
            appendStringWithSpace(builder, '(');
            String subPartitionsColumnList = partitionList.getSubPartitionsColumnList();
            appendStringWithSpace(builder, storageDesign.getFormattedNameList(subPartitionsColumnList));
            appendStringWithSpace(builder, ')');

            appendRangeSubPartitionTemplates(builder, t, isCommand);
        }

    }

    /**
     * The range subpartition template is built from the table's getListStorageTemplates
     * collection, and each element must be a PartitionOraclev11g. An empty collection writes no
     * TEMPLATE clause.
     */
    private void appendRangeSubPartitionTemplates(StringBuffer builder, TableProxyOraclev10g t, boolean isCommand) {
        StorageObjectCollection listStorageTemplates = t.getListStorageTemplates();
        if (listStorageTemplates.size() > 0) {
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, "SUBPARTITION");
            appendStringWithSpace(builder, "TEMPLATE");
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, '(');

            for (int i = 0; i < listStorageTemplates.size(); i++) {
                PartitionOraclev11g listStorageTemplate = (PartitionOraclev11g) listStorageTemplates.getElement(i);
                // A comma goes before every entry except the first, so the list never ends with a
                // comma.
                if (i > 0) {
                    appendStringWithSpace(builder, ',');
                }
                appendNewLine(builder, isCommand, 2);

                appendStringWithSpace(builder, "SUBPARTITION");

                // Names starting with "SYS_", in any case, are left out, so that subpartition is
                // written without a name.
                if (!listStorageTemplate.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(builder, storageDesign.getFormatedName(listStorageTemplate.getName()));
                }

                appendStringWithSpace(builder, "VALUES LESS THAN");
                appendStringWithSpace(builder, '(');
                appendStringWithSpace(builder, listStorageTemplate.getValueList());
                appendStringWithSpace(builder, ')');

                // Each template entry gets its own storage clause from the inherited
                // appendPartStorage.
                appendPartStorage(builder, listStorageTemplate, isCommand);
            }

            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, ')');
        }
    }

    @Override
    protected void appendSubPartitions(StringBuffer builder, AbstractStorageObjectOracle partition, PartitionListOraclev10g partitionListV10, boolean isCommand) {
        String subpartitionType = partitionListV10.getSubpartitionType();
        if (subpartitionType.equalsIgnoreCase("HASH")) {
            StorageObjectCollection hSPS = null;
            int subPartitionsQuantity = 0;
            String allSubPartitionsTableSpaces = "";
            if (partition instanceof PartitionOraclev11g) {
                PartitionOraclev11g partitionV11 = (PartitionOraclev11g) partition;
                hSPS = partitionV11.getPartitions();
                subPartitionsQuantity = partitionV11.getSubPartitionsQuantity();
                allSubPartitionsTableSpaces = partitionV11.getAllSubPartitionsTableSpaces();
            } else if (partition instanceof ListPartitionOraclev11g) {
                ListPartitionOraclev11g partitionV11 = (ListPartitionOraclev11g) partition;
                hSPS = partitionV11.getHashSubpartitions();
                subPartitionsQuantity = partitionV11.getSubPartitionsQuantity();
                allSubPartitionsTableSpaces = partitionV11.getAllSubPartitionsTableSpaces();
            }

            // Explicitly defined hash subpartitions are tried first. Only when
            // appendHashSubPartitions returns false is the count form used.
            if (!appendHashSubPartitions(builder, hSPS, partitionListV10, isCommand)) {
                // The count form here starts at one, unlike the table-level check, which starts
                // above one. A quantity of zero writes "SUBPARTITIONS 1" only when defaults are
                // included.
                if (subPartitionsQuantity > 0) {
                    appendNewLine(builder, isCommand, 1);
                    appendStringWithSpace(builder, "SUBPARTITIONS");
                    appendStringWithSpace(builder, subPartitionsQuantity);
                    if (!"".equalsIgnoreCase(allSubPartitionsTableSpaces)) {
                        appendNewLine(builder, isCommand, 1);
                        appendStringWithSpace(builder, "STORE IN");
                        appendStringWithSpace(builder, '(');
                        appendStringWithSpace(builder, storageDesign.getFormattedNameList(allSubPartitionsTableSpaces));
                        appendStringWithSpace(builder, ')');
                    }
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(builder, isCommand, 1);
                    appendStringWithSpace(builder, "SUBPARTITIONS");
                    appendStringWithSpace(builder, "1");
                }
            }
        } else if (partitionListV10.getSubpartitionType().equalsIgnoreCase("LIST")) {
            // The two partition classes expose their list subpartitions through differently named
            // getters, so each is read separately. Partitions of any other kind write nothing.
            if (partition instanceof PartitionOraclev11g) {
                PartitionOraclev11g partitionV11 = (PartitionOraclev11g) partition;
                StorageObjectCollection listPartitions = partitionV11.getListPartitions();
                appendListSubPartitions(builder, listPartitions, isCommand);
            } else if (partition instanceof ListPartitionOraclev11g) {
                ListPartitionOraclev11g partitionV11 = (ListPartitionOraclev11g) partition;
                StorageObjectCollection listSubpartitions = partitionV11.getListSubpartitions();
                appendListSubPartitions(builder, listSubpartitions, isCommand);
            }
        } else if (partitionListV10.getSubpartitionType().equalsIgnoreCase("RANGE")) {
            if (partition instanceof PartitionOraclev11g) {
                PartitionOraclev11g partitionV11 = (PartitionOraclev11g) partition;
                StorageObjectCollection rangeSubpartitions = partitionV11.getRangeSubpartitions();
                appendRangeSubPartitions(builder, rangeSubpartitions, isCommand);
            } else if (partition instanceof ListPartitionOraclev11g) {
                ListPartitionOraclev11g partitionV11 = (ListPartitionOraclev11g) partition;
                StorageObjectCollection rangeSubpartitions = partitionV11.getRangeSubpartitions();
                appendRangeSubPartitions(builder, rangeSubpartitions, isCommand);
            }
        }
    }

    /**
     * Range subpartitions are written in ascending position order, not in the order the collection
     * holds them. An empty collection writes nothing, not even the parentheses.
     */
    private void appendRangeSubPartitions(StringBuffer builder, StorageObjectCollection rangeSubpartitions, boolean isCommand) {
        if (rangeSubpartitions.size() > 0) {
            Object[] sortedElements = rangeSubpartitions.toArray();
            Arrays.sort(sortedElements, new PositionComparator());
            List sortedPCollection = new ArrayList();
            for (int i = 0; i < sortedElements.length; i++) {
                sortedPCollection.add(sortedElements[i]);
            }

            Iterator iterator = sortedPCollection.iterator();
            // The first flag keeps a comma from being written before the first subpartition.
            boolean first = true;
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, '(');

            while (iterator.hasNext()) {
                PartitionOraclev11g subpartition = (PartitionOraclev11g) iterator.next();
                if (!first) {
                    appendStringWithSpace(builder, ',');
                } else
                    first = false;
                appendNewLine(builder, isCommand, 2);
                appendStringWithSpace(builder, "SUBPARTITION");

                // As with templates, subpartitions whose names start with "SYS_" are written
                // without a name.
                if (!subpartition.getName().toUpperCase().startsWith("SYS_")) {
                    appendStringWithSpace(builder, storageDesign.getFormatedName(subpartition.getName()));
                }

                appendStringWithSpace(builder, "VALUES LESS THAN");
                appendStringWithSpace(builder, '(');
                appendStringWithSpace(builder, subpartition.getValueList());
                appendStringWithSpace(builder, ')');

                appendPartStorage(builder, subpartition, isCommand);
            }
            appendNewLine(builder, isCommand, 1);
            appendStringWithSpace(builder, ')');
        }
    }

    @Override
    protected CSSBIndexOraclev11g getCSSBIndex() {
        // The builder is created once and given the current storage design, cast to the 11g type.
        // Later changes to storageDesign do not reach it.
        if (cssbIndex == null) {
            cssbIndex = new CSSBIndexOraclev11g();
            cssbIndex.setStorageDesign((StorageDesignOraclev11g) storageDesign);
        }
        return cssbIndex;
    }

    /**
     * Orders PartitionOracle objects by getPosition, ascending. Equal positions compare as 0, and
     * because Arrays.sort on objects is stable, such entries keep their original order. Elements
     * of any other type cause a ClassCastException.
     */
    static class PositionComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            if (((PartitionOracle) arg0).getPosition() > ((PartitionOracle) arg1).getPosition())
                return 1;
            if (((PartitionOracle) arg0).getPosition() < ((PartitionOracle) arg1).getPosition())
                return -1;
            return 0;
        }
    }
}
