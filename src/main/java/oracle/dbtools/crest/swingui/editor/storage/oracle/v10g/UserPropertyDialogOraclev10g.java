/*
 * Builds and drives a tabbed property dialog for a UserOraclev10g storage object. It has a general
 * tab of account fields, two tabs where roles and system privileges move between an available list
 * and a selected table with an admin-option checkbox, and twelve list tabs showing the design
 * objects this user owns. The constructor calls initProperties, which copies the user's values and
 * the storage design's sets into the components, and setProperties copies the components back into
 * the user. Selected roles and privileges live in selectedRolesList and
 * selectedSystemPrivilegesList, which the two table models read directly. Every add, remove and
 * admin toggle therefore edits those lists and then refreshes the table. Double-clicking an owned
 * object opens that object's own property dialog, and the Permissions button opens a separate
 * permissions dialog for the user.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.UserAndRolePermissionsDialogOracle;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Relies on members inherited from AbstractOraclePropertyDialog, among them the general panel,
 * tfName, getPane, getStorageDesign, YES_NO and the layout helpers. The hooks initGeneralView,
 * addTabs and setProperties are overridden here to fill that frame.
 */
public class UserPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {
	private static final long serialVersionUID = 7556452542536120399L;
	/**
	 * The edited object, cast once from the constructor argument. initProperties reads from it,
	 * setProperties writes to it, and the owned-object tabs compare other design objects against
	 * it by reference.
	 */
	private UserOraclev10g user;

	// General tab components
	private JComboBox cbAuthentication;
	/**
	 * Holds the identifier in a password field. initProperties fills it from decodeIdentifier, and
	 * setProperties stores it back through encodeIdentifier.
	 */
	private JPasswordField tfIdentifier;
	private JComboBox cbTableSpace;
	private JComboBox cbTempTableSpace;
	private JTextField tfTempTSGroup;
	private JTextField tfProfile;
	private JComboBox cbPasswordExpire;
	private JComboBox cbAccountLock;
	private JTextField tfexternalName;

	// Privileges tab components
	private JButton bnPermissions;
	/**
	 * Backing rows of the selected-roles table. SelectedRolesModel reads model row i as element i,
	 * so list order is model order, and any change to the list must be followed by a table
	 * refresh.
	 */
	private List<Role> selectedRolesList;
	/**
	 * Backing rows of the selected-privileges table, read by index in the same way by
	 * SelectedSystemPrivilegesModel.
	 */
	private List<SystemPrivilege> selectedSystemPrivilegesList; 
	/**
	 * Replaced by a new permissions dialog on every Permissions click; only the latest one is kept
	 * here.
	 */
	private UserAndRolePermissionsDialogOracle dialog;
	private JComboBox cbSchemaObject;
	private JButton btnSelectAllPrivileges;
	private JButton btnDeselectAllPrivileges;
	private JButton btnSelectAllRoles;	
	private JButton btnDeselectAllRoles;


	/**
	 * Row wrapper for the roles table. obj is the design's role object shown in column 0, objectID
	 * is the key matched against and written to the user's role strings, and adminOption backs the
	 * checkbox in column 1.
	 */
	class Role {

		Object obj = null;
		String name = "";
		/**
		 * Set in initProperties and in AddRolesActionListener from RoleOracle.getObjectID.
		 * setProperties writes only this ID back to the user, never the role name.
		 */
		String objectID = "";
		boolean adminOption = false;

		Role(Object o) {
			obj = o;
		}
		Object getObject() {
			return obj;
		}
		void setName(String s) {
			name = s;
		}
		String getName() {
			return name;
		}
		void setObjectID(String s) {
			objectID = s;
		}
		String getObjectID() {
			return objectID;
		}
		void setAdminOption(boolean b) {
			adminOption = b;
		}
		boolean getAdminOption() {
			return adminOption;
		}

	}

	/**
	 * Row wrapper for the privileges table. Unlike Role, obj is the privilege name string itself,
	 * and setProperties writes obj.toString() back to the user.
	 */
	class SystemPrivilege {

		Object obj = null;
		String name = "";
		boolean adminOption = false;

		SystemPrivilege(Object o) {
			obj = o;
		}
		Object getObject() {
			return obj;
		}
		void setName(String s) {
			name = s;
		}
		String getName() {
			return name;
		}
		void setAdminOption(boolean b) {
			adminOption = b;
		}
		boolean getAdminOption() {
			return adminOption;
		}

	}
	// TableView tab components
	private TableRowSorter<SelectedSystemPrivilegesModel> spSorter;
	/**
	 * Row sorters over the two selected-item models, set to re-sort on model updates. Each is
	 * passed to setRowSorter whenever its table gains rows, and is detached while rows are
	 * removed.
	 */
	private TableRowSorter<SelectedRolesModel> rSorter;

	/**
	 * initProperties writes into the combo boxes, lists and tables built by initGeneralView and
	 * addTabs, so those components must already exist when it is called at the end of this
	 * constructor.
	 */
	public UserPropertyDialogOraclev10g(ApplicationView av, StorageDesign parent, StorageObject o) {
		super(av, parent, o);

		user = (UserOraclev10g) o;

		// Resizing is turned off because every tab uses fixed preferred sizes and fixed
		// SpringLayout offsets, so a larger window would not reflow them.
		setHeight(460);
		initCommentsView(370);
		setResizable(false);
		pack();
		CommonUtil.centerOnScreen(this);

		initProperties();
	}

	public String getCaption() {
		return Messages.getString("UserPropertyDialogOracle.UserProperties");
	}

	/**
	 * Adds one label and one field per account setting to the inherited general panel. Each helper
	 * passes the same offset to setLabelConstraints and setObjectConstraints, stepping by 30 from
	 * 50 to 320, so inserting a row means shifting the offsets of every row below it.
	 */
	protected void initGeneralView() {
		super.initGeneralView();

		initAuthentication();
		initIdentifier();
		initTableSpace();		
		initTempTableSpace();
		initTempTSGroup();
		initProfile();
		initPasswordExpire();
		initAccountLock();
		initExternalName();
		initSchemaObject();
		initPermissionsButton();
	}

	private void initAuthentication() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.Authentication"));

		general.add(l);

		// Choices come from UserOracle.getAuthTypes(), and setProperties casts the chosen item to
		// String.
		cbAuthentication = new JComboBox(UserOracle.getAuthTypes());
		setBG(cbAuthentication);
		// Borrows tfName's preferred size so each combo box on this tab is as wide as the name
		// field.
		cbAuthentication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAuthentication);
		setLabelConstraints(l, 50);
		setObjectConstraints(cbAuthentication, 50);
	}

	private void initIdentifier() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.Identifier"));
		general.add(l);
		// Starts empty with 26 columns, like the other text fields; initProperties fills it later.
		tfIdentifier = new JPasswordField("", 26);
		general.add(tfIdentifier);
		setLabelConstraints(l, 80);
		setObjectConstraints(tfIdentifier, 80);
	}

	private void initTableSpace() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.TableSpace"));
		general.add(l);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);

		// The combo is filled only when a storage design is present; otherwise it stays empty.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}

		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(l, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initTempTableSpace() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.TempTableSpace"));
		general.add(l);
		cbTempTableSpace = new JComboBox();
		setBG(cbTempTableSpace);

		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTemporaryTablespaceSet().toArray(), cbTempTableSpace);
		}

		cbTempTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTempTableSpace);
		setLabelConstraints(l, 140);
		setObjectConstraints(cbTempTableSpace, 140);
	}

	private void initTempTSGroup() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.TempTSGroup"));
		general.add(l);
		tfTempTSGroup = new JTextField("", 26);
		general.add(tfTempTSGroup);
		setLabelConstraints(l, 170);
		setObjectConstraints(tfTempTSGroup, 170);
	}

	private void initProfile() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.Profile"));
		general.add(l);
		tfProfile = new JTextField("", 26);
		general.add(tfProfile);
		setLabelConstraints(l, 200);
		setObjectConstraints(tfProfile, 200);
	}

	private void initPasswordExpire() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.PasswordExpire"));
		general.add(l);
		// Offers the inherited YES_NO choices. initProperties selects the entry given by
		// translateYesNoForDisplay, and setProperties converts the chosen string back with
		// translateYesNoForStorage.
		cbPasswordExpire = new JComboBox(YES_NO);
		setBG(cbPasswordExpire);
		cbPasswordExpire.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPasswordExpire);
		setLabelConstraints(l, 230);
		setObjectConstraints(cbPasswordExpire, 230);
	}

	private void initAccountLock() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.AccountLock"));
		general.add(l);
		cbAccountLock = new JComboBox(YES_NO);
		setBG(cbAccountLock);
		cbAccountLock.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAccountLock);
		setLabelConstraints(l, 260);
		setObjectConstraints(cbAccountLock, 260);
	}

	private void initExternalName() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.ExternalName"));
		general.add(l);
		tfexternalName = new JTextField("", 26);
		general.add(tfexternalName);
		setLabelConstraints(l, 290);
		setObjectConstraints(tfexternalName, 290);
	}

	/**
	 * Lists the schema objects of the physical design behind the storage design; setProperties
	 * casts the chosen item to SchemaObject.
	 */
	private void initSchemaObject() {
		JLabel l = new JLabel(Messages.getString("UserPropertyDialogOracle.ImplementsSchema"));
		general.add(l);
		cbSchemaObject = new JComboBox();
		setBG(cbSchemaObject);

		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);
		}

		cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSchemaObject);
		setLabelConstraints(l, 320);
		setObjectConstraints(cbSchemaObject, 320);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("UserPropertyDialogOracle.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Placed through the two-offset overload at 270 and 350, unlike the single-offset rows
		// above it.
		setObjectConstraints(bnPermissions, 270, 350);
	}

	/**
	 * Tab order follows call order: roles, system privileges, then the twelve owned-object lists.
	 * Each init method creates its panel before adding components, because the matching layout
	 * getter casts that panel's layout back to SpringLayout.
	 */
	protected void addTabs() {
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

	// Roles
	private JPanel panelRoles;
	private JList allRolesList;
	private DefaultListModel allRolesModel;
	private JButton bnAddRoles;
	private JButton bnRemoveRoles;
	private JTable selectedRolesTable;

	/**
	 * Creates the panel with a SpringLayout before initRoles runs, because initAllRolesList reads
	 * that layout through getRolesLayout.
	 */
	private void initRolesView() {
		panelRoles = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Roles"), panelRoles);
		initRoles();
	}

	private void initRoles() {
		initAllRolesList();
		initSelectedRolesList();
	}

	// System privileges
	private JPanel panelSystemPrivileges;
	private JList allPrivilegesList;
	private DefaultListModel allPrivilegesModel;
	private JButton bnAddPrivileges;
	private JButton bnRemovePrivileges;
	private JTable selectedSystemPrivilegesTable;

	private void initSystemPrivilegesView() {
		panelSystemPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.SystemPrivileges"), panelSystemPrivileges);
		initPrivileges();
	}

	private void initPrivileges() {
		initAllPrivilegesList();
		initSelectedPrivilegesList();
	}

	/**
	 * Casts back the layout set in initSystemPrivilegesView. Calling it before that method runs
	 * fails, because panelSystemPrivileges is still null.
	 */
	protected SpringLayout getSystemPrivilegesLayout() {
		return (SpringLayout) panelSystemPrivileges.getLayout();
	}

	/**
	 * Builds the upper half of the privileges tab: a scrolling list of privilege names not yet
	 * granted, with the add and remove buttons under it.
	 */
	private void initAllPrivilegesList() {

		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);
		// AllPrivilegesListSelectionHandler uses bnAddPrivileges, which initPrivilegesButtons
		// creates further down. No selection exists yet, so the handler cannot fire before the
		// button is there.
		allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());
		JPanel panelAllPrivileges = new JPanel(new BorderLayout());
		panelAllPrivileges.setPreferredSize(new Dimension(425, 190));
		JPanel panelAvailablePrivileges = new JPanel(new BorderLayout());
		panelAvailablePrivileges.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Available")));
		JScrollPane panelAllPrivilegesScroll = new JScrollPane(allPrivilegesList);
		panelAllPrivilegesScroll.setPreferredSize(new Dimension(415, 130));
		panelAllPrivilegesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelAvailablePrivileges.add(panelAllPrivilegesScroll);
		panelAllPrivileges.add(panelAvailablePrivileges, BorderLayout.CENTER);
		// The available block sits at offsets 10, 10 and the selected block at 10, 197 in the same
		// SpringLayout.
		setObjectConstraints(getSystemPrivilegesLayout(), panelAllPrivileges, 10, 10);

		initPrivilegesButtons(panelAllPrivileges);

		panelSystemPrivileges.add(panelAllPrivileges);
	}

	/**
	 * Builds the lower half of the tab: a strip with grant-all and revoke-all admin buttons above
	 * a two-column table of granted privileges and their admin flags.
	 */
	private void initSelectedPrivilegesList() {
		JPanel panelSelectedPrivileges = new JPanel(new BorderLayout());
		panelSelectedPrivileges.setPreferredSize(new Dimension(425, 193));
		panelSelectedPrivileges.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("UserPropertyDialogOracle.Selected")));

		JPanel panelSP = new JPanel(new SpringLayout());
		panelSP.setPreferredSize(new Dimension(425,25));

		btnSelectAllPrivileges = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL"));
		btnSelectAllPrivileges.setToolTipText(Messages.getString("UserPropertyDialogOracle.GrantAllPrivilegesAdmin"));
		// Both admin buttons start disabled. They are enabled once the selected list holds a row,
		// either in initProperties or after an add.
		btnSelectAllPrivileges.setEnabled(false);
		btnSelectAllPrivileges.setMnemonic(KeyEvent.VK_S);
		btnSelectAllPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnSelectAllPrivileges.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// checkAll changes only the admin flags in the backing list, so the table is
				// refreshed afterwards to show the new checkbox states.
				checkAll(selectedSystemPrivilegesTable, selectedSystemPrivilegesList, true);
				selectedSystemPrivilegesTable.updateUI();
			}

		});

		btnDeselectAllPrivileges = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL"));
		btnDeselectAllPrivileges.setToolTipText(Messages.getString("UserPropertyDialogOracle.RevokeAllPrivilegesAdmin"));
		btnDeselectAllPrivileges.setEnabled(false);
		btnDeselectAllPrivileges.setMnemonic(KeyEvent.VK_D);
		btnDeselectAllPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnDeselectAllPrivileges.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(selectedSystemPrivilegesTable, selectedSystemPrivilegesList, false);
				selectedSystemPrivilegesTable.updateUI();
			}

		});

		panelSP.add(btnSelectAllPrivileges);
		panelSP.add(btnDeselectAllPrivileges);
		// The two buttons sit 30 apart, at 355 and 385, near the right edge of the 425-wide strip.
		CommonUtil.setObjectConstraints((SpringLayout) panelSP.getLayout(), btnSelectAllPrivileges, 355, 0);
		CommonUtil.setObjectConstraints((SpringLayout) panelSP.getLayout(), btnDeselectAllPrivileges, 385, 0);

		// The list must exist before the model is created and queried, because
		// SelectedSystemPrivilegesModel.getRowCount reads it.
		selectedSystemPrivilegesList = new ArrayList<SystemPrivilege>();
		SelectedSystemPrivilegesModel sspModel = new SelectedSystemPrivilegesModel();
		selectedSystemPrivilegesTable = new JTable(sspModel);
		spSorter = new TableRowSorter<SelectedSystemPrivilegesModel>(sspModel);
		// With sortsOnUpdates set, the sorter re-sorts when the model reports updated rows, not
		// only on insertions and deletions.
		spSorter.setSortsOnUpdates(true);
		ColumnAdminRenderer renderer = new ColumnAdminRenderer();
		// Column widths 385 and 40 add up to the 425 width of the scroll pane, leaving column 1
		// just wide enough for the checkbox drawn by ColumnAdminRenderer.
		TableColumn column = selectedSystemPrivilegesTable.getColumnModel().getColumn(0);
		column.setWidth(385);
		column.setMaxWidth(385);
		column = selectedSystemPrivilegesTable.getColumnModel().getColumn(1);
		column.setWidth(40);
		column.setMaxWidth(40);
		column.setCellRenderer(renderer);

		// Enables the remove button only while at least one row is selected; getSelectedRow
		// returns -1 when none is.
		selectedSystemPrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (selectedSystemPrivilegesTable.getSelectedRow() == -1) {
					bnRemovePrivileges.setEnabled(false);
				} else {
					bnRemovePrivileges.setEnabled(true);
				}
			}
		});
		JScrollPane selectedPrivilegesScroll = new JScrollPane(selectedSystemPrivilegesTable);
		selectedPrivilegesScroll.setPreferredSize(new Dimension(425, 165));
		selectedPrivilegesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelSelectedPrivileges.add(panelSP, BorderLayout.NORTH);
		panelSelectedPrivileges.add(selectedPrivilegesScroll, BorderLayout.CENTER);
		panelSystemPrivileges.add(panelSelectedPrivileges);
		setObjectConstraints(getSystemPrivilegesLayout(), panelSelectedPrivileges, 10, 197);
	}

	// Sets the admin option on the selected rows, or on all visible rows when nothing is selected
	private void checkAll(JTable table, List list, boolean action) {
		// Rows are tested by view index and mapped through convertRowIndexToModel, so with a sort
		// active the flag still lands on the list element shown in that row. For example, view row
		// 0 showing model row 3 updates list element 3; without a sorter the index passes through
		// unchanged.
		ListSelectionModel lsm = table.getSelectionModel();
		if (lsm.isSelectionEmpty()) {
			selectAll(table, list, action);	
		} else {
			for (int i=0; i<table.getRowCount(); i++) {
				if (lsm.isSelectedIndex(i)) {
					// Elements of any type other than SystemPrivilege or Role are skipped.
					Object obj = list.get(table.convertRowIndexToModel(i));
					if ( obj instanceof SystemPrivilege) {
						((SystemPrivilege)obj).setAdminOption(action);
					} else if (obj instanceof Role) {
						((Role)obj).setAdminOption(action);
					}
				}
			}
		}
		table.updateUI();
	}

	/**
	 * Dispatches on action: true sets every admin flag through selectAll, and false clears it
	 * through deselectAll.
	 */
	private void selectAll(JTable table, List list, boolean action) {
		if (action) {
			selectAll(table, list);
		} else {
			deselectAll(table, list);
		}
	}

	/**
	 * Sets the admin flag to true, either on the rows the table currently shows or on the whole
	 * list.
	 */
	private void selectAll(JTable table, List list) {
		// A view row count that differs from the model's means the sorter hides some rows, so only
		// visible rows are mapped to the list. For example, with 5 model rows and 3 shown, exactly
		// those 3 list elements change. With equal counts, or a null table, every list element is
		// changed.
		if (( table != null ) && ( table.getRowCount() != table.getModel().getRowCount() )) {
			int size = table.getRowCount();
			for (int i=0; i<size; i++) {
				int index = table.convertRowIndexToModel(i);
				// Skips any mapped index outside the list instead of throwing.
				if ((index > -1) && (index < list.size())) {
					setSelected(list.get(index), true);
				}
			}
		} else {
			for (Object obj : list) {
				setSelected(obj, true);
			}
		}
	}

	/**
	 * Mirror of selectAll that clears the admin flag, with the same choice between visible rows
	 * and the whole list.
	 */
	private void deselectAll(JTable table, List list) {
		if (( table != null ) && ( table.getRowCount() != table.getModel().getRowCount() )) {
			int size = table.getRowCount();
			for (int i=0; i<size; i++) {
				int index = table.convertRowIndexToModel(i);
				if ((index > -1) && (index < list.size())) {
					setSelected(list.get(index), false);
				}
			}
		} else {
			for (Object obj : list) {
				setSelected(obj, false);
			}
		}
	}

	/**
	 * Null elements and elements of other types are ignored. Only the admin flag changes, never
	 * list membership.
	 */
	private void setSelected(Object obj, boolean action) {
		if (obj != null) {
			if ( obj instanceof SystemPrivilege) {
				((SystemPrivilege)obj).setAdminOption(action);
			} else if (obj instanceof Role) {
				((Role)obj).setAdminOption(action);
			}
		}
	}

	/**
	 * Draws a Boolean cell as a centred checkbox. One instance is reused for every cell of its
	 * column, so each call resets enabled state, checked state and background before returning
	 * itself.
	 */
	public class ColumnAdminRenderer extends JCheckBox implements TableCellRenderer {

		private static final long serialVersionUID = -215127161678321822L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {
			// Unboxes without a check, so the column must hold Boolean values. Both table models
			// supply them from getAdminOption for column 1; a null value would throw here.
			boolean b = (Boolean) value;
			setOpaque(false);
			setEnabled(true);
			setSelected(b);
			if (isSelected) {
				setBackground(table.getSelectionBackground());

			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(CENTER);
			return this;
		}
	}

	/**
	 * Adds the move-down (add) and move-up (remove) buttons under the available list. Both start
	 * disabled and are enabled only by the selection listeners.
	 */
	private void initPrivilegesButtons(JPanel p) {
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

		bnAddPrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON"));
		bnAddPrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		bnAddPrivileges.setEnabled(false);
		bnRemovePrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON"));
		bnRemovePrivileges.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());

		panelButtons.add(bnAddPrivileges);
		panelButtons.add(bnRemovePrivileges);

		p.add(panelButtons, BorderLayout.SOUTH);
	}

	/**
	 * Roles counterpart of initAllPrivilegesList, with the same sizes and offsets. The list holds
	 * the design's role objects and shows their toString text.
	 */
	private void initAllRolesList() {
		allRolesModel = new DefaultListModel();
		allRolesList = new JList(allRolesModel);
		allRolesList.getSelectionModel().addListSelectionListener(new AllRolesListSelectionHandler());
		JPanel panelAllRoles = new JPanel(new BorderLayout());
		panelAllRoles.setPreferredSize(new Dimension(425, 190));
		JPanel panelAvailableRoles = new JPanel(new BorderLayout());
		panelAvailableRoles.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("UserPropertyDialogOracle.Available")));
		JScrollPane panelAllRolesScroll = new JScrollPane(allRolesList);
		panelAllRolesScroll.setPreferredSize(new Dimension(415, 130));
		panelAllRolesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelAvailableRoles.add(panelAllRolesScroll);
		panelAllRoles.add(panelAvailableRoles, BorderLayout.CENTER);
		setObjectConstraints(getRolesLayout(), panelAllRoles, 10, 10);

		initRolesButtons(panelAllRoles);

		panelRoles.add(panelAllRoles);
	}

	/**
	 * Roles counterpart of initSelectedPrivilegesList; selectedRolesList must be created before
	 * SelectedRolesModel is asked for its size.
	 */
	private void initSelectedRolesList() {
		JPanel panelSelectedRoles = new JPanel(new BorderLayout());

		panelSelectedRoles.setPreferredSize(new Dimension(425,193));
		panelSelectedRoles.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserPropertyDialogOracle.Selected")));

		JPanel panelSR = new JPanel(new SpringLayout());
		panelSR.setPreferredSize(new Dimension(425,25));

		btnSelectAllRoles = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL"));
		btnSelectAllRoles.setToolTipText(Messages.getString("UserPropertyDialogOracle.GrantAllRolesAdmin"));
		btnSelectAllRoles.setEnabled(false);
		btnSelectAllRoles.setMnemonic(KeyEvent.VK_S);
		btnSelectAllRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnSelectAllRoles.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(selectedRolesTable, selectedRolesList, true);
				selectedRolesTable.updateUI();
			}

		});

		btnDeselectAllRoles = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL"));
		btnDeselectAllRoles.setToolTipText(Messages.getString("UserPropertyDialogOracle.RevokeAllRolesAdmin"));
		btnDeselectAllRoles.setEnabled(false);
		btnDeselectAllRoles.setMnemonic(KeyEvent.VK_D);
		btnDeselectAllRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnDeselectAllRoles.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll(selectedRolesTable, selectedRolesList, false);
				selectedRolesTable.updateUI();
			}

		});

		panelSR.add(btnSelectAllRoles);
		panelSR.add(btnDeselectAllRoles);
		CommonUtil.setObjectConstraints((SpringLayout) panelSR.getLayout(), btnSelectAllRoles, 355, 0);
		CommonUtil.setObjectConstraints((SpringLayout) panelSR.getLayout(), btnDeselectAllRoles, 385, 0);

		selectedRolesList = new ArrayList<Role>();
		SelectedRolesModel srModel = new SelectedRolesModel();
		selectedRolesTable = new JTable(srModel);
		rSorter = new TableRowSorter<SelectedRolesModel>(srModel);
		rSorter.setSortsOnUpdates(true);
		ColumnAdminRenderer renderer = new ColumnAdminRenderer();
		TableColumn column = selectedRolesTable.getColumnModel().getColumn(0);
		column.setWidth(385);
		column.setMaxWidth(385);		
		column = selectedRolesTable.getColumnModel().getColumn(1);
		column.setWidth(40);
		column.setMaxWidth(40);
		column.setCellRenderer(renderer);
		selectedRolesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (selectedRolesTable.getSelectedRow() == -1) {
					bnRemoveRoles.setEnabled(false);
				} else {
					bnRemoveRoles.setEnabled(true);
				}
			}
		});

		JScrollPane selectedRolesScroll = new JScrollPane(selectedRolesTable);

		selectedRolesScroll.setPreferredSize(new Dimension(425, 165));
		selectedRolesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelSelectedRoles.add(panelSR, BorderLayout.NORTH);
		panelSelectedRoles.add(selectedRolesScroll, BorderLayout.CENTER);
		panelRoles.add(panelSelectedRoles);
		setObjectConstraints(getRolesLayout(), panelSelectedRoles, 10, 197);
	}

	private void initRolesButtons(JPanel p) {
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

		bnAddRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON"));
		bnAddRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnAddRoles.addActionListener(new AddRolesActionListener());
		bnAddRoles.setEnabled(false);
		bnRemoveRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON"));
		bnRemoveRoles.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		bnRemoveRoles.setEnabled(false);
		bnRemoveRoles.addActionListener(new RemoveRolesActionListener());

		panelButtons.add(bnAddRoles);
		panelButtons.add(bnRemoveRoles);

		p.add(panelButtons, BorderLayout.SOUTH);

	}

	protected SpringLayout getRolesLayout() {
		return (SpringLayout) panelRoles.getLayout();
	}

	// Clusters
	private JPanel clusters;
	private DefaultListModel clusterListModel;
	private JList clusterList;

	/**
	 * Each owned-object tab follows the same pattern: a SpringLayout panel added as a tab, then a
	 * single 425 by 370 list at offsets 10, 12, whose model initProperties fills.
	 */
	private void initClustersView() {
		clusters = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Clusters"), clusters);
		initClusters();
	}

	private void initClusters() {
		clusterListModel = new DefaultListModel();
		clusterList = new JList(clusterListModel);
		// Double-clicking an entry opens that cluster's own property dialog.
		clusterList.addMouseListener(new ClusterListMouseListener());
		JScrollPane panelClustersScroll = new JScrollPane(clusterList);
		panelClustersScroll.setPreferredSize(new Dimension(425, 370));
		panelClustersScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusters.add(panelClustersScroll);
		setObjectConstraints(getClusterLayout(), panelClustersScroll, 10, 12);
	}

	protected SpringLayout getClusterLayout() {
		return (SpringLayout) clusters.getLayout();
	}

	// Tables
	private JPanel tables;
	private DefaultListModel tableListModel;
	private JList tableList;

	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Tables"), tables);
		initTables();
	}

	private void initTables() {
		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		tableList.addMouseListener(new TableListMouseListener());
		JScrollPane panelTablesScroll = new JScrollPane(tableList);
		panelTablesScroll.setPreferredSize(new Dimension(425, 370));
		panelTablesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(panelTablesScroll);
		setObjectConstraints(getTableLayout(), panelTablesScroll, 10, 12);
	}

	protected SpringLayout getTableLayout() {
		return (SpringLayout) tables.getLayout();
	}

	// Indexes
	private JPanel indexes;
	private DefaultListModel indexListModel;
	private JList indexList;

	private void initIndexesView() {
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Indexes"), indexes);
		initIndexes();
	}

	private void initIndexes() {
		indexListModel = new DefaultListModel();
		indexList = new JList(indexListModel);
		indexList.addMouseListener(new IndexListMouseListener());
		JScrollPane panelIndexesScroll = new JScrollPane(indexList);
		panelIndexesScroll.setPreferredSize(new Dimension(425, 370));
		panelIndexesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(panelIndexesScroll);
		setObjectConstraints(getIndexLayout(), panelIndexesScroll, 10, 12);
	}

	protected SpringLayout getIndexLayout() {
		return (SpringLayout) indexes.getLayout();
	}

	// Snapshots
	private JPanel snapshots;
	private DefaultListModel snapshotListModel;
	private JList snapshotList;

	private void initSnapshotsView() {
		snapshots = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Snapshots"), snapshots);
		initSnapshots();
	}

	private void initSnapshots() {
		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());
		JScrollPane panelSnapshotsScroll = new JScrollPane(snapshotList);
		panelSnapshotsScroll.setPreferredSize(new Dimension(425, 370));
		panelSnapshotsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		snapshots.add(panelSnapshotsScroll);
		setObjectConstraints(getSnapshotLayout(), panelSnapshotsScroll, 10, 12);
	}

	protected SpringLayout getSnapshotLayout() {
		return (SpringLayout) snapshots.getLayout();
	}

	// Triggers
	private JPanel triggers;
	private DefaultListModel triggerListModel;
	private JList triggerList;

	private void initTriggersView() {
		triggers = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Triggers"), triggers);
		initTriggers();
	}

	private void initTriggers() {
		triggerListModel = new DefaultListModel();
		triggerList = new JList(triggerListModel);
		triggerList.addMouseListener(new TriggerListMouseListener());
		JScrollPane panelTriggersScroll = new JScrollPane(triggerList);
		panelTriggersScroll.setPreferredSize(new Dimension(425, 370));
		panelTriggersScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		triggers.add(panelTriggersScroll);
		setObjectConstraints(getTriggerLayout(), panelTriggersScroll, 10, 12);
	}

	protected SpringLayout getTriggerLayout() {
		return (SpringLayout) triggers.getLayout();
	}

	// Views
	private JPanel views;
	private DefaultListModel viewListModel;
	private JList viewList;

	private void initViewsView() {
		views = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Views"), views);
		initViews();
	}

	private void initViews() {
		viewListModel = new DefaultListModel();
		viewList = new JList(viewListModel);
		viewList.addMouseListener(new ViewListMouseListener());
		JScrollPane panelViewsScroll = new JScrollPane(viewList);
		panelViewsScroll.setPreferredSize(new Dimension(425, 370));
		panelViewsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		views.add(panelViewsScroll);
		setObjectConstraints(getViewLayout(), panelViewsScroll, 10, 12);
	}

	protected SpringLayout getViewLayout() {
		return (SpringLayout) views.getLayout();
	}

	// Dimensions
	private JPanel dimensions;
	private DefaultListModel dimensionListModel;
	private JList dimensionList;

	private void initDimensionsView() {
		dimensions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Dimensions"), dimensions);
		initDimensions();
	}

	private void initDimensions() {
		dimensionListModel = new DefaultListModel();
		dimensionList = new JList(dimensionListModel);
		dimensionList.addMouseListener(new DimensionListMouseListener());
		JScrollPane panelDimensionsScroll = new JScrollPane(dimensionList);
		panelDimensionsScroll.setPreferredSize(new Dimension(425, 370));
		panelDimensionsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		dimensions.add(panelDimensionsScroll);
		setObjectConstraints(getDimensionLayout(), panelDimensionsScroll, 10, 12);
	}

	protected SpringLayout getDimensionLayout() {
		return (SpringLayout) dimensions.getLayout();
	}

	// Sequences
	private JPanel sequences;
	private DefaultListModel seqListModel;
	private JList seqList;

	private void initSequencesView() {
		sequences = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Sequences"), sequences);
		initSequences();
	}

	private void initSequences() {
		seqListModel = new DefaultListModel();
		seqList = new JList(seqListModel);
		seqList.addMouseListener(new SequencesListMouseListener());
		JScrollPane panelSequencesScroll = new JScrollPane(seqList);
		panelSequencesScroll.setPreferredSize(new Dimension(425, 370));
		panelSequencesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sequences.add(panelSequencesScroll);
		setObjectConstraints(getSequencesLayout(), panelSequencesScroll, 10, 12);
	}

	protected SpringLayout getSequencesLayout() {
		return (SpringLayout) sequences.getLayout();
	}

	// Synonyms
	private JPanel synonyms;
	private DefaultListModel synListModel;
	private JList synList;

	private void initSynonymsView() {
		synonyms = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Synonyms"), synonyms);
		initSynonyms();
	}

	private void initSynonyms() {
		synListModel = new DefaultListModel();
		synList = new JList(synListModel);
		synList.addMouseListener(new SynonymsListMouseListener());
		JScrollPane panelSynonymsScroll = new JScrollPane(synList);
		panelSynonymsScroll.setPreferredSize(new Dimension(425, 370));
		panelSynonymsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		synonyms.add(panelSynonymsScroll);
		setObjectConstraints(getSynonymsLayout(), panelSynonymsScroll, 10, 12);
	}

	protected SpringLayout getSynonymsLayout() {
		return (SpringLayout) synonyms.getLayout();
	}

	// Procedures
	private JPanel procedures;
	private DefaultListModel procListModel;
	private JList procList;

	private void initProceduresView() {
		procedures = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Procedures"), procedures);
		initProcedures();
	}

	// Packages
	private JPanel packages;
	private DefaultListModel packagesListModel;
	private JList packagesList;

	private void initPackagesView() {
		packages = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Packages"), packages);
		initPackages();
	}

	// Functions
	private JPanel functions;
	private DefaultListModel functionsListModel;
	private JList functionsList;

	private void initFunctionsView() {
		functions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Functions"), functions);
		initFunctions();
	}

	/**
	 * Procedures, packages and functions are built the same way as the other lists. Their method
	 * order here differs from the tab order, which only addTabs decides.
	 */
	private void initProcedures() {
		procListModel = new DefaultListModel();
		procList = new JList(procListModel);
		procList.addMouseListener(new ProceduresListMouseListener());
		JScrollPane panelProceduresScroll = new JScrollPane(procList);
		panelProceduresScroll.setPreferredSize(new Dimension(425, 370));
		panelProceduresScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		procedures.add(panelProceduresScroll);
		setObjectConstraints(getProceduresLayout(), panelProceduresScroll, 10, 12);
	}

	private void initPackages() {
		packagesListModel = new DefaultListModel();
		packagesList = new JList(packagesListModel);
		packagesList.addMouseListener(new PackagesListMouseListener());
		JScrollPane panelPackagesScroll = new JScrollPane(packagesList);
		panelPackagesScroll.setPreferredSize(new Dimension(425, 370));
		panelPackagesScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		packages.add(panelPackagesScroll);
		setObjectConstraints(getPackagesLayout(), panelPackagesScroll, 10, 12);
	}

	private void initFunctions() {
		functionsListModel = new DefaultListModel();
		functionsList = new JList(functionsListModel);
		functionsList.addMouseListener(new FunctionsListMouseListener());
		JScrollPane panelFunctionsScroll = new JScrollPane(functionsList);
		panelFunctionsScroll.setPreferredSize(new Dimension(425, 370));
		panelFunctionsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		functions.add(panelFunctionsScroll);
		setObjectConstraints(getFunctionsLayout(), panelFunctionsScroll, 10, 12);
	}

	protected SpringLayout getProceduresLayout() {
		return (SpringLayout) procedures.getLayout();
	}

	protected SpringLayout getPackagesLayout() {
		return (SpringLayout) packages.getLayout();
	}

	protected SpringLayout getFunctionsLayout() {
		return (SpringLayout) functions.getLayout();
	}

	/**
	 * Copies the user and the storage design into every tab. It adds to the list models and
	 * selected lists without clearing them, so it is meant to run once on freshly built
	 * components, as the constructor does.
	 */
	public void initProperties() {
		// General
		initCaption(user.getName());

		tfName.setText(user.getName());
		cbAuthentication.setSelectedItem(user.getAuthType());
		// The decoded identifier goes into the password field as plain characters.
		tfIdentifier.setText(user.decodeIdentifier());
		// selectObject, from the superclass, picks the combo entry for the stored tablespace.
		selectObject(cbTableSpace, user.getDefTableSpace());
		selectObject(cbTempTableSpace, user.getTempTableSpace());
		tfTempTSGroup.setText(user.getTempTSGroupName());
		tfProfile.setText(user.getProfile());
		cbPasswordExpire.setSelectedItem(translateYesNoForDisplay(user.getPasswordExpire()));
		cbAccountLock.setSelectedItem(translateYesNoForDisplay(user.getAccountLock()));
		tfexternalName.setText(user.getExternalName());

		// Roles
		Object[] obj_array = getStorageDesign().getRoleSet().toArray();
		// Every role in the design ends up either in a selected row or in the available list.
		// Which one is decided by matching its object ID against the user's two comma-separated ID
		// strings.
		Role role;
		for (int i = 0; i < obj_array.length; i++) {
			// The tokenizers are rebuilt for every role because a StringTokenizer is used up once
			// read. For example, with roles "R1, R2", the trimmed tokens R1 and R2 are compared
			// against each role's ID in turn.
			StringTokenizer roles = new StringTokenizer(user.getRoles(), ",");
			StringTokenizer roles_admin = new StringTokenizer(user.getRolesWithAdminOption(), ",");
			role = new Role(obj_array[i]);
			// Assumes every element of the role set is a RoleOracle; any other type would throw
			// ClassCastException.
			role.setObjectID(((RoleOracle) obj_array[i]).getObjectID());
			boolean isSelected = false;
			while (roles.hasMoreTokens()) {
				String obj_id = roles.nextToken().trim();
				// Comparison ignores case, so an ID stored as r1 still matches a role whose ID is
				// R1.
				if (role.getObjectID().equalsIgnoreCase(obj_id)) {
					selectedRolesList.add(role);
					isSelected = true;
					break;
				}
			}
			// A match here also sets the admin flag. The admin string is scanned independently of
			// the plain one.
			while (roles_admin.hasMoreTokens()) {
				String obj_id = roles_admin.nextToken().trim();
				if (role.getObjectID().equalsIgnoreCase(obj_id)) {
					role.setAdminOption(true);
					selectedRolesList.add(role);
					isSelected = true;
					break;
				}
			}
			// Unmatched roles go to the available list as the role objects themselves, which
			// AddRolesActionListener later casts to RoleOracle.
			if (!isSelected) {
				allRolesModel.addElement(role.getObject());
			}
		}
		// Sort the list
		sort(allRolesModel);

		// Puts the initial selection in the available list when it has items, which enables the
		// add button through the selection handler if the dialog is editable. Otherwise the first
		// row of the selected table is selected, which enables remove.
		if (allRolesModel.getSize() > 0) {
			allRolesList.getSelectionModel().setSelectionInterval(0, 0);
		} else if (selectedRolesList.size() > 0) {
			selectedRolesTable.getSelectionModel().setSelectionInterval(0, 0);
		}

		// The sorter and admin buttons are set up only when there is at least one selected row;
		// the models' getColumnClass reads row 0.
		if ( selectedRolesList.size() > 0 ) {
			selectedRolesTable.setRowSorter(rSorter);
			selectedRolesTable.setAutoCreateRowSorter(true);
			WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
			btnSelectAllRoles.setEnabled(true);
			btnDeselectAllRoles.setEnabled(true);
		}

		// System privileges
		String[] values = user.getPrivilegeValues();
		// Same matching as for roles, but here the candidates are privilege name strings from
		// getPrivilegeValues, and they are matched by name.
		for (int i = 0; i < values.length; i++) {
			StringTokenizer privileges = new StringTokenizer(user.getPrivileges(), ",");
			StringTokenizer privileges_admin = new StringTokenizer(user.getPrivilegesWithAdminOption(), ",");
			String value = values[i].trim();
			SystemPrivilege sys_privilege = null;
			boolean isSelected = false;
			while (privileges.hasMoreTokens()) {
				String priv = privileges.nextToken().trim();
				if (value.equalsIgnoreCase(priv)) {
					// The wrapped object is the trimmed token from the user's string, not the
					// candidate value, so it keeps the user's case. For example, a candidate
					// CREATE SESSION matched by the token create session is shown as create
					// session.
					sys_privilege = new SystemPrivilege(priv.trim());
					sys_privilege.setName(priv);
					selectedSystemPrivilegesList.add(sys_privilege);
					isSelected = true;
					break;
				}
			}
			while ( privileges_admin.hasMoreTokens()) {
				String priv = privileges_admin.nextToken().trim();
				if (value.equalsIgnoreCase(priv)) {
					sys_privilege = new SystemPrivilege(priv.trim());
					sys_privilege.setName(priv);
					sys_privilege.setAdminOption(true);
					selectedSystemPrivilegesList.add(sys_privilege);
					isSelected = true;
					break;
				}
			}
			// Unmatched names go to the available list as their trimmed candidate strings.
			if (!isSelected) {
				allPrivilegesModel.addElement(value);
			}
		}

		// Sort the list
		sort(allPrivilegesModel);

		if (allPrivilegesModel.getSize() > 0) {
			allPrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
		} else if (selectedSystemPrivilegesList.size() > 0) {
			selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(0, 0);
		}

		if ( selectedSystemPrivilegesList.size() > 0 ) {
			selectedSystemPrivilegesTable.setRowSorter(spSorter);
			selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
			WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
			btnSelectAllPrivileges.setEnabled(true);
			btnDeselectAllPrivileges.setEnabled(true);
		}

		// Cluster
		obj_array = getStorageDesign().getClusterSet().toArray();
		// Owned objects are chosen by reference identity with this user: getUser here, and
		// getOwner for triggers, procedures, functions and packages. An equal but distinct user
		// object would not match.
		for (int i = 0; i < obj_array.length; i++) {
			if (((ClusterOracle) obj_array[i]).getUser() == user) {
				clusterListModel.addElement(obj_array[i]);
			}
		}

		// Table
		obj_array = getStorageDesign().getTableProxySet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((TableProxyOracle) obj_array[i]).getUser() == user) {
				tableListModel.addElement(obj_array[i]);
			}
		}

		// Index :
		obj_array = getStorageDesign().getIndexProxySet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((IndexProxyOracle) obj_array[i]).getUser() == user) {
				indexListModel.addElement(obj_array[i]);
			}
		}

		// Snapshot
		obj_array = getStorageDesign().getSnapshotSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((SnapshotOracle) obj_array[i]).getUser() == user) {
				snapshotListModel.addElement(obj_array[i]);
			}
		}

		// Trigger
		obj_array = getStorageDesign().getTriggerSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((TriggerOracle) obj_array[i]).getOwner() == user) {
				triggerListModel.addElement(obj_array[i]);
			}
		}

		// View
		obj_array = getStorageDesign().getTableViewProxySet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((TableViewProxyOracle) obj_array[i]).getUser() == user) {
				viewListModel.addElement(obj_array[i]);
			}
		}

		// Dimension
		obj_array = getStorageDesign().getDimensionSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((DimensionOracle) obj_array[i]).getUser() == user) {
				dimensionListModel.addElement(obj_array[i]);
			}
		}

		// Sequences
		obj_array = getStorageDesign().getSequenceSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((SequenceOracle) obj_array[i]).getUser() == user) {
				seqListModel.addElement(obj_array[i]);
			}
		}

		// Synonyms
		obj_array = getStorageDesign().getSynonymSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((SynonymOracle) obj_array[i]).getUser() == user) {
				synListModel.addElement(obj_array[i]);
			}
		}

		// Procedure
		obj_array = getStorageDesign().getStoredProcedureSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((StoredProcedureOracle) obj_array[i]).getOwner() == user) {
				procListModel.addElement(obj_array[i]);
			}
		}

		// Functions
		obj_array = getStorageDesign().getFunctionSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((FunctionOracle) obj_array[i]).getOwner() == user) {
				functionsListModel.addElement(obj_array[i]);
			}
		}

		// Packages
		obj_array = getStorageDesign().getPackageSet().toArray();
		for (int i = 0; i < obj_array.length; i++) {
			if (((PackageOracle) obj_array[i]).getOwner() == user) {
				packagesListModel.addElement(obj_array[i]);
			}
		}

		// The user's comment is inserted at position 0 of the inherited comments component.
		getCommentsList().insert(user.getComment(), 0);
		// Set last, after all lists are filled. On a non-editable combo, a value that is not among
		// its items leaves the selection unchanged.
		cbSchemaObject.setSelectedItem(user.getSchemaObject());

	}

	/**
	 * Calls user.clear() before any setter, then writes each field back. The role and privilege
	 * setters then run once per selected row, each with a single ID or name.
	 */
	protected void setProperties() {
		if (user != null) {
			user.clear();
			user.setSchemaObject((SchemaObject) cbSchemaObject.getSelectedItem());
			user.setName(tfName.getText());
			user.setAuthType((String) cbAuthentication.getSelectedItem());
			// String.valueOf(char[]) builds a String from the password characters, which
			// encodeIdentifier receives.
			user.encodeIdentifier(String.valueOf(tfIdentifier.getPassword()));
			// Only a TableSpaceOraclev10g is accepted; a null selection or any other kind of item
			// sets the default tablespace to null.
			Object tmp = cbTableSpace.getSelectedItem();

			// Retrieve the selected Table Space in the combo box
			if(tmp instanceof TableSpaceOraclev10g){
				user.setDefTableSpace((TableSpaceOraclev10g)tmp);
			}else{
				user.setDefTableSpace(null);
			}

			// Retrieve the selected Temp Table Space
			tmp = cbTempTableSpace.getSelectedItem();
			// The temporary tablespace follows the same rule, with TemporaryTablespaceOraclev10g.
			if(tmp instanceof TemporaryTablespaceOraclev10g){
				user.setTempTableSpace((TemporaryTablespaceOraclev10g) tmp);
			}else{
				user.setTempTableSpace(null);
			}

			user.setTempTSGroupName(tfTempTSGroup.getText());
			user.setProfile(tfProfile.getText());
			// The casts to String assume the YES_NO items are strings.
			user.setPasswordExpire(translateYesNoForStorage((String) cbPasswordExpire.getSelectedItem()));
			user.setAccountLock(translateYesNoForStorage((String) cbAccountLock.getSelectedItem()));
			user.setExternalName(tfexternalName.getText());

			// Each role is written by object ID to one of two setters, chosen by its admin flag.
			// For example, a role with ID R1 and the admin box ticked goes to
			// setRolesWithAdminOption("R1").
			Object[] objs = selectedRolesList.toArray();
			Role rol = null;
			for (int i = 0; i < objs.length; i++) {
				rol = (Role) objs[i];
				if (rol.getAdminOption()) {
					user.setRolesWithAdminOption(rol.getObjectID());
				} else {
					user.setRoles(rol.getObjectID());
				}
			}

			objs = selectedSystemPrivilegesList.toArray();
			Object object = null;
			SystemPrivilege privilege = null;
			for (int i=0; i<objs.length; i++)   
			{  
				object = objs[i];
				// Privileges are written by name in the same way, with the name taken from
				// obj.toString().
				if ( object instanceof SystemPrivilege) {
					privilege = (SystemPrivilege) object;	  
					if (privilege.getAdminOption()) 
						user.setPrivilegesWithAdminOption(privilege.getObject().toString());
					else
						user.setPrivileges(privilege.getObject().toString());
				}
			} 
			user.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Moves the selected table rows back to the available list.
	 */
	private class RemovePrivilegesActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object obj = null;
			SystemPrivilege spriv = null;
			List privilegesList = new ArrayList();
			int[] selectedRows = selectedSystemPrivilegesTable.getSelectedRows();
			for (int j = 0; j < selectedRows.length; j++) {
				// Selected view rows are mapped through convertRowIndexToModel before indexing the
				// list, because the list is in model order while the selection is in view order.
				spriv = selectedSystemPrivilegesList.get(selectedSystemPrivilegesTable.convertRowIndexToModel(selectedRows[j]));
				obj = spriv.getObject();
				// Only rows whose object is not already in the available list are moved; a row
				// whose object is already there stays in the table.
				if (!allPrivilegesModel.contains(obj)) {
					allPrivilegesModel.addElement(obj);
					privilegesList.add(spriv);
				}
			}
			// The sorter is detached before removeAll because the list shrinks without a model
			// event, and the sorter's mapping would still describe the old rows. It is reattached
			// only if rows remain.
			selectedSystemPrivilegesTable.setRowSorter(null);
			selectedSystemPrivilegesTable.setAutoCreateRowSorter(false);
			selectedSystemPrivilegesList.removeAll(privilegesList);
			selectedSystemPrivilegesTable.updateUI();
			selectedSystemPrivilegesTable.clearSelection();
			if ( selectedSystemPrivilegesList.size() > 0 ) {
				selectedSystemPrivilegesTable.setRowSorter(spSorter);
				selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
				WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
			}
			// The available list is re-sorted after the additions, so moved items land in name
			// order.
			sort(allPrivilegesModel);
			// Selects and scrolls to the last object moved back.
			allPrivilegesList.setSelectedValue(obj, true);
			// The admin buttons follow whether any selected rows are left.
			btnSelectAllPrivileges.setEnabled(selectedSystemPrivilegesList.size()>0);
			btnDeselectAllPrivileges.setEnabled(selectedSystemPrivilegesList.size()>0);
		}
	}

	/**
	 * Bubble sort in place by toString text, returning the same model it was given.
	 * String.compareTo is case-sensitive, so, for example, "Zeta" sorts before "alpha".
	 */
	public DefaultListModel sort(DefaultListModel aModel) {

		// After pass k, the last k+1 entries are in final order, so the inner loop stops one
		// position earlier on each pass.
		for (int element = 0; element < aModel.size() - 1; element++) {
			// Despite its name, exchanged stays true only when a pass swaps nothing, and the outer
			// loop then ends early.
			boolean exchanged = true;

			for (int e = 1; e < aModel.size() - element; e++) {
				Object anObject = aModel.get(e);
				if (aModel.get(e).toString().compareTo(aModel.get(e - 1).toString()) < 0) {
					// Swaps entries e-1 and e through remove and add. For ["b", "a"], removing
					// index 1 gives ["b"], inserting a copy of "b" at 1 gives ["b", "b"], removing
					// index 0 gives ["b"], and inserting "a" at 0 gives ["a", "b"].
					anObject = aModel.get(e);
					aModel.remove(e);
					aModel.add(e, aModel.get(e - 1));
					aModel.remove(e - 1);
					aModel.add(e - 1, anObject);
					exchanged = false;
				}
			}

			if (exchanged)
				break;
		}
		return aModel;
	}

	/**
	 * Moves the chosen available privileges into the selected table without the admin option.
	 */
	private class AddPrivilegesActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object selectedObjects[] = null;
			Object object = null;
			Object privilege = null;
			// Nothing is moved when the available list is empty, but the refresh and last-row
			// selection below still run.
			if (!allPrivilegesModel.isEmpty()) {
				selectedObjects = allPrivilegesList.getSelectedValues();
				for (int i = 0; i < selectedObjects.length; i++) {
					object = selectedObjects[i];
					if (!selectedSystemPrivilegesList.contains(object)) {
						// Each chosen name is wrapped in a new SystemPrivilege, appended to the
						// end of the backing list, and removed from the available list.
						privilege = new SystemPrivilege(object);
						((SystemPrivilege) privilege).setName(object.toString());
						selectedSystemPrivilegesList.add((SystemPrivilege) privilege);
						allPrivilegesModel.removeElement(object);
					}
				}

				((AbstractTableModel) selectedSystemPrivilegesTable.getModel()).fireTableDataChanged();
				// A null sorter means the table had no rows at load time or was emptied by a
				// removal, so a sorter is attached now that rows exist.
				if ( selectedSystemPrivilegesTable.getRowSorter() == null ) {
					selectedSystemPrivilegesTable.setRowSorter(spSorter);
					selectedSystemPrivilegesTable.setAutoCreateRowSorter(true);
					WindowsTableHeader.setSortedHeader(selectedSystemPrivilegesTable, 0);
				}
				btnSelectAllPrivileges.setEnabled(true);
				btnDeselectAllPrivileges.setEnabled(true);
			}
			selectedSystemPrivilegesTable.updateUI();
			// Selects the last view row, which enables the remove button through the table's
			// selection listener.
			selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(
					selectedSystemPrivilegesTable.getRowCount() - 1, selectedSystemPrivilegesTable.getRowCount() - 1);
		}
	}

	private class AllPrivilegesListSelectionHandler implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Acts only when the dialog is editable and the selection has settled, so in a
			// read-only dialog this handler never enables the add button.
			if (isEditable() && (!e.getValueIsAdjusting())) {
				if (allPrivilegesList.getSelectedIndex() == -1) {
					bnAddPrivileges.setEnabled(false);
				} else {
					bnAddPrivileges.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Two-column model over selectedSystemPrivilegesList: column 0 shows the privilege name and
	 * column 1 the editable admin flag.
	 */
	private class SelectedSystemPrivilegesModel extends AbstractTableModel {

		private static final long serialVersionUID = -4043791265287763172L;
		/**
		 * Column headers are looked up through Messages when the model is built.
		 */
		final String[] COL_NAMES = {
				Messages.getString("UserPropertyDialogOraclev10g.Privilege"),
				Messages.getString("UserPropertyDialogOraclev10g.Admin")
		};

		SelectedSystemPrivilegesModel() {}

		public int getColumnCount() {
			return COL_NAMES.length;
		}
		public int getRowCount() {
			return selectedSystemPrivilegesList.size();
		}
		public String getColumnName(int col) {
			return COL_NAMES[col];
		}
		/**
		 * Only the admin column is editable; the name column is fixed.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return true;
			}
			return false;
		}
		/**
		 * Derives each column's class from row 0, giving the name's class for column 0 and Boolean
		 * for column 1, so it needs at least one row.
		 */
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
		/**
		 * Checkbox edits arrive here with a model row index; a non-Boolean value or any other
		 * column is ignored.
		 */
		public void setValueAt(Object aValue, int row, int col) {
			SystemPrivilege role = selectedSystemPrivilegesList.get(row);
			if ((aValue instanceof Boolean) && (col == 1)) {
				role.setAdminOption((Boolean) aValue);
			}
		}
		/**
		 * Any column index beyond 1 yields an empty string.
		 */
		public Object getValueAt(int row, int col) {
			SystemPrivilege role = selectedSystemPrivilegesList.get(row);
			if (col == 0) {
				return role.getObject();
			} else if (col == 1) {
				return role.getAdminOption();
			} else {
				return "";
			}
		}
	}

	/**
	 * Roles counterpart of AllPrivilegesListSelectionHandler, with the same editable and adjusting
	 * checks.
	 */
	private class AllRolesListSelectionHandler implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && (!e.getValueIsAdjusting())) {
				if (allRolesList.getSelectedIndex() == -1) {
					bnAddRoles.setEnabled(false);
				} else {
					bnAddRoles.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Moves the chosen available roles into the selected table, taking each object ID from the
	 * RoleOracle.
	 */
	private class AddRolesActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object selectedObjects[] = null;
			Object object = null;
			Role role = null;
			if (!allRolesModel.isEmpty()) {
				selectedObjects = allRolesList.getSelectedValues();
				for (int i = 0; i < selectedObjects.length; i++) {
					object = selectedObjects[i];
					if (!selectedRolesList.contains(object)) {
						role = new Role(object);
						role.setName(object.toString());
						// The cast requires every available item to be a RoleOracle.
						// initProperties and RemoveRolesActionListener ensure this, since both add
						// only role objects that already passed that cast.
						role.setObjectID(((RoleOracle) selectedObjects[i]).getObjectID());
						selectedRolesList.add(role);
						allRolesModel.removeElement(selectedObjects[i]);
					}
				}

				((AbstractTableModel) selectedRolesTable.getModel()).fireTableDataChanged();
				if ( selectedRolesTable.getRowSorter() == null ) {
					selectedRolesTable.setRowSorter(rSorter);
					selectedRolesTable.setAutoCreateRowSorter(true);
					WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
				}
				btnSelectAllRoles.setEnabled(true);
				btnDeselectAllRoles.setEnabled(true);
			}
			selectedRolesTable.updateUI();
			selectedRolesTable.getSelectionModel().setSelectionInterval(
					selectedRolesTable.getRowCount() - 1, selectedRolesTable.getRowCount() - 1);
		}
	}

	/**
	 * Two-column model over selectedRolesList, showing the role object and its admin flag, with
	 * the same editing rules as the privileges model.
	 */
	private class SelectedRolesModel extends AbstractTableModel {

		private static final long serialVersionUID = 3109094884784088828L;
		final String[] COL_NAMES = {
				Messages.getString("UserPropertyDialogOraclev10g.Role"), 
				Messages.getString("UserPropertyDialogOraclev10g.Admin") 
		};

		SelectedRolesModel() {}

		public int getColumnCount() {
			return COL_NAMES.length;
		}
		public int getRowCount() {
			return selectedRolesList.size();
		}
		public String getColumnName(int col) {
			return COL_NAMES[col];
		}
		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return true;
			}
			return false;
		}
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
		public void setValueAt(Object aValue, int row, int col) {
			Role role = selectedRolesList.get(row);
			if ((aValue instanceof Boolean) && (col == 1)) {
				role.setAdminOption((Boolean) aValue);
			}
		}
		public Object getValueAt(int row, int col) {
			Role role = selectedRolesList.get(row);
			if (col == 0) {
				return role.getObject();
			} else if (col == 1) {
				return role.getAdminOption();
			} else {
				return "";
			}
		}
	}

	/**
	 * Roles counterpart of RemovePrivilegesActionListener. Mapped rows move back to the available
	 * list, and the sorter is detached around the removal and reattached if rows remain.
	 */
	private class RemoveRolesActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object obj = null;
			Role role = null;
			List rolesList = new ArrayList();
			int[] selectedRows = selectedRolesTable.getSelectedRows();
			for (int j = 0; j < selectedRows.length; j++) {
				role = selectedRolesList.get(selectedRolesTable.convertRowIndexToModel(selectedRows[j]));
				obj = role.getObject();
				if (!allRolesModel.contains(obj)) {
					allRolesModel.addElement(obj);
					rolesList.add(role);
				}
			}
			selectedRolesTable.setRowSorter(null);
			selectedRolesTable.setAutoCreateRowSorter(false);
			selectedRolesList.removeAll(rolesList);
			selectedRolesTable.updateUI();
			selectedRolesTable.clearSelection();
			if ( selectedRolesList.size() > 0 ) {
				selectedRolesTable.setRowSorter(rSorter);
				selectedRolesTable.setAutoCreateRowSorter(true);
				WindowsTableHeader.setSortedHeader(selectedRolesTable, 0);
			}
			sort(allRolesModel);
			allRolesList.setSelectedValue(obj, true);
			btnSelectAllRoles.setEnabled(selectedRolesList.size()>0);
			btnDeselectAllRoles.setEnabled(selectedRolesList.size()>0);
		}
	}

	/**
	 * Opens the procedure's own property dialog on a double-click. getSelectedValue returns null
	 * when nothing is selected, hence the check.
	 */
	private class ProceduresListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				// The cast assumes the list holds only StoredProcedureOracle objects, which
				// initProperties ensures by filling it from the stored-procedure set.
				StoredProcedureOracle p = (StoredProcedureOracle) procList.getSelectedValue();
				if (p != null) {
					p.showPropertyDialog();
				}
			}
		}
	}

	private class PackagesListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				PackageOracle p = (PackageOracle) packagesList.getSelectedValue();
				if (p != null) {
					p.showPropertyDialog();
				}
			}
		}
	}

	private class FunctionsListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				FunctionOracle f = (FunctionOracle) functionsList.getSelectedValue();
				if (f != null) {
					f.showPropertyDialog();
				}
			}
		}
	}

	private class SynonymsListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SynonymOracle p = (SynonymOracle) synList.getSelectedValue();
				if (p != null) {
					p.showPropertyDialog();
				}
			}
		}
	}

	private class SequencesListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SequenceOracle s = (SequenceOracle) seqList.getSelectedValue();
				if (s != null) {
					s.showPropertyDialog();
				}
			}
		}
	}

	private class DimensionListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				DimensionOracle m = (DimensionOracle) dimensionList.getSelectedValue();
				if (m != null) {
					m.showPropertyDialog();
				}
			}
		}
	}

	private class ViewListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableViewProxyOracle v = (TableViewProxyOracle) viewList.getSelectedValue();
				if (v != null) {
					v.showPropertyDialog();
				}
			}
		}
	}

	private class TriggerListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TriggerOracle t = (TriggerOracle) triggerList.getSelectedValue();
				if (t != null) {
					t.showPropertyDialog();
				}
			}
		}
	}

	private class SnapshotListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SnapshotOracle s = (SnapshotOracle) snapshotList.getSelectedValue();
				if (s != null) {
					s.showPropertyDialog();
				}
			}
		}
	}

	private class IndexListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				IndexProxyOracle i = (IndexProxyOracle) indexList.getSelectedValue();
				if (i != null) {
					i.showPropertyDialog();
				}
			}
		}
	}

	private class TableListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableProxyOracle t = (TableProxyOracle) tableList.getSelectedValue();
				if (t != null) {
					t.showPropertyDialog();
				}
			}
		}
	}

	/**
	 * Same double-click rule as the other owned-object lists, applied to clusters.
	 */
	private class ClusterListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				ClusterOracle clust = (ClusterOracle) clusterList.getSelectedValue();
				if (clust != null) {
					clust.showPropertyDialog();
				}
			}
		}
	}

	/**
	 * Opens a new UserAndRolePermissionsDialogOracle for the storage design and this user on every
	 * click.
	 */
	private class PermissionsListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
			// The permissions dialog receives the user object itself. Values typed into this
			// dialog reach that object only when setProperties runs.
			dialog = new UserAndRolePermissionsDialogOracle(getAppView(), getStorageDesign(), user);
			dialog.showDialog();
		}
	}
}
