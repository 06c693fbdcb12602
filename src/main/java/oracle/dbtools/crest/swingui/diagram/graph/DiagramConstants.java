/*
 * Holds the string keys of cell attribute maps and static helpers that put and read typed values
 * under them. Each getter casts what it finds, so a value of another type under a key throws
 * ClassCastException. A missing key gives null, except for isOpaque, which gives false, and
 * getLineWidth, which gives 1.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javax.swing.border.Border;

/**
 * Keys and typed accessors for the attribute maps of diagram cells.
 */
public class DiagramConstants {

    /**
     * EdgeView reads this list as the edge's points, which may mix PortViews with Point2D bend
     * points.
     */
    public static final String POINTS = "points";
    public static final String BOUNDS = "bounds";
    public static final String ROUTING = "routing";
    /**
     * The value under this key is an Object[] of keys, as setRemoveAttributes stores it.
     */
    public static final String REMOVEATTRIBUTES = "removeAttributes";
    public static final String OPAQUE = "opaque";
    public static final String BORDER = "border";
    public static final String BORDERCOLOR = "borderColor";
    public static final String LINEWIDTH = "lineWidth";
    public static final String FOREGROUND = "foregroundColor";
    public static final String BACKGROUND = "backgroundColor";

    private DiagramConstants() {
    }

    public static AttributeMap createMap() {
        return new AttributeMap();
    }

    public static Point2D createPoint(double x, double y) {
        return new Point2D.Double(x, y);
    }

    /**
     * Copies p's coordinates into a new Point2D.Double, so later moves of p do not shift the
     * returned point.
     */
    public static Point2D createPoint(Point p) {
        return new Point2D.Double(p.getX(), p.getY());
    }

    public static void setPoints(Map map, List points) {
        map.put(POINTS, points);
    }

    public static List getPoints(Map map) {
        return (List) map.get(POINTS);
    }

    public static void setBounds(Map map, Rectangle2D bounds) {
        map.put(BOUNDS, bounds);
    }

    public static Rectangle2D getBounds(Map map) {
        return (Rectangle2D) map.get(BOUNDS);
    }

    public static void setRemoveAttributes(Map map, Object[] keys) {
        map.put(REMOVEATTRIBUTES, keys);
    }

    public static Object[] getRemoveAttributes(Map map) {
        return (Object[]) map.get(REMOVEATTRIBUTES);
    }

    public static boolean isOpaque(Map map) {
        Boolean b = (Boolean) map.get(OPAQUE);
        // A missing entry and Boolean.FALSE both give false.
        return b != null && b.booleanValue();
    }

    public static Border getBorder(Map map) {
        return (Border) map.get(BORDER);
    }

    public static Color getBorderColor(Map map) {
        return (Color) map.get(BORDERCOLOR);
    }

    /**
     * One unless the map holds a line width.
     */
    public static float getLineWidth(Map map) {
        // Casting to Number rather than Float lets any numeric value be read; for example, an
        // Integer 2 gives 2.0f.
        Number n = (Number) map.get(LINEWIDTH);
        return n == null ? 1f : n.floatValue();
    }

    public static void setLineWidth(Map map, float width) {
        map.put(LINEWIDTH, new Float(width));
    }

    public static Color getForeground(Map map) {
        return (Color) map.get(FOREGROUND);
    }

    public static Color getBackground(Map map) {
        return (Color) map.get(BACKGROUND);
    }
}
