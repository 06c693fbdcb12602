package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.ViewId;

/**
 * The browser: a docked tree of the open designs, of the sensitive types and of the TSDP policies.
 * Each node's children are the model object's own (getNumberOfChildren, getChild,
 * getIndexForChild, isLeaf). A double click on a model opens it and shows its main diagram, on a
 * subview or display shows that diagram, on a physical model opens it, and on any other object
 * shows its property dialog. A right click on an Oracle physical object offers the actions it adds.
 */
public class DesignObjectBrowser extends DockableWindow implements DockableFactory {

    private static final String VIEW_TYPE = "DM_BROWSER"; //$NON-NLS-1$
    public static final ViewId VIEW_ID = new ViewId(VIEW_TYPE);

    private final ApplicationView appView;
    private final DataModelerAddin addin;
    private final BrowserTreeModel model = new BrowserTreeModel();
    private JTree tree;
    private JPanel gui;

    public DesignObjectBrowser(ApplicationView appView, DataModelerAddin addin) {
        super(VIEW_TYPE);
        this.appView = appView;
        this.addin = addin;
        DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, this);
    }

    public Component getGUI() {
        if (gui == null) {
            tree = new JTree(model) {
                private static final long serialVersionUID = 1L;

                /** A set with no name of its own is shown by the prefix of its objects' names. */
                public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                    String text = super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
                    if ((text == null || text.length() == 0) && value instanceof ModelObjectSet) {
                        return ((ModelObjectSet) value).getDefaultNamePrefix();
                    }
                    return text;
                }
            };
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            // A double click opens the node (open() expands it); the tree's own toggle would move the rows first.
            tree.setToggleClickCount(0);
            tree.addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    refresh();
                }

                public void mousePressed(MouseEvent e) {
                    showPopup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    showPopup(e);
                }

                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                        if (path != null) {
                            open(path);
                        }
                    }
                }
            });
            tree.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    refresh();
                }
            });
            gui = new JPanel(new BorderLayout());
            gui.add(new JScrollPane(tree), BorderLayout.CENTER);
            // A design opened or made, or a diagram shown, selects an editor tab.
            Ide.getMainWindow().getEditorArea().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    refresh();
                }
            });
        }
        return gui;
    }

    public String getTitleName() {
        return Messages.getString("DesignObjectBrowser.Title"); //$NON-NLS-1$
    }

    public String getTabName() {
        return getTitleName();
    }

    public Dockable getDockable(ViewId viewId) {
        return this;
    }

    /** Docks the browser into the main window. */
    public void install() {
        DockStation.getDockStation().dock(this, null);
    }

    public JTree getTree() {
        getGUI();
        return tree;
    }

    /**
     * Reads the tree again from the open designs, keeping the nodes that were expanded.
     */
    public void refresh() {
        JTree t = getTree();
        TreePath rootPath = new TreePath(model.getRoot());
        List<TreePath> expanded = new ArrayList<TreePath>();
        Enumeration<TreePath> e = t.getExpandedDescendants(rootPath);
        while (e != null && e.hasMoreElements()) {
            expanded.add(e.nextElement());
        }
        model.fireStructureChanged(rootPath);
        for (TreePath path : expanded) {
            t.expandPath(path);
        }
    }

    /**
     * What a double click on the node does.
     */
    void open(TreePath path) {
        Object node = path.getLastPathComponent();
        if (node instanceof StorageDesign) {
            ((StorageDesign) node).openStorageDesign();
        } else if (node instanceof DesignPart) {
            DesignPart part = (DesignPart) node;
            if (!part.isLoaded()) {
                appView.getXMLTransformationManager().openDesignPart(part);
                part.setLoaded(true);
            }
            showDiagram(part.getMainView());
        } else if (node instanceof DesignPartViewPlaceHolder) {
            showDiagram(((DesignPartViewPlaceHolder) node).getDesignPartView());
        } else if (node instanceof ModelIDObject) {
            ((ModelIDObject) node).showPropertyDialog();
        }
        refresh();
        tree.expandPath(path);
    }

    /**
     * On a popup trigger over an Oracle physical object shows the actions it adds (e.g. Edit of a
     * PL/SQL source object, which opens its source in a code editor).
     */
    private void showPopup(MouseEvent e) {
        TreePath path = e.isPopupTrigger() ? tree.getPathForLocation(e.getX(), e.getY()) : null;
        if (path != null && path.getLastPathComponent() instanceof AbstractStorageObjectOracle) {
            List<JMenuItem> actions = ((AbstractStorageObjectOracle) path.getLastPathComponent()).getAdditionalActions();
            if (!actions.isEmpty()) {
                tree.setSelectionPath(path);
                JPopupMenu menu = new JPopupMenu();
                for (JMenuItem item : actions) {
                    menu.add(item);
                }
                menu.show(tree, e.getX(), e.getY());
            }
        }
    }

    /** Selects the diagram's tab, opening one for it when it is not shown. */
    private void showDiagram(DesignPartView dpv) {
        if (dpv == null) {
            return;
        }
        JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        for (int i = 0; i < editors.getTabCount(); i++) {
            Component c = editors.getComponentAt(i);
            if (c == dpv || (c instanceof java.awt.Container && ((java.awt.Container) c).isAncestorOf(dpv))) {
                editors.setSelectedIndex(i);
                return;
            }
        }
        addin.showDiagram(dpv);
    }

    /**
     * The tree: under a hidden root the open designs, the sensitive types and the TSDP policies;
     * under a model object its children.
     */
    private class BrowserTreeModel implements TreeModel {
        private final Object root = new Object();
        private final EventListenerList listeners = new EventListenerList();

        private List<ModelObject> getTopNodes() {
            List<ModelObject> nodes = new ArrayList<ModelObject>();
            for (int i = 0; i < appView.getDesigns().getNumberOfChildren(); i++) {
                nodes.add(appView.getDesigns().getChild(i));
            }
            nodes.add(appView.getSensitiveTypeSet());
            nodes.add(appView.getTSDPPolicySet());
            return nodes;
        }

        public Object getRoot() {
            return root;
        }

        public Object getChild(Object parent, int index) {
            if (parent == root) {
                List<ModelObject> nodes = getTopNodes();
                return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
            }
            return ((ModelObject) parent).getChild(index);
        }

        public int getChildCount(Object parent) {
            if (parent == root) {
                return getTopNodes().size();
            }
            return ((ModelObject) parent).getNumberOfChildren();
        }

        public boolean isLeaf(Object node) {
            return node != root && ((ModelObject) node).isLeaf();
        }

        public int getIndexOfChild(Object parent, Object child) {
            if (parent == null || child == null) {
                return -1;
            }
            if (parent == root) {
                return getTopNodes().indexOf(child);
            }
            return child instanceof ModelObject ? ((ModelObject) parent).getIndexForChild((ModelObject) child) : -1;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(TreeModelListener.class, l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(TreeModelListener.class, l);
        }

        void fireStructureChanged(TreePath path) {
            TreeModelEvent event = new TreeModelEvent(this, path);
            TreeModelListener[] ls = listeners.getListeners(TreeModelListener.class);
            for (int i = 0; i < ls.length; i++) {
                ls[i].treeStructureChanged(event);
            }
        }
    }
}
