/*
 * A modal dialog that lists the designs stored in a reporting repository reached through a JDBC
 * connection, and deletes the versions the user ticks. showDialog builds the dialog, then
 * loadDesigns reads DMRS_Designs into allDesigns; the dialog is shown only if that load succeeds.
 * The left table has one row per distinct design ID, and selecting a row fills the right table
 * with every version sharing that ID. Ticking a version flags the shared DesignDescriptor, and
 * Delete removes the rows of each flagged version in one transaction, then closes the dialog.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.exports.reports.DifferentVersionException;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class DeleteDesignsDialog extends JDialog {

	/**
	 * Used both as the key-stroke name and as the action-map key, which ties the Escape key to
	 * escapeAction.
	 */
	private static final String KEY_ESCAPE = "ESCAPE";	

	private JTable jtable;
	
	private JTable desTable;
	
	/**
	 * The versions of the design selected in desTable; backing data for jtable through
	 * ElementTableModel.
	 */
	private List elmList;
	
	/**
	 * One descriptor per distinct design ID, sorted by name; backing data for desTable.
	 */
	private List desList;
	
	/**
	 * Every row read from DMRS_Designs. desList and elmList hold references to these same objects,
	 * so a tick made through elmList is seen when enableDelete and deleteSelectedDesigns scan this
	 * list.
	 */
	private List allDesigns;
	
	private Connection connection;
	
	private JButton bnDelete;

	private static final Logger LOGGER = new Logger(DeleteDesignsDialog.class);

	/**
	 * Builds the UI but loads no data; showDialog calls loadDesigns afterwards. The fixed size set
	 * after pack replaces the packed size.
	 */
	public DeleteDesignsDialog(Frame owner, Connection connection) {
		super(owner, "Select Design and Repository Version");//$NON-NLS-1$
		this.connection = connection;
		getContentPane().add(init(), BorderLayout.CENTER);
		getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);
		JComponent c = (JComponent) getContentPane();

		// With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, Escape closes the dialog whenever focus is on
		// any component inside the content pane.
		c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
		
		c.getActionMap().put(KEY_ESCAPE, escapeAction);
		pack();

		this.setSize(new Dimension(800, 350));
		
		CommonUtil.centerOnScreen(this);
		setModal(true);
	}
	
	/**
	 * Field initializers run before the constructor body, so this action is already set when the
	 * constructor puts it into the action map.
	 */
	private Action escapeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
        	dispose();
        }
    };
	
	private JPanel init() {
		final JPanel main = new JPanel(new BorderLayout());
		desList = new ArrayList();
		desTable = new JTable(new DesignTableModel());
		desTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The bounds check skips events that have no selection (row -1) or a row outside desList.
		desTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int row = desTable.getSelectedRow();
				if ((row != -1) && (desList.size() > 0) && (row < desList.size())) {
					DesignDescriptor desDes = (DesignDescriptor)desList.get(row);
					loadVersions(desDes);
				}
			}
		});
		JScrollPane spLeft = new JScrollPane(desTable);
		
		elmList = new ArrayList();
		jtable = new JTable(new ElementTableModel());
		// Columns 1 to 3 (date, name, comments) get a wider preferred width; the checkbox column 0
		// keeps the default width.
		jtable.getColumnModel().getColumn(1).setPreferredWidth(120);
		jtable.getColumnModel().getColumn(2).setPreferredWidth(120);
		jtable.getColumnModel().getColumn(3).setPreferredWidth(120);
		JScrollPane spRight = new JScrollPane(jtable);
		JSplitPane splR = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, spLeft, spRight);
		splR.setDividerLocation(220);
		
		main.add(splR);
		return main;
	}

	/**
	 * Delete starts disabled, and enableDelete turns it on once any version is ticked. It is also
	 * the root pane's default button, so Enter triggers it while it is enabled. The finally block
	 * resets the wait cursor even if the delete throws, and the dialog closes once
	 * deleteSelectedDesigns returns, whatever the outcome.
	 */
	public JPanel getBottomPanel() {
		final JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// Delete button
		bnDelete = new JButton(Messages.getString("DeleteDesignsDialog.DeleteSelected")); //$NON-NLS-1$
		bnDelete.setMnemonic('D');
		bnDelete.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		bnDelete.setEnabled(false);
		bnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteDesignsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					deleteSelectedDesigns();
				} finally {
					DeleteDesignsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				dispose();
			}
		});
		this.getRootPane().setDefaultButton(bnDelete);
		p.add(bnDelete);
		
		// Close button
		final JButton bnClose = new JButton(Messages.getString("Cancel")); //$NON-NLS-1$
		bnClose.setMnemonic('C');
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(bnClose);
		
		return p;
	}
	
	private class DesignTableModel extends AbstractTableModel {
		
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return desList.size();
		}
		
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("DeleteDesignsDialog.DesignName"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
		public Class getColumnClass(int column) {
		    return getValueAt(0, column).getClass();
		}
		
		public Object getValueAt(int row, int column) {
			DesignDescriptor desDes = (DesignDescriptor)desList.get(row);
			if (column == 0) {
				return desDes.getName();
			}
			return new Integer(row * column);
		}
	}
	
	private class ElementTableModel extends AbstractTableModel {
		
		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return elmList.size();
		}
		
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("DeleteDesignsDialog.Selected"); //$NON-NLS-1$
			}
			if (column == 1) {
				return Messages.getString("DeleteDesignsDialog.Date"); //$NON-NLS-1$
			}
			if (column == 2) {
				return Messages.getString("DeleteDesignsDialog.Name"); //$NON-NLS-1$
			}
			if (column == 3) {
				return Messages.getString("DeleteDesignsDialog.Comments"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}
		
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}
		
		/**
		 * For column 0, the row-0 value is a Boolean, which makes JTable render and edit that
		 * column as a checkbox.
		 */
		public Class getColumnClass(int column) {
		    return getValueAt(0, column).getClass();
		}
		
		public Object getValueAt(int row, int column) {
			DesignDescriptor desDes = (DesignDescriptor)elmList.get(row);
			if (column == 0) {
				return desDes.isSelected();
			}
			if (column == 1) {
				return desDes.getDate();
			}
			if (column == 2) {
				return desDes.getName();
			}
			if (column == 3) {
				return desDes.getComments();
			}

			return new Integer(row * column);
		}
		
		/**
		 * Only column 0 is editable. Storing the Boolean on the descriptor updates the shared
		 * object in allDesigns, and enableDelete then rechecks that whole list.
		 */
		public void setValueAt(Object value, int row, int column) {
			if (column == 0) {
				DesignDescriptor desDes = (DesignDescriptor)elmList.get(row);
				desDes.setSelected((Boolean)value);
				enableDelete();
			}
		}
	}
	
	/**
	 * Adds at most one descriptor per design ID, compared ignoring case through getDesign, and
	 * keeps the first one met. The query orders by Design_ID and then by Date_Published, so that
	 * first one is the earliest version. Selecting row 0 after the sort fires the listener, which
	 * fills the version table.
	 */
	private void loadDesignNames() {
		Iterator it = allDesigns.iterator();
		while (it.hasNext()) {
			DesignDescriptor desDes = (DesignDescriptor)it.next();
			if (getDesign(desList, desDes.getID()) == null) {
				desList.add(desDes);
			}
		}
		Collections.sort(desList);
		desTable.updateUI();
		if (desList.size() > 0) {
			desTable.setRowSelectionInterval(0, 0);
		}
    }
	
	/**
	 * Returns the first descriptor whose ID equals did ignoring case, or null if there is none.
	 */
	private DesignDescriptor getDesign(List els, String did) {
		Iterator it = els.iterator();
		while (it.hasNext()) {
			DesignDescriptor desDes = (DesignDescriptor)it.next();
			if (did.equalsIgnoreCase(desDes.getID())) {
				return desDes;
			}
		}
		return null;
	}
	
	/**
	 * Collects every descriptor whose ID matches ignoring case, in the order of els.
	 */
	private List getDesigns(List els, String did) {
		List selList = new ArrayList();
		Iterator it = els.iterator();
		while (it.hasNext()) {
			DesignDescriptor desDes = (DesignDescriptor)it.next();
			if (did.equalsIgnoreCase(desDes.getID())) {
				selList.add(desDes);
			}
		}
		return selList;
	}
	
	/**
	 * Scans allDesigns rather than elmList, so versions ticked under another design still count
	 * after the user switches rows.
	 */
	private void enableDelete() {
		boolean isSelected = false;
		Iterator it = allDesigns.iterator();
		while (it.hasNext()) {
			DesignDescriptor desDes = (DesignDescriptor)it.next();
			if (desDes.isSelected()) {
				isSelected = true;
				break;
			}
		}
		bnDelete.setEnabled(isSelected);
	}
	
	/**
	 * Returns true only when the schema version is non-zero and both the query and loadDesignNames
	 * complete. A zero version shows a message, a DifferentVersionException shows an out-of-date
	 * warning, and other exceptions are logged and reported. An SQLException from the query, or a
	 * null connection, returns false with no message. In every false case, showDialog disposes the
	 * dialog unseen.
	 */
	private boolean loadDesigns() {
		boolean result = false;
		try {
			allDesigns = new ArrayList();
			if (connection != null) {
				try {
					float version = SchemaFactory.schemaVersion(connection);
					if (version != 0) {
						// to_char turns the publish date into display text. Version order
						// therefore comes from this ORDER BY, not from comparing that text.
						String sel = "SELECT Design_ID, Design_OVID, Design_Name, to_char(Date_Published, 'DD.MM.YYYY HH24:MI'), Version_Comments FROM DMRS_Designs ORDER BY Design_ID, Date_Published ASC";
						try {
							Statement st = connection.createStatement();
							try {
								ResultSet rs = st.executeQuery(sel);
								while (rs.next()) {
									String desID = rs.getString(1);
									String desOVID = rs.getString(2);
									String desName = rs.getString(3);
									String desDate = rs.getString(4);
									String desVersion = rs.getString(5);
									DesignDescriptor desDes = new DesignDescriptor(desName, desID);
									desDes.setOvid(desOVID);
									desDes.setDate(desDate);
									// A null Version_Comments keeps the descriptor's default empty
									// string.
									if (desVersion != null) {
										desDes.setComments(desVersion);
									}
									allDesigns.add(desDes);
								}
							} finally {
								st.close();
							}
                            
                            loadDesignNames();
                            
							result = true;
						} catch (SQLException ex) {
						}
					} else {
						MessageDialogs.showMessage(Messages.getString("DeleteDesignsDialog.ReportingRepositoryNotExisting"));
					}
				} catch (DifferentVersionException ex) {
					MessageDialogs.showWarningMessage(Messages.getString("DeleteDesignsDialog.DBSchemaOutOfDate"));
				} catch (Exception ex) {
					LOGGER.error("DeleteDesignsDialog.loadDesigns", ex);
					MessageDialogs.showErrorMessage(Messages.getString("DeleteDesignsDialog.UnableToLoadDesigns"));
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Runs all deletes as one transaction: autocommit is switched off, every ticked version's
	 * Design_OVID rows are deleted from each table that SchemaFactory lists for the current schema
	 * version, and a single commit follows. Any failure inside the inner try rolls back all of
	 * them, and its finally restores the previous autocommit setting. The outer handler logs and
	 * reports errors raised outside that block.
	 */
	private void deleteSelectedDesigns() {
		try {
			if (connection != null) {
				boolean autocommit = connection.getAutoCommit();
				connection.setAutoCommit(false);
				float version = SchemaFactory.schemaVersion(connection);
				try {
					Iterator it = allDesigns.iterator();
					while (it.hasNext()) {
						DesignDescriptor desDes = (DesignDescriptor)it.next();
						if (desDes.isSelected()) {
							String desOVID = desDes.getOvid();
							Iterator tn = SchemaFactory.getTableNames(version).iterator();
							while (tn.hasNext()) {
								String tel = (String)tn.next();
								// The table name from SchemaFactory is concatenated into the SQL,
								// while the OVID is bound as a parameter. A statement is prepared
								// and closed for each table.
								String del = "DELETE FROM " + tel + " WHERE Design_OVID=?";
						        PreparedStatement st = connection.prepareStatement(del);
						        try {
						            st.setString(1, desOVID);
						            st.executeUpdate();
						        } finally {
						            st.close();
						        }
							}
						}						
					}
					connection.commit();
					MessageDialogs.showMessage(Messages.getString("DeleteDesignsDialog.SelectedDesignAreDeleted"));
				} catch (Exception ex) {
					if (connection != null) {
						connection.rollback();
					}
					LOGGER.error("DeleteDesignsDialog.deleteSelectedDesigns", ex);
					MessageDialogs.showErrorMessage(Messages.getString("DeleteDesignsDialog.UnableToDeleteSelectedDesigns"));
				} finally {
					connection.setAutoCommit(autocommit);
				}
			}
		} catch (Exception ex) {
			LOGGER.error("DeleteDesignsDialog.deleteSelectedDesigns", ex);
			MessageDialogs.showErrorMessage(Messages.getString("DeleteDesignsDialog.UnableToDeleteSelectedDesigns"));
		}
	}
	
	/**
	 * Replaces the right table's rows with every version that has the selected design's ID. The
	 * descriptors keep any tick made earlier.
	 */
	private void loadVersions(DesignDescriptor desDes) {
		elmList.clear();
		try {
			elmList.addAll(getDesigns(allDesigns, desDes.getID()));
			// Collections.sort is stable, so versions with equal names keep the ascending date
			// order from the query.
			Collections.sort(elmList);
		} catch (Exception ex) {
		}
		jtable.updateUI();
	}

	
	/**
	 * The dialog is modal, so setVisible blocks until it is disposed. If loading fails, the dialog
	 * is disposed without being shown.
	 */
	public static void showDialog(Frame owner, Connection connection) {
		final DeleteDesignsDialog dd = new DeleteDesignsDialog(owner, connection);
		boolean loaded = dd.loadDesigns();
		if (loaded) {
			dd.setVisible(true);
		} else {
			dd.dispose();
		}
	}
	
	/**
	 * One row of DMRS_Designs, shared by all three lists; the selected flag marks the version for
	 * deletion.
	 */
	public class DesignDescriptor implements Comparable {
		
		private String name;
		private String id;
		private String ovid;
		private String comments = "";
		private String date;
		private boolean selected = false;
		
		public DesignDescriptor(String name, String id) {
			this.name = name;
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		
		public String getID() {
			return id;
		}

		public String getOvid() {
			return ovid;
		}

		public void setOvid(String ovid) {
			this.ovid = ovid;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public int compareTo(Object obj) {
			return this.getName().compareToIgnoreCase(((DesignDescriptor)obj).getName());
		}		
	}
}
