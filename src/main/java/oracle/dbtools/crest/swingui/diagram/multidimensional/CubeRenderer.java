/*
 * Paints a cube node of a multidimensional diagram as two overlapping filled quadrilaterals, one
 * offset from the other, so the shape reads as a stacked block with a title. Fill and text colours
 * come from the top view unless it uses default colours, then from the design's "Cube" default
 * font and colour settings, then from an inherited fallback. In detailed view, the DesignPartView
 * flags decide which sections appear: fact entity names, a measure list, and child-to-parent
 * rollup attributes. The sections stack downward along one running baseline, y2, so their order
 * matters. Each list stops with a small "more" arrow once the next baseline would pass the bottom
 * edge.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class CubeRenderer extends MDDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(255, 226, 198);
	
	/**
	 * Size and inset of the downward triangle drawn in the bottom-right corner when list rows no
	 * longer fit; with width 200 and height 150 its points are (192,146), (188,138) and (196,138).
	 */
	private int MORE_ARROW_PADDING = 4;
	private int MORE_ARROW_WIDTH = 8;
	private int MORE_ARROW_HEIGHT = 8;
	
	/**
	 * Copies the class defaults into the inherited default colour fields, which the MDDRenderer
	 * base uses when no other colour applies.
	 */
	public CubeRenderer () {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}
	
    /**
     * Resolution order: the top view's own colour, used only when it is not set to default colours
     * and is non-null; then the design's "Cube" default entry; then the inherited background.
     */
    public Color getBackgroundColor() {
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null) 
            return (getTopView().getBackgroundColor());
      
        DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Cube");
    	if(dfc != null)
    		return dfc.getBackgroundColor();
    	else
    		return super.getBackground();
    }
    
    /**
     * Same resolution order as the background, except that the last fallback is the inherited
     * bordercolor field.
     */
    public Color getForegroundColor() {
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null) 
            return (getTopView().getForegroundColor());
        
    	DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Cube");
		if (dfc != null)
			return dfc.getForegroundColor();
		else
			return bordercolor;
    }
	  
    public void paint(Graphics graphics) {
    	
        Cube cubeObject = (Cube)getMdObject();

        TopView td = getTopView();

        // Detailed view draws the shape, the title and the optional detail sections; the else
        // branch draws only the shape and a vertically centred title.
        if (detailedView) {
        	
        	int thickness = borderWidth;
        	//background and border
            Graphics2D g2 = (Graphics2D)graphics;
            Dimension d = getSize();
            
            // Width and height are reduced by the stroke thickness so the thick border stays
            // inside the component bounds.
            int width = d.width - thickness;
            int height = d.height - thickness;
            // The front side is shifted 6 pixels right and ends 6 pixels above the bottom, so it
            // sits up and to the right of the back side.
            int[] x_points = { 6, width, width, 6 };
            int[] y_points = { 0, 0, height - 6, height - 6 };
            Polygon cubeFrontSide = new Polygon(x_points, y_points, 4);
            
            g2.setPaint(getBackgroundColor());
            graphics.fillPolygon(cubeFrontSide);

            graphics.setColor(getBorderColor());
            g2.setStroke(new BasicStroke(thickness));

            graphics.drawPolygon(cubeFrontSide);
            
			int[] x_points2 = { 0, width - 3, width - 3, 0 };
			int[] y_points2 = { 3, 3, height - 3, height - 3 };
			// The back side is filled after the front and covers most of it; only a 3-pixel strip
			// of the front stays visible along the top and the right edge, which gives the stacked
			// edge.
			Polygon backgroundSide = new Polygon(x_points2, y_points2, 4);
			
            g2.setPaint(getBackgroundColor());
            graphics.fillPolygon(backgroundSide);

            graphics.setColor(getBorderColor());
			graphics.drawPolygon(backgroundSide);
			
            Font fRegular = td.getFontObject(EditableFonts.FO_TITLE).getFont();
            float fontSize = fRegular.getSize2D();
                        
            graphics.setFont(fRegular);
            
            FontMetrics fm = graphics.getFontMetrics();
            
			// Approximate text height; for example, a max ascent of 12 and a max descent of 3 give
			// 12, and the title baseline y2 below becomes 12 + 3 + 3 = 18.
			int consumedHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
            int iconLineDeltaSize = 3;

            int rowHeight = Math.max(consumedHeight, fRegular.getSize());            
            
			// Centres the title horizontally, but the text never starts left of x = 20.
			int x3 = (width - fm.stringWidth(title)) / 2;
			if (x3 < 20)
				x3 = 20;
            
            BasicStroke lineStroke = new BasicStroke(1);            
			int y2 = consumedHeight + iconLineDeltaSize + 3;
            
            BasicStroke detailsStroke = new BasicStroke(borderWidth);
            g2.setStroke(lineStroke);
            graphics.setColor(td.getFontObject(EditableFonts.FO_TITLE).getColor());
            graphics.setFont(fRegular);
            graphics.drawString(title, x3, y2);
            
            DesignPartView dpv = this.getDesignPartView();
            // Detail sections are drawn only when a part view exists, details are not cleared and
            // the view is not in names-only mode.
            if ((dpv != null) && !dpv.clearDetails() && !dpv.isShowNamesOnly()) {
            	
            	if (dpv.showAllDetails() || dpv.showKeys()) {
	                g2.setStroke(detailsStroke);
	                graphics.setColor(getBorderColor());
	                // Moves the baseline down to the first separator; with y2 = 18 and
	                // consumedHeight = 12 this gives 18 + (18 - 8.0) = 28.
	                y2 = (int)(y2 + (y2 - consumedHeight / 1.5));
	                graphics.drawLine(0, y2, width - 3, y2);
	                g2.setStroke(lineStroke);            	
	                
	                String entitiesName = "";
	                // Builds a comma-separated list of fact entity names in iteration order; the
	                // list stays empty when there is no cube object.
	                if (cubeObject != null) {
	                    Iterator iter = cubeObject.getFactEntities().iterator();
	                    StringBuffer arrayReminder = new StringBuffer();
	                    boolean isFirst = true;
	                    while (iter.hasNext()) {
	                        ContainerObject element = (ContainerObject) iter.next();
	                        if (isFirst) {
	                            arrayReminder.append(element.getName());
	                            isFirst = false;
	                        } else {
	                            arrayReminder.append(", ").append(element.getName());
	                        }
	                    }
	                   entitiesName = arrayReminder.toString();
	                }
	                
	                graphics.setColor(td.getFontObject(EditableFonts.FO_FACT_ENTITIES).getColor());
	                graphics.setFont(td.getFontObject(EditableFonts.FO_FACT_ENTITIES).getFont());        	
	
	    			fm = graphics.getFontMetrics();
	    			
					consumedHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
					
	    			// Places the fact entity baseline one max ascent plus 3 below the separator,
	    			// indented to x = 30.
	    			y2 = y2 + (3 + fm.getMaxAscent());    
	    			graphics.drawString(entitiesName, 30, y2);            	
            	}
                
                //draw in appropriate section measures and join attributes
                if (dpv.showAllDetails() || dpv.showElements()) {
	                
	                graphics.setColor(getBorderColor());
	                g2.setStroke(detailsStroke);
	                
	                // This offset uses whichever metrics were last read: the fact-entity font if
	                // the keys section ran, otherwise the title font.
	                y2 = (y2 + (fm.getMaxAscent() - fm.getMaxDescent() * 2));    
	                graphics.drawLine(0, y2, width - 3, y2);
	                
	                Object[] measArray = cubeObject.getMeasures().toArray();
	                String longestMeasurementName = "";
	                // The longest name is chosen by character count and is later measured in
	                // pixels to set the width of the name column.
	                for (int i=0; i< measArray.length; i++) {
	                	String name = ((Measure)measArray[i]).getName();
	                	if (name.length() > longestMeasurementName.length()) 
	                		longestMeasurementName = name; 
	                }
	                // Measure type, name and function are all drawn at the largest of their three
	                // font sizes, so row heights are the same and the columns line up.
	                float maxFontSize = Math.max(Math.max(td.getFontObject(EditableFonts.FO_MEASURE).getFont().getSize2D(), td.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().getSize2D()), td.getFontObject(EditableFonts.FO_FUNCTION).getFont().getSize2D());
	                graphics.setFont(td.getFontObject(EditableFonts.FO_MEASURE).getFont().deriveFont(maxFontSize));
	                
	                fm = graphics.getFontMetrics();
	                
					consumedHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
					
					int coordX = 5;
					for (int i=0; i< measArray.length; i++) {
						// The row height is ascent plus descent; from the second row on, fm holds
						// the metrics refreshed at the end of the previous row.
						int yinc = fm.getMaxAscent() + fm.getMaxDescent();  
						y2 = y2 + yinc;
						
						// The baseline is advanced before the check, so a row is drawn only if its
						// baseline stays at least 3 pixels above the bottom; otherwise the "more"
						// arrow is filled in the border colour.
						if (y2 > (height - 3)) {
							graphics.setColor(getBorderColor());
		                	int moreArrowRightCorner = width - MORE_ARROW_PADDING;
		                	int moreArrowLeftCorner = moreArrowRightCorner - MORE_ARROW_WIDTH;
		                	int moreArrowCenterX = moreArrowRightCorner - (MORE_ARROW_WIDTH / 2);
		                	int moreArrowBottom = height - MORE_ARROW_PADDING;
		                	int moreArrowTop = moreArrowBottom - MORE_ARROW_HEIGHT;
		                	graphics.fillPolygon(new int [] {moreArrowCenterX, moreArrowLeftCorner, moreArrowRightCorner}, 
		                			new int [] {moreArrowBottom, moreArrowTop, moreArrowTop}, 3);
		                	// Ends the measure list only; the rollup section below still runs and
		                	// continues from the same y2.
		                	break;
						}
						
	            		Measure meas = (Measure)measArray[i];
	                	g2.setStroke(lineStroke);
						graphics.setColor(td.getFontObject(EditableFonts.FO_MEASURE_TYPE).getColor());
						graphics.setFont(td.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().deriveFont(maxFontSize));
						
						coordX = 5;
		            	// A formula measure gets the marker "FX", any other measure gets "A ".
		            	graphics.drawString(meas.isFormula() ? "FX" : "A ", coordX, y2);
		            	
		            	// The name column starts after the width of "FX" plus 10, so it lines up
		            	// whichever marker the row has.
		            	coordX = coordX + graphics.getFontMetrics().stringWidth("FX") + 5 + 5;
						graphics.setColor(td.getFontObject(EditableFonts.FO_MEASURE).getColor());
						graphics.setFont(td.getFontObject(EditableFonts.FO_MEASURE).getFont().deriveFont(maxFontSize));
						
		            	graphics.drawString(meas.getName(),coordX, y2);
		            	// Advances by the pixel width of the longest measure name plus 20, so
		            	// every function name starts in the same column.
		            	int measFontMetricsWidth = graphics.getFontMetrics().stringWidth(longestMeasurementName); 
		            	coordX = coordX + (measFontMetricsWidth + 20);
		            	
		            	if (meas.getDefaultAggregationFunction() != null) {
							graphics.setColor(td.getFontObject(EditableFonts.FO_FUNCTION).getColor());
							graphics.setFont(td.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(maxFontSize));
							// Shows at most the first 5 characters of the aggregation function
							// name, for example "AVERAGE" becomes "AVERA"; an empty name draws
							// nothing.
							int substringSize = Math.min(meas.getDefaultAggregationFunction().name.length(),5);
							String defaultMeasFunction = meas.getDefaultAggregationFunction().name.substring(0, substringSize);
							if (meas.getDefaultAggregationFunction().name.length() > 0)
								graphics.drawString(defaultMeasFunction, coordX, y2);
		            	}
						
						fm = graphics.getFontMetrics();
		            	// Reserves room for five wide characters before the formula column,
		            	// measured in the function font, or in the measure font when there is no
		            	// function.
		            	coordX = coordX + fm.stringWidth("MMMMM");
		            	
		            	if (meas.isFormula() && meas.getFormula() != null) {
							graphics.setColor(td.getFontObject(EditableFonts.FO_FORMULA).getColor());
							graphics.setFont(td.getFontObject(EditableFonts.FO_FORMULA).getFont().deriveFont(maxFontSize));

			            	graphics.drawString(meas.getFormula(),coordX, y2);
		            	}
					}
																				
					// The rollup section is drawn only inside the elements section and only when
					// the cube has outgoing links.
					Object[] linksArray = cubeObject.getOutgoingLinks().toArray();
					if (linksArray.length > 0) {
						//let's figure out if there are any child to parent associations
						boolean areThereAnyChildToParentAttributes = false;
						// Stops at the first link whose rollup link has at least one
						// child-to-parent attribute; without any such attribute, no separator or
						// rows are drawn.
						for (int i=0; i< linksArray.length; i++) {
							Link currentLink = (Link)linksArray[i];
							int chttpSize = currentLink.getRollupLink().getChildToParentAttributes().size();
							if (chttpSize > 0) {
								areThereAnyChildToParentAttributes = true;
								break;
							}
						}
					
						if (areThereAnyChildToParentAttributes) {

							Object[] joinAttributesArray = cubeObject.getAllJoinAttributes().toArray();
							for (int i=0; i< joinAttributesArray.length; i++) {
								DesignObject dobj = (DesignObject)joinAttributesArray[i];
								String name = dobj.getName();
								if (name.length() > longestMeasurementName.length()) 
									longestMeasurementName = name;
							}
							
							graphics.setColor(getBorderColor());
			                g2.setStroke(detailsStroke);
			                // The gap before the separator grows with the current depth; for
			                // example, y2 = 160 becomes 170.
			                y2 = (y2 + (y2 / 16));    
			                graphics.drawLine(0, y2, width - 2, y2);

							for (int i=0; i< linksArray.length; i++) {
								Link currentLink = (Link)linksArray[i];
								RollupLink ru = currentLink.getRollupLink();
								oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) currentLink.getTargetMDObject();
								
								Object[] childToParentArray = ru.getChildToParentAttributes().toArray();
								String coreDimensionName= "";
								// The longest attribute name is worked out per link, so the third
								// column aligns within one link's rows but can move between links.
								for (int k=0; k< childToParentArray.length; k++) {
									ContainedObject co = (ContainedObject)childToParentArray[k];
									String name = co.getName();
									if (name.length() > coreDimensionName.length()) 
										coreDimensionName = name; 
								}
								
								for (int j=0; j< childToParentArray.length; j++) {
									float childToParentFontSize = td.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getFont().getSize2D();
									graphics.setColor(td.getFontObject(EditableFonts.FO_MEASURE_TYPE).getColor());
			                		// The "R" marker uses the measure-type colour and face at the
			                		// child-to-parent font size, so its row height matches the
			                		// attribute text.
			                		graphics.setFont(td.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().deriveFont(childToParentFontSize));
			                		
									fm = graphics.getFontMetrics();
									
									int yinc = fm.getMaxAscent() + fm.getMaxDescent();
			                		y2 = y2 + yinc;
			                		
			    					// On overflow, break leaves only this link's attribute loop;
			    					// each later link then overflows on its first row and redraws
			    					// the same arrow.
			    					if (y2 > (height - 3)) {
			    						graphics.setColor(getBorderColor());
			    	                	int moreArrowRightCorner = width - MORE_ARROW_PADDING;
			    	                	int moreArrowLeftCorner = moreArrowRightCorner - MORE_ARROW_WIDTH;
			    	                	int moreArrowCenterX = moreArrowRightCorner - (MORE_ARROW_WIDTH / 2);
			    	                	int moreArrowBottom = height - MORE_ARROW_PADDING;
			    	                	int moreArrowTop = moreArrowBottom - MORE_ARROW_HEIGHT;
			    	                	graphics.fillPolygon(new int [] {moreArrowCenterX, moreArrowLeftCorner, moreArrowRightCorner}, 
			    	                			new int [] {moreArrowBottom, moreArrowTop, moreArrowTop}, 3);
			    	                	break;
			    					}
			                		
			                		ContainedObject co = (ContainedObject)childToParentArray[j];
			                		g2.setStroke(lineStroke);
			                		graphics.drawString("R", 5, y2);
			                		
			                		coordX = 5;
			    					graphics.setColor(td.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getColor());
			    					graphics.setFont(td.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getFont());
			
			                    	// Indents the attribute name by the width of "FX" plus 10,
			                    	// measured in the child-to-parent font.
			                    	coordX = coordX + graphics.getFontMetrics().stringWidth("FX") + 5 + 5;

			    	            	graphics.drawString(co.getName(),coordX, y2);
			    	            	// Starts the third column 10 pixels after the widest attribute
			    	            	// name of this link.
			    	            	int jattrFontMetricsWidth = graphics.getFontMetrics().stringWidth(coreDimensionName);
			    	            	coordX = coordX + (jattrFontMetricsWidth + 10);
			    	            	
									graphics.setColor(td.getFontObject(EditableFonts.FO_FUNCTION).getColor());
			    					graphics.setFont(td.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(childToParentFontSize));
			           	
			    	            	// A role-playing rollup link shows its own name; otherwise the
			    	            	// row shows the name of the target dimension.
			    	            	if (ru.isRolePlaying())
			    	            		graphics.drawString(ru.getName(),coordX, y2);
			    	            	else
			    	            		graphics.drawString(dim.getName(),coordX, y2);
								}
							}
						}
					}
            	}            	
            }
        } else {
        	// The compact view repeats the same two-sided shape but draws only the title.
        	int thickness = borderWidth;
        	//background and border
            Graphics2D g2 = (Graphics2D)graphics;
            Dimension d = getSize();
            
            int width = d.width - thickness;
            int height = d.height - thickness;
            int[] x_points = { 6, width, width, 6 };
            int[] y_points = { 0, 0, height - 6, height - 6 };
            Polygon cubeFrontSide = new Polygon(x_points, y_points, 4);
            
            graphics.setColor(getBackgroundColor());
            graphics.fillPolygon(cubeFrontSide);

            graphics.setColor(getBorderColor());
            g2.setStroke(new BasicStroke(thickness));

            graphics.drawPolygon(cubeFrontSide);
            
			int[] x_points2 = { 0, width - 3, width - 3, 0 };
			int[] y_points2 = { 3, 3, height - 3, height - 3 };
			Polygon backgroundSide = new Polygon(x_points2, y_points2, 4);
			
            g2.setPaint(getBackgroundColor());
            graphics.fillPolygon(backgroundSide);

            graphics.setColor(getBorderColor());
			graphics.drawPolygon(backgroundSide);
			
            TopView originView = getTopView();
            graphics.setFont(originView.getFontObject(EditableFonts.FO_TITLE).getFont());
            
            FontMetrics fm = graphics.getFontMetrics();
    		// Puts the title baseline 8 pixels below the vertical centre; for example, a height of
    		// 100 gives a baseline at 58.
    		int y5 = height/2;
    		
    		int x6 = (width - fm.stringWidth(title)) / 2;
    		if (x6 < 20)
    			x6 = 20;
            
            g2.setStroke(new BasicStroke(1));            
            graphics.setColor(originView.getFontObject(EditableFonts.FO_TITLE).getColor());
			graphics.drawString(title,x6,y5 + 8);
        }
    }    

}
