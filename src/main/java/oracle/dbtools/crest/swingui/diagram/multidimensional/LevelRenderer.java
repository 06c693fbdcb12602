/*
 * Paints a multidimensional Level node on a diagram, either as a detailed box listing its
 * attributes and relations or as a compact box showing only its title. The fill and text colors
 * come from the top view when it overrides defaults, otherwise from the design's default settings
 * for "Level". In detailed mode, paint draws the outline and the centred title. It then draws
 * whatever the owning DesignPartView asks for: the level entity name, the key, slow-changing and
 * calculated attributes with tag letters, and relation rows (parent keys for value-based
 * hierarchies, otherwise rollup and ragged link attributes with their level names). Rows move down
 * one font height at a time, and once a row would pass the bottom edge, a small triangle in the
 * lower-right corner replaces further rows.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * Reads inherited state (detailedView, title, borderWidth, bordercolor and the default color
 * fields) that paint uses but never sets.
 */
public class LevelRenderer extends MDDRenderer {

	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	/**
	 * Installed as the inherited defaultBackground in the constructor; getBackgroundColor itself
	 * falls back to the superclass background, not to this constant.
	 */
	public static final Color DEFAULT_BACKGROUND = new Color(228, 208, 253);

    /**
     * Geometry of the overflow triangle: it sits 4 pixels in from the right and bottom edges and
     * is 8 pixels wide and 8 high.
     */
    private int MORE_ARROW_PADDING = 4;
    private int MORE_ARROW_WIDTH = 8;
    private int MORE_ARROW_HEIGHT = 8;
    
    /**
     * Hierarchy icon, drawn only for value-based hierarchy levels; paint checks it for null, so a
     * missing icon is simply left out.
     */
    private Icon icon;
    
    public LevelRenderer() {
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        icon = GUIConfiguration.getInstance().getIcon("HIERARCHY_ICON", 16);
    }

	/**
	 * Picks the fill in three steps: the top view's own color when the view is not set to use
	 * defaults and has one, else the design-wide default for "Level" objects, else the component
	 * background from the superclass.
	 */
	@Override
	public Color getBackgroundColor() {
		if (!getTopView().useDefaultColor()
			&& getTopView().getBackgroundColor() != null) {
			return getTopView().getBackgroundColor();
		}
		DefaultFontAndColor defCol = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Level"); //$NON-NLS-1$
		if (defCol!=null) {
			return defCol.getBackgroundColor();
		} else {
			return super.getBackground();		
		}
	}

	/**
	 * Same lookup order as getBackgroundColor, but the last fallback is the inherited border color
	 * instead of a superclass color.
	 */
	@Override
	public Color getForegroundColor() {
		if (!getTopView().useDefaultColor()
			&& getTopView().getForegroundColor() != null) {
			return getTopView().getForegroundColor();
		}
		DefaultFontAndColor defCol = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Level"); //$NON-NLS-1$
		if (defCol!=null) {
			return defCol.getForegroundColor();
		} else {
			return bordercolor;		
		}
	}    

    /**
     * Chooses the detailed or compact form from the inherited detailedView flag; each form ends in
     * a return, so only one section is ever drawn per call.
     */
    @Override
    public void paint(Graphics g) {  
    	Level mdo = (Level) getMdObject();
        TopView topView = getTopView();
        if (detailedView)
        {
        	// The default attribute is matched by identity against each listed attribute to add
        	// the D tag below.
        	DesignObject defaultAtt = mdo.getDefaultAttribute();
        	
            Graphics2D g2 = (Graphics2D) g;
            Dimension dim = this.getSize();
            int width = dim.width;
            int height = dim.height;
            g2.setPaint(getBackgroundColor());
            // Value-based hierarchy levels get corners with a 40-pixel arc and the icon at (8,3);
            // other levels get a plain rectangle. Width and height are reduced by one so the right
            // and bottom edges of the outline stay inside the component.
            if(mdo.isValueBasedHierarchy()) {
                g.fillRoundRect(0, 0, width-1, height-1, 40, 40);  //fill in cell
                g.setColor(getBorderColor());
                g.drawRoundRect(0, 0, width-1, height-1, 40, 40);
                if (icon != null) {
                	icon.paintIcon(null, g2, 8, 3);
                }
            } else {
                g.fillRect(0, 0, width-1, height-1);  //fill in cell
                g.setColor(getBorderColor());
                g.drawRect(0, 0, width-1, height-1);
                
            }
            Font font = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
            font.getSize2D();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();

            // The title baseline is at least the font size; e.g. a max ascent of 13 and a max
            // descent of 3 give a textheight of 13, so with a 12-point font y_offset is 13.
            int textheight = (fm.getMaxAscent()-fm.getMaxDescent()) + 3;
            int y_offset = Math.max(textheight, font.getSize());
            
            // Centres the title, but keeps it at least 25 pixels from the left edge on value-based
            // levels (clear of the 16-pixel icon drawn at x 8) and 20 otherwise; e.g. width 100
            // and title width 90 give 5, which is raised to 20.
            int x_offset = (width - fm.stringWidth ( title ))/2;
            if(mdo.isValueBasedHierarchy())
            {
            	if(x_offset<25)
            		x_offset = 25;
            }
            else
            {
	            if(x_offset<20)
	            	x_offset = 20;
            }
            
            // The thin stroke is for text and rows; boldStroke uses the inherited borderWidth and
            // is only used for section separators.
            BasicStroke stroke = new BasicStroke(1f); //Default
            BasicStroke boldStroke = new BasicStroke(borderWidth);
            g2.setStroke(stroke);

            g.setColor(getBorderColor());
            g.setFont(font);                   
            g.drawString(title, x_offset, y_offset);
            
            
            // With no owning view, or when that view hides details or shows names only, the box
            // stops at the title.
            DesignPartView parent = getDesignPartView();
            if (parent==null || parent.clearDetails() || parent.isShowNamesOnly())
            {
                return;
            }
            
            if (parent.showAllDetails() || parent.showKeys())
            {
                g2.setStroke(boldStroke);
                g.setColor(getBorderColor());
                // The separator sits below the title by y_offset minus two thirds of textheight;
                // e.g. y_offset 13 and textheight 13 give 13 + (13 - 8.67) = 17.33, truncated to
                // 17.
                int lineheight = (int) (y_offset + ((y_offset-(textheight/1.5)) ));
                g.drawLine(0, lineheight, width-3, lineheight);
                g2.setStroke(stroke);

                // Shows the level entity's name, or an empty string when the level has no entity.
                String longestString = "";
                if(mdo!=null)
                {
	                ContainerObject levlEntry = mdo.getLevelEntity();
	                if(levlEntry!=null)
	                	longestString = levlEntry.getName();
                }
                g.setColor(topView.getFontObject(EditableFonts.FO_LEVEL_ENTITY).getColor());
                g.setFont(topView.getFontObject(EditableFonts.FO_LEVEL_ENTITY).getFont());
                fm = g.getFontMetrics();
                textheight = (fm.getMaxAscent()-fm.getMaxDescent()) + 3;
                // The level entity baseline is 3 pixels plus one ascent below the separator, and
                // its x position is fixed at 30.
                y_offset = lineheight + (3 + fm.getMaxAscent()); 
                x_offset = 20+10;

                //Draw the string
                g.drawString(longestString, x_offset, y_offset);
            }
            
            // The separator for the elements section is placed from whichever y_offset and fm the
            // previous step left (the title's or the level entity's); from here on, lineheight is
            // the running baseline for every row.
            if (parent.showAllDetails() || parent.showElements())
            {
                g.setColor(getBorderColor());
                g2.setStroke(boldStroke);
                int lineheight = y_offset + (fm.getMaxAscent()-fm.getMaxDescent()*2);
                g.drawLine(0, lineheight, width-3, lineheight);

                // Keys are added first, so indexes below keyIndex are keys; slow-changing
                // attributes follow, then calculated attributes.
                List attributes = new ArrayList();
                attributes.addAll(mdo.getLevelKey());
                int keyIndex = attributes.size();
                attributes.addAll(mdo.getSlowChangingAttributes());
                attributes.addAll(mdo.getCalculatedAttributes());
                Object child[] = attributes.toArray();
                FontMetrics fmchild;

                //Determine width of the longest string
                String longestString = "";
                for (int i = 0; i < child.length; i++)
                {
                    String att_name = ((DesignObject)child[i]).getName();
                    if(att_name.length()>longestString.length())
                    {
                        longestString = att_name;
                    }                 
                }
                
                // All row text is drawn at one size, the larger of the attribute and function font
                // sizes, so tags, names and functions share the same row height.
                float smallestFontSize = (Math.max(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().getSize2D(), topView.getFontObject(EditableFonts.FO_FUNCTION).getFont().getSize2D()));
                g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(smallestFontSize));
                fm = g.getFontMetrics();
                fmchild = fm;
                textheight = (fm.getMaxAscent()-fm.getMaxDescent()) + 3;
                
                boolean exceedsRectangle = false;
                // Each row moves the baseline down by ascent plus descent before drawing. A row
                // whose baseline would pass height-1 is not drawn, and the loop stops with
                // exceedsRectangle set. The first row is measured with the attribute font, and
                // later rows with the type-font metrics left by the previous row.
                for (int i = 0; i < child.length; i++)
                {
                	lineheight += (fmchild.getMaxDescent() + fmchild.getMaxAscent());
                	
                	if (lineheight > (height-1)){
                		exceedsRectangle = true;
                		break;
                	}
                    DesignObject currentAttribute = (DesignObject) child[i];                	
                    g2.setStroke(stroke);
                    
                    g.setColor(topView.getFontObject(EditableFonts.FO_TYPE).getColor());
                    g.setFont(topView.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(smallestFontSize));
                    
                    // Tags go in a column at x 5: K marks keys, C marks calculated attributes, and
                    // D is added to the default attribute. A default attribute that is neither
                    // gets D alone, and all other attributes get no tag.
                    if (i < keyIndex) {
                    	if (currentAttribute == defaultAtt)
                    		g.drawString("KD", 5, lineheight);
                    	else
                    		g.drawString("K", 5, lineheight);
                    } else  if (currentAttribute instanceof CalculatedAttribute) {
                    	if (currentAttribute == defaultAtt)
                    		g.drawString("CD", 5, lineheight);
                    	else
                    		g.drawString("C", 5, lineheight);
                    }
                    else if (currentAttribute == defaultAtt){
                    		g.drawString("D", 5, lineheight);
                    }
                    
                    fmchild = g.getFontMetrics();
                    // Names start 10 pixels past the width of KD, the widest tag, so every name
                    // lines up whatever tag comes before it.
                    int leftInset = fmchild.stringWidth("KD") + 10;

                    g.setColor(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
                    g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(smallestFontSize));
                    g.drawString(currentAttribute.getName(), leftInset, lineheight);
                    
                    if (currentAttribute instanceof CalculatedAttribute) {
                    	g.setColor(getRedColor());
                    	CalculatedAttribute calcAttribute = (CalculatedAttribute) currentAttribute;
                    	String function = calcAttribute.getFunction();
                    	if (function != null) {
                    		
                            // The function column starts 20 pixels past the longest attribute
                            // name, measured in the attribute font the names are drawn in.
                            int functionX = leftInset + (g.getFontMetrics().stringWidth(longestString) + 20);
                    		
                            g.setColor(topView.getFontObject(EditableFonts.FO_FUNCTION).getColor());
                            g.setFont(topView.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(smallestFontSize));
                            g.drawString(function, functionX, lineheight);  
                    	}
                    }
                }
                // A triangle pointing down in the lower-right corner shows that rows are hidden;
                // e.g. width 200 and height 120 give the points (192,116), (188,108) and
                // (196,108).
                if (exceedsRectangle) {
                	g.setColor(getBorderColor());
                    int x2 = width - MORE_ARROW_PADDING;
                    int x1 = x2 - MORE_ARROW_WIDTH;
                    int x3 = (x2 - MORE_ARROW_WIDTH/2);
                    
                    int y2 = height - MORE_ARROW_PADDING;
                    int y1 = y2 - MORE_ARROW_HEIGHT;
                    int[] xc = new int[]{x3,x1,x2};	                    
                    int[] yc = new int[]{y2,y1,y1};
                    int numPoints = 3;
                    g.fillPolygon(xc,yc,numPoints);
                }                
                
                boolean existsParentAtt = false;
                boolean existsRaggedAtt = false;
                
                // Value-based levels list their parent key attributes as R rows and then return,
                // so rollup and ragged links are shown only for other levels.
                if(mdo.isValueBasedHierarchy())
                {
                	// This first pass records whether any parent attribute exists, which decides
                	// whether the relation separator is drawn.
                	Iterator iterator = mdo.getParentKey().iterator();
                	while (iterator.hasNext()) {
                		existsParentAtt = true;
                        String attName = ((DesignObject)iterator.next()).getName();
                        if(attName.length()>longestString.length())
                        {
                            longestString = attName;
                        }
					}
                	
                	//If it exists  Relation  Separator
                	if(existsParentAtt)
                	{
                		g.setColor(getBorderColor());
                        g2.setStroke(boldStroke);
                        // The relation separator sits 3 pixels plus the border width below the
                        // last row's baseline and spans the full width.
                        lineheight += (3 + borderWidth);
                        g.drawLine(0, lineheight, width, lineheight);
                        
                        Object parentAtt[] = mdo.getParentKey().toArray();
                        
                        //Iterate over parent attributes of a value based hierarchy level
                        for (int i = 0; i < parentAtt.length; i++) {  
                            // On the first row that would pass the bottom, the triangle is drawn
                            // and paint returns at once, skipping the remaining parent attributes.
                            lineheight += (fmchild.getMaxDescent() + fmchild.getMaxAscent());
                            
                            if (lineheight > (height-1)){
                            	g.setColor(getBorderColor());
                                int x2 = width - MORE_ARROW_PADDING;
                                int x1 = x2 - MORE_ARROW_WIDTH;
                                int x3 = (x2 - MORE_ARROW_WIDTH/2);
                                
                                int y2 = height - MORE_ARROW_PADDING;
                                int y1 = y2 - MORE_ARROW_HEIGHT;
                                int[] xc = new int[]{x3,x1,x2};	                    
        	                    int[] yc = new int[]{y2,y1,y1};
                                int numPoints = 3;
                                g.fillPolygon(xc,yc,numPoints);
                            	return;
                            }
                            
                            ContainedObject relAtt = (ContainedObject) parentAtt[i];
                            
                            g2.setStroke(stroke);
                    		g.setColor(topView.getFontObject(EditableFonts.FO_TYPE).getColor());
                            g.setFont(topView.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(smallestFontSize));
                            g.drawString("R", 5, lineheight);  
                                                        
                            fmchild = g.getFontMetrics();
                            int leftInset = fmchild.stringWidth("KD") + 10;

                            g.setColor(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
                            g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(smallestFontSize));
                            g.drawString(relAtt.getName(), leftInset, lineheight); 
                            
                            g.setColor(getRedColor());
                        }
                	}
                	return;
                } 
                else {                	
                	// For other levels, each outgoing link's rollup link supplies child-to-parent
                	// attributes. A first pass widens longestString and decides whether the
                	// separator is needed.
                	Object links[] = mdo.getOutgoingLinks().toArray();
                	
                	if(links.length>0) {
                    	
                    	for(int i=0; i<links.length; i++)
                    	{
                    		RollupLink link = ((Link) links[i]).getRollupLink();
                    		List<ContainedObject> attList = link.getChildToParentAttributes();
                    		if(attList.size()>0)
                    		{
                    			existsParentAtt = true;
	                            for (DesignObject att : attList) {
	                                String attName = att.getName();
	                                if(attName.length()>longestString.length())
	                                {
	                                    longestString = attName;
	                                }
								}
                    		}
                    	}
                    	
                    	//If it exists  Relation  Separator
                    	if(existsParentAtt)
                    	{
                    		g.setColor(getBorderColor());
	                        g2.setStroke(boldStroke);
	                        lineheight = lineheight + 3 + borderWidth;
	                        g.drawLine(0, lineheight, width, lineheight);
	                        
                    		// Each row shows R, the attribute name, and the link's target level
                    		// name in a column 40 pixels past the pixel width of longestString in
                    		// the attribute font.
                    		for(int i=0; i<links.length; i++)
	                        {
                    			RollupLink link = ((Link) links[i]).getRollupLink();
                    			Level targetLevel = ((Level) ((Link) links[i]).getTargetMDObject());	                			
                    			Object parentAtt[] = link.getChildToParentAttributes().toArray();
	                        	
	                                for(int pPattAtt = 0; pPattAtt < parentAtt.length; pPattAtt++)
	                                {
			                            lineheight += (fmchild.getMaxDescent() + fmchild.getMaxAscent());
		                                
		                                // The break leaves only this link's attribute loop; rows
		                                // of later links are still tested against the same bottom
		                                // edge before anything is drawn.
		                                if (lineheight > (height-1)){
		                                	g.setColor(getBorderColor());
		                                    int x2 = width - MORE_ARROW_PADDING;
		                                    int x1 = x2 - MORE_ARROW_WIDTH;
		                                    int x3 = (x2 - MORE_ARROW_WIDTH/2);
		                                    
		                                    int y2 = height - MORE_ARROW_PADDING;
		                                    int y1 = y2 - MORE_ARROW_HEIGHT;
		                                    int[] xc = new int[]{x3,x1,x2};	                    
			        	                    int[] yc = new int[]{y2,y1,y1};
		                                    int numPoints = 3;
		                                    g.fillPolygon(xc,yc,numPoints);
		                                	break;
		                                }
		                                												
		                                ContainedObject relAtt = (ContainedObject) parentAtt[pPattAtt];
		                                
		                                g2.setStroke(stroke);
		                        		g.setColor(topView.getFontObject(EditableFonts.FO_TYPE).getColor());
		                                g.setFont(topView.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(smallestFontSize));
		                                g.drawString("R", 5, lineheight);  
		                                
		                                fmchild = g.getFontMetrics();
		                                int leftInset = fmchild.stringWidth("KD") + 10;

		                                g.setColor(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
		                                g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(smallestFontSize));
		                                g.drawString(relAtt.getName(), leftInset, lineheight); 
		                                
		                                int leftInset2 = leftInset + (g.getFontMetrics().stringWidth(longestString)+40);
		                                g.drawString(targetLevel.getName(), leftInset2, lineheight); 
		                            }
	                        }
                    	}
                    }
                    
                	// Ragged links are listed like rollup links but name the link's parent level.
                	// Both groups share one separator, which is drawn here only if the rollup pass
                	// drew none.
                	Object raggedLinks[] = mdo.getRaggedHLinks().toArray();
                	
                	if(raggedLinks.length>0) {
                    	
                    	for(int i=0; i<raggedLinks.length; i++)
                    	{
                    		RaggedHLink link = (RaggedHLink) raggedLinks[i];
                    		List<ContainedObject> attList = link.getChildToParentAttributes();
                    		if(attList.size()>0)
                    		{
                    			existsRaggedAtt = true;
	                            for (DesignObject att : attList) {
	                                String attName = att.getName();
	                                if(attName.length()>longestString.length())
	                                {
	                                    longestString = attName;
	                                }
								}
                    		}
                    	}
                    	
                    	//If it exists  Relation  Separator
                    	if(existsRaggedAtt)
                    	{
	                    	if (!existsParentAtt) {
	                    		g.setColor(getBorderColor());
		                        g2.setStroke(boldStroke);
		                        lineheight = lineheight + 3 + borderWidth;
		                        g.drawLine(0, lineheight, width, lineheight);
	                    	}

                    		for(int i=0; i<raggedLinks.length; i++)
	                        {
                    			RaggedHLink link = (RaggedHLink) raggedLinks[i];
	                			Level parentLevel = link.getParentLevel();
	                			Object parentAtt[] = link.getChildToParentAttributes().toArray();
	                                for(int pPattAtt = 0; pPattAtt < parentAtt.length; pPattAtt++)
	                                {
			                            lineheight += (fmchild.getMaxDescent() + fmchild.getMaxAscent());
		                                
		                                if (lineheight > (height-1)){
		                                	g.setColor(getBorderColor());
		                                    int x2 = width - MORE_ARROW_PADDING;
		                                    int x1 = x2 - MORE_ARROW_WIDTH;
		                                    int x3 = (x2 - MORE_ARROW_WIDTH/2);
		                                    
		                                    int y2 = height - MORE_ARROW_PADDING;
		                                    int y1 = y2 - MORE_ARROW_HEIGHT;
		                                    int[] xc = new int[]{x3,x1,x2};	                    
			        	                    int[] yc = new int[]{y2,y1,y1};
		                                    int numPoints = 3;
		                                    g.fillPolygon(xc,yc,numPoints);
		                                	break;
		                                }
		                                												
		                                ContainedObject relAtt = (ContainedObject) parentAtt[pPattAtt];
		                                
		                                g2.setStroke(stroke);
		                        		g.setColor(topView.getFontObject(EditableFonts.FO_TYPE).getColor());
		                                g.setFont(topView.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(smallestFontSize));
		                                g.drawString("R", 5, lineheight);  
		                                
		                                fmchild = g.getFontMetrics();
		                                int leftInset = fmchild.stringWidth("KD") + 10;

		                                g.setColor(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
		                                g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(smallestFontSize));
		                                g.drawString(relAtt.getName(), leftInset, lineheight); 
		                                
		                                int leftInset2 = leftInset + (g.getFontMetrics().stringWidth(longestString)+40);
		                                g.drawString(parentLevel.getName(), leftInset2, lineheight); 
		                            }
	                        }
                    	}
                    }
                }
                return;
            }
        } 
        else {
            // The compact form draws only the outline, a diagonal across one corner and the
            // centred title.
            Graphics2D g2 = (Graphics2D) g;
            Dimension dim = this.getSize();
            int width = dim.width;
            int height = dim.height;
            g2.setPaint(getBackgroundColor());
            
            // Value-based levels use a smaller 20-pixel arc here and place the icon at (3,3).
            if(mdo.isValueBasedHierarchy()) {
                g.fillRoundRect(0, 0, width-1, height-1, 20, 20);  //fill in cell                
                g.setColor(getBorderColor());
                g.drawRoundRect(0, 0, width-1, height-1, 20, 20);
                // The diagonal crosses the lower-right corner, set in by a sixth of the width for
                // value-based levels and an eighth otherwise; e.g. width 120 gives a = 20 and a
                // line from (100, height-1) to (119, height-20).
                int a = width/6;
                g.drawLine(width-a, height-1, width-1, height-a);
                if (icon != null) {
                	icon.paintIcon(null, g2, 3, 3);
                }
            } else {
                g.fillRect(0, 0, width-1, height-1);  //fill in cell                
                g.setColor(getBorderColor());
                g.drawRect(0, 0, width-1, height-1);
                int a = width/8;
                g.drawLine(width-a, height-1, width-1, height-a);
            }
            Font font = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
            g.setFont(font);                   
            FontMetrics fm = g.getFontMetrics();
            // The baseline is at mid-height plus a third of the font size; e.g. height 40 and size
            // 12 give 24. The title is centred across the width but starts at least 20 pixels from
            // the left edge.
            int y_offset = height/2 + font.getSize()/3;
            int x_offset = (width - fm.stringWidth ( title ))/2;

            if(x_offset<20)
            	x_offset = 20;
            g2.setStroke(new BasicStroke(1f)); //Default
            // Unlike the detailed form, the title here uses the color of the title font object
            // instead of the border color.
            g.setColor(topView.getFontObject(EditableFonts.FO_TITLE).getColor());
            g.drawString(title, x_offset, y_offset);
            
            return;
        }
    }   
}
