/*
 * Paints a relational view as a rounded box on a diagram. The box shows a centred, wrapped title
 * and a status icon chosen from the view's SQL state flags. Under a separator line it lists either
 * the elements of the structured type the view is based on or its columns, each with a data type.
 * When all details are shown, a second separator follows, with the names of the tables and views
 * the query uses. Colours come first from the top view's own settings, then from the design's
 * "Relational View" defaults, then from the inherited renderer values. The longest-name helpers
 * are called before each list is drawn, so that every data type starts at the same x just past the
 * widest name.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * In paint, container is cast to both AbstractView and the relational TableView, so this renderer
 * only works when it is attached to such a view.
 */
public class TableViewRenderer extends ContainerRenderer {
    /**
     * Left x for element names and for the status icon; when a status icon is drawn, the
     * remote-object icon moves 16 pixels further right so the two do not overlap.
     */
    public static final int     COLUMN_LEFT = 10;
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(150, 255,150);
    public static final Color DEFAULT_DATATYPE_COLOR = Color.BLUE;
    
    protected static final Icon ERROR_ICON = GUIConfiguration.getInstance().getIcon("ERROR_ICON");
    protected static final Icon WARNING_RED_ICON = GUIConfiguration.getInstance().getIcon("WARNING_RED_ICON");
    protected static final Icon WARNING_YELLOW_ICON = GUIConfiguration.getInstance().getIcon("WARNING_YELLOW_ICON");

    /**
     * Stores this renderer's defaults in the inherited fields, which are used when neither the top
     * view nor the design settings supply colours.
     */
    public TableViewRenderer() {
        super();
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        datatypeColor = DEFAULT_DATATYPE_COLOR;
    }
    
    @Override
    protected Color getBackgroundColor() {
        // A colour set on the top view wins only while that view is not told to use default
        // colours; otherwise the design-level defaults for relational views apply when they exist.
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null)
            return getTopView().getBackgroundColor();
        DefaultFontAndColor ffc = container.getDesign().getDLSettings().getDefaultFCObject("Relational View");
        if(ffc != null){
            return ffc.getBackgroundColor();
        }
        return super.getBackgroundColor();
    }
    
    @Override
    public Color getForegroundColor() {
        if (!getTopView().useDefaultColor() 
            && getTopView().getForegroundColor() != null)
            return getTopView().getForegroundColor();
        // Same lookup order as getBackgroundColor, but the last fallback is the component's own
        // foreground and not an inherited value.
        DefaultFontAndColor ffc = container.getDesign().getDLSettings().getDefaultFCObject("Relational View");
        if(ffc != null){
            return ffc.getForegroundColor();
        }
        return getForeground();
    }
    
    @Override
    protected Color getElementsColor() {
        return getTopView().getFontObject(EditableFonts.FO_COLUMN).getColor();
    }

    @Override
    protected Font getElementsFont() {
        return getTopView().getFontObject(EditableFonts.FO_COLUMN).getFont();
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        TopView topView = getTopView();
        
        Dimension dimension = getSize();
        int width = dimension.width, height = dimension.height;
        // Corner arc of the rounded box; fill and outline use width-1 and height-1 so the border
        // stays inside the component bounds.
        int arcsize = 40;
        g2d.setPaint(getBackgroundColor());
        g.fillRoundRect(0, 0, width - 1, height - 1, arcsize, arcsize);
        g.setColor(getBorderColor());
        g.drawRoundRect(0, 0, width - 1, height - 1, arcsize, arcsize);
        
        Font titleFont = topView.getFontObject(EditableFonts.FO_TITLE).getFont();
        g.setFont(titleFont);
        
        FontMetrics fm = g.getFontMetrics();
        
        // fh is the step between title lines. The first baseline is at the larger of fh and the
        // font point size, so the title is not clipped at the top. xPos centres longName: for a
        // width of 200 and a text width of 120 it gives 40; a name wider than the box would go
        // negative and is clamped to 20.
        int fh = fm.getMaxAscent() - fm.getMaxDescent() + 3, yPos = Math.max(fh, titleFont
                .getSize()), xPos = (width - fm.stringWidth(longName)) / 2;
        if (xPos < 20) {
            xPos = 20;
        }
        boolean isValidSQL = ((AbstractView)container).isValidSQL();
        boolean isParsed = ((AbstractView)container).isParsed();
        boolean isIncorrectSQL = ((AbstractView)container).isIncorrectSQL();
        Icon editDSIcon = null;
        // Precedence: incorrect SQL shows the error icon, otherwise invalid SQL shows the red
        // warning, otherwise unparsed SQL shows the yellow warning, and a view with none of these
        // shows no icon.
        if (isIncorrectSQL) {
            editDSIcon = ERROR_ICON;
        } else if (!isValidSQL) {
            editDSIcon = WARNING_RED_ICON;
        } else if (!isParsed) {
            editDSIcon = WARNING_YELLOW_ICON;
        }
        if(editDSIcon != null) {
            // Drawn 8 pixels above the first title baseline so it sits beside the title text.
            editDSIcon.paintIcon(this, g, COLUMN_LEFT, yPos - 8);
            if (((oracle.dbtools.crest.model.design.relational.TableView)container).isRemoteObject()) {
                REMOTE_TABLE_ICON.paintIcon(this, g2d, COLUMN_LEFT+16, 2);
            }
        } else {
            if (((oracle.dbtools.crest.model.design.relational.TableView)container).isRemoteObject()) {
                REMOTE_TABLE_ICON.paintIcon(this, g2d, COLUMN_LEFT, 2);
            }
        }
        // newStroke, at the configured border width, is for the separator lines; the 1-pixel
        // stroke is for text and the column list.
        Stroke newStroke = new BasicStroke(borderWidth);
        Stroke defaultStroke = new BasicStroke(1.0f);
        g2d.setStroke(defaultStroke);
        g.setColor(topView.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.setFont(topView.getFontObject(EditableFonts.FO_TITLE).getFont()); 
        // Wraps the title to the number of characters that fit in the width minus 25, which is the
        // 20-pixel left clamp plus a 5-pixel margin.
        String lines[] = wrapText(longName, getMaxChars(longName, fm, width - 20 - 5));
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], xPos, yPos);
            yPos += fh;
        }

        // The loop advanced one step past the last line, so this step back leaves yPos on the last
        // title baseline, which the separator below is measured from.
        yPos -= fh;
        DesignPartView dpv = getDesignPartView();
        // With no part view, cleared details, or names-only mode, only the box and title are
        // painted.
        if (dpv == null || dpv.clearDetails() || dpv.isShowNamesOnly()) {
            return;
        }

        g2d.setStroke(newStroke);
        // The separator sits the border width plus 3 pixels below the last title baseline.
        yPos += borderWidth + 3;
        g.setColor(getBorderColor());
        g.drawLine(0, yPos, width - 2, yPos);

        if (dpv.showAllDetails() || dpv.showElements()) {
            if (container.isBST()) {
                StructuredType st = container.getBasedOnStructuredType();
                if (st != null) {
                    TypeElement[] a;
                    // With no type substitution, all elements from getAllElements are listed; with
                    // a substitution, only getElements is used.
                    if (container.getTypeSubstitution() == null) {
                        a = st.toElementObjectArray(st.getAllElements());
                    } else {
                        a = st.getElements();
                    }
                    String longestField = getLongestTypeName(a);
                    g.setFont(getElementsFont());
                    fm = g.getFontMetrics();

                    int lh = fm.getMaxAscent() - fm.getMaxDescent() + 3;
                    for (int i = 0; i < a.length; ++i) {
                        TypeElement tracker = a[i];
                        // Each row moves down by the element font's max ascent plus 3 before
                        // drawing, so the first row starts just under the separator.
                        yPos += fm.getMaxAscent() + 3;
                        g.setColor(getElementsColor());
                        g.setFont(getElementsFont());
                        // The data type font is derived to this size so that the name and the type
                        // on a row have the same point size.
                        float ps2d = getElementsFont().getSize2D();
                        g.drawString(tracker.getName(), COLUMN_LEFT, yPos);
                        fm = g.getFontMetrics();
                        // Type column x: with COLUMN_LEFT 10 and a longest name 80 pixels wide,
                        // types start at 100.
                        int xPos2 = COLUMN_LEFT + fm.stringWidth(longestField) + 10;
                        g.setColor(topView.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        g.setFont(topView.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(ps2d));
                        g.drawString(tracker.getDataType(), xPos2, yPos);
                        g.setColor(getForeground());
                    }
                }
            } else {
                g2d.setStroke(defaultStroke);
                float ps2d = getElementsFont().getSize2D();
                ContainedObject columns[] = ((oracle.dbtools.crest.model.design.relational.TableView) container).getColumns();
                String longestColumn = getLongestName(columns);
                g.setFont(getElementsFont());
                fm = g.getFontMetrics();

                int lh = fm.getMaxAscent() - fm.getMaxDescent() + 3;
                for (int i = 0; i < columns.length; ++i) {
                    ColumnView cv = (ColumnView) columns[i];
                    yPos += fm.getMaxAscent() + 3;
                    // The header alias is shown when it is non-empty; otherwise the referenced
                    // name is shown, which is the same choice getLongestName makes when it
                    // measures.
                    String dcn = cv.getHeaderAlias();
                    if (dcn == null || "".equalsIgnoreCase(dcn)) {
                        dcn = cv.getReferencedName();
                    }
                    g.setFont(getElementsFont());
                    g.setColor(getElementsColor());
                    g.drawString(dcn, COLUMN_LEFT, yPos);
                    fm = g.getFontMetrics();
                    int xPos2 = COLUMN_LEFT + fm.stringWidth(longestColumn) + 10;
                    if (dpv.showAllDetails() || dpv.showDatatype()) {
                        g.setFont(topView.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(ps2d));
                        g.setColor(topView.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        // An empty or null type falls back to the column expression, and then to
                        // an empty string so drawString always receives text.
                        String type = getDataType(cv);
                        if(type == null || "".equals(type)){
                            type = cv.getExpression();
                            if(type == null){
                                type = ""; //$NON-NLS-1$
                            }
                        }
                        g.drawString(type, xPos2, yPos);
                    }
                    g.setColor(getForegroundColor());
                    if (yPos > height) {
                        // more columns than fit: draw a small "more" marker in the bottom right corner
                        g.setColor(getBorderColor());
                        // For a 200 by 100 box the points are (192,96), (188,88) and (196,88), a
                        // small triangle pointing down, 4 pixels in from the bottom-right corner.
                        int x2 = width - 4;
                        int x3 = x2 - 4 - 4;
                        int x1 = x2 - 4;
                        int y3 = height - 4;
                        int y1 = y3 - 8;
                        g.fillPolygon(new int[] { x1, x3, x2 }, new int[] { y3, y1, y1 }, 3);
                        break;
                    }
                }
            }

            // Rows here step by the current fm, which holds whichever font metrics were last read
            // above.
            if (dpv.showAllDetails()) {
                List usedTablesAndViews = ((oracle.dbtools.crest.model.design.relational.TableView) container).getUsedTablesAndViews();
                if (usedTablesAndViews.size() > 0) {
                    g2d.setStroke(newStroke);
                    yPos += borderWidth + 3;
                    g.setColor(getBorderColor());
                    g.drawLine(0, yPos, width - 2, yPos);

                    g.setFont(getElementsFont());
                    g.setColor(getElementsColor());
                    for (Iterator iterator = usedTablesAndViews.iterator(); iterator.hasNext();) {
                        SQLNameHelper h = (SQLNameHelper) iterator.next();
                        yPos += fm.getMaxAscent() + 3;
                        String dcn = h.getTableName();
                        g.drawString(dcn, COLUMN_LEFT, yPos);
                    }
                }
            }
        }
    }

    @Override
    protected String getLongestTypeName(TypeElement a[]) {
        String longest = ""; //$NON-NLS-1$
        for (int i = 0; i < a.length; ++i) {
            TypeElement ci = a[i];
            String name = ci.getName();
            if (name.length() > longest.length()) {
                longest = name;
            }
        }

        return longest;
    }
    
    /**
     * For an aggregate referenced column, its formula description is returned whatever it holds,
     * and the caller falls back to the expression if that is null or empty. A derived column uses
     * its formula only when the formula is non-empty. Every other case returns the column's own
     * data type text, or "" when it has none.
     */
    private String getDataType(ColumnView cv) {
        if(cv.getReferencedColumn() != null){
            if("Aggregate".equalsIgnoreCase(cv.getReferencedColumn().getSourceType())
                    || ("Derived".equalsIgnoreCase(cv.getReferencedColumn().getSourceType()) 
                            && cv.getReferencedColumn().getFormulaDesc() != null && cv.getReferencedColumn().getFormulaDesc().length() > 0)) {
                return cv.getReferencedColumn().getFormulaDesc();
            }
        }
        return cv.getDataType() == null ? "" : cv.getDataType().toString();
    }

    @Override
    protected String getLongestName(ContainedObject a[]) {
        // Measures the header alias, or the referenced name when the header alias is null or
        // empty. A non-ColumnView element fails the cast.
        String longest = ""; //$NON-NLS-1$
        for (int i = 0; i < a.length; ++i) {
            ContainedObject ci = a[i];
            ColumnView cv = (ColumnView)ci;
            String name1 = cv.getHeaderAlias();
            if (name1 == null || "".equalsIgnoreCase(name1)) {
                name1 = cv.getReferencedName();
            }
            // A strict greater-than keeps the first of several equally long names.
            if (name1.length() > longest.length()) {
                longest = name1;
            }
        }

        return longest;
    }

}
