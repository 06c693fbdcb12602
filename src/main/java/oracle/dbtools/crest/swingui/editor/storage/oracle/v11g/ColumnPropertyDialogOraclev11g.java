/*
 * Edits the properties of one 11g column proxy in a tabbed dialog built on the v10g column dialog.
 * The init overrides add a read-only computed flag, a column expression field, an encrypt choice
 * and the XML type option rows, and addTabs appends an Encryption tab with algorithm, integrity
 * and salt choices. initProperties copies the column's values into these widgets and setProperties
 * writes them back, so both need the widgets to have been built first. EncryptListener ties the
 * Encryption tab's enabled state to the encrypt choice.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ColumnPropertyDialogOraclev10g;

public class ColumnPropertyDialogOraclev11g extends ColumnPropertyDialogOraclev10g {

    /**
     * The same object as storageObject, cast to the 11g proxy type; it stays null until the
     * superclass constructor has returned.
     */
    private ColumnProxyOraclev11g column;
    private JTextField tfComputed;
    private JTextField tfColumnExpression;
    private JComboBox cbEncrypt;
    protected JPanel encryption;
    private JComboBox cbEncryptionAlgorithm;
    private JComboBox cbIntegrityAlgorithm;
    private JComboBox cbUseSalt;
    
    /**
     * Whether the column was computed when its properties were loaded; it decides whether the
     * expression field is enabled.
     */
    private boolean computed;
    /**
     * The expression as last loaded or saved, or empty for a non-computed column; setProperties
     * compares the field against it to detect an edit.
     */
    private String expressionText;

	public ColumnPropertyDialogOraclev11g(ApplicationView view,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(view, storageDesign, storageObject);
		// The cast throws ClassCastException if the dialog is opened on a storage object that is
		// not a ColumnProxyOraclev11g.
		column = (ColumnProxyOraclev11g)storageObject;
	}

	/**
	 * Takes the type from the storage design instead of the fixed code the v10g dialog returns.
	 */
	@Override
	protected Integer getRDBMSType() {
		return storageDesign.getRDBMSType().getType();
	}

    @Override
    protected int initComputed(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.Computed")); //$NON-NLS-1$
        general.add(label);
        tfComputed = new JTextField("", 26); //$NON-NLS-1$
        tfComputed.setEnabled(false);
        general.add(tfComputed);
        setLabelConstraints(label, y);
        setObjectConstraints(tfComputed, y);
        return 30;
    }
    
    @Override
    protected int initColumnExpression(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.ColumnExpression")); //$NON-NLS-1$
        general.add(label);
        tfColumnExpression = new JTextField("", 26); //$NON-NLS-1$
        tfColumnExpression.setEnabled(false);
        general.add(tfColumnExpression);
        setLabelConstraints(label, y);
        setObjectConstraints(tfColumnExpression, y);
        return 30;
    }
    
    @Override
    protected int initEncrypt(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.Encrypt")); //$NON-NLS-1$
        general.add(label);
        cbEncrypt = new JComboBox(EMPTY_YES_NO);
        cbEncrypt.addActionListener(new EncryptListener());
        setBG(cbEncrypt);
        cbEncrypt.setPreferredSize(tfName.getPreferredSize());
        general.add(cbEncrypt);
        setLabelConstraints(label, y);
        setObjectConstraints(cbEncrypt, y);
        return 30;
    }

    @Override
    protected void addTabs()
    {
        super.addTabs();
        initEncryptionView();
    }
    
	/**
	 * Lays out the Encryption tab in three rows 30 pixels apart from y = 20: the encryption
	 * algorithm row at 20, the integrity row at 50 and the salt row at 80.
	 */
	private void initEncryptionView()
    {
        encryption = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev11g.Encryption"), encryption);
        int y = 20;
        initEncryptionAlgorithm(y);
        y += 30;
        initIntegrityAlgorithm(y);
        y+= 30;
        initUseSalt(y);
    }

    /**
     * The cast holds because initEncryptionView creates the panel with a SpringLayout; calling
     * this before that panel exists throws NullPointerException.
     */
    protected SpringLayout getEncryptionLayout()
    {
        return (SpringLayout) encryption.getLayout();
    }
    
    /**
     * Rows on this tab pass the Encryption panel's layout explicitly, because their components are
     * added to that panel and not to general.
     */
    protected void initEncryptionAlgorithm(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.EncryptionAlgorithm")); //$NON-NLS-1$
        encryption.add(label);
        cbEncryptionAlgorithm = new JComboBox(ColumnProxyOraclev11g.getEncryptionAlgorithmChoices());
        setBG(cbEncryptionAlgorithm);
        cbEncryptionAlgorithm.setPreferredSize(tfName.getPreferredSize());
        encryption.add(cbEncryptionAlgorithm);
        setLabelConstraints(getEncryptionLayout(), label, y);
        setObjectConstraints(getEncryptionLayout(), cbEncryptionAlgorithm, y);
    }
    
    protected void initIntegrityAlgorithm(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.IntegrityAlgorithm")); //$NON-NLS-1$
        encryption.add(label);
        cbIntegrityAlgorithm = new JComboBox(ColumnProxyOraclev11g.getIntegrityAlgorithmChoices());
        setBG(cbIntegrityAlgorithm);
        cbIntegrityAlgorithm.setPreferredSize(tfName.getPreferredSize());
        encryption.add(cbIntegrityAlgorithm);
        setLabelConstraints(getEncryptionLayout(), label, y);
        setObjectConstraints(getEncryptionLayout(), cbIntegrityAlgorithm, y);
    }
    
    protected void initUseSalt(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.UseSALT")); //$NON-NLS-1$
        encryption.add(label);
        cbUseSalt = new JComboBox(EMPTY_YES_NO);
        setBG(cbUseSalt);
        cbUseSalt.setPreferredSize(tfName.getPreferredSize());
        encryption.add(cbUseSalt);
        setLabelConstraints(getEncryptionLayout(), label, y);
        setObjectConstraints(getEncryptionLayout(), cbUseSalt, y);
    }
    
    @Override
    protected int initLobStorageType(int y)
    {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.LobStorageType")); //$NON-NLS-1$
        xmlTypeOptions.add(label);
        cbLobStorageType = new JComboBox(ColumnProxyOraclev11g.getLobStorageValues11g());
        setBG(cbLobStorageType);
        cbLobStorageType.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbLobStorageType);
        setLabelConstraints(getXmlTypeLayout(), label, y);
        setObjectConstraints(getXmlTypeLayout(), cbLobStorageType, y);
        return y + 30;
    }
    
    @Override
	protected int initAllowAnySchema(int y)
	{
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.AllowAnySchema")); //$NON-NLS-1$
		xmlTypeOptions.add(label);
        cbAllowAnySchema = new JComboBox(EMPTY_YES_NO);
        setBG(cbAllowAnySchema);
        cbAllowAnySchema.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbAllowAnySchema);
        setLabelConstraints(getXmlTypeLayout(), label, y);
        setObjectConstraints(getXmlTypeLayout(), cbAllowAnySchema, y);
        return y + 30;
	}

	@Override
	protected int initAllowNonSchema(int y)
	{
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.AllowNonSchema")); //$NON-NLS-1$
		xmlTypeOptions.add(label);
        cbAllowNonSchema = new JComboBox(EMPTY_YES_NO);
        setBG(cbAllowNonSchema);
        cbAllowNonSchema.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbAllowNonSchema);
        setLabelConstraints(getXmlTypeLayout(), label, y);
        setObjectConstraints(getXmlTypeLayout(), cbAllowNonSchema, y);
        return y + 30;
	}

	@Override
	public void initProperties()
    {
        super.initProperties();
        computed = column.isComputed();
        tfComputed.setText(computed?YES:NO);
        expressionText = computed?column.getColumnExpression():""; //$NON-NLS-1$
        tfColumnExpression.setText(expressionText);
        tfColumnExpression.setEnabled(computed);
        // Setting the selection fires the combo's action listener, so the Encryption tab's enabled
        // state follows the loaded encrypt value.
        cbEncrypt.setSelectedItem(translateYesNoForDisplay(column.getEncrypt()));
        cbAllowAnySchema.setSelectedItem(translateYesNoForDisplay(column.getAllowAnySchema()));
        cbAllowNonSchema.setSelectedItem(translateYesNoForDisplay(column.getAllowNonSchema()));
        cbLobStorageType.setSelectedItem(column.getLobStorageType());
        cbEncryptionAlgorithm.setSelectedItem(column.getEncryptionAlgorithm());
        cbIntegrityAlgorithm.setSelectedItem(column.getIntegrityAlgorithm());
        cbUseSalt.setSelectedItem(translateYesNoForDisplay(column.getUseSalt()));
    }
    
    @Override
	protected void setProperties()
	{
		if (column != null) {
			super.setProperties();
			// Only an edited expression is stored and flagged as changed; updating expressionText
			// means a second save of the same text leaves the expression alone.
			if (!expressionText.equals(tfColumnExpression.getText()))
			{
			    expressionText = tfColumnExpression.getText();
			    column.setColumnExpression(expressionText);
			    column.setExpressionChanged(true);
			}
            column.setEncrypt(translateYesNoForStorage((String)cbEncrypt.getSelectedItem()));
            JTabbedPane pane = getPane();
            // XML type settings are stored only when the XML type tab is present in the pane (the
            // index is -1 otherwise) and enabled, and each value only when its gating combo is
            // enabled; the non-schema flag is gated by the any-schema combo.
            int index = pane.indexOfComponent(xmlTypeOptions);
            if (index > -1 && pane.isEnabledAt(index)) {
                if (cbLobStorageType.isEnabled()) {
                    column.setLobStorageType((String) cbLobStorageType
                            .getSelectedItem());
                }
                if (cbAllowAnySchema.isEnabled()) {
                    column.setAllowAnySchema(translateYesNoForStorage((String)cbAllowAnySchema.getSelectedItem()));
                    column.setAllowNonSchema(translateYesNoForStorage((String)cbAllowNonSchema.getSelectedItem()));
                }
            }
            // The encryption settings are saved whether or not the Encryption tab is enabled.
            column.setEncryptionAlgorithm((String)cbEncryptionAlgorithm.getSelectedItem());
            column.setIntegrityAlgorithm((String)cbIntegrityAlgorithm.getSelectedItem());
            column.setUseSalt(translateYesNoForStorage((String)cbUseSalt.getSelectedItem()));
		}
	}

	/**
	 * Enables the Encryption tab only while YES is selected and disables it for any other choice;
	 * it does nothing if the tab has not been added yet.
	 */
	private class EncryptListener implements ActionListener
    {
	    @Override
		public void actionPerformed(ActionEvent event) {
			JTabbedPane pane = getPane();
			int index = pane.indexOfComponent(encryption);
			if (index > -1) {
				pane.setEnabledAt(index,
						cbEncrypt.getSelectedItem().equals(AbstractPropertyDialog.YES));
			}
		}
    }
}
