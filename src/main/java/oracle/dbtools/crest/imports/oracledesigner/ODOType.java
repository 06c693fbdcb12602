/*
 * Imports collection types and structured types from a repository reached over JDBC into the
 * design model. extract lists, for each selected parent object, the collection and structured
 * types filed under it as child ODObjects. When the parent has no branches it uses a
 * workarea-context query; otherwise it uses a query for the latest version in the parent's chosen
 * branch. generate then works in three passes: it copies repository data into DummyObject maps
 * held in collectionTypes and structuredTypes, then creates or reuses a design object for each and
 * registers it with the extraction handler under its repository irid, and only then fills in
 * element types, attributes, methods, arguments, bodies and notes. Registration must finish first,
 * because references between types are resolved by looking those irids up in the handler.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * ODOType imports Oracle Collection Types and Oracle Structured Types
 */
public class ODOType extends AbstractObjectHandler {

  /**
   * OBJECT_TYPE is what getType reports; the other two tags are stamped on the child ODObjects
   * built by extract and are matched case-insensitively by generateCollectionTypes and
   * generateStructuredTypes to decide which pass handles an object.
   */
  public static final String OBJECT_TYPE = "TYPE";
  public static final String OBJECT_TYPE_COLLECTION = "COLLECTION TYPE";
  public static final String OBJECT_TYPE_STRUCTURE = "STRUCTURED TYPE";

  /**
   * One DummyObject per collection type found by generateCollectionTypes; generate clears both
   * lists first, so they only hold the current import's objects between the gather, create and
   * init passes.
   */
  public List collectionTypes = new ArrayList();
  public List structuredTypes = new ArrayList();

  private static final Logger LOGGER = new Logger(ODOType.class);

  /**
   * Property bag carrying repository values from the gather pass to the later passes; keys are
   * Strings ("NAME", "ID", "ivid", column names, "branch"), and a key never set reads back as
   * null.
   */
  private class DummyObject {

    private Map map = new TreeMap();

    public void setProperty(Object key, Object obj) {
      map.put(key, obj);
    }

    public Object getProperty(Object key) {
      return (map.get(key));
    }

  }

  public ODOType(ODExtractionHandler extractionHandler, ApplicationView appView) {
    super(extractionHandler, appView);
  }

  @Override
  public String getType() {
    return OBJECT_TYPE;
  }

  /**
   * Collection children come first, then structured children, concatenated into one list in that
   * order.
   */
  @Override
  public List extract(Connection con, List objects) throws Exception {
    List childObjects = new ArrayList();
    childObjects.addAll(extractCollectionTypes(con, objects));
    childObjects.addAll(extractStructuredTypes(con, objects));
    return childObjects;
  }

  /**
   * Each selected parent is queried with one of two lazily prepared statements, chosen by whether
   * its branches list is empty; each statement is prepared at most once per call and rebound for
   * every parent, then closed after the loop.
   */
  public List extractCollectionTypes(Connection con, List objects) throws Exception {
    List childObjects = new ArrayList();
    PreparedStatement ps = null;
    PreparedStatement branchStatement = null;

    Iterator it = objects.iterator();
    while (it.hasNext()) {
      ODObject odo = (ODObject) it.next();
      if (odo.isSelected()) {
        if (odo.branches.size() == 0) {
          ResultSet rs = null;
          // Prepared on the first parent that needs it and reused for the rest with fresh
          // bindings.
          if (ps == null) {
            StringBuffer query = new StringBuffer();
            query.append("select  a.NAME,a.ID,a.ivid    ");
            query.append("from CI_ORACLE_COLLECTION_TYPES a,sdd_folder_members b , i$sdd_wa_context cc ");
            query.append("where ");
            query.append(" a.ID = b.member_object and b.folder_reference = ? ");
            query.append(" and b.PARENT_IVID = ? ");
            query.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
            query.append(" order by name ");
            ps = con.prepareStatement(query.toString());
          }
          // The three bindings are the parent's irid as the folder reference, its ivid as the
          // parent version, and the workarea irid whose context must hold the type's exact
          // version, not in the wastebasket.
          try {
            ps.setString(1, odo.getIrid());
            ps.setString(2, odo.ivid);
            ps.setString(3, odo.wa_irid);
            rs = ps.executeQuery();
          } catch (SQLException sqle) {
            LOGGER.error("ODOCollectionType.extract(): " + sqle.getMessage());
          }
          if (rs != null) {
            while (rs.next()) {
              String name = rs.getString(1);
              String id = rs.getString(2);
              String ivid = rs.getString(3);

              // Each child records the parent's name and irid, the repository name, id and version
              // ivid, and the collection tag that generate later matches.
              ODObject odo_child = new ODObject(true, name, OBJECT_TYPE_COLLECTION, id);
              odo_child.ivid = ivid;
              odo_child.setParentName(odo.getName());
              odo_child.setParentID(odo.getIrid());
              childObjects.add(odo_child);
            }
            rs.close();
          }
        }
        else {
          //get the branch to extract
          if (odo.branch != null) {
            // A parent with branches but no chosen branch (branch null) skips this block and
            // yields no children.
            ResultSet rs = null;
            if (branchStatement == null) {
              StringBuffer branchQuery = new StringBuffer();
              branchQuery.append("select  a.NAME,a.ID,a.ivid ");
              branchQuery.append("from CI_ORACLE_COLLECTION_TYPES a,sdd_folder_members b ");
              branchQuery.append("where ");
              branchQuery.append(" a.ID = b.member_object and b.folder_reference = ? ");
              branchQuery.append(" and b.PARENT_IVID = ? ");

              // Unlike the workarea query, the context test here is on any version sharing the
              // type's Irid, so a version outside the workarea context can still qualify once the
              // latest-in-branch filter below picks it.
              branchQuery.append("AND EXISTS \n");
              branchQuery.append("(SELECT 1 \n");
              branchQuery.append("FROM CI_ORACLE_COLLECTION_TYPES F, \n");
              branchQuery.append("  I$sdd_Wa_Context C \n");
              branchQuery.append("WHERE a.Irid        = F.Irid \n");
              branchQuery.append("AND F.Ivid          = C.Object_Ivid \n");
              branchQuery.append("AND C.Workarea_Irid = ? \n");
              branchQuery.append(")");

              // restrict extraction to the latest version of an object in the branch
              branchQuery.append(" and a.ivid = ");
              // Picks the ivid whose sequence_in_branch is highest among non-wastebasket versions
              // in the branch; for example, versions at sequences 1, 2 and 3 where 3 is in the
              // wastebasket give sequence 2's ivid.
              branchQuery.append(" (select ivid from i$sdd_object_versions v ");
              branchQuery.append("  where ");
              branchQuery.append("  a.id = v.irid and ");
              branchQuery.append("  branch_id = ? ");
              branchQuery.append("  and sequence_in_branch  is not null");
              branchQuery.append("  and wastebasket='N' ");
              branchQuery.append("  and sequence_in_branch = ");
              branchQuery.append("   ( ");
              branchQuery.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
              branchQuery.append("     where ");
              branchQuery.append("     v2.irid = a.id");
              branchQuery.append("     and branch_id = ? ");
              branchQuery.append("     and sequence_in_branch  is not null ");
              branchQuery.append("     and wastebasket='N' ");
              branchQuery.append("   ) ");
              branchQuery.append("  )");

              branchQuery.append(" order by name ");
              branchStatement = con.prepareStatement(branchQuery.toString());
            }
            try {
              // Five placeholders in order: folder irid, parent ivid, workarea irid, then the
              // branch id twice for the outer and inner version subqueries.
              branchStatement.setString(1, odo.getIrid());
              branchStatement.setString(2, odo.ivid);
              branchStatement.setString(3, odo.wa_irid);
              branchStatement.setString(4, odo.branch.getId()); //Branch id in sdd_object_versions table
              branchStatement.setString(5, odo.branch.getId()); //Branch id in sdd_object_versions table
              rs = branchStatement.executeQuery();
            }
            catch (SQLException sqle) {
              LOGGER.error("ODOCollectionType.extract(): " + sqle.getMessage());
            }
            if (rs != null) {
              while (rs.next()) {
                String name = rs.getString(1);
                String id = rs.getString(2);
                String ivid = rs.getString(3);

                ODObject odo_child = new ODObject(true, name, OBJECT_TYPE_COLLECTION, id);
                odo_child.ivid = ivid;
                // The child carries the parent's branch along; generateCollectionTypes itself
                // reads only its name, irid and ivid.
                odo_child.branch = odo.branch;
                odo_child.setParentName(odo.getName());
                odo_child.setParentID(odo.getIrid());
                childObjects.add(odo_child);
              }
              rs.close();
            }
          }
        }
      }
    }
    // Closed only after all parents, since one statement serves every parent of its kind.
    if (branchStatement != null) {
      branchStatement.close();
    }
    if (ps != null) {
      ps.close();
    }
    return childObjects;
  }

  /**
   * Same two-query flow as extractCollectionTypes, but over the object types table and tagging
   * children STRUCTURED TYPE.
   */
  public List extractStructuredTypes(Connection con, List objects) throws Exception {
    List childObjects = new ArrayList();
    PreparedStatement ps = null;
    PreparedStatement branchStatement = null;

    Iterator it = objects.iterator();
    while (it.hasNext()) {
      ODObject odo = (ODObject) it.next();
      if (odo.isSelected()) {
        if (odo.branches.size() == 0) {
          ResultSet rs = null;
          if (ps == null) {
            StringBuffer query = new StringBuffer();
            query.append("select  a.NAME,a.ID,a.ivid    ");
            query.append("from ci_oracle_object_types a,sdd_folder_members b , i$sdd_wa_context cc ");
            query.append("where ");
            query.append(" a.ID = b.member_object and b.folder_reference = ? ");
            query.append(" and b.PARENT_IVID = ? ");
            query.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
            query.append(" order by name ");
            ps = con.prepareStatement(query.toString());
          }
          try {
            ps.setString(1, odo.getIrid());
            ps.setString(2, odo.ivid);
            ps.setString(3, odo.wa_irid);
            rs = ps.executeQuery();
          } catch (SQLException sqle) {
            LOGGER.error("ODOStructuredType.extract(): " + sqle.getMessage());
          }
          if (rs != null) {
            while (rs.next()) {
              String name = rs.getString(1);
              String id = rs.getString(2);
              String ivid = rs.getString(3);
              ODObject odo_child = new ODObject(true, name, OBJECT_TYPE_STRUCTURE, id);
              odo_child.ivid = ivid;
              odo_child.setParentName(odo.getName());
              odo_child.setParentID(odo.getIrid());
              childObjects.add(odo_child);
            }
            rs.close();
          }
        }
        else {
          // A parent with branches but no chosen branch gets no structured-type children.
          if (odo.branch != null) {
            ResultSet rs = null;
            if (branchStatement == null) {
              StringBuffer query = new StringBuffer();
              query.append("select  a.NAME,a.ID,a.ivid ");
              query.append("from ci_oracle_object_types a,sdd_folder_members b ");
              query.append("where ");
              query.append(" a.ID = b.member_object and b.folder_reference = ? ");
              query.append(" and b.PARENT_IVID = ? ");

              // As in the collection query, any version with the same Irid in the workarea context
              // satisfies this test.
              query.append("AND EXISTS \n");
              query.append("(SELECT 1 \n");
              query.append("FROM ci_oracle_object_types F, \n");
              query.append("  I$sdd_Wa_Context C \n");
              query.append("WHERE a.Irid        = F.Irid \n");
              query.append("AND F.Ivid          = C.Object_Ivid \n");
              query.append("AND C.Workarea_Irid = ? \n");
              query.append(")");

              // restrict extraction to the latest version of an object in the branch
              query.append(" and a.ivid = ");
              // Selects the highest non-wastebasket sequence_in_branch version in the branch, so
              // exactly that version's row is returned when one exists.
              query.append(" (select ivid from i$sdd_object_versions v ");
              query.append("  where ");
              query.append("  a.id = v.irid and ");
              query.append("  branch_id = ? ");
              query.append("  and sequence_in_branch  is not null");
              query.append("  and wastebasket='N' ");
              query.append("  and sequence_in_branch = ");
              query.append("   ( ");
              query.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
              query.append("     where ");
              query.append("     v2.irid = a.id");
              query.append("     and branch_id = ? ");
              query.append("     and sequence_in_branch  is not null ");
              query.append("     and wastebasket='N' ");
              query.append("   ) ");
              query.append("  )");


              query.append(" order by name ");
              branchStatement = con.prepareStatement(query.toString());
            }
            // Placeholders: folder irid, parent ivid, workarea irid, then the branch id for each
            // of the two version subqueries.
            try {
              branchStatement.setString(1, odo.getIrid());
              branchStatement.setString(2, odo.ivid);
              branchStatement.setString(3, odo.wa_irid);
              branchStatement.setString(4, odo.branch.getId()); //Branch id in sdd_object_versions table
              branchStatement.setString(5, odo.branch.getId()); //Branch id in sdd_object_versions table
              rs = branchStatement.executeQuery();
            }
            catch (SQLException sqle) {
              LOGGER.error("ODOStructuredType.extract(): " + sqle.getMessage());
            }
            if (rs != null) {
              while (rs.next()) {
                String name = rs.getString(1);
                String id = rs.getString(2);
                String ivid = rs.getString(3);
                ODObject odo_child = new ODObject(true, name, OBJECT_TYPE_STRUCTURE, id);
                odo_child.ivid = ivid;
                // This branch is what generateStructuredTypes stores, and it later selects the
                // branch-restricted method query in initStructuredTypeMethods.
                odo_child.branch = odo.branch;
                odo_child.setParentName(odo.getName());
                odo_child.setParentID(odo.getIrid());
                childObjects.add(odo_child);
              }
              rs.close();
            }
          }
        }
      }
    }
    if (branchStatement != null) {
      branchStatement.close();
    }
    if (ps != null) {
      ps.close();
    }
    return childObjects;
  }

  /**
   * Statements for the property pass, shared by the helper methods so each query is prepared once
   * per generate call; generate nulls them on entry and closes any that were opened in its finally
   * block.
   */
  PreparedStatement attr_statement;
  PreparedStatement m_statement;
  PreparedStatement ma_statement;
  PreparedStatement mb_statement;
  PreparedStatement mbranch_statement;

  /**
   * Resets state, gathers, creates and registers every type, and only then initializes properties;
   * both create steps run before either init step so collection elements and attributes can
   * resolve any type from this import by irid.
   */
  @Override
  public void generate(Connection con, List objects, ImportLogger importLogger) throws Exception {
    attr_statement = null;
    m_statement = null;
    ma_statement = null;
    mb_statement = null;
    mbranch_statement = null;
    collectionTypes.clear();
    structuredTypes.clear();

    // Any exception from a pass propagates after the finally block has closed the shared
    // statements.
    try {
      generateCollectionTypes(con, objects, importLogger);
      generateStructuredTypes(con, objects, importLogger);

      createCollectionTypes();
      createStructuredTypes();

      initCollectionTypesProperties(con);
      initStructuredTypesProperties(con, importLogger);
    }
    finally {
      if (attr_statement != null) {
        attr_statement.close();
      }
      if (m_statement != null) {
        m_statement.close();
      }
      if (ma_statement != null) {
        ma_statement.close();
      }
      if (mb_statement != null) {
        mb_statement.close();
      }
      if (mbranch_statement != null) {
        mbranch_statement.close();
      }
    }
  }

  /**
   * Reuses the design object already holding this irid when it is a CollectionType, otherwise
   * creates one; the irid is applied as object ID only when no object at all had it, and the type
   * is registered under the irid either way.
   */
  private void createCollectionTypes() {
    Iterator it = collectionTypes.iterator();
    while (it.hasNext()) {
      DummyObject dummy = (DummyObject) it.next();
      String objectID = (String) dummy.getProperty("ID");
      CollectionType arrayType = null;
      DesignObject obj = getDesign().getDesignObject(objectID);
      if (obj instanceof CollectionType) {
        arrayType = (CollectionType) obj;
      }
      if (arrayType == null) {
        arrayType = getDesign().getDataTypesDesign().createCollectionType();
        if (obj == null) {
          arrayType.setObjectID(objectID);
        }
      }
      arrayType.setName((String) dummy.getProperty("NAME"));
      getExtractionHandler().addToImportedObjects(objectID, arrayType);
    }
  }

  /**
   * Same reuse-or-create rule as createCollectionTypes, for StructuredType; the name is refreshed
   * from the repository on every import.
   */
  private void createStructuredTypes() {
    Iterator it = structuredTypes.iterator();
    while (it.hasNext()) {
      DummyObject dummy = (DummyObject) it.next();
      String objectID = (String) dummy.getProperty("ID");
      StructuredType structuredType = null;
      DesignObject obj = getDesign().getDesignObject(objectID);
      if (obj instanceof StructuredType) {
        structuredType = (StructuredType) obj;
      }
      if (structuredType == null) {
        structuredType = getDesign().getDataTypesDesign().createStructuredType();
        if (obj == null) {
          structuredType.setObjectID(objectID);
        }
      }
      structuredType.setName((String) dummy.getProperty("NAME"));
      getExtractionHandler().addToImportedObjects(objectID, structuredType);
    }
  }

  /**
   * Reads each gathered DummyObject back, fetches its registered CollectionType by irid, and sets
   * collection kind, element type and size from the stored columns.
   */
  private void initCollectionTypesProperties(Connection con) throws Exception {
    Iterator it = collectionTypes.iterator();
    while (it.hasNext()) {
      DummyObject dummy = (DummyObject) it.next();
      CollectionType arrayType = (CollectionType) getExtractionHandler().getImportedObject((String) dummy.getProperty("ID"));
      String collectionOf = (String) dummy.getProperty("COLLECTION_OF");
      String collectionType = (String) dummy.getProperty("COLLECTION_TYPE");
      String objRefFlag = (String) dummy.getProperty("OBJECT_REF_FLAG");
      String oracleObjectTypeReference = (String) dummy.getProperty("ORACLE_OBJECT_TYPE_REFERENCE");

      String scalarDatatype = (String) dummy.getProperty("SCALAR_DATATYPE");
      // These are never null: generateCollectionTypes always boxes them, and a SQL NULL read with
      // getInt arrives as 0.
      int scalarDecimalPlaces = ( (Integer) dummy.getProperty("SCALAR_DECIMAL_PLACES")).intValue();
      int scalarMaximumLength = ( (Integer) dummy.getProperty("SCALAR_MAXIMUM_LENGTH")).intValue();
      int varrayLimit = ( (Integer) dummy.getProperty("VARRAY_LIMIT")).intValue();

      // Anything other than "NESTED TABLE", null included, becomes an array whose maximum element
      // count is the varray limit.
      if ("NESTED TABLE".equalsIgnoreCase(collectionType)) {
        arrayType.setCollectionType();
      }
      else {
        arrayType.setArrayType();
        arrayType.setMaxElement(varrayLimit);
      }
      // Scalar elements map their datatype through the standard name to a logical type for the
      // storage design's RDBMS; if none is found the element type is left unset.
      if ("SCALAR".equalsIgnoreCase(collectionOf)) {
        String standardName = StandardDatatypeNames.getUsedDatatypeName(scalarDatatype);
        LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
            getStorageDesign().getRDBMSType(), standardName);
        if (dt != null) {
          arrayType.getElementType().setType(dt);
          // Decimal places decide precision-scale versus size: length 10 with 2 places gives
          // precision 10 and scale 2, while length 30 with 0 places gives size "30".
          if (scalarDecimalPlaces > 0) {
            arrayType.getElementType().setPrecision(scalarMaximumLength);
            arrayType.getElementType().setScale(scalarDecimalPlaces);
          }
          else {
            arrayType.getElementType().setSize(Integer.toString(scalarMaximumLength));
          }
        }
      }
      else {
        // Object elements point at a structured type registered under the referenced irid; if none
        // is registered the element type stays unset, and a flag of "Y" marks the element as a
        // reference.
        if (oracleObjectTypeReference != null) {
          StructuredType strucType = (StructuredType) getExtractionHandler().getImportedObject(oracleObjectTypeReference);
          if (strucType != null) {
            arrayType.getElementType().setType(strucType);
            if ("Y".equalsIgnoreCase(objRefFlag)) {
              arrayType.getElementType().setReference(true);
            }
          }
        }
      }
      // Notes are looked up by the collection type's irid and version ivid.
      setNotesAndComments(con, arrayType, (String) dummy.getProperty("ID"), (String) dummy.getProperty("ivid"));
    }
  }

  /**
   * For each structured type, in gather order, sets notes, then attributes, then methods; the
   * branch is null unless generateStructuredTypes stored one.
   */
  private void initStructuredTypesProperties(Connection con, ImportLogger importLogger) throws
      Exception {
    Iterator it = structuredTypes.iterator();
    while (it.hasNext()) {
      DummyObject dummy = (DummyObject) it.next();
      String id = (String) dummy.getProperty("ID");
      String ivid = (String) dummy.getProperty("ivid");
      StructuredType structuredType = (StructuredType) getExtractionHandler().
          getImportedObject(id);
      setNotesAndComments(con, structuredType, id, ivid);
      initStructuredTypeAttributes(con, structuredType, id, importLogger, ivid);
      initStructuredTypeMethods(con, structuredType, id, ivid, (ODExtractionHandler.Branch) dummy.getProperty("branch"));
    }
  }

  /**
   * Attribute rows are the columns whose parent_ivid is the type's version ivid, in
   * SEQUENCE_NUMBER order.
   */
  private void initStructuredTypeAttributes(Connection con, StructuredType structuredType,
                                            String objectID, ImportLogger importLogger, String ivid)
      throws Exception {
    if (attr_statement == null) {
      attr_statement = con.prepareStatement(
          "SELECT c.name,c.id, c.DATATYPE, DECIMAL_PLACES,NULL_INDICATOR,c.MAXIMUM_LENGTH, OBJECT_TYPE_INCLUSION,ORACLE_TYPE_REFERENCE,c.REMARK from ci_columns c where c.parent_ivid = ?  order by  c.SEQUENCE_NUMBER");
    }
    ResultSet rs = null;
    try {
      attr_statement.setString(1, ivid);
      rs = attr_statement.executeQuery();
    }
    catch (SQLException sqle) {
      LOGGER.error("ODOType.initStructuredTypeAttributes():", sqle);
    }

    if (rs != null) {
      while (rs.next()) {
        String name = rs.getString("NAME");
        String id = rs.getString("ID");
        String datatype = rs.getString("DATATYPE");
        String decimalPlaces = rs.getString("DECIMAL_PLACES");
        String maximumLength = rs.getString("MAXIMUM_LENGTH");
        String objTypeInclusion = rs.getString("OBJECT_TYPE_INCLUSION");
        String oracleType = rs.getString("ORACLE_TYPE_REFERENCE");
        String remark = rs.getString("REMARK");
        String notNull = rs.getString("NULL_INDICATOR");

        // A null or non-numeric length or scale string leaves the value at 0, because the parse
        // exception is swallowed.
        int maxLength = 0;
        try {
          maxLength = ( (Integer.valueOf(maximumLength)).intValue());
        }
        catch (Exception e) {
        }
        int decPlaces = 0;
        try {
          decPlaces = ( (Integer.valueOf(decimalPlaces)).intValue());
        }
        catch (Exception e) {
        }

        // An existing TypeElement with this id is reused only when it already belongs to this
        // structured type; otherwise a new one is made, taking the repository id only if no object
        // held that id.
        DesignObject obj = getDesign().getDesignObject(id);
        TypeElement typeElement = null;
        if (obj instanceof TypeElement) {
          typeElement = (TypeElement) obj;
        }
        if (typeElement == null || typeElement.getStructuredType() != structuredType) {
          typeElement = new TypeElement(structuredType.getDesignPart(), structuredType);
          if (obj == null) {
            typeElement.setObjectID(id);
          }
        }
        typeElement.setName(name);
        typeElement.setDesign(structuredType.getDesign());
        typeElement.setComment(remark);
        structuredType.add(typeElement);

        // An Oracle type reference takes precedence over the plain datatype; it resolves only when
        // the referenced type is among the imported objects, and otherwise a warning is logged to
        // the import log.
        if (oracleType != null) {
          DesignObject strucType = (DesignObject) getExtractionHandler().getImportedObject(
              oracleType);
          if (strucType != null) {
            typeElement.setType(strucType);
            if ("REF".equalsIgnoreCase(objTypeInclusion)) {
              typeElement.setReference(true);
            }
          }
          else {
            importLogger.addWarning("Oracle Type: '" + oracleType + "' is not imported");
          }
        }
        else {
          // Resolution order: standard name; if that is "UNKNOWN", the mapped name of the raw
          // datatype; if no logical type results, the mapped name of the standard name,
          // upper-cased. The mapped name replaces datatype, so the size rules below test it.
          if (datatype != null) {
            String standardName = StandardDatatypeNames.getUsedDatatypeName(datatype);
            if ("UNKNOWN".equalsIgnoreCase(standardName)) {
              String mappedName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(
                  datatype);
              if (mappedName != null) {
                datatype = mappedName;
                standardName = mappedName;
              }
            }
            LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                getStorageDesign().getRDBMSType(), standardName);
            if (dt == null) {
              String mappedDatatype = MappingDatatypeNameLogicalDataType.getDesignerMappedName(
                  standardName);
              if (mappedDatatype != null) {
                datatype = mappedDatatype;
                dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                    getStorageDesign().getRDBMSType(), mappedDatatype.toUpperCase());
              }
            }
            if (dt != null) {
              typeElement.setType(dt);
              // Size rules by name: CHAR types take the raw length string as size; TIMESTAMP takes
              // decimal places as precision; anything else gets precision from length and scale
              // from places, e.g. length "8", places "2" give precision 8, scale 2.
              if (datatype.toUpperCase().indexOf("CHAR") > -1) {
                // The null checks test the raw strings, so a non-numeric string still sets 0
                // through the parsed value.
                if (maximumLength != null) {
                  typeElement.setSize(maximumLength);
                }
              }
              else if (datatype.toUpperCase().indexOf("TIMESTAMP") > -1) {
                if (decimalPlaces != null) {
                  typeElement.setPrecision(decPlaces);
                }
              }
              else {
                if (maximumLength != null) {
                  typeElement.setPrecision(maxLength);
                }
                if (decimalPlaces != null) {
                  typeElement.setScale(decPlaces);
                }
              }
            }
            else {
              LOGGER.warn(
                  "ODOType.initStructuredTypeAttributes() - Unable to find Logical DataType for: " +
                  datatype);
            }
          }
        }
        // Called after the type is settled; "NOT NULL" in the indicator marks the attribute
        // mandatory, any other value leaves it as it was.
        typeElement.updateReference();
        if ("NOT NULL".equalsIgnoreCase(notNull)) {
          typeElement.setMandatory(true);
        }
        // Attribute notes are looked up by the attribute's id together with the owning type's
        // ivid.
        setNotesAndComments(con, typeElement, id, ivid);
      }
      rs.close();
    }
  }

  /**
   * Methods are child modules linked to the type's version through the module network table; with
   * a branch, the query keeps only each module's latest non-wastebasket version in that branch.
   */
  private void initStructuredTypeMethods(Connection con, StructuredType structuredType,
                                         String objectID, String ivid, ODExtractionHandler.Branch branch) throws Exception {
    ResultSet rs = null;
    PreparedStatement methodStatement = null;
    try {
      // The plain and branch variants each have their own shared statement, so the two sets of
      // bindings never mix.
      if (branch == null) {
        if (m_statement == null) {
          m_statement = con.prepareStatement(
              "SELECT  m.NAME, m.ID, RETURN_TYPE,m.ivid from CI_MODULE_NETWORKS b, ci_modules m where b.CHILD_MODULE_REFERENCE = m.id and b.parent_ivid = ? ");
        }
        m_statement.setString(1, ivid);
        methodStatement = m_statement;
      }
      else {
        if (mbranch_statement == null) {
          StringBuffer query = new StringBuffer("SELECT  m.NAME, m.ID, RETURN_TYPE,m.ivid from CI_MODULE_NETWORKS b, ci_modules m where b.CHILD_MODULE_REFERENCE = m.id and b.parent_ivid = ? ");
          // restrict to the latest version of the method in the branch
          query.append("  and m.ivid = ");
          query.append("(select ivid from i$sdd_object_versions v ");
          query.append("  where ");
          query.append("  v.irid = m.id");
          query.append("  and branch_id = ? ");
          query.append("  and sequence_in_branch  is not null ");
          query.append("  and wastebasket='N' ");
          query.append("  and sequence_in_branch = ");
          query.append("   ( ");
          query.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
          query.append("     where ");
          query.append("     v2.irid = m.id");
          query.append("     and branch_id = ? ");
          query.append("     and sequence_in_branch  is not null ");
          query.append("     and wastebasket='N' ");
          query.append("   ) )");

          mbranch_statement = con.prepareStatement(query.toString());
        }
        // Bindings: the type's ivid, then the branch id for the outer and inner version
        // subqueries.
        mbranch_statement.setString(1, ivid);
        mbranch_statement.setString(2, branch.getId());
        mbranch_statement.setString(3, branch.getId());
        methodStatement = mbranch_statement;
      }
      rs = methodStatement.executeQuery();
    }
    catch (SQLException sqle) {
      LOGGER.error("ODOType.initStructuredTypeMethods():", sqle);
    }
    if (rs != null) {
      while (rs.next()) {
        String name = rs.getString("NAME");
        String returnType = rs.getString("RETURN_TYPE");
        String id = rs.getString("ID");
        String newIvid = rs.getString("ivid");

        DesignObject obj = getDesign().getDesignObject(id);
        Method method = null;
        if (obj instanceof Method) {
          method = (Method) obj;
        }
        // Same reuse rule as attributes: an existing Method with this id is reused only if it
        // already belongs to this structured type.
        if (method == null || method.getStructuredType() != structuredType) {
          method = new Method(structuredType.getDesignPart(), structuredType);
          if (obj == null) {
            method.setObjectID(id);
          }
        }
        method.setName(name);
        method.setDesign(structuredType.getDesign());
        structuredType.addMethod(method);

        // The return type goes only through the standard-name mapping; when no logical type is
        // found a warning is logged and no return value is set.
        if (returnType != null) {
          String standardName = StandardDatatypeNames.getUsedDatatypeName(returnType);
          LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
              getStorageDesign().getRDBMSType(), standardName);
          if (dt != null) {
            MethodParam param = new MethodParam(structuredType.getDesignPart());
            param.setType(dt);
            method.setReturnValue(param);
          }
          else {
            LOGGER.warn(
                "ODOType.initStructuredTypeMethods() - Unable to find Logical DataType for: " +
                returnType);
          }
        }
        // Arguments, body and notes are all keyed by the method's own id and version ivid, not the
        // type's.
        initMethodArguments(con, method, id, newIvid);
        setMethodBody(con, method, id, newIvid);
        setNotesAndComments(con, method, id, newIvid);
      }
      rs.close();
    }
  }

  /**
   * Arguments come from ci_module_arguments for this module id and version ivid, in position
   * order, and are appended to the method in that order.
   */
  private void initMethodArguments(Connection con, Method method, String id, String ivid) throws
      Exception {
    if (ma_statement == null) {
      ma_statement = con.prepareStatement(
          "SELECT a.NAME,a.DATATYPE, DOMAIN_REFERENCE, LENGTH, SCALE from ci_module_arguments a where PLSQL_MODULE_REFERENCE = ?  and parent_ivid = ? order by position");
    }
    ResultSet rs = null;
    try {
      ma_statement.setString(1, id);
      ma_statement.setString(2, ivid);
      rs = ma_statement.executeQuery();
    }
    catch (SQLException sqle) {
      LOGGER.error("ODOType.initMethodArguments():", sqle);
    }
    if (rs != null) {
      while (rs.next()) {
        String name = rs.getString("NAME");
        String datatype = rs.getString("DATATYPE");
        String domainReference = rs.getString("domain_reference");
        // getInt yields 0 for SQL NULL, so a missing length or scale becomes 0.
        int length = rs.getInt("LENGTH");
        int scale = rs.getInt("SCALE");

        MethodParam param = new MethodParam(method.getDesignPart());
        param.setName(name);
        param.setDesign(method.getDesign());
        // A domain reference takes precedence over the argument's own datatype when the domain is
        // among the imported objects; otherwise the argument's own datatype is used. Scale or
        // precision strings that are not numbers are skipped.
        Domain domain = (Domain) getExtractionHandler().getImportedObject(domainReference);
        if (domain != null) {
          param.setType(domain.getLogicalDatatype());
          param.setSize(domain.getSize());
          try {
            param.setScale(Integer.parseInt(domain.getScale()));
          }
          catch (NumberFormatException nfe) {
            //Ignore
          }
          try {
            param.setPrecision(Integer.parseInt(domain.getPrecision()));
          }
          catch (NumberFormatException nfe) {
            //Ignore
          }
        }
        else {
          // Same fallback chain as for attributes, except the second mapped name is passed on
          // without upper-casing.
          String standardName = StandardDatatypeNames.getUsedDatatypeName(datatype);
          if ("UNKNOWN".equalsIgnoreCase(standardName)) {
            String mappedName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(
                datatype);
            if (mappedName != null) {
              datatype = mappedName;
              standardName = mappedName;
            }
          }
          LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
              getStorageDesign().getRDBMSType(), standardName);
          if (dt == null) {
            String mappedDatatype = MappingDatatypeNameLogicalDataType.getDesignerMappedName(
                standardName);
            if (mappedDatatype != null) {
              datatype = mappedDatatype;
              dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                  getStorageDesign().getRDBMSType(), mappedDatatype);
            }
          }
          if (dt != null) {
            param.setType(dt);
            // CHAR types use length as size; otherwise length 10 with scale 2 gives precision 10
            // and scale 2, while a negative scale sets only the scale.
            if (datatype.toUpperCase().indexOf("CHAR") > -1) {
              param.setSize(Integer.toString(length));
            }
            else {
              if (scale >= 0) {
                param.setPrecision(length);
              }
              param.setScale(scale);
            }
          }
          else {
            LOGGER.warn(
                "ODOType.initMethodArguments() - Unable to find Logical DataType for: " + datatype);
          }
        }
        method.addParameter(param);
      }
      rs.close();
    }
  }

  //================= Save collection type data to DummyObject
  public void generateCollectionTypes(Connection con, List objects, ImportLogger importLogger) throws
      Exception {
    PreparedStatement ps = null;
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      ODObject obj = (ODObject) it.next();
      if (OBJECT_TYPE_COLLECTION.equalsIgnoreCase(obj.getType())) {
        String ivid=obj.ivid;
        if (ps == null) {
          StringBuffer query = new StringBuffer();
          query.append("SELECT").append(' ');
          query.append("NAME").append(',');
          query.append("COLLECTION_OF").append(',');
          query.append("COLLECTION_TYPE").append(',');
          query.append("a.").append("ID").append(',');
          query.append("OBJECT_REF_FLAG").append(',');
          query.append("ORACLE_OBJECT_TYPE_REFERENCE").append(',');
          query.append("SCALAR_DATATYPE").append(',');
          query.append("SCALAR_DECIMAL_PLACES").append(',');
          query.append("SCALAR_MAXIMUM_LENGTH").append(',');
          query.append("VARRAY_LIMIT").append(' ');
          query.append("FROM").append(' ');
          query.append("CI_ORACLE_COLLECTION_TYPES").append(' ').append("a").append(' ');
          query.append("WHERE").append(' ');
          query.append("a.").append("ivid").append('=')
          .append(" ? ");
          ps = con.prepareStatement(query.toString());
        }
        ResultSet rs = null;
        try {
          ps.setString(1, ivid);
          rs = ps.executeQuery();
        } catch (SQLException sqle) {
          LOGGER.error("ODOType.generateCollectionTypes():", sqle);
        }
        // Only the first row is used; with no row, or a failed query, no DummyObject is stored and
        // the type is never created.
        if (rs != null && rs.next()) {
          String collectionOf = rs.getString("COLLECTION_OF");
          String collectionType = rs.getString("COLLECTION_TYPE");
          String objRefFlag = rs.getString("OBJECT_REF_FLAG");
          String oracleObjectTypeReference = rs.getString("ORACLE_OBJECT_TYPE_REFERENCE");
          String scalarDatatype = rs.getString("SCALAR_DATATYPE");
          int scalarDecimalPlaces = rs.getInt("SCALAR_DECIMAL_PLACES");
          int scalarMaximumLength = rs.getInt("SCALAR_MAXIMUM_LENGTH");
          int varrayLimit = rs.getInt("VARRAY_LIMIT");

          DummyObject dummy = new DummyObject();
          dummy.setProperty("NAME", obj.getName());
          // The irid stored as "ID" is the key for design object reuse, handler registration and
          // notes lookup.
          dummy.setProperty("ID", obj.getIrid());
          dummy.setProperty("ivid",ivid);

          dummy.setProperty("COLLECTION_OF", collectionOf);
          dummy.setProperty("COLLECTION_TYPE", collectionType);
          dummy.setProperty("OBJECT_REF_FLAG", objRefFlag);
          dummy.setProperty("ORACLE_OBJECT_TYPE_REFERENCE", oracleObjectTypeReference);
          dummy.setProperty("SCALAR_DATATYPE", scalarDatatype);
          // Stored boxed because the map holds objects; initCollectionTypesProperties unboxes
          // them.
          dummy.setProperty("SCALAR_DECIMAL_PLACES", new Integer(scalarDecimalPlaces));
          dummy.setProperty("SCALAR_MAXIMUM_LENGTH", new Integer(scalarMaximumLength));
          dummy.setProperty("VARRAY_LIMIT", new Integer(varrayLimit));

          collectionTypes.add(dummy);
        }
        // Counted for every matching object, even when no row was read.
        importLogger.incrementImportedStatements();
      }
    }
    if (ps != null) {
      ps.close();
    }
  }

  //================ Save structured type data to DummyObject
  public void generateStructuredTypes(Connection con, List objects, ImportLogger importLogger) throws
      Exception {
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      ODObject obj = (ODObject) it.next();
      if (OBJECT_TYPE_STRUCTURE.equalsIgnoreCase(obj.getType())) {
        DummyObject dummy = new DummyObject();
        dummy.setProperty("NAME", obj.getName());
        dummy.setProperty("ID", obj.getIrid());
        dummy.setProperty("ivid", obj.ivid);
        // Left unset when there is no branch, so getProperty("branch") returns null and the plain
        // method query is chosen.
        if (obj.branch != null) {
          dummy.setProperty("branch", obj.branch);
        }
        structuredTypes.add(dummy);
        importLogger.incrementImportedStatements();
      }
    }
  }

  /**
   * Builds the method body from text lines for this module id and version whose txt_type is
   * 'CDIPLS', joined in txt_seq order.
   */
  protected void setMethodBody(Connection con, Method method, String id, String ivid) throws
      Exception {
    ResultSet rs = null;
    if (mb_statement == null) {
      StringBuffer body = new StringBuffer();
      body.append("SELECT").append(' ');
      body.append("txt_type").append(',');
      body.append("txt_text").append(' ');
      body.append("FROM").append(' ');
      body.append("rm_text_lines").append(' ');
      body.append("WHERE").append(' ');
      body.append("TXT_REF").append(" = ? ");
      body.append(" and parent_ivid = ? ");
      body.append(" and txt_type = 'CDIPLS'");
      body.append(" order by txt_seq");

      mb_statement = con.prepareStatement(body.toString());
    }
    try {
      mb_statement.setString(1, id);
      mb_statement.setString(2, ivid);
      rs = mb_statement.executeQuery();
    } catch (SQLException sqle) {
      LOGGER.error("ODOType.setMethodBody():", sqle);
    }

    if (rs != null) {
      while (rs.next()) {
        String txt_type = rs.getString("txt_type");
        String txt_text = rs.getString("txt_text");
        if ("CDIPLS".equalsIgnoreCase(txt_type)) {
          String existingBody = method.getBody();
          // Each line is joined with a newline onto the existing body, so lines "BEGIN", "NULL;",
          // "END;" give "BEGIN\nNULL;\nEND;"; a null or empty body is replaced by the first line.
          if (existingBody != null && !"".equalsIgnoreCase(existingBody)) {
            method.setBody(existingBody + "\n" + txt_text);
          }
          else {
            method.setBody(txt_text);
          }
        }
      }
      rs.close();
    }
  }

}
