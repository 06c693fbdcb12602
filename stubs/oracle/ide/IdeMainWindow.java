/* Stand-in for the IDE platform's oracle.ide.IdeMainWindow: the main frame with a menu bar, the toolbar, an editor area and a dock area. */
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import oracle.ide.controls.Toolbar;

public class IdeMainWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private final Toolbar toolbar = new Toolbar();
    private final JTabbedPane editorArea = new JTabbedPane();
    private final JTabbedPane dockArea = new JTabbedPane();

    IdeMainWindow() {
        super("Data-modelling tool");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(new AbstractAction("Exit") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        menuBar.add(file);
        setJMenuBar(menuBar);
        toolbar.setFloatable(false);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorArea, dockArea);
        split.setResizeWeight(0.75);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(1024, 768);
        setLocationRelativeTo(null);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The tabs that hold the open editors. */
    public JTabbedPane getEditorArea() {
        return editorArea;
    }

    /** The tabs that hold the docked windows. */
    public JTabbedPane getDockArea() {
        return dockArea;
    }
}
