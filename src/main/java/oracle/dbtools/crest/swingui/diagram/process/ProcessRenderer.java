/*
 * Paints a data-flow process as a rounded box holding an optional event circle and type mark, a
 * process number, the wrapped title and, when the design part view shows more than names, a
 * divider and a wrapped footnote. Colors are resolved in order: the view's own colors when it has
 * turned off default colors, then the design's default entry for "Process", then inherited
 * fallbacks. paint reads fonts and colors from the TopView on every call and moves a running
 * baseline, tableTopY, down the box as each block is drawn.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class ProcessRenderer extends DFDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(255, 255, 150);

	public ProcessRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}
	@Override
	public Color getBackgroundColor() {
		// View colors win only when the view has turned off default colors and actually holds a
		// background; otherwise the design-level default for the "Process" type applies.
		if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null)
			return getTopView().getBackgroundColor();

		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Process");
		if (defaultFCObject!=null){
			return defaultFCObject.getBackgroundColor();
		}else{
			// Without a design default entry, the component's inherited background is returned.
			return super.getBackground();
		}
	}

	@Override
	public Color getForegroundColor() {
		if (!getTopView().useDefaultColor() && getTopView().getForegroundColor()!=null)
			return getTopView().getForegroundColor();

		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Process");
		if (defaultFCObject!=null){
			return defaultFCObject.getForegroundColor();
		}else{
			// Without a design default entry, the renderer's bordercolor field serves as the
			// foreground.
			return bordercolor;
		}
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		Dimension d = getSize();

		int w = d.width;
		int h = d.height;
		oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process) processObject;
		TopView topView = getTopView();
		String processNumber;
		// A Process carries its own number; any other object is numbered by its 1-based position
		// in its design object set, so index 0 gives "1".
		if (processObject instanceof oracle.dbtools.crest.model.design.process.Process)
			processNumber = process.getProcessNumber();
		else
			processNumber = String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject) + 1);
		
		g2.setPaint(getBackgroundColor());
		// Corner arcs are 20 px, and w - 1 and h - 1 keep the outline within the component bounds.
		g.fillRoundRect(0, 0, w - 1, h - 1, 20, 20);
		// draw border
		g.setColor(getBorderColor());
		g.drawRoundRect(0, 0, w - 1, h - 1, 20, 20);

		int tmp = 0;
		if(processObject instanceof oracle.dbtools.crest.model.design.process.Process){
			// draw event oval
			if (process.hasEvent()) {
				g.drawOval(3, 3, 10, 10);
				// tmp records that the event circle was drawn, so the number is moved right to
				// clear it.
				tmp = 1;
			}
			// draw type mark
			if (process.getType() == 1) {
				// Type 1 draws a downward-pointing triangle 12 px wide in the top-right corner,
				// type 2 draws a diamond there, and any other type draws no mark.
				g.drawPolyline(new int[] { w - 14, w - 8, w - 14, w - 20, w - 14 }, new int[] { 3, 3, 13,3, 3 }, 5);
			} else if (process.getType() == 2) {
				g.drawPolyline(new int[] { w - 20, w - 14, w - 8, w - 14, w - 20 }, new int[] { 8, 3, 8,13, 8 }, 5);
			}
		}
		// draw ID
		// Display process number at the larger of the number and title font sizes

		Font f1 = topView.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont();
		Font f2 = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
		// The number is drawn at the larger of the two sizes; for example, a 10 pt number font and
		// a 12 pt title font give 12.
		float fSize =  Math.max(f1.getSize2D(), f2.getSize2D());
		  
		Font fBold = f1.deriveFont(fSize);

		g.setFont(fBold);
		FontMetrics fmID = g.getFontMetrics();
		int idHeight = (fmID.getMaxAscent() - fmID.getMaxDescent()) + 3;

		BasicStroke s1 = new BasicStroke(borderWidth);
		BasicStroke s2 = new BasicStroke(1.0f);

		// The number's baseline is the larger of the measured height and the nominal font size,
		// plus 2 px.
		int idY = Math.max(idHeight, fBold.getSize()) + 2;
		// The x position moves 1 px left per character, so "12" starts at 13; with the event
		// circle, which ends at x 13, it is fixed at 20.
		int idX = 15 - processNumber.length();
		if (tmp != 0) {
			idX = 20;
		}
		g2.setStroke(s2);

		g.setColor(getTopView().getFontObject(EditableFonts.FO_PROCESS_NUMBER).getColor());
		g.setFont(getTopView().getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont().deriveFont(fSize));
		g.drawString(processNumber, idX, idY);

		// draw title
		Font tf = getTopView().getFontObject(EditableFonts.FO_TITLE).getFont();
		g.setFont(tf);
		FontMetrics fm = g.getFontMetrics();

		int metricsHeight = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;
		g.setColor(getTopView().getFontObject(EditableFonts.FO_TITLE).getColor());
		g2.setStroke(s2);
		// The first title baseline is measured from the top again, so the title shares the
		// number's row.
		int tableTopY = Math.max(metricsHeight, tf.getSize()) + 2;

		// Centring uses the full unwrapped title width, for example (200 - 80) / 2 = 60, with a
		// floor of 35; every wrapped line starts at this same x.
		int startPos = Math.max((w - fm.stringWidth(title)) / 2, 35);

		String[] strs = wrapText(title, getMaxChars(title, fm, w - 20 - 5));

		for (int i = 0; i < strs.length; i++) {
			g.drawString(strs[i], startPos, tableTopY);
			// After the loop, tableTopY sits one line below the last title line.
			tableTopY += metricsHeight;
		}

        DesignPartView dpv = getDesignPartView();
        if(dpv!=null){
            if(!dpv.isShowNamesOnly()){

                // Stepping back half a line places the divider between the title and the footnote.
                tableTopY = tableTopY - metricsHeight / 2;

                g2.setStroke(s1);
                g.setColor(getBorderColor());
                g.drawLine(0, tableTopY, w - 2, tableTopY);

                if (!dpv.isShowNamesOnly()){
                    String footnotes = process.getFootNote();
                    // A null or empty footnote skips only the text; the divider is already drawn.
                    if (footnotes != null && !"".equals(footnotes)){
                        g2.setStroke(s2);
                        tableTopY = tableTopY + metricsHeight;
                        // Footnote lines are left-aligned at x 3 and use the title font, but they
                        // are drawn in the border color that was set for the divider.
                        startPos = 3;
                        strs = wrapText(footnotes, getMaxChars(footnotes, fm, w - 20 - 5));

                        for(int i=0; i<strs.length; i++){
                            g.drawString(strs[i],startPos, tableTopY);
                            tableTopY = tableTopY + metricsHeight;
                        }
                    }
                }
            }
        }
	}

}
