/*
 * Each time the popup is about to open, it widens the popup's scroll pane to fit the list's
 * preferred width. Because this runs on every opening, the width follows the current items.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box for long names: its popup list is made as wide as its longest item, even when the box
 * itself is narrower.
 */
public class JLNComboBox extends JComboBox {

    public JLNComboBox() {
        super();
        init();
    }

    public JLNComboBox(Object[] items) {
        super(items);
        init();
    }

    private void init() {
        addPopupMenuListener(new PopupMenuListener() {
            // Runs before the popup is shown, so the new size is used in the layout of this
            // opening.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                widenPopup();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    private void widenPopup() {
        // Only look-and-feels whose popup is a BasicComboPopup are widened; other popups are left
        // as they are.
        Object child = getUI().getAccessibleChild(this, 0);
        if (child instanceof BasicComboPopup) {
            BasicComboPopup popup = (BasicComboPopup) child;
            JScrollPane scroller = (JScrollPane) popup.getComponent(0);
            // The list width plus the scrollbar plus 4 pixels, but never narrower than the box.
            // For example, a 180-wide list and a 17-wide scrollbar give 201 in a 100-wide box.
            int width = Math.max(getWidth(), popup.getList().getPreferredSize().width
                    + scroller.getVerticalScrollBar().getPreferredSize().width + 4);
            Dimension size = scroller.getPreferredSize();
            scroller.setPreferredSize(new Dimension(width, size.height));
            // The maximum size is set along with the preferred size, so the popup does not shrink
            // back below the width just set.
            scroller.setMaximumSize(new Dimension(width, size.height));
        }
    }
}
