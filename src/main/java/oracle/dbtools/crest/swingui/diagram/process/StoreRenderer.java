/*
 * Paints an information store as a rectangle with an open right side, split by a vertical line at
 * one fifth of the width. The left cell holds a "D"-prefixed, 1-based store number and the right
 * part holds the title, both on one baseline near the vertical middle. Colors are resolved in
 * order: the view's colors when it has turned off default colors, then the design default for
 * "Information Store", then inherited fallbacks.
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
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class StoreRenderer extends DFDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(100, 205, 255);

	public StoreRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}

	@Override
	public Color getBackgroundColor() {
		if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null)
			return getTopView().getBackgroundColor();

		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Information Store");
		if (defaultFCObject!=null){
			return defaultFCObject.getBackgroundColor();
		}else{
			return super.getBackground();
		}
	}

	@Override
	public Color getForegroundColor() {
		if (!getTopView().useDefaultColor() && getTopView().getForegroundColor()!=null)
			return getTopView().getForegroundColor();

		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Information Store");
		if (defaultFCObject!=null){
			return defaultFCObject.getForegroundColor();
		}else{
			return bordercolor;
		}
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		Dimension d = getSize();

		int w = d.width;
		int h = d.height;
		// The number column is one fifth of the width, for example 30 px in a 150 px box.
		int wCol = w / 5;
		TopView topView = getTopView();

		// Index 0 in the design object set gives "D1".
		String processNumber = "D"
				+ String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject) + 1);

		g2.setPaint(getBackgroundColor());
		g.fillRect(0, 0, w - 1, h - 1);
		// draw border
		g.setColor(getBorderColor());
		// Only the top, bottom and left edges are drawn, so the right side stays open.
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(0, 0, 0, h - 1);

		g.drawLine(wCol, 0, wCol, h - 1);

		// draw title
		Font tf = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
		g.setFont(tf);
		FontMetrics fm = g.getFontMetrics();

		// The baseline sits a third of the font size below mid-height; for example, h 40 and size
		// 12 give 24.
		int tableTopY = (h / 2) + tf.getSize() / 3;

		// The title is first centred across the full width with a floor of 20, then shifted right
		// by half the column width.
		int dWidth = (w - fm.stringWidth(title)) / 2;
		int startPos = dWidth;
		if (startPos < 20) {
			startPos = 20;
		}

		g2.setStroke(new BasicStroke(1.0f));
		g.setFont(tf);
		// draw number
		g.setColor(getTopView().getFontObject(EditableFonts.FO_NUMBER).getColor());
		g.setFont(
				getTopView().getFontObject(EditableFonts.FO_NUMBER).getFont().deriveFont(tf.getSize2D()));
		// fm still holds the title font's metrics, so the number is centred in its column using
		// those widths; for example, a column of 30 and a width of 14 give x 9.
		g.drawString(processNumber, (wCol - fm.stringWidth(processNumber)) / 2 + 1, tableTopY);

		g.setColor(getTopView().getFontObject(EditableFonts.FO_TITLE).getColor());
		g.setFont(getTopView().getFontObject(EditableFonts.FO_TITLE).getFont());
		// For example, startPos 40 with wCol 30 becomes 55.
		startPos = startPos + wCol / 2;
		g.drawString(title, startPos, tableTopY);
	}
}
