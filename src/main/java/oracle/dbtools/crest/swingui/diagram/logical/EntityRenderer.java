/*
 * Paints an entity box on a logical diagram. paint takes the notation from the design part view
 * when there is one, otherwise from the application settings; notation 1 draws the Barker-style
 * rounded box here, and every other value uses the inherited painter. Colours and fonts come from
 * the top view's colour overrides and font objects. When those are unset, they fall back to the
 * entity's classification type, then the design's default "Entity" format, and finally the
 * constants the constructor copies into the inherited defaults. getType and the element colour and
 * font helpers supply the Barker painter.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class EntityRenderer extends ContainerRenderer {
    /**
     * Last-resort colours copied into the inherited default fields by the constructor;
     * DEFAULT_BACKGROUND shows only when no view colour, classification colour or default format
     * applies.
     */
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(0xa4, 0xe1,
            0xff);

    public static final Color DEFAULT_DATATYPE_COLOR = new Color(0, 0, 128);
    public static final Color DEFAULT_ALLOW_NULL_COLOR = Color.RED;

    public EntityRenderer() {
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        datatypeColor = DEFAULT_DATATYPE_COLOR;
        allowNullColor = DEFAULT_ALLOW_NULL_COLOR;
    }

    /**
     * Precedence: the top view's own colour when the view does not use defaults, then the
     * classification type's colour, then the design's default format for Entity; non-Entity
     * containers and entities with none of these get defaultBackground.
     */
    protected Color getBackgroundColor() {
        
        if (container instanceof Entity) {
            if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null)
                return getTopView().getBackgroundColor();
            Entity entity = (Entity) container;
            ClassificationType type = entity.getDesign().getDLSettings()
                    .getClassificationTypeByID(entity.getTypeID());
            if (type != null) return type.getTypeColor();
            DefaultFontAndColor temp = container.getDesign().getDLSettings().getDefaultFCObject("Entity"); //$NON-NLS-1$
            if (temp != null) return temp.getBackgroundColor();
        }
        
        
        return defaultBackground;
    }

    /**
     * Same precedence as the background minus the classification step, applied to any container
     * rather than only to Entity, with the component's foreground as the final fallback.
     */
    public Color getForegroundColor() {
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null)
            return getTopView().getForegroundColor();
        DefaultFontAndColor temp = container.getDesign().getDLSettings().getDefaultFCObject("Entity"); //$NON-NLS-1$
        if (temp != null) return temp.getForegroundColor();
        return getForeground();
    }

    protected Color getElementsColor() {
        return getTopView().getFontObject(EditableFonts.FO_ATTRIBUTE).getColor();
    }

    protected Font getElementsFont() {
        return getTopView().getFontObject(EditableFonts.FO_ATTRIBUTE).getFont();
    }

    /**
     * Gives the first letter of the entity's classification type name as a one-character badge, so
     * a type named "Fact" yields "F"; null when the container is not an Entity or the name is null
     * or empty.
     */
    protected String getType() {
        if (container instanceof Entity) {
            String typeName = ((Entity) container).getDesign().getDLSettings()
                    .getClassificationTypeNameByID(
                            ((Entity) container).getTypeID());
            if (typeName != null && typeName.length() > 0)
                return typeName.substring(0, 1);
        }
        return null;
    }

    private void paintUsingBarkerNotation(Graphics g) {
        
        Graphics2D g2 = (Graphics2D) g;

        Dimension size = getSize();
        int width = size.width;
        int height = size.height;

        TopView topview = getTopView();
        g2.setPaint(getBackgroundColor());
        // The box is one pixel smaller than the component so the right and bottom border stay
        // inside its bounds; corners use a 20-pixel arc.
        g.fillRoundRect(0, 0, width - 1, height - 1, 20, 20);

        g.setColor(getBorderColor());
        g.drawRoundRect(0, 0, width - 1, height - 1, 20, 20);

        String t_title = title.toUpperCase();

        Font font = topview.getFontObject(EditableFonts.FO_TITLE).getFont();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // Line step is max ascent minus max descent plus 3 pixels, and the first baseline is the
        // larger of that step and the font's point size.
        int font_size = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;

        int titleFontHeight = Math.max(font_size, font.getSize());

        int currentX = 0;
        int currentY = titleFontHeight;

        // Centres using the width of the whole unwrapped title, clamped to a 20-pixel left inset:
        // width 120 with a 100-pixel title gives 10, which is raised to 20.
        currentX = width - fm.stringWidth(t_title);
        currentX /= 2;
        if (currentX < 20) currentX = 20;

        BasicStroke dashedLine = new BasicStroke(1.0f);
        g2.setStroke(dashedLine);
        g.setColor(getBorderColor());

        g.setColor(topview.getFontObject(EditableFonts.FO_TITLE).getColor());

        // Each wrapped line may hold as many characters as fit in the width minus 25 pixels (20 on
        // the left, 5 on the right), and every line starts at the same X.
        int charPerLine = getMaxChars(t_title, fm, width - 20 - 5);
        String[] titles = wrapText(t_title, charPerLine);

        for (int i = 0; i < titles.length; i++) {
            g.drawString(titles[i], currentX, currentY);
            currentY += font_size;
        }

        // Steps back one line so currentY is the baseline of the last title line, where the type
        // badge goes.
        currentY -= font_size;
        if (topview.getHiddenElements().size() > 0) {
            // marker in the top right corner: some elements are hidden
            g.setColor(getBorderColor());

            // Triangle 8 pixels wide ending 4 pixels from the right edge, apex at y 2 and base at
            // y 10; width 200 gives x coordinates 192, 188 and 196.
            int endX = width - 4;
            int startX = endX - 8;
            int deltaX = endX - 4;

            g.fillPolygon(new int[] { deltaX, startX, endX }, 
                    new int[] { 2, 10, 10 }, 3);
        }

        // The badge uses whatever colour is current: the border colour when the hidden-elements
        // marker was just drawn, otherwise the title colour.
        String type = getType();
        if (type != null && type.length() > 0)
            g.drawString(type, 5, currentY);

        DesignPartView view = getDesignPartView();
        // Element rows are skipped when the view clears details, shows names only or shows keys.
        if (view != null && !view.clearDetails() && !view.isShowNamesOnly() && !view.showKeys()) {
            currentY += (3 + borderWidth);

            // An entity with a type substitution that is based on a structured type lists that
            // type's elements instead of its own attributes: names at x 25, datatypes in a column
            // starting 50 pixels plus the width of the string from getLongestTypeName.
            if (container.isBST() && container.getTypeSubstitution() != null) {
                if (container.getTypeSubstitution().getParentContainerObject() != null) {
                }
                StructuredType subs = container.getBasedOnStructuredType();
                if (subs != null) {
                    TypeElement[] elements = subs.getElements();
                    String longest_type = getLongestTypeName(elements);
                    g.setFont(getElementsFont());
                    fm = g.getFontMetrics();
                    font_size = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;

                    int i = 0;
                    TypeElement element;
                    int type_startX = 0;

                    while (i < elements.length) {
                        element = elements[i++];
                        // Each row moves down by 3 plus the max ascent of the element font
                        // metrics.
                        currentY += 3 + fm.getMaxAscent();
                        g.setColor(getElementsColor());
                        g.setFont(getElementsFont());
                        float elementFontSize = getElementsFont().getSize2D();

                        g.drawString(element.getName(), 25, currentY);

                        fm = g.getFontMetrics();
                        type_startX = 50 + fm.stringWidth(longest_type);

                        g.setColor(topview.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        // deriveFont(float) keeps the datatype font's face and style but takes the
                        // element font's size, so both columns share one size.
                        g.setFont(topview.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(elementFontSize));
                        g.drawString(element.getDataType(), type_startX, currentY);

                        g.setColor(getForeground());
                    }
                }
            } else {
                g.setFont(getElementsFont());
                g2.setStroke(dashedLine);
                float elementFontSize = getElementsFont().getSize2D();
                ContainedObject[] elements = container.getElements();
                fm = g.getFontMetrics();
                font_size = (fm.getMaxAscent() - fm.getMaxDescent()) + 3;
                int i = 0;
                while (i < elements.length) {
                    // Every element is cast to ContainedObjectWithDomain; hidden elements and
                    // foreign key elements get no row.
                    ContainedObjectWithDomain element = (ContainedObjectWithDomain) elements[i++];
                    if (!topview.getHiddenElements().contains(element) && !element.isFKElement()) {
                        currentY += 3 + fm.getMaxAscent();
                        // Key column: "#" for a primary key, "U" for a unique element, blank
                        // otherwise; a primary key wins when both apply, and each marker uses its
                        // own font object's colour and face at the element size.
                        String pk = " "; //$NON-NLS-1$
                        if (element.isPKElement()) {
                            pk = "#"; //$NON-NLS-1$
                            g.setColor(topview.getFontObject(EditableFonts.FO_PK).getColor());
                            g.setFont(topview.getFontObject(EditableFonts.FO_PK).getFont().deriveFont(elementFontSize));
                        } else if (element.isUnique()) {
                            pk = "U"; //$NON-NLS-1$
                            g.setColor(topview.getFontObject(EditableFonts.FO_UK).getColor());
                            g.setFont(topview.getFontObject(EditableFonts.FO_UK).getFont().deriveFont(elementFontSize));
                        }

                        g.drawString(pk, 5, currentY); 

                        // The nullability marker sits at a fixed X equal to the width of "AU" in
                        // the current font; "*" marks a mandatory attribute and "o" an optional
                        // one.
                        int currentx = g.getFontMetrics().stringWidth("AU"); 
                        g.setColor(topview.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
                        g.setFont(topview.getFontObject(EditableFonts.FO_NOT_NULL).getFont().deriveFont(elementFontSize));
                        if (!element.getNullsAllowed()) {
                            g.setColor(topview.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
                            g.drawString("*", currentx, currentY); 
                        } else {
                            g.drawString("o", currentx, currentY); 
                        }
                        fm = g.getFontMetrics();
                        // Names start 3 pixels after the width of "*" in the not-null font.
                        currentx += fm.stringWidth("*") + 3; //$NON-NLS-1$

                        g.setFont(getElementsFont());
                        g.setColor(getElementsColor());
                        g.drawString(element.getName(), currentx, currentY);
                        // Once a baseline falls below the box height, that row has already been
                        // drawn; the triangle is then drawn 4 pixels in from the bottom right
                        // corner, and no further elements are listed.
                        if (currentY > height) {
                            // marker in the bottom right corner: more elements than fit
                            g.setColor(getBorderColor());
                            int endX = width - 4;
                            int startX = endX - 8;
                            int deltaX = endX - 4;

                            int endY = height - 4;
                            int startY = endY - 8;

                            g.fillPolygon(new int[] { deltaX, startX, endX },
                                    new int[] { endY, startY, startY },
                                            3);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // A design part view's notation overrides the application-wide setting when this renderer
        // has one.
        int notation = container.getDesign().getAppView().getSettings().getNotation();
        if (getDesignPartView() != null)
            notation = getDesignPartView().getNotation();
        
        // Only notation 1 uses the Barker drawing; 0 and any other value go to the inherited
        // painter.
        switch (notation) {
        case 0:
            super.paint(g);
            break;
        case 1:
            // Barker notation
            paintUsingBarkerNotation(g);
            break;
        default:
            super.paint(g);
            break;
        }
    }
}
