package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

/** SSB for AutoIncrement triggers & sequences
 * 
 */
public class SSBAutoIncrementColumnOracle extends AbstractSSBOracle
{
    /**
     * Generated trigger and sequence names are cut to this length before any schema prefix is
     * added, so a schema-qualified name can be longer than 30.
     */
    private static final int    MAX_OBJECT_LENGTH  = 30;
    private static final String TRIGGER_SUFFIX     = "TRG";
    private static final String SEQUENCE_SUFFIX    = "SEQ";
    private StorageDesignOracle storageDesign      = null;

    /**
     * @param design is the StorageDesign
     */
    public SSBAutoIncrementColumnOracle(StorageDesignOracle design)
    {
        storageDesign = design;
    }

    /**
     * Accepts both model tables and table proxies. doAppend depends on this, because it casts
     * anything that is not a Table to TableProxyOracle.
     */
    public boolean canHandle(Object objectToProcess)
    {
        boolean ret = false;

        if (objectToProcess instanceof TableProxyOracle || objectToProcess instanceof Table)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Only tables marked for generation produce output. Each auto-increment column gets its
     * sequence and trigger, in the order of the table's element collection.
     */
    protected void doAppend(StringBuffer buffer, Object objectToProcess, final boolean formatDDLCode)
    {
        boolean generateTable = false;

        if (objectToProcess instanceof TableProxyOracle)
        {
            generateTable = ((TableProxyOracle) objectToProcess).isMarkedGenerate();
        }
        else if (objectToProcess instanceof Table)
        {
            generateTable = ((Table) objectToProcess).isMarkedGenerate();
        }

        if (generateTable)
        {
            Table table = null;
            if (objectToProcess instanceof Table)
                table = (Table) objectToProcess;
            else
            {
                TableProxyOracle tableproxy = (TableProxyOracle) objectToProcess;
                // The proxy's wrapped object must be a Table, or this cast throws
                // ClassCastException.
                table = (Table) tableproxy.getObject();
            }

            Collection<Column> columns = (Collection<Column>) table.getElementsCollection();
            Iterator<Column> iter = columns.iterator();
            while (iter.hasNext())
            {
                Column column = iter.next();
                if (column.isAutoIncrementColumn())
                    appendAutoIncrementSequenceAndTrigger(buffer, column, formatDDLCode);
            }
        }
    }

    /**
     * Same as the four-argument form with inColumnDefinition set to true.
     */
    public void appendAutoIncrementSequenceAndTrigger(StringBuffer buffer, Column column,
            final boolean formatDDLCode)
    {
        appendAutoIncrementSequenceAndTrigger(buffer, column, formatDDLCode, true);
    }

    /**
     * Appends create SEQUENCE & Trigger for the AutoIncrement column to line, in case that no existing
     * Sequence (specified in Column properties) exists; If trigger name is not specified,
     * generated.
     * 
     * @param buffer in which the output is written.
     * @param column to be processed
     * @param formatDDLCode format code if true
     * @param inColumnDefinition is true if column is generated in create table column definition
     *        (most cases)
     */
    public void appendAutoIncrementSequenceAndTrigger(StringBuffer buffer, Column column,
            final boolean formatDDLCode, boolean inColumnDefinition)
    {
        // For 12c designs the column proxy's DDL type decides what this pass writes. NONE writes
        // nothing. TRIGGER writes only in the column-definition pass. DEFAULT_CLAUSE writes only
        // outside it, and then the sequence alone. IDENTITY_CLAUSE writes only in the
        // column-definition pass. Any other value, or a missing proxy, writes in both passes.
        boolean generateTrigger = true;
        if (storageDesign instanceof StorageDesignOraclev12c)
        {
            ColumnProxyOraclev12c proxy = (ColumnProxyOraclev12c) storageDesign.getColumnProxySet()
                    .getProxy(column.getObjectID());
            if (proxy != null)
            {
                // Assumes the proxy never returns null here, since equalsIgnoreCase is called on
                // the result.
                String s = proxy.getDDLTypeForAutoIncCol();
                if (s.equalsIgnoreCase("NONE"))
                    return;
                if (s.equalsIgnoreCase("TRIGGER"))
                {
                    if (!inColumnDefinition)
                    {
                        return;
                    }
                }
                if (s.equalsIgnoreCase("DEFAULT_CLAUSE"))
                {
                    if (inColumnDefinition)
                    {
                        return;
                    }
                    else
                    {
                        generateTrigger = false;
                    }
                }
                if (s.equalsIgnoreCase("IDENTITY_CLAUSE"))
                {
                    if (!inColumnDefinition)
                    {
                        return;
                    }
                    else
                    {
                        // An identity column whose datatype name contains no "CHAR" gets nothing.
                        // For example, NUMBER returns here, while VARCHAR2 goes on to get a
                        // sequence and trigger.
                        if (column.isIdentityColumn()
                                && column.getDatatypeString(storageDesign.getRDBMSType().getName()).toUpperCase().indexOf("CHAR") <= -1)
                            return;
                    }
                }
            }
        }
        else
        {
            // Non-12c designs generate only in the column-definition pass.
            if (!inColumnDefinition)
            {
                return;
            }
        }
        // The sequence is resolved, and written if it is new, before the trigger so the trigger
        // body can use its name. This also happens when no trigger follows.
        String sequenceName = generateSequenceName(buffer, column, formatDDLCode);

        if (column.isAutoIncrementGenerateTrigger() && generateTrigger)
        {
            String autoIncrementTriggerName = column.getAutoIncrementTriggerName();
            Object trigger = null;

            if (StringUtilities.isNotEmpty(autoIncrementTriggerName))
            {
                trigger = storageDesign.getTriggerSet().getByName(
                        autoIncrementTriggerName);
            }
            // A non-empty trigger name that matches a trigger in the design's trigger set means
            // nothing is written here.
            if (trigger == null)
            {
                // A non-empty given name is kept as the base; otherwise the default trigger-name
                // format from the settings is used.
                autoIncrementTriggerName = generateAutoIncrementObjectName(autoIncrementTriggerName,
                        column.getDesign().getAppView().getSettings().getDefaultOracleTriggerName(),
                        TRIGGER_SUFFIX, column);

                appendAutoIncrementTrigger(autoIncrementTriggerName, sequenceName, column, buffer,
                        formatDDLCode);
            }
        }
    }

    /**
     * Creates string with formatted name of a sequence. If this sequence was already defined
     * before, name is returned. Otherwise name is created and sequence definition is appended to
     * buffer. Buffer can be null
     * 
     * @param buffer string builder that contains create script code
     * @param column is the column for which sequence is created
     * @param formatDDLCode if true code will be formated
     * @return formated name of the sequence for the column
     */
    public String generateSequenceName(StringBuffer buffer, Column column, final boolean formatDDLCode)
    {
        Settings settings = column.getDesign().getAppView().getSettings();
        String sequenceName = null;
        SequenceOracle sequence = null;
        String autoIncrementSequenceName = column.getAutoIncrementSequenceName();

        // check if sequence for column was already defined before
        if (StringUtilities.isNotEmpty(autoIncrementSequenceName))
        {
            sequence = (SequenceOracle) storageDesign.getSequenceSet().getByName(
                    autoIncrementSequenceName);
        }

        // A missing or unknown sequence name leads to a generated name. Every call with a non-null
        // buffer then appends another CREATE SEQUENCE.
        if (sequence == null)
        {
            sequenceName = generateAutoIncrementObjectName(autoIncrementSequenceName,
                    settings.getDefaultOracleSequenceName(), SEQUENCE_SUFFIX, column);
            if (buffer != null)
                appendAutoIncrementSequence(sequenceName, column, buffer, formatDDLCode);
        }
        else
        {
            // A sequence already in the design yields only its formatted long DDL name; no DDL is
            // emitted.
            sequenceName = storageDesign.getFormatedName(sequence.getLongNameDDL());
        }
        return sequenceName;
    }

    /**
     * Generates auto increment trigger or sequence name based on name format, table and column name
     * and table and column abbreviations
     * 
     * @param currentName already specified object name
     * @param defaultNameFormat format of the name that should be used while name is generated
     * @param objectNameSuffix name of the object that should be used if nor format is specified
     * @param column is the AutoIncrement column
     * @return name of the object for the database logic model
     */
    private String generateAutoIncrementObjectName(String currentName, String defaultNameFormat,
            String objectNameSuffix, Column column)
    {
        // column.getParent() must be a Table. Model names and the model schema are the starting
        // values, and proxy values override them below.
        String tableName = ((Table) column.getParent()).getName();
        String tableShortName = ((Table) column.getParent()).getAbbreviation();
        String columnName = column.getName();
        String columnShortName = column.getAbbreviation();
        String schemaName = ((Table) column.getParent()).getSchema();

        TableProxyOracle tableProxyOrcl = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(
                ((Table) column.getParent()).getObjectID());

        if (tableProxyOrcl != null)
        {
            tableName = tableProxyOrcl.getName();
            ColumnProxyOracle colProxy = (ColumnProxyOracle) tableProxyOrcl.getColumnProxy(column
                    .getObjectID());
            if (colProxy != null)
            {
                columnName = colProxy.getName();
                UserOracle usr = colProxy.getAutoIncrementUser();
                if (usr != null)
                {
                    schemaName = usr.getName();
                }
                else
                {
                    // in case that no user is set for the column, use one from the table
                    String tableLongName = tableProxyOrcl.getLongName();
                    // Takes the schema from the table's long name, assuming it ends in "." plus
                    // the table name. For example, "HR.EMP" (6) and "EMP" (3) give 6-3-1 = 2, so
                    // "HR". A result of 0 or less gives an empty schema.
                    int schemaNameLength = tableLongName.length() - tableName.length() - 1;
                    if (schemaNameLength > 0)
                        schemaName = tableLongName.substring(0, schemaNameLength);
                    else
                        schemaName = "";
                }
            }
        }

        String objectName = null;

        // An explicit name is used as given. It is still truncated, prefixed and formatted below.
        if (StringUtilities.isNotEmpty(currentName))
        {
            objectName = currentName;
        }
        else
        {
            // An empty abbreviation falls back to the full name.
            if (!StringUtilities.isNotEmpty(tableShortName))
            {
                tableShortName = tableName;
            }
            if (!StringUtilities.isNotEmpty(columnShortName))
            {
                columnShortName = columnName;
            }
            if (StringUtilities.isNotEmpty(defaultNameFormat))
            {
                // Every occurrence of {table}, {table abbr}, {column} and {column abbr} is
                // replaced. For example, "{table}_{column}_SEQ" with EMP and ID gives EMP_ID_SEQ.
                objectName = defaultNameFormat.replaceAll("\\{table\\}", Matcher.quoteReplacement(tableName));
                objectName = objectName.replaceAll("\\{table abbr\\}", Matcher.quoteReplacement(tableShortName));
                objectName = objectName.replaceAll("\\{column\\}", Matcher.quoteReplacement(columnName));
                objectName = objectName.replaceAll("\\{column abbr\\}", Matcher.quoteReplacement(columnShortName));
            }
            else
            {
                // default object name is taken from abbreviations if available, otherwise from names;
                // the suffix is added only if the name stays within the maximum length
                objectName = tableShortName + '_' + columnShortName;
                // For example, EMP_ID (6) + SEQ (3) + 1 = 10 <= 30 gives EMP_ID_SEQ. A
                // 27-character base gives 27 + 3 + 1 = 31, so the suffix is dropped.
                if ((objectName.length() + objectNameSuffix.length() + 1) <= MAX_OBJECT_LENGTH)
                {
                    objectName += '_' + objectNameSuffix;
                }
            }
        }
        // Applies to every path, including explicit and formatted names. It runs before the schema
        // prefix, so "schema." does not count toward the 30.
        objectName = getStringWithMaxLength(objectName, MAX_OBJECT_LENGTH);

        // Qualifies the name only when a schema is known and the include-schema setting is on.
        if (StringUtilities.isNotEmpty(schemaName)
                && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL())
        {
            objectName = schemaName + '.' + objectName;
        }

        // Formatting is applied to the whole, possibly qualified, name.
        objectName = storageDesign.getFormatedName(objectName);

        return objectName;
    }

    /**
     * Appends create SEQUENCE for the column, in case that no existing
     * Sequence (specified in Column properties) exists
     * 
     * @param sequenceName name of sequence that will be created
     * @param column to be processed
     * @param buffer in which the output is written.
     */
    private void appendAutoIncrementSequence(String sequenceName, Column column,
            StringBuffer buffer, final boolean formatDDLCode)
    {
        StringBuffer line = new StringBuffer();

        String autoIncrementStartWith = column.getAutoIncrementStartWith();
        Integer autoIncrementIncrementBy = column.getAutoIncrementIncrementBy();
        String autoIncrementMaxValue = column.getAutoIncrementMaxValue();
        String autoIncrementMinValue = column.getAutoIncrementMinValue();
        Integer autoIncrementCache = column.getAutoIncrementCache();

        appendStringWithSpace(line, "CREATE");
        appendStringWithSpace(line, "SEQUENCE");
        appendStringWithSpace(line, sequenceName);

        String lineBeginning = line.toString();

        // create definition
        if (autoIncrementStartWith != null && !"".equals(autoIncrementStartWith))
        {
            appendNewLine(line, formatDDLCode, 0);
            appendStringWithSpace(line, "START");
            appendStringWithSpace(line, "WITH");
            appendStringWithSpace(line, autoIncrementStartWith);
        }
        // A null or 1 increment is written only when default settings are included, and then as an
        // explicit 1.
        if (autoIncrementIncrementBy != null && autoIncrementIncrementBy != 1)
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "INCREMENT");
            appendStringWithSpace(line, "BY");
            appendStringWithSpace(line, autoIncrementIncrementBy);
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "INCREMENT");
            appendStringWithSpace(line, "BY");
            appendStringWithSpace(line, "1");
        }
        // A null minimum or maximum becomes NOMINVALUE or NOMAXVALUE, but only when default
        // settings are included.
        if (autoIncrementMinValue != null)
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "MINVALUE");
            appendStringWithSpace(line, autoIncrementMinValue);
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "NOMINVALUE");
        }
        if (autoIncrementMaxValue != null)
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "MAXVALUE");
            appendStringWithSpace(line, autoIncrementMaxValue);
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "NOMAXVALUE");
        }
        if (column.isAutoIncrementCycle())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "CYCLE");
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "NOCYCLE");
        }
        // NOCACHE takes precedence over any cache size. CACHE 20 appears only when no size is set
        // and default settings are included.
        if (column.isAutoIncrementDisableCache())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "NOCACHE");
        }
        else if (autoIncrementCache != null)
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "CACHE");
            appendStringWithSpace(line, autoIncrementCache);
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "CACHE");
            appendStringWithSpace(line, "20");
        }
        if (column.isAutoIncrementOrder())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "ORDER");
        }
        else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
        {
            appendNewLine(line, formatDDLCode, 1);
            appendStringWithSpace(line, "NOORDER");
        }

        appendToBuffer(buffer, line, lineBeginning);
        appendLineFinisher(line, formatDDLCode);
        appendToBuffer(buffer, line, lineBeginning);
        appendNewLine(buffer, formatDDLCode, 0);

        // Counted once for each sequence written.
        DDLFileMaker.incrementCreateSequence();
    }

    /**
     * Appends create TRIGGER for the column, in case that no trigger name is specified
     * 
     * @param triggerName name of trigger that will be created
     * @param sequenceName name of sequence that will be used in trigger
     * @param column to be processed
     * @param buffer in which the output is written.
     * @param formatDDLCode DDL code is returned formated if this is true
     */
    private void appendAutoIncrementTrigger(String triggerName, String sequenceName,
            Column column, StringBuffer buffer, final boolean formatDDLCode)
    {
        // The trigger is written only when both the table proxy and the column proxy exist in the
        // storage design. Otherwise nothing is written and nothing is counted.
        Table table = (Table) column.getParent();
        TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(
                table.getObjectID());
        if (tableProxy != null)
        {
            ColumnProxyOracle colProxy = (ColumnProxyOracle) tableProxy.getColumnProxy(column
                    .getObjectID());
            if (colProxy != null)
            {
                StringBuffer line = new StringBuffer();
                String tableName = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
                String columnName = storageDesign.getFormatedName(colProxy.getName());

                appendStringWithSpace(line, "CREATE");
                appendStringWithSpace(line, "OR");
                appendStringWithSpace(line, "REPLACE");
                appendStringWithSpace(line, "TRIGGER");
                appendStringWithSpace(line, triggerName);

                String lineBeginning = line.toString();

                // create definition
                appendNewLine(line, formatDDLCode, 0);
                appendStringWithSpace(line, "BEFORE INSERT ON " + tableName);
                appendNewLine(line, formatDDLCode, 0);
                appendStringWithSpace(line, "FOR EACH ROW");
                appendNewLine(line, formatDDLCode, 0);
                // Without generate-always, the WHEN clause fills only null values, so an explicit
                // insert value is kept. With generate-always, every insert takes the next sequence
                // value.
                if (!column.isAutoIncrementGenerateAlways())
                {
                    appendStringWithSpace(line, "WHEN (NEW." + columnName + " IS NULL)");
                    appendNewLine(line, formatDDLCode, 0);
                }
                appendStringWithSpace(line, "BEGIN");
                appendNewLine(line, formatDDLCode, 1);
                // sequenceName is already formatted, and possibly schema-qualified, by
                // generateSequenceName.
                appendStringWithSpace(line, "SELECT " + sequenceName + ".NEXTVAL INTO :NEW." + columnName
                        + " FROM DUAL;");
                appendNewLine(line, formatDDLCode, 0);
                appendString(line, "END");

                appendLineFinisher(line, formatDDLCode);
                // The slash after the finisher ends the PL/SQL trigger block in the script.
                line.append('/');
                appendToBuffer(buffer, line, lineBeginning, true);
                appendNewLine(buffer, formatDDLCode, 0);
                appendNewLine(buffer, formatDDLCode, 0);

                // Counted once for each trigger written.
                DDLFileMaker.incrementCreateTrigger();
            }
        }
    }
}
