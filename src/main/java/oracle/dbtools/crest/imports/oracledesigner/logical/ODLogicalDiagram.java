/*
 * Imports entity-relationship diagrams from the repository into subviews of the logical design.
 * For each selected application system, it queries the ERD diagrams that belong to that system's
 * folder and work area and are not in the wastebasket. Each diagram is matched to an existing
 * subview or a new one, then filled with views of entities the extraction handler has already
 * imported. A new subview that ends up with no entities is deleted. Both prepared statements are
 * reused across all systems and diagrams, and they are closed together in the finally block.
 */
package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODLogicalDiagram extends AbstractObjectHandler {
	public final static String OBJECT_TYPE = "DIAGRAM";
	private static final Logger LOGGER = new Logger(ODLogicalDiagram.class);
	/**
	 * Shared with addEntitiesToDiagram, which prepares it on first use; it is reset to null here
	 * so each generate run prepares it on the connection it was given.
	 */
	PreparedStatement ent_statement;

	public ODLogicalDiagram(ODExtractionHandler extractionHandler,
			ApplicationView design) {
		super(extractionHandler, design);
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	public void generate(Connection conn, List idList, ImportLogger logger) throws Exception {
	{
		PreparedStatement statement=null;
		ent_statement= null;
		try {
		for (ODObject obj : (List<ODObject>) getExtractionHandler().getSelectedAppSystems()) {
			if (obj.branch == null) {
					// The statement is prepared only for the first system; later systems reuse it
					// whatever their branch, so the first system decides whether results come back
					// ordered by name.
					if (statement ==null)
						statement = conn.prepareStatement("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc where d.ID = b.member_object and b.folder_reference = ?  and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid and cc.wastebasket ='N'  and DIAGRAM_TYPE = 'ERD' order by name");
					// Binds the folder irid, the parent ivid and the work-area irid, in that
					// order.
					statement.setString(1, obj.getIrid());
					statement.setString(2, obj.ivid);
					statement.setString(3, obj.wa_irid);	
	
			} else {
				if (statement ==null) {
					StringBuffer query = new StringBuffer("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc"
							+ " where d.ID = b.member_object and b.folder_reference = ? "
							+ " and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid "
							+ "and cc.wastebasket ='N'  and DIAGRAM_TYPE = 'ERD' ");
					statement = conn.prepareStatement(query
							.toString());
				}
					statement.setString(1, obj.getIrid());
					statement.setString(2, obj.ivid);
					statement.setString(3, obj.wa_irid);	
			}
			
				ResultSet rs = null;
				try {
					// If the query fails, the error is logged and rs stays null, so this system's
					// diagrams are skipped and the loop moves on.
					rs = statement.executeQuery();
				} catch (SQLException ex) {
					LOGGER.error("ODLogicalDiagram.extract(): " + ex.getMessage());
				}
				if (rs != null) {
					while (rs.next()) {

						String name = rs.getString("NAME");
						String id = rs.getString("ID");
						String cirid = rs.getString("ivid");
						// only a subview created here is removed again when it gets no entities
						int created = 0;
						// Lookup order is by diagram ID, then by name; only if both miss is a new
						// subview created and tagged with the ID. A reused subview is renamed to
						// the diagram name.
						DesignPartView subview = getDesign().getLogicalDesign().getSubViewByID(id);
						if (subview == null) {
							subview = getDesign().getLogicalDesign().getSubViewByName(name);
						}
						if (subview == null) {
							subview = getDesign().getLogicalDesign().createDesignPartSubView();
							created = 1;
							subview.setDPVId(id);
						}
						subview.setName(name);
						subview.setMustBeVisible(false);
											// A subview that already existed is kept even with no
											// entities; only a new one is removed, and continue
											// skips the notes and the rearranging.
											if (addEntitiesToDiagram(conn, subview, id, cirid) == false
								&& created != 0) {
										getDesign().getLogicalDesign()
												.deleteSubview(subview);
										continue;
									}
						
						// Notes are looked up with the application system's ivid, not the
						// diagram's.
						setNotesAndComments(conn, subview.getPlaceHolder(), id, obj.ivid);
						((DPVLogicalSubView) subview).rearrangeDiagram();

					}
					rs.close();
				}
			}
			} finally {
			if (statement != null)
				statement.close();
			if (ent_statement != null)
				ent_statement.close();
			}
		}
	}
	/**
	 * Returns true once at least one usage row refers to an already imported entity; rows whose ID
	 * maps to nothing are ignored.
	 */
	private boolean addEntitiesToDiagram(Connection conn,
			DesignPartView subview, String id, String cirid) throws Exception{
		boolean exists =false;
		if (ent_statement == null)
			ent_statement = conn
					.prepareStatement("SELECT CIELEMENT_REFERENCE id "
							+ "from CI_DIAGRAM_ELEMENT_USAGES d " + "where DIAGRAM_REFERENCE = ? "
							+" and ELEMENT_TYPE_FOR ='ENT' and d.PARENT_IVID = ? "						);
		ResultSet rs = null;
		try {
			// Binds the diagram ID and that diagram's ivid.
			ent_statement.setString(1, id);
			ent_statement.setString(2, cirid);
			rs = ent_statement.executeQuery();
		} catch (SQLException ex) {
			LOGGER.error("ODLogicalDiagram.addEntitiesToDiagram(): " + ex.getMessage());
		}
		if (rs != null) {
			while (rs.next()) {
				String rid = rs.getString("ID");
				Entity entity = (Entity) getExtractionHandler().getImportedObject(rid);
				
				if (entity != null) {
					exists =true;
					// Reuses the entity's view in this subview if one exists, otherwise creates a
					// synonym of its top view, so reimporting does not duplicate views.
					ContainerView entityView = (ContainerView) entity.getFirstViewForDPV(subview);
					if (entityView==null)
					entityView = entity.getTopView().createViewSynonim(subview);
					((TVEntity)entityView).addTVRelations();
					entityView.addTVTypeSubstitutions();
				}
			}
			rs.close();
		}
		return exists;
	}
	

}
