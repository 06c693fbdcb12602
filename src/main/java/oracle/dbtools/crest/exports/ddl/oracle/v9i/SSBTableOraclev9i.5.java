package oracle.dbtools.crest.exports.ddl.oracle.v9i;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * Generates the Oracle 9i DDL for tables, including table and column comments
 * and the partitioning clauses.
 */
public class SSBTableOraclev9i extends AbstractSSBOracle {

    private StorageDesignOraclev9i storageDesign;
    private Table table;
    private TableProxyOraclev9i tableProxy = null;

    /**
     * Relies on the storageDesign field already being set, because names are formatted through it.
     * In this class only appendPartitionList assigns it. A non-null tableProxy takes over
     * completely, and the table argument is then ignored.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table table,
                                        TableProxyOraclev9i tableProxy, boolean prettyPrint) {
        if (tableProxy != null) {
            appendCommentOn(buffer, tableProxy, prettyPrint);

            ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
            StringBuffer buff = null;
            String uniqueCommand = null;

            for (int i = 0; i < columnProxies.length; i++) {
                ColumnProxy cp = columnProxies[i];
                String commentCP = "";
                // Despite its name, this holds the qualified column name: the formatted table
                // name, a dot, then the formatted column name. For example, table ORDERS and
                // column ID give ORDERS.ID, before any formatting that getFormatedName applies.
                String tableName =
                    storageDesign.getFormatedName(tableProxy.getLongNameDDL()) + '.' +
                    storageDesign.getFormatedName(cp.getName());

                // The proxy's comment is used only when it is non-null and flagged as changed.
                // Otherwise the comment comes from the underlying column.
                if ((cp.getCommentInRDBMS() != null) && (cp.isCommentInRDBMSChanged()))
                    commentCP = cp.getCommentInRDBMS();
                else
                    commentCP = cp.getColumn().getCommentInRDBMS();

                // An empty comment produces no statement for the column.
                if (!commentCP.equalsIgnoreCase("")) {

                    appendNewLine(buffer, prettyPrint, 0);
                    buff = new StringBuffer();
                    appendStringWithSpace(buff, "COMMENT ON");
                    appendStringWithSpace(buff, "COLUMN");
                    appendStringWithSpace(buff, tableName);
                    // The statement prefix up to the object name is captured before the IS text is
                    // added. The same value is passed with both appendToBuffer calls for this
                    // column.
                    uniqueCommand = buff.toString();

                    appendStringWithSpace(buff, "IS");
                    this.appendString(buff, '\'');
                    appendString(buff, replaceSingleQuote(commentCP));
                    appendStringWithSpace(buff, '\'');
                    appendToBuffer(buffer, buff, uniqueCommand);

                    appendNewLine(buff, prettyPrint, 0);
                    this.appendLineFinisher(buff, prettyPrint);
                    appendToBuffer(buffer, buff, uniqueCommand);
                }

            }
        } else if (table != null) {
            //table level
            String commentInRDBMS = table.getCommentInRDBMS();
            // Null and empty comments produce no statement.
            if ((commentInRDBMS != null) && ("".equalsIgnoreCase(commentInRDBMS) == false)) {
                appendNewLine(buffer, prettyPrint, 0);
                StringBuffer buff = new StringBuffer();
                appendStringWithSpace(buff, "COMMENT ON");
                appendStringWithSpace(buff, "TABLE");
                appendStringWithSpace(buff,
                        storageDesign.getFormatedName(table.getLongNameDDL()));

                String uniqueCommand = buff.toString();
                appendStringWithSpace(buff, "IS");
                this.appendString(buff, '\'');
                appendString(buff, replaceSingleQuote(commentInRDBMS));
                appendStringWithSpace(buff, '\'');
                appendToBuffer(buffer, buff, uniqueCommand);
                appendNewLine(buff, prettyPrint, 0);
                this.appendLineFinisher(buff, prettyPrint);
                appendToBuffer(buffer, buff, uniqueCommand);
            }
            //column level
            ContainedObject e[] = table.getElements();
            for (int i = 0; i < e.length; i++) {
                // Every element of the table is cast to Column, so a non-column element throws
                // ClassCastException.
                Column c = (Column)e[i];
                commentInRDBMS = c.getCommentInRDBMS();
                if ((commentInRDBMS != null) && ("".equalsIgnoreCase(commentInRDBMS) == false)) {
                    appendNewLine(buffer, prettyPrint, 0);
                    StringBuffer buff = new StringBuffer();
                    appendStringWithSpace(buff, "COMMENT ON");
                    appendStringWithSpace(buff, "COLUMN");
                    // The table-level path uses the column's own DDL name, while the proxy path
                    // builds the table.column name itself.
                    appendStringWithSpace(buff,
                            storageDesign.getFormatedName(c.getLongNameDDL()));

                    String uniqueCommand = buff.toString();
                    appendStringWithSpace(buff, "IS");
                    this.appendString(buff, '\'');
                    appendString(buff, replaceSingleQuote(commentInRDBMS));
                    appendStringWithSpace(buff, '\'');
                    appendToBuffer(buffer, buff, uniqueCommand);
                    appendNewLine(buff, prettyPrint, 0);
                    this.appendLineFinisher(buff, prettyPrint);
                    appendToBuffer(buffer, buff, uniqueCommand);
                }
            }
        }
    }


    /**
     * Generates the DDL for the partition list of a given table proxy.
     * @param buffer - the buffer to hold the generated DDL.
     * @param tableProxy - the table proxy holding the partition list.
     * @param prettyPrint - format the generated DDL.
     */
    public void appendPartitionList(StringBuffer buffer,
                                    TableProxyOraclev9i tableProxy, boolean prettyPrint) {
        PartitionListOraclev9i plo =
            (PartitionListOraclev9i)tableProxy.getPartitionList();
        // A table with no partition list gets no partitioning clause.
        if (plo != null) {
            // These fields are shared with the helper methods and with appendTableCommentOn. They
            // are only updated when the proxy has a partition list.
            this.tableProxy = tableProxy;
            table = (Table)tableProxy.getObject();
            // The first storage design seen is kept, and later proxies do not replace it.
            if (storageDesign == null) {
                storageDesign =
                        (StorageDesignOraclev9i)tableProxy.getStorageDesign();
            }
            // Types are matched case-insensitively. An unknown type emits only the leading
            // newline.
            String pType = plo.getPartitionType();
            appendNewLine(buffer, prettyPrint, 1);

            if ("RANGE".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendPartitions(buffer, plo, false, prettyPrint);
            } else if ("COMPOSITE BY HASH".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                                      storageDesign.getFormattedNameList(plo.getSubPartitionsColumnList()));
                appendStringWithSpace(buffer, ')');

                // The match on "NO" is case-sensitive. Any other value, including null, goes to
                // the template branch.
                if ("NO".equals(plo.getUseSubpartStorageTemplate())) {
                    // One or fewer subpartitions with no tablespaces is the default layout.
                    // "SUBPARTITIONS 1" is written only when default settings are included. A
                    // quantity of 1 or less with tablespaces set still takes the explicit branch.
                    if (plo.getSubPartitionsQuantity() <= 1 &&
                        "".equals(plo.getSubPartitionsTableSpaces())) {
                        if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendNewLine(buffer, prettyPrint, 1);
                            appendStringWithSpace(buffer,
                                                  "SUBPARTITIONS");
                            appendStringWithSpace(buffer, "1");
                        }
                    } else {
                        appendNewLine(buffer, prettyPrint, 1);
                        appendStringWithSpace(buffer, "SUBPARTITIONS");
                        appendStringWithSpace(buffer,
                                              plo.getSubPartitionsQuantity());

                        if (!"".equals(plo.getSubPartitionsTableSpaces())) {
                            appendNewLine(buffer, prettyPrint, 1);
                            appendStringWithSpace(buffer, "STORE IN");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer,
                                  storageDesign.getFormattedNameList(plo.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                } else {
                    appendHashSubPartitionTemplates(buffer, tableProxy, prettyPrint);

                }

                // The composite types pass true here, while plain RANGE passes false.
                appendPartitions(buffer, plo, true, prettyPrint);

            } else if ("COMPOSITE BY LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                                      storageDesign.getFormattedNameList(plo.getSubPartitionsColumnList()));
                appendStringWithSpace(buffer, ')');

                // Unlike range-hash, range-list always tries the template. Nothing is written when
                // the template collection is empty.
                appendListSubPartitionTemplates(buffer, tableProxy, prettyPrint);

                appendPartitions(buffer, plo, true, prettyPrint);

            } else if ("HASH BY QUANTITY".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "PARTITIONS");
                // The hash-by-quantity form has no per-partition list. It consists only of the
                // count and the optional STORE IN and OVERFLOW STORE IN clauses.
                appendStringWithSpace(buffer, plo.getHashPQuantity());

                if (!"".equals(plo.getHashPTableSpaces())) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getAllHashPTableSpaces()));
                    appendStringWithSpace(buffer, ')');
                }

                // OVERFLOW STORE IN is written only when IOT overflow tablespaces are set.
                if (!"".equals(plo.getIOTOverflowHashPTS())) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "OVERFLOW");
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buffer, ')');
                }

            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                // The hash-by-list form spells out each partition instead of giving a count.
                appendHashPartitions(buffer, tableProxy, prettyPrint);

            } else if ("LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer,
                        storageDesign.getFormattedNameList(plo.getColumnList()));
                appendStringWithSpace(buffer, ')');
                appendListPartitions(buffer, tableProxy, prettyPrint);

            }
        }
    }

    /**
     * Appends the list subpartition template of a composite range-list partitioned table.
     * @param buffer - the string buffer holding the table DDL.
     * @param tableProxy - the oracle table model containing the subpartition templates.
     * @param prettyPrint - if true then format the output.
     */
    private void appendListSubPartitionTemplates(StringBuffer buffer,
                                                 TableProxyOraclev9i tableProxy,
                                                 boolean prettyPrint) {
        StorageObjectCollection subparts = tableProxy.getListStorageTemplates();
        // An empty template collection writes no SUBPARTITION TEMPLATE clause at all.
        if (subparts.size() > 0) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, '(');

            for (int i = 0; i < subparts.size(); i++) {
                ListStorageTemplatePartitionOraclev9i part =
                    (ListStorageTemplatePartitionOraclev9i)subparts.getElement(i);
                // A comma precedes every entry after the first.
                if (i > 0) appendStringWithSpace(buffer, ',');

                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "SUBPARTITION");
                // Names beginning with SYS_, in any case, are left out so that the subpartition is
                // written without a name.
                if (!part.getName().toUpperCase().startsWith("SYS_"))
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getName())));
                appendStringWithSpace(buffer, "VALUES");
                appendStringWithSpace(buffer, '(');

                // An empty value list becomes VALUES ( DEFAULT ).
                if (!"".equalsIgnoreCase(part.getValueList()))
                    appendStringWithSpace(buffer, part.getValueList());
                else
                    appendStringWithSpace(buffer, "DEFAULT");

                appendStringWithSpace(buffer, ')');

                appendPartStorage(buffer, part, prettyPrint);
            }
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    private void appendHashSubPartitionTemplates(StringBuffer buffer,
                                                 TableProxyOraclev9i tableProxy,
                                                 boolean prettyPrint) {
        // Hash templates are read from the same list-template collection. Every element must be a
        // HashPartitionOraclev9i, or the cast fails.
        StorageObjectCollection subparts =
            tableProxy.getListStorageTemplates();
        if (subparts.size() > 0) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "TEMPLATE");
            boolean firstPart = true;
            for (Iterator i = tableProxy.getListStorageTemplates().iterator();
                 i.hasNext(); ) {
                HashPartitionOraclev9i part =
                    (HashPartitionOraclev9i)i.next();
                if (firstPart) {
                    // first
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, '(');
                    firstPart = false;
                } else
                    appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, "SUBPARTITION");
                if (!part.getName().toUpperCase().startsWith("SYS_"))
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getName())));
                appendPartStorage(buffer, part, prettyPrint);
            }
            // The closing parenthesis is written only if an opening one was written.
            if (!firstPart) {
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, ')');
            }
        }
    }

    private void appendPartStorage(StringBuffer buffer,
                                   AbstractStorageObjectOracle part,
                                   boolean prettyPrint) {

        TableSpaceOracle ts = null;
        TableSpaceOracle tsOv = null;
        StorageObjectCollection lobs = null;
        // Only hash partitions carry an overflow tablespace. A part of any other type yields no
        // tablespace and no LOB output.
        if (part instanceof HashPartitionOraclev9i) {
            ts = ((HashPartitionOraclev9i)part).getTableSpace();
            tsOv =
                ((HashPartitionOraclev9i)part).getIotOverflowTablespace();
            lobs = ((HashPartitionOraclev9i)part).getLobs();
        } else if (part instanceof ListStorageTemplatePartitionOraclev9i) {
            ts =
                    ((ListStorageTemplatePartitionOraclev9i)part).getTablespace();
            lobs =
                    ((ListStorageTemplatePartitionOraclev9i)part).getLobs();
        }
        // This setting gates only the tablespace clauses. LOB storage below is written regardless
        // of it.
        if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            if (ts != null) {
                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName(ts.getName()));
            }
            if (tsOv != null) {
                appendNewLine(buffer, prettyPrint, 2);
                appendStringWithSpace(buffer, "OVERFLOW");
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName(tsOv.getName()));
            }
        }
        if (lobs != null) {
            for (Iterator i = lobs.iterator(); i.hasNext(); ) {
                Object elem = i.next();
                if (elem instanceof LobStorageOraclev9i) {
                    LobStorageOraclev9i lob = (LobStorageOraclev9i)elem;
                    // A LOB is written when it has a tablespace or a non-blank segment name.
                    // getLobSegmentName must not return null.
                    if (lob.getTableSpace() != null ||
                        !lob.getLobSegmentName().trim().equals("")) {
                        appendNewLine(buffer, prettyPrint, 2);
                        appendLobPartitioningStorage(buffer,
                                                     lob.getName(),
                                                     lob.getColumn(),
                                                     lob.getLobSegmentName(),
                                                     lob.getTableSpace(),
                                                     prettyPrint);
                    }
                } else if (elem instanceof HashPartitionLobItemOraclev9i) {
                    HashPartitionLobItemOraclev9i lob =
                        (HashPartitionLobItemOraclev9i)elem;
                    // Hash LOB items have no segment name, so an empty one is passed and only the
                    // tablespace decides.
                    if (lob.getTableSpace() != null) {
                        appendNewLine(buffer, prettyPrint, 2);
                        appendLobPartitioningStorage(buffer,
                                                     lob.getName(),
                                                     lob.getLobColumn(),
                                                     "",
                                                     lob.getTableSpace(),
                                                     prettyPrint);
                    }
                }
            }
        }
    }

    private void appendListPartitions(StringBuffer buffer,
                                      TableProxyOraclev9i tp,
                                      boolean prettyPrint) {
        // The opening parenthesis is written with the first partition. With no partitions, nothing
        // is written, not even empty parentheses.
        boolean bFirst = true;
        for (Iterator i = tp.getPartitions().iterator(); i.hasNext(); ) {
            ListPartitionOraclev9i part = (ListPartitionOraclev9i)i.next();
            if (bFirst) {
                bFirst = false;
                appendNewLine(buffer, prettyPrint, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, prettyPrint, 1);
            } else {
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, prettyPrint, 1);
            }
            appendStringWithSpace(buffer, "PARTITION");
            if (!part.getName().toUpperCase().startsWith("SYS_"))
                appendStringWithSpace(buffer,
                                      storageDesign.getFormatedName((part.getName())));
            appendStringWithSpace(buffer, "VALUES");
            appendStringWithSpace(buffer, '(');

            if (!"".equalsIgnoreCase(part.getColumns()))
                appendStringWithSpace(buffer, part.getColumns());
            else
                appendStringWithSpace(buffer, "DEFAULT");

            appendStringWithSpace(buffer, ')');
            // When the partition has a segment, appendSegment receives the tablespace and logging
            // settings. Otherwise they are written directly below.
            if (part.getSegment() != null) {
                appendSegment(buffer, (SegmentOraclev9i)part.getSegment(),
                              true, prettyPrint, part.getTablespace(),
                              part.getLogging());
            } else {
                if (part.getTablespace() != null && 
                    storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendNewLine(buffer, prettyPrint, 1);
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer,
                                          storageDesign.getFormatedName((part.getTablespace().getName())));
                }
                // Logging is written only for an open design with the logging setting on. An empty
                // logging value writes nothing.
                if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                    String logging = part.getLogging();
                    if (logging.length() > 0) {
                        appendNewLine(buffer, prettyPrint, 1);
                        // Values other than YES or NO fall back to LOGGING only when default
                        // settings are included. The newline has already been written in that
                        // case.
                        if (logging.equalsIgnoreCase("YES"))
                            appendStringWithSpace(buffer, "LOGGING");
                        else if (logging.equalsIgnoreCase("NO"))
                            appendStringWithSpace(buffer, "NOLOGGING");
                        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                            appendStringWithSpace(buffer, "LOGGING");
                    }
                }
            }
      // Compression is written whether or not a segment exists. An unrecognised value becomes
      // NOCOMPRESS only when default settings are included, and getDataSegmentCompression must not
      // return null.
      if (part.getDataSegmentCompression().equalsIgnoreCase("NO") ) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "NOCOMPRESS");
        } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES") ) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "COMPRESS");
      } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        appendNewLine(buffer, prettyPrint, 1);
        appendStringWithSpace(buffer, "NOCOMPRESS");
      }

            //LOB STORAGE
            if (!table.isSpatialTable())
                for (Iterator j = part.getLobStorages().iterator();
                     j.hasNext(); ) {
                    LobStorageOracle lob = (LobStorageOracle)j.next();
                    appendLobStorage(buffer, (LobStorageOraclev9i)lob, prettyPrint);
                }
        }
        // The closing parenthesis is written only when at least one partition opened the list.
        if (!bFirst) {
            appendNewLine(buffer, prettyPrint, 1);
            appendStringWithSpace(buffer, ')');
        }
    }
}
