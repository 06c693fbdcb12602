/*
 * Appends pieces of Oracle table DDL text to a StringBuffer the caller supplies: row dependency
 * and row movement settings, XMLType, VARRAY and nested-table column storage, the column property
 * list of object tables, DEFAULT and identity clauses, NOT NULL and CHECK constraint states, and
 * USER_SDO_GEOM_METADATA inserts for spatial columns. Every method reads the protected
 * storageDesign field, both to format names and to read application settings. Those settings
 * decide whether clauses that only restate a default value are written. Layout follows formatOn
 * and an indent level passed to appendNewLine. Two instance fields carry state across calls:
 * hasIdentityOptions, which appendIdentityOptions resets at its start, and sType, the cached
 * SDO_GEOMETRY type used for spatial columns.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public abstract class AbstractCSSBOraclev10g
  extends AbstractCSSBOracle
{
  /**
   * Supplies formatted names, the RDBMS type and the AppView settings to almost every method here.
   * Nothing in this class assigns it, so it must be set before any append method runs, or the
   * first dereference fails.
   */
  protected StorageDesignOracle storageDesign;
  
  public AbstractCSSBOraclev10g() {}
  
  /**
   * Writes ROWDEPENDENCIES only when the proxy value is YES, in any case. Any other value, null
   * included, writes NOROWDEPENDENCIES, but only when default settings are to be included in DDL;
   * otherwise nothing is written.
   */
  protected void appendRowDependency(StringBuffer buffer, TableProxyOracle tableProxy, boolean formatOn)
  {
    String rowdependency = tableProxy.getRowDependency();
    if ("YES".equalsIgnoreCase(rowdependency))
    {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, "ROWDEPENDENCIES");
    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, "NOROWDEPENDENCIES");
    }
  }
  

  protected void appendRowMovement(StringBuffer buffer, TableProxyOracle tableProxy, boolean formatOn)
  {
    String organization = tableProxy.getOrganization();
    String partitioned = tableProxy.getPartitioned();
    // The clause is skipped only for index-organized tables that are not partitioned. For example,
    // organization INDEX with partitioned NO writes nothing, while a heap table or a partitioned
    // index-organized table goes on to the row movement choice.
    if ((!"INDEX".equalsIgnoreCase(organization)) || ("YES".equalsIgnoreCase(partitioned)))
    {


      String parttitionedRowMovement = tableProxy.getParttitionedRowMovement();
      // ENABLE ROW MOVEMENT is written when the proxy says ENABLE. Any other value writes DISABLE
      // ROW MOVEMENT, and only when default settings are included.
      if ("ENABLE".equalsIgnoreCase(parttitionedRowMovement))
      {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, "ENABLE");
        appendStringWithSpace(buffer, "ROW MOVEMENT");
      } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, "DISABLE");
        appendStringWithSpace(buffer, "ROW MOVEMENT");
      }
    }
  }
  
  /**
   * Writes XMLTYPE COLUMN name STORE AS. OBJECT RELATIONAL storage gets only that keyword. Any
   * other storage gets a LOB spec: SECUREFILE or BASICFILE for 11g proxies, BINARY XML or CLOB, an
   * optional segment name, then a parenthesised list of tablespace, storage, chunk, version
   * retention, freepools, storage in row, cache and logging. The XML schema spec is appended after
   * both branches.
   */
  protected void appendXMLTypeColumnProps(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, boolean formatOn)
  {
    // These defaults stay in place for proxies older than 11g. So a v10g proxy whose storeAs is
    // BINARY XML is still written as CLOB, and its ALLOW/DISALLOW clauses are never produced.
    String allowAnySchema = "";
    String allowNonSchema = "";
    boolean isBinXML = false;
    appendNewLine(buffer, formatOn, 1);
    appendStringWithSpace(buffer, "XMLTYPE");
    appendStringWithSpace(buffer, "COLUMN");
    appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
    appendStringWithSpace(buffer, "STORE AS");
    if (columnProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
      appendStringWithSpace(buffer, "OBJECT RELATIONAL");
    } else {
      // The LOB storage type and the schema allowances only exist on the 11g proxy, so they are
      // read only after this instanceof check.
      if ((columnProxy instanceof ColumnProxyOraclev11g)) {
        if (((ColumnProxyOraclev11g)columnProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
          appendStringWithSpace(buffer, "SECUREFILE");
        } else if (((ColumnProxyOraclev11g)columnProxy).getLobStorageType().equalsIgnoreCase("BASICFILE"))
          appendStringWithSpace(buffer, "BASICFILE");
        allowAnySchema = ((ColumnProxyOraclev11g)columnProxy).getAllowAnySchema();
        allowNonSchema = ((ColumnProxyOraclev11g)columnProxy).getAllowNonSchema();
        isBinXML = columnProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
      } 
      if (isBinXML) {
        appendStringWithSpace(buffer, "BINARY XML");
      } else {
        appendStringWithSpace(buffer, "CLOB");
      }
      String lobSegmentName = columnProxy.getLobSegmentName();
      if ((lobSegmentName != null) && (lobSegmentName.length() > 0)) {
        appendStringWithSpace(buffer, this.storageDesign.getFormatedName(lobSegmentName));
      }
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, '(');
      appendNewLine(buffer, formatOn, 2);
      // A tablespace is written only when the column has one and the tablespace setting is on.
      if ((columnProxy.getTablespace() != null) && (this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()))
      {

        appendStringWithSpace(buffer, "TABLESPACE");
        appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getTablespace().getName()));
        appendNewLine(buffer, formatOn, 2);
      }
      // The STORAGE header is written first, and each option that follows sets storageIsNotEmpty.
      // If no option was written, the header is cut off again below.
      if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
        appendStringWithSpace(buffer, "STORAGE");
        appendStringWithSpace(buffer, '(');
        appendNewLine(buffer, formatOn, 3);
        boolean storageIsNotEmpty = false;
        // INITIAL and NEXT are written only for a positive size and an enabled setting. A size of
        // zero or less counts as unset and is skipped even when the setting is on.
        if ((columnProxy.getSCInitialExtent() > 0L) && (this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()))
        {
          appendStringWithSpace(buffer, "INITIAL");
          appendStringWithSpace(buffer, columnProxy.getSCInitialExtent());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        if ((columnProxy.getSCNextExtent() > 0L) && (this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()))
        {
          appendStringWithSpace(buffer, "NEXT");
          appendStringWithSpace(buffer, columnProxy.getSCNextExtent());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        // PCTINCREASE, MINEXTENTS, MAXEXTENTS and FREELISTS depend only on their settings, so they
        // are written even when the proxy holds a zero value.
        if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
        {
          appendStringWithSpace(buffer, "PCTINCREASE");
          appendStringWithSpace(buffer, columnProxy.getSCPctIncrease());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
        {
          appendStringWithSpace(buffer, "MINEXTENTS");
          appendStringWithSpace(buffer, columnProxy.getSCMinExtents());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
        {
          appendStringWithSpace(buffer, "MAXEXTENTS");
          appendStringWithSpace(buffer, columnProxy.getSCMaxExtents());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
        {
          appendStringWithSpace(buffer, "FREELISTS");
          appendStringWithSpace(buffer, columnProxy.getSCFreeLists());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        // FREELIST GROUPS is written only for a count above 1. The same count gates FREEPOOLS
        // further down, which needs 1 or less, so the two are never both written.
        if ((this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) && (columnProxy.getSCFreelistGroups() > 1))
        {
          appendStringWithSpace(buffer, "FREELIST");
          appendStringWithSpace(buffer, "GROUPS");
          appendStringWithSpace(buffer, columnProxy.getSCFreelistGroups());
          appendNewLine(buffer, formatOn, 3);
          storageIsNotEmpty = true;
        }
        if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL())
        {
          appendStringWithSpace(buffer, "BUFFER_POOL");
          appendStringWithSpace(buffer, columnProxy.getSCBufferPool());
          appendNewLine(buffer, formatOn, 2);
          storageIsNotEmpty = true;
        }
        if (storageIsNotEmpty) {
          appendStringWithSpace(buffer, ')');
        } else {
          // no storage option was written, drop the empty "STORAGE (" header
          int okPos = buffer.lastIndexOf("STORAGE (");
          buffer = buffer.replace(okPos, buffer.length(), "");
        }
        appendNewLine(buffer, formatOn, 2);
      }
      // CHUNK is written only for a positive chunk size.
      if (columnProxy.getChunk() > 0) {
        appendStringWithSpace(buffer, "CHUNK");
        appendStringWithSpace(buffer, columnProxy.getChunk());
        appendNewLine(buffer, formatOn, 2);
      }
      // Any value other than RETENTION, including an empty one, is written as PCTVERSION with the
      // proxy's percentage.
      if (columnProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
        appendStringWithSpace(buffer, "RETENTION");
      } else {
        appendStringWithSpace(buffer, "PCTVERSION");
        appendStringWithSpace(buffer, columnProxy.getPCTVersion());
      }
      if ((columnProxy.getFreepools() > 0) && (columnProxy.getSCFreelistGroups() <= 1))
      {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "FREEPOOLS");
        appendStringWithSpace(buffer, columnProxy.getFreepools());
      }
      // The table proxy is passed so that appendStorageInRow can leave out ENABLE STORAGE IN ROW
      // for index-organized tables.
      appendStorageInRow(buffer, columnProxy.getTableProxy(), columnProxy.getStorageInRow(), formatOn);
      
      appendNewLine(buffer, formatOn, 2);
      appendStringWithSpace(buffer, columnProxy.getCache());
      // Logging is added only when its setting is on. For a CACHE LOB it is added only when the
      // design is a 12c storage design; any other cache value always gets it.
      if ((this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) && ((!"CACHE".equalsIgnoreCase(columnProxy.getCache())) || ((this.storageDesign instanceof StorageDesignOraclev12c))))
      {


        // YES maps to LOGGING and NO to NOLOGGING. FILESYSTEM_LIKE_LOGGING is written only for a
        // LOB that isSecureFile accepts, and otherwise writes nothing. Any other value writes
        // LOGGING, but only with default settings included.
        String logging = columnProxy.getLogging();
        if (logging.equalsIgnoreCase("YES")) {
          appendStringWithSpace(buffer, "LOGGING");
        } else if (logging.equalsIgnoreCase("NO")) {
          appendStringWithSpace(buffer, "NOLOGGING");
        } else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
          if (isSecureFile(((ColumnProxyOraclev11g)columnProxy).getLobStorageType())) {
            appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
          }
        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
          appendStringWithSpace(buffer, "LOGGING");
        }
      }
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, ')');
    }
    // For OBJECT RELATIONAL storage isBinXML is still false here, so the ALLOW and DISALLOW
    // clauses are never written in that case.
    appendXMLSchemaSpec(buffer, columnProxy.getXmlSchemaUrl(), columnProxy.getXmlSchemaElement(), isBinXML, allowAnySchema, allowNonSchema, formatOn);
  }
  

  /**
   * For a 12c storage design, every LOB storage type other than BASICFILE counts as SecureFile;
   * for example, an empty value returns true. Earlier designs need an explicit SECUREFILE.
   */
  protected boolean isSecureFile(String lobStorageType)
  {
    if ((this.storageDesign instanceof StorageDesignOraclev12c)) {
      return !lobStorageType.equalsIgnoreCase("BASICFILE");
    }
    return lobStorageType.equalsIgnoreCase("SECUREFILE");
  }
  
  /**
   * When storage in row is ENABLE, the clause is written only if the table organization is not
   * exactly the string INDEX; this comparison is case-sensitive. Any other value, null included,
   * writes DISABLE STORAGE IN ROW.
   */
  protected void appendStorageInRow(StringBuffer buffer, TableProxyOracle tableProxy, String storageInRow, boolean formatOn)
  {
    if ("ENABLE".equalsIgnoreCase(storageInRow))
    {
      if (!"INDEX".equals(tableProxy.getOrganization())) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "ENABLE");
        appendStringWithSpace(buffer, "STORAGE IN ROW");
      }
    } else {
      appendNewLine(buffer, formatOn, 2);
      appendStringWithSpace(buffer, "DISABLE");
      appendStringWithSpace(buffer, "STORAGE IN ROW");
    }
  }
  

  protected void appendXMLSchemaSpec(StringBuffer buffer, String xmlSchemaUrl, String xmlSchemaElement, boolean isBinXML, String allowAnySchema, String allowNonSchema, boolean formatOn)
  {
    // The schema URL is printed only together with an element, so a URL with no element writes
    // nothing. Both values are wrapped in double quotes exactly as stored.
    if ((xmlSchemaElement != null) && (xmlSchemaElement.length() > 0)) {
      appendNewLine(buffer, formatOn, 2);
      

      if ((xmlSchemaUrl != null) && (xmlSchemaUrl.length() > 0)) {
        buffer.append("XMLSCHEMA").append(' ').append('"').append(xmlSchemaUrl).append('"');
        appendNewLine(buffer, formatOn, 2);
      }
      buffer.append("ELEMENT").append(' ').append('"').append(xmlSchemaElement).append('"').append(' ');
    }
    
    // allowAnySchema and allowNonSchema are compared with equals, so they must not be null when
    // isBinXML is true. appendXMLTypeColumnProps starts them as empty strings for that reason.
    if (isBinXML) {
      if (allowAnySchema.equals("YES")) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "ALLOW");
        appendStringWithSpace(buffer, "ANYSCHEMA");
      }
      // YES writes ALLOW NONSCHEMA and NO writes DISALLOW NONSCHEMA. Any other value, including an
      // empty one, leaves the clause out.
      if (allowNonSchema.equals("YES")) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "ALLOW");
        appendStringWithSpace(buffer, "NONSCHEMA");
      } else if (allowNonSchema.equals("NO")) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "DISALLOW");
        appendStringWithSpace(buffer, "NONSCHEMA");
      }
    }
  }
  
  protected void appendVarrayColumnProp(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, boolean formatOn)
  {
    // The clause is written only when hasVarrayClause finds a substitutability value or a LOB
    // segment name. The substitutable clause is written without the COLUMN name prefix, because
    // false is passed.
    if (hasVarrayClause(columnProxy)) {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, "VARRAY");
      appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
      appendSubstitutableColumnClause(buffer, columnProxy, formatOn, false);
      

      // STORE AS [SECUREFILE|BASICFILE] LOB segment is added only when a LOB segment name is set.
      // The storage type keyword is available only on 11g proxies.
      if (!columnProxy.getLobSegname().equals("")) {
        appendStringWithSpace(buffer, "STORE AS");
        if ((columnProxy instanceof ColumnProxyOraclev11g)) {
          if (((ColumnProxyOraclev11g)columnProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
            appendStringWithSpace(buffer, "SECUREFILE");
          } else if (((ColumnProxyOraclev11g)columnProxy).getLobStorageType().equalsIgnoreCase("BASICFILE"))
            appendStringWithSpace(buffer, "BASICFILE");
        }
        appendStringWithSpace(buffer, "LOB");
        appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getLobSegname()));
      }
    }
  }
  

  /**
   * Only for object tables (isBST) with a proxy, writes one parenthesised list holding column
   * property definitions, NOT NULL checks on nested columns, unnamed CHECK constraints and the OID
   * primary key. Each section opens the parenthesis if nothing has been written yet, and adds a
   * comma before its items otherwise. The closing parenthesis is written only if something was.
   */
  protected void appendObjectTypeColProperties(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, TableProxyOraclev10g tableProxy, boolean formatOn)
  {
    if ((!table.isBST()) || (tableProxy == null))
      return;
    // True means nothing has been written to the list yet. The first item clears it so that later
    // items are preceded by a comma.
    boolean isPropColsStarted = true;
    for (Column column : (Column[]) table.getElements()) {
      // Each column is looked up in the table proxy by object ID, and the result is cast to the
      // v10g proxy type.
      ColumnProxyOraclev10g colProxy = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(column.getObjectID());
      if (shouldGenerateObjectPropDefinition(column, colProxy))
      {
        if (isPropColsStarted) {
          appendNewLine(buffer, formatOn, 1);
          appendStringWithSpace(buffer, '(');
          isPropColsStarted = false;
        } else {
          appendComma(buffer);
        }
        appendNewLine(buffer, formatOn, 1);
        appendString(buffer, ' ');
        appendStringWithSpace(buffer, this.storageDesign.getFormatedName(colProxy.getName()));
        

        // Each listed column gets its DEFAULT/identity and NULL options, then WITH ROWID for
        // references, then its column constraints.
        appendColumnOptions(buffer, tableProxy, column, colProxy, formatOn);
        
        appendInlineRefConstraint(buffer, column, colProxy, formatOn);
        
        CSSBCreateTableOraclev10g.appendColumnConstraints(buffer, column, colProxy, formatOn);
      }
    }
    
    boolean constraintExists = false;
    // This check uses the same filter as appendNestedColumnNotNullChecks (mandatory and has a
    // proxy). So the parenthesis is opened only when at least one check will really be emitted.
    for (Column column : (List<Column>) table.getNestedElements()) {
      if (column.isMandatory() && tableProxy.getColumnProxy(column.getObjectID()) != null) {
        constraintExists = true;
      }
    }
    if (constraintExists) {
      // The parenthesis is written here but the flag is left true. The helper then clears it on
      // its first item, so no comma goes in front of that item.
      if (isPropColsStarted) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, '(');
      }
      isPropColsStarted = appendNestedColumnNotNullChecks(buffer, table, tableProxy, formatOn, isPropColsStarted);
    }
    
    constraintExists = false;
    // This uses the same filter as appendTableConstraintsDefinition: merged, generated, blank or
    // system name, non-empty rule. Only unnamed checks go into this inline list.
    for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) {
      TableCheckConstraintOracle check = (TableCheckConstraintOracle) iterator.next();
      if ((check.getTableConstraint().shouldBeMerge()) && (check.getTableConstraint().isGenerateInDDL()))
      {
        String rule = check.getTableConstraint().getRule();
        String constraintname = check.getName();
        // A name starting with SYS_, in any case, is treated as system-generated and counts as no
        // name; for example, sys_c001 becomes empty.
        if (constraintname.toUpperCase().startsWith("SYS_")) {
          constraintname = "";
        }
        if ((("".equals(constraintname)) && (!"".equals(rule)))) {
          constraintExists = true;
        }
      }
    }
    if (constraintExists) {
      if (isPropColsStarted) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, '(');
      }
      isPropColsStarted = appendTableConstraintsDefinition(buffer, tableProxy, formatOn, isPropColsStarted);
    }
    // The OID primary key entry opens the list or adds a comma itself. appendPK_ObjectType then
    // writes the constraint.
    if (table.getOidPKColumns().size() > 0) {
      if (isPropColsStarted) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, '(');
        isPropColsStarted = false;
      } else {
        appendComma(buffer);
      }
      appendPK_ObjectType(buffer, table, tableProxy, formatOn);
    }
    
    if (!isPropColsStarted) {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, ')');
    }
  }
  
  /**
   * OID columns are always left out. Any other column is listed only if it needs something: NOT
   * NULL, a non-empty default, a reference WITH ROWID, attached AVTs, a non-empty value list or a
   * check. A nullable column with none of these is skipped.
   */
  private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyOraclev10g colProxy) {
    boolean required = false;
    if (column.isOid()) {
      return false;
    }
    if (!column.getNullsAllowed()) {
      required = true;

    }
    else if ((colProxy.getDefaultValue() != null) && (!"".equalsIgnoreCase(colProxy.getDefaultValue()))) {
      required = true;
    }
    else if (((column.isReference()) && ("YES".equalsIgnoreCase(colProxy.getWithRowId())))) {
      required = true;
    }
    else if (!column.getAVTs().isEmpty()) {
      required = true;
    }
    else {
      ConstraintEnumeration valueList = column.getValueList();
      if ((valueList != null) && (!valueList.isEmpty())) {
        required = true;
      }
      else if (column.getCheck() != null)
        required = true;
    }
    return required;
  }
  
  /**
   * Writes CONSTRAINT name PRIMARY KEY (...), with the formatted names of the OID primary key
   * columns separated by commas. If the formatted PK name is empty, nothing is written.
   */
  private void appendPK_ObjectType(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, TableProxyOracle tableProxy, boolean formatOn)
  {
    String pkName = this.storageDesign.getFormatedName(tableProxy.getPKName());
    if (!"".equals(pkName)) {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, "CONSTRAINT");
      appendStringWithSpace(buffer, pkName);
      appendStringWithSpace(buffer, "PRIMARY KEY");
      appendStringWithSpace(buffer, '(');
      boolean first = true;
      
      for (Column column : (List<Column>) table.getOidPKColumns()) {
        ColumnProxyOracle colProxy = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(column.getObjectID());
        String colName = this.storageDesign.getFormatedName(colProxy.getName());
        if (first) {
          appendStringWithSpace(buffer, colName);
          first = false;
        }
        else {
          appendStringWithSpace(buffer, ',');
          appendStringWithSpace(buffer, colName);
        }
      }
      appendStringWithSpace(buffer, ')');
    }
  }
  
  /**
   * The datatype is written first. If it is unknown, in any case, an SQL comment line reporting
   * the error follows, and CDDLFileMaker's error count goes up by one.
   */
  protected void appendDatatype(StringBuffer buffer, String datatype, ColumnProxyOraclev10g colProxy, boolean formatOn)
  {
    appendStringWithSpace(buffer, datatype);
    if (datatype.equalsIgnoreCase("unknown")) {
      appendNewLine(buffer, formatOn, 0);
      appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
      appendNewLine(buffer, formatOn, 5);
      CDDLFileMaker.incrementErrors();
    }
  }
  
  protected void appendInlineRefConstraint(StringBuffer buffer, Column column, ColumnProxyOraclev10g columnProxy, boolean formatOn)
  {
    appendWithRowid(buffer, column, columnProxy, formatOn);
  }
  
  /**
   * WITH ROWID is written only for reference columns whose proxy sets WithRowId to YES.
   */
  private void appendWithRowid(StringBuffer buffer, Column column, ColumnProxyOraclev10g tColProxy, boolean formatOn)
  {
    if (((column.isReference()) && ("YES".equalsIgnoreCase(tColProxy.getWithRowId())))) {
      appendNewLine(buffer, formatOn, 2);
      appendStringWithSpace(buffer, "WITH");
      appendStringWithSpace(buffer, "ROWID");
    }
  }
  

  /**
   * The DEFAULT or identity clause always comes before the nullability keyword. A nullable column
   * gets an explicit NULL only when default settings are included.
   */
  protected void appendColumnOptions(StringBuffer buffer, TableProxyOraclev10g t, Column column, ColumnProxyOraclev10g colProxy, boolean formatOn)
  {
    appendWithDefaultDefinition(buffer, colProxy);
    
    if (!column.getNullsAllowed()) {
      appendNotNullDefinition(buffer, colProxy, formatOn);
    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
      appendString(buffer, ' ');
      appendStringWithSpace(buffer, "NULL");
    }
  }
  

  /**
   * Built on each use with the storage design of the table at hand. It writes the sequences and
   * triggers and supplies the sequence names for DEFAULT_CLAUSE columns.
   */
  protected SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
  
  /**
   * Swaps DDLFileMaker's shared advanced generator for the compare one while the sequence and
   * trigger are written. The finally block restores the previous generator even if generation
   * throws. Each call replaces ssbAutoIncCol with a new instance.
   */
  protected void appendAutoIncrementSequence(StringBuffer buffer, Column column, boolean formatOn) {
    DDLAdvancedGenerator origDiffAG = DDLFileMaker.getddlAdvancedGenenerator();
    try {
      DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
      this.ssbAutoIncCol = new SSBAutoIncrementColumnOracle(this.storageDesign);
      this.ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, column, formatOn, false);
    } finally {
      DDLFileMaker.setddlAdvancedGenenerator(origDiffAG);
    }
  }
  
  protected void appendInvisible(StringBuffer buffer, ColumnProxyOracle columnProxy)
  {
    // INVISIBLE is written only for 12c proxies whose invisible flag is YES.
    if (((columnProxy instanceof ColumnProxyOraclev12c)) && (((ColumnProxyOraclev12c)columnProxy).getInvisible().equalsIgnoreCase("YES")))
    {
      appendStringWithSpace(buffer, "INVISIBLE");
    }
  }
  
  protected void appendEncrypt(StringBuffer buffer, ColumnProxyOraclev11g columnProxy, boolean formatOn) {
    // ENCRYPT needs the column flag set to YES and both the storage and encryption settings on.
    // Salt YES adds SALT, NO adds NO SALT, and any other value adds neither.
    if ((columnProxy.getEncrypt().equalsIgnoreCase("YES")) && (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) && (this.storageDesign.getAppView().getSettings().isIncludeEncryptionInDDL()))
    {
      appendNewLine(buffer, formatOn, 1);
      appendString(buffer, ' ');
      appendStringWithSpace(buffer, "ENCRYPT");
      String useSalt = columnProxy.getUseSalt();
      if (useSalt.equalsIgnoreCase("YES")) {
        appendStringWithSpace(buffer, "SALT");
      } else if (useSalt.equalsIgnoreCase("NO")) {
        appendStringWithSpace(buffer, "NO");
        appendStringWithSpace(buffer, "SALT");
      }
    }
  }
  
  protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev10g tColProxy)
  {
    Column column = tColProxy.getColumn();
    // The identity path needs an identity column, the IDENTITY_CLAUSE DDL type and a datatype
    // without CHAR in its name. For example, a VARCHAR2 identity column falls through to the
    // DEFAULT path instead.
    if ((column.isIdentityColumn()) && (tColProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("IDENTITY_CLAUSE")) && (column.getDatatypeString(this.storageDesign.getRDBMSType().getName()).toUpperCase().indexOf("CHAR") <= -1)) {
      appendStringWithSpace(buffer, "GENERATED");
      // GENERATED ALWAYS is written for always-generated columns. Otherwise the clause is
      // GENERATED BY DEFAULT, with ON NULL when the proxy's default-on-null is YES.
      if (column.isAutoIncrementGenerateAlways()) {
        appendStringWithSpace(buffer, "ALWAYS");
      } else {
        appendStringWithSpace(buffer, "BY");
        appendStringWithSpace(buffer, "DEFAULT");
        String defaultOnNull = ((ColumnProxyOraclev12c)tColProxy).getDefaultOnNull();
        if (defaultOnNull.equalsIgnoreCase("YES")) {
          appendStringWithSpace(buffer, "ON");
          appendStringWithSpace(buffer, "NULL");
        }
      }
      appendStringWithSpace(buffer, "AS");
      appendStringWithSpace(buffer, "IDENTITY");
      appendIdentityOptions(buffer, column);
    } else {
      String defaultValue = tColProxy.getDefaultValue();
      // An auto-increment column whose DDL type is DEFAULT_CLAUSE gets a sequence-based default,
      // which replaces the stored default value.
      if ((column.isAutoIncrementColumn()) && (tColProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase("DEFAULT_CLAUSE")))
      {
        this.ssbAutoIncCol = new SSBAutoIncrementColumnOracle(this.storageDesign);
        // For a DEFAULT_CLAUSE auto-increment column, the stored default is replaced by the
        // sequence's next value. A sequence named S gives DEFAULT S.NEXTVAL.
        defaultValue = this.ssbAutoIncCol.generateSequenceName(null, column, false) + ".NEXTVAL";
      }
      // A null or empty default writes nothing. ON NULL is added only for 12c proxies, and the
      // value goes through addQuotesToDefault with the column's datatype string before it is
      // written.
      if ((defaultValue != null) && (!"".equalsIgnoreCase(defaultValue))) {
        appendStringWithSpace(buffer, "DEFAULT");
        if ((tColProxy instanceof ColumnProxyOraclev12c)) {
          String defaultOnNull = ((ColumnProxyOraclev12c)tColProxy).getDefaultOnNull();
          if (defaultOnNull.equalsIgnoreCase("YES")) {
            appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer, "NULL");
          }
        }
        defaultValue = addQuotesToDefault(column.getDatatypeString(this.storageDesign.getRDBMSType().getName()), defaultValue);
        appendStringWithSpace(buffer, defaultValue);
      }
    }
  }
  
  /**
   * Each option calls startIdentityOption, which writes the opening parenthesis only once, and the
   * closing one is added only if that happened. With default settings included, unset options are
   * written as INCREMENT BY 1, NOMAXVALUE, NOMINVALUE, NOCYCLE, CACHE 20 and NOORDER. For example,
   * start 100 with defaults off gives ( START WITH 100 ).
   */
  protected void appendIdentityOptions(StringBuffer buffer, Column column)
  {
    // The flag is an instance field, so it is reset here. Otherwise a previous column's options
    // would suppress this column's opening parenthesis.
    this.hasIdentityOptions = false;
    boolean isAllOptionsOn = this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
    if (!"".equals(column.getAutoIncrementStartWith())) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "START");
      appendStringWithSpace(buffer, "WITH");
      appendStringWithSpace(buffer, column.getAutoIncrementStartWith());
    }
    Integer autoinc = column.getAutoIncrementIncrementBy();
    // An increment of 0 or 1 is treated as the default and skipped unless defaults are included,
    // in which case INCREMENT BY 1 is written. Values such as -1 or 5 are written as they are.
    if ((autoinc != null) && ((autoinc.intValue() < 0) || (autoinc.intValue() > 1))) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "INCREMENT");
      appendStringWithSpace(buffer, "BY");
      appendStringWithSpace(buffer, autoinc);
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "INCREMENT");
      appendStringWithSpace(buffer, "BY");
      appendStringWithSpace(buffer, "1");
    }
    String value = column.getAutoIncrementMaxValue();
    if ((value != null) && (!value.equals(""))) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "MAXVALUE");
      appendStringWithSpace(buffer, value);
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "NOMAXVALUE");
    }
    value = column.getAutoIncrementMinValue();
    if ((value != null) && (!value.equals(""))) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "MINVALUE");
      appendStringWithSpace(buffer, value);
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "NOMINVALUE");
    }
    if (column.isAutoIncrementCycle()) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "CYCLE");
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "NOCYCLE");
    }
    Integer tCache = column.getAutoIncrementCache();
    // NOCACHE takes priority over any cache size. A null or zero cache counts as unset.
    if (column.isAutoIncrementDisableCache()) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "NOCACHE");
    } else if ((tCache != null) && (tCache.intValue() > 0)) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "CACHE");
      appendStringWithSpace(buffer, tCache);
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "CACHE");
      appendStringWithSpace(buffer, "20");
    }
    if (column.isAutoIncrementOrder()) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "ORDER");
    } else if (isAllOptionsOn) {
      startIdentityOption(buffer);
      appendStringWithSpace(buffer, "NOORDER");
    }
    if (this.hasIdentityOptions)
      appendStringWithSpace(buffer, ')');
  }
  
  /**
   * Becomes true once the opening parenthesis of the current identity option list has been
   * written.
   */
  private boolean hasIdentityOptions;
  private void startIdentityOption(StringBuffer buffer) {
    if (!this.hasIdentityOptions) {
      // The option list always starts on a new line indented by eight spaces, whatever formatOn
      // is.
      buffer.append(NEWLINE).append("    ").append("    ");
      appendStringWithSpace(buffer, '(');
      this.hasIdentityOptions = true;
    }
  }
  
  /**
   * Writes an inline CHECK (rule) for each merged, generated constraint that has no name or a SYS_
   * name and a non-empty rule, each followed by its state. It returns the updated started flag; a
   * null proxy returns the flag unchanged.
   */
  protected boolean appendTableConstraintsDefinition(StringBuffer buffer, TableProxyOracle tableProxy, boolean formatOn, boolean isPropColsStarted)
  {
    if (tableProxy != null) {
      for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) {
        TableCheckConstraintOracle check = (TableCheckConstraintOracle) iterator.next();
        TableLevelConstraint tableConstraint = check.getTableConstraint();
        if ((tableConstraint.shouldBeMerge()) && (tableConstraint.isGenerateInDDL()))
        {
          String constraintExpression = check.getTableConstraint().getRule();
          String constraintname = check.getName();
          if (constraintname.toUpperCase().startsWith("SYS_")) {
            constraintname = "";
          }
          
          if (("".equals(constraintname)) && (!"".equals(constraintExpression))) {
            // The first constraint written only clears the flag. Every later one is preceded by a
            // comma.
            if (isPropColsStarted) {
              isPropColsStarted = false;
            }
            else {
              appendComma(buffer);
            }
            appendNewLine(buffer, formatOn, 1);
            appendString(buffer, ' ');
            
            appendStringWithSpace(buffer, "CHECK");
            appendString(buffer, '(');
            appendString(buffer, constraintExpression);
            appendString(buffer, ')');
            appendTableConstraintState(buffer, check, formatOn);
          }
        }
      }
    }
    return isPropColsStarted;
  }
  
  protected void appendTableConstraintState(StringBuffer buffer, TableCheckConstraintOracle check, boolean formatOn) {
    // Any deferrable value other than NO, null included, writes DEFERRABLE. INITIALLY IMMEDIATE
    // and NOT DEFERRABLE appear only when default settings are included.
    if (!"NO".equalsIgnoreCase(check.getDeferrable())) {
      appendNewLine(buffer, formatOn, 2);
      appendStringWithSpace(buffer, "DEFERRABLE");
      if ("DEFERRED".equalsIgnoreCase(check.getInitially())) {
        appendStringWithSpace(buffer, "INITIALLY");
        appendStringWithSpace(buffer, "DEFERRED");
      } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
      {
        appendStringWithSpace(buffer, "INITIALLY");
        appendStringWithSpace(buffer, "IMMEDIATE");
      }
    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    {
      appendStringWithSpace(buffer, "NOT");
      appendStringWithSpace(buffer, "DEFERRABLE");
    }
    // With default settings included, enable and validate are always spelled out. Without them,
    // only the values that differ from the default appear; for example, enable NO and validate NO
    // give DISABLE and then NOVALIDATE on its own line.
    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
      appendNewLine(buffer, formatOn, 2);
      if ("YES".equalsIgnoreCase(check.getEnable())) {
        appendStringWithSpace(buffer, "ENABLE");
      } else {
        appendStringWithSpace(buffer, "DISABLE");
      }
      if ("YES".equalsIgnoreCase(check.getValidate())) {
        appendStringWithSpace(buffer, "VALIDATE");
      } else {
        appendStringWithSpace(buffer, "NOVALIDATE");
      }
    } else {
      if ("NO".equalsIgnoreCase(check.getEnable())) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "DISABLE");
        if ("YES".equalsIgnoreCase(check.getValidate())) {
          appendStringWithSpace(buffer, "VALIDATE");
        }
      }
      if ("NO".equalsIgnoreCase(check.getValidate())) {
        appendNewLine(buffer, formatOn, 2);
        appendStringWithSpace(buffer, "NOVALIDATE");
      }
    }
    // EXCEPTIONS INTO is written only when an exceptions table is set, using that table's
    // formatted long DDL name.
    if (check.getExceptionsTable() != null) {
      appendNewLine(buffer, formatOn, 2);
      appendStringWithSpace(buffer, "EXCEPTIONS");
      appendStringWithSpace(buffer, "INTO");
      appendStringWithSpace(buffer, this.storageDesign.getFormatedName(check.getExceptionsTable().getLongNameDDL()));
    }
  }
  

  /**
   * Uses the short inline NOT NULL when the constraint is not deferrable, enabled, validated and
   * unnamed. Any other combination starts a new line, adds an optional CONSTRAINT name and then
   * writes the constraint state.
   */
  protected void appendNotNullDefinition(StringBuffer buffer, ColumnProxyOraclev10g tColProxy, boolean formatOn)
  {
    boolean totallyDefault = true;
    // A name changed on the proxy takes precedence over the name stored on the column.
    String notNullName = tColProxy.isNotNullConstraintNameChanged() ? tColProxy.getNncName() : tColProxy.getColumn().getNotNullConstraintName();
    
    if ((!"NO".equalsIgnoreCase(tColProxy.getNncDeferrable())) || (!"YES".equalsIgnoreCase(tColProxy.getNncEnable())) || (!"YES".equalsIgnoreCase(tColProxy.getNncValidate())) || ((notNullName != null) && (!"".equals(notNullName)))) {
      totallyDefault = false;
    }
    
    if (totallyDefault) {
      appendString(buffer, ' ');
      appendStringWithSpace(buffer, "NOT NULL");
    }
    else
    {
      appendNewLine(buffer, formatOn, 1);
      appendString(buffer, ' ');
      boolean noUserDefinedName = (notNullName == null) || ("".equals(notNullName));
      

      // With the short-form setting on, the CONSTRAINT name is left out even when the user defined
      // one.
      if ((!tColProxy.getDesign().getAppView().getSettings().notNullShortFormGeneration()) && (!noUserDefinedName)) {
        String normalizedName = this.storageDesign.getFormatedName(notNullName);
        appendStringWithSpace(buffer, "CONSTRAINT");
        appendStringWithSpace(buffer, normalizedName);
      }
      appendStringWithSpace(buffer, "NOT NULL");
      appendNotNullConstraintState(buffer, tColProxy);
    }
  }
  

  /**
   * For each mandatory nested column that has a proxy, writes [CONSTRAINT name] CHECK ( column IS
   * NOT NULL ) plus its state. Unlike appendNotNullDefinition, this does not consult the
   * short-form setting. It returns the updated started flag.
   */
  protected boolean appendNestedColumnNotNullChecks(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, TableProxyOraclev10g tableProxy, boolean formatOn, boolean isPropColsStarted)
  {
    for (Column column : (List<Column>) table.getNestedElements()) {
      if (column.isMandatory()) {
        ColumnProxyOraclev10g colProxy = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(column.getObjectID());
        if (colProxy != null) {
          if (isPropColsStarted) {
            isPropColsStarted = false;
          } else {
            appendComma(buffer);
          }
          appendNewLine(buffer, formatOn, 1);
          appendString(buffer, ' ');
          
          String constraintName = colProxy.isNotNullConstraintNameChanged() ? colProxy.getNncName() : column.getNotNullConstraintName();
          if ((constraintName != null) && (!"".equals(constraintName)))
          {
            appendStringWithSpace(buffer, "CONSTRAINT");
            appendStringWithSpace(buffer, this.storageDesign.getFormatedName(constraintName));
          }
          appendStringWithSpace(buffer, "CHECK");
          appendStringWithSpace(buffer, '(');
          appendStringWithSpace(buffer, this.storageDesign.getFormatedName(colProxy.getName()));
          appendStringWithSpace(buffer, "IS");
          appendStringWithSpace(buffer, "NOT NULL");
          appendStringWithSpace(buffer, ')');
          appendNotNullConstraintState(buffer, colProxy);
        }
      }
    }
    return isPropColsStarted;
  }
  

  /**
   * Keeps everything on the current line. Enable and validate are tested against YES rather than
   * NO, so a null or empty value counts as DISABLE or NOVALIDATE; for example, enable null with
   * validate YES and defaults off gives DISABLE VALIDATE.
   */
  private void appendNotNullConstraintState(StringBuffer buffer, ColumnProxyOracle colProxy)
  {
    if (!"NO".equalsIgnoreCase(colProxy.getNncDeferrable())) {
      appendStringWithSpace(buffer, "DEFERRABLE");
      if ("DEFERRED".equalsIgnoreCase(colProxy.getNncInitially())) {
        appendStringWithSpace(buffer, "INITIALLY");
        appendStringWithSpace(buffer, "DEFERRED");
      } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
      {
        appendStringWithSpace(buffer, "INITIALLY");
        appendStringWithSpace(buffer, "IMMEDIATE");
      }
    } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
    {
      appendStringWithSpace(buffer, "NOT");
      appendStringWithSpace(buffer, "DEFERRABLE");
    }
    if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
      if ("YES".equalsIgnoreCase(colProxy.getNncEnable())) {
        appendStringWithSpace(buffer, "ENABLE");
      } else {
        appendStringWithSpace(buffer, "DISABLE");
      }
      if ("YES".equalsIgnoreCase(colProxy.getNncValidate())) {
        appendStringWithSpace(buffer, "VALIDATE");
      } else {
        appendStringWithSpace(buffer, "NOVALIDATE");
      }
    } else {
      if (!"YES".equalsIgnoreCase(colProxy.getNncEnable())) {
        appendStringWithSpace(buffer, "DISABLE");
        if ("YES".equalsIgnoreCase(colProxy.getNncValidate())) {
          appendStringWithSpace(buffer, "VALIDATE");
        }
      }
      if (!"YES".equalsIgnoreCase(colProxy.getNncValidate())) {
        appendStringWithSpace(buffer, "NOVALIDATE");
      }
    }
  }
  
  protected void appendNestedTableColumnProp(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, boolean formatOn)
  {
    // Written only when a storage table name is set. The storage table, the additional storage
    // text and the RETURN AS value are written as stored, without name formatting.
    if (!columnProxy.getNtStorageTable().equals("")) {
      appendNewLine(buffer, formatOn, 1);
      appendStringWithSpace(buffer, "NESTED");
      appendStringWithSpace(buffer, "TABLE");
      appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
      appendSubstitutableColumnClause(buffer, columnProxy, formatOn, false);
      appendStringWithSpace(buffer, "STORE AS");
      appendStringWithSpace(buffer, columnProxy.getNtStorageTable());
      if (!columnProxy.getAdditionalNTS().equals("")) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, '(');
        appendStringWithSpace(buffer, columnProxy.getAdditionalNTS());
        appendStringWithSpace(buffer, ')');
      }
      if (!columnProxy.getNtReturn().equals("")) {
        appendNewLine(buffer, formatOn, 1);
        appendStringWithSpace(buffer, "RETURN");
        appendStringWithSpace(buffer, "AS");
        appendStringWithSpace(buffer, columnProxy.getNtReturn());
      }
    }
  }
  
  /**
   * Writes nothing for reference columns, or for columns of an object table that is not
   * substitutable. The container is cast to Table with no type check. The IS OF TYPE (ONLY ...)
   * form needs generateColumnName; both callers in this class pass false.
   */
  protected void appendSubstitutableColumnClause(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, boolean formatOn, boolean generateColumnName)
  {
    Column column = columnProxy.getColumn();
    DesignObject table = column.getContainerWithKeyObject();
    if ((((Table)table).isBST()) && (!((Table)table).isSubstitutable())) {
      return;
    }
    if (!column.isReference()) {
      if (column.isAllowSubtypeSubstitution()) {
        // The IS OF TYPE form is chosen when there is exactly one permitted subtype under
        // restricted substitution, or when the proxy says ONLY FOR TYPE.
        if ((generateColumnName) && ((((column.isRestrictedTypeSubstitution()) && (column.getPermittedSubTypes().size() == 1)) || (columnProxy.getSubtitutable().equals("ONLY FOR TYPE")))))
        {
          appendNewLine(buffer, formatOn, 1);
          appendStringWithSpace(buffer, "COLUMN");
          appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
          appendStringWithSpace(buffer, "IS");
          appendStringWithSpace(buffer, "OF");
          appendStringWithSpace(buffer, "TYPE");
          appendStringWithSpace(buffer, '(');
          appendStringWithSpace(buffer, "ONLY");
          if ((column.isRestrictedTypeSubstitution()) && (column.getPermittedSubTypes().size() == 1)) {
            DesignObject dob = (DesignObject)column.getPermittedSubTypes().get(0);
            // The subtype is named by its generated proxy's long DDL name if one exists, and
            // otherwise by the structured type's own name.
            StructuredTypeProxyOracle stpo = (StructuredTypeProxyOracle)this.storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(dob);
            if (stpo != null) {
              appendStringWithSpace(buffer, this.storageDesign.getFormatedName(stpo.getLongNameDDL()));
            } else {
              appendStringWithSpace(buffer, this.storageDesign.getFormatedName(((StructuredType)dob).getName()));
            }
          } else {
            // ONLY FOR TYPE without a single restricted subtype uses the element type string from
            // the proxy.
            appendStringWithSpace(buffer, columnProxy.getElementType());
          }
          appendStringWithSpace(buffer, ')');
        }
        else if ((columnProxy.getSubtitutable().equals("YES")) || (columnProxy.getSubtitutable().equals("NO"))) {
          if (generateColumnName) {
            appendNewLine(buffer, formatOn, 1);
            appendStringWithSpace(buffer, "COLUMN");
            appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
          }
          if (columnProxy.getSubtitutable().equals("NO")) {
            appendStringWithSpace(buffer, "NOT");
          }
          appendStringWithSpace(buffer, "SUBSTITUTABLE");
          appendStringWithSpace(buffer, "AT");
          appendStringWithSpace(buffer, "ALL");
          appendStringWithSpace(buffer, "LEVELS");
        } else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
          if (generateColumnName) {
            appendNewLine(buffer, formatOn, 1);
            appendStringWithSpace(buffer, "COLUMN");
            appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
          }
          appendStringWithSpace(buffer, "SUBSTITUTABLE");
          appendStringWithSpace(buffer, "AT");
          appendStringWithSpace(buffer, "ALL");
          appendStringWithSpace(buffer, "LEVELS");
        }
      } else {
        // A column that does not allow subtype substitution always gets NOT SUBSTITUTABLE AT ALL
        // LEVELS.
        if (generateColumnName) {
          appendNewLine(buffer, formatOn, 1);
          appendStringWithSpace(buffer, "COLUMN");
          appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
        }
        appendStringWithSpace(buffer, "NOT");
        appendStringWithSpace(buffer, "SUBSTITUTABLE");
        appendStringWithSpace(buffer, "AT");
        appendStringWithSpace(buffer, "ALL");
        appendStringWithSpace(buffer, "LEVELS");
      }
    }
  }
  
  private boolean hasVarrayClause(ColumnProxyOraclev10g columnProxy) {
    // Returns true when either the substitutable value or the LOB segment name is non-empty.
    if ((!columnProxy.getSubtitutable().equals("")) || (!columnProxy.getLobSegname().equals(""))) {
      return true;
    }
    return false;
  }
  
  /**
   * The statement is built in localBuffer and handed to the inherited appendToBuffer twice, with
   * the INSERT prefix as separator: once after the value lists, and again after the line finisher.
   */
  protected void appendRegisterSpatialTable(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, SpatialColumnDefObject spatialDefObj, boolean formatOn)
  {
    StringBuffer localBuffer = new StringBuffer();
    
    String colName = "";
    


    appendNewLine(buffer, formatOn, 0);
    appendStringWithSpace(localBuffer, "INSERT");
    appendStringWithSpace(localBuffer, "INTO");
    appendStringWithSpace(localBuffer, "USER_SDO_GEOM_METADATA");
    // Captured before the value lists are added, so it holds only the INSERT INTO
    // USER_SDO_GEOM_METADATA prefix.
    String separator = localBuffer.toString();
    
    // The column form is written when a spatial column is set, and the function form when the
    // definition is function-based. If both hold, both are written into the same buffer.
    appendSpatialColumnDefinition(localBuffer, table, spatialDefObj, formatOn);
    appendFunctionDefinition(localBuffer, table, spatialDefObj, formatOn);
    
    appendToBuffer(buffer, localBuffer, separator);
    appendNewLine(localBuffer, formatOn, 0);
    appendLineFinisher(localBuffer, formatOn);
    appendNewLine(localBuffer, formatOn, 0);
    
    appendToBuffer(buffer, localBuffer, separator);
  }
  
  private void appendFunctionDefinition(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, SpatialColumnDefObject spatialDefObj, boolean formatOn) {
    // The function form writes VALUES ('table', 'expression', dimension array, SRID) with no
    // column list. The expression is placed inside single quotes exactly as stored.
    if (!spatialDefObj.isFunction()) {
      return;
    }
    
    appendNewLine(buffer, formatOn, 1);
    appendString(buffer, "VALUES");
    appendNewLine(buffer, formatOn, 1);
    appendStringWithSpace(buffer, '(');
    
    appendNewLine(buffer, formatOn, 2);
    appendString(buffer, '\'');
    appendString(buffer, this.storageDesign.getFormatedName(table.getName()));
    appendString(buffer, '\'');
    appendString(buffer, ',');
    
    appendNewLine(buffer, formatOn, 2);
    appendString(buffer, '\'');
    appendString(buffer, spatialDefObj.getFuncExpression());
    appendString(buffer, '\'');
    appendString(buffer, ',');
    appendSpace(buffer);
    
    appendTableDimensional(buffer, spatialDefObj, formatOn);
    appendStringWithSpace(buffer, ',');
    
    appendNewLine(buffer, formatOn, 2);
    // A null or blank SRID is written as NULL.
    if ((spatialDefObj.getSystemID() != null) && (!spatialDefObj.getSystemID().trim().equals(""))) {
      appendStringWithSpace(buffer, spatialDefObj.getSystemID());
    } else {
      appendStringWithSpace(buffer, "NULL");
    }
    appendNewLine(buffer, formatOn, 1);
    appendString(buffer, ')');
  }
  
  private void appendSpatialColumnDefinition(StringBuffer buffer, oracle.dbtools.crest.model.design.relational.Table table, SpatialColumnDefObject spatialDefObj, boolean formatOn) {
    // Writes the column list and VALUES with the table name, the quoted column name, the dimension
    // array and the SRID. For a structured-type column, the name becomes column.attribute, using
    // the attribute of type SDO_GEOMETRY; for example, LOC with attribute GEOM gives 'LOC.GEOM'.
    if (spatialDefObj.getSpatialColumn() == null) {
      return;
    }
    
    appendStringWithSpace(buffer, '(');
    
    appendStringWithSpace(buffer, "TABLE_NAME");
    appendStringWithSpace(buffer, ',');
    
    appendStringWithSpace(buffer, "COLUMN_NAME");
    appendStringWithSpace(buffer, ',');
    
    appendStringWithSpace(buffer, "DIMINFO");
    appendStringWithSpace(buffer, ',');
    
    appendStringWithSpace(buffer, "SRID");
    appendStringWithSpace(buffer, ')');
    
    appendNewLine(buffer, formatOn, 1);
    appendStringWithSpace(buffer, "VALUES");
    appendStringWithSpace(buffer, '(');
    appendString(buffer, '\'');
    appendString(buffer, this.storageDesign.getFormatedName(table.getName()));
    appendString(buffer, '\'');
    appendStringWithSpace(buffer, ',');
    
    appendString(buffer, '\'');
    Datatype dType = spatialDefObj.getSpatialColumn().getDataType();
    
    String tempName = this.storageDesign.getFormatedName(spatialDefObj.getSpatialColumn().getName());
    // for a structured type, point at its SDO_GEOMETRY attribute
    findGeometryElement:
    if ((dType instanceof StructuredType)) {
      // The SDO_GEOMETRY type is looked up by name once, in the current table's data types design,
      // and is then reused for later calls on this instance.
      if (this.sType == null) {
        this.sType = (DesignObject) table.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
      }
      for (Iterator iterator = ((StructuredType)dType).getAllElements().iterator(); iterator.hasNext();) {
        TypeElement typeElement = (TypeElement) iterator.next();
        // Types are compared by identity, so only an attribute whose type is that exact object
        // matches. The labelled break stops at the first match, and the plain column name is kept
        // if none matches.
        if (typeElement.getType() == this.sType) {
          tempName = tempName.concat(".").concat(this.storageDesign.getFormatedName(typeElement.getName()));
          break findGeometryElement;

        }
      }
    }
    
    appendString(buffer, tempName);
    appendStringWithSpace(buffer, '\'');
    appendStringWithSpace(buffer, ',');
    
    appendTableDimensional(buffer, spatialDefObj, formatOn);
    appendStringWithSpace(buffer, ',');
    
    appendNewLine(buffer, formatOn, 2);
    if ((spatialDefObj.getSystemID() != null) && (!spatialDefObj.getSystemID().trim().equals(""))) {
      appendStringWithSpace(buffer, spatialDefObj.getSystemID());
    } else {
      appendStringWithSpace(buffer, "NULL");
    }
    appendNewLine(buffer, formatOn, 1);
    appendStringWithSpace(buffer, ')');
  }
  
  /**
   * Cached SDO_GEOMETRY structured type. It stays null until the first structured-type spatial
   * column is handled.
   */
  private DesignObject sType;
  /**
   * Writes MDSYS.SDO_DIM_ARRAY( ... ) with one SDO_DIM_ELEMENT('name',low,upper,tolerance) per
   * dimension, in iteration order. Bounds and tolerance are written unquoted, as stored. With no
   * dimensions the array is empty.
   */
  private void appendTableDimensional(StringBuffer buffer, SpatialColumnDefObject spatialDefObj, boolean formatOn) {
    appendNewLine(buffer, formatOn, 2);
    appendStringWithSpace(buffer, "MDSYS.SDO_DIM_ARRAY");
    appendStringWithSpace(buffer, '(');
    
    for (Iterator<SpatialColumnDefObject.TableDimension> theIterator = spatialDefObj.getTableDimensions().iterator(); theIterator.hasNext();) {
      SpatialColumnDefObject.TableDimension tableDimension = theIterator.next();
      appendNewLine(buffer, formatOn, 3);
      appendStringWithSpace(buffer, "MDSYS.SDO_DIM_ELEMENT");
      appendString(buffer, '(');
      appendString(buffer, '\'');
      appendString(buffer, this.storageDesign.getFormatedName(tableDimension.getName()));
      appendString(buffer, '\'');
      appendString(buffer, ',');
      appendString(buffer, tableDimension.getLowBoundary());
      appendString(buffer, ',');
      appendString(buffer, tableDimension.getUpperBoundary());
      appendString(buffer, ',');
      appendString(buffer, tableDimension.getTolerance());
      appendString(buffer, ')');
      // A comma is added only when another dimension follows, so the last element has no trailing
      // comma.
      if (theIterator.hasNext()) {
        appendString(buffer, ',');
      }
    }
    appendNewLine(buffer, formatOn, 2);
    appendString(buffer, ')');
  }
}
