/*
 * Paints a transformation as a rounded box with the number centred in a top strip, a divider drawn
 * at border width, and a single unwrapped title line near the vertical middle. Transformation
 * objects supply their own number and type; any other object is numbered by its 1-based position
 * in its set and gets no type mark. Colors are resolved in order: the view's colors when it has
 * turned off default colors, then the design default for "Transformation", then inherited
 * fallbacks.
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
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class TransformationRenderer extends DFDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(255, 255, 213);

	public TransformationRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}

	@Override
	public Color getBackgroundColor() {
		if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null)
			return getTopView().getBackgroundColor();

		// The view's own background is used only when it has turned off default colors and has a
		// background set; otherwise the design default is looked up.
		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Transformation");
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

		DefaultFontAndColor defaultFCObject = processObject.getDesign().getDLSettings().getDefaultFCObject("Transformation");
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
		TopView topView = getTopView();
		String processNumber;
		// Index 0 in the set gives "1" for objects that are not Transformations.
		if (processObject instanceof Transformation)
			processNumber = ((Transformation) processObject).getProcessNumber();
		else
			processNumber = String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject) + 1);
		g2.setPaint(getBackgroundColor());
		g.fillRoundRect(0, 0, w - 1, h - 1, 20, 20);
		// draw border
		g.setColor(getBorderColor());
		g.drawRoundRect(0, 0, w - 1, h - 1, 20, 20);

		// draw type mark
		if (processObject instanceof Transformation && ((Transformation) processObject).getType() == 1) {
			// Only type 1 draws a mark, a downward-pointing triangle in the top-right corner
			// spanning y 5 to 14.
			g.drawPolyline(new int[] { w - 14, w - 8, w - 14, w - 19, w - 14 }, new int[] { 5, 5, 14,5, 5 }, 5);
		}
		// draw ID
		Font f = topView.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int metricsHeight = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;

		BasicStroke s1 = new BasicStroke(borderWidth);
		BasicStroke s2 = new BasicStroke(1.0f);

		// The number's baseline is the larger of the measured line height and the nominal font
		// size.
		int tableTopY = Math.max(metricsHeight, f.getSize());
		// The number is centred, with a floor of 20 px so it stays clear of the rounded corner.
		int startPos = (w - fm.stringWidth(processNumber)) / 2;
		if (startPos < 20) {
			startPos = 20;
		}
		g2.setStroke(s2);

		g.setColor(getTopView().getFontObject(EditableFonts.FO_PROCESS_NUMBER).getColor());
		g.setFont(getTopView().getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont());
		g.drawString(processNumber, startPos, tableTopY);

		// draw line
		g2.setStroke(s1);
		// The divider sits 3 px plus the border width below the number's baseline and is drawn
		// with the border-width stroke.
		tableTopY = tableTopY + 3 + borderWidth;
		g.setColor(getBorderColor());
		g.drawLine(0, tableTopY, w - 2, tableTopY);

		// draw title
		Font tf = getTopView().getFontObject(EditableFonts.FO_TITLE).getFont();
		g.setFont(tf);
		fm = g.getFontMetrics();

		metricsHeight = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;
		g.setColor(getTopView().getFontObject(EditableFonts.FO_TITLE).getColor());
		g2.setStroke(s2);
		// The title baseline depends only on the box height, not on the divider; for example, h 60
		// and size 12 give 34.
		tableTopY = (h / 2) + tf.getSize() / 3;
		// With no floor here, a title wider than the box gets a negative x and extends past both
		// sides.
		startPos = (w - fm.stringWidth(title)) / 2;
		g.drawString(title, startPos, tableTopY);
	}
}
