/* Stand-in for the IDE platform's oracle.javatools.compare.CompareView: the GUI that shows a compare. */
package oracle.javatools.compare;

import java.awt.Component;

public interface CompareView {
    Component getGUI();
}
