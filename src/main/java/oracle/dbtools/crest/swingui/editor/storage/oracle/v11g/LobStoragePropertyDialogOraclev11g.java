/*
 * Edits an 11g LOB storage object through the general Oracle LOB storage dialog, adding storage
 * type, compression, compression type and duplication rows to the general panel and one extra
 * logging option. initProperties loads the model's values into these combos and setProperties
 * saves them back, converting compression type and duplication between the display labels and the
 * model's own choice lists with translate. CompressionListener enables the compression type combo
 * only while compression is YES.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.LobStoragePropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;

public class LobStoragePropertyDialogOraclev11g extends LobStoragePropertyDialogOracle {

	/**
	 * The localized labels come from the message bundle. Each choice array lists an empty entry
	 * first and serves as the display side of the translate calls.
	 */
	private static final String HIGH = Messages.getString("LobStoragePropertyDialogOraclev11g.HIGH"); //$NON-NLS-1$
	private static final String MEDIUM = Messages.getString("LobStoragePropertyDialogOraclev11g.MEDIUM"); //$NON-NLS-1$
	private static final String LOW = Messages.getString("LobStoragePropertyDialogOraclev11g.LOW"); //$NON-NLS-1$
	private static final String[] COMPRESSION_TYPE_CHOICES = new String[]
	{ "", HIGH, MEDIUM, LOW }; //$NON-NLS-1$
	private static final String DEDUPLICATE = Messages.getString("LobStoragePropertyDialogOraclev11g.DEDUPLICATE"); //$NON-NLS-1$
	private static final String KEEP_DUPLICATES = Messages.getString("LobStoragePropertyDialogOraclev11g.KEEP_DUPLICATES"); //$NON-NLS-1$
	private static final String[] DUPLICATION_CHOICES = new String[]
	{ "", DEDUPLICATE, KEEP_DUPLICATES }; //$NON-NLS-1$

	/**
	 * The init overrides below create these combos; initProperties and setProperties use them, so
	 * they must run after the rows are built.
	 */
	private JComboBox cbLobStorageType;
    private JComboBox cbCompression;
    private JComboBox cbCompressionType;
    private JComboBox cbDuplication;

	public LobStoragePropertyDialogOraclev11g(ApplicationView view, StorageDesign storageDesign, StorageObject storageObject) {
		super(view, storageDesign, storageObject);
	}
	
	@Override
	protected int getDialogHeight()
    {
        return 510;
    }

    @Override
    protected int initLobStorageType(int y)
    {
        JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOraclev11g.LobStorageType")); //$NON-NLS-1$
        general.add(label);
        cbLobStorageType = new JComboBox(LobStorageOraclev11g.getLobStorageValues11g());
        setBG(cbLobStorageType);
        cbLobStorageType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLobStorageType);
        setLabelConstraints(label, y);
        setObjectConstraints(cbLobStorageType, y);
        return 30;
    }

    @Override
	protected int initCompression(int y)
	{
		JLabel label = new JLabel(
				Messages.getString("ListPartitionPropertyDialogOracle.Compression")); //$NON-NLS-1$
		general.add(label);
		cbCompression = new JComboBox(EMPTY_YES_NO);
		setBG(cbCompression);
		cbCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCompression);
		setLabelConstraints(label, y);
		setObjectConstraints(cbCompression, y);
		// The listener goes on once the combo is set up, so each later selection, including the
		// one made in initProperties, updates whether compression type can be edited.
		cbCompression.addActionListener(new CompressionListener());
		return 30;
	}

    @Override
    protected int initCompressionType(int y)
    {
        JLabel label = new JLabel(Messages.getString("TablePropertyDialogOracle.CompressionType")); //$NON-NLS-1$
        general.add(label);
        cbCompressionType = new JComboBox(COMPRESSION_TYPE_CHOICES);
        setBG(cbCompressionType);
        cbCompressionType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCompressionType);
        setLabelConstraints(label, y);
        setObjectConstraints(cbCompressionType, y);
        return 30;
    }
    
    @Override
    protected int initDuplication(int y)
    {
    	JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOraclev11g.Duplication")); //$NON-NLS-1$
    	general.add(label);
    	cbDuplication = new JComboBox(DUPLICATION_CHOICES);
    	setBG(cbDuplication);
    	cbDuplication.setPreferredSize(tfName.getPreferredSize());
    	general.add(cbDuplication);
    	setLabelConstraints(label, y);
    	setObjectConstraints(cbDuplication, y);
    	return 30;
    }
    
    @Override
	protected int initLogging(int y)
	{
		y = super.initLogging(y);
		cbLogging.addItem("FILESYSTEM_LIKE_LOGGING"); //$NON-NLS-1$
		return y;
	}
    
    @Override
	public void initProperties()
	{
		super.initProperties();
		cbLobStorageType.setSelectedItem(lobStorage.getLobStorageType());
		cbCompression.setSelectedItem(translateYesNoForDisplay(lobStorage.getCompression()));
		cbCompressionType.setSelectedItem(translate(lobStorage.getCompressionType(), 
				LobStorageOraclev11g.getCompressionTypeChoices(), COMPRESSION_TYPE_CHOICES));
		cbDuplication.setSelectedItem(translate(lobStorage.getDuplication(), 
				LobStorageOraclev11g.getDuplicationChoices(), DUPLICATION_CHOICES));
	}
    
    @Override
	protected void setProperties()
	{
		if (lobStorage != null)
		{
			super.setProperties();
			lobStorage.setLobStorageType((String) cbLobStorageType.getSelectedItem());
			lobStorage.setCompression(translateYesNoForStorage((String)cbCompression.getSelectedItem()));
			lobStorage.setCompressionType(translate((String)cbCompressionType.getSelectedItem(), 
					COMPRESSION_TYPE_CHOICES, LobStorageOraclev11g.getCompressionTypeChoices()));
			lobStorage.setDuplication(translate((String)cbDuplication.getSelectedItem(), 
					DUPLICATION_CHOICES, LobStorageOraclev11g.getDuplicationChoices()));
		}
	}

	/**
	 * Enables compression type only for YES and disables it for any other choice.
	 */
	private class CompressionListener implements ActionListener
	{
	    @Override
		public void actionPerformed(ActionEvent event)
	    {
	        cbCompressionType.setEnabled(cbCompression.getSelectedItem().equals(AbstractPropertyDialog.YES));
	    }
	}

}
