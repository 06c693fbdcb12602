/*
 * Ties a diagram cell's user object to its top view, cell view, renderer and attribute map, and
 * builds the cell's popup menu. The menu is rebuilt on each request: editing actions appear only
 * on an editable diagram, while Properties is always offered. Deleting collects the design
 * objects, asks once, posts an undoable remove edit through each object's design part and then
 * removes the object. Formatting applies one chosen background colour to the selected top views as
 * a single undoable edit and then marks the design part view dirty.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.undo.FormatTV_Edit;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.util.ShowHideElementsDialog;

/**
 * A cell of the diagram: the object a top view draws. It holds the cell's attributes, its view
 * and its renderer, and the popup menu and actions shared by all cells.
 */
public class DefaultDiagramCell {

    /**
     * These labels are read from the bundle once, at class load.
     */
    protected static final String CREATE_SYNONYM = Messages.getString("DefaultDiagramCell.CreateSynonym");
    protected static final String CREATE_SUBVIEW_FROM_SELECTED = Messages.getString("DefaultDiagramCell.CreateSubviewFromSelected");
    protected static final String SELECT_NEIGHBORS = Messages.getString("DefaultDiagramCell.SelectNeighbors");
    protected static final String COPY = Messages.getString("DefaultDiagramCell.Copy");
    protected static final String PASTE = Messages.getString("DefaultDiagramCell.Paste");
    protected static final String DELETE = Messages.getString("DefaultDiagramCell.Delete");
    protected static final String DELETE_OBJECT = Messages.getString("DefaultDiagramCell.DeleteObject");
    protected static final String DELETE_OBJECTS = Messages.getString("DefaultDiagramCell.DeleteObjects");
    protected static final String DELETE_VIEW = Messages.getString("DefaultDiagramCell.DeleteView");
    protected static final String DELETE_VIEWS = Messages.getString("DefaultDiagramCell.DeleteViews");
    protected static final String FORMAT = Messages.getString("DefaultDiagramCell.Format");
    protected static final String SHOW_HIDE_ELEMENTS = Messages.getString("DefaultDiagramCell.ShowHideElements");
    protected static final String SEND_TO_BACK = Messages.getString("DefaultDiagramCell.SendToBack");
    protected static final String RESIZE_TO_VISIBLE = Messages.getString("DefaultDiagramCell.ResizeToVisible");
    protected static final String PROPERTIES = Messages.getString("DefaultDiagramCell.Properties");
    protected static final String HIDE = Messages.getString("DefaultDiagramCell.Hide");
    protected static final String HIDE_LINES = Messages.getString("DefaultDiagramCell.HideLines");
    protected static final String STRAIGHT_LINE = Messages.getString("DefaultDiagramCell.StraightLine");
    protected static final String ADD_BREAKPOINT = Messages.getString("DefaultDiagramCell.AddBreakpoint");
    protected static final String REMOVE_BREAKPOINT = Messages.getString("DefaultDiagramCell.RemoveBreakpoint");

    /**
     * Each cell has one menu, which getPopupMenu clears and refills every time it is called.
     */
    protected JPopupMenu menu = new JPopupMenu();
    protected Object[] selectedObjects = new Object[0];

    /**
     * This field is protected so that subclasses can cast it to their own object type.
     */
    protected Object userObject;
    private TopView topView;
    private AbstractCellView cellView;
    /**
     * The map is created with the cell and has no setter, so a map returned by getAttributes stays
     * the live one.
     */
    private AttributeMap attributes = new AttributeMap();
    private CellViewRenderer renderer;

    public DefaultDiagramCell() {
    }

    public DefaultDiagramCell(Object userObject) {
        this.userObject = userObject;
    }

    public DefaultDiagramCell(Object userObject, Map attributes) {
        this.userObject = userObject;
        // A null map leaves the attributes empty; otherwise the entries are copied into the cell's
        // own map.
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public Object getUserObject() {
        return userObject;
    }

    public TopView getTopView() {
        return topView;
    }

    public void setTopView(TopView topView) {
        this.topView = topView;
    }

    public AbstractCellView getCellView() {
        return cellView;
    }

    public void setCellView(AbstractCellView cellView) {
        this.cellView = cellView;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /**
     * Applies the change to the attributes (keys listed for removal are dropped).
     */
    public void changeAttributes(Map change) {
        // For example, a change that holds a colour and a removal list naming the bounds key sets
        // the colour and drops the bounds, and the removal list itself is not kept.
        attributes.applyChange(change);
    }

    public CellViewRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(CellViewRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The diagram showing this cell: the one of its view, else the work space of its top view's
     * diagram.
     */
    public Diagram getDiagram() {
        // The view's diagram takes priority, and the cast assumes it is a Diagram.
        if (cellView != null) {
            return (Diagram) cellView.getDiagram();
        }
        // Without a view, the work space of the top view's design part view is used; the result is
        // null when neither is available.
        if (topView != null && topView.getDesignPartView() != null) {
            return topView.getDesignPartView().getWorkSpace();
        }
        return null;
    }

    public boolean isEditable() {
        // A cell that is on no diagram is never editable.
        return getDiagram() != null && getDiagram().isEditable();
    }

    public void doubleClick() {
        // Nothing happens for a cell without a top view or model.
        if (topView != null && topView.getModel() != null) {
            topView.getModel().showPropertyDialog();
        }
    }

    public void showPopupMenu(Point pt) {
        // The point is taken in the diagram component's coordinates, because the menu is shown
        // relative to the diagram.
        getPopupMenu().show(getDiagram(), pt.x, pt.y);
    }

    public JPopupMenu getPopupMenu() {
        // Clearing first keeps items from piling up, because the same menu object is reused on
        // every call.
        menu.removeAll();
        // Delete, Format and Send to back are added only on an editable diagram, with each group
        // followed by a separator.
        if (isEditable()) {
            menu.add(new AbstractAction(DELETE) {
                public void actionPerformed(ActionEvent e) {
                    deleteSelected();
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent e) {
                    format();
                }
            });
            menu.add(new AbstractAction(SEND_TO_BACK) {
                public void actionPerformed(ActionEvent e) {
                    getTopView().sendToBack();
                }
            });
            menu.addSeparator();
        }
        // This opens the same property dialog as a double click.
        menu.add(new AbstractAction(PROPERTIES) {
            public void actionPerformed(ActionEvent e) {
                doubleClick();
            }
        });
        return menu;
    }

    /**
     * Deletes the model object of this cell after confirmation.
     */
    public void deleteSelected() {
        if (topView != null && topView.getModel() != null) {
            // The call goes through the shared static routine with a one-element array, so the
            // user is still asked to confirm.
            deleteObjects(new Object[] { topView.getModel() }, getDiagram().getAppView());
        }
    }

    /**
     * Asks once, then deletes every design object in objects, each with an undoable edit.
     */
    public static void deleteObjects(Object[] objects, ApplicationView appView) {
        // Anything that is not a design object is skipped, and if none are left no dialog is
        // shown.
        ArrayList list = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof DesignObject) {
                list.add(objects[i]);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        // The object count is filled into the confirmation text, and without an application view
        // the dialog has no parent frame.
        int answer = JOptionPane.showConfirmDialog(appView != null ? appView.getFrame() : null,
                MessageFormat.format(Messages.getString("DefaultDiagramCell.ConfirmDeleteObjects"), Integer.valueOf(list.size())),
                Messages.getString("DefaultDiagramCell.ConfirmDelete"), JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, cancels every deletion.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            DesignObject o = (DesignObject) list.get(i);
            DesignPart dp = o.getDesignPart();
            // An object without a design part is removed without an undo edit being posted.
            if (dp != null) {
                dp.postUndoableRemoveEditForObject(o);
            }
            o.remove();
        }
    }

    /**
     * Asks for a background colour and gives it to the selected views of the diagram (this view
     * when nothing is selected) as their own format, as one undoable edit.
     */
    public void format() {
        // The selection is taken from the design part view of this cell's diagram.
        Object[] views = getDiagram().getDesignPartView().getSelectedTopViews();
        if (views.length == 0) {
            views = new Object[] { getTopView() };
        }
        // The first view supplies the chooser's starting colour, the foreground colour kept in the
        // edit, and the design part that records the undo.
        TopView first = (TopView) views[0];
        Color bg = JColorChooser.showDialog(getDiagram(), FORMAT, first.getBackgroundColor());
        // Cancelling the chooser returns null, so nothing is changed.
        if (bg == null) {
            return;
        }
        // The edit is applied and ended before it is posted to the design part's undo history.
        FormatTV_Edit edit = new FormatTV_Edit(views, true, false, bg, first.getForegroundColor(), new ArrayList());
        edit.applyUpdates();
        edit.end();
        first.getModel().getDesignPart().postUndoableEdit(edit);
        // The design part view is marked changed and the diagram is repainted so the new colour
        // shows.
        getDiagram().getDesignPartView().setDirty(true);
        getDiagram().repaint();
    }

    public void showHideElements() {
        // The dialog shows itself, modal, while it is made.
        new ShowHideElementsDialog(getDiagram().getAppView(), getTopView());
        // This repaint runs only after the modal dialog has closed.
        getDiagram().repaint();
    }

    protected void setEnabled(JMenuItem item, boolean enabled) {
        // Null items are ignored, so callers can pass menu items that were never created.
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /**
     * False for a design read from a repository and not checked out by the current user.
     */
    protected boolean canDeleteModelObject() {
        // With no top view or model there is nothing to delete.
        if (topView == null || topView.getModel() == null) {
            return false;
        }
        DesignPart dp = topView.getModel().getDesignPart();
        // A design not loaded from the database always returns true; a loaded one returns true
        // only when it is checked out by the current user.
        return !(dp.getDesign().isLoadFromDB() && !dp.isCheckedOutByMe());
    }

    public String toString() {
        // The label falls back to the user object, and String.valueOf turns a null user object
        // into "null".
        return topView != null ? topView.toString() : String.valueOf(userObject);
    }
}
