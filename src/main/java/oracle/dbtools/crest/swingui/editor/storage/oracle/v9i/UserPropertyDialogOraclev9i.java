/*
 * Builds and runs the property dialog for a UserOraclev9i storage object: a general tab of user
 * settings, two tabs that grant roles and system privileges with an admin flag, and one list tab
 * for each kind of object the user owns. The constructor lets the superclass build the dialog and
 * then calls initProperties, which copies the user's values into the widgets; setProperties later
 * clears the user and writes the widget values back. Granted roles and privileges live in two
 * lists of small wrapper objects (Role, SystemPrivilege) that back the two tables, while ungranted
 * ones sit in plain list models. The add and remove listeners move entries between the two sides
 * and keep the row sorters, selections and buttons in step. Double-clicking an owned object opens
 * that object's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.UserAndRolePermissionsDialogOracle;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * <code>UserPropertyDialogOraclev9i</code> is used to represent the View of Oracle User property dialog.
 */
public class UserPropertyDialogOraclev9i extends AbstractOraclePropertyDialog
{

	private static final long serialVersionUID = 8723610925471629680L;
	/**
	 * The object being edited, cast from the constructor's StorageObject. initProperties reads it,
	 * setProperties writes it, and the owned-object tabs compare each design object's user or
	 * owner against it by reference.
	 */
	private UserOraclev9i user;

	/**
	 * Offers the values of UserOracle.getAuthTypes(); setProperties stores the selected item cast
	 * to String.
	 */
	private JComboBox cbAuthentication;
	/**
	 * A password field: initProperties fills it from decodeIdentifier and setProperties passes its
	 * characters to encodeIdentifier, so the identifier is never shown in clear text.
	 */
	private JPasswordField tfIdentifier;
	private JComboBox cbTableSpace;
	private JComboBox cbTempTableSpace;
	private JTextField tfProfile;
	/**
	 * Both Yes/No combos hold the YES_NO display values; translateYesNoForDisplay and
	 * translateYesNoForStorage convert between those and the values kept on the user.
	 */
	private JComboBox cbPasswordExpire;
	private JComboBox cbAccountLock;
	private JTextField tfexternalName;
		
	/**
	 * Each owned-object tab uses the same trio: a SpringLayout panel added as a tab, a list model
	 * that initProperties fills, and a JList with a double-click listener that opens the entry's
	 * dialog.
	 */
	private JPanel clusters;
	private DefaultListModel clusterListModel;
	private JList clusterList;

	private JPanel tables;
	private DefaultListModel tableListModel;
	private JList tableList;

	private JPanel indexes;
	private DefaultListModel indexListModel;
	private JList indexList;
	
	private JPanel snapshots;
	private DefaultListModel snapshotListModel;
	private JList snapshotList;
	
	private JPanel triggers;
	private DefaultListModel triggerListModel;
	private JList triggerList;
	
	private JPanel views;
	private DefaultListModel viewListModel;
	private JList viewList;
	
	private JPanel dimensions;
	private DefaultListModel dimensionListModel;
	private JList dimensionList;
	
	private JPanel sequences;
	private DefaultListModel seqListModel;
	private JList seqList;
	
	private JPanel synonyms;
	private DefaultListModel synListModel;
	private JList synList;
	
	private JPanel procedures;
	private DefaultListModel procListModel;
	private JList procList;

	private JPanel packages;
	private DefaultListModel packagesListModel;
	private JList packagesList;

	private JPanel functions;
	private DefaultListModel functionsListModel;
	private JList functionsList;

	/**
	 * Panels of the two grant tabs; both use SpringLayout, which getSystemPrivilegesLayout and
	 * getRolesLayout cast back.
	 */
	private JPanel panelSystemPrivileges;
	private JPanel panelRoles;

	/**
	 * The available privileges list holds plain privilege strings from
	 * UserOraclev9i.getPrivilegesValues() that are not yet granted.
	 */
	private JList allPrivilegesList;
	private DefaultListModel allPrivilegesModel;
	private JButton bnAddPrivileges;
	private JButton bnRemovePrivileges;

	/**
	 * The available roles list shows raw role objects from the design's role set, not Role
	 * wrappers.
	 */
	private JList allRolesList;
	private JTable selectedRolesTable;
	private JTable selectedSystemPrivilegesTable;
	/**
	 * Backing rows of selectedRolesTable: model row i of SelectedRolesModel is element i of this
	 * list, so code holding a view row must pass it through convertRowIndexToModel before indexing
	 * here.
	 */
	private List<Role> selectedRolesList;
	/**
	 * Backing rows of selectedSystemPrivilegesTable, indexed the same way as selectedRolesList.
	 */
	private List<SystemPrivilege> selectedSystemPrivilegesList;
	/**
	 * Remove puts each Role's getObject() back into this model, and add removes it again, so an
	 * entry is on one side or the other.
	 */
	private DefaultListModel allRolesModel;
	private JButton bnAddRoles;
	private JButton bnRemoveRoles;
	private JButton bnPermissions;
	/**
	 * The permissions dialog most recently opened by PermissionsListener; each click replaces it
	 * with a new one.
	 */
	private UserAndRolePermissionsDialogOracle dialog;
	/**
	 * Offers the physical design's schema objects; setProperties stores the selected item cast to
	 * SchemaObject.
	 */
	private JComboBox cbSchemaObject;
	private JButton btnSelectAllPrivileges;
	private JButton btnDeselectAllPrivileges;
	private JButton btnSelectAllRoles;
	private JButton btnDeselectAllRoles;
	
	/**
	 * Created once each, but set on their tables only while the tables have rows; the remove
	 * listeners detach and reattach them.
	 */
	private TableRowSorter<SelectedSystemPrivilegesModel> spSorter;
	private TableRowSorter<SelectedRolesModel> rSorter;

        /**
         * The superclass builds the dialog from the view, design and object; anything other than a
         * UserOraclev9i passed as object fails the cast below with a ClassCastException.
         */
        public UserPropertyDialogOraclev9i(ApplicationView view, StorageDesign design, StorageObject object)
        {
                super(view, design, object);
                user = (UserOraclev9i) object;
                setHeight(460);
                initCommentsView(340);
                setResizable(false);
                // pack runs before centering because centerOnScreen needs the final size that pack
                // computes.
                pack();
                CommonUtil.centerOnScreen(this);
                // initProperties comes last: it reads user, assigned above, and fills widgets
                // created by initGeneralView and addTabs, so both must already exist.
                initProperties();
        }

        @Override
        public String getCaption()
        {
        	return Messages.getString("UserPropertyDialogOracle.UserProperties");
	}

	/**
	 * Adds the user fields after whatever the superclass puts on the general panel. Each helper
	 * adds a label and its editor and gives both the same number, stepping by 30 from 50 to 290,
	 * so they line up as one row; a new row means shifting the numbers of every row below it.
	 */
	@Override
	protected void initGeneralView()
	{
		super.initGeneralView();
		initAuthentication();
		initIdentifier();
		initTableSpace();
		initTempTableSpace();
		initProfile();
		initPasswordExpire();
		initAccountLock();
		initExternalName();
		initSchemaObject();
		initPermissionsButton();
	}

	private void initAuthentication() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Authentication"));
		general.add(label);
		cbAuthentication = new JComboBox(UserOracle.getAuthTypes());
		setBG(cbAuthentication);
		// Sizing every combo to tfName gives them the same width as the name field.
		cbAuthentication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAuthentication);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbAuthentication, 50);
	}

	private void initIdentifier() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Identifier"));
		general.add(label);
		// Starts empty; initProperties fills it once the widgets exist.
		tfIdentifier = new JPasswordField("", 26);
		general.add(tfIdentifier);
		setLabelConstraints(label, 80);
		setObjectConstraints(tfIdentifier, 80);
	}

	private void initTableSpace() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TableSpace"));
		general.add(label);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// With no storage design the combo stays empty.
		if (this.getStorageDesign() != null) {
			// Only TableSpaceOracle entries are kept by setProperties; any other selection is
			// stored as no default tablespace.
			fillComboItems(this.getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(label, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initTempTableSpace() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TempTableSpace"));
		general.add(label);
		cbTempTableSpace = new JComboBox();
		setBG(cbTempTableSpace);
		if (this.getStorageDesign() != null) {
			// Only a TemporaryTablespaceOracle selection is kept by setProperties; anything else
			// stores null.
			fillComboItems(this.getStorageDesign().getTemporaryTablespaceSet().toArray(), cbTempTableSpace);
		}
		cbTempTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTempTableSpace);
		setLabelConstraints(label, 140);
		setObjectConstraints(cbTempTableSpace, 140);
	}

	private void initProfile() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Profile"));
		general.add(label);
		tfProfile = new JTextField("", 26);
		general.add(tfProfile);
		setLabelConstraints(label, 170);
		setObjectConstraints(tfProfile, 170);
	}

	private void initPasswordExpire() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.PasswordExpire"));
		general.add(label);
		// YES_NO holds display values; initProperties converts the stored value with
		// translateYesNoForDisplay before selecting it.
		cbPasswordExpire = new JComboBox(YES_NO);
		setBG(cbPasswordExpire);
		cbPasswordExpire.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPasswordExpire);
		setLabelConstraints(label, 200);
		setObjectConstraints(cbPasswordExpire, 200);
	}

	private void initAccountLock() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.AccountLock"));
		general.add(label);
		cbAccountLock = new JComboBox(YES_NO);
		setBG(cbAccountLock);
		cbAccountLock.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAccountLock);
		setLabelConstraints(label, 230);
		setObjectConstraints(cbAccountLock, 230);
	}

	private void initExternalName() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ExternalName"));
		general.add(label);
		tfexternalName = new JTextField("", 26);
		general.add(tfexternalName);
		setLabelConstraints(label, 260);
		setObjectConstraints(tfexternalName, 260);
	}

	private void initSchemaObject() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ImplementsSchema"));
		general.add(label);
		cbSchemaObject = new JComboBox();
		setBG(cbSchemaObject);
		if (this.getStorageDesign() != null) {
			// Schema objects come from the design's physical design, not from the storage design
			// itself.
			fillComboItems(this.getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);
		}
		cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSchemaObject);
		setLabelConstraints(label, 290);
		setObjectConstraints(cbSchemaObject, 290);
	}
	private void initPermissionsButton()
	{
		bnPermissions = new JButton(Messages.getString("UserPropertyDialogOracle.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON",16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Unlike the rows above, the button is placed with two numbers, 270 and 320, below the
		// last row at 290.
		setObjectConstraints(bnPermissions, 270,320);
	}

	/**
	 * The call order sets the tab order: roles, system privileges, then one tab for each
	 * owned-object kind. Each init method creates its panel, adds the tab and builds the tab's
	 * contents.
	 */
	protected void addTabs()
	{
		initRolesView();
		initSystemPrivilegesView();
		initClustersView();
		initTablesView();
		initIndexesView();
		initSnapshotsView();
		initTriggersView();
		initViewsView();
		initDimensionsView();
		initSequencesView();
		initSynonymsView();
		initProceduresView();
		initFunctionsView();
		initPackagesView();
	}

	private void initRolesView()
	{
		panelRoles = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Roles"), panelRoles);
		initRoles();
	}
	private void initRoles()
	{
		initAllRolesList();
		initSelectedRolesList();
	}
	private void initSystemPrivilegesView()
	{
		panelSystemPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.SystemPrivileges"), panelSystemPrivileges);
		initPrivileges();
	}
	private void initPrivileges()
	{
		initAllPrivilegesList();
		initSelectedPrivilegesList();
	}
	/**
	 * The cast holds only because initSystemPrivilegesView creates the panel with a SpringLayout;
	 * calling this before that panel exists throws a NullPointerException.
	 */
	protected SpringLayout getSystemPrivilegesLayout()
	{
		return (SpringLayout)panelSystemPrivileges.getLayout();
	}

	/**
	 * Builds the upper Available box at 10,10, 425 by 190, with the add and remove buttons along
	 * its bottom; the selection handler enables the add button only while something is selected.
	 */
	private void initAllPrivilegesList()
	{
		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);
		allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());
		JPanel avPan = new JPanel(new BorderLayout());
		avPan.setPreferredSize(new Dimension(425, 190));
		JPanel tpp = new JPanel(new BorderLayout());
		tpp.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Available")));
		JScrollPane scroll = new JScrollPane(allPrivilegesList);
		scroll.setPreferredSize(new Dimension(415, 130));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tpp.add(scroll);
		avPan.add(tpp, BorderLayout.CENTER);
		setObjectConstraints(getSystemPrivilegesLayout(), avPan, 10, 10);
		initPrivilegesButtons(avPan);
		panelSystemPrivileges.add(avPan);
	}

	/**
	 * Builds the lower Selected box at 10,197, just below the 190-high Available box: a strip with
	 * the grant-all and revoke-all admin buttons over a table of selectedSystemPrivilegesList.
	 * Both buttons start disabled; initProperties and the add and remove listeners enable them
	 * when the list has rows.
	 */
	private void initSelectedPrivilegesList()
	{
		JPanel sesPan = new JPanel(new BorderLayout());
		sesPan.setPreferredSize(new Dimension(425, 193));
		sesPan.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Selected")));
		JPanel bpp = new JPanel(new SpringLayout());
		bpp.setPreferredSize(new Dimension(425, 25));

		btnSelectAllPrivileges = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL"));
		btnSelectAllPrivileges.setToolTipText(Messages.getString("UserPropertyDialogOracle.GrantAllPrivilegesAdmin"));
		btnSelectAllPrivileges.setEnabled(false);
		btnSelectAllPrivileges.setMnemonic(KeyEvent.VK_S);
		btnSelectAllPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnSelectAllPrivileges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				// checkAll applies to the selected rows, or to every visible row when none is
				// selected, so the button acts on the selection first.
				checkAll(selectedSystemPrivilegesTable, selectedSystemPrivilegesList, true);
				selectedSystemPrivilegesTable.updateUI();
			}
		});

		btnDeselectAllPrivileges = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL"));
		btnDeselectAllPrivileges.setToolTipText(Messages.getString("UserPropertyDialogOracle.RevokeAllPrivilegesAdmin"));
		btnDeselectAllPrivileges.setEnabled(false);
		btnDeselectAllPrivileges.setMnemonic(KeyEvent.VK_D);
		btnDeselectAllPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnDeselectAllPrivileges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				checkAll(selectedSystemPrivilegesTable, selectedSystemPrivilegesList, false);
				selectedSystemPrivilegesTable.updateUI();
			}
		});

		bpp.add(btnSelectAllPrivileges);
		bpp.add(btnDeselectAllPrivileges);
		// At 355 and 385 the two buttons sit at the right end of the 425-wide strip.
		CommonUtil.setObjectConstraints((SpringLayout)bpp.getLayout(), btnSelectAllPrivileges, 355, 0);
		CommonUtil.setObjectConstraints((SpringLayout)bpp.getLayout(), btnDeselectAllPrivileges, 385, 0);

		// The list is created before the model because the model reads it on every call.
		selectedSystemPrivilegesList = new ArrayList<SystemPrivilege>();
		SelectedSystemPrivilegesModel sspm = new SelectedSystemPrivilegesModel();
		selectedSystemPrivilegesTable = new JTable(sspm);
		// sortsOnUpdates makes the sorter re-sort when rows change, so admin edits and additions
		// keep the table ordered by column 0.
		spSorter = new TableRowSorter<SelectedSystemPrivilegesModel>(sspm);
		spSorter.setSortsOnUpdates(true);
		ColumnAdminRenderer cellAdminRenderer = new ColumnAdminRenderer();
		// The widths 385 and 40 add up to the 425-pixel panel, leaving a narrow checkbox column
		// for the admin flag.
		TableColumn column1 = selectedSystemPrivilegesTable.getColumnModel().getColumn(0);
		column1.setWidth(385);
		column1.setMaxWidth(385);
		TableColumn column2 = selectedSystemPrivilegesTable.getColumnModel().getColumn(1);
		column2.setWidth(40);
		column2.setMaxWidth(40);
		column2.setCellRenderer(cellAdminRenderer);

		selectedSystemPrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent lse)
			{
				// getSelectedRow returns -1 when no row is selected, which disables the remove
				// button.
				if (selectedSystemPrivilegesTable.getSelectedRow() == -1){
					bnRemovePrivileges.setEnabled(false);
				}
				else{
					bnRemovePrivileges.setEnabled(true);
				}
			}

		});
		JScrollPane scroll = new JScrollPane(selectedSystemPrivilegesTable);
		scroll.setPreferredSize(new Dimension(425, 165));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sesPan.add(bpp, BorderLayout.NORTH);
		sesPan.add(scroll, BorderLayout.CENTER);
		panelSystemPrivileges.add(sesPan);
		setObjectConstraints(getSystemPrivilegesLayout(), sesPan, 10, 197);
	}

	/**
	 * Sets or clears the admin flag. With no row selected, it applies to every visible row through
	 * selectAll. With rows selected, it applies only to list entries whose view rows are
	 * selected, each mapped to its model index.
	 */
	private void checkAll(JTable table, List list, boolean selected){

	    // Both branches end in the shared updateUI, so the checkboxes repaint with the new flags.
	    ListSelectionModel lsm = table.getSelectionModel();

		// No selection means the action covers every row the table shows, through selectAll and
		// deselectAll.
		if (lsm.isSelectionEmpty()){
			selectAll(table, list, selected);
		}
		else{
	    	// Loop through the selected rows.
	      for (int i = 0; i < table.getRowCount(); i++) {
	        if (lsm.isSelectedIndex(i)) {

	          // View row i is converted because a sorter can order rows differently from the list:
	          // with the list [B, A] sorted, view row 0 shows A and maps to model index 1.
	          Object obj = list.get(table.convertRowIndexToModel(i));
	          // The list may hold either wrapper type; any other element is skipped.
	          if (obj instanceof SystemPrivilege){
	        	  SystemPrivilege sp = (SystemPrivilege)obj;
	        	  sp.setAdminOption(selected);
	          }
	          else if (obj instanceof Role){
	        	  Role r = (Role)obj;
	        	  r.setAdminOption(selected);
	          }
	        }
	      }
	    }
	    table.updateUI();

	}

	/**
	 * Routes to selectAll or deselectAll by the flag, so both share the same visible-row rule.
	 */
	private void selectAll(JTable table, List list, boolean selected){
		if (selected){
			selectAll(table, list);
		}
		else{
			deselectAll(table, list);
		}
	}

	private void selectAll(JTable table, List list){
		// table.getRowCount counts view rows and the model's count is the list size; they differ
		// only when the sorter hides rows. Then just the visible rows change: with 5 entries and 2
		// shown, view rows 0 and 1 are converted, say to model 4 and 1, and only those two flags
		// are set.
		if (table != null && table.getRowCount() != table.getModel().getRowCount()){
			int iRow = table.getRowCount();

			for (int i = 0; i < iRow; i++){
				int index = table.convertRowIndexToModel(i);
				// The bounds check skips any converted index that falls outside the list.
				if (index > -1 && index < list.size()){
					setSelected(list.get(index), true);
				}
			}
		}
		else{
			// When the counts match, or the table is null, every entry in the list is flagged
			// without touching the table.
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				setSelected(iter.next(), true);
			}
		}
	}

	private void deselectAll(JTable table, List list){
		// Mirrors selectAll: clears the flag on just the visible rows when the sorter hides some,
		// otherwise on the whole list.
		if (table != null && table.getRowCount() != table.getModel().getRowCount()){
			int iRow = table.getRowCount();

			for (int i = 0; i < iRow; i++){
				int index = table.convertRowIndexToModel(i);
				if (index > -1 && index < list.size()){
					setSelected(list.get(index), false);
				}
			}
		}
		else{
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				setSelected(iter.next(), false);
			}
		}
	}

	/**
	 * Null and any type other than the two wrappers are ignored, so mixed lists do no harm to the
	 * loop.
	 */
	private void setSelected(Object obj, boolean sel){
		if (obj != null){
			if (obj instanceof SystemPrivilege){
	        	  SystemPrivilege sp = (SystemPrivilege)obj;
	        	  sp.setAdminOption(sel);
	          }
	          else if (obj instanceof Role){
	        	  Role r = (Role)obj;
	        	  r.setAdminOption(sel);
	          }
		}
	}

	/**
	 * The down arrow moves selected entries into the Selected table and the up arrow moves them
	 * back; both start disabled until a selection enables them.
	 */
	private void initPrivilegesButtons(JPanel avPan)
	{
		JPanel abPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnAddPrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON"));
		bnAddPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		bnAddPrivileges.setEnabled(false);
		bnRemovePrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON"));
		bnRemovePrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
		abPan.add(bnAddPrivileges);
		abPan.add(bnRemovePrivileges);
		avPan.add(abPan, BorderLayout.SOUTH);
	}

	/**
	 * Same layout as the privileges tab: the Available box at 10,10 with its add and remove
	 * buttons, and a selection handler that gates the add button.
	 */
	private void initAllRolesList()
	{
		allRolesModel = new DefaultListModel();
		allRolesList = new JList(allRolesModel);
		allRolesList.getSelectionModel().addListSelectionListener(new AllRolesListSelectionHandler());
		JPanel avPan = new JPanel(new BorderLayout());
		avPan.setPreferredSize(new Dimension(425, 190));
		JPanel tpp = new JPanel(new BorderLayout());
		tpp.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Available")));
		JScrollPane scroll = new JScrollPane(allRolesList);
		scroll.setPreferredSize(new Dimension(415, 130));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tpp.add(scroll);
		avPan.add(tpp, BorderLayout.CENTER);
		setObjectConstraints(getRolesLayout(), avPan, 10, 10);
		initRolesButtons(avPan);
		panelRoles.add(avPan);
	}

	/**
	 * Builds the roles' Selected box at 10,197 with grant-all and revoke-all admin buttons over a
	 * table of selectedRolesList; the buttons start disabled until the list has rows.
	 */
	private void initSelectedRolesList()
	{
		JPanel sesPan = new JPanel(new BorderLayout());
		sesPan.setPreferredSize(new Dimension(425, 193));
		sesPan.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Selected")));
		JPanel bpp = new JPanel(new SpringLayout());
		bpp.setPreferredSize(new Dimension(425, 25));

		btnSelectAllRoles = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL"));
		btnSelectAllRoles.setToolTipText(Messages.getString("UserPropertyDialogOracle.GrantAllRolesAdmin"));
		btnSelectAllRoles.setEnabled(false);
		btnSelectAllRoles.setMnemonic(KeyEvent.VK_S);
		btnSelectAllRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnSelectAllRoles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				checkAll(selectedRolesTable, selectedRolesList, true);
				selectedRolesTable.updateUI();
			}
		});

		btnDeselectAllRoles = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL"));
		btnDeselectAllRoles.setToolTipText(Messages.getString("UserPropertyDialogOracle.RevokeAllRolesAdmin"));
		btnDeselectAllRoles.setEnabled(false);
		btnDeselectAllRoles.setMnemonic(KeyEvent.VK_D);
		btnDeselectAllRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnDeselectAllRoles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				checkAll(selectedRolesTable, selectedRolesList, false);
				selectedRolesTable.updateUI();
			}
		});

		bpp.add(btnSelectAllRoles);
		bpp.add(btnDeselectAllRoles);
		CommonUtil.setObjectConstraints((SpringLayout)bpp.getLayout(), btnSelectAllRoles, 355, 0);
		CommonUtil.setObjectConstraints((SpringLayout)bpp.getLayout(), btnDeselectAllRoles, 385, 0);

		// Created before its model, which reads it on every call.
		selectedRolesList = new ArrayList<Role>();
		SelectedRolesModel srm = new SelectedRolesModel();
		selectedRolesTable = new JTable(srm);
		// Attached to the table only once it has rows, in initProperties or
		// AddRolesActionListener.
		rSorter = new TableRowSorter<SelectedRolesModel>(srm);
		rSorter.setSortsOnUpdates(true);
		ColumnAdminRenderer cellAdminRenderer = new ColumnAdminRenderer();
		TableColumn column1 = selectedRolesTable.getColumnModel().getColumn(0);
		column1.setWidth(385);
		column1.setMaxWidth(385);
		TableColumn column2 = selectedRolesTable.getColumnModel().getColumn(1);
		column2.setWidth(40);
		column2.setMaxWidth(40);
		column2.setCellRenderer(cellAdminRenderer);

		selectedRolesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent lse)
			{
				// Enables the remove button only while a granted role row is selected.
				if (selectedRolesTable.getSelectedRow() == -1){
					bnRemoveRoles.setEnabled(false);
				}
				else{
					bnRemoveRoles.setEnabled(true);
				}
			}

		});

		JScrollPane scroll = new JScrollPane(selectedRolesTable);
		scroll.setPreferredSize(new Dimension(425, 165));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sesPan.add(bpp, BorderLayout.NORTH);
		sesPan.add(scroll, BorderLayout.CENTER);
		panelRoles.add(sesPan);
		setObjectConstraints(getRolesLayout(), sesPan, 10, 197);
	}

	/**
	 * The same button pair as the privileges tab, wired to the role listeners.
	 */
	private void initRolesButtons(JPanel avPan)
	{
		JPanel abPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnAddRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON"));
		bnAddRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnAddRoles.addActionListener(new AddRolesActionListener());
		bnAddRoles.setEnabled(false);
		bnRemoveRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON"));
		bnRemoveRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnRemoveRoles.setEnabled(false);
		bnRemoveRoles.addActionListener(new RemoveRolesActionListener());
		abPan.add(bnAddRoles);
		abPan.add(bnRemoveRoles);
		avPan.add(abPan, BorderLayout.SOUTH);
	}



	/**
	 * Valid only after initRolesView has created panelRoles with its SpringLayout.
	 */
	protected SpringLayout getRolesLayout()
	{
	        return (SpringLayout) panelRoles.getLayout();
	}

	private void initClustersView()
	{
		clusters = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Clusters"),clusters);
		initClusters();
	}

	/**
	 * The scroll pane at 10,12, 425 by 370, fills the tab; initProperties adds only the clusters
	 * whose user is this dialog's user. The other owned-object tabs repeat this layout.
	 */
	private void initClusters()
	{
		clusterListModel = new DefaultListModel();
		clusterList = new JList(clusterListModel);
		clusterList.addMouseListener(new ClusterListMouseListener());
		JScrollPane scroll = new JScrollPane(clusterList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusters.add(scroll);
		setObjectConstraints(getClusterLayout(), scroll, 10, 12);
	}

	protected SpringLayout getClusterLayout()
	{
	        return (SpringLayout) clusters.getLayout();
	}

	private void initTablesView()
	{
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Tables"),tables);
		initTables();
	}

	/**
	 * Lists table proxies owned by this user; a double-click opens the table's dialog.
	 */
	private void initTables()
	{
		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		tableList.addMouseListener(new TableListMouseListener());
		JScrollPane scroll = new JScrollPane(tableList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(scroll);
		setObjectConstraints(getTableLayout(), scroll, 10, 12);
	}

	protected SpringLayout getTableLayout()
	{
	        return (SpringLayout) tables.getLayout();
	}

	private void initIndexesView()
	{
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Indexes"),indexes);
		initIndexes();
	}

	/**
	 * Lists index proxies owned by this user.
	 */
	private void initIndexes()
	{
		indexListModel = new DefaultListModel();
		indexList = new JList(indexListModel);
		indexList.addMouseListener(new IndexListMouseListener());
		JScrollPane scroll = new JScrollPane(indexList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(scroll);
		setObjectConstraints(getIndexLayout(), scroll, 10, 12);
	}

	protected SpringLayout getIndexLayout()
	{
	        return (SpringLayout) indexes.getLayout();
	}

	private void initSnapshotsView()
	{
		snapshots = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Snapshots"),snapshots);
		initSnapshots();
	}

	/**
	 * Lists snapshots owned by this user.
	 */
	private void initSnapshots()
	{
		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());
		JScrollPane scroll = new JScrollPane(snapshotList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		snapshots.add(scroll);
		setObjectConstraints(getSnapshotLayout(), scroll, 10, 12);
	}

	protected SpringLayout getSnapshotLayout()
	{
	        return (SpringLayout) snapshots.getLayout();
	}

	private void initTriggersView()
	{
		triggers = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Triggers"),triggers);
		initTriggers();
	}

	/**
	 * Lists triggers whose owner, not user, is this user.
	 */
	private void initTriggers()
	{
		triggerListModel = new DefaultListModel();
		triggerList = new JList(triggerListModel);
		triggerList.addMouseListener(new TriggerListMouseListener());
		JScrollPane scroll = new JScrollPane(triggerList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		triggers.add(scroll);
		setObjectConstraints(getTriggerLayout(), scroll, 10, 12);
	}
	protected SpringLayout getTriggerLayout()
	{
	        return (SpringLayout) triggers.getLayout();
	}

	private void initViewsView()
	{
		views = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Views"),views);
		initViews();
	}

	/**
	 * Lists view proxies owned by this user.
	 */
	private void initViews()
	{
		viewListModel = new DefaultListModel();
		viewList = new JList(viewListModel);
		viewList.addMouseListener(new ViewListMouseListener());
		JScrollPane scroll = new JScrollPane(viewList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		views.add(scroll);
		setObjectConstraints(getViewLayout(), scroll, 10, 12);
	}

	protected SpringLayout getViewLayout()
	{
	        return (SpringLayout) views.getLayout();
	}

	private void initDimensionsView()
	{
		dimensions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Dimensions"),dimensions);
		initDimensions();
	}

	private void initDimensions()
	{
		dimensionListModel = new DefaultListModel();
		dimensionList = new JList(dimensionListModel);
		dimensionList.addMouseListener(new DimensionListMouseListener());
		JScrollPane scroll = new JScrollPane(dimensionList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		dimensions.add(scroll);
		setObjectConstraints(getDimensionLayout(), scroll, 10, 12);
	}

	protected SpringLayout getDimensionLayout()
	{
	        return (SpringLayout) dimensions.getLayout();
	}

	private void initSequencesView()
	{
		sequences = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Sequences"),sequences);
		initSequences();
	}

	/**
	 * Lists sequences owned by this user.
	 */
	private void initSequences()
	{
		seqListModel = new DefaultListModel();
		seqList = new JList(seqListModel);
		seqList.addMouseListener(new SequencesListMouseListener());
		JScrollPane scroll = new JScrollPane(seqList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sequences.add(scroll);
		setObjectConstraints(getSequencesLayout(), scroll, 10, 12);
	}

	protected SpringLayout getSequencesLayout()
	{
	        return (SpringLayout) sequences.getLayout();
	}

	private void initSynonymsView()
	{
		synonyms = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Synonyms"),synonyms);
		initSynonyms();
	}

	/**
	 * Lists synonyms owned by this user.
	 */
	private void initSynonyms()
	{
		synListModel = new DefaultListModel();
		synList = new JList(synListModel);
		synList.addMouseListener(new SynonymsListMouseListener());
		JScrollPane scroll = new JScrollPane(synList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		synonyms.add(scroll);
		setObjectConstraints(getSynonymsLayout(), scroll, 10, 12);
	}

	protected SpringLayout getSynonymsLayout()
	{
	        return (SpringLayout) synonyms.getLayout();
	}

	private void initProceduresView()
	{
		procedures = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Procedures"),procedures);
		initProcedures();
	}

	private void initPackagesView()
	{
		packages = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Packages"),packages);
		initPackages();
	}

	private void initFunctionsView()
	{
		functions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Functions"),functions);
		initFunctions();
	}

	/**
	 * Lists stored procedures matched by owner.
	 */
	private void initProcedures()
	{
		procListModel = new DefaultListModel();
		procList = new JList(procListModel);
		procList.addMouseListener(new ProceduresListMouseListener());
		JScrollPane scroll = new JScrollPane(procList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		procedures.add(scroll);
		setObjectConstraints(getProceduresLayout(), scroll, 10, 12);
	}

	/**
	 * Lists packages matched by owner; the tab is added after Functions because addTabs calls
	 * initFunctionsView first.
	 */
	private void initPackages()
	{
		packagesListModel = new DefaultListModel();
		packagesList = new JList(packagesListModel);
		packagesList.addMouseListener(new PackagesListMouseListener());
		JScrollPane scroll = new JScrollPane(packagesList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		packages.add(scroll);
		setObjectConstraints(getPackagesLayout(), scroll, 10, 12);
	}

	/**
	 * Lists functions matched by owner.
	 */
	private void initFunctions()
	{
		functionsListModel = new DefaultListModel();
		functionsList = new JList(functionsListModel);
		functionsList.addMouseListener(new FunctionsListMouseListener());
		JScrollPane scroll = new JScrollPane(functionsList);
		scroll.setPreferredSize(new Dimension(425, 370));
		scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		functions.add(scroll);
		setObjectConstraints(getFunctionsLayout(), scroll, 10, 12);
	}

	protected SpringLayout getProceduresLayout()
	{
	        return (SpringLayout) procedures.getLayout();
	}

	protected SpringLayout getPackagesLayout()
	{
	        return (SpringLayout) packages.getLayout();
	}
	protected SpringLayout getFunctionsLayout()
	{
	        return (SpringLayout) functions.getLayout();
	}

	/**
	 * Copies the user into the widgets in three stages: the general fields, the two grant tabs
	 * split into granted and available, and the owned-object lists. It needs user and every widget
	 * to exist, so it runs at the end of the constructor.
	 */
	public void initProperties()
	{
		initCaption(user.getName());
		tfName.setText(user.getName());
		cbAuthentication.setSelectedItem(user.getAuthType());
		// The password field shows the decoded identifier; setProperties encodes it again when
		// saving.
		tfIdentifier.setText(user.decodeIdentifier());
		selectObject(cbTableSpace, user.getDefTableSpace());
		selectObject(cbTempTableSpace, user.getTempTableSpace());
		tfProfile.setText(user.getProfile());
		cbPasswordExpire.setSelectedItem(translateYesNoForDisplay(user.getPasswordExpire()));
		cbAccountLock.setSelectedItem(translateYesNoForDisplay(user.getAccountLock()));
		tfexternalName.setText(user.getExternalName());

		// Each design role is checked against the user's comma-separated role strings by object
		// ID; a match becomes a granted row and anything else stays available.
		Object[] roles = this.getStorageDesign().getRoleSet().toArray();
		for (int i=0; i<roles.length; i++){
			// Fresh tokenizers are made for each role because a scan consumes them; shared ones
			// would be exhausted after the first role and every later role would look ungranted.
			StringTokenizer st = new StringTokenizer(user.getRoles(), ",");
			StringTokenizer aoSt = new StringTokenizer(user.getRolesWithAdminOption(), ",");
			// The wrapper keeps the raw role object for display and for returning to the available
			// list, and the object ID for matching and for saving.
			Role r = new Role(roles[i]);
			r.setObjectID(((RoleOracle)roles[i]).getObjectID());
			boolean found = false;
			while (st.hasMoreTokens()){
				String tmp = st.nextToken().trim();
				// Tokens are trimmed and matched ignoring case, so "R1, r2" matches roles with IDs
				// R1 and R2.
				if (r.getObjectID().equalsIgnoreCase(tmp)){
					selectedRolesList.add(r);
					found = true;
					break;
				}
			}

			// The admin-option string is scanned separately; a match there sets the wrapper's
			// admin flag before it is added.
			while (aoSt.hasMoreTokens()){
				String tmp = aoSt.nextToken().trim();
				if (r.getObjectID().equalsIgnoreCase(tmp)){
					r.setAdminOption(true);
					selectedRolesList.add(r);
					found = true;
					break;
				}
			}

			// Unmatched roles go to the available list as raw objects, which is the form
			// AddRolesActionListener expects.
			if (!found){
				allRolesModel.addElement(r.getObject());
			}
		}

		sort(allRolesModel);

			// Selecting the first available role lets its handler enable the add button; when none
			// are available the first granted row is selected, which enables remove.
			if (allRolesModel.getSize() > 0){
				allRolesList.getSelectionModel().setSelectionInterval(0,0);
			}
			else if (selectedRolesList.size() > 0){
				selectedRolesTable.getSelectionModel().setSelectionInterval(0,0);
			}
			// The sorter and the grant-all and revoke-all buttons are set up only when granted
			// rows exist, the same rule the add and remove listeners follow.
			if (selectedRolesList.size() > 0){
				selectedRolesTable.setRowSorter(rSorter);
				selectedRolesTable.setAutoCreateRowSorter(true);
				WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
				btnSelectAllRoles.setEnabled(true);
				btnDeselectAllRoles.setEnabled(true);
			}

		// Privileges are matched as plain strings rather than by object ID.
		String[] privileges = (String[]) UserOraclev9i.getPrivilegesValues().toArray();
		for (int i=0; i<privileges.length; i++){
			StringTokenizer st = new StringTokenizer(user.getPrivileges(), ",");
			StringTokenizer aoSt = new StringTokenizer(user.getPrivilegesWithAdminOption(), ",");
			String val = privileges[i];
			Object temp = null;
			boolean found = false;
			while (st.hasMoreTokens()){
				String tmp = st.nextToken().trim();
				if (val.equalsIgnoreCase(tmp)){
					// The wrapper holds the token as written in the user's string, not the
					// canonical value: a stored "create session" matched against "CREATE SESSION"
					// keeps its lowercase form, which setProperties writes back.
					temp = tmp.trim();
					SystemPrivilege sp = new SystemPrivilege(temp);
					sp.setName(tmp);
					selectedSystemPrivilegesList.add(sp);
					found = true;
					break;
				}
			}

			while (aoSt.hasMoreTokens()){
				String tmp = aoSt.nextToken().trim();
				if (val.equalsIgnoreCase(tmp)){
					temp = tmp.trim();
					SystemPrivilege sp = new SystemPrivilege(temp);
					sp.setName(tmp);
					sp.setAdminOption(true);
					selectedSystemPrivilegesList.add(sp);
					found = true;
					break;
				}
			}

			// Unmatched canonical values go to the available list.
			if (!found){
				allPrivilegesModel.addElement(val);
			}
		}

		sort(allPrivilegesModel);

		// Same initial selection rule as the roles tab: first available entry, else first granted
		// row.
		if (allPrivilegesModel.getSize() > 0){
			allPrivilegesList.getSelectionModel().setSelectionInterval(0,0);
		}
		else if (selectedSystemPrivilegesList.size() > 0){
			selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(0,0);
		}

		if (selectedSystemPrivilegesList.size() > 0){
			selectedSystemPrivilegesTable.setRowSorter(spSorter);
			selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
			WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
			btnSelectAllPrivileges.setEnabled(true);
			btnDeselectAllPrivileges.setEnabled(true);
		}


		Object[] clusters = this.getStorageDesign().getClusterSet().toArray();
		for (int i=0; i<clusters.length; i++) {
			// The test is reference equality, so only objects whose user is this exact instance
			// are listed; another user object with the same name does not count.
			if ( ((ClusterOracle)clusters[i]).getUser() == this.user )
				clusterListModel.addElement(clusters[i]);
		}

		Object[] tableProxies = this.getStorageDesign().getTableProxySet().toArray();
		for (int i=0; i<tableProxies.length; i++) {
			if ( ((TableProxyOracle)tableProxies[i]).getUser() == this.user )
				tableListModel.addElement(tableProxies[i]);
		}

		Object[] indexes = this.getStorageDesign().getIndexProxySet().toArray();
		for (int i=0; i<indexes.length; i++) {
			if ( ((IndexProxyOracle)indexes[i]).getUser() == this.user )
				indexListModel.addElement(indexes[i]);
		}

		Object[] snapshots = this.getStorageDesign().getSnapshotSet().toArray();
		for (int i=0; i<snapshots.length; i++) {
			if ( ((SnapshotOracle)snapshots[i]).getUser() == this.user )
				snapshotListModel.addElement(snapshots[i]);
		}

		Object[] triggers = this.getStorageDesign().getTriggerSet().toArray();
		for (int i=0; i<triggers.length; i++) {
			// Triggers, procedures, functions and packages are matched through getOwner instead of
			// getUser.
			if ( ((TriggerOracle)triggers[i]).getOwner() == this.user )
				triggerListModel.addElement(triggers[i]);
		}

		Object[] views = this.getStorageDesign().getTableViewProxySet().toArray();
		for (int i=0; i<views.length; i++) {
			if ( ((TableViewProxyOracle)views[i]).getUser() == this.user )
				viewListModel.addElement(views[i]);
		}

		Object[] dimensions = this.getStorageDesign().getDimensionSet().toArray();
		for (int i=0; i<dimensions.length; i++) {
			if ( ((DimensionOracle)dimensions[i]).getUser() == this.user )
				dimensionListModel.addElement(dimensions[i]);
		}

		Object[] sequences = this.getStorageDesign().getSequenceSet().toArray();
		for (int i=0; i<sequences.length; i++) {
			if ( ((SequenceOracle)sequences[i]).getUser() == this.user )
				seqListModel.addElement(sequences[i]);
		}

		Object[] synonyms = this.getStorageDesign().getSynonymSet().toArray();
		for (int i=0; i<synonyms.length; i++) {
			if ( ((SynonymOracle)synonyms[i]).getUser() == this.user )
				synListModel.addElement(synonyms[i]);
		}

		Object[] procs = this.getStorageDesign().getStoredProcedureSet().toArray();
		for (int i=0; i<procs.length; i++) {
			if ( ((StoredProcedureOracle)procs[i]).getOwner() == this.user )
				procListModel.addElement(procs[i]);
		}

		Object[] funcs = this.getStorageDesign().getFunctionSet().toArray();
		for (int i=0; i<funcs.length; i++) {
			if ( ((FunctionOracle)funcs[i]).getOwner() == this.user )
				functionsListModel.addElement(funcs[i]);
		}

		Object[] packages = this.getStorageDesign().getPackageSet().toArray();
		for (int i=0; i<packages.length; i++) {
			if ( ((PackageOracle)packages[i]).getOwner() == this.user )
				packagesListModel.addElement(packages[i]);
		}

		// The user's comment goes in at position 0 of the comments list that the superclass
		// provides.
		this.getCommentsList().insert(this.user.getComment(), 0);
		cbSchemaObject.setSelectedItem(this.user.getSchemaObject());
	}
	/**
	 * Does nothing when user is null. Otherwise it clears the user first and then rebuilds every
	 * property from the widgets, so anything this dialog does not write back is left as clear()
	 * leaves it.
	 */
	protected void setProperties()
	{
		if (this.user!=null){
			this.user.clear();
			this.user.setSchemaObject((SchemaObject)cbSchemaObject.getSelectedItem());
			this.user.setName(tfName.getText());
			this.user.setAuthType((String)cbAuthentication.getSelectedItem());
			// getPassword returns characters, joined into a String before encoding.
			this.user.encodeIdentifier(String.valueOf(tfIdentifier.getPassword()));
			Object selObj = cbTableSpace.getSelectedItem();
			// A selection that is not a TableSpaceOracle, including no selection, stores null.
			if (selObj instanceof TableSpaceOracle)
				this.user.setDefTableSpace((TableSpaceOracle)selObj);
			else
				this.user.setDefTableSpace(null);
			selObj = cbTempTableSpace.getSelectedItem();
			if (selObj instanceof TemporaryTablespaceOracle)
				this.user.setTempTableSpace((TemporaryTablespaceOracle)selObj);
			else
				this.user.setTempTableSpace(null);
			this.user.setProfile(tfProfile.getText());
			this.user.setPasswordExpire(translateYesNoForStorage((String)cbPasswordExpire.getSelectedItem()));
			this.user.setAccountLock(translateYesNoForStorage((String)cbAccountLock.getSelectedItem()));
			this.user.setExternalName(tfexternalName.getText());

			// Each granted role is passed by object ID, one call per role, with the admin flag
			// choosing setRolesWithAdminOption or setRoles.
			Object[] roles = selectedRolesList.toArray();
			for (int i=0; i<roles.length; i++){
				Role r = (Role)roles[i];
				if (r.getAdminOption()){
					this.user.setRolesWithAdminOption(r.getObjectID());
				}
				else{
					this.user.setRoles(r.getObjectID());
				}
			}

			Object[] privileges = selectedSystemPrivilegesList.toArray();
			for (int i=0; i<privileges.length; i++){
				Object obj = privileges[i];
				// The instanceof check skips anything in the list that is not a SystemPrivilege.
				if (obj instanceof SystemPrivilege){
					SystemPrivilege sp = (SystemPrivilege)obj;

					if (sp.getAdminOption()){
						// The saved value is the wrapped object's toString, the privilege string
						// as shown in the table.
						this.user.setPrivilegesWithAdminOption((sp.getObject()).toString());
					}
					else{
						this.user.setPrivileges((sp.getObject()).toString());
					}
				}
			}

			// The comment is read back as the full text of the comments list.
			this.user.setComment(getCommentsList().getText());
		}
	}



	/**
	 * A double-click opens the property dialog of the selected cluster; the cast matches what
	 * initProperties adds to this model, and the null check covers a click with nothing selected.
	 */
	private class ClusterListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				ClusterOracle selected = (ClusterOracle)clusterList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	/**
	 * Same double-click handling for the tables tab.
	 */
	private class TableListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				TableProxyOracle selected = (TableProxyOracle)tableList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class IndexListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				IndexProxyOracle selected = (IndexProxyOracle)indexList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class SnapshotListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				SnapshotOracle selected = (SnapshotOracle)snapshotList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	/**
	 * Same double-click handling for triggers.
	 */
	private class TriggerListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				TriggerOracle selected = (TriggerOracle)triggerList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class ViewListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				TableViewProxyOracle selected = (TableViewProxyOracle)viewList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class DimensionListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				DimensionOracle selected = (DimensionOracle)dimensionList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class SequencesListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				SequenceOracle selected = (SequenceOracle)seqList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	private class SynonymsListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				SynonymOracle selected = (SynonymOracle)synList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}
		}
	}
	
	/**
	 * Same double-click handling for procedures.
	 */
	private class ProceduresListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				StoredProcedureOracle selected = (StoredProcedureOracle)procList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}			
		}		
	}
	
	private class PackagesListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				PackageOracle selected = (PackageOracle)packagesList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}			
		}		
	}
	
	private class FunctionsListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent m) {
			if(m.getClickCount()==2) {
				FunctionOracle selected = (FunctionOracle)functionsList.getSelectedValue();
				if(selected!=null) {					
					selected.showPropertyDialog();					
				}
			}			
		}		
	}

	/**
	 * Presents selectedSystemPrivilegesList as a two-column table, the privilege and its admin
	 * flag; model row numbers are list indexes, so the list must be changed only together with a
	 * table update.
	 */
	private class SelectedSystemPrivilegesModel extends AbstractTableModel{
		private static final long serialVersionUID = -4043791265287763172L;
		/**
		 * Column headers come from the message bundle; their count fixes the column count.
		 */
		final String[] COL_NAMES = {Messages.getString("UserPropertyDialogOraclev9i.Privilege"),
				Messages.getString("UserPropertyDialogOraclev9i.Admin")};

		public int getColumnCount(){
			return COL_NAMES.length;
		}

		public int getRowCount(){
			return selectedSystemPrivilegesList.size();
		}

		public String getColumnName(int column){
			return COL_NAMES[column];
		}

		/**
		 * Only the admin column can be edited, so the privilege name cannot be changed in the
		 * table.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if (columnIndex == 1)
				return true;
			else
				return false;
		}

		/**
		 * The class comes from the first row's value; for column 1 that is a boxed Boolean, so
		 * JTable uses its checkbox editor there, and setValueAt then receives a Boolean.
		 */
		public Class getColumnClass(int c){
			return getValueAt(0, c).getClass();
		}

		/**
		 * JTable passes a model row here, already converted from the view row, so it indexes the
		 * list directly.
		 */
		public void setValueAt(Object value, int row, int col){
	    	SystemPrivilege sprivilege = selectedSystemPrivilegesList.get(row);

	    // Only a Boolean on the admin column is applied; other edits are ignored.
	    if ((value instanceof Boolean) && (col == 1)){
	    	sprivilege.setAdminOption(((Boolean) value).booleanValue());
	    }
	}

	/**
	 * Column 0 returns the wrapped privilege, which the table shows through toString; column 1
	 * returns the admin flag, autoboxed for the renderer.
	 */
	public Object getValueAt(int row, int col){
		SystemPrivilege sprivilege = selectedSystemPrivilegesList.get(row);

		if (col == 0){
			return sprivilege.getObject();
		}
		else if(col == 1){
			return sprivilege.getAdminOption();
		}
		else{
			// Any other column yields an empty string, though the model declares only two.
			return "";
		}
	}

	}

	/**
	 * The roles counterpart of SelectedSystemPrivilegesModel, backed by selectedRolesList with the
	 * same two columns, edit rule and row indexing.
	 */
	private class SelectedRolesModel extends AbstractTableModel{

		private static final long serialVersionUID = 3109094884784088828L;
		final String[] COL_NAMES = {Messages.getString("UserPropertyDialogOraclev9i.Role"),
				Messages.getString("UserPropertyDialogOraclev9i.Admin")};

		public int getColumnCount(){
			return COL_NAMES.length;
		}

		public int getRowCount(){
			return selectedRolesList.size();
		}

		public String getColumnName(int column){
			return COL_NAMES[column];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex){
			if (columnIndex == 1)
				return true;
			else
				return false;
		}

		/**
		 * As with privileges, the Boolean in column 1 selects JTable's checkbox editor for the
		 * admin flag.
		 */
		public Class getColumnClass(int c){
			return getValueAt(0, c).getClass();
		}

		public void setValueAt(Object value, int row, int col){
	    	Role role = selectedRolesList.get(row);

	    if ((value instanceof Boolean) && (col == 1)){
	    	role.setAdminOption(((Boolean) value).booleanValue());
	    }
	}

	/**
	 * Column 0 returns the raw role object, so the table shows the role's toString.
	 */
	public Object getValueAt(int row, int col){
		Role role = selectedRolesList.get(row);

		if (col == 0){
			return role.getObject();
		}
		else if(col == 1){
			return role.getAdminOption();
		}
		else{
			return "";
		}
	}

	}

	/**
	 * Sorts the model in place by each element's toString with a bubble sort and returns the same
	 * model. Each outer pass moves the largest remaining entry to the end, so the inner loop stops
	 * one slot earlier each time, and a pass with no swap ends the sort early.
	 */
	public DefaultListModel sort(DefaultListModel listModel) {
		for (int i = 0; i < listModel.size() - 1; i++) {
			boolean sorted = true;
			for (int j = 1; j < listModel.size() - i; j++) {
				// String.compareTo is case-sensitive and orders by character code, so "Zeta" sorts
				// before "alpha".
				if (listModel.get(j).toString().compareTo(listModel.get(j - 1).toString()) < 0) {
					// The swap is done with remove and add. For [B, A] at j=1: tmp=A, remove(1)
					// gives [B], add(1, B) gives [B, B], remove(0) gives [B], add(0, A) gives [A,
					// B].
					Object tmp = listModel.get(j);
					listModel.remove(j);
					listModel.add(j, listModel.get(j - 1));
					listModel.remove(j - 1);
					listModel.add(j - 1, tmp);
					sorted = false;
				}
			}
			// No swap in a pass means the list is already in order.
			if (sorted) break;
		}
		return listModel;
	}

	/**
	 * Draws the admin flag as a centered checkbox. One instance is reconfigured and returned for
	 * every cell it paints, so each call must set all of its state.
	 */
	public class ColumnAdminRenderer extends JCheckBox implements TableCellRenderer {

	      private static final long serialVersionUID = -215127161678321822L;

	public ColumnAdminRenderer() {
	        super();
	      }

	public Component getTableCellRendererComponent(JTable table, Object value,
	         boolean isSelected, boolean hasFocus, int row, int column) {
	        // The value must be a Boolean, which getValueAt supplies for column 1, the only column
	        // this renderer is set on.
	        Boolean b = (Boolean) value;
	        this.setOpaque(false);
	        this.setEnabled(true);
	        this.setSelected(b.booleanValue());
	        // The background follows the table's selection and normal colors, so a selected row
	        // reads as selected across both columns.
	        if (isSelected) {
	          this.setBackground(table.getSelectionBackground());
	        }
	        else {
	          this.setBackground(table.getBackground());
	        }
	        this.setHorizontalAlignment(SwingConstants.CENTER);
	        return this;
	      }
	}

	/**
	 * A granted-role row: obj is the raw role object shown in the table and returned to the
	 * available list, objectID is what initProperties matches on and setProperties saves, and
	 * adminOption is the checkbox value.
	 */
	class Role{
		Object obj = null;
		String name = "";
		String objectID = "";
		boolean adminOption = false;

		Role(Object o){
			obj = o;
		}

		Object getObject(){
			return obj;
		}

		void setName(String n){
			name = n;
		}

		String getName(){
			return name;
		}

		void setObjectID(String id){
			objectID = id;
		}

		String getObjectID(){
			return objectID;
		}

		void setAdminOption(boolean b){
			adminOption = b;
		}

		boolean getAdminOption(){
			return adminOption;
		}

		}

	/**
	 * A granted-privilege row: obj is the privilege string shown and saved, and adminOption is the
	 * checkbox value.
	 */
	class SystemPrivilege{
		Object obj = null;
		String name = "";
		boolean adminOption = false;

		SystemPrivilege(Object o){
			obj = o;
		}

		Object getObject(){
			return obj;
		}

		void setName(String n){
			name = n;
		}

		String getName(){
			return name;
		}

		void setAdminOption(boolean b){
			adminOption = b;
		}

		boolean getAdminOption(){
			return adminOption;
		}

		}

	private class AddPrivilegesActionListener implements ActionListener
	{
	        public AddPrivilegesActionListener()
	        {
	        	super();
	        }
	        /**
	         * Wraps each selected available privilege, appends it to the granted list and removes
	         * it from the available model, then refreshes the table, attaches the sorter if none
	         * is set, enables the grant-all and revoke-all buttons, and selects the last row.
	         */
	        public void actionPerformed(ActionEvent a)
	        {
	          Object o = null;
	          // With nothing available no entry moves, but the repaint and the last-row selection
	          // below still run.
	          if (!allPrivilegesModel.isEmpty()) {
	            Object[] oo = allPrivilegesList.getSelectedValues();
	            for (int i = 0; i < oo.length; i++) {
	          	  o = oo[i];
	          	  if (!selectedSystemPrivilegesList.contains(o)){
	          		SystemPrivilege sp = new SystemPrivilege(o);
	          		sp.setName((o.toString()));
	          		selectedSystemPrivilegesList.add(sp);
	                // removeElement drops the first equal entry, and the available strings appear
	                // once each.
	                allPrivilegesModel.removeElement(oo[i]);
	              }

	            }
	            ((AbstractTableModel)selectedSystemPrivilegesTable.getModel()).fireTableDataChanged();
	            // The sorter is attached on the first addition only; after that it re-sorts on
	            // updates by itself.
	            if (selectedSystemPrivilegesTable.getRowSorter() == null){
	              selectedSystemPrivilegesTable.setRowSorter(spSorter);
	      		  selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
	      		  WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
	            }
	            btnSelectAllPrivileges.setEnabled(true);
	            btnDeselectAllPrivileges.setEnabled(true);
	          }
	          selectedSystemPrivilegesTable.updateUI();
	          // The last view row is selected, which enables the remove button through the table's
	          // selection listener.
	          selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(selectedSystemPrivilegesTable.getRowCount()-1, selectedSystemPrivilegesTable.getRowCount()-1);
	        }
	  }

	private class RemovePrivilegesActionListener implements ActionListener
	  {
	        public RemovePrivilegesActionListener()
	        {
	        	 super();
	        }
	        /**
	         * Returns each selected granted privilege to the available list, removes those
	         * wrappers from the granted list, then re-sorts the available list and selects the
	         * last moved entry.
	         */
	        public void actionPerformed(ActionEvent a)
	        {
	        	List removeList = new ArrayList();
	        	int[] selectedRows = selectedSystemPrivilegesTable.getSelectedRows();
	        	Object obj = null;
	        	for (int i = 0; i < selectedRows.length; i++) {
	        		// Selected rows are view rows; converting them gives the list index even while
	        		// the sorter reorders the table.
	        		SystemPrivilege sp = selectedSystemPrivilegesList.get(selectedSystemPrivilegesTable.convertRowIndexToModel(selectedRows[i]));
	        		obj = sp.getObject();
	        		// An entry already present in the available list is neither added again nor
	        		// removed from the granted side.
	        		if (!allPrivilegesModel.contains(obj)){
	        			allPrivilegesModel.addElement(obj);
	        			removeList.add(sp);
	        		}

	        	}
	        	// The sorter is detached before the list shrinks, because the list changes without
	        	// a table-model event and the sorter would still map view rows to the old, larger
	        	// set of model indexes.
	        	selectedSystemPrivilegesTable.setRowSorter(null);
	    		selectedSystemPrivilegesTable.setAutoCreateRowSorter(false);
	        	// removeAll matches with equals, which these wrappers inherit from Object, so
	        	// exactly the collected instances are removed.
	        	selectedSystemPrivilegesList.removeAll(removeList);
	        	selectedSystemPrivilegesTable.updateUI();
	        	selectedSystemPrivilegesTable.clearSelection();
	        	// The sorter comes back only while rows remain, matching the rule in
	        	// initProperties and the add listener.
	        	if (selectedSystemPrivilegesList.size() > 0){
	        		selectedSystemPrivilegesTable.setRowSorter(spSorter);
		    		selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
		    		WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
	        	}
	        	sort(allPrivilegesModel);
        		// obj holds the last row processed, which is selected and scrolled into view in
        		// the re-sorted available list.
        		allPrivilegesList.setSelectedValue(obj, true);
        		btnSelectAllPrivileges.setEnabled(selectedSystemPrivilegesList.size() > 0);
        		btnDeselectAllPrivileges.setEnabled(selectedSystemPrivilegesList.size() > 0);

	        }

	  }
	private class AllPrivilegesListSelectionHandler implements ListSelectionListener
	  {
	    public AllPrivilegesListSelectionHandler()
	    {
	    	super();
	    }

	    /**
	     * The add button follows the selection only while the dialog is editable; events sent
	     * while a selection is still adjusting are skipped, so the button is updated once per
	     * change.
	     */
	    public void valueChanged(ListSelectionEvent l)
	    {
	          if (isEditable()){
	            if(!l.getValueIsAdjusting())
	              if (allPrivilegesList.getSelectedIndex() == -1)
	            	  bnAddPrivileges.setEnabled(false);
	              else
	            	  bnAddPrivileges.setEnabled(true);
	          }
	    }
	  }

	private class AllRolesListSelectionHandler implements ListSelectionListener
	  {
	    public AllRolesListSelectionHandler()
	    {
	    	super();
	    }

	    /**
	     * Same editable and adjusting rules as the privileges handler, applied to the roles add
	     * button.
	     */
	    public void valueChanged(ListSelectionEvent l)
	    {
	          if (isEditable()){
	            if(!l.getValueIsAdjusting())
	              if (allRolesList.getSelectedIndex() == -1)
	            	  bnAddRoles.setEnabled(false);
	              else
	            	  bnAddRoles.setEnabled(true);
	          }
	    }
	  }

	  private class AddRolesActionListener implements ActionListener
	  {
	        public AddRolesActionListener()
	        {
	        	super();
	        }
	        /**
	         * Moves selected available roles into the granted table, as the privileges add
	         * listener does, and also copies each role's object ID so setProperties can save it.
	         */
	        public void actionPerformed(ActionEvent a)
	        {
	          Object o = null;
	          if (!allRolesModel.isEmpty()) {
	            Object[] oo = allRolesList.getSelectedValues();
	            for (int i = 0; i < oo.length; i++) {
	          	  o = oo[i];
	          	  if (!selectedRolesList.contains(o)){
	          		Role role = new Role(o);
	          		role.setName(o.toString());
	          		// Every available entry is cast to RoleOracle, which holds because
	          		// initProperties and the remove listener fill the model only with raw role
	          		// objects from the design.
	          		role.setObjectID(((RoleOracle)(oo[i])).getObjectID());
	          		selectedRolesList.add(role);
	                allRolesModel.removeElement(oo[i]);
	              }
	            }
	            ((AbstractTableModel)selectedRolesTable.getModel()).fireTableDataChanged();
	            if (selectedRolesTable.getRowSorter() == null){
	              selectedRolesTable.setRowSorter(rSorter);
	      		  selectedRolesTable.setAutoCreateRowSorter(true);
	      		  WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
	            }
	            btnSelectAllRoles.setEnabled(true);
	            btnDeselectAllRoles.setEnabled(true);
	          }
	          selectedRolesTable.updateUI();
	          selectedRolesTable.getSelectionModel().setSelectionInterval(selectedRolesTable.getRowCount()-1, selectedRolesTable.getRowCount()-1);

	        }

	  }

	  private class RemoveRolesActionListener implements ActionListener
	  {
	        public RemoveRolesActionListener()
	        {
	        	 super();
	        }
	        /**
	         * The roles counterpart of RemovePrivilegesActionListener: converted view rows, sorter
	         * detached while the list shrinks and reattached while rows remain, then the available
	         * list re-sorted and the last returned role selected.
	         */
	        public void actionPerformed(ActionEvent a)
	        {
	        	List removeList = new ArrayList();
	        	int[] selectedRows = selectedRolesTable.getSelectedRows();
	        	Object obj = null;
	        	for (int i = 0; i < selectedRows.length; i++) {
	        		// The view row is converted because the sorter may order granted roles
	        		// differently from selectedRolesList.
	        		Role r = selectedRolesList.get(selectedRolesTable.convertRowIndexToModel(selectedRows[i]));
	        		obj = r.getObject();
	        		if (!allRolesModel.contains(obj)){
	        			allRolesModel.addElement(obj);
	        			removeList.add(r);
	        		}

	        	}
	        	selectedRolesTable.setRowSorter(null);
	    		selectedRolesTable.setAutoCreateRowSorter(false);
	        	selectedRolesList.removeAll(removeList);
	        	selectedRolesTable.updateUI();
	        	selectedRolesTable.clearSelection();
	        	if (selectedRolesList.size() > 0){
	        		selectedRolesTable.setRowSorter(rSorter);
		    		selectedRolesTable.setAutoCreateRowSorter(true);
		    		WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
	        	}
	        	sort(allRolesModel);
        		allRolesList.setSelectedValue(obj, true);
        		btnSelectAllRoles.setEnabled(selectedRolesList.size() > 0);
        		btnDeselectAllRoles.setEnabled(selectedRolesList.size() > 0);

	        }

	  }

	  private class PermissionsListener implements ActionListener
	  {
	        public PermissionsListener()
	        {
	        	 super();
	        }
	        /**
	         * Opens a new permissions dialog for this user and the storage design on each click,
	         * keeping it in the dialog field.
	         */
	        public void actionPerformed(ActionEvent a)
	        {
	        	dialog = new UserAndRolePermissionsDialogOracle(getAppView(), getStorageDesign(), user);
	        	dialog.showDialog();
	        }
	  }
}
