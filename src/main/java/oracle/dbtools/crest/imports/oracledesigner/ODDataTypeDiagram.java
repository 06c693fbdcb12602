/*
 * Imports repository diagrams of type 'DSD' whose element usages include type 'OOT' and none of
 * 'SNP', 'TBL' or 'VW', adding them as subviews of the design's data types design. generate walks
 * the selected application systems and queries each one's diagrams with either an unbranched or a
 * branch-aware statement. For every diagram it reuses or creates the subview with that id, then
 * asks addStructuredTypesToDiagram to place the already imported structured types on it. The
 * element-usage statement lives in the st_statement field so both methods share it; generate
 * resets it at the start and closes it, along with its own two statements, when it finishes.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODDataTypeDiagram extends AbstractObjectHandler {
	public static final String OBJECT_TYPE = "DIAGRAM";
	private static final Logger LOGGER = new Logger(ODDataTypeDiagram.class);

	/**
	 * Prepared lazily by addStructuredTypesToDiagram on the connection of the current generate
	 * run.
	 */
	PreparedStatement st_statement;

	
	public ODDataTypeDiagram(ODExtractionHandler dbmExtractionHandler,
			ApplicationView view) {
		super(dbmExtractionHandler, view);
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	public void generate(Connection connection, List members,
			ImportLogger importLogger) throws Exception {
		PreparedStatement st_librarymembers = null;
		PreparedStatement st_libraryroot = null;
		// Cleared so that each run prepares the statement again on the connection it is given.
		st_statement = null;
		try {
		List apps = getExtractionHandler().getSelectedAppSystems();
		for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
			ODObject application = (ODObject) iterator.next();
			final ODExtractionHandler.Branch odObjectbranch = application.branch;
			ResultSet resultSet = null;
			// Without a branch, the diagram version is any version not in the wastebasket with
			// state 'I' or 'N'; with a branch, the later query keeps only the version with the
			// highest sequence_in_branch on that branch.
			if (odObjectbranch == null) {
				// Each statement is prepared once per generate call and rebound for every
				// application system.
				if (st_librarymembers == null) {
					st_librarymembers = connection
							.prepareStatement("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b, i$sdd_object_versions v where "
									+ "d.ID = b.member_object and b.folder_reference = ? "
									+ " and DIAGRAM_TYPE = 'DSD' and b.parent_ivid = ? "
									+ " and d.ivid = v.ivid and v.wastebasket = 'N' and v.state in ('I','N') "
									+ "and not exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and rownum<2) "
									+ "and exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('OOT') and rownum<2 ) "
									+ "order by name");
				}

				st_librarymembers.setString(1, application.getIrid());
				st_librarymembers.setString(2, application.ivid);
				resultSet = st_librarymembers.executeQuery();
			} else {
				if (st_libraryroot == null) {
					StringBuffer sb1 = new StringBuffer(
							"SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b "
									+ "where d.ID = b.member_object and b.folder_reference = ? "
					+ " and b.PARENT_IVID = ? "
					+ " and DIAGRAM_TYPE = 'DSD' "
					+ "and not exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and rownum<2) "
					+ "and exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('OOT') and rownum<2 ) ");

					sb1.append("  and d.ivid = ");
					sb1.append("(select ivid from i$sdd_object_versions v ");
					sb1.append("  where ");
					sb1.append("  v.irid = d.irid");
					sb1.append("  and branch_id = ? ");
					sb1.append("  and sequence_in_branch  is not null ");
					sb1.append("  and wastebasket='N' ");
					sb1.append("  and sequence_in_branch = ");
					sb1.append("   ( ");
					sb1
							.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
					sb1.append("     where ");
					sb1.append("     v2.irid = d.irid");
					sb1.append("     and branch_id = ? ");
					sb1.append("     and sequence_in_branch  is not null ");
					sb1.append("     and wastebasket='N' ");
					sb1.append("   ) )");

					st_libraryroot = connection
							.prepareStatement(sb1.toString());
				}
				// Parameters 3 and 4 both take the branch id, one for the version lookup and one
				// for its max(sequence_in_branch) subquery.
				st_libraryroot.setString(1, application.getIrid());
				st_libraryroot.setString(2, application.ivid);
				if (odObjectbranch != null) {
					st_libraryroot.setString(3, odObjectbranch.getId());
					st_libraryroot.setString(4, odObjectbranch.getId());
				}
				resultSet = st_libraryroot.executeQuery();
			}
			if (resultSet != null) {
				while (resultSet.next()) {
					String name = resultSet.getString("NAME");
					String id = resultSet.getString("ID");
					String ivid = resultSet.getString("ivid");
					// Looking the subview up by diagram id lets a repeated import update the
					// existing subview instead of adding a second one.
					DesignPartView dpview = getDesign().getDataTypesDesign().getSubViewByID(
							id);

					if (dpview == null) {
						dpview = getDesign().getDataTypesDesign()
								.createDesignPartSubView();
						dpview.setDPVId(id);
					}
					dpview.setName(name);
					dpview.setMustBeVisible(false);
					// Types are looked up with the diagram's own ivid, while notes and comments
					// use the application system's ivid.
					if(!addStructuredTypesToDiagram(connection, dpview,id, ivid)){
						// A diagram on which no imported type could be placed is removed again,
						// including one reused from an earlier import.
						getDesign().getDataTypesDesign().deleteSubview(dpview);
					}
					else{
						setNotesAndComments(connection, dpview.getPlaceHolder(), id, application.ivid);
						((DPVDataTypesSubView)dpview).rearrangeDiagram();
					}
				}

				resultSet.close();
			}
		}
		} finally {
		// Statements prepared during this call are closed here, also after an exception.
		if (st_librarymembers != null) {
			st_librarymembers.close();
		}

		if (st_libraryroot != null) {
			st_libraryroot.close();
		}

		if (st_statement != null) {
			st_statement.close();
		}
		}

	}

	private boolean addStructuredTypesToDiagram(Connection connection,
			DesignPartView dpview, String id, String parentivid)
			throws Exception {

		// Becomes true on the first usage that resolves to an imported object; usages whose
		// element ids were not imported are skipped.
		boolean isDiagramAdded = false;
		if (st_statement == null) {

			st_statement = connection
					.prepareStatement("SELECT CIELEMENT_REFERENCE ID from CI_DIAGRAM_ELEMENT_USAGES d where DIAGRAM_REFERENCE = ? "
							+ " and d.parent_ivid = ? "
							+ " and ELEMENT_TYPE_FOR = 'OOT'");
		}
		ResultSet resultSet = null;
		try {
			st_statement.setString(1, id);
			st_statement.setString(2, parentivid);
			resultSet = st_statement.executeQuery();

		} catch (SQLException e) {
			// A failed query is logged and yields false, so the caller deletes the subview.
			LOGGER.error("ODDataTypeDiagram.addStructuredTypesToDiagram(): " + e.getMessage());
		}
		if (resultSet != null) {
			while (resultSet.next()) {
				String newid = resultSet.getString("ID");
				// Only 'OOT' usages are selected, and each resolved object is treated as a
				// StructuredType.
				StructuredType odObject = (StructuredType) getExtractionHandler()
						.getImportedObject(newid);
				if (odObject != null) {
					isDiagramAdded = true;
					// Places a synonym of the type's view in this diagram, then draws its
					// relations and inheritances.
					// A type imported before the data types diagram was drawn is put on it first.
					TopView tv = odObject.getTopView();
					if (tv == null) {
						tv = getDesign().getDataTypesDesign().getMainView().createTopViewFor(odObject);
					}
					ContainerView cv = tv.createViewSynonim(dpview);
					((TVStructuredType) cv).addTVRelations();
					((TVStructuredType) cv).addTVInheritances();
				}
			}
			resultSet.close();
		}
		return isDiagramAdded;
	}
}
