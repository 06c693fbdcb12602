package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A transparent pane laid over a diagram that picks points for a tool. While it waits it takes the
 * mouse: each click gives a point, a drag gives a rectangle. Once the asked number of points is
 * picked (or a rectangle is dragged) it hides and hands them, in the callback's coordinate space,
 * to the callback.
 */
public class GlassComponent extends JComponent {

    private PointsEnteredCallback callback;
    private int wanted;
    private final List<Point> points = new ArrayList<Point>();
    private Point dragStart;
    private Point dragEnd;

    public GlassComponent() {
        setOpaque(false);
        setVisible(false);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragStart = e.getPoint();
                dragEnd = null;
            }

            public void mouseDragged(MouseEvent e) {
                dragEnd = e.getPoint();
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                picked(e.getPoint());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * Starts waiting for count points for the callback. A pick still pending is dropped.
     */
    public void getPoints(PointsEnteredCallback callback, int count) {
        this.callback = callback;
        this.wanted = count;
        points.clear();
        dragStart = null;
        dragEnd = null;
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        setVisible(true);
        repaint();
    }

    /**
     * Stops waiting; nothing is handed to the callback.
     */
    public void stopAll() {
        callback = null;
        points.clear();
        dragStart = null;
        dragEnd = null;
        setVisible(false);
    }

    private void picked(Point p) {
        PointsEnteredCallback cb = callback;
        if (cb == null) {
            return;
        }
        Component target = cb.getTargetCoordinateSpace();
        if (dragStart != null && dragEnd != null && dragStart.distance(dragEnd) > 3) {
            Rectangle r = new Rectangle(toTarget(dragStart, target));
            r.add(toTarget(dragEnd, target));
            stopAll();
            cb.rectangleSelected(r);
            return;
        }
        dragStart = null;
        dragEnd = null;
        points.add(toTarget(p, target));
        repaint();
        if (points.size() >= wanted) {
            Point[] result = points.toArray(new Point[points.size()]);
            stopAll();
            if (result.length == 1) {
                cb.pointSelected(result[0]);
            } else {
                cb.pointsSelected(result);
            }
        }
    }

    private Point toTarget(Point p, Component target) {
        return target == null ? new Point(p) : SwingUtilities.convertPoint(this, p, target);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.BLUE);
        if (dragStart != null && dragEnd != null) {
            Rectangle r = new Rectangle(dragStart);
            r.add(dragEnd);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
