/*
 * Renders a diagram label as a word-wrapping Swing text area. getRendererComponent binds the
 * renderer to a label cell and stores the diagram, focus, selection and preview flags;
 * installAttributes then sets the border, colors and diagram font. Colors come from the label's
 * top view unless it uses default colors, and otherwise from the design's default font-and-color
 * settings for "Label" or "Relationship Attributes". paint draws either a framed text label or,
 * for a relationship attributes label, a box listing each attribute's null marker, name and
 * logical type. paint and the color getters read the label field, so getRendererComponent must
 * have been called with a LabelView first.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class LabelRenderer extends JTextArea implements CellViewRenderer {
	public final static Color DEFAULT_FOREGROUND = Color.WHITE;
	public final static Color DEFAULT_BACKGROUND = Color.WHITE;
	public final static Color DEFAULT_BORDER_COLOR = Color.WHITE;
	protected transient Color defaultForeground = DEFAULT_FOREGROUND;
	protected transient Color defaultBackground = DEFAULT_BACKGROUND;
	/**
	 * Border color for the line border, and the foreground used when neither the top view nor the
	 * default settings supply one.
	 */
	protected transient Color bordercolor;
	protected transient int borderWidth;

	protected transient boolean preview;
	protected transient boolean opaque;
	protected transient boolean selected;
	protected transient AbstractDiagram diagram;
	protected transient boolean hasFocus;

	protected transient Label label;

	public LabelRenderer() {
		bordercolor = DEFAULT_BORDER_COLOR;

		this.setLineWrap(true);
		this.setWrapStyleWord(true);
	}

	/**
	 * Configures the renderer based on the passed in components.
	 * 
	 * @param diagram
	 *            the <b>AbstractDiagram</b> that is asking the renderer to draw
	 * @param view
	 *            the <b>CellView</b> being configured
	 * @param selected
	 *            a boolean value indicating whether the cell is selected or not
	 * @param focus
	 *            a boolean value indicating whether the cell has focus or not
	 * 
	 * @return the component used for drawing cell
	 */
	@Override
	public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus,
			boolean preview) {
		if (view instanceof LabelView) {
			// Assumes the cell behind a LabelView is a LabelDiagramCell.
			label = ((LabelDiagramCell) view.getCell()).getLabel();
			setText(label.getText());

			this.diagram = diagram;
			// Stores the focus
			hasFocus = focus;

			// Stores the selection state
			this.selected = selected;

			// Stores the preview flag
			this.preview = preview;

			// Changes the orientation
			setComponentOrientation(diagram.getComponentOrientation());
 		}
		// Runs after label and diagram are stored, because installAttributes reads diagram and,
		// through getForegroundColor, label.
		installAttributes(view);
		return this;
	}

	/**
	 * Configures the renderer based on the passed in attributes of the graphcell.
	 * 
	 * @param view
	 *            the <b>CellView</b> being configured
	 */
	protected void installAttributes(CellView view) {
		Map other = view.getAllAttributes();

		// Sets the border
		borderWidth = Math.max(1, Math.round(DiagramConstants.getLineWidth(other)));
		Border border = getBorder();
		// A border is only created when none is set; paint clears it, so the next configuration
		// builds it again.
		if (border == null && bordercolor != null) {
			setBorder(javax.swing.BorderFactory.createLineBorder(bordercolor, borderWidth));
		}
		setForeground(getForegroundColor());
		Color color = DiagramConstants.getBackground(other);
		// A missing background attribute falls back to defaultBackground, which is white.
		setBackground((color != null) ? color : defaultBackground);
		setFont(diagram.getFont());
	}

	/**
	 * Precedence: the top view's own color when it opts out of defaults and has one, then the
	 * design setting for this label kind, then white.
	 */
	public Color getBackgroundColor() {
		if (!label.getTopView().useDefaultColor() && (label.getTopView().getBackgroundColor() != null)) {
			return label.getTopView().getBackgroundColor();
		}
		DefaultFontAndColor fco = null;
		if (label.isRelationshipAttributesLabel()) {
			fco = label.getDesign().getDLSettings().getDefaultFCObject("Relationship Attributes");
		} else {
			fco = label.getDesign().getDLSettings().getDefaultFCObject("Label");
		}
		if (fco != null) {
			return fco.getBackgroundColor();
		}
		return Color.WHITE;
	}

	public Color getForegroundColor() {
		if (!label.getTopView().useDefaultColor() && (label.getTopView().getForegroundColor() != null)) {
			return label.getTopView().getForegroundColor();
		}
		DefaultFontAndColor fco = null;
		if (label.isRelationshipAttributesLabel()) {
			fco = label.getDesign().getDLSettings().getDefaultFCObject("Relationship Attributes");
		} else {
			fco = label.getDesign().getDLSettings().getDefaultFCObject("Label");
		}
		if (fco != null) {
			return fco.getForegroundColor();
		}
		// Falls back to the border color rather than a fixed color.
		return bordercolor;
	}

	@Override
	public Color getBGColor() {
		return getBackgroundColor();
	}

	@Override
	public Color getFGColor() {
		return getForegroundColor();
	}

	/**
	 * Paints the label frame, or the list of relationship attributes for a relationship attributes label, then
	 * the text area itself.
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (label.isConnectorSelected()) {
			// Later drawing is XORed against the darkened background to mark a selected connector.
			g.setXORMode(getBackgroundColor().darker());
		}
		Dimension dim = getSize();
		int width = dim.width;
		int height = dim.height;

		TopView tv = label.getTopView();
		if (!label.isRelationshipAttributesLabel()) {
			setFont(tv.getFontObject(EditableFonts.FO_TEXT).getFont());
			if (!label.getTopView().useDefaultColor()) {
				g2.setPaint(getBackgroundColor());

				// Width and height minus one keep the right and bottom frame edges inside the
				// component.
				g.fillRect(0, 0, width - 1, height - 1);
				g.setColor(getForegroundColor());
				g.drawRect(0, 0, width - 1, height - 1);
			}
		}
		// Dropping the border stops super.paint from drawing the line border over the custom
		// frame.
		setBorder(null);
		// Paints the relationship attributes instead of the label text
		boolean isRel = false;
		if (label.isRelationshipAttributesLabel()) {
			isRel = true;
			// Clearing the text stops super.paint from drawing label text over the attribute list.
			setText(null);
			setBackground(getBackgroundColor());
			g2.setPaint(getBackgroundColor());
			// The application-wide notation is overridden by the design part view's notation when
			// one exists.
			int notationType = label.getDesign().getAppView().getSettings().getNotation();
			if (tv.getDesignPartView() != null) {
				notationType = tv.getDesignPartView().getNotation();
			}
			if (notationType == 1) {
				// Notation 1 gets a rounded box with 20-pixel arcs; every other notation gets a
				// plain rectangle.
				g.fillRoundRect(0, 0, width - 1, height - 1, 20, 20);
				g.setColor(getForegroundColor());
				g.drawRoundRect(0, 0, width - 1, height - 1, 20, 20);
			} else {
				g.fillRect(0, 0, width - 1, height - 1);
				g.setColor(getForegroundColor());
				g.drawRect(0, 0, width - 1, height - 1);
			}
			FontMetrics fm = g.getFontMetrics();
			// x is both the row gap and the gap after the null marker; y is the top margin before
			// the first baseline.
			int nncharWidth, x = 3, y = 5;
			String opt = "";
			if (notationType == 1) {
				opt = "o";
			}
			Collection attr = ((TVRelation) label.getTVConnector()).getRelationshipAttributes();
			String longestName = getLongestName(attr);
			if (attr != null) {
				Iterator i = attr.iterator();
				while (i.hasNext()) {
					fm = g.getFontMetrics();
					// Metrics are fetched again on each row because the font changes inside the
					// loop, and the left margin restarts at the width of "A".
					nncharWidth = fm.stringWidth("A"); //$NON-NLS-1$	
					// The baseline moves down by 3 plus the max ascent: with an ascent of 12 the
					// rows sit at 20, 35, 50.
					y = y + x + fm.getMaxAscent();
					ContainedObjectWithDomain a = (ContainedObjectWithDomain) i.next();
					g.setColor(tv.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
					g.setFont(tv.getFontObject(EditableFonts.FO_NOT_NULL).getFont().deriveFont(10f));
					// Mandatory attributes get "*"; optional ones get "o" under notation 1 and
					// nothing otherwise.
					g.drawString(a.getNullsAllowed() ? opt : "*", nncharWidth, y); //$NON-NLS-1$
					nncharWidth += g.getFontMetrics().stringWidth("*") + x; //$NON-NLS-1$
					g.setFont(tv.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont());
					g.setColor(tv.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
					g.drawString(a.getName(), nncharWidth, y);
					if (notationType != 1) {					
						g.setColor(tv.getFontObject(EditableFonts.FO_DATATYPE).getColor());
						g.setFont(tv.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(10f));
						// The type column starts after the longest name's width in the attribute
						// font plus 20 pixels, so types line up across rows.
						nncharWidth += g.getFontMetrics(tv.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont()).stringWidth(longestName) + 20;
						// Assumes every relationship attribute is an Attribute.
						g.drawString(((Attribute) a).getLogicalRepresentationName(), nncharWidth, y);
					}
				}
			}
		}
		// Non-opaque, so super.paint draws only text and does not fill over the frame or list.
		setOpaque(false);
		if (!isRel) {
			setForeground(tv.getFontObject(EditableFonts.FO_TEXT).getColor());
		}
 		super.paint(g);
	}

	/**
	 * Returns the midpoint of the edge of the view's bounds that faces the specified point p.
	 */
	public Point2D getPerimeterPoint(LabelView view, Point2D source, Point2D p, boolean extended) {
		// Compares the angle from the bounds center to p with the angle t of the bounds diagonal
		// to choose which edge faces p.
		Rectangle2D bounds = view.getBounds();
		double x = bounds.getX();
		double y = bounds.getY();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		double xCenter = x + width / 2;
		double yCenter = y + height / 2;
		double dx = p.getX() - xCenter; // Compute Angle
		double dy = p.getY() - yCenter;
		double alpha = Math.atan2(dy, dx);
		double xout = 0, yout = 0;
		double pi = Math.PI;
		double t = Math.atan2(height, width);
		// atan2 returns values in (-pi, pi]. For a 100x50 box, t is about 0.46; a point straight
		// above the center gives -pi/2, which is below -t and lands on the top edge, since screen
		// y grows downward.
		if (alpha < -pi + t || alpha > pi - t) { // Left edge
			xout = x;
			yout = yCenter;
		} else if (alpha < -t) { // Top edge
			yout = y;
			xout = xCenter;
		} else if (alpha < t) { // Right edge
			xout = x + width;
			yout = yCenter;
		} else { // Bottom edge
			yout = y + height;
			xout = xCenter;
		}
		return DiagramConstants.createPoint(xout, yout);
	}

	/**
	 * Returns the longest name of the objects in the collection.
	 */
	protected static String getLongestName(Collection c) {
		// A null or empty collection yields the empty string, which has zero width when measured.
		String lname = "";
		if (c == null) {
			return lname;
		}
		// Every element must be a DesignObject, or the loop throws ClassCastException.
		Iterator<DesignObject> i = ((Collection<DesignObject>) c).iterator();
		while (i.hasNext()) {
			DesignObject a = i.next();
			String n = a.getName();
			// The comparison is strict, so among names of equal length the first one found is
			// kept.
			if(n.length() > lname.length()) {
				lname = n;
			}
		}
		return lname;
	}
}
