/*
 * Paints a structured data type as a diagram box. The box holds a filled rectangle and a centred,
 * wrapped title, prefixed with an "NI" marker when the type is not instantiable. Then, as the
 * design part view permits, it draws a separator, one row per element with a mandatory marker,
 * name and datatype, and one row per method. Colours come from the top view unless it asks for
 * defaults or has none; then the design's "Structured Type" font-and-colour default applies. A
 * running y coordinate carries the baseline down through each section. When y ends past the box
 * height, a small triangle in the lower right marks content that did not fit.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class StructuredTypeRenderer extends DTDRenderer
{		
	//colors
	public static final Color DEFAULT_FOREGROUND=Color.BLACK;	
	public static final Color DEFAULT_BACKGROUND=new Color(140,250,220);
	
	/**
	 * Size of the "arrow" used to indicate more elements
	 */
	public static final int MORE_ARROW_PADDING=4,MORE_ARROW_WIDTH=8,MORE_ARROW_HEIGHT=8;
	
	/**
	 * Horizontal offsets in pixels: TYPE_LEFT places the "NI" marker and the mandatory-marker
	 * column, and ELEMENT_LEFT places method names.
	 */
	public static final int TYPE_LEFT=2,ELEMENT_LEFT=13;
	public static final int DATATYPE_LEFT=28; 
	
	private transient Color datatypeColor;
	
	public StructuredTypeRenderer()
	{
		super();
		defaultForeground=DEFAULT_FOREGROUND;
		defaultBackground=DEFAULT_BACKGROUND;
		

		datatypeColor=new Color(0,0,160);
	}
	
	
	/**
	 * Fallback chain: first the top view's own colour, when it is not set to use defaults and has
	 * one. Next the design's "Structured Type" default. Last the component background from the
	 * superclass.
	 */
	public Color getBackgroundColor()
	{
		if(getTopView().useDefaultColor() || getTopView().getBackgroundColor() == null)
		{
			DefaultFontAndColor fc = getDTObject().getDesign().getDLSettings().getDefaultFCObject("Structured Type");
			if (fc != null)
			{
				return fc.getBackgroundColor();
			}
			else
			{
				return super.getBackground();
			}
		}
		else
		{
			return getTopView().getBackgroundColor();
		}
	}
	
	/**
	 * Same chain as the background, with the bordercolor field as the last fallback.
	 */
	public Color getForegroundColor()
	{
		if(getTopView().useDefaultColor() || getTopView().getForegroundColor() == null)
		{
			DefaultFontAndColor fc = getDTObject().getDesign().getDLSettings().getDefaultFCObject("Structured Type");
			if (fc != null)
			{
				return fc.getForegroundColor();
			}
			else
			{
				return bordercolor;
			}
		}
		else
		{
			return getTopView().getForegroundColor();
		}
	}	
	/**
	 * Because the border uses the foreground colour, the outline and the section separators follow
	 * the same fallback chain.
	 */
	public Color getBorderColor()
	{
		return getForegroundColor();
	}
	
	
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Dimension sz = getSize();
		int width = sz.width;
		int height = sz.height;
		TopView topView = getTopView();
		g2.setPaint(getBackgroundColor());
		// Using width-1 and height-1 keeps the outline's right and bottom edges on the last pixel
		// column and row inside the component.
		g.fillRect(0,0,width-1,height-1);
		g.setColor(getForegroundColor());
		g.drawRect(0,0,width-1,height-1);
		Font font = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
		float titleFontSize = font.getSize2D();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		// Example: a max ascent of 12 and a max descent of 3 give lineHeight 12; with a 14-point
		// font the first baseline is 14, so the title never starts above the font's size.
		int lineHeight = fm.getMaxAscent()-fm.getMaxDescent()+3;
		int titleY = Math.max(lineHeight,font.getSize());
		// The title is centred, then clamped to a 20 px minimum; for example, a 100 px box with a
		// 90 px title gives 5, which becomes 20.
		int titleX=(width-fm.stringWidth(title))/2;
		if (titleX<20)
		{
			titleX=20;
		}
		if (!((StructuredType)getDTObject()).isInstantiable())
		{
			g.setFont(topView.getFontObject(EditableFonts.FO_NOT_INSTANTIABLE).getFont().deriveFont(titleFontSize));
			g.setColor(topView.getFontObject(EditableFonts.FO_NOT_INSTANTIABLE).getColor());
			String s="NI";
			g.drawString(s,TYPE_LEFT,titleY);
			// fm still holds the title font's metrics, and the NI font is derived at the title
			// size, so the measurement matches; the title is pushed right if it would overlap the
			// marker.
			int with = TYPE_LEFT+fm.stringWidth(s);
			if (titleX <= with)
			{
				titleX=with+1;
			}
			g.setColor(getForeground());
		}			
		BasicStroke stroke = new BasicStroke(1);
		g2.setStroke(stroke);
		g.setColor(topView.getFontObject(EditableFonts.FO_TITLE).getColor());
		g.setFont(font);
		// The title wraps to the characters that fit in width minus 25 px (20 left, 5 right). Each
		// line starts at the same x, and each baseline is one lineHeight below the last.
		String []lines = ContainerRenderer.wrapText(title,ContainerRenderer.getMaxChars(title,fm,width-20-5));
        for (int i = 0; i<lines.length; i++)
         {
             g.drawString(lines[i], (titleX), (titleY));
             titleY += lineHeight;
         }
        // baseline of the last title line
        int y = titleY-lineHeight;
			
		DesignPartView dpv=getDesignPartView();
		// All details are skipped when there is no view, when details are cleared, or when only
		// names are shown.
		if (dpv!=null && !dpv.clearDetails() && !dpv.isShowNamesOnly())
		{				
				BasicStroke mainStroke = new BasicStroke(borderWidth);
				g2.setStroke(mainStroke);	
				
				// The separator sits 3 px plus the border stroke width below the last title
				// baseline.
				y+=3+mainStroke.getLineWidth();				
			    g.setColor(getBorderColor());
				g.drawLine(0,y,width-2,y);
				g.setColor(getForeground());
				// just to clear effects of the above stroke
				g2.setStroke(stroke);
		
				if (dpv.showAllDetails() || dpv.showElements())
				{
					TypeElement[] elements = ((StructuredType)getDTObject()).getElements();
					String longestName = getLongestName(elements);
					// Attribute, mandatory and datatype text are all derived at the larger of the
					// attribute and datatype sizes, so each row uses a single size.
					float fontSize = Math.max(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().getSize2D(),
							topView.getFontObject(EditableFonts.FO_DATATYPE).getFont().getSize2D());
					g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontSize));
					fm = g.getFontMetrics();
					int h = fm.getMaxAscent()-fm.getMaxDescent()+3;
				
					for (int i = 0; i<elements.length; i++)
					{
						TypeElement te = elements[i];				
						// Each row moves down 3 px plus the max ascent of whichever font metrics
						// fm last held.
						y+=3+fm.getMaxAscent();
						// draw the label			
						g.setFont(topView.getFontObject(EditableFonts.FO_MANDATORY).getFont().deriveFont(fontSize));
						g.setColor(topView.getFontObject(EditableFonts.FO_MANDATORY).getColor());
						String mandatoryValue = " ";
						if (te.isMandatory())
						{
							mandatoryValue="M";
						}
						fm=g.getFontMetrics();
						// names start right after the space reserved for the mandatory marker
						int nameX=fm.stringWidth("M")+3;
						g.drawString(mandatoryValue,TYPE_LEFT,y);
						g.setFont(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontSize));
						g.setColor(topView.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
						g.drawString(te.getName(),nameX,y);
					
						// draw the datatype
						g.setColor(datatypeColor);
						if (dpv.showAllDetails() || dpv.showDatatype())
						{													
							fm = g.getFontMetrics();
							// All datatypes start one column past the widest name plus 20 px; for
							// example, nameX 12 and a 60 px longest name put types at x 92.
							int w = fm.stringWidth(longestName);
							// add the default indent for visual separation
							int valueX=nameX+w+20;
							g.setFont(topView.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
							g.setColor(topView.getFontObject(EditableFonts.FO_DATATYPE).getColor());
							g.drawString(te.getDataType(),valueX,y);
							g.setColor(getForeground());
						}
					}
				}
				
				if (dpv.showAllDetails() || dpv.showKeys())
				{
					Method[] methods = ((StructuredType)getDTObject()).getMethods();
					// The methods section appears only when there are methods, and its separator
					// only when elements are shown and exist.
					if (methods.length>0)
					{
						if ((dpv.showAllDetails() || dpv.showElements()) && ((StructuredType)getDTObject()).getElements().length>0)
						{
							// separator line between elements and methods
							g.setColor(getBorderColor());
							g2.setStroke(mainStroke);
							int nx=y;
							// The separator's offset grows with depth: at y 140 it is drawn 10 px
							// lower, at 150.
							y+=nx/14;
							g.drawLine(0,y,width-2,y);
						}
						for (int i = 0; i < methods.length; i++)
						{
							g.setFont(topView.getFontObject(EditableFonts.FO_METHOD).getFont());
							g.setColor(topView.getFontObject(EditableFonts.FO_METHOD).getColor());
							fm=g.getFontMetrics();
							// Each method row advances by the method font's full ascent plus
							// descent.
							y += fm.getMaxDescent() + fm.getMaxAscent();
							g.drawString(methods[i].getName(),ELEMENT_LEFT,y);
						}
					}
				}
				
				// A y past the height means rows were cut off. For width 100 and height 80, the
				// triangle's points are (88,68), (96,68) and (92,76), a downward arrow.
				if (y>height)
				{
					g.setColor(getForegroundColor());
					int x1 = width-MORE_ARROW_PADDING-MORE_ARROW_WIDTH;
					int x2 = width-MORE_ARROW_PADDING;
					int x3 = width-MORE_ARROW_PADDING*2;
					int y2 = height-MORE_ARROW_PADDING;
					int y3 = y2-MORE_ARROW_HEIGHT;
					g.fillPolygon(new int[]{x1,x2,x3},new int[]{y3,y3,y2},3);
				}	
		}
    }
	
	/**
	 * A null result when no view is attached makes paint skip every detail section.
	 */
	protected DesignPartView getDesignPartView()
	{
		if(view!=null)
			return view.getCell().getTopView().getDesignPartView();
		else
			return null;
	}
	
	/**
	 * Picks the name with the most characters, keeping the first on ties; an empty array gives "",
	 * so the datatype column then starts 20 px after the names.
	 */
	private String getLongestName(TypeElement[] elements)
	{
		String result = "";
		for (int i = 0; i<elements.length; i++)
		{
		    String s = elements[i].getName();
		    if (s.length()>result.length())
		        result=s;
		}
		return result;
	}
	

}
