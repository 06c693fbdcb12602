package oracle.dbtools.crest.util.gui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for laying out and placing the program's windows.
 */
public class CommonUtil {

    /**
     * Places the window in the middle of the screen's usable area.
     */
    public static void centerOnScreen(Component window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = window.getSize();
        window.setLocation(screen.x + Math.max(0, (screen.width - size.width) / 2),
                           screen.y + Math.max(0, (screen.height - size.height) / 2));
    }

    /**
     * Puts the component at (x, y) of its SpringLayout container, at its preferred size.
     */
    public static void setObjectConstraints(SpringLayout layout, Component c, int x, int y) {
        SpringLayout.Constraints cons = layout.getConstraints(c);
        cons.setX(Spring.constant(x));
        cons.setY(Spring.constant(y));
        cons.setWidth(Spring.constant(c.getPreferredSize().width));
        cons.setHeight(Spring.constant(c.getPreferredSize().height));
    }

    /**
     * Puts the label at (x, y) of its SpringLayout container, at its preferred size.
     */
    public static void setLabelConstraints(SpringLayout layout, Component label, int x, int y) {
        setObjectConstraints(layout, label, x, y);
    }
}
