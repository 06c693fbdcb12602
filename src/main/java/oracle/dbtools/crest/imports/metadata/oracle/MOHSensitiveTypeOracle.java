/*
 * Imports Oracle sensitive column types, and the columns tagged with them, into the application's
 * sensitive type set and the physical design's tables. It runs only for a DBA connection and a 12c
 * storage design. One query lists the types; then, for each type, a reused prepared query lists
 * the tagged columns, which are matched to tables and columns already in the design. Failures are
 * logged rather than rethrown, and the type set is saved only when at least one type row was read.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSensitiveTypeOracle extends AbstractMOHandler
{
  public static final String OBJECT_TYPE = "SENSITIVE TYPE";

  /**
   * Set only by the constructor. When it is false, generate does nothing, because both queries
   * read DBA_ views.
   */
  protected boolean dbaUser = false;
  private static final Logger LOGGER = new Logger(MOHSensitiveTypeOracle.class);

  public MOHSensitiveTypeOracle(AbstractDBMExtractionHandler abstractDBMExtractionHandler,
                               ApplicationView view, boolean dbaUser)
  {
    super(abstractDBMExtractionHandler, view);
    this.dbaUser = dbaUser;
  }

  public String getType()
  {
    return OBJECT_TYPE;
  }

  public void generate(final Connection connection,
                       List dbObjectList,
                       ImportLogger importLogger) throws Exception
  {
    if (!dbaUser)
      return;

    Statement statement = null;
    PreparedStatement preparedStatement = null;
    try
    {
      StorageDesign storageDesign = getStorageDesign();
      // Any other storage design, including null, ends the import before any statement is opened.
      if (storageDesign == null ||
          !(storageDesign instanceof StorageDesignOraclev12c))
        return;


      boolean addedSensitiveTypes = false;

      statement = connection.createStatement();

      StringBuffer sqlRequestBuffer = new StringBuffer();
      sqlRequestBuffer.append("SELECT").append(' ')
                      .append("NAME").append(',').append(' ');
      sqlRequestBuffer.append("USER_COMMENT").append(' ');
      sqlRequestBuffer.append("FROM").append(' ')
                      .append("DBA_SENSITIVE_COLUMN_TYPES");

      ResultSet sensitiveTypeRS =
                statement.executeQuery(sqlRequestBuffer.toString());

      if (sensitiveTypeRS != null)
      {
        while (sensitiveTypeRS.next())
        {
          String sensitiveTypeName = sensitiveTypeRS.getString(1);
          String sensitiveTypeDesc = sensitiveTypeRS.getString(2);

          // An existing type with the same name is reused and updated; otherwise a new one is
          // created. So a repeated name updates that type rather than creating another.
          SensitiveType sensitiveType = (SensitiveType)storageDesign.getAppView().getSensitiveTypeSet().getByName(sensitiveTypeName);
          if (sensitiveType == null)
          {
            sensitiveType = storageDesign.getAppView().getSensitiveTypeSet().createSensitiveType();
            sensitiveType.setName(sensitiveTypeName);
          }

          // A null or empty comment leaves any existing description untouched.
          if (sensitiveTypeDesc != null &&
              !"".equalsIgnoreCase(sensitiveTypeDesc))
          {
            sensitiveType.setDescription(sensitiveTypeDesc);
          }

          // Set as soon as any type row is read, even if no column refers to that type.
          addedSensitiveTypes = true;

          // Prepared on the first type and rebound with each later type name, so one statement
          // serves every iteration.
          if (preparedStatement == null)
          {
            sqlRequestBuffer = new StringBuffer();
            sqlRequestBuffer.append("SELECT").append(' ')
                            .append("SCHEMA_NAME").append(',').append(' ');
            sqlRequestBuffer.append("TABLE_NAME").append(',').append(' ');
            sqlRequestBuffer.append("COLUMN_NAME").append(',').append(' ');
            sqlRequestBuffer.append("USER_COMMENT").append(' ');
            sqlRequestBuffer.append("FROM").append(' ')
                            .append("DBA_SENSITIVE_DATA").append(' ');
            sqlRequestBuffer.append("WHERE").append(' ')
                            .append("SENSITIVE_TYPE").append(' ')
                            .append('=').append(' ')
                            .append('?').append(' ');

            preparedStatement =
              connection.prepareStatement(sqlRequestBuffer.toString());
          }

          preparedStatement.setString(1, sensitiveTypeName);
          ResultSet sensitiveTypeDataRS = preparedStatement.executeQuery();

          if (sensitiveTypeDataRS != null)
          {
            while (sensitiveTypeDataRS.next())
            {
              String schemaName = sensitiveTypeDataRS.getString(1);
              String tableName = sensitiveTypeDataRS.getString(2);
              String columnName = sensitiveTypeDataRS.getString(3);
              String columnComment = sensitiveTypeDataRS.getString(4);
              Table table = null;

              // A row with a schema matches its table by schema and name; a null or empty schema
              // falls back to a lookup by table name alone. Tables or columns not found in the
              // design are skipped without logging.
              if (schemaName != null &&
                  !"".equalsIgnoreCase(schemaName))
              {
                table = storageDesign.getPhysicalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
              }
              else
              {
                table = (Table)storageDesign.getPhysicalDesign().getTableSet().getByName(tableName);
              }

              if (table != null)
              {
                Column column = (Column)table.getElementByName(columnName);

                if (column != null)
                {
                  // For example, a column tagged with type PII and comment "card number" gets both
                  // values; with an empty comment, only the type is set.
                  column.setSensitiveType(sensitiveType);

                  if (columnComment != null &&
                      !"".equalsIgnoreCase(columnComment))
                  {
                    column.setSensitiveTypeDescription(columnComment);
                  }
                }
              }
            }

            sensitiveTypeDataRS.close();
          }
        }

        sensitiveTypeRS.close();
      }

      // Closed here on success and again in finally. Under JDBC, closing an already closed
      // statement has no effect.
      if (preparedStatement != null)
      {
        preparedStatement.close();
      }

      if (statement != null)
      {
        statement.close();
      }

      if (addedSensitiveTypes)
      {
        // Skipped when an exception interrupts the loop, because control jumps to the catch.
        storageDesign.getAppView().saveSensitiveTypes();
      }
    }
    catch (Exception e)
    {
      // Errors are logged and swallowed, so the caller sees a normal return.
      LOGGER.error("MOHSensitiveTypeOracle.generate():", e);
    }
    finally
    {
      try
      {
        if (preparedStatement != null)
          preparedStatement.close();
      }
      catch (Exception e)
      {
        LOGGER.error("MOHSensitiveTypeOracle.generate():", e);
      }
      try
      {
        if (statement != null)
          statement.close();
      }
      catch (Exception e)
      {
        LOGGER.error("MOHSensitiveTypeOracle.generate():", e);
      }
    }
  }
}
