/*
 * Builds a form from a template object and a list of property names, with no knowledge of the
 * template's class: each name is read through a get or is method found by reflection, and the type
 * of the value read picks the editor. The fields hold the values from the time of construction. OK
 * calls apply, which finds the matching set method by the field's type and writes each value back,
 * then closes; Cancel closes only. The JDialog wrapping this panel is made once on first use and
 * reused by showDialog and close.
 */
package oracle.dbtools.crest.util.options.oracle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Modal dialog that edits the properties of a template, one field a property: a check box for a
 * boolean, an integer field for an int, a text field for a string. OK writes the fields back into
 * the template, Cancel leaves it as it was.
 */
abstract class TemplateDialog extends CustomDialog {

    /**
     * Reflection errors are logged here instead of being thrown, so one bad property name does not
     * stop the dialog.
     */
    private static final Logger LOGGER = new Logger(TemplateDialog.class);

    private Object template;
    private String[] properties;
    /**
     * Parallel to properties: fields[i] edits properties[i], and apply relies on that index
     * pairing.
     */
    private JComponent[] fields;
    private String title;
    private JDialog dialog;

    TemplateDialog(ApplicationView appView, Object template, String[] properties, String title) {
        super(appView);
        this.template = template;
        this.properties = properties;
        this.title = title;
        setLayout(new BorderLayout());
        // Zero rows lets the grid grow with the property count; each row holds one label and one
        // field.
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields = new JComponent[properties.length];
        for (int i = 0; i < properties.length; i++) {
            // Read once here, so the field shows the template as it is now; a value that cannot be
            // read comes back null and shows as an empty text field.
            Object value = get(properties[i]);
            if (value instanceof Boolean) {
                fields[i] = new JCheckBox("", ((Boolean) value).booleanValue()); //$NON-NLS-1$
            } else if (value instanceof Integer) {
                // Only an Integer value picks this field; compress of OracleIndexTemplate is one
                // example.
                fields[i] = new JIntegerField(((Integer) value).intValue(), 10);
            } else {
                fields[i] = new JTextField(value == null ? "" : value.toString(), 15); //$NON-NLS-1$
            }
            // Labels come from the message key "OracleTemplate." plus the property name, for
            // example "OracleTemplate.Logging", so each listed property needs such a key.
            form.add(new JLabel(Messages.getString("OracleTemplate." + properties[i]))); //$NON-NLS-1$
            form.add(fields[i]);
        }
        add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("OracleTemplate.OK")); //$NON-NLS-1$
        ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // apply runs before close so the values are in the template when the modal dialog
                // returns from showDialog.
                apply();
                close();
            }
        });
        JButton cancel = new JButton(Messages.getString("OracleTemplate.Cancel")); //$NON-NLS-1$
        cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
    }

    private Object get(String property) {
        try {
            Method m;
            try {
                // "BitmapIndex" has no getBitmapIndex, so the NoSuchMethodException sends it on to
                // isBitmapIndex; any other reflection failure goes to the outer catch and gives
                // null.
                m = template.getClass().getMethod("get" + property); //$NON-NLS-1$
            } catch (NoSuchMethodException e) {
                m = template.getClass().getMethod("is" + property); //$NON-NLS-1$
            }
            return m.invoke(template);
        } catch (Exception e) {
            LOGGER.error("Can not read template property " + property, e); //$NON-NLS-1$
            return null;
        }
    }

    private void apply() {
        for (int i = 0; i < properties.length; i++) {
            try {
                // The kind of field decides the setter's parameter type: boolean for a check box,
                // int for an integer field, String for a text field; getMethod matches the exact
                // type, so a setter taking Boolean or Integer would not be found.
                if (fields[i] instanceof JCheckBox) {
                    template.getClass().getMethod("set" + properties[i], Boolean.TYPE) //$NON-NLS-1$
                            .invoke(template, Boolean.valueOf(((JCheckBox) fields[i]).isSelected()));
                } else if (fields[i] instanceof JIntegerField) {
                    template.getClass().getMethod("set" + properties[i], Integer.TYPE) //$NON-NLS-1$
                            .invoke(template, Integer.valueOf(((JIntegerField) fields[i]).getIntValue()));
                } else {
                    // Text is trimmed, so a blank field stores "" and leading and trailing spaces
                    // are dropped.
                    template.getClass().getMethod("set" + properties[i], String.class) //$NON-NLS-1$
                            .invoke(template, ((JTextField) fields[i]).getText().trim());
                }
            } catch (Exception e) {
                // A failure is logged per property, and the loop goes on with the next one.
                LOGGER.error("Can not set template property " + properties[i], e); //$NON-NLS-1$
            }
        }
    }

    protected Window getDialog() {
        // Built once; later calls to showDialog and close reuse the same JDialog.
        if (dialog == null) {
            // The true argument makes the dialog modal and owned by the main frame.
            dialog = new JDialog(ApplicationView.frame, title, true);
            // Closing the window frame does nothing by itself; this panel's buttons close it
            // through dispose.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog, true);
            dialog.pack();
        }
        return dialog;
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        // The dialog is modal, so this call blocks until close disposes it.
        getDialog().setVisible(true);
    }

    protected void close() {
        getDialog().dispose();
    }
}
