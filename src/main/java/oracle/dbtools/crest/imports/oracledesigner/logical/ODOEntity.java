package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for Designer entities: extract lists the entities of the selected application
 * systems (read in their workarea), generate makes an entity with its attributes for each and
 * registers it under its repository id, where the relation and diagram handlers find it.
 */
public class ODOEntity extends AbstractObjectHandler {

    public static final String OBJECT_TYPE = "ENTITY";
    private static final Logger LOGGER = new Logger(ODOEntity.class);

    public ODOEntity(ODExtractionHandler extractionHandler, ApplicationView view) {
        super(extractionHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection conn, List objs) throws Exception {
        List extractedObjects = new ArrayList();
        PreparedStatement pstmt = conn.prepareStatement("select a.NAME, a.ID, a.ivid from CI_ENTITIES a, sdd_folder_members b, i$sdd_wa_context cc "
                + "where a.ID = b.member_object and b.folder_reference = ? and b.PARENT_IVID = ? "
                + "and cc.workarea_irid = ? and a.ivid = cc.object_ivid and cc.wastebasket = 'N' order by name");
        try {
        for (Iterator iter = objs.iterator(); iter.hasNext();) {
            ODObject obj = (ODObject) iter.next();
            if (obj.isSelected() && obj.branches.size() == 0) {
                pstmt.setString(1, obj.getIrid());
                pstmt.setString(2, obj.ivid);
                pstmt.setString(3, obj.wa_irid);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    ODObject child = new ODObject(false, rs.getString(1), OBJECT_TYPE, rs.getString(2));
                    child.ivid = rs.getString(3);
                    child.setParentName(obj.getName());
                    child.setParentID(obj.getIrid());
                    extractedObjects.add(child);
                }
                rs.close();
            }
        }
        } finally {
        pstmt.close();
        }
        return extractedObjects;
    }

    /**
     * Makes or updates an entity for every ENTITY object, with its attributes, and draws it on
     * the logical model's main diagram.
     */
    public void generate(Connection conn, List objs, ImportLogger log) throws Exception {
        PreparedStatement attStatement = null;
        boolean drawn = false; // whether new entities were made
        try {
        for (Iterator iter = objs.iterator(); iter.hasNext();) {
            ODObject obj = (ODObject) iter.next();
            if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
                String irid = obj.getIrid();
                // An object of that id is reused only if it is an entity, and the id is given only
                // when no object holds it, as for the other elements.
                DesignObject tmp = getDesign().getDesignObject(irid);
                Entity entity = tmp instanceof Entity ? (Entity) tmp : null;
                if (entity == null) {
                    entity = getDesign().getLogicalDesign().createEntity();
                    drawn = true;
                    if (tmp == null) {
                        entity.setObjectID(irid);
                    }
                }
                entity.setName(obj.getName());
                setNotesAndComments(conn, entity, irid, obj.ivid);
                getExtractionHandler().addToImportedObjects(irid, entity);
                if (attStatement == null) {
                    attStatement = conn.prepareStatement("SELECT a.ID, a.NAME, a.FORMAT, a.MAXIMUM_LENGTH, a.DECIMAL_PLACES, a.OPTIONAL_FLAG "
                            + "from CI_ATTRIBUTES a where a.parent_ivid = ? order by a.SEQUENCE_NUMBER");
                }
                try {
                    attStatement.setString(1, obj.ivid);
                    ResultSet rs = attStatement.executeQuery();
                    while (rs.next()) {
                        initAttribute(entity, rs);
                    }
                    rs.close();
                } catch (SQLException e) {
                    LOGGER.error("ODOEntity.generate(): " + e.getMessage());
                }
                initKeys(conn, entity, irid, obj.ivid);
                if (entity.getTopView() == null) {
                    getDesign().getLogicalDesign().getMainView().createTopViewFor(entity);
                }
                log.incrementImportedStatements();
            }
        }
        } finally {
        if (attStatement != null) {
            attStatement.close();
        }
        }
        // New entities are laid out apart on the main diagram, as the imported diagrams are.
        if (drawn) {
            getDesign().getLogicalDesign().getMainView().rearrangeDiagram();
        }
    }

    /**
     * The unique identifiers of the entity as its keys, the primary one as its primary key: an
     * attribute entry goes into the key, a relation entry is kept for the relation handler, which
     * adds the attributes the relation brings to the key.
     */
    private void initKeys(Connection conn, Entity entity, String irid, String ivid) {
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT i.ID, i.NAME, i.PRIMARY_UID_FLAG, u.ATTRIBUTE_OR_RELATION, u.ATTRIBUTE_REFERENCE, "
                    + "u.RELATIONSHIP_END_REFERENCE from CI_UNIQUE_IDENTIFIERS i, CI_UNIQUE_IDENTIFIER_ENTRIES u where i.ENTITY_REFERENCE = ? "
                    + "and i.PARENT_IVID = ? and u.UNIQUE_IDENTIFIER_REFERENCE = i.ID and u.PARENT_IVID = i.PARENT_IVID order by i.ID, u.ID");
            ps.setString(1, irid);
            ps.setString(2, ivid);
            ResultSet rs = ps.executeQuery();
            CandidateKey key = null;
            String keyID = null;
            while (rs.next()) {
                String id = rs.getString("ID");
                if (!id.equals(keyID)) {
                    keyID = id;
                    DesignObject tmp = getDesign().getDesignObject(id);
                    key = tmp instanceof CandidateKey && ((CandidateKey) tmp).getEntity() == entity ? (CandidateKey) tmp
                            : entity.createCandidateKey(tmp == null ? id : null);
                    key.setName(rs.getString("NAME"));
                    key.setPK("Y".equalsIgnoreCase(rs.getString("PRIMARY_UID_FLAG")));
                }
                if ("R".equalsIgnoreCase(rs.getString("ATTRIBUTE_OR_RELATION"))) {
                    getExtractionHandler().getRelationsToKeys().put(rs.getString("RELATIONSHIP_END_REFERENCE"), key);
                } else {
                    DesignObject attribute = getDesign().getDesignObject(rs.getString("ATTRIBUTE_REFERENCE"));
                    if (attribute instanceof Attribute && ((Attribute) attribute).getContainer() == entity && !key.contains((Attribute) attribute)) {
                        key.add((Attribute) attribute);
                    }
                }
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            LOGGER.error("ODOEntity.initKeys(): " + e.getMessage());
        }
    }

    /**
     * The attribute of the row: name, data type (CHAR types take the maximum length as size,
     * others as precision, with the decimal places as scale) and mandatory unless optional.
     */
    private void initAttribute(Entity entity, ResultSet rs) throws SQLException {
        String id = rs.getString("ID");
        DesignObject tmp = getDesign().getDesignObject(id);
        Attribute attribute = tmp instanceof Attribute && ((Attribute) tmp).getContainer() == entity ? (Attribute) tmp : null;
        if (attribute == null) {
            attribute = entity.createAttribute();
            if (tmp == null) {
                attribute.setObjectID(id);
            }
        }
        attribute.setName(rs.getString("NAME"));
        String format = rs.getString("FORMAT");
        LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), format);
        if (dt != null) {
            attribute.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            attribute.setLogicalDatatype(dt);
            String length = rs.getString("MAXIMUM_LENGTH");
            if (format.toUpperCase().indexOf("CHAR") > -1) {
                attribute.setDataTypeSize(length == null ? "" : length);
            } else {
                attribute.setDataTypePrecision(length == null ? "" : length);
                attribute.setDataTypeScale(rs.getString("DECIMAL_PLACES") == null ? "" : rs.getString("DECIMAL_PLACES"));
            }
        } else if (format != null) {
            LOGGER.warn("ODOEntity.initAttribute() - Unable to find Logical DataType for: " + format);
        }
        attribute.setMandatory("N".equalsIgnoreCase(rs.getString("OPTIONAL_FLAG")));
    }
}
