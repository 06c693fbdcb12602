/*
 * Paints a dimension node of a multidimensional diagram as a filled rectangle with a border, two
 * inner vertical lines and a centred title. Colours are resolved like the cube renderer's, through
 * the top view, then the design's "Dimension" default settings, then an inherited fallback.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class DimensionRenderer extends MDDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(0, 250, 20);
	public DimensionRenderer () {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}

    /**
     * The top view's colour wins unless it uses default colours or has none; then the "Dimension"
     * default entry; then the inherited background.
     */
    public Color getBackgroundColor() {
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null) 
            return (getTopView().getBackgroundColor());
      
        DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Dimension");
    	if(dfc != null)
    		return dfc.getBackgroundColor();
    	else
    		return super.getBackground();
    }
    
    public Color getForegroundColor() {
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null) 
            return (getTopView().getForegroundColor());
        
    	DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Dimension");
		if (dfc != null)
			return dfc.getForegroundColor();
		else 
			return bordercolor;
    }
    
    public void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D)graphics;
        Dimension d = getSize();
        
        TopView td = getTopView();
        
        int width = d.width;
        int height = d.height;

        g2.setPaint(getBackgroundColor());
        // Fills and outlines one pixel short of the full size, so the right and bottom border
        // lines fall inside the component.
        graphics.fillRect(0,0,width-1,height-1);

        graphics.setColor(getBorderColor());
        graphics.drawRect(0,0,width-1,height-1);
        
        //two vertical lines, one eighth of the width in from each side
        int relationalDelta = width / 8;
        // With width 160 the lines fall at x = 20 and x = 140.
        graphics.drawLine(relationalDelta, 0, relationalDelta, height - 1);
        
        graphics.drawLine(width - relationalDelta, 0, width - relationalDelta, height - 1);

        Font f = td.getFontObject(EditableFonts.FO_TITLE).getFont();
        graphics.setFont(f);
        
        FontMetrics fm = graphics.getFontMetrics();
		// Lowers the baseline by a third of the font size to centre the text; for example, a
		// height of 60 and a 12-point font give 34.
		int y5 = height/2 + (f.getSize() / 3);
		
		// Centres the title horizontally, but the text never starts left of x = 20.
		int x6 = (width - fm.stringWidth(title)) / 2;
		if (x6 < 20)
			x6 = 20;
		
        g2.setStroke(new BasicStroke(1));
        
        graphics.setColor(td.getFontObject(EditableFonts.FO_TITLE).getColor());
		graphics.drawString(title,x6,y5);
    }    

}
