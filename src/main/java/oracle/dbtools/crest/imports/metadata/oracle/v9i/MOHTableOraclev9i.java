/*
 * Reads table and column metadata from the Oracle data dictionary for the selected schemas and
 * turns it into relational model tables and columns. extract lists the tables of each selected
 * schema, leaves out queue tables and external tables, and returns them as DBObject entries.
 * initColumns then runs one column query per table and creates the columns in column order, with
 * their datatype, nullability, default, comment and version-specific attributes, caching datatype
 * resolution per type name in TypeHolder entries for the whole call. When a table has XMLType or
 * identity columns, initColumns calls initXMLTypeColumns or initIdentityColumn after that table's
 * columns exist; those methods prepare their statements lazily into the two fields, which
 * initColumns closes and clears at its end. The dbaUser flag switches every query between the dba_
 * and all_ dictionary views, and the storage design's class decides which extra column attributes
 * are queried.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.oracle.MOHTableOracle;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Extends the Oracle table handler with dictionary queries whose select lists widen with the
 * storage design class: v11g designs add virtual-column and encryption data, and v12c designs add
 * hidden, default-on-null and identity data.
 */
public class MOHTableOraclev9i extends MOHTableOracle {
  private final static Logger LOGGER = new Logger(MOHTableOraclev9i.class);
  /**
   * Cached statement for the XMLType column query; initXMLTypeColumns creates it on first need and
   * reuses it for later tables in the same initColumns call, which closes it and sets it back to
   * null at the end.
   */
  private PreparedStatement xmlTypeCols_st = null;
  /**
   * Cached statement for the identity-column query, with the same lifecycle as xmlTypeCols_st but
   * created by initIdentityColumn.
   */
  private PreparedStatement identityCols_st = null;

  public MOHTableOraclev9i(AbstractDBMExtractionHandler dbmeHandler,
      ApplicationView av) {
    super(dbmeHandler, av);
  }

  public MOHTableOraclev9i(AbstractDBMExtractionHandler dbmeHandler,
      ApplicationView av, boolean bImportInPlace) {
    super(dbmeHandler, av, bImportInPlace);
  }

  /**
   * Returns one DBObject of type TABLE per qualifying table across the selected schemas, in schema
   * order and sorted by table name within a schema; unselected schemas are skipped. A failed table
   * query for a schema is logged and that schema contributes no tables, instead of aborting the
   * whole extraction.
   */
  @Override
  public List extract(Connection dbConnection, List schemas) throws Exception {
    List relTables = new ArrayList();
    // Both statements are prepared lazily, once, and then re-bound for each later schema; they are
    // closed only after the schema loop.
    PreparedStatement pst = null;
    PreparedStatement externalTables_st = null;
    // get all tables from user
    Iterator iterator = schemas.iterator();
    while (iterator.hasNext()) {
      DBObject schema = (DBObject) iterator.next();
      if (schema.isSelected()) {
        String schemaName = schema.getName();
        // initialize
        List schemaTables = new ArrayList();
        ResultSet rsT = null;
        ResultSet rsExt = null;
        try {
          if (pst == null) {
            StringBuffer sbSQL = new StringBuffer();
            // The query keeps ordinary and index-organized tables but drops IOT overflow and
            // mapping segments (IOT_NAME set, or IOT_TYPE other than IOT) and nested tables, and
            // joins the type view so object tables also carry their type and supertype.
            sbSQL.append("SELECT").append(' ');
            sbSQL.append("TABLE_NAME").append(' ').append(',');
            sbSQL.append("TABLE_TYPE").append(' ').append(',');
            sbSQL.append("TABLE_TYPE_OWNER").append(',');
            sbSQL.append("TYPECODE").append(' ').append(',');
            sbSQL.append("SUPERTYPE_OWNER").append(' ').append(',');
            sbSQL.append("SUPERTYPE_NAME").append(' ');
            sbSQL.append("FROM").append(' ');
            sbSQL.append(dbaUser ? "dba_all_tables" : "all_all_tables")
                .append(' ').append("a").append(',').append(' ');
            sbSQL.append(dbaUser ? "dba_types" : "all_types").append(' ')
                .append("b").append(' ');
            sbSQL.append("WHERE").append(' ').append("IOT_NAME").append(' ')
                .append("IS").append(' ').append("NULL").append(' ');
            sbSQL.append("AND").append(' ').append('(');
            sbSQL.append("IOT_TYPE").append(' ').append("IS").append(' ')
                .append("NULL").append(' ');
            sbSQL.append("OR").append(' ').append("IOT_TYPE").append(' ')
                .append('=').append(' ').append("'IOT'");
            sbSQL.append(')').append(' ');
            sbSQL.append("AND").append(' ').append("NESTED").append('=')
                .append('\'').append("NO").append('\'').append(' ');
            sbSQL.append("AND").append(' ').append("a.")
                .append("OWNER").append('=').append('?')
                .append(' ');
            // Secondary objects are excluded unless the handler is set to import secondary tables;
            // the placeholder count stays at two either way.
            if (!getDbmeHandler().isSecondaryTables()) {
              sbSQL.append("AND").append(' ');
              sbSQL.append("SECONDARY").append('=').append('\'').append("N")
                  .append('\'').append(' ');
            }
            // Tables that back advanced queues are excluded; the OWNER placeholder in this
            // subquery is the second parameter.
            sbSQL.append("AND").append(' ').append("NOT").append(' ')
                .append("EXISTS").append(' ').append('(');
            sbSQL.append("SELECT").append(' ').append('1').append(' ');
            sbSQL.append("FROM").append(' ');
            sbSQL
                .append(dbaUser ? "dba_queue_tables" : "all_queue_tables")
                .append(' ').append("c").append(' ');
            sbSQL.append("WHERE").append(' ').append("OWNER").append('=')
                .append('?').append(' ');
            sbSQL.append("AND").append(' ').append("c.")
                .append("QUEUE_TABLE").append(' ').append('=').append(' ')
                .append("a.").append("TABLE_NAME")
                .append(')').append(' ');
            // The (+) outer joins keep relational tables, which have no TABLE_TYPE; for them
            // TYPECODE and the supertype columns come back null.
            sbSQL.append("AND").append(' ').append("a.")
                .append("TABLE_TYPE_OWNER").append(' ').append('=')
                .append(' ').append("b.").append("OWNER")
                .append(' ').append("(+)").append(' ');
            sbSQL.append("AND").append(' ').append("a.")
                .append("TABLE_TYPE").append(' ').append('=').append(' ')
                .append("b.").append("TYPE_NAME").append(' ')
                .append("(+)").append(' ');
            sbSQL.append("ORDER BY").append(' ')
                .append("TABLE_NAME");
            pst = dbConnection.prepareStatement(sbSQL.toString());
          }
          // Parameter 1 is the table owner and parameter 2 the queue-table owner; both must be the
          // schema being read.
          pst.setString(1, schemaName);
          pst.setString(2, schemaName);
          rsT = pst.executeQuery();
        } catch (Exception exc) {
          System.out.println("MOHTableOraclev9i.extract(): "
              + exc.getMessage());
          LOGGER.error("MOHTableOraclev9i.extract():", exc);
        }
        if (rsT != null) {
          while (rsT.next()) {
            String objectName = rsT.getString("TABLE_NAME");
            String typeOwner = rsT.getString("TABLE_TYPE_OWNER");
            String typeName = rsT.getString("TABLE_TYPE");
            String typeCode = rsT.getString("TYPECODE");
            String superTypeOwner = rsT.getString("SUPERTYPE_OWNER");
            String superTypeName = rsT.getString("SUPERTYPE_NAME");
            // The new entry's selection state follows the global all-selected setting, not the
            // schema's own selection.
            DBObject dbO = new DBObject(
                AbstractDBMExtractionHandler.isAllSelected(), objectName,
                "TABLE", schemaName);
            // For relational tables these type fields stay null; for object tables they record the
            // object type and its supertype.
            dbO.setTypeName(typeName);
            dbO.setTypeOwner(typeOwner);
            dbO.setTypeCode(typeCode);
            dbO.setSuperTypeOwner(superTypeOwner);
            dbO.setSuperTypeName(superTypeName);
            schemaTables.add(dbO);
          }
          rsT.close();
        }
        try {
          // External tables also appear in the all-tables view, so a second query lists them and
          // they are removed from schemaTables below.
          if (externalTables_st == null) {
            StringBuffer sbSQL = new StringBuffer();
            sbSQL.append("SELECT").append(' ');
            sbSQL.append("TABLE_NAME").append(' ');
            sbSQL.append("FROM").append(' ');
            sbSQL.append(
                dbaUser ? "dba_external_tables" : "all_external_tables")
                .append(' ').append("a").append(' ');
            sbSQL.append("WHERE").append(' ');
            sbSQL.append("OWNER").append('=').append('?');
            externalTables_st = dbConnection.prepareStatement(sbSQL.toString());
          }
          externalTables_st.setString(1, schemaName);
          rsExt = externalTables_st.executeQuery();
        } catch (Exception exc) {
          System.out.println("MOHTableOraclev9i.extract() external tables: "
              + exc.getMessage());
          LOGGER.error("MOHTableOraclev9i.extract() external tables:", exc);
        }
        if (rsExt != null) { // remove all external tables
          // Looping over an array snapshot lets entries be removed from schemaTables without
          // disturbing the loop; for each external table name only the first entry with that name
          // is removed. Example: tables A, B and X with external table X leave A and B.
          Object[] obj_Ar = schemaTables.toArray();
          while (rsExt.next()) {
            String extTableName = rsExt.getString("TABLE_NAME");
            for (int i = 0; i < obj_Ar.length; i++) {
              DBObject dbObj = (DBObject) obj_Ar[i];
              if (dbObj.getName().equals(extTableName)) {
                schemaTables.remove(dbObj);
                break;
              }
            }
          }
          rsExt.close();
        }
        relTables.addAll(schemaTables);
      }// if
    }
    // The statements are shared by all schemas, so they are closed here rather than inside the
    // loop.
    if (externalTables_st != null) {
      externalTables_st.close();
    }
    if (pst != null) {
      pst.close();
    }
    return relTables;
  }

  /**
   * Creates the columns of each table in objects from one prepared column query, re-bound per
   * table with owner and table name. Each column gets its datatype, size parameters, nullability,
   * default or formula, identity and encryption settings and comment; tables that need XMLType or
   * identity details are completed by follow-up queries once all their columns exist.
   */
  @Override
  protected void initColumns(Connection dbConnection, List objects)
      throws Exception {
    // Cleared so initXMLTypeColumns prepares a new statement on this connection whose select list
    // matches the current storage design.
    xmlTypeCols_st = null;
    boolean newColumnAttributes = false;
    StorageDesign storageDesign = getStorageDesign();
    // newColumnAttributes enables the v11g dictionary columns and columnAttributes12c the v12c
    // ones; the 12c columns are appended only inside the v11g branch of the SELECT, so reading
    // them needs both flags to hold.
    if (storageDesign instanceof StorageDesignOraclev11g) {
      newColumnAttributes = true;
    }
    boolean columnAttributes12c = false;
    if (storageDesign instanceof StorageDesignOraclev12c) {
      columnAttributes12c = true;
    }
    boolean encriptedColumns = false;
    // Encryption data is queried only for v11g-style designs and only when the settings ask for
    // encryption in DDL; otherwise encryptAlg stays null and no encryption is set on any column.
    if (newColumnAttributes) {
      if (storageDesign.getAppView().getSettings().isIncludeEncryptionInDDL()) {
        encriptedColumns = true;
      }
    }
    // Maps a bracket-free datatype name to its resolved TypeHolder, so each distinct type is
    // looked up once per call across all tables.
    Map logicalDatatypes = new TreeMap();
    StringBuffer sbSQL = new StringBuffer();
    sbSQL.append("SELECT").append(' ');
    sbSQL.append("a.").append("COLUMN_NAME").append(',');
    sbSQL.append("DATA_TYPE").append(',');
    sbSQL.append("DATA_TYPE_MOD").append(',');
    sbSQL.append("DATA_TYPE_OWNER").append(',');
    sbSQL.append("DATA_LENGTH").append(',');
    sbSQL.append("DATA_PRECISION").append(',');
    sbSQL.append("DATA_SCALE").append(',');
    sbSQL.append("CHAR_USED").append(',');
    sbSQL.append("CHAR_LENGTH").append(',');
    sbSQL.append("NULLABLE").append(',');
    // This select list must match the getString calls in the row loop, which are guarded by the
    // same flags; a column added in one place needs the other.
    if (newColumnAttributes) {
      sbSQL.append("VIRTUAL_COLUMN").append(',');
      if (encriptedColumns) {
        sbSQL.append("ENCRYPTION_ALG").append(',');
        sbSQL.append("SALT").append(',');
      }
      if (columnAttributes12c) {
        sbSQL.append("HIDDEN_COLUMN").append(',');
        sbSQL.append("DEFAULT_ON_NULL").append(',');
        sbSQL.append("IDENTITY_COLUMN").append(',');
        if (encriptedColumns) {
          sbSQL.append("INTEGRITY_ALG").append(',');
        }
      }
    }
    sbSQL.append("DATA_DEFAULT").append(',');
    sbSQL.append("COMMENTS").append(' ');
    sbSQL.append("FROM").append(' ');
    // The tab_cols views also list hidden system-generated columns, which the HIDDEN_COLUMN or
    // USER_GENERATED filter at the end removes; the older tab_columns view needs no such filter.
    if (newColumnAttributes) {
      sbSQL.append(dbaUser ? "dba_tab_cols" : "all_tab_cols").append(' ')
          .append("a").append(',');
      if (encriptedColumns) {
        sbSQL.append(dbaUser ? "dba_encrypted_columns" : "all_encrypted_columns")
            .append(' ').append("c").append(',');
      }
    } else {
      sbSQL.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ')
          .append("a").append(',');
    }
    // Comments are outer-joined on owner, table and column, so columns without a comment still
    // appear, with COMMENTS null.
    sbSQL.append(dbaUser ? "dba_col_comments" : "all_col_comments").append(' ')
        .append("b").append(' ');
    sbSQL.append("WHERE").append(' ');
    sbSQL.append("a.").append("OWNER").append('=').append(' ')
        .append('?').append(' ');
    sbSQL.append("AND").append(' ').append("a.")
        .append("TABLE_NAME").append('=').append(' ').append('?')
        .append(' ');
    sbSQL.append("AND").append(' ').append("a.").append("OWNER")
        .append('=');
    sbSQL.append("b.").append("OWNER").append(' ').append("(+)")
        .append(' ');
    sbSQL.append("AND").append(' ').append("a.")
        .append("TABLE_NAME").append('=');
    sbSQL.append("b.").append("TABLE_NAME").append(' ')
        .append("(+)").append(' ');
    sbSQL.append("AND").append(' ').append("a.")
        .append("COLUMN_NAME").append('=');
    sbSQL.append("b.").append("COLUMN_NAME").append(' ')
        .append("(+)").append(' ');
    // Encryption data is outer-joined the same way, so unencrypted columns come back with null
    // ENCRYPTION_ALG and SALT.
    if (newColumnAttributes) {
      if (encriptedColumns) {
        sbSQL.append("AND").append(' ').append("a.")
            .append("OWNER").append('=');
        sbSQL.append("c.").append("OWNER").append(' ')
            .append("(+)").append(' ');
        sbSQL.append("AND").append(' ').append("a.")
            .append("TABLE_NAME").append('=');
        sbSQL.append("c.").append("TABLE_NAME").append(' ')
            .append("(+)").append(' ');
        sbSQL.append("AND").append(' ').append("a.")
            .append("COLUMN_NAME").append('=');
        sbSQL.append("c.").append("COLUMN_NAME").append(' ')
            .append("(+)").append(' ');
      }
      sbSQL.append("AND").append(' ');
      // For 12c, USER_GENERATED keeps invisible user columns, which are also flagged hidden, while
      // still dropping system-generated ones; before 12c, hidden columns are simply excluded.
      if (columnAttributes12c) {
        sbSQL.append("USER_GENERATED").append('=').append("'YES'").append(' ');
      } else {
        sbSQL.append("HIDDEN_COLUMN").append('=').append("'NO'").append(' ');
      }
    }
    // Ordering by COLUMN_ID creates the model columns in the table's column order.
    sbSQL.append("ORDER BY").append(' ');
    sbSQL.append("COLUMN_ID");
    PreparedStatement pst_columns = dbConnection
        .prepareStatement(sbSQL.toString());
    Iterator iterator = objects.iterator();
    while (iterator.hasNext()) {
      DBObject object = (DBObject) iterator.next();
      Table table = object.getTable();
      // Tables whose isBST() is true are skipped and receive no columns here.
      if (table.isBST()) {
        continue;
      }
      ResultSet rsFields = null;
      // If binding or executing fails, the error is logged and rsFields stays null, so this table
      // gets no columns and the loop moves on to the next table.
      try {
        pst_columns.setString(1, object.getSchema());
        pst_columns.setString(2, object.getName());
        rsFields = pst_columns.executeQuery();
      } catch (Exception exc) {
        LOGGER.error("MOHTableOraclev9i.initColumns():", exc);
      }
      RDBMSType rdbms = storageDesign.getRDBMSType();
      if (rsFields != null) {
        // flags for the follow-up XMLType and identity column queries
        boolean initXMLTypeCols = false;
        boolean initIdentityCols = false;
        while (rsFields.next()) {
          String colName = rsFields.getString("COLUMN_NAME");
          String dataType = rsFields.getString("DATA_TYPE");
          String dataTypeMod = rsFields.getString("DATA_TYPE_MOD");
          String dataTypeOwner = rsFields.getString("DATA_TYPE_OWNER");
          // DATA_PRECISION is read as a string so that null, meaning no declared precision, can be
          // told apart from 0; a non-null strPrecision later decides whether precision and scale
          // replace the size. A value that does not parse leaves precision at 0.
          String strPrecision = rsFields.getString("DATA_PRECISION");
          int length = rsFields.getInt("DATA_LENGTH");
          int precision = 0;
          if (strPrecision != null) {
            try {
              precision = Integer.valueOf(strPrecision).intValue();
            } catch (Exception exc) {
            }
          }
          int scale = rsFields.getInt("DATA_SCALE");
          String charUsed = rsFields.getString("CHAR_USED");
          // CHAR_USED gives the length semantics: C yields a CHAR suffix, B a BYTE suffix,
          // anything else none. Example: VARCHAR2(20 CHAR) has CHAR_LENGTH 20 and CHAR_USED C,
          // giving size 20 CHAR.
          String szUsed = "";
          if (charUsed == null) {
            szUsed = "";
          } else if (charUsed.equalsIgnoreCase("C")) {
            szUsed = " CHAR";
          } else if (charUsed.equalsIgnoreCase("B")) {
            szUsed = " BYTE";
          } else {
            szUsed = "";
          }
          int charLen = rsFields.getInt("CHAR_LENGTH");
          String nullable = rsFields.getString("NULLABLE");
          // These start as empty strings, not null, so the equals checks against YES below still
          // work when the attribute was not queried.
          String virtual = "";
          if (newColumnAttributes) {
            virtual = rsFields.getString("VIRTUAL_COLUMN");
          }
          String encryptAlg = null;
          String encriptionSalt = null;
          if (encriptedColumns) {
            encryptAlg = rsFields.getString("ENCRYPTION_ALG");
            encriptionSalt = rsFields.getString("SALT");
          }
          String hiddenColumn = "";
          if (columnAttributes12c) {
            hiddenColumn = rsFields.getString("HIDDEN_COLUMN");
          }
          String defaultOnNull = "";
          if (columnAttributes12c) {
            defaultOnNull = rsFields.getString("DEFAULT_ON_NULL");
          }
          String identityColumn = "";
          if (columnAttributes12c) {
            identityColumn = rsFields.getString("IDENTITY_COLUMN");
          }
          String integrityAlg = null;
          if (columnAttributes12c && encriptedColumns) {
            integrityAlg = rsFields.getString("INTEGRITY_ALG");
          }
          String dataDefault = rsFields.getString("DATA_DEFAULT");
          String comments = rsFields.getString("COMMENTS");
          // The column is created and stamped before its datatype is known; colName is then reused
          // for the datatype name.
          Column column = table.createColumn(colName);
          stampModelObject(column, table.getName(), colName);
          // From here colName holds the datatype name without bracketed parts, e.g. TIMESTAMP(6)
          // WITH TIME ZONE becomes TIMESTAMP WITH TIME ZONE; the later BLOB, CLOB and XMLTYPE
          // checks use this name, not the column's name.
          colName = removeBrackets(dataType).trim();
          // check if we already saw this type.
          TypeHolder th = (TypeHolder) logicalDatatypes.get(colName);
          // null then we have not seen this type
          if (th == null) {
            // First sighting of this type. The lookup order is: the logical datatype mapping, then
            // the native type by name, then the native type qualified by its owner, then logical
            // types already in the design by native name. Structured and collection types are
            // tried below, and UNKNOWN is the fallback.
            th = new TypeHolder();
            logicalDatatypes.put(colName, th);
            // remove username for preselected/stereotyped types.
            String namepart = StandardDatatypeNames.getUsedDatatypeName(colName);
            LogicalDatatype logdt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbms, namepart);
            NativeDBType nativedt = null;
            if (logdt == null) {
              nativedt = StandardDatatypeNames.getNativeDBType(rdbms, namepart);
              if (nativedt == null && dataTypeOwner != null) {
                // try the owner-qualified type name
                nativedt = StandardDatatypeNames.getNativeDBType(rdbms, dataTypeOwner + "." + namepart);
              }
              if (nativedt != null) {
                logdt = nativedt.getLogicalDatatype();
              }
            }
            if (logdt == null) {
              // maybe we loaded user defined types already
              logdt = this.getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(colName, getDbmeHandler().getRDBMSSite().getType().getName());
            }
            boolean oracleSecialcase = false;
            // Because && binds tighter than ||, a structured or collection type is sought when no
            // logical type was found, when the name is UNKNOWN, or when the native type has a
            // non-empty type kind.
            if (logdt == null || logdt != null && "UNKNOWN".equalsIgnoreCase(namepart)
                || nativedt != null && !"".equals(nativedt.getTypeKind())) {
              StructuredType structuredType = (StructuredType) this.getDesign()
                .getDataTypesDesign().getStructuredTypeSet().getByName(colName);
              if (structuredType != null) {
                oracleSecialcase = true;
                column.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
                // A REF modifier makes the column a reference to the structured type rather than a
                // value of it.
                if (dataTypeMod != null && "REF".equalsIgnoreCase(dataTypeMod)) {
                  column.setReference(true);
                }
                column.setStructuredType(structuredType);
                th.strDT = true;
                th.strdt = structuredType;
              } else {
                // collectionType may not have been loaded
                CollectionType collectionType = (CollectionType) this.getDesign()
                  .getDataTypesDesign().getCollectionTypeSet()
                  .getByName(colName);
                if (collectionType != null) {
                  oracleSecialcase = true;
                  column.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
                  column.setCollectionType(collectionType);
                  th.colDT = true;
                  th.coldt = collectionType;
                }
              }
            }
            // Each new TypeHolder ends with exactly one of its four flags set: structured or
            // collection above, or logical or unknown here.
            if (!oracleSecialcase) {
              if (logdt != null && !"UNKNOWN".equalsIgnoreCase(namepart)) {
                // well known datatype.
                String mu = colName.toUpperCase();
                column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                column.setLogicalDatatype(logdt);
                th.ldt = logdt;
                th.logicalDT = true;
                // size
                if (colName.equalsIgnoreCase("CHAR")
                    || colName.equalsIgnoreCase("VARCHAR2")
                    || colName.equalsIgnoreCase("VARCHAR")) {
                  setParameter(column, "size", Integer.toString(charLen)
                      + szUsed);
                } else if (colName.equalsIgnoreCase("NCHAR")
                    || colName.equalsIgnoreCase("NVARCHAR2")
                    || colName.equalsIgnoreCase("NVARCHAR")) {
                  setParameter(column, "size", Integer.toString(charLen));
                } else if (mu.indexOf("TIMESTAMP".trim()) < 0) {
                  setParameter(column, "size", length);
                }
                // For timestamps the dictionary reports fractional-second digits in DATA_SCALE, so
                // TIMESTAMP(6) gets precision 6. Otherwise a declared precision sets precision and
                // scale: NUMBER(10,2) gives precision 10 and scale 2, and the size set above is
                // cleared.
                if (mu.indexOf("TIMESTAMP".trim()) > -1) { // precision=scale
                  setParameter(column, "precision", scale);
                } else if (strPrecision != null) {
                  setParameter(column, "precision", precision);
                  setParameter(column, "scale", scale);
                  column.setDataTypeSize(null); // remove size (parameters take
                                                // precedence)
                }
              } else {
                // unknown
                LogicalDatatype logdtu = this.getDesign()
                  .getLogicalDatatypeSet().getLogTypeByName("UNKNOWN");
                column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                column.setLogicalDatatype(logdtu);
                th.ukndt = logdtu;
                th.unknownDT = true;
              }
            }
          } else {
            // we have seen type.
            if (th.logicalDT) {
              // Cached logical type: the size, precision and scale rules repeat the first-sighting
              // branch with this column's own lengths, so both branches must be changed together.
              String mu = colName.toUpperCase();
              column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
              column.setLogicalDatatype(th.ldt);
              // size
              if (colName.equalsIgnoreCase("CHAR")
                  || colName.equalsIgnoreCase("VARCHAR2")
                  || colName.equalsIgnoreCase("VARCHAR")) {
                setParameter(column, "size", Integer.toString(charLen) + szUsed);
              } else if (colName.equalsIgnoreCase("NCHAR")
                  || colName.equalsIgnoreCase("NVARCHAR2")
                  || colName.equalsIgnoreCase("NVARCHAR")) {
                setParameter(column, "size", Integer.toString(charLen));
              } else if (mu.indexOf("TIMESTAMP".trim()) < 0) {
                setParameter(column, "size", length);
              }
              if (mu.indexOf("TIMESTAMP".trim()) > -1) { // precision=scale
                setParameter(column, "precision", scale);
              } else if (strPrecision != null) {
                setParameter(column, "precision", precision);
                setParameter(column, "scale", scale);
                column.setDataTypeSize(null); // use precision and scale instead
                                              // of size
              }
            } else if (th.strDT) {
              // Cached structured type; the REF modifier is still read from the current column,
              // because it can differ between columns of the same type.
              column.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
              if (dataTypeMod != null && "REF".equalsIgnoreCase(dataTypeMod)) {
                column.setReference(true);
              }
              column.setStructuredType(th.strdt);
            } else if (th.colDT) {
              column.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
              column.setCollectionType(th.coldt);
            } else {
              // unknown
              column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
              column.setLogicalDatatype(th.ukndt);
            }
          }
          // NULLABLE is Y or N; any other value, including null, makes the column NOT NULL.
          column.setNullsAllowed("Y".equalsIgnoreCase(nullable));
          // virtual is empty before v11g, so columns are then never marked computed.
          column.setComputed("YES".equalsIgnoreCase(virtual));
          // 12c attributes
          if (hiddenColumn.equals("YES")) {
            // Invisibility is recorded only on 12c column proxies.
            ColumnProxyOracle colP = getColumnProxy(column);
            if (colP instanceof ColumnProxyOraclev12c) {
              ((ColumnProxyOraclev12c) colP).setInvisible("YES");
            }
          }
          if (identityColumn.equals("YES")) {
            //identity column
            initIdentityCols = true;
            column.setAutoIncrementColumn(true);
            column.setIdentityColumn(true);
            ColumnProxyOracle colP = getColumnProxy(column);
            if (colP != null) {
              colP.setAutoIncrementDDL("IDENTITY_CLAUSE");
            }
          } else {
            if (dataDefault != null) {
              dataDefault = dataDefault.trim();
              // For a virtual column DATA_DEFAULT holds its expression, so it becomes the formula
              // and the column is marked Derived instead of getting a default value.
              if (column.isComputed()) {
                //virtual column
                column.setFormulaDesc(dataDefault);
                column.setSourceType("Derived");
              } else {
                //default column
                int len = dataDefault.lastIndexOf('.');
                // SEQUENCE.NEXTVAL
                if (len > -1) {
                  if (dataDefault.substring(len).equalsIgnoreCase(".NEXTVAL")) {
                    // verify field structure
                    String seq_name = Token.getFirstName(dataDefault, '\"', '\"');
                    if (seq_name.length() >= (dataDefault.length() - 4)) {
                      ColumnProxyOracle colP = getColumnProxy(column);
                      // Only 12c column proxies turn the sequence default into an auto-increment
                      // with the DEFAULT_CLAUSE style. The last 8 characters (.NEXTVAL) are
                      // stripped and the rest is split at the last dot: HR.EMP_SEQ.NEXTVAL gives
                      // schema HR and sequence EMP_SEQ; with no dot the schema stays empty and no
                      // user is set.
                      if (colP instanceof ColumnProxyOraclev12c) {
                        column.setAutoIncrementColumn(true);
                        colP.setAutoIncrementDDL("DEFAULT_CLAUSE");
                        seq_name = seq_name.substring(0,seq_name.length()-8);
                        String seq_sch = "";
                        int lastDotIdx = seq_name.lastIndexOf('.');
                        if (lastDotIdx>-1){
                          seq_sch = seq_name.substring(0,lastDotIdx);
                          seq_name = seq_name.substring(lastDotIdx+1);
                        }
                        column.setAutoIncrementSequenceName(seq_name);
                        if (!seq_sch.equals("")){
                          // The schema is looked up by name in the storage design's user set, and
                          // the result is set on the proxy as the sequence owner.
                          UserOracle seq_user = (UserOracle)((StorageDesignOracle)storageDesign).getUserSet().getByName(seq_sch);
                          colP.setAutoIncrementUser(seq_user);
                        }
                      }
                    }
                  }
                }
                // The trimmed default is stored even when it was recognised as a sequence, so the
                // default text is kept alongside the auto-increment settings.
                column.setDefaultValue(dataDefault);
              }
            }
          }
          // ON NULL
          if (defaultOnNull.equals("YES")) {
            ColumnProxyOracle colP = getColumnProxy(column);
            if (colP instanceof ColumnProxyOraclev12c) {
              ((ColumnProxyOraclev12c) colP).setDefaultOnNull("YES");
            }
          }
          // TDE
          if (encryptAlg != null) {
            ColumnProxyOracle colP = getColumnProxy(column);
            if (colP instanceof ColumnProxyOraclev11g) {
              ColumnProxyOraclev11g colP_v11g = (ColumnProxyOraclev11g) colP;
              colP_v11g.setEncrypt("YES");
              if (encryptAlg.equalsIgnoreCase("AES 192 bits key")) {
                colP_v11g.setEncryptionAlgorithm("AES192");
              } else if (encryptAlg.equalsIgnoreCase("AES 128 bits key")) {
                colP_v11g.setEncryptionAlgorithm("AES128");
              } else if (encryptAlg.equalsIgnoreCase("AES 256 bits key")) {
                colP_v11g.setEncryptionAlgorithm("AES256");
              } else if (encryptAlg.equalsIgnoreCase("3 Key Triple DES 168 bits key")) {
                colP_v11g.setEncryptionAlgorithm("3DES168");
              }
              if ("SHA-1".equalsIgnoreCase(integrityAlg)) {
                colP_v11g.setIntegrityAlgorithm("SHA-1");
              } else if ("NOMAC".equalsIgnoreCase(integrityAlg)) {
                colP_v11g.setIntegrityAlgorithm("NOMAC");
              }
              if (encriptionSalt != null) {
                colP_v11g.setUseSalt(encriptionSalt);
              }
            }
          }
          if (comments != null) {
            column.setCommentInRDBMS(comments);
          }
          // BLOB, CLOB, NCLOB and structured-type columns mark the table as holding LOBs; an
          // XMLTYPE column instead schedules the XMLType follow-up query.
          if (colName.equalsIgnoreCase("BLOB")
              || colName.equalsIgnoreCase("CLOB")
              || colName.equalsIgnoreCase("NCLOB")
              || column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
            object.hasLOBs = true;
          } else if (colName.equalsIgnoreCase("XMLTYPE")) {
            initXMLTypeCols = true;
          }
        }
        // The follow-ups run after the result set is closed. Both look up columns or their proxies
        // by name, so every column of the table must already be created.
        rsFields.close();
        if (initXMLTypeCols) {
          initXMLTypeColumns(dbConnection, object);
        }
        if (initIdentityCols) {
          initIdentityColumn(dbConnection, object);
        }
      }
    }
    // release prep.statements
    if (xmlTypeCols_st != null) {
      xmlTypeCols_st.close();
      xmlTypeCols_st = null;
    }
    if (identityCols_st != null) {
      identityCols_st.close();
      identityCols_st = null;
    }
    pst_columns.close();
  }

  /**
   * Finds the storage proxy for a column by its object ID. Its runtime class depends on the
   * storage design version, so callers test instanceof before version-specific setters, and the
   * identity branch checks for null.
   */
  private ColumnProxyOracle getColumnProxy(Column column) {
    return (ColumnProxyOracle) getStorageDesign().getColumnProxySet().getProxy(
        column.getObjectID());
  }

  /**
   * Copies XMLType storage settings from the XML column view onto the column proxies of one table.
   * The statement is prepared once per initColumns call and includes ANYSCHEMA and NONSCHEMA only
   * for v11g designs; rows whose column has no proxy are ignored, and a failed query is logged and
   * skipped.
   */
  protected void initXMLTypeColumns(Connection dbConnection, DBObject object)
      throws Exception {
    boolean extended11gCols = getStorageDesign() instanceof StorageDesignOraclev11g;
    Table relationalTable = object.getTable();
    if (xmlTypeCols_st == null) {
      // prepare statement
      StringBuffer sbSQL = new StringBuffer();
      sbSQL.append("SELECT").append(' ');
      sbSQL.append("COLUMN_NAME").append(',');
      sbSQL.append("XMLSCHEMA").append(',');
      sbSQL.append("ELEMENT_NAME").append(',');
      sbSQL.append("STORAGE_TYPE");
      if (extended11gCols) {
        // add extra attributes
        sbSQL.append(',');
        sbSQL.append("ANYSCHEMA").append(',');
        sbSQL.append("NONSCHEMA");
      }
      sbSQL.append(' ');
      sbSQL.append("FROM").append(' ');
      sbSQL.append(dbaUser ? "dba_xml_tab_cols" : "all_xml_tab_cols")
          .append(' ').append("a").append(' ');
      sbSQL.append("WHERE").append(' ').append("a.")
          .append("OWNER").append('=').append(' ').append('?')
          .append(' ');
      sbSQL.append("AND").append(' ').append("a.")
          .append("TABLE_NAME").append('=').append(' ').append('?')
          .append(' ');
      xmlTypeCols_st = dbConnection.prepareStatement(sbSQL.toString());
    }
    ResultSet rs = null;
    try {
      xmlTypeCols_st.setString(1, object.getSchema()); // schema
      xmlTypeCols_st.setString(2, relationalTable.getName()); // table name
      rs = xmlTypeCols_st.executeQuery();
    } catch (Exception exc) {
      LOGGER.error("MOHTableOraclev9i.initXMLTypeColumns():", exc);
    }
    if (rs != null) {
      TableProxyOracle tableP = (TableProxyOracle) getStorageDesign().getTableProxySet().getProxy(
              relationalTable.getObjectID());
      while (rs.next()) {
        String colName = rs.getString("COLUMN_NAME");
        String xmlSchema = rs.getString("XMLSCHEMA");
        String elementName = rs.getString("ELEMENT_NAME");
        String storageType = rs.getString("STORAGE_TYPE");
        String anySchema = null;
        String nonSchema = null;
        if (extended11gCols) {
          anySchema = rs.getString("ANYSCHEMA");
          nonSchema = rs.getString("NONSCHEMA");
        }
        // Proxies are found by column name through the table proxy, so the model columns must
        // already exist; each proxy found here is cast to the v9i proxy class.
        ColumnProxyOraclev9i colP = (ColumnProxyOraclev9i) tableP
            .getColumnProxyByName(colName);
        if (colP != null) {
          if (xmlSchema != null) {
            colP.setXmlSchemaUrl(xmlSchema);
          }
          if (elementName != null) {
            colP.setXmlSchemaElement(elementName);
          }
          if (storageType != null) {
            // Dictionary storage names are mapped to the model's wording: BINARY becomes BINARY
            // XML and OBJECT-RELATIONAL becomes OBJECT RELATIONAL; other values are stored as
            // read.
            if (storageType.equals("BINARY")) {
              storageType = "BINARY XML";
            } else if (storageType.equals("OBJECT-RELATIONAL")) {
              storageType = "OBJECT RELATIONAL";
            }
            colP.setStoreAs(storageType);
          }
          // anySchema and nonSchema can be non-null only when the v11g columns were queried, and
          // only then are the v11g proxy setters used.
          if (anySchema != null) {
            ((ColumnProxyOraclev11g) colP).setAllowAnySchema(anySchema);
          }
          if (nonSchema != null) {
            ((ColumnProxyOraclev11g) colP).setAllowNonSchema(nonSchema);
          }
        }
      }
      rs.close();
    }
  }

  /**
   * Applies identity settings from the identity-column view to the matching model columns of one
   * table. GENERATION_TYPE ALWAYS sets generate-always, and IDENTITY_OPTIONS is a comma-separated
   * list of KEY: VALUE pairs split at the first colon. Example: START WITH: 1, INCREMENT BY: 1,
   * CYCLE_FLAG: N, CACHE_SIZE: 20 gives start 1, increment 1, no cycling and cache 20 with caching
   * enabled.
   */
  protected void initIdentityColumn(Connection connection, DBObject object)
      throws Exception {
    boolean cyclingNumbers = false;
    Table table = object.getTable();
    // prepare statement
    if (identityCols_st == null) {
      StringBuffer sbSQL = new StringBuffer();
      sbSQL.append("SELECT").append(' ');
      sbSQL.append("COLUMN_NAME").append(',');
      sbSQL.append("GENERATION_TYPE").append(',');
      sbSQL.append("IDENTITY_OPTIONS").append(' ');
      sbSQL.append("FROM").append(' ');
      sbSQL.append(
          dbaUser ? "dba_tab_identity_cols" : "all_tab_identity_cols")
          .append(' ').append("a").append(' ');
      sbSQL.append("WHERE").append(' ').append("a.")
          .append("OWNER").append('=').append(' ').append('?')
          .append(' ');
      sbSQL.append("AND").append(' ').append("a.")
          .append("TABLE_NAME").append('=').append(' ').append('?')
          .append(' ');
      identityCols_st = connection.prepareStatement(sbSQL.toString());
    }
    ResultSet rs = null;
    try {
      identityCols_st.setString(1, object.getSchema()); // schema
      identityCols_st.setString(2, table.getName()); // table name
      rs = identityCols_st.executeQuery();
    } catch (Exception exc) {
      LOGGER.error("MOHTableOraclev9i.initIdentityColumn():", exc);
    }
    if (rs != null) {
      while (rs.next()) {
        String colName = rs.getString("COLUMN_NAME");
        // Rows for columns that are not in the model table are skipped.
        Column column = (Column) table.getElementByName(colName);
        if (column != null) {
          String gen_type = rs.getString("GENERATION_TYPE");
          column.setAutoIncrementGenerateAlways(gen_type.equals("ALWAYS"));
          String identity_opts = rs.getString("IDENTITY_OPTIONS");
          StringTokenizer stz = new StringTokenizer(identity_opts, ",");
          while (stz.hasMoreElements()) {
            String identityOption = stz.nextToken();
            int idx = identityOption.indexOf(':');
            if (idx > -1) {
              String key = identityOption.substring(0, idx).trim();
              String value = identityOption.substring(idx + 1).trim();
              // Only number-format errors are swallowed, leaving that option unset; other
              // exceptions from the setters propagate.
              try {
                if (key.equals("START WITH")) {
                  column.setAutoIncrementStartWith(value);
                } else if (key.equals("INCREMENT BY")) {
                  column.setAutoIncrementIncrementBy(Integer.parseInt(value));
                } else if (key.equals("MAX_VALUE")) {
                  // The maximum is not stored when it equals this default value and the increment
                  // is positive. The check reads the increment set from an earlier INCREMENT BY
                  // token, so it depends on that key coming first; continue moves on to the next
                  // option.
                  if (value.equals("9999999999999999999999999999")) {// default
                                                                    // value
                    if (column.getAutoIncrementIncrementBy().intValue() > 0) {
                      continue;
                    }
                  }
                  column.setAutoIncrementMaxValue(value);
                } else if (key.equals("MIN_VALUE")) {
                  // Likewise, a minimum of 1 is not stored when the increment is positive.
                  if (value.equals("1")) {// default value
                    if (column.getAutoIncrementIncrementBy().intValue() > 0) {
                      continue;
                    }
                  }
                  column.setAutoIncrementMinValue(value);
                } else if (key.equals("CYCLE_FLAG")) {
                  cyclingNumbers = value.equals("Y");
                  column.setAutoIncrementCycle(cyclingNumbers);
                } else if (key.equals("CACHE_SIZE")) {
                  // A cache size of 0 also sets disable-cache; e.g. CACHE_SIZE: 0 gives cache 0
                  // with the cache disabled, and 20 gives cache 20 with it enabled.
                  int intValue = Integer.parseInt(value);
                  column.setAutoIncrementCache(intValue);
                  column.setAutoIncrementDisableCache((intValue == 0));
                } else if (key.equals("ORDER_FLAG")) {
                  column.setAutoIncrementOrder(value.equals("Y"));
                }
              } catch (NumberFormatException exc) {
                // just do not set value
              }
            }
          }
        }
      }
      rs.close();
    }
  }

  /**
   * Drops parenthesised parts after a leading word, recursing on the text after the first closing
   * bracket and joining the pieces with single spaces. Example: INTERVAL DAY(2) TO SECOND(6) gives
   * INTERVAL DAY plus the recursion on TO SECOND(6), whose bracket ends the string, so the result
   * is INTERVAL DAY TO SECOND. A string that starts with ( or contains no ( is returned unchanged.
   */
  protected String removeBrackets(String str) {
    int len = str.length();
    String copy = str;
    int idxS = copy.indexOf('(');
    if (idxS > 0) {
      String first = copy.substring(0, idxS);
      int idxE = copy.indexOf(')');
      if (idxE > 0 && idxE < len - 1) {
        copy = copy.substring(idxE + 1, len);
        first = first.trim() + ' ' + removeBrackets(copy).trim();
      }
      copy = first;
    }
    return copy;
  }

  /**
   * Datatype parameter with a string value, used for sizes that carry a CHAR or BYTE suffix.
   */
  protected void setParameter(Column col, String key, String value) {
    col.setDataTypeParameter(key, value);
  }

  // Resolved datatype cache entry, keyed by datatype name
  class TypeHolder {
    /**
     * Exactly one flag is set per entry, and it names which of the four type fields below holds
     * the resolved type.
     */
    boolean logicalDT = false;
    boolean strDT = false;
    boolean colDT = false;
    boolean unknownDT = false;
    LogicalDatatype ldt;
    LogicalDatatype ukndt;
    StructuredType strdt;
    CollectionType coldt;
  }
}
