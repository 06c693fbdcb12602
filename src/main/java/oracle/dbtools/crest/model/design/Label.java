/*
 * Represents a text label attached to a diagram connector, with the text kept in the object's
 * comment. The site picks which of the connector's label slots (source end, center or target end)
 * supplies and receives the bounds. A center label in a logical design is reported as relationship
 * attributes. Colors, default-color use and font wrappers are read from the label's view in the
 * connector's diagram when one exists. Setters write to that view and also to the object, so the
 * values survive when no view is found.
 */
package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;

public class  Label extends MultiShapedDesignObject implements EditableFonts {

	private List editableFonts = new ArrayList();
	/**
	 * Defaults to center (1). Values outside 0 to 2 make getBounds return null and setBounds do
	 * nothing.
	 */
	private int site = 1;
	// connector this label belongs to
	private TVConnector tvConnector;
	
	// last connector position
	private Point2D lastPos = new Point2D.Double(0.0, 0.0);

	private boolean connectorSelected = false;
	
	public Label (DesignPart dp) {
		super(dp);
	}
	
	public String getObjectTypeName() {
		return "Label";
	}

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }
    
	public String getIDPrefix() {
		return "Label";
	}

    public String getText() {
        return getComment();
    }
   
    public void setText(final String text) {
        setComment(text);
    }

    public String getFCObjectType() {

        if(isRelationshipAttributesLabel()) {
            return "Relationship Attributes";
        }
        return "Label";
    }

	public List getEditableFonts() {
		return editableFonts;
	}

	/**
	 * Matches the type ignoring case and returns the first hit, or null when no font has that
	 * type.
	 */
	public FontObject getFontObject(String type) {
		FontObject fo;
		for (Iterator it = editableFonts.iterator(); it.hasNext();) {
			fo = (FontObject) it.next();
			if (type.equalsIgnoreCase(fo.getType())) {
				return fo;
			}
		}
		return null;
	}
	
	public int getSite() {
		return site;
	}
	
	public void setSite(int site) {
		this.site = site;
	}
	
	public boolean isCenterLabel() {
		return site == 1;
	}
	
	public TVConnector getTVConnector() {
		return tvConnector;
	}
	public void setTVConnector(TVConnector tvConnector) {
		this.tvConnector = tvConnector;
	}

	public Point2D getLastPos() {
		return lastPos;
	}
	public void setLastPos(Point2D lastPos) {
		// Copies the coordinates into the held point, so later changes to the caller's point do
		// not move it. getLastPos returns that held instance.
		this.lastPos.setLocation(lastPos);
	}
	public boolean isConnectorSelected() {
		return connectorSelected;
	}
	public void setConnectorSelected(boolean connectorSelected) {
		this.connectorSelected = connectorSelected;
	}
	
	// site: 0 source end, 1 center, 2 target end
	public Rectangle getBounds() {
		// Null when no connector is attached.
		if(tvConnector != null) { 
			switch (site) {
				case 0:
					return tvConnector.getSourceLabelBounds();
				case 1:
					return tvConnector.getLabelBounds();
				case 2:
					return tvConnector.getTargetLabelBounds();
				default:
					break;
			}
		}
		return null;
	}
	public void setBounds(Rectangle rect) {
		// Ignored without a connector or with a null rectangle.
		if(tvConnector != null && rect != null) { 
			switch (site) {
				case 0:
					tvConnector.setSourceLabelBounds(rect);
					break;
				case 1:
					tvConnector.setLabelBounds(rect);
					break;
				case 2:
					tvConnector.setTargetLabelBounds(rect);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * The label's view is in the diagram of its connector.
	 */
	public TopView getTopView() {
		// Without a connector, the inherited view lookup is used.
		return tvConnector != null ? getFirstViewForDPV(tvConnector.getDesignPartView()) : super.getTopView();
	}

	public boolean isRelationshipAttributesLabel() {
        return getDesignPart() instanceof LogicalDesign && isCenterLabel();
	}
	
    public Color getBackgroundColor() {
    	TopView tv = getTopView();
    	if (tv != null) {
    		return tv.getBackgroundColor();
    	} else {
    		return super.getBackgroundColor();
    	}
    }
    
    public void setBackgroundColor(Color c) {
    	TopView tv = getTopView();  	
       	if (tv != null) {
       		tv.setBackgroundColor(c);
       		
       	}
       	super.setBackgroundColor(c);
    }
    
    public Color getForegroundColor() {
    	TopView tv = getTopView();  	
       	if (tv != null) {
       		return tv.getForegroundColor();
       	} else {
       		return super.getForegroundColor();
       	}      	
    }
    
    public void setForegroundColor(Color c) {
    	TopView tv = getTopView();  	
       	if (tv != null) {
       		tv.setForegroundColor(c);
       	}
       	super.setForegroundColor(c);
    }
   
   public boolean useDefaultColor() {
   	 TopView tv = getTopView();
   	 if (tv != null) {
   	 	return tv.useDefaultColor();
   	 } else {
   	 	return super.useDefaultColor();
   	 }
  }
   
   public void setUseDefaultColor(boolean b) {
   	TopView tv = getTopView();
   	if (tv != null) {
   		tv.setUseDefaultColor(b);
   	}
   	super.setUseDefaultColor(b);
  }
   
   /**
    * Unlike the other accessors there is no inherited fallback, so without a view the answer is
    * false.
    */
   public boolean useCustomFormat() {
	TopView tv = getTopView();
	if (tv != null) {
		return tv.useCustomFormat();
	}
    return false;
   }

   public List getFontObjectWrappers() {
   	TopView tv = getTopView();
   	if (tv != null) {
   		return tv.getFontObjectWrappers();
   	} else {
   		return super.getFontObjectWrappers();
   	}
   }
   
   // Adds Font Wrapper
   public void addFontObjectWrapper(FontObjectWr wr) {
       TopView tv = getTopView();
       if (tv != null) {
           tv.addFontObjectWrapper(wr);
       }
       super.addFontObjectWrapper(wr);
   }

}
