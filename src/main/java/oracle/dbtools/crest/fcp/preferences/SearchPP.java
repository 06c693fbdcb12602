/*
 * Builds a preferences page where the user chooses between searching on Enter and searching as
 * they type, with a character count that only applies to the second mode. onEntry copies the
 * inherited settings object into the controls. onExit writes the controls back both to that
 * settings object and to a SearchPreferences structure held in the context's property storage.
 * Item listeners on the two radio buttons keep the count field's enabled state in step with the
 * selected mode.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.ide.panels.TraversableContext;

public class SearchPP extends AbstractPP {
    // search panel
    private JRadioButton rbSearchOnEnter;
    private JRadioButton rbSearchOnTyping;
    private JIntegerField txtSearchStartsStart;

    public SearchPP() {

        // Help ID for Search panel
        setHelpID("SEARCH_PANEL");
        // Set up Search panel
        JPanel searchPanel = new JPanel(new GridBagLayout());
        searchPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        // Adding both buttons to one group makes selecting either one clear the other.
        ButtonGroup bg = new ButtonGroup();

        rbSearchOnEnter = new JRadioButton("Press Enter to Search");
        rbSearchOnEnter.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only the SELECTED event is acted on; the matching DESELECTED event from the
                // other button is ignored, so the field is toggled once per switch.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    txtSearchStartsStart.setEnabled(false);
                }
            }
        });

        rbSearchOnTyping = new JRadioButton("Search As You Type");
        rbSearchOnTyping.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    txtSearchStartsStart.setEnabled(true);

                }
            }
        });
        bg.add(rbSearchOnEnter);
        bg.add(rbSearchOnTyping);
        JPanel midPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        final JLabel lblSearchStartsStart = new JLabel("after");
        final JLabel lblSearchChars = new JLabel("symbol");
        txtSearchStartsStart = new JIntegerField(3, 2);
        // Starts at 3, but onEntry replaces it with the stored value before the page is shown.
        txtSearchStartsStart.setText("3");

        addItem(midPanel, lblSearchStartsStart, 0, 0, 1, 1, GridBagConstraints.WEST, 100, 100);
        addItem(midPanel, txtSearchStartsStart, 1, 0, 1, 1, GridBagConstraints.WEST, 100, 100);
        addItem(midPanel, lblSearchChars, 2, 0, 1, 1, GridBagConstraints.WEST, 100, 100);

        addItem(searchPanel, rbSearchOnEnter, 0, 0, 1, 1, GridBagConstraints.WEST, 0, 100);
        final JLabel lblEmptyField = new JLabel("");

        addItem(searchPanel, lblEmptyField, 1, 0, 1, 1, GridBagConstraints.WEST, 1, 100);

        addItem(searchPanel, rbSearchOnTyping, 0, 1, 1, 1, GridBagConstraints.WEST, 0, 100);
        addItem(searchPanel, midPanel, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 100);

        this.add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    public void onEntry(TraversableContext ctx) {
        // Setting a button selected fires its item listener, which also enables or disables the
        // count field, so no separate enable call is needed here.
        rbSearchOnEnter.setSelected(!settings.isSearchAsUType());
        rbSearchOnTyping.setSelected(settings.isSearchAsUType());
        txtSearchStartsStart.setText(Integer.toString(settings.getSearchAsUTypeStart()));
    }

    public void onExit(TraversableContext ctx) {
        // The in-memory settings are written before the stored preferences. Integer.parseInt
        // throws NumberFormatException on empty or non-numeric text, and a throw at the settings
        // step leaves the mode flag already changed and the stored preferences untouched.
        SearchPreferences prefs = getSearchPreferences(ctx);
        settings.setSearchAsUType(rbSearchOnTyping.isSelected());
        settings.setSearchAsUTypeStart(Integer.parseInt(txtSearchStartsStart.getText()));
        prefs.setSearchAsUType(rbSearchOnTyping.isSelected());
        prefs.setSearchAsUTypeStart(Integer.parseInt(txtSearchStartsStart.getText()));

    }

    private SearchPreferences getSearchPreferences(TraversableContext ctx) {
        // Each call makes a new adapter over the structure that findOrCreate returns for the fixed
        // key in the context's storage.
        SearchPreferences prefs = SearchPreferences.getInstance(ctx.getPropertyStorage());
        return prefs;
    }

}
