/*
 * Draws one entity view box on a logical diagram. The box is a rounded rectangle holding a
 * wrapped, centred title with an icon for the view's SQL state. Depending on the diagram's detail
 * flags, it then shows a list of attributes or structured-type elements with their data types,
 * followed by the tables and views the entity view uses. Colours resolve from the view's own
 * settings, then the design's "Logical View" defaults, then inherited values, and fonts come from
 * the top view's editable font objects. paint keeps one running baseline that each section pushes
 * down, and it cuts the attribute list short with a corner marker once that baseline passes the
 * box height.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * Renderer whose container must be an AbstractView, and, in the non-BST branch, an EntityView
 * whose elements are AttributeView objects; paint casts to these types without checks.
 */
public class EntityViewRenderer extends ContainerRenderer
{
    /**
     * Loaded once per class from GUIConfiguration; paint draws at most one of the three icons,
     * beside the title.
     */
    protected static final Icon ERROR_ICON = GUIConfiguration
            .getInstance().getIcon("ERROR_ICON"); //$NON-NLS-1$
    protected static final Icon WARNING_RED_ICON = GUIConfiguration
            .getInstance().getIcon("WARNING_RED_ICON"); //$NON-NLS-1$
    protected static final Icon WARNING_YELLOW_ICON = GUIConfiguration
            .getInstance().getIcon("WARNING_YELLOW_ICON"); //$NON-NLS-1$

    /**
     * Seeds the inherited default colours with this class's constants: black text, an orange fill
     * built from (0xFF,0x9B,0x6A), and blue for data types.
     */
    public EntityViewRenderer()
    {
        super();

        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;

        datatypeColor = DEFAULT_DATATYPE_COLOR;
    }

    /**
     * Precedence: the view's own colour is used only when the view opts out of defaults and has a
     * colour set; otherwise the design's "Logical View" default object; otherwise the superclass
     * colour. For example, useDefaultColor() true ignores a set colour.
     */
    protected Color getBackgroundColor()
    {
        if ((getTopView().useDefaultColor() == false) && (getTopView().getBackgroundColor() != null))
        {
            return getTopView().getBackgroundColor();
        } else
        {
            DefaultFontAndColor defaultFCObjectLogical = container.getDesign()
                    .getDLSettings().getDefaultFCObject("Logical View");
            if (defaultFCObjectLogical != null)
            {
                return defaultFCObjectLogical.getBackgroundColor();
            } else
            {
                return super.getBackgroundColor();
            }
        }
    }

    /**
     * Same precedence as getBackgroundColor, but the last fallback is this component's
     * getForeground() instead of the superclass method.
     */
    public Color getForegroundColor()
    {
        if ((getTopView().useDefaultColor() == false)
                && (getTopView().getForegroundColor() != null))
        {
            return getTopView().getForegroundColor();
        } else
        {
            DefaultFontAndColor defaultFCObjectLogical = container.getDesign()
                    .getDLSettings().getDefaultFCObject("Logical View");
            if (defaultFCObjectLogical != null)
            {
                return defaultFCObjectLogical.getForegroundColor();
            } else
            {
                return getForeground();
            }
        }
    }

    /**
     * Attribute rows and structured-type element rows both take their colour from the FO_ATTRIBUTE
     * font object.
     */
    protected Color getElementsColor()
    {
        return getTopView().getFontObject(EditableFonts.FO_ATTRIBUTE)
                .getColor();
    }

    // return whatever editable font of style text the user might choose
    // for the specified object
    protected Font getElementsFont()
    {
        return getTopView().getFontObject(EditableFonts.FO_ATTRIBUTE).getFont();
    }

    public void paint(Graphics g)
    {

        Graphics2D g2 = (Graphics2D)g;

        final TopView v = getTopView();
        final Dimension size = getSize();
        final int w = size.width, h = size.height;
        g2.setPaint(getBackgroundColor());
        // Fill and border share a 40-pixel corner arc, and w-1/h-1 keep the one-pixel outline
        // inside the component bounds.
        g.fillRoundRect(0, 0, w-1, h-1, 40, 40);
        g.setColor(getBorderColor());
        g.drawRoundRect(0, 0, w-1, h-1, 40, 40);
        // object name centered
        final Font titleFont = v.getFontObject(EditableFonts.FO_TITLE).getFont();
        g.setFont(titleFont);

        FontMetrics fm = g.getFontMetrics();

        // Row step is maxAscent minus maxDescent plus 3. With ascent 14 and descent 4 that gives
        // 13; with a 12-point font, titleHeight is max(13, 12) = 13, which is the first title
        // baseline.
        final int lineHeight = fm.getMaxAscent()-fm.getMaxDescent()+3;
        int titleHeight = Math.max(lineHeight, titleFont.getSize());
        // dx centres the whole unwrapped title and is floored at 20, so a title wider than the box
        // starts at a fixed left offset instead of a negative x; every wrapped line reuses this
        // dx.
        int dx = (w-fm.stringWidth(title))/2;
        if (dx < 20)
        {
            dx = 20;
        }

        // add a warning icon for errors in SQL and for SQL that is incorrect
        boolean isValidSQL = ((AbstractView) container).isValidSQL();
        boolean isParsed = ((AbstractView) container).isParsed();
        boolean isIncorrectSQL = ((AbstractView) container).isIncorrectSQL();

        Icon icon = null;
        // Only one icon is shown, in priority order: incorrect SQL, then invalid SQL, then not yet
        // parsed.
        if (isIncorrectSQL)
        {
            icon = ERROR_ICON;
        }
        else if (!isValidSQL)
        {
            icon = WARNING_RED_ICON;
        }
        else if (!isParsed)
        {
            icon = WARNING_YELLOW_ICON;
        }
        if (icon != null)
        {
            // The icon sits at x 10, starting 8 pixels above the first title baseline.
            icon.paintIcon(this, g, 10, titleHeight-8);
        }

        // Draw title
        final BasicStroke lines = new BasicStroke(borderWidth);
        final BasicStroke horizontalLines = new BasicStroke(1.0f);

        g2.setStroke(horizontalLines);
        g.setColor(v.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.setFont(v.getFontObject(EditableFonts.FO_TITLE).getFont());

        // The title is split into lines that fit w-25 pixels, and each line is drawn at the
        // current titleHeight before it advances by lineHeight.
        String[] editedText = wrapText(title, getMaxChars(title, fm, w-20-5));

        for(int i = 0; i< editedText.length; i++)
        {
            g.drawString(editedText[i], dx, titleHeight);
            titleHeight += lineHeight;
        }
        // After the loop, titleHeight is one step past the last line, so baseline is set back to
        // the last drawn title line.
        int baseline = titleHeight-lineHeight;

        // Draw horizontal line
        DesignPartView parent = getDesignPartView();
        if (parent != null)
        {
            // The separator line and all detail sections appear only when the diagram neither
            // clears details nor shows names only.
            if (!parent.clearDetails() && !parent.isShowNamesOnly())
            {
                g2.setStroke(lines);
                // The separator sits 3 plus borderWidth below the last title baseline and is drawn
                // with the wider border stroke.
                baseline += 3+borderWidth;
                g.setColor(getBorderColor());
                g.drawLine(0, baseline, w-2, baseline);

                // Draw attributes
                if (parent.showAllDetails() || parent.showElements())
                {
                	// not all instances on an EntityView have elements (BST types)
                	if(!container.isBST())
                	{
                		g2.setStroke(horizontalLines);
                		float fontSize = getElementsFont().getSize2D() ;
                		// Non-BST entity views list their own elements, each cast to
                		// AttributeView.
                		ContainedObject[] o = ((oracle.dbtools.crest.model.design.logical.EntityView)container).getElements();

                		// The data-type column starts 20 pixels past the pixel width of the
                		// longest display name, so all data types line up in one column.
                		String longest = getLongestName(o);

                		g.setFont(getElementsFont());
                		fm = g.getFontMetrics();
                		final int lineHeight2 = fm.getMaxAscent()-fm.getMaxDescent()+3;
                		for (int i = 0; i < o.length; i++)
                		{
                			AttributeView a = (AttributeView)o[i];
                			// Each row advances by 3 plus maxAscent of the elements font;
                			// lineHeight2 is not used for the step.
                			baseline += 3+fm.getMaxAscent();
                			// Display text is the alias, or the name when the alias is null or
                			// empty, which matches how getLongestName measures.
                			String aText = a.getAlias();
                			if (aText == null || "".equalsIgnoreCase(aText))
                			{
                				aText = a.getName();
                			}
                			g.setFont(getElementsFont());
                			g.setColor(getElementsColor());
                			g.drawString(aText, 10, baseline);
                			// fm is re-read after the elements font is set, so the column x is
                			// measured in that font and not the data-type font left over from the
                			// previous row.
                			fm = g.getFontMetrics(); // HACK
                			int x = fm.stringWidth(longest)+20;

                			if (parent.showAllDetails() || parent.showDatatype())
                			{
                				// The data-type font is resized to the elements font size so both
                				// columns share one size.
                				g.setFont(v.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                				g.setColor(v.getFontObject(EditableFonts.FO_DATATYPE).getColor());

                				// use getDataType() to pick up formulas for aggregates or derived
                				aText = getDataType(a);
                				g.drawString(aText, x, baseline);
                			}
                			g.setColor(getForegroundColor());
                			// The check runs after the row is drawn, so the row that crosses the
                			// bottom is still painted (clipped) before the marker and break. With
                			// xBase w-4 and yBase h-4, the triangle points are (w-8,h-4),
                			// (w-12,h-12) and (w-4,h-12): a small downward triangle in the
                			// bottom-right corner.
                			if (baseline > h)
                			{
                				// mark that not all attributes fit
                				g.setColor(getBorderColor());
                				int yBase = h - 4;
                				int xBase = w - 4;
                				g.fillPolygon(new int[] { xBase - 4, xBase - 8, xBase }, new int[] { yBase, yBase - 8, yBase - 8 }, 3);
                				break;
                			}
                		}
                	}
                	else // user can select the type substitution member to use 
                	{
                		container.getTypeSubstitution();
                		// BST views list elements of the structured type they are based on;
                		// nothing is drawn when that type is null.
                		StructuredType str = container.getBasedOnStructuredType();
                		if (str != null)
                		{						
                			TypeElement[] o;
                			// With no type substitution the full element set from getAllElements
                			// is used; otherwise only getElements of the type.
                			if(container.getTypeSubstitution() == null)
                			{
                				o = str.toElementObjectArray(str.getAllElements());
                			}
                			else
                			{
                				o = str.getElements();
                			}

                			// Same column layout as the attribute branch, but here every element's
                			// data type is drawn whether or not showDatatype is set, and rows are
                			// not checked against the box height.
                			String longest = getLongestTypeName(o);
                			g.setFont(getElementsFont());
                			fm = g.getFontMetrics();
                			final int lineHeight2 = fm.getMaxAscent()-fm.getMaxDescent()+3;
                			for (int i = 0; i < o.length; i++)
                			{
                				g.setColor(getElementsColor());
                				g.setFont(getElementsFont());

                				TypeElement element = o[i];

                				baseline += 3+fm.getMaxAscent();
                				float fontSize = getElementsFont().getSize2D() ;
                				g.drawString(element.getName(), 10, baseline);
                				
                				fm = g.getFontMetrics(); // HACK
                				int x = fm.stringWidth(longest)+20;
                				g.setColor(v.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                				final Font f2 = v.getFontObject(EditableFonts.FO_DATATYPE).getFont();
                				g.setFont(f2.deriveFont(fontSize));

                				g.drawString(element.getDataType(), x, baseline);
                				g.setColor(getForeground());
                			}
                		}
                	}
                }
                // The table list appears only with showAllDetails. Its rows are spaced with the fm
                // last assigned, which is the title font's metrics when no element list set it,
                // and it has no overflow check.
                if (parent.showAllDetails())
                {
                    // tables

                    List addTables = ((oracle.dbtools.crest.model.design.logical.EntityView)container).getUsedTablesAndViews();
                    // The separator and list appear only when the entity view uses at least one
                    // table or view; each item is cast to SQLNameHelper and drawn by its table
                    // name at x 10.
                    if (addTables.size() > 0)
                    {
                        g2.setStroke(lines);
                        baseline += 3+borderWidth;
                        g.setColor(getBorderColor());
                        g.drawLine(0, baseline, w-2, baseline);

                        g.setFont(getElementsFont());
                        g.setColor(getElementsColor());
                        Iterator tblIter = addTables.iterator();
                        while (tblIter.hasNext())
                        {
                            SQLNameHelper helper = (SQLNameHelper)tblIter.next();
                            baseline += 3+fm.getMaxAscent();
                            g.drawString(helper.getTableName(), 10, baseline);
                        }
                    }
                }
            }
        }

    }

    // longest element name of the structured type
    protected String getLongestTypeName(TypeElement[] o)
    {
        // Compares by character count, not pixel width. Ties keep the earlier element, and an
        // empty array yields "".
        String result = ""; //$NON-NLS-1$
        for (int i = 0; i < o.length; i++)
        {
            String typeName = o[i].getName();
            if (typeName.length() > result.length()) result = typeName;
        }
        return result;
    }

    // get the data type to return the formula when (a) aggregate or (b) derived and formula exists
    // else return the simple data type
    private String getDataType(AttributeView a)
    {
        // The formula is returned when the referenced attribute's source type is Aggregate, or
        // when it is Derived with a non-empty formula. A Derived attribute with an empty formula,
        // or one with no referenced attribute, falls through to the plain data type.
        if (a.getReferencedAttribute() != null && ("Aggregate".equalsIgnoreCase(a.getReferencedAttribute().getSourceType())
                || ("Derived".equalsIgnoreCase(a.getReferencedAttribute().getSourceType()) && a.getReferencedAttribute().getFormulaDesc() != null && a.getReferencedAttribute()
                        .getFormulaDesc().length() > 0)))
        {
            return a.getReferencedAttribute().getFormulaDesc();
        }
        else
        {
            // A missing data type gives "", so nothing is drawn in that column.
            return a.getDataType() == null ? "" : a.getDataType().toString();
        }
    }

    // longest alias, falling back to the name, as paint draws them
    protected String getLongestName(ContainedObject[] o)
    {
        // Measures by character count. Ties keep the earlier element, an empty array yields "",
        // and every element must be an AttributeView.
        String result = ""; //$NON-NLS-1$
        for (int i = 0; i < o.length; i++)
        {
            // Falls back to the name when the alias is null or empty.
            String longestName = ((AttributeView)o[i]).getAlias();
            if (longestName == null || "".equalsIgnoreCase(longestName))
            {
                longestName = ((AttributeView)o[i]).getName();
            }

            if (longestName.length() > result.length()) result = longestName;
        }
        return result;
    }

    public static final int COLUMN_LEFT = 10;
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(0xFF,0x9B,0x6A);
    public static final Color DEFAULT_DATATYPE_COLOR = Color.BLUE;
}
