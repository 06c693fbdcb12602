/*
 * Imports cluster definitions from an Oracle Designer repository into the Oracle storage design.
 * extract runs once per selected folder object and returns an unselected child ODObject for each
 * CI_CLUSTERS member of that folder. Members are chosen through the work-area context, or, for
 * branched folders, through the latest non-wastebasket version on the branch. generate reads each
 * cluster's size, type and hash settings by ivid, then finds or creates a ClusterOracle keyed by
 * irid. It then calls initIndexes and initColumns, which reuse statements held in two fields that
 * only generate resets and closes.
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
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODOCluster extends AbstractObjectHandler {

	public static final String OBJECT_TYPE = "CLUSTER";
	private static final Logger LOGGER = new Logger(ODOCluster.class);

	public ODOCluster(ODExtractionHandler extractionHandler, ApplicationView applicationView) {
		super(extractionHandler, applicationView);
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Both statements are prepared on first use, reused for every later folder object, and closed
	 * in the finally block even if an exception escapes the loop.
	 */
	public List extract(Connection conn, List objs) throws Exception {

		PreparedStatement pstmt = null;
		PreparedStatement phbranch = null;

		List extractedObjects = new ArrayList();
		try {
		for (Iterator iter = objs.iterator(); iter.hasNext();) {
			ODObject obj = (ODObject) iter.next();
			if (obj.isSelected()) {
				// A folder with no branches is read through i$sdd_wa_context, keeping only rows
				// not in the wastebasket for the given work area.
				if (obj.branches.size() == 0) {
					ResultSet rs = null;
					if (pstmt == null) {
						StringBuffer sb = new StringBuffer();
						sb.append("select  a.NAME,a.ID,a.ivid    ");
						sb.append("from CI_CLUSTERS a,sdd_folder_members b , i$sdd_wa_context cc ");
						sb.append("where ");
						sb.append(" a.ID = b.member_object and b.folder_reference = ? ");
						sb.append(" and b.PARENT_IVID = ? ");
						sb.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
						sb.append(" order by name ");
						pstmt = conn.prepareStatement(sb.toString());
					}
					// A SQLException is logged and leaves rs null, so this folder adds no children
					// and the loop continues with the next object.
					try {

						pstmt.setString(1, obj.getIrid());
						pstmt.setString(2, obj.ivid);
						pstmt.setString(3, obj.wa_irid);
						rs = pstmt.executeQuery();

					} catch (SQLException e) {
						LOGGER.error("ODOCluster.extract(): " + e.getMessage());
					}
					if (rs != null) {
						while (rs.next()) {
							String objectName = rs.getString(1);
							String irid = rs.getString(2);
							String ivid = rs.getString(3);

							ODObject child = new ODObject(false, objectName, OBJECT_TYPE, irid);
							child.ivid = ivid;
							child.setParentName(obj.getName());
							child.setParentID(obj.getIrid());

							extractedObjects.add(child);
						}
						rs.close();
					}
				} else {
					// A branched folder whose current branch is null produces no children.
					if (obj.branch != null) {
						ResultSet rs = null;
						if (phbranch == null) {
							StringBuffer sb = new StringBuffer();
							sb.append("select  a.NAME,a.ID,a.ivid ");
							sb.append("from CI_CLUSTERS a,sdd_folder_members b ");
							sb.append("where ");
							sb.append(" a.ID = b.member_object and b.folder_reference = ? ");
							sb.append(" and b.PARENT_IVID = ? ");
							// EXISTS requires some version of the cluster to be in the work area.
							// The ivid subquery then picks the version with the highest
							// sequence_in_branch on the branch, skipping wastebasket rows. For
							// example, branch versions numbered 1, 2 and 3 yield the ivid of 3.
							sb.append("AND EXISTS \n");
							sb.append("(SELECT 1 \n");
							sb.append("FROM CI_CLUSTERS F, \n");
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
							// The same branch id is bound twice: once for the version lookup and
							// once for its max subquery.
							phbranch.setString(4, obj.branch.getId());
							phbranch.setString(5, obj.branch.getId());
							rs = phbranch.executeQuery();
						} catch (SQLException e) {
							LOGGER.error("ODOCluster.extract(): " + e.getMessage());
						}
						if (rs != null) {
							while (rs.next()) {
								String objectName = rs.getString(1);
								String irid = rs.getString(2);
								String ivid = rs.getString(3);

								ODObject child = new ODObject(false, objectName, OBJECT_TYPE, irid);
								child.ivid = ivid;
								child.branch = obj.branch;
								child.setParentName(obj.getName());
								child.setParentID(obj.getIrid());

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
		// Closing happens whether the loop finished normally or threw.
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
	 * Each field is prepared lazily by initColumns or initIndexes and shared by every cluster in
	 * one generate call.
	 */
	PreparedStatement col_statement;
	PreparedStatement ind_statement;

	public void generate(Connection conn, List objs, ImportLogger log) throws Exception {

		PreparedStatement pstmt = null;
		// Nulling the fields makes each generate run prepare fresh statements on the connection it
		// was given.
		col_statement = null;
		ind_statement = null;
		try {
		for (Iterator iter = objs.iterator(); iter.hasNext();) {
			ODObject obj = (ODObject) iter.next();
			// Objects of any other type are skipped and are not counted in the import log.
			if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
				String irid = obj.getIrid();

				if (pstmt == null) {
					StringBuffer sb = new StringBuffer();
					sb.append("SELECT").append(' ');
					sb.append("CLUSTER_SIZE").append(',');
					sb.append("CLUSTER_TYPE").append(',');
					sb.append("HASH_IS").append(',');
					sb.append("HASHKEYS").append(',');
					sb.append("REMARK").append(' ');
					sb.append("FROM").append(' ');
					sb.append("CI_CLUSTERS").append(' ');
					sb.append("WHERE").append(' ');
					// The lookup is keyed by version id, so it reads attributes of the exact
					// cluster version picked during extract.
					sb.append("ivid").append('=').append(" ? ");
					pstmt = conn.prepareStatement(sb.toString());
				}
				ResultSet rs = null;
				try {

					pstmt.setString(1, obj.ivid);
					rs = pstmt.executeQuery();

				} catch (SQLException e) {
					LOGGER.error("ODOCluster.generate():", e);
				}

				if (rs != null) {
					// Only the first row is used. If the query returns nothing or failed, no
					// cluster is created, but the object is still counted below.
					if (rs.next()) {
						int clusterSize = rs.getInt("CLUSTER_SIZE");
						String clusterType = rs.getString("CLUSTER_TYPE");
						String hashIs = rs.getString("HASH_IS");
						String remark = rs.getString("REMARK");
						int hashKeys = rs.getInt("HASHKEYS");

						String ivid = obj.ivid;
						StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();
						ClusterOracle cluster = null;
						StorageObject storObj = sd.getStorageObject(irid);
						if (storObj instanceof ClusterOracle) {
							cluster = (ClusterOracle) storObj;
						}
						// When the irid belongs to an existing object that is not a cluster, a new
						// cluster is created without setting that object ID. This is because
						// storObj is not null in that case.
						if (cluster == null) {
							cluster = sd.getClusterSet().createCluster();
							if (storObj == null) {
								cluster.setObjectID(irid);
							}
						}
						cluster.setName(obj.getName());
						// The cluster is registered under its irid before notes, indexes and
						// columns are attached.
						getExtractionHandler().addToImportedObjects(irid, cluster);
						setNotesAndComments(conn, cluster, irid, ivid);

						// set cluster values

						cluster.setCommentInRDBMS(remark);

						cluster.setSize(clusterSize);

						// Only "ICL" (any case) marks an indexed cluster. Every other value,
						// including null, is treated as a hash cluster and gets the hash
						// expression and key count.
						if ("ICL".equalsIgnoreCase(clusterType)) {
							cluster.setIndexed("YES");
						} else {
							cluster.setIndexed("NO");

							cluster.setHashExpression(hashIs);
							cluster.setHashKeys(hashKeys);
						}
						// add indexes
						initIndexes(conn, cluster, irid, ivid);
						// add columns
						initColumns(conn, cluster, irid, ivid);

					}

					rs.close();
				}
				// The counter rises once per cluster object, regardless of whether its row was
				// found.
				log.incrementImportedStatements();
			}
		}
		} finally {
		// All three statements are closed here, including the two prepared inside initIndexes and
		// initColumns.
		if (pstmt != null) {
			pstmt.close();
		}
		if (col_statement != null) {
			col_statement.close();
		}
		if (ind_statement != null) {
			ind_statement.close();
		}
		}
	}

	/**
	 * Creates one ClusterIndexOracle per ci_indexes row whose parent_ivid is the cluster's version
	 * id, linking each to the given cluster. It relies on generate to reset and close
	 * ind_statement.
	 */
	public void initIndexes(Connection conn, ClusterOracle cluster, String irid, String ivid) throws Exception {
		if (ind_statement == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT").append(' ');
			sb.append("NAME").append(',');
			sb.append("COMPUTE_STATISTICS_FLAG").append(',');
			sb.append("REMARK").append(' ');

			sb.append("FROM").append(' ');
			sb.append("ci_indexes").append(' ');
			sb.append("WHERE").append(' ');
			sb.append(" parent_ivid = ? ");

			ind_statement = conn.prepareStatement(sb.toString());
		}
		ResultSet rs = null;
		try {

			ind_statement.setString(1, ivid);
			rs = ind_statement.executeQuery();

		} catch (SQLException e) {
			// On failure the error is logged and the cluster is left without indexes.
			LOGGER.error("ODOCluster.initIndexes(): " + e.getMessage());
		}
		if (rs != null) {
			while (rs.next()) {
				String name = rs.getString("NAME");
				String compute_statistics_flag = rs.getString("COMPUTE_STATISTICS_FLAG");
				String remark = rs.getString("REMARK");

				ClusterIndexOracle ci = ((StorageDesignOracle) getStorageDesign()).getClusterIndexSet()
						.createClusterIndex();
				ci.setName(name);
				ci.setCluster(cluster);
				ci.setComment(remark);
				// "Y" in any case maps to "YES"; anything else, including null, maps to "NO".
				if ("Y".equalsIgnoreCase(compute_statistics_flag)) {
					ci.setComputeStatistics("YES");
				} else {
					ci.setComputeStatistics("NO");
				}
			}
			rs.close();
		}

	}

	/**
	 * Creates one ClusterColumnOracle per CI_CLUSTER_COLUMNS row of the cluster version, in
	 * SEQUENCE_NUMBER order. SCALE is read under the alias DECIMAL_PLACES.
	 */
	public void initColumns(Connection conn, ClusterOracle cluster, String irid, String ivid) throws Exception {
		if (col_statement == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT").append(' ');
			sb.append("NAME").append(',');
			sb.append("ID").append(',');
			sb.append("DATATYPE").append(',');
			sb.append("LENGTH").append(',');
			sb.append("SCALE").append(' ').append("DECIMAL_PLACES").append(' ');
			sb.append("FROM").append(' ');
			sb.append("CI_CLUSTER_COLUMNS").append(' ');
			sb.append("WHERE").append(' ');
			sb.append(" parent_ivid = ? ");
			sb.append("ORDER BY").append(' ').append("SEQUENCE_NUMBER");
			col_statement = conn.prepareStatement(sb.toString());
		}
		ResultSet rs = null;
		try {

			col_statement.setString(1, ivid);
			rs = col_statement.executeQuery();

		} catch (SQLException e) {
			LOGGER.error("ODOCluster.initColumns(): " + e.getMessage());
		}
		if (rs != null) {
			int index = 0;
			while (rs.next()) {
				// Incrementing before use makes positions 1-based and dense, following the query's
				// SEQUENCE_NUMBER order.
				index++;
				String name = rs.getString("NAME");
				String column_ivid = rs.getString("ID");
				String datatype = rs.getString("DATATYPE");
				// getInt returns 0 for SQL NULL, so a missing length or scale falls into the "not
				// greater than zero" branches below.
				int length = rs.getInt("LENGTH");
				int decimal_places = rs.getInt("DECIMAL_PLACES");

				ClusterColumnOracle cc = ((StorageDesignOracle) getStorageDesign()).getClusterColumnSet()
						.createClusterColumn();
				cc.setName(name);
				cc.setCluster(cluster);
				cc.setPosition(index);
				cc.setDataType(datatype);
				// LENGTH 10 with SCALE 2 gives "10, 2". VARCHAR2 with length 30 and scale 0 gives
				// "30". NUMBER with length 10 and scale 0 sets no precision, and neither does a
				// length of 0.
				if (length > 0) {
					if (decimal_places > 0) {
						cc.setLengthPrecision(String.valueOf(length) + ", " + String.valueOf(decimal_places));
					} else {
						if (!"NUMBER".equals(datatype.trim())) {
							cc.setLengthPrecision(String.valueOf(length));
						}
					}
				}
				// Column notes are looked up by the column's ID through the two-key overload.
				setNotesAndComments(conn, cc, column_ivid);
			}
			rs.close();
		}
	}
}
