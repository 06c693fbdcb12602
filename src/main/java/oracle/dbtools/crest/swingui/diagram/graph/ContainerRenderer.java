/*
 * Draws a diagram cell for a design container such as a table or entity. The cell is a label whose
 * paint method draws a box and a wrapped title. Depending on the design part view's detail
 * settings, it can then draw element rows with key flags, not-null markers and datatypes, followed
 * by key and index lines. getRendererComponent must run first: it stores the cell view, the
 * container, the title strings and the flags in fields that paint, getPreferredSize, getTopView
 * and getDesignPartView read. getPreferredSize and measureKeys repeat paint's layout arithmetic to
 * size the cell. The validate, repaint and property-change overrides do nothing, so configuring
 * and painting the shared renderer sets off no Swing layout, repaint or events.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.relational.DPVRelational;

/**
 * One instance is reconfigured for each cell, so every field below holds the state of the last
 * rendered cell only.
 */
public class ContainerRenderer extends JLabel implements CellViewRenderer {
	/**
	 * Drawn in the null column after the key flag: the star marks elements that do not allow
	 * nulls, and nullable elements get nothing.
	 */
	public static final String NOT_NULL = "*";
	public static final String ALLOW_NULL = "";
	/**
	 * The icons are looked up once, when the class loads, and shared by all instances.
	 */
	protected static final Icon KEY_ICON = GUIConfiguration.getInstance().getIcon("KEY_ICON");
	protected static final Icon PKEY_ICON = GUIConfiguration.getInstance().getIcon("PKEY_ICON");
	protected static final Icon REMOTE_TABLE_ICON = GUIConfiguration.getInstance().getIcon("REMOTE_TABLE_LINK_ICON");

	/**
	 * Pixel sizes: TITLE_PADDING is added to the title row height, ROW_SPACING goes before each
	 * element row, and the MORE_ARROW values size the triangle that marks hidden or cut-off
	 * content.
	 */
	public static final int TITLE_PADDING = 3;
	public static final int COLUMN_PADDING = 1;
	public static final int COLUMN_LEFT = 25;
	public static final int DATATYPE_LEFT = 40;
	public static final int ALLOW_NULL_LEFT = 16;
	public static final int TYPE_LEFT = 2;
	public static final int ROW_SPACING = 3;
	public static final int MORE_ARROW_PADDING = 4;
	public static final int MORE_ARROW_WIDTH = 8;
	public static final int MORE_ARROW_HEIGHT = 8;
	protected transient AbstractDiagram diagram;
	protected transient boolean hasFocus;
	protected transient boolean selected;
	protected transient boolean preview;
	protected transient boolean opaque;
	protected transient Color defaultForeground, defaultBackground, bordercolor,
			datatypeColor, allowNullColor, typeColor;
	/**
	 * Line width from the cell attributes, at least 1. It is used for the border, the bold
	 * separator stroke and the size arithmetic.
	 */
	protected transient int borderWidth;
	/**
	 * Short name from the cell's top view, plus the structured type suffix when there is one.
	 */
	protected String title = ""; // short
	/**
	 * The title with the schema prefix when the view shows schema names. This is the text paint
	 * wraps and centres.
	 */
	protected String longName = ""; // long
	public static Color SUMMARY_COLOR = new Color(207, 244, 202);
	public static Color TEMP_COLOR = new Color(255, 255, 255);
	public static Color LOGGING_COLOR = new Color(228, 228, 228);
	/**
	 * Set at the end of getRendererComponent. While it is null, getTopView falls back to the
	 * container and getDesignPartView returns null.
	 */
	protected CellView view;
	protected transient ContainerObject container;

	/**
	 * These defaults apply when installAttributes finds no foreground or background in the cell
	 * attributes.
	 */
	public ContainerRenderer() {
		super();
		defaultForeground = Color.BLACK;
		defaultBackground = Color.WHITE;
		datatypeColor = new Color(0, 128, 0);
		allowNullColor = Color.RED;
		typeColor = Color.BLUE;
	}

	/**
	 * Used as the fill colour by paint and as the background fallback by installAttributes, so a
	 * subclass can change both with one override.
	 */
	protected Color getBackgroundColor() {
		return defaultBackground; // table cell field background color
	}

	protected Color getElementsColor() {
		return Color.BLACK; // table cell field color
	}

	/**
	 * A fresh 10-point Dialog font on each call. paint and getPreferredSize derive the shared row
	 * size from it.
	 */
	protected Font getElementsFont() {
		return new Font("Dialog", Font.PLAIN, 10);
	}

	/**
	 * Both key getters read the top view's FO_KEY font object, so they need getTopView to return
	 * non-null.
	 */
	protected Font getKeysFont() {
		return this.getTopView().getFontObject(EditableFonts.FO_KEY).getFont();
	}

	protected Color getKeyColor() {
		return this.getTopView().getFontObject(EditableFonts.FO_KEY).getColor();
	}

	/**
	 * Falls back to the component foreground set by installAttributes when the top view asks for
	 * default colours or has none. The border colour follows the same choice.
	 */
	public Color getForegroundColor() {
		if (this.getTopView().useDefaultColor()
				|| this.getTopView().getForegroundColor() == null) {
			return this.getForeground();
		} else {
			return this.getTopView().getForegroundColor();
		}
	}

	public Color getBGColor() {
		return getBackgroundColor();
	}

	public Color getFGColor() {
		return getForegroundColor();
	}

	public Color getBorderColor() {
		return getForegroundColor();
	}

	/**
	 * Returns null for anything but a ContainerView; otherwise it loads this renderer with the
	 * cell's data and returns it. If the cell has no top view, title keeps the value from the
	 * previous call. Example: title EMP based on type PERSON_T with schema HR shown gives longName
	 * "HR.EMP (PERSON_T)". Leaf views get their border, colours and font from the attributes;
	 * other views are drawn transparent and without a border.
	 */
	public Component getRendererComponent(AbstractDiagram diagram,
			CellView view, boolean selected, boolean hasFocus, boolean preview) {
		if(view instanceof ContainerView == false ) {
			return null;
		}
		ContainerDiagramCell cont = (ContainerDiagramCell) view.getCell();
		container = cont.getContainer();
		if (cont.getTopView() != null) {
			title = cont.getTopView().toString();
		}
		if (container.isBST()) {
			title += " (" + container.getBasedOnStructuredType().getName()
					+ ")";
		}
		if (cont.getDiagram().getDesignPartView()
				.showSchemaName() && container.getSchemaObject() != null) {
			longName = container.getSchemaObject().getName() + "." + title; // long name
		} else {
			longName = title;
		}
		this.diagram = diagram;
		this.hasFocus = hasFocus;
		this.selected = selected;
		this.preview = preview;
		setComponentOrientation(diagram.getComponentOrientation());
		if (view.isLeaf()) {
			installAttributes(view);
		} else {
			setBorder(null);
			setOpaque(false);
		}
		this.view = view;
		return this;
	}

	/**
	 * Null by default, so paint draws no type label. A subclass returning text gets it drawn at x
	 * 5 on the last title baseline.
	 */
	protected String getType() {
		return null;
	}

	/**
	 * The width rounds the attribute line width and raises it to 1, so 0.4 becomes 1. A line
	 * border is built only when the attributes give a border colour but no border.
	 */
	protected void installAttributes(CellView view) {
		Map allAttributes = view.getAllAttributes();
		setOpaque(DiagramConstants.isOpaque(allAttributes));
		setBorder(DiagramConstants.getBorder(allAttributes));
		bordercolor = DiagramConstants.getBorderColor(allAttributes);
		borderWidth = Math.max(1,
				Math.round(DiagramConstants.getLineWidth(allAttributes)));
		if (getBorder() == null) {
			if (bordercolor != null) {
				setBorder(BorderFactory.createLineBorder(bordercolor,
						borderWidth));
			}
		}
		Color c = DiagramConstants.getForeground(allAttributes);
		setForeground(c != null ? c : defaultForeground);
		c = DiagramConstants.getBackground(allAttributes);
		setBackground(c != null ? c : getBackgroundColor());
		setFont(diagram.getFont());
	}

	/**
	 * For entities and tables, a non-empty formula wins when the source type is Derived or
	 * Aggregate (any case) or the column is computed. After that come the attribute's logical
	 * representation name, or "REF " plus the type name for references to a structured type.
	 * Otherwise the datatype text is used.
	 */
	protected String getDataType(ContainedObjectWithDomain obj) {
		if (container instanceof Entity || container instanceof Table) {
			String formula = obj.getFormulaDesc();
			if (formula != null
					&& formula.length() > 0
					&& (("Derived".equalsIgnoreCase(obj.getSourceType())
							|| "Aggregate".equalsIgnoreCase(obj
									.getSourceType()) || (obj instanceof Column && ((Column) obj)
							.isComputed()))))
				return formula;
			if (obj instanceof Attribute) {
				return ((Attribute) obj).getLogicalRepresentationName();
			} else if (obj.isReference()
					&& obj.getDataType() instanceof StructuredType) {
				return "REF " + obj.getDataType().toString();
			}
		}
		Datatype type = obj.getDataType();
		// A distinct type on a column is resolved for the selected RDBMS. DB2 targets show the
		// type's own unqualified name instead.
		if (type instanceof DistinctType && obj instanceof Column) {
			String rdbmsType = obj.getSelectedRDBMSType().toString();
			if (rdbmsType.startsWith("DB2")) {
				// return the UDT name without qualification for DB2
				return type.getName();
			}
			type = obj.getDataType(rdbmsType);
		}
		// With no resolvable type, an empty string is drawn in the datatype column.
		return type != null ? type.toString() : "";
	}

	/**
	 * Draws in a fixed order, moving one running baseline y down the cell: box, title,
	 * hidden-content arrow, optional type label, then, when details are on, element rows, key
	 * lines and index lines. Each section starts below where the last one ended.
	 */
	public void paint(Graphics g) {
		Graphics2D ig = (Graphics2D) g;
		Dimension size = getSize();
		int rectw = size.width;
		int recth = size.height;

		TopView tv = this.getTopView();

		ig.setPaint(getBackgroundColor());
		// The fill and border stop one pixel short of the size, so the right and bottom border
		// lines fall inside the component.
		g.fillRect(0, 0, rectw - 1, recth - 1);
		g.setColor(getBorderColor());

		g.drawRect(0, 0, rectw - 1, recth - 1); // draw border

		// Title
		Font font = tv.getFontObject(EditableFonts.FO_TITLE).getFont();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		// The first baseline is the larger of this row height and the font's point size, which
		// keeps tall glyphs inside the top edge.
		int rowheight = fm.getMaxAscent() - fm.getMaxDescent() + TITLE_PADDING;
		int y = Math.max(rowheight, font.getSize());
		// Centres the long name, but never left of x 20, which leaves room for the remote-table
		// icon painted at (2, 2). Example: width 200 and text 120 give x 40; text 190 would give
		// 5, so x becomes 20.
		int x = (rectw - fm.stringWidth(longName)) / 2;

		if (x < 20)
			x = 20;

		int height = 0;
		
		BasicStroke s = new BasicStroke(borderWidth); // bold
		BasicStroke r = new BasicStroke(1);
		if(container instanceof Table && ((Table)container).isRemoteObject()) {
			REMOTE_TABLE_ICON.paintIcon(this, ig, 2, 2);
		}

		ig.setStroke(r); // thin
		g.setColor(tv.getFontObject(EditableFonts.FO_TITLE).getColor());
		// Splits the name into pieces of at most as many characters as fit in the width minus 25.
		// Each piece is drawn at the same x, one title row lower each time.
		final String[] strs = wrapText(longName, getMaxChars(longName,fm, rectw - 20 - 5));
		for (int i = 0; i < strs.length; i++) {
			g.drawString(strs[i], x, y);
			y += rowheight;
		}
		
		//Drawing arrow on title if there is hidden content
		if (tv.getHiddenElements().size() > 0) {
			g.setColor(this.getBorderColor());
			int right = rectw - 4;
			int arrowLeft = right - (MORE_ARROW_WIDTH);
			int arrowTop = 2;
			int xChords[] = { right - MORE_ARROW_WIDTH / 2, arrowLeft, right };
			int yChords[] = { arrowTop, arrowTop + MORE_ARROW_HEIGHT, arrowTop + MORE_ARROW_HEIGHT };
			g.fillPolygon(xChords, yChords, 3);
		}

		// y has already moved one row past the last title line, so this steps back to that line's
		// baseline.
		height = y - rowheight;

		// type
		String type = getType();
		if (type != null && type.length() > 0) {
			g.drawString(type, 5, height);
		}

		// Details elements
		DesignPartView dpv = getDesignPartView();

		// Details are skipped when there is no design part view, or when it clears details or
		// shows names only.
		if (dpv != null && !dpv.clearDetails() && !dpv.isShowNamesOnly()) {
			ig.setStroke(s); // bold

			// The separator under the title is drawn with the bold border-width stroke.
			y = height + ROW_SPACING + borderWidth;

			// Line between title and columns
			g.setColor(getBorderColor());
			g.drawLine(0, y, rectw - 2, y);

			if (dpv.showAllDetails() || dpv.showElements()
					|| dpv.showKeyElements()) {

				// Containers based on a structured type with a type substitution list the type's
				// elements instead of their own. These rows have no key flags and no null markers.
				if(container.isBST() && container.getTypeSubstitution() != null) {
					ContainerObject parent = container.getTypeSubstitution().getParentContainerObject();
					if(parent != null) {
						
					}
					StructuredType st = container.getBasedOnStructuredType();
					if(st != null) {
						TypeElement[] elements = st.getElements();
						// Datatypes go at the longest element name's width plus COLUMN_LEFT plus
						// 25, so they line up in one column.
						String longestAttribute = getLongestTypeName(elements);
		
						g.setFont(getElementsFont());
						FontMetrics fontmetrics1 = g.getFontMetrics();
						rowheight = fontmetrics1.getMaxAscent()
								- fontmetrics1.getMaxDescent() + ROW_SPACING;
						for (int i = 0; i < elements.length; i++) {
							TypeElement element = elements[i];
							y += ROW_SPACING + fontmetrics1.getMaxAscent();
							g.setColor(getElementsColor());
							g.setFont(getElementsFont());
							float c = getElementsFont().getSize2D();
							g.drawString(element.getName(), COLUMN_LEFT, y);
		
							fontmetrics1 = g.getFontMetrics();
							int left = fontmetrics1.stringWidth(longestAttribute)
									+ COLUMN_LEFT + 25;
							// Draw datatype
							g.setColor(tv.getFontObject(EditableFonts.FO_DATATYPE)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_DATATYPE)
									.getFont().deriveFont(c));
							g.drawString(element.getDataType(), left, y);
		
							g.setColor(getForeground());
						}
					}
				} else {
					int left = 0;
					ig.setStroke(r); // thin
					ContainedObject[] elements = container.getElements();
					String longestAttribute = getLongestName(elements);
					// Every row uses one size: the largest of the element, PK, UK, FK and datatype
					// font sizes. For example, 10, 12, 11, 10 and 11 give 12, so all rows share
					// one height.
					float c = Math.max(getElementsFont().getSize2D(), tv
							.getFontObject(EditableFonts.FO_PK).getFont()
							.getSize2D());
					c = Math.max(c, tv.getFontObject(EditableFonts.FO_UK)
							.getFont().getSize2D());
					c = Math.max(c, tv.getFontObject(EditableFonts.FO_FK)
							.getFont().getSize2D());
					c = Math.max(
							c,
							tv.getFontObject(EditableFonts.FO_DATATYPE)
									.getFont().getSize2D());
					g.setFont(getElementsFont().deriveFont(c));
					FontMetrics fontmetrics1 = g.getFontMetrics();
					rowheight = fontmetrics1.getMaxAscent()
							- fontmetrics1.getMaxDescent() + ROW_SPACING;
	
					for (int i = 0; i < elements.length; i++) {
						// Column
						ContainedObjectWithDomain obj = (ContainedObjectWithDomain) elements[i];
						// Hidden and OID elements are never drawn. In key-elements mode, elements
						// that are not PK, FK or unique are skipped too.
						if (tv.getHiddenElements().contains(obj)) {
							// If element is hidden, go to next element
							continue;
						}
						if(obj.isOid()) {
							continue;
						}
						if (dpv.showKeyElements() && !obj.isPKElement()
								&& !obj.isFKElement() && !obj.isUnique()) {
							// Show only PK and FK storage elements
							continue;
						}
						y += ROW_SPACING + fontmetrics1.getMaxAscent();
						int elementX = 2;
						String comment = " ";
	
						g.setFont(tv.getFontObject(EditableFonts.FO_PK)
								.getFont().deriveFont(c));
	
						// The flag is P, PF, U, UF, F or a single space. The PK font object
						// outranks UK, and UK outranks FK, for the flag's colour and font.
						if (obj.isPKElement()) {
							comment = "P";
	
							g.setColor(tv.getFontObject(EditableFonts.FO_PK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_PK)
									.getFont().deriveFont(c));
	
							if (obj.isFKElement()) {
								comment = comment.concat("F");
							}
						} else if (obj.isUnique()) {
							comment = "U";
							g.setColor(tv.getFontObject(EditableFonts.FO_UK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_UK)
									.getFont().deriveFont(c));
	
							if (obj.isFKElement()) {
								comment = comment.concat("F");
							}
						} else if (obj.isFKElement()) {
							comment = "F";
	
							g.setColor(tv.getFontObject(EditableFonts.FO_FK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_FK)
									.getFont().deriveFont(c));
						}
	
						g.drawString(comment, elementX, y);
	
						// Draw null value required
						left = g.getFontMetrics().stringWidth("KW");
						g.setColor(tv.getFontObject(EditableFonts.FO_NOT_NULL)
								.getColor());
						g.setFont(tv.getFontObject(EditableFonts.FO_NOT_NULL)
								.getFont().deriveFont(c));
						g.drawString(obj.getNullsAllowed() ? ALLOW_NULL : NOT_NULL,
								left, y);
	
						// The name uses the same font precedence as the flag, or the element font
						// when the element has no key role.
						if (obj.isPKElement()) {
							g.setColor(tv.getFontObject(EditableFonts.FO_PK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_PK)
									.getFont().deriveFont(c));
						} else if (obj.isUnique()) {
							g.setColor(tv.getFontObject(EditableFonts.FO_UK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_UK)
									.getFont().deriveFont(c));
						} else if (obj.isFKElement()) {
							g.setColor(tv.getFontObject(EditableFonts.FO_FK)
									.getColor());
							g.setFont(tv.getFontObject(EditableFonts.FO_FK)
									.getFont().deriveFont(c));
						} else {
							g.setColor(getElementsColor());
							g.setFont(getElementsFont().deriveFont(c));
						}
	
						boolean sensitive = false;
						boolean masked = false;
						// Only columns are checked, and only when the application shows sensitive
						// or masked data. A masking type counts when it is non-null and neither NO
						// nor empty.
						if ((ApplicationView.SHOW_MASKED_DATA || ApplicationView.SHOW_SENSITIVE_DATA)
								&& obj instanceof Column) {
							Column col = (Column) obj;
							if (ApplicationView.SHOW_SENSITIVE_DATA) {
								Boolean containsSensitive = col
										.isContainsSensitiveInformation();
								sensitive = containsSensitive != null ? containsSensitive.booleanValue()
										: false;

							}
							if (ApplicationView.SHOW_MASKED_DATA) {
								final String str = col.getMaskingType();
								masked = str != null && !"NO".equals(str) && !"".equals(str);
							}
						}
	
						// Flagged names are red. Sensitive columns that are not masked are also
						// bold italic.
						if (sensitive || masked) {
							g.setColor(Color.RED);
							if (!masked) {
								g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));
							}
						}
						fontmetrics1 = g.getFontMetrics();
						// The name starts three pixels past the width of "N" after the null
						// column.
						left += fontmetrics1.stringWidth("N") + 3;
	
						// Element
	
						g.drawString(obj.getName(), left, y);
	
						if (dpv.showAllDetails() || dpv.showDatatype()) {
							g.setColor(tv.getFontObject(
									EditableFonts.FO_DATATYPE).getColor());
							g.setFont(tv
									.getFontObject(EditableFonts.FO_DATATYPE)
									.getFont().deriveFont(c));
							fontmetrics1 = g.getFontMetrics();
							// The datatype column sits at the name start plus the longest name's
							// width (over all elements, hidden ones included) plus 20, so every
							// row's datatype lines up.
							left += fontmetrics1.stringWidth(longestAttribute) + 20;
	
							// Datatype
							if (sensitive && !masked) {
								g.setColor(Color.RED);
								g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));
							}
							g.drawString(getDataType(obj), left, y);
						}
						// Resets the colour so the next row's flag logic starts from the
						// foreground.
						g.setColor(getForeground());
	
						// Once a baseline passes the bottom edge, a downward triangle is drawn at
						// the bottom right and the element loop ends. The key and index sections
						// below still run.
						if (y > recth) {
							g.setColor(getBorderColor());
							int right = rectw - 4;
							int arrowLeft = right - ( MORE_ARROW_WIDTH);
							int arrowBottomY = recth - MORE_ARROW_PADDING;
							int xChords[] = { right - MORE_ARROW_WIDTH / 2, arrowLeft,
									right };
							int yChords[] = { arrowBottomY, 
									arrowBottomY - MORE_ARROW_HEIGHT,
									arrowBottomY - MORE_ARROW_HEIGHT };
							g.fillPolygon(xChords, yChords, 3);
							break;
						}
					}
				}
			}
			if ((dpv.showAllDetails() || dpv.showKeys())) {
				ContainerWithKeyObject cont = (ContainerWithKeyObject) container;
				KeyObject[] keys = cont.getKeys();
				// Only primary and unique keys are listed here; foreign keys are left out.
				List keysList = getKeys(keys);
				KeyObject[] fkKeys = null;
				if (keysList.size() > 0) {
					if (dpv.showAllDetails() || dpv.showElements()) {
						g.setColor(getBorderColor());
						ig.setStroke(s); //bold
						// The gap before the separator grows with y: at y 140 it adds 10 pixels.
						// The loop draws the line once, and only if at least one listed key is not
						// hidden.
						y += y / 14;
						for (Iterator it = keysList.iterator(); it.hasNext();) {
							KeyObject reln = (KeyObject) it.next();
							if (tv.getHiddenElements().contains(reln)) {
								// If relation or element is hidden, go to next
								// one
								continue;
							}
							g.drawLine(0, y, rectw - 2, y);
							break;
						}
					}
					ig.setStroke(r); // thin
					for (Iterator it = keysList.iterator(); it.hasNext();) {
						KeyObject key = (KeyObject) it.next();
						if ((key.isPK() || key.isUnique())) {
							if (tv.getHiddenElements().contains(key)) {
								// If relation or element is hidden, go to next
								// one
								continue;
							}
							// Primary keys get PKEY_ICON at x 2; other keys get KEY_ICON at x 4.
							Icon key_icon = KEY_ICON;
							int left = 4; // icon position
							if (key.isPK()) {
								key_icon = PKEY_ICON;
								left = 2; // aligned
							}
							g.setColor(getKeyColor());
							g.setFont(getKeysFont());
							FontMetrics fm1 = g.getFontMetrics();
							y = y + fm1.getMaxDescent() + fm1.getMaxAscent();
							// Offset from the baseline that centres the icon on the text. Example:
							// icon 16, ascent 12, descent 3 gives -(25)/2 = -12, so the icon top
							// is at y - 11.
							int tly = -(key_icon.getIconHeight()
									+ fm1.getMaxAscent() - fm1
									.getMaxDescent())
									/ 2;
							// Any exception from painting the icon is dropped, so the key text is
							// still drawn.
							try {
								key_icon.paintIcon(this, g, left, y + tly + 1);
							} catch (Exception ex) {
							}
							// When key columns are shown, the name gets either the column list or
							// a non-empty index expression in brackets, for example "EMP_PK (ID,
							// DEPT)".
							String keyName = key.getName();
							if (dpv.showAllDetails()
									|| dpv.showKeyAndIndexColumns()) {
								if (dpv.showAllDetails()
										|| dpv.showKeyAndIndexColumns()) {
									ContainedObject fields[] = key
											.getElements();
									keyName += " (";
									String funct = null;
									if (key instanceof Index) {
										funct = ((Index) key)
												.getIndexExpression();
										if ("".equals(funct)) {
											funct = null;
										}
									}
									if (funct == null) {
										for (int i = 0; i < fields.length; i++) {
											String name = fields[i].getName();
											if (i > 0) {
												keyName += ", ";
											}
											keyName += name;
										}
									} else {
										keyName += funct;
									}
									keyName += ")";
								}
							}
							// All key text starts at the primary-key icon width plus 6, whichever
							// icon was drawn.
							g.drawString(keyName, PKEY_ICON.getIconWidth()
									+ 6, y);
							if (y > recth) {
								g.setColor(getBorderColor());
								int right = rectw - 4;
								int arrowLeft = right - ( MORE_ARROW_WIDTH);
								int arrowBottomY = recth - MORE_ARROW_PADDING;
								int xChords[] = { right - MORE_ARROW_WIDTH / 2, arrowLeft,
										right };
								int yChords[] = { arrowBottomY, 
										arrowBottomY - MORE_ARROW_HEIGHT,
										arrowBottomY - MORE_ARROW_HEIGHT };
								g.fillPolygon(xChords, yChords, 3);
								break;
							}
						}
					}
				}
			}
			// Index lines appear only in relational views. Here the separator is drawn whenever
			// the index list is not empty, without looking at which indexes are hidden.
			if ((dpv instanceof DPVRelational) && 
					(dpv.showAllDetails() || dpv.showIndexes())) {
				ContainerWithKeyObject cont = (ContainerWithKeyObject) container;
				KeyObject[] keys = cont.getKeys();
				// Only keys that are not FK, PK or unique are listed.
				List keysList = getIndexes(keys);
				if (keysList.size() > 0) {
					if (dpv.showAllDetails() || dpv.showElements()
							|| dpv.showKeys()) {
						g.setColor(getBorderColor());
						ig.setStroke(s); //bold
						y += y / 14;
						g.drawLine(0, y, rectw - 2, y);
					}
					ig.setStroke(r); // thin
					for (Iterator it = keysList.iterator(); it.hasNext();) {
						KeyObject key = (KeyObject) it.next();
						if (!key.isFK() && !key.isPK() && !key.isUnique()) {
							// skip fk PK and unique
							if (tv.getHiddenElements().contains(key)) {
								// If relation or element is hidden, go to next
								// one
								continue;
							}
							Icon key_icon = KEY_ICON;
							int left = 4; // icon position
							g.setColor(getKeyColor());
							g.setFont(getKeysFont());
							FontMetrics fm1 = g.getFontMetrics();
							y = y + fm1.getMaxDescent() + fm1.getMaxAscent();
							int tly = -(key_icon.getIconHeight()
									+ fm1.getMaxAscent() - fm1
									.getMaxDescent())
									/ 2;
							try {
								key_icon.paintIcon(this, g, left, y + tly + 1);
							} catch (Exception ex) {
							}
							String keyName = key.getName();
							if (dpv.showAllDetails()
									|| dpv.showKeyAndIndexColumns()) {
								if (dpv.showAllDetails()
										|| dpv.showKeyAndIndexColumns()) {
									ContainedObject fields[] = key
											.getElements();
									keyName += " (";
									String funct = null;
									if (key instanceof Index) {
										funct = ((Index) key)
												.getIndexExpression();
										if ("".equals(funct)) {
											funct = null;
										}
									}
									if (funct == null) {
										for (int i = 0; i < fields.length; i++) {
											String name = fields[i].getName();
											if (i > 0) {
												keyName += ", ";
											}
											keyName += name;
										}
									} else {
										keyName += funct;
									}
									keyName += ")";
								}
							}
							g.drawString(keyName, PKEY_ICON.getIconWidth()
									+ 6, y);
							if (y > recth) {
								g.setColor(getBorderColor());
								int right = rectw - 4;
								int arrowLeft = right - ( MORE_ARROW_WIDTH);
								int arrowBottomY = recth - MORE_ARROW_PADDING;
								int xChords[] = { right - MORE_ARROW_WIDTH / 2, arrowLeft,
										right };
								int yChords[] = { arrowBottomY, 
										arrowBottomY - MORE_ARROW_HEIGHT,
										arrowBottomY - MORE_ARROW_HEIGHT };
								g.fillPolygon(xChords, yChords, 3);
								break;
							}
						}
					}
				}
			}
		}
	}


	/**
	 * The size that shows all that paint draws for the last rendered cell: the title, the listed
	 * elements with their flags and datatypes, then the keys and indexes. Renderers that draw less
	 * get room to spare.
	 */
	public Dimension getPreferredSize() {
		// Before any cell is rendered there is no top view or container, so the plain label size
		// is used.
		TopView tv = getTopView();
		DesignPartView dpv = getDesignPartView();
		if (tv == null || container == null) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(tv.getFontObject(EditableFonts.FO_TITLE).getFont());
		int rowheight = fm.getMaxAscent() - fm.getMaxDescent() + TITLE_PADDING;
		// The width adds the same 25 pixels that paint subtracts before wrapping, so the title
		// fits on one line. The height reaches the separator under the title.
		Dimension d = new Dimension(fm.stringWidth(longName) + 20 + 5,
				Math.max(rowheight, fm.getFont().getSize()) + ROW_SPACING + borderWidth);
		if (dpv != null && !dpv.clearDetails() && !dpv.isShowNamesOnly()) {
			if (dpv.showAllDetails() || dpv.showElements() || dpv.showKeyElements()) {
				// The same shared row size as paint, so measured rows match drawn rows.
				float c = Math.max(getElementsFont().getSize2D(), tv.getFontObject(EditableFonts.FO_PK).getFont().getSize2D());
				c = Math.max(c, Math.max(tv.getFontObject(EditableFonts.FO_UK).getFont().getSize2D(),
						tv.getFontObject(EditableFonts.FO_FK).getFont().getSize2D()));
				c = Math.max(c, tv.getFontObject(EditableFonts.FO_DATATYPE).getFont().getSize2D());
				// Bold italic, as sensitive elements are drawn, so that no element is cut off.
				FontMetrics em = getFontMetrics(getElementsFont().deriveFont(Font.BOLD | Font.ITALIC, c));
				FontMetrics dm = getFontMetrics(tv.getFontObject(EditableFonts.FO_DATATYPE).getFont()
						.deriveFont(Font.BOLD | Font.ITALIC, c));
				ContainedObject[] elements = container.getElements();
				// The same column starts as paint: "KW", "N" and 3 pixels for the name, then the
				// longest name plus 20 for the datatype.
				int left = em.stringWidth("KW") + em.stringWidth("N") + 3;
				int typeLeft = left + dm.stringWidth(getLongestName(elements)) + 20;
				for (int i = 0; i < elements.length; i++) {
					ContainedObjectWithDomain obj = (ContainedObjectWithDomain) elements[i];
					// The same skip rules as paint, so hidden, OID and filtered elements add no
					// rows.
					if (tv.getHiddenElements().contains(obj) || obj.isOid() || (dpv.showKeyElements()
							&& !obj.isPKElement() && !obj.isFKElement() && !obj.isUnique())) {
						continue;
					}
					// Width grows to each name or datatype end plus a 5-pixel margin, and height
					// grows by one row per shown element.
					d.height += ROW_SPACING + em.getMaxAscent();
					d.width = Math.max(d.width, left + em.stringWidth(obj.getName()) + 5);
					if (dpv.showAllDetails() || dpv.showDatatype()) {
						d.width = Math.max(d.width, typeLeft + dm.stringWidth(getDataType(obj)) + 5);
					}
				}
			}
			// Views have no keys.
			boolean keys = container instanceof ContainerWithKeyObject;
			if (keys && (dpv.showAllDetails() || dpv.showKeys())) {
				measureKeys(getKeys(((ContainerWithKeyObject) container).getKeys()), tv, dpv, d);
			}
			if (keys && (dpv instanceof DPVRelational) && (dpv.showAllDetails() || dpv.showIndexes())) {
				measureKeys(getIndexes(((ContainerWithKeyObject) container).getKeys()), tv, dpv, d);
			}
		}
		// Bottom margin below the last line.
		d.height += 2 * ROW_SPACING + fm.getMaxDescent() + borderWidth;
		return d;
	}

	/**
	 * Grows d to the key lines as paint draws them: icon, name and, when asked, the columns or
	 * the index expression.
	 */
	private void measureKeys(List keys, TopView tv, DesignPartView dpv, Dimension d) {
		if (keys.isEmpty()) {
			return;
		}
		// The same proportional gap paint adds before the separator. It applies whenever the list
		// is not empty, even if every key in it is hidden.
		d.height += d.height / 14;
		FontMetrics km = getFontMetrics(getKeysFont());
		for (Iterator it = keys.iterator(); it.hasNext();) {
			KeyObject key = (KeyObject) it.next();
			if (tv.getHiddenElements().contains(key)) {
				continue;
			}
			// Each visible key adds one line of the key font. Its width is icon, 6-pixel gap, text
			// and a 5-pixel margin.
			d.height += km.getMaxDescent() + km.getMaxAscent();
			String text = key.getName();
			if (dpv.showAllDetails() || dpv.showKeyAndIndexColumns()) {
				// An empty or missing index expression falls back to the comma-separated column
				// names, as in paint.
				String funct = key instanceof Index ? ((Index) key).getIndexExpression() : null;
				if (funct == null || "".equals(funct)) {
					ContainedObject[] fields = key.getElements();
					funct = "";
					for (int i = 0; i < fields.length; i++) {
						funct += (i > 0 ? ", " : "") + fields[i].getName();
					}
				}
				text += " (" + funct + ")";
			}
			d.width = Math.max(d.width, PKEY_ICON.getIconWidth() + 6 + km.stringWidth(text) + 5);
		}
	}

	/**
	 * Compares character counts, not pixel widths, and keeps the first name on ties. An empty
	 * array gives "".
	 */
	protected String getLongestName(final ContainedObject[] els) {
		String str = "";
		for (int i=0;i<els.length;i++) {
			String tempstr = els[i].getName();
			if (tempstr.length()>str.length()) {
				str=tempstr;
			}
		}
		return str;
	}
	
	protected String getLongestTypeName(TypeElement[] els) {
		String str = "";
		for (int i=0;i<els.length;i++) {
			String tempstr = els[i].getName();
			if (tempstr.length()>str.length()) {
				str=tempstr;
			}
		}
		return str;
	}

	/**
	 * Returns true for an empty array.
	 */
	protected boolean allKeysAreFK(KeyObject[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].isFK()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A key that is both FK and PK or unique goes into this list. getIndexes takes only keys with
	 * none of the three roles, so a pure foreign key is in neither list.
	 */
	protected List getKeys(KeyObject[] keys) {
		List list = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isPK() || keys[i].isUnique()) {
				list.add(keys[i]);
			}
		}
		return list;
	}

	protected List getIndexes(KeyObject[] keys) {
		List list = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].isFK() && !keys[i].isPK() && !keys[i].isUnique()) {
				list.add(keys[i]);
			}
		}
		return list;
	}

	/**
	 * Returns the midpoint of the side that the line from the centre toward other crosses. t is
	 * the angle of the corner diagonal, and y grows downward. Example: a 100x50 box at (0, 0) with
	 * other at (200, 30) gives alpha about 0.03, which is below t, about 0.46, so the point is the
	 * right midpoint (100, 25).
	 */
	public Point2D getPerimeterPoint(ContainerView edge,
			Point2D source, Point2D other, boolean bounds) {
		Rectangle2D rect = edge.getBounds();
		double x = rect.getX();
		double y = rect.getY();
		double w = rect.getWidth();
		double h = rect.getHeight();
		double xCenter = x + w / 2;
		double yCenter = y + h / 2;
		double dx = other.getX() - xCenter; // x distance between center and
		// other point
		double dy = other.getY() - yCenter; // y distance between center and
		// other point
		double alpha = Math.atan2(dy, dx); // angle between center and other
		// point
		double xout = 0, yout = 0;
		double pi = Math.PI;
		double t = Math.atan2(h, w);
		if (alpha < -pi + t || alpha > pi - t) {
			// Left edge
			xout = x;
			yout = yCenter;
		} else if (alpha < -t) {
			// Top Edge
			yout = y;
			xout = xCenter;
		} else if (alpha < t) {
			// Right Edge
			xout = x + w;
			yout = yCenter;
		} else {
			// Bottom Edge
			yout = y + h;
			xout = xCenter;
		}
		return DiagramConstants.createPoint(xout, yout);
	}

	/**
	 * These no-op overrides keep the shared renderer from setting off layout, repaints or property
	 * events each time it is reconfigured and painted.
	 */
	public void validate() {
		// Don't do anything.
	}

	public void revalidate() {
		// Don't do anything.
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		// Don't do anything.
	}
	
	public void repaint(Rectangle r) {
		// Don't do anything.
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Don't do anything.
	}

	public void firePropertyChange(String propertyName, byte oldValue,
			byte newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, char oldValue,
			char newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, short oldValue,
			short newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, long oldValue,
			long newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, float oldValue,
			float newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, double oldValue,
			double newValue) {
		// Don't do anything for these cases.
	}

	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		// Don't do anything for these cases.
	}

	/**
	 * Get the design part view
	 */
	protected DesignPartView getDesignPartView() {
		// Returns null until getRendererComponent has stored a view.
		if (view != null) {
			return view.getCell().getTopView()
					.getDesignPartView();
		} else {
			return null;
		}
	}

	/**
	 * Prefers the rendered cell's top view, then the container's, and returns null before either
	 * is set.
	 */
	protected TopView getTopView() {
		if (view != null) {
			return view.getCell().getTopView();
		} else if (container != null) {
			return container.getTopView();
		} else {
			return null;
		}
	}
	
	/**
	 * A piece is either a run of maxLen or more characters that are neither whitespace nor
	 * punctuation (kept whole), or 1 to maxLen of any characters. Each piece ends with the
	 * trailing punctuation or whitespace run, or the end of the text. Example: "CUSTOMER_ORDERS"
	 * with maxLen 8 gives "CUSTOMER_" and "ORDERS". A maxLen of 0 or less returns the whole string
	 * as one piece.
	 */
	public static String[] wrapText(String str, int maxLen) {
		final String[] strArr;
		if(maxLen > 0) {
			final Pattern p = Pattern.compile("([\\S\\S&&[^\\p{Punct}]]{"+maxLen + ",}|.{1,"+maxLen+"})(\\p{Punct}+|\\s+|$)");
			final List list = new LinkedList();
			for (Matcher m = p.matcher(str); m.find();) {
				list.add(m.group());
			}
			strArr = new String[list.size()];
			list.toArray(strArr);
		} else {
			strArr = new String[1];
			strArr[0] = str;
		}
		return strArr;
	}

	/**
	 * Returns the first prefix length whose width exceeds w, or the full length if none does. With
	 * 7-pixel characters and w 20, the three-character prefix measures 21, so the result is 3. A
	 * negative w returns 0, which makes wrapText keep the name whole.
	 */
	public static int getMaxChars(String name, FontMetrics fm, final int w) {
	    int maxChars = name.length();
		for (int i=0; i<name.length();i++) {
			int swidth = fm.stringWidth(name.substring(0, (i)));
			if(swidth > w) {
				maxChars = i;
				break;
			}
		}
		return maxChars;
	}
}
