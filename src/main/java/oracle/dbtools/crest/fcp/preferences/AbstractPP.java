package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.panels.TraversableContext;

/**
 * Base of the preference pages: a panel laid out with a GridBagLayout, loaded from the user's
 * settings in onEntry() and written back in onExit().
 */
abstract class AbstractPP extends JPanel {

    /** The settings the page shows and changes. */
    protected static Settings settings;

    private String helpID;

    protected AbstractPP() {
        super(new GridBagLayout());
        settings = getApplicationView().getSettings();
    }

    /**
     * Fills the page's controls when the page is shown.
     */
    public abstract void onEntry(TraversableContext context);

    /**
     * Stores the page's controls when the page is left with OK.
     */
    public abstract void onExit(TraversableContext context);

    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public String getHelpID() {
        return helpID;
    }

    protected ApplicationView getApplicationView() {
        return ApplicationView.getInstance();
    }

    protected Design getCurrentDesign() {
        return getApplicationView().getCurrentDesign();
    }

    /**
     * @return the title of the dialogs the page opens; the page's component name unless the page
     *         gives its own.
     */
    protected String getDialogName() {
        return getName();
    }

    /**
     * Lets the user pick one of the variables (pairs of the token and its description) and puts
     * its token into the text field at the caret.
     */
    protected void createDialog(String[][] variables, JTextField textField) {
        String[] descriptions = new String[variables.length];
        for (int i = 0; i < variables.length; i++) {
            descriptions[i] = variables[i][1];
        }
        Object chosen = JOptionPane.showInputDialog(this, null, getDialogName(), JOptionPane.PLAIN_MESSAGE, null,
                                                    descriptions, descriptions.length > 0 ? descriptions[0] : null);
        for (int i = 0; i < variables.length; i++) {
            if (variables[i][1].equals(chosen)) {
                textField.replaceSelection(variables[i][0]);
                textField.requestFocus();
                return;
            }
        }
    }

    /**
     * Puts a combo box's background to the white of the other fields.
     */
    protected void setBG(JComboBox combo) {
        combo.setBackground(Color.WHITE);
    }

    /**
     * Adds a control to a GridBagLayout panel at the given cell; a control with a horizontal weight
     * fills its cell's width.
     */
    protected void addItem(JPanel panel, JComponent component, int x, int y, int width, int height, int anchor,
                           int weightx, int weighty) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.gridheight = height;
        gc.anchor = anchor;
        gc.weightx = weightx;
        gc.weighty = weighty;
        // a control given width to grow fills it (the text fields: their own width is a few pixels)
        gc.fill = weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        gc.insets = new Insets(2, 5, 2, 5);
        panel.add(component, gc);
    }
}
