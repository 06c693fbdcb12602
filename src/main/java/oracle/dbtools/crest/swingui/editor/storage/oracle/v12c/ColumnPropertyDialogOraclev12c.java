/*
 * Extends the Oracle 11g column storage dialog with three 12c settings: default on null,
 * invisible, and how auto-increment DDL is generated. The overridden init hooks each add a label
 * and a combo box at the given vertical position. initProperties loads the three values from the
 * column proxy after the superclass has loaded its own, and setProperties writes them back after
 * the superclass has stored its fields. Yes/no values and the auto-increment choice are translated
 * in both directions, so the text shown can differ from the value stored.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v12c;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;

public class ColumnPropertyDialogOraclev12c extends ColumnPropertyDialogOraclev11g { 
	
	/**
	 * Assigned only after the superclass constructor returns, so it is still null while that
	 * constructor runs; setProperties checks it for null for that reason.
	 */
	private ColumnProxyOraclev12c column;
	private JComboBox cbDefaultOnNull;
	private JComboBox cbInvisible;
	private JComboBox cbAutoIncrementDDL;

	private static final String TRIGGER        = Messages.getString("ColumnPropertyDialogOraclev12c.Trigger");        //$NON-NLS-1$
	private static final String DEFAULT_CLAUSE = Messages.getString("ColumnPropertyDialogOraclev12c.DEFAULTClause"); //$NON-NLS-1$
	private static final String IDENTITY_CLAUSE= Messages.getString("ColumnPropertyDialogOraclev12c.IDENTITYClause"); //$NON-NLS-1$
	
	/**
	 * Display labels for the auto-increment DDL combo, passed to translate together with
	 * getAutoIncrementDDLChoices(): in one direction when loading, and reversed when saving.
	 */
	private static final String[] AUTOINCREMENTDDL = new String[] { "", NONE, TRIGGER, DEFAULT_CLAUSE, IDENTITY_CLAUSE };//$NON-NLS-1$
	
	public ColumnPropertyDialogOraclev12c(ApplicationView view, StorageDesign storageDesign, StorageObject object) {
		super(view, storageDesign, object);
		column=(ColumnProxyOraclev12c) object;		
	}
	
	
	@Override
	protected int initDefaultOnNull(int verticalPos) {
		JLabel defaultOnNull = new JLabel(Messages.getString("ColumnPropertyDialogOraclev12c.DefaultOnNull")); //$NON-NLS-1$
		general.add(defaultOnNull);
		cbDefaultOnNull = new JComboBox(YES_NO);
		setBG(cbDefaultOnNull);
		cbDefaultOnNull.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDefaultOnNull);
		setLabelConstraints(defaultOnNull, verticalPos);
		setObjectConstraints(cbDefaultOnNull, verticalPos);
		// Returns a fixed 30 instead of a value derived from verticalPos, whereas
		// initAutoIncrementDDL returns verticalPos + 30.
		return 30;
	}
	
	
	@Override
	protected int initInvisible(int verticalPos) {
		JLabel defaultOnNull = new JLabel(Messages.getString("ColumnPropertyDialogOraclev12c.Invisible")); //$NON-NLS-1$
		general.add(defaultOnNull);
		cbInvisible = new JComboBox(YES_NO);
		setBG(cbInvisible);
		cbInvisible.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInvisible);
		setLabelConstraints(defaultOnNull, verticalPos);
		setObjectConstraints(cbInvisible, verticalPos);
		return 30;
	}
	
	@Override
	protected int initAutoIncrementDDL(int verticalPos) {
		JLabel columnAutoIncrementDDL = new JLabel(Messages.getString("ColumnPropertyDialogOraclev12c.AutoIncrementDDL")); //$NON-NLS-1$
		autoIncrement.add(columnAutoIncrementDDL);
		cbAutoIncrementDDL = new JComboBox(AUTOINCREMENTDDL);
		setBG(cbAutoIncrementDDL);
		cbAutoIncrementDDL.setPreferredSize(tfName.getPreferredSize());
		autoIncrement.add(cbAutoIncrementDDL);
		// Uses the layout of the autoIncrement panel rather than the general one, because both the
		// label and the combo were added to autoIncrement.
		setLabelConstraints(getAutoIncrementLayout(), columnAutoIncrementDDL, verticalPos);
		setObjectConstraints(getAutoIncrementLayout(), cbAutoIncrementDDL, verticalPos);
		// Returns the next row position, so a call with 50 returns 80.
		verticalPos += 30;
		return verticalPos;
	}
	
	
	@Override
    public void initProperties(){
        super.initProperties();

		// The 11g fields are loaded first by super.initProperties(), and the three 12c combos are
		// filled afterwards.
		cbDefaultOnNull.setSelectedItem(translateYesNoForDisplay(column.getDefaultOnNull()));
		cbInvisible.setSelectedItem(translateYesNoForDisplay(column.getInvisible()));
        cbAutoIncrementDDL.setSelectedItem(translate(column.getAutoIncrementDDL(), ColumnProxyOraclev12c.getAutoIncrementDDLChoices(), AUTOINCREMENTDDL));
        
        // IDENTITY is only available if the column is both an identity column AND is not data type CHAR
        Column model = column.getColumn();
        // The combo can be edited only for an auto-increment column, but its value is loaded and
        // saved in either case.
        cbAutoIncrementDDL.setEnabled(model.isAutoIncrementColumn());
        // An IDENTITY entry that is already selected is kept, so a stored IDENTITY value still
        // shows. Example: a VARCHAR2 type contains "CHAR", so the entry is removed unless it is
        // selected; a NUMBER identity column keeps it.
        if ((!model.isIdentityColumn() || column.getDatatypeString().indexOf("CHAR") != -1) && //$NON-NLS-1$
                !cbAutoIncrementDDL.getSelectedItem().equals(IDENTITY_CLAUSE)) {
            // remove the invalid option
            cbAutoIncrementDDL.removeItem(IDENTITY_CLAUSE);
        }
	}
	
    @Override
    protected void setProperties() {
        if (column != null) {
            // The superclass stores its fields first, and then the three 12c values are converted
            // from display text back to stored form.
            super.setProperties();
            column.setDefaultOnNull(translateYesNoForStorage((String) cbDefaultOnNull.getSelectedItem()));
            column.setInvisible(translateYesNoForStorage((String) cbInvisible.getSelectedItem()));
            column.setAutoIncrementDDL(translate((String) cbAutoIncrementDDL.getSelectedItem(), AUTOINCREMENTDDL, ColumnProxyOraclev12c.getAutoIncrementDDLChoices()));
        }
    }
}
