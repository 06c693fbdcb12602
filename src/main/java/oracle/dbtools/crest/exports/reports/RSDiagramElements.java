/*
 * Writes one DMRS_Diagram_Elements row for each top view of a diagram, covering both shapes and
 * connector lines. Each row records geometry, colours, font formatting and, for lines, the source
 * and target elements and the bend points. A single prepared statement is queued in batches of
 * 1000, with a final flush for the remainder. The private helpers turn a view into IDs, names or
 * strings and return null for any view that is not a TVConnector, so shape rows leave the source,
 * target and point columns null. Process and transformation diagrams take their model and diagram
 * identity from the design's process model and from the diagram's design part. All other diagrams
 * use the element's design part and the diagram's own ID.
 */
package oracle.dbtools.crest.exports.reports;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;

public class RSDiagramElements extends RSGeneral {

	public static void export(Map ovidMap, Connection con, DesignPartView dpv) throws Exception{
		int batchSize = 0;
		// 30 placeholders. Index 29 (Model_Name) is bound inside the model branch, out of order.
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_Diagram_Elements (Name, Type, Geometry_Type, Object_ID, OVID, View_ID, Source_ID, Source_OVID, Source_View_ID, " +
			    "Target_ID, Target_OVID, Target_View_ID, Model_ID, Model_OVID, Location_X, Location_Y, Height, Width, BG_Color, FG_Color, Use_Default_Color, " + 
			    "Formatting, Points, Diagram_OVID, Diagram_ID, Diagram_Name, Source_Name, Target_Name, Model_Name, Design_OVID) VALUES " + 
			    "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		try {
		
		for(Iterator xit = dpv.getTopviewsList().iterator(); xit.hasNext();){
			TopView tv = (TopView) xit.next();
			DesignObject mo = tv.getModel();
			
			stmt.setString(1, mo.getName());
			stmt.setString(2, mo.getObjectTypeName());
			// A TVConnector row is a "Line"; every other view is a "Shape".
			stmt.setString(3, tv instanceof TVConnector ? "Line" : "Shape");
			stmt.setString(4, mo.getObjectID());
			stmt.setString(5, getOrCreateOVID(ovidMap, mo.getObjectID()));
			stmt.setString(6, tv.getViewID());
			stmt.setString(7, getSourceID(tv));
			// The source OVID is looked up only when a source ID exists. Otherwise it stays null
			// instead of querying the map with a null key.
			stmt.setString(8, getSourceID(tv) != null ? (String)ovidMap.get(getSourceID(tv)) : null);
			stmt.setString(9, getSourceViewID(tv));
			stmt.setString(10, getTargetID(tv));
			stmt.setString(11, getTargetID(tv) != null ? (String)ovidMap.get(getTargetID(tv)) : null);
			stmt.setString(12, getTargetViewID(tv));
			// Process and transformation diagrams take their model from the design's process
			// model, not from the element's design part.
			if(dpv instanceof DPVProcess || dpv instanceof DPVTransformation) {
				stmt.setString(13, tv.getDesign().getProcessModel().getObjectID());
				stmt.setString(14, (String)ovidMap.get(tv.getDesign().getProcessModel().getObjectID()));
				stmt.setString(29, tv.getDesign().getProcessModel().getName());
			} else {
				stmt.setString(13, mo.getDesignPartId());
				stmt.setString(14, (String)ovidMap.get(mo.getDesignPartId()));
				stmt.setString(29, mo.getDesignPart().getName());
			}
			// A connector stores the bounding box of its line, or four zeros when it has no
			// bounds. A shape stores its location and size.
			if (tv instanceof TVConnector) {
				Rectangle rt = ((TVConnector)tv).getLineBounds();
				if(rt != null) {
					stmt.setDouble(15, rt.getX());
					stmt.setDouble(16, rt.getY());
					stmt.setDouble(17, rt.getWidth());
					stmt.setDouble(18, rt.getHeight());
				}
				else {
					stmt.setDouble(15, 0.0);
					stmt.setDouble(16, 0.0);
					stmt.setDouble(17, 0.0);
					stmt.setDouble(18, 0.0);
				}
			}
			else {
				stmt.setDouble(15, tv.getLocation().getX());
				stmt.setDouble(16, tv.getLocation().getY());
				stmt.setDouble(17, tv.getSize().getWidth());
				stmt.setDouble(18, tv.getSize().getHeight());
			}
			// getRGB packs alpha and RGB into one int, so opaque black is stored as -16777216.
			// setObject binds NULL when there is no model or no colour.
			stmt.setObject(19, tv.getModel() != null && tv.getBackgroundColor() != null ? tv.getBackgroundColor().getRGB() : null);
			stmt.setObject(20, tv.getModel() != null && tv.getForegroundColor() != null ? tv.getForegroundColor().getRGB() : null);
			stmt.setString(21, tv.getModel() != null && tv.useDefaultColor() ? "Y" : "N");
			stmt.setString(22, getFormatting(tv));
			stmt.setString(23, getPoints(tv));
			// The diagram's OVID and ID come from its design part for process and transformation
			// diagrams, and from its DPV ID otherwise.
			if(dpv instanceof DPVProcess || dpv instanceof DPVTransformation) {
				stmt.setString(24, (String)ovidMap.get(dpv.getDesignPart().getObjectID()));
				stmt.setString(25, dpv.getDesignPart().getObjectID());
				stmt.setString(26, RSDiagrams.getDiagramName(dpv));
			} else {
				stmt.setString(24, (String)ovidMap.get(dpv.getDPVId()));
				stmt.setString(25, dpv.getDPVId());
				stmt.setString(26, RSDiagrams.getDiagramName(dpv));
			}
			stmt.setString(27, getSourceName(tv));
			stmt.setString(28, getTargetName(tv));
			stmt.setString(30, (String)ovidMap.get(tv.getDesign().getObjectID()));
			stmt.addBatch();
			
			// Flushes every 1000 rows. Any remainder is executed after the loop.
			if (++batchSize == 1000) {
				batchSize = 0;
				stmt.executeBatch();
			}
			
		}
				
		if (batchSize > 0) {
			batchSize = 0;
			stmt.executeBatch();
		}
		
		} finally {
		stmt.close();
		stmt = null;
		}
	}

	/**
	 * Joins the view's fonts as type,RGB,size,style, with entries separated by ";". For example, a
	 * bold 10-point opaque black font gives "<type>,-16777216,10,1". The check is made on the
	 * model, but the fonts are read from the view. If the model is not EditableFonts the result is
	 * null, and if it has no fonts the result is "".
	 */
	private static String getFormatting(TopView tv) {
		if (tv.getModel() instanceof EditableFonts) {
			StringBuffer buffer = new StringBuffer();
			
			boolean firstTime = true;
			for (Iterator f = tv.getEditableFonts().iterator(); f.hasNext();) {
				if (firstTime)
					firstTime = false;
				else
					buffer.append(";");
				FontObject font = (FontObject)f.next();
				
				buffer.append(font.getType()).append(",");
				buffer.append(font.getColor().getRGB()).append(",");
				buffer.append(font.getFont().getSize()).append(",");
				buffer.append(font.getFont().getStyle());
			}
			return buffer.toString();
		}
		return null;
	}

	/**
	 * Joins a connector's points as x,y pairs separated by ";". A PortView is first resolved to
	 * its point. A null point still adds its separator, so the middle one of three points gives
	 * "10.0,20.0;;30.0,40.0".
	 */
	private static String getPoints(TopView tv) {
		if (tv instanceof TVConnector) {
			StringBuffer buffer = new StringBuffer();
			boolean firstTime = true;
			
			for(Iterator pit = ((TVConnector)tv).getActualPoints().iterator(); pit.hasNext();) {
				if (firstTime)
					firstTime = false;
				else
					buffer.append(";");
				
				Point2D point;
				Object obj = pit.next();
				if (obj instanceof PortView)
					point = ((PortView)obj).getPoint();
				else
					point = (Point2D)obj;
				if (point != null)
					buffer.append(point.getX()).append(",").append(point.getY());
			}
			return buffer.toString();
		}
		return null;
	}
	
	/**
	 * Returns the model ID of the view at the connector's source end. It returns null for a shape
	 * or a connector with no source. The target, name and view-ID helpers below follow the same
	 * pattern.
	 */
	private static String getSourceID(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView source = ((TVConnector)tv).getSourceTopView();
			if (source != null)
				return source.getModel().getObjectID();	
		}
		return null;
	}

	private static String getTargetID(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView target = ((TVConnector)tv).getTargetTopView();
			if (target != null)
				return target.getModel().getObjectID();
		}
		return null;
	}
	
	private static String getSourceName(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView source = ((TVConnector)tv).getSourceTopView();
			if (source != null)
				return source.getModel().getName();	
		}
		return null;
	}

	private static String getTargetName(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView target = ((TVConnector)tv).getTargetTopView();
			if (target != null)
				return target.getModel().getName();
		}
		return null;
	}

	/**
	 * Returns the diagram view ID, not the model ID, of the source end.
	 */
	private static String getSourceViewID(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView source = ((TVConnector)tv).getSourceTopView();
			if (source != null)
				return source.getViewID();	
		}
		return null;
	}

	private static String getTargetViewID(TopView tv) {
		if (tv instanceof TVConnector) {
			TopView target = ((TVConnector)tv).getTargetTopView();
			if (target != null)
				return target.getViewID();
		}
		return null;
	}

}
