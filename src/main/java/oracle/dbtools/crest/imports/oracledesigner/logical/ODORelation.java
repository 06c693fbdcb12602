/*
 * Imports relationships between already imported entities from a repository into the logical
 * design over JDBC. generate runs one self-joined query per ENTITY source and pairs each
 * relationship end with its opposite end. Each pair becomes one pending DummyRelation, enriched
 * with an identifying flag and text through two statements that are prepared lazily and shared
 * across the run. Pairs are also grouped by arc reference. After every statement is closed,
 * createRelations builds design Relations, then createArcs and propagateFKAttributes use the
 * Relations that createRelations recorded, so those three calls must stay in that order.
 */
package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for OBJECT_TYPE; relations and arcMap hold per-run state and are cleared at the
 * start of every generate call.
 */
public class ODORelation extends AbstractObjectHandler{
    public final static String OBJECT_TYPE = "RELATION";
    /**
     * Pending pairs keyed by DummyRelation.getID, "leftEndId@rightEndId"; as a TreeMap it is
     * walked in key string order by createRelations and getDummyRelation.
     */
    private Map relations = new TreeMap();
    /**
     * Arc reference mapped to the list of DummyRelations that belong to that arc.
     */
    private Map arcMap = new TreeMap();
    private static final Logger LOGGER = new Logger (ODORelation.class);

	/**
	 * Prepared on first use by initIdentifying and setRelationNotesAndComments, reused for every
	 * pair, and closed in generate's finally block.
	 */
	PreparedStatement id_statement;
	PreparedStatement com_statement;

    public ODORelation(ODExtractionHandler extractionHandler, ApplicationView view) {
        super(extractionHandler, view);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    @Override
    public void generate(Connection con, List sources, ImportLogger logger)
            throws Exception {
        relations.clear();
        arcMap.clear();
        Iterator iter = sources.iterator();
        PreparedStatement statement = null;
        // Reset so that each run prepares these statements again on the connection it is given.
        id_statement = null;
	com_statement = null; 
        try {
        while (iter.hasNext()) {
            ODObject parent = (ODObject)iter.next();
            // Sources of any other type are skipped.
            if ("ENTITY".equalsIgnoreCase(parent.getType())) {
                String ivId = parent.ivid;
                // Prepared once and re-executed for each entity with its ivid; nvl turns a null
                // maximum cardinality into 999, which reads as "many" below.
                if (statement == null) {
                    statement = con.prepareStatement( "SELECT l.NAME left_name, r.NAME right_name,l.ID left_id, l.FROM_ENTITY_REFERENCE,l.arc_reference, l.TO_ENTITY_REFERENCE,nvl(l.MAXIMUM_CARDINALITY,999) left_max_card,"
                        + "l.MINIMUM_CARDINALITY left_min_card,l.OTHER_RELATIONSHIP_END_REF right_id,nvl(r.MAXIMUM_CARDINALITY,999) right_max_card,r.MINIMUM_CARDINALITY right_min_card,l.IVID,l.arc_number,"
                        + "r.arc_reference as r_arc_reference,l.transfer as l_transfer,r.transfer as r_transfer  from CI_RELATIONSHIP_ENDS l, CI_RELATIONSHIP_ENDS r  where l.parent_ivid = ? "
                        + " and l.OTHER_RELATIONSHIP_END_REF = r.id");
                }
                ResultSet set = null;
                try {
                    statement.setString(1, ivId);
                    set = statement.executeQuery();
                }catch(SQLException e) {
                    LOGGER.error("ODORelation.generate():", e);
                }
                if (set != null) {
                    try {
                    while (set.next()) {
                        String id1 = set.getString("left_id");
                        String id2 = set.getString("right_id");
                        String from_entity_id = set.getString("FROM_ENTITY_REFERENCE");
                        String arc_reference = set.getString("arc_reference");
                        String to_entity_id = set.getString("TO_ENTITY_REFERENCE");
                        int maxLeftCard = set.getInt("left_max_card");
                        int maxRightCard = set.getInt("right_max_card");
                        // getInt yields 0 for SQL NULL, so a missing minimum cardinality makes
                        // that side optional at the setters below.
                        int minLeftCard = set.getInt("left_min_card");
                        int minRightCard = set.getInt("right_min_card");
                        String leftName = set.getString("left_name");
                        String rightName = set.getString("right_name");
                        String r_arc_reference = set.getString("r_arc_reference");
                        String l_transfer = set.getString("l_transfer");
                        String r_transfer = set.getString("r_transfer");
                        // the end carrying the arc reference determines the arc's entity
                        String arc_entity_id=null;
                        // If the left end has an arc reference it wins; if only the right end has
                        // one, that reference and the right entity are used; with neither, both
                        // stay null.
                        if (arc_reference != null) {
                            arc_entity_id = from_entity_id;
                        }else if (r_arc_reference != null) {
                            arc_entity_id = to_entity_id;
                            arc_reference = r_arc_reference;
                        }
                        // A relationship comes back once from each of its two entities with the
                        // end IDs swapped; checking both key orders lets only the first sighting
                        // create a pair.
                        if (relationExists(id1, id2) == false) {
                            DummyRelation relation = new DummyRelation(id1, id2,from_entity_id,to_entity_id);
                            
                            // Each side takes its cardinality from the opposite end's maximum:
                            // left max 999 with right max 1 gives left "1" and right "*".
                            relation.setLeftCardinality(maxRightCard == 1 ? "1":"*");
                            relation.setRightCardinality(maxLeftCard == 1 ? "1":"*");
                            relation.setLeftIsOptional(minLeftCard == 0);
                            relation.setRightIsOptional(minRightCard == 0);
                            relation.setLeftName(leftName);
                            relation.setRightName(rightName);
                            relation.arcEntityID = arc_entity_id;
                            relation.leftTransferable =l_transfer;
                            relation.rightTransferable =r_transfer;
                            // Both helpers query on the same connection before the pair is stored.
                            initIdentifying(con, relation);
                            setRelationNotesAndComments(con, relation, ivId);
                            relations.put(relation.getID(), relation);
                            // A null or empty arc reference means the pair is not part of an arc.
                            if (arc_reference != null && !"".equalsIgnoreCase(arc_reference)) {
                                List aList = (List)arcMap.get(arc_reference);
                                if (aList == null) {
                                    aList = new ArrayList();
                                }
                                aList.add(relation);
                                arcMap.put(arc_reference,aList);
                            }
                        }else {
                            // On the second sighting the stored pair may be under either key
                            // order; contains keeps a pair from being listed twice in one arc.
                            if (arc_reference != null && !"".equalsIgnoreCase(arc_reference)) {
                                DummyRelation arcRelation = (DummyRelation)relations.get(id1+"@"+id2);
                                if (arcRelation == null) {
                                    arcRelation = (DummyRelation)relations.get(id2+"@"+id1);
                                }
                                if (arcRelation != null) {
                                    List aList = (List)arcMap.get(arc_reference);
                                    if (aList == null) {
                                        aList = new ArrayList();
                                    }
                                    if (!aList.contains(arcRelation))
                                        aList.add(arcRelation);
                                    arcMap.put(arc_reference,aList);
                                }
                            }

                        }
                    }
                    } finally {
                        // The result set is closed even when reading a row throws.
                        set.close();
                    }
                }
            }
        }
        } finally {
        // Closes all three statements whether the loop finishes or throws; an exception skips the
        // build steps below.
        if (statement != null) {
            statement.close();
        }
	if (id_statement != null)
	    id_statement.close();
	if (com_statement != null)
            com_statement.close(); 
        }
        // createArcs relies on getRelation set here, and propagateFKAttributes looks up the
        // Relations registered here, so this call must come first.
        createRelations();
        createArcs();
        propagateFKAttributes(con);
    }

    /**
     * Marks the pair identifying if either end is used by an entry of a primary unique identifier;
     * only the presence of a row matters, and a failed query is logged and leaves the flag false.
     */
    private void initIdentifying(Connection conn, DummyRelation relation) throws Exception {
        // is this identifying?
        if (id_statement == null)
             id_statement = conn.prepareStatement("SELECT   u.ID, u.relationship_end_reference,i.entity_reference FROM ci_unique_identifier_entries u, ci_unique_identifiers i WHERE u.attribute_or_relation = 'R' AND i.primary_uid_flag = 'Y' AND i.ID = u.unique_identifier_reference AND i.parent_ivid = u.parent_ivid AND u.relationship_end_reference IN ( ? , ? )");
        ResultSet idset = null;
        try {
            id_statement.setString(1, relation.getLeftRelationID());
            id_statement.setString(2, relation.getRightRelationID());
            idset = id_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("ODORelation.initIdentifying():", e);
        }
        if (idset != null) {
            if (idset.next()) {
                relation.setIdentifying(true);
            }
            idset.close();
        }

    }
    /**
     * For each key of the handler's relations-to-keys map, finds the pair with that end ID and its
     * imported Relation. It then adds to the candidate key each element the key's entity generated
     * from that Relation, if the element has a container, is not yet in the key, and its container
     * is the key's container-with-key object.
     */
    private void propagateFKAttributes(Connection con) throws Exception {
        boolean aoCondition = true;
        while(aoCondition) {
            aoCondition = false;
            // The keys are compared to relationship end IDs by getDummyRelation, not to pair IDs.
            Object[] keys = getExtractionHandler().getRelationsToKeys().keySet().toArray();
            for (int i=0 ; i < keys.length ; i++) {
                DummyRelation drel = getDummyRelation((String)keys[i]);
                if (drel != null) {
                    Relation relation = (Relation)getExtractionHandler().getImportedObject(drel.getID());
                    CandidateKey key = (CandidateKey)getExtractionHandler().getRelationsToKeys().get((String)keys[i]);
                    // Ends with no pair, no imported Relation or no key are skipped.
                    if (relation != null && key != null) {
                            ContainedObject[] elements = ((Entity)key.getContainerObject()).getAllElementsGeneratedBy(relation);
                            for (int j=0 ; j < elements.length ; j++) {
                                if (elements[j].getContainer() != null && key.contains(elements[j]) == false) {
                                    if (elements[j].getContainer() == key.getContainerWithKeyObject()) {
                                        try {
                                            key.add(elements[j]);
                                        } catch (Exception e) {
                                            // A failure to add one element is logged and the
                                            // remaining elements are still tried.
                                            LOGGER.error("error adding attribute! \n", e);
                                        } 
                                    }
                                }
                            }
                    }
                }
            }
        }
    }
    
    /**
     * Builds or updates a Relation for each pair whose two entities were both imported; other
     * pairs are skipped and keep a null getRelation, which createArcs uses to leave them out.
     */
    private void createRelations() {
        Object[] keys= relations.keySet().toArray();
        for (int i=0 ; i < keys.length ; i++) {
            DummyRelation rel = (DummyRelation)relations.get(keys[i]);
            Entity left = (Entity)getExtractionHandler().getImportedObject(rel.getLeftEntityID());
            Entity right = (Entity)getExtractionHandler().getImportedObject(rel.getRightEntityID());
            if (left != null && right != null) {
                // Ends "A" and "B" give "A_B", so a later import with the same ends finds and
                // updates the same design object.
                String newID = rel.getLeftRelationID()+"_"+rel.getRightRelationID();
                DesignObject dobj = getDesign().getDesignObject(newID);
                Relation relation = null;
                if (dobj != null) {
                    relation = (Relation)dobj;
                }
                if (relation == null) {
                    relation = getDesign().getLogicalDesign().createRelation();
                    if (dobj == null) {
                        relation.setObjectID(newID);
                    }
                }
                // Change firing is off while the properties are set and switched back on at the
                // end.
                relation.setFireCardinalityChange(false);
                relation.setSourceEntity(left);
                relation.setTargetEntity(right);
                relation.setSourceTV((TVEntity)left.getTopView());
                relation.setTargetTV((TVEntity)right.getTopView());
                relation.setCardinality(Relation.SOURCE, rel.getLeftCardinality());
                relation.setCardinality(Relation.TARGET, rel.getRightCardinality());
                relation.setOptionalSource(rel.leftIsOptional());
                relation.setOptionalTarget(rel.rightIsOptional());
                relation.setNameOnSource(rel.getLeftName());
                relation.setNameOnTarget(rel.getRightName());
                relation.setIdentifying(rel.isIdentifying());
                // Only an explicit "N" clears a transferable flag; any other value, null included,
                // leaves the Relation's default.
                if ("N".equalsIgnoreCase(rel.rightTransferable))
                	relation.setTargetTransferable(false);
                if ("N".equalsIgnoreCase(rel.leftTransferable))
                	relation.setSourceTransferable(false);
                relation.setFireCardinalityChange(true);
                // Setting the target cardinality to its own value again passes it through with
                // change firing enabled.
                relation.setTargetCardinality(relation.getTargetCardinality());
                relation.setComment(rel.getComments());
                relation.setNotes(rel.getNotes());
                relation.addToAllDPVs();
                //add to diagram
                ((TVRelation)relation.getTopView()).addConnection();
                ((TVRelation)relation.getTopView()).resetEdgeParams();
                // Registered under the "@" pair ID, which propagateFKAttributes uses to find it
                // again.
                getExtractionHandler().addToImportedObjects(rel.getID(), relation);
                rel.setRelation(relation);
            }
        }
    }
    
    /**
     * Creates an arc for each arc reference whose list has at least two created Relations, and
     * uses the reference as the arc's object ID.
     */
    private void createArcs() {
        Object[] keys= arcMap.keySet().toArray();
        for (int i=0 ; i < keys.length ; i++) {
            String arcID = (String)keys[i];
            List arcRelations = (List)arcMap.get(arcID);
            // A single relation cannot form an arc, so lists of size one or less are skipped.
            if (arcRelations != null && arcRelations.size() > 1) {
                Entity arcEntity = null;
                List relList = new ArrayList();
                for (Iterator iter = arcRelations.iterator() ; iter.hasNext() ;) {
                    DummyRelation drel = (DummyRelation)iter.next();
                    if (drel.getRelation() != null) {
                        relList.add(drel.getRelation());
                        // The arc's entity comes from the first created pair in the list.
                        if (arcEntity == null) {
                            DesignObject dobj = getDesign().getDesignObject(drel.arcEntityID);
                            arcEntity = (Entity)dobj;
                        }
                    }
                }
                if (relList.size() > 1) {
                    Relation relation = (Relation)relList.get(0);
                    // createArc receives the entity as the first array element, followed by the
                    // Relations.
                    relList.add(0, arcEntity);
                    getDesign().getLogicalDesign().createArc(relList.toArray()).setObjectID(arcID);
                }
            }
        }
    }
    
    /**
     * Linear scan that compares objID case-insensitively with either end ID and returns the first
     * match in key order, or null if none matches.
     */
    private DummyRelation getDummyRelation(String objID) {
        Object[] keys= relations.keySet().toArray();
        for (int i=0 ; i < keys.length ; i++) {
            DummyRelation relation = (DummyRelation)relations.get(keys[i]);
            if (relation != null) {
                if (relation.getLeftRelationID().equalsIgnoreCase(objID) || relation.getRightRelationID().equalsIgnoreCase(objID))
                    return relation;
            }
        }
        return null;
    }
    
    /**
     * Checks both key orders, because the same pair can arrive with its end IDs swapped.
     */
    private boolean relationExists(String id1, String id2) {
        return (relations.containsKey(id1+"@"+id2) || relations.containsKey(id2+"@"+id1));
    }
    
 /**
  * Loads the text lines attached to either end within ivId: CDIDSC lines go to comments and CDINOT
  * lines to notes. Lines come ordered by type and sequence and are joined with newlines, so lines
  * "a" then "b" give "a\nb". Text already present is appended to, and an empty value counts as
  * absent.
  */
 protected void setRelationNotesAndComments(Connection con,
            DummyRelation relation, String ivId) throws Exception {
 if(com_statement == null) { 
       // Built and prepared only on the first call of a run; later calls only rebind the three
       // parameters.
       StringBuffer com = new StringBuffer(); 
       com.append("SELECT").append(' '); 
       com.append("txt_type").append(',');
       com.append("txt_text").append(' ');
       com.append("FROM").append(' '); 
       com.append("rm_text_lines").append(' '); 
       com.append("WHERE").append(' ');
       com.append("TXT_REF").append(' ').append("IN").append(' ').append('(');
       com.append(" ? ").append(',').append(" ? ").append(')').append(' ');
       com.append(" and parent_ivid").append('=').append(" ? ");
       com.append(" and txt_type in ('CDIDSC','CDINOT')");
       com.append(" order by txt_type, txt_seq");
       com_statement= con.prepareStatement(com.toString());
 }
 ResultSet rs=null;
        try {
            com_statement.setString(1, relation.getLeftRelationID());
            com_statement.setString(2, relation.getRightRelationID());
            com_statement.setString(3, ivId);

            rs = com_statement.executeQuery();
        } catch (SQLException
e) {
            // A failed query is logged and no text is added to the pair.
            LOGGER.error("ODORelation.setRelationNotesAndComments():", e);
        }
        if (rs != null) {
            while (rs.next()) {
                String type=rs.getString("txt_type");
                String line=rs.getString("txt_text");
                if("CDIDSC".equalsIgnoreCase(type)) {
                    String com= relation.getComments();
                    if(com != null && !"".equalsIgnoreCase(com)) {
                        relation.setComments(com+"\n"+line);
                    } else {
                        relation.setComments(line);
                    }
                } else if("CDINOT".equalsIgnoreCase(type)) {
                    String no= relation.getNotes();
                    if(no !=null && !"".equalsIgnoreCase(no)) {
                        relation.setNotes(no+"\n"+line);
                    } else {
                        relation.setNotes(line);
                    }
                }
            }
            rs.close();
        }
    }

    
    /**
     * Holds one relationship's data from query time until createRelations; "left" is the end
     * returned by the first entity query that saw the pair.
     */
    private class DummyRelation {
        private String leftEntityID;
        /**
         * Entity that owns the arc, taken from the end with the arc reference; null when the pair
         * is in no arc.
         */
        private String arcEntityID;
        private String rightEntityID;
        private String leftRelationID;
        private String rightRelationID;
        private String leftCardinality;
        private String rightCardinality;
        private boolean  leftIsOptional;
        private boolean  rightIsOptional;
        private String leftName;
        /**
         * Raw transfer column values; createRelations checks these only for "N".
         */
        private String leftTransferable;
        private String rightTransferable;

        private String rightName;
        private String comments;
        private String notes;
        private boolean identifying = false;
        /**
         * Set by createRelations; stays null when either entity was not imported.
         */
        private Relation relation;
        
        /**
         * id1 and id2 are the two relationship end IDs; left_e and right_e are the entities at the
         * from and to ends.
         */
        public DummyRelation(String id1, String id2,String left_e,String right_e) {
            leftRelationID = id1;
            rightRelationID = id2;
            this.leftEntityID = left_e;
            this.rightEntityID = right_e;
        }

        public String getLeftCardinality() {
            return leftCardinality;
        }

        public void setLeftCardinality(String leftCardinality) {
            this.leftCardinality = leftCardinality;
        }

        public boolean leftIsOptional() {
            return leftIsOptional;
        }

        public void setLeftIsOptional(boolean leftIsOptional) {
            this.leftIsOptional = leftIsOptional;
        }

        public String getLeftRelationID() {
            return leftRelationID;
        }

        public String getRightRelationID() {
            return rightRelationID;
        }

        public String getRightCardinality() {
            return rightCardinality;
        }

        public void setRightCardinality(String rightCardinality) {
            this.rightCardinality = rightCardinality;
        }

        public boolean rightIsOptional() {
            return rightIsOptional;
        }

        public void setRightIsOptional(boolean rightIsOptional) {
            this.rightIsOptional = rightIsOptional;
        }

        public String getLeftEntityID() {
            return leftEntityID;
        }

        public String getRightEntityID() {
            return rightEntityID;
        }

        public String getLeftName() {
            return leftName;
        }

        public void setLeftName(String leftName) {
            this.leftName = leftName;
        }

        public String getRightName() {
            return rightName;
        }

        public void setRightName(String rightName) {
            this.rightName = rightName;
        }

        /**
         * Key format used by relations and by addToImportedObjects.
         */
        public String getID() {
            return leftRelationID+"@"+rightRelationID;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public boolean isIdentifying() {
            return identifying;
        }

        public void setIdentifying(boolean identifying) {
            this.identifying = identifying;
        }

        public Relation getRelation() {
            return relation;
        }

        public void setRelation(Relation relation) {
            this.relation = relation;
        }
    }
}
