/*
 * Presents the objects to generate DDL for as a Swing TreeModel. The constructor picks the
 * DDLSelectionLists subclass that matches the kind of storage design and makes it the root. Every
 * tree query casts the node to ModelIdObjectSelection and answers from its children list. A
 * Boolean edit through valueForPathChanged sets the selected flag on the edited node and on
 * everything below it, then tells each listener that the structure under that path changed. The
 * selected subview is only stored for callers.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * The tree of the objects of a physical model to generate DDL for. The root holds the lists of
 * its database's kind of physical model; a check box edit of a node (a Boolean value) selects or
 * deselects it and the nodes below.
 */
public class DDLTreeNavigationDesign implements TreeModel {

    /**
     * Fixed at construction; every node below it is reached through the getChildren lists.
     */
    private final DDLSelectionLists root;
    /**
     * Notified by valueForPathChanged.
     */
    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
    private DesignPartView selectedSubView;

    public DDLTreeNavigationDesign(StorageDesign storageDesign) {
        // With no subview, the tree holds all objects of the model.
        this(storageDesign, null);
    }

    /** The objects of the model, only those shown in the subview when one is given. */
    public DDLTreeNavigationDesign(StorageDesign sd, DesignPartView subView) {
        // More specific kinds are tested first. A StorageDesignUDBv81 is also a StorageDesignUDB,
        // and a StorageDesignSqlServerv2k5 is passed on as a StorageDesignSqlServer, so swapping
        // those tests would give these designs the older version's lists.
        if (sd instanceof StorageDesignOracle) {
            root = new DDLSelectionOraclev8i((StorageDesignOracle) sd, subView);
        } else if (sd instanceof StorageDesignUDBv81) {
            root = new DDLSelectionUDBv81((StorageDesignUDBv81) sd, subView);
        } else if (sd instanceof StorageDesignUDB) {
            root = new DDLSelectionUDBv71((StorageDesignUDB) sd, subView);
        } else if (sd instanceof AbstractStorageDesignDB2) {
            root = new DDLSelectionDB2((AbstractStorageDesignDB2) sd, subView);
        } else if (sd instanceof StorageDesignSqlServerv2k5) {
            root = new DDLSelectionSqlServerv2k5((StorageDesignSqlServer) sd, subView);
        } else if (sd instanceof StorageDesignSqlServer) {
            root = new DDLSelectionSqlServerv2k((StorageDesignSqlServer) sd, subView);
        } else {
            // Any other design gets only the lists of the base class.
            root = new DDLSelectionLists(sd, subView);
        }
    }

    public DesignPartView getSelectedSubView() {
        return selectedSubView;
    }

    /**
     * Only stored here; no method of this class reads it.
     */
    public void setSelectedSubView(DesignPartView selectedSubView) {
        this.selectedSubView = selectedSubView;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        // Every node must be a ModelIdObjectSelection; any other object makes these methods throw
        // ClassCastException.
        return ((ModelIdObjectSelection) parent).getChildren().get(index);
    }

    public int getChildCount(Object parent) {
        return ((ModelIdObjectSelection) parent).getChildren().size();
    }

    /**
     * Any node whose children list is empty is shown as a leaf.
     */
    public boolean isLeaf(Object node) {
        return ((ModelIdObjectSelection) node).getChildren().isEmpty();
    }

    public int getIndexOfChild(Object parent, Object child) {
        // indexOf returns -1 for a child that is not in the list, which is the value TreeModel
        // expects for an unknown child.
        return ((ModelIdObjectSelection) parent).getChildren().indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // Non-Boolean values, such as text from an editor, are ignored and no event is sent.
        if (newValue instanceof Boolean) {
            select((ModelIdObjectSelection) path.getLastPathComponent(), ((Boolean) newValue).booleanValue());
            // A structure change on the edited path makes the tree read that node and its whole
            // subtree again, since select changed all their flags.
            TreeModelEvent e = new TreeModelEvent(this, path);
            // Notifies from a copy, so a listener may add or remove listeners during the call.
            for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
                l.treeStructureChanged(e);
            }
        }
    }

    /**
     * Depth-first and recursive; for example, selecting a node with two leaf children sets three
     * flags.
     */
    private static void select(ModelIdObjectSelection node, boolean selected) {
        node.setSelected(selected);
        for (Object child : node.getChildren()) {
            select((ModelIdObjectSelection) child, selected);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}
