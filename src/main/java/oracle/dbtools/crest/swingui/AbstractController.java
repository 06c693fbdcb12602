package oracle.dbtools.crest.swingui;

import java.awt.Cursor;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

/**
 * The actions of one kind of diagram: its drawing tools, zoom and search. They go into the menus
 * (through the controller set) and into the controller's toolbar, and act on the controller's
 * current diagram.
 */
public abstract class AbstractController implements SwingUIConstants {

    private ApplicationView applicationView;
    private List actions = new ArrayList();
    private JToolBar toolBar;
    private ButtonGroup toolGroup = new ButtonGroup();
    private boolean editable = !ApplicationView.IS_VIEWER;

    public AbstractController(ApplicationView apv) {
        applicationView = apv;
    }

    /**
     * Creates the actions and adds them with add.
     */
    public abstract void initializeActions();

    public abstract String getToolBarName();

    public abstract void setDesignPartView(DesignPartView dpv);

    public abstract DesignPartView getDesignPartView();

    public abstract boolean canPaste();

    /**
     * Pastes the copied objects; p is the point in work space coordinates, or null.
     */
    public abstract void paste(Point p);

    public abstract MDBAction getSearch();

    /**
     * Enables the actions for the state of the current diagram.
     */
    public abstract void updateActions();

    public ApplicationView getApplicationView() {
        return applicationView;
    }

    public GUIConfiguration getConfiguration() {
        return GUIConfiguration.getInstance();
    }

    public int getPreferredIconSize() {
        return 16;
    }

    /**
     * False in the viewer, where no diagram can be changed.
     */
    public boolean isEditable() {
        return editable;
    }

    public Design getDesign() {
        return getDesignPartView().getDesign();
    }

    public LogicalDesign getLogicalDesign() {
        return getDesign().getLogicalDesign();
    }

    protected void add(MDBAction action) {
        actions.add(action);
        toolBar = null;
    }

    public List getActions() {
        return actions;
    }

    protected void setEnabled(MDBAction action, boolean enabled) {
        if (action != null) {
            action.setEnabled(enabled);
        }
    }

    /**
     * The toolbar: one button per action allowed in it, tools as toggle buttons of which one is
     * pressed.
     */
    public JToolBar getJToolBar() {
        if (toolBar == null) {
            toolBar = new JToolBar(getToolBarName());
            toolGroup = new ButtonGroup();
            for (Iterator it = actions.iterator(); it.hasNext();) {
                MDBAction a = (MDBAction) it.next();
                if (!a.isAllowedInToolbar()) {
                    continue;
                }
                AbstractButton b;
                if (a.isToggleButton()) {
                    b = new JToggleButton(a);
                    toolGroup.add(b);
                } else {
                    b = new JButton(a);
                }
                if (a.getValue(javax.swing.Action.SMALL_ICON) != null) {
                    b.setHideActionText(true);
                }
                toolBar.add(b);
                if (a.addToolbarSeparator()) {
                    toolBar.addSeparator();
                }
            }
        }
        return toolBar;
    }

    /**
     * Shows the tool as the pressed toggle button.
     */
    protected void updateToolbar(MDBAction tool) {
        for (int i = 0; i < getJToolBar().getComponentCount(); i++) {
            if (getJToolBar().getComponent(i) instanceof JToggleButton) {
                JToggleButton b = (JToggleButton) getJToolBar().getComponent(i);
                if (b.getAction() == tool) {
                    b.setSelected(true);
                }
            }
        }
    }

    /**
     * Goes back to the select tool.
     */
    public void select_SelectAction() {
        DesignPartView dpv = getDesignPartView();
        if (dpv != null) {
            dpv.getWorkSpace().setDrawnObjectID(-1);
            dpv.getWorkSpace().setCursor(Cursor.getDefaultCursor());
        }
        String select = MenuUtils.getMnemonicStr(SELECT_CAPTION);
        for (Iterator it = actions.iterator(); it.hasNext();) {
            MDBAction a = (MDBAction) it.next();
            if (select.equals(a.getValue(javax.swing.Action.NAME))) {
                updateToolbar(a);
            }
        }
    }
}
