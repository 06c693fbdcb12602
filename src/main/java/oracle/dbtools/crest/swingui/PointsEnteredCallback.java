package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Receives what the glass pane collected on a diagram: a rectangle, a point, or the number of
 * points asked for, in the coordinates of getTargetCoordinateSpace.
 */
public interface PointsEnteredCallback {

    void rectangleSelected(Rectangle r);

    void pointSelected(Point p);

    void pointsSelected(Point[] points);

    Component getTargetCoordinateSpace();
}
