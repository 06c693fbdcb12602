/*
 * Imports sequences from an Oracle Designer repository into the Oracle storage design. extract
 * lists the CI_SEQUENCES members of each selected folder object, selecting them through the work
 * area or the latest branch version the same way as for clusters. Each sequence's REMARK is
 * carried as the child's description. generate runs no query for sequence attributes. It finds or
 * creates a SequenceOracle by irid, sets its name and comment from the ODObject, then adds
 * synonyms and notes through inherited helpers.
 */
package oracle.dbtools.crest.imports.oracledesigner.physical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODOSequence extends AbstractObjectHandler {

	public static final String OBJECT_TYPE = "SEQUENCE";
	private static final Logger LOGGER = new Logger(ODOSequence.class);

	public ODOSequence(ODExtractionHandler extractionHandler, ApplicationView applicationView) {
		super(extractionHandler, applicationView);
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Both statements are prepared on first use, reused across folder objects, and closed in the
	 * finally block even when an exception escapes.
	 */
	public List extract(Connection conn, List objs) throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement phbranch = null;

		List extractedObjects = new ArrayList();
		try {
		for (Iterator iter = objs.iterator(); iter.hasNext();) {
			ODObject obj = (ODObject) iter.next();
			if (obj.isSelected()) {
				// Unbranched folders join i$sdd_wa_context directly and exclude wastebasket rows.
				if (obj.branches.size() == 0) {
					ResultSet rs = null;
					if (pstmt == null) {
						StringBuffer sb = new StringBuffer();
						sb.append("select  a.NAME,a.ID,a.ivid, a.REMARK ");
						sb.append("from CI_SEQUENCES a,sdd_folder_members b , i$sdd_wa_context cc ");
						sb.append("where ");
						sb.append(" a.ID = b.member_object and b.folder_reference = ? ");
						sb.append(" and b.PARENT_IVID = ? ");
						sb.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
						sb.append(" order by name ");
						pstmt = conn.prepareStatement(sb.toString());
					}
					// A SQLException is logged and leaves rs null, so this folder contributes no
					// sequences.
					try {

						pstmt.setString(1, obj.getIrid());
						pstmt.setString(2, obj.ivid);
						pstmt.setString(3, obj.wa_irid);
						rs = pstmt.executeQuery();

					} catch (SQLException e) {
						LOGGER.error("ODOSequence.extract(): " + e.getMessage());
					}
					if (rs != null) {
						while (rs.next()) {
							String objectName = rs.getString(1);
							String irid = rs.getString(2);
							String ivid = rs.getString(3);

							ODObject child = new ODObject(false, objectName, OBJECT_TYPE, irid);
							child.ivid = ivid;
							// The unbranched path keeps REMARK as the description too, so both
							// paths feed generate the same way.
							child.setDescription(rs.getString(4));

							child.setParentName(obj.getName());
							child.setParentID(obj.getIrid());
							extractedObjects.add(child);
						}
						rs.close();
					}
				} else {
					// A branched folder with a null current branch is skipped.
					if (obj.branch != null) {
						ResultSet rs = null;
						if (phbranch == null) {
							StringBuffer sb = new StringBuffer();
							// REMARK becomes the child's description, which generate writes as
							// the RDBMS comment.
							sb.append("select  a.NAME,a.ID,a.ivid, a.REMARK ");
							sb.append("from CI_SEQUENCES a,sdd_folder_members b ");
							sb.append("where ");
							sb.append(" a.ID = b.member_object and b.folder_reference = ? ");
							sb.append(" and b.PARENT_IVID = ? ");
							// EXISTS checks that the sequence is in the work area. The ivid
							// subquery then takes the highest non-null sequence_in_branch outside
							// the wastebasket, so versions 1, 2 and 3 on a branch resolve to
							// version 3.
							sb.append("AND EXISTS \n");
							sb.append("(SELECT 1 \n");
							sb.append("FROM CI_SEQUENCES F, \n");
							sb.append("  I$sdd_Wa_Context C \n");
							sb.append("WHERE a.Irid        = F.Irid \n");
							sb.append("AND F.Ivid          = C.Object_Ivid \n");
							sb.append("AND C.Workarea_Irid = ? \n");
							sb.append(")");
							sb.append(" and a.ivid = ");
							sb.append(" (select ivid from i$sdd_object_versions v ");
							sb.append("  where ");
							sb.append("  a.id = v.irid and ");
							sb.append("  branch_id = ? ");
							sb.append("  and sequence_in_branch  is not null");
							sb.append("  and wastebasket='N' ");
							sb.append("  and sequence_in_branch = ");
							sb.append("   ( ");
							sb.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
							sb.append("     where ");
							sb.append("     v2.irid = a.id");
							sb.append("     and branch_id = ? ");
							sb.append("     and sequence_in_branch  is not null ");
							sb.append("     and wastebasket='N' ");
							sb.append("   ) ");
							sb.append("  )");
							sb.append(" order by name ");
							phbranch = conn.prepareStatement(sb.toString());

						}
						try {
							phbranch.setString(1, obj.getIrid());
							phbranch.setString(2, obj.ivid);
							phbranch.setString(3, obj.wa_irid);
							// The branch id is bound twice, for the version lookup and for its max
							// subquery.
							phbranch.setString(4, obj.branch.getId());
							phbranch.setString(5, obj.branch.getId());
							rs = phbranch.executeQuery();
						} catch (SQLException e) {
							LOGGER.error("ODOSequence.extract(): " + e.getMessage());
						}
						if (rs != null) {
							while (rs.next()) {
								String objectName = rs.getString(1);
								String irid = rs.getString(2);
								String ivid = rs.getString(3);
								String description = rs.getString(4);

								ODObject child = new ODObject(false, objectName, OBJECT_TYPE, irid);
								child.ivid = ivid;

								child.branch = obj.branch;
								child.setParentName(obj.getName());
								child.setParentID(obj.getIrid());
								child.setDescription(description);

								child.branch = obj.branch;
								extractedObjects.add(child);
							}
							rs.close();
						}
					}
				}
			}
		}
		} finally {
		// Runs after normal completion or an exception, so neither statement stays open.
		if (phbranch != null) {
			phbranch.close();
		}
		if (pstmt != null) {
			pstmt.close();
		}
		}

		return extractedObjects;
	}

	/**
	 * Every object of type SEQUENCE, in any case, is imported and counted once. Objects of other
	 * types are ignored.
	 */
	public void generate(Connection conn, List objs, ImportLogger log) throws Exception {

		for (Iterator iter = objs.iterator(); iter.hasNext();) {
			ODObject obj = (ODObject) iter.next();
			if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
				StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();
				String irid = obj.getIrid();

				SequenceOracle seq = null;
				// If the irid names an existing sequence it is updated in place. If the irid names
				// some other kind of object, a new sequence is created without that object ID.
				StorageObject storObj = sd.getStorageObject(irid);
				if (storObj instanceof SequenceOracle) {
					seq = (SequenceOracle) storObj;
				}

				if (seq == null) {
					seq = sd.getSequenceSet().createSequence();
					if (storObj == null) {
						seq.setObjectID(irid);
					}
				}
				seq.setName(obj.getName());
				// The description filled in by extract from REMARK becomes the RDBMS comment.
				seq.setCommentInRDBMS(obj.getDescription());
				createDBSynonyms(conn, obj.getName(), obj.ivid);

				setNotesAndComments(conn, seq, obj.getIrid(), obj.ivid);
				// Registration uses the irid, matching the key used for the lookup above.
				getExtractionHandler().addToImportedObjects(obj.getIrid(), seq);
				log.incrementImportedStatements();

			}
		}
	}
}
