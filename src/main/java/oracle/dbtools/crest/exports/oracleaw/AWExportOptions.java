/*
 * Collects the settings of an export to an Oracle analytic workspace through one modal dialog and
 * keeps them for the exporter to read through getters. showDialog builds the form and fills the
 * cube and slice list from the chosen multidimensional model. Only on OK does it copy the entered
 * values into the fields and open a JDBC connection through the IDE's DatabaseConnections. The
 * getters return what the last confirmed dialog stored, or the initial defaults before that.
 * getSelectedObjects returns the same list object every time, which is cleared and refilled on
 * each confirmation.
 */
package oracle.dbtools.crest.exports.oracleaw;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * The options of an export to an Oracle analytic workspace: the models, the database connection,
 * the schema and workspace names, the export mode and the cubes and slices to export.
 */
public class AWExportOptions {

	/**
	 * A cube or slice of the multidimensional model and whether it is exported.
	 */
	public static class SelObject {
		/**
		 * The wrapped cube or slice; toString delegates to it, so the entry prints as the object
		 * itself does.
		 */
		public Object object;
		public boolean selected;

		public SelObject(Object object, boolean selected) {
			this.object = object;
			this.selected = selected;
		}

		public String toString() {
			return object.toString();
		}
	}

	private ApplicationView appView;
	private MultidimensionalDesign multidimensionalDesign;
	private RelationalDesign physicalDesign;
	private Connection connection;
	private Properties connectionProperties = new Properties();
	private String schema = "";
	private String awName = "";
	/**
	 * Until a dialog is confirmed, the mode is the recreate-workspace constant of
	 * OracleAW11Exporter.
	 */
	private String exportMode = OracleAW11Exporter.EXPORT_RECREATE_AW;
	private String fileName = "";
	private boolean populateCubes = false;
	/**
	 * Holds one SelObject for every listed cube and slice, in list order, including unselected
	 * ones with selected set to false.
	 */
	private List selectedObjects = new ArrayList();

	public AWExportOptions(ApplicationView appView) {
		this.appView = appView;
	}

	/**
	 * Shows the options; true when the user confirmed them and the connection could be opened
	 * (every mode, writing only the file too, builds the workspace's metadata on it).
	 */
	public boolean showDialog() {
		Design design = appView.getCurrentDesign();
		// A JComboBox built from a non-empty array selects its first item, so a multidimensional
		// and a relational model are preselected whenever any exist.
		final JComboBox mdCombo = new JComboBox(design.getMultidimensionalDesigns().toArray());
		JComboBox relCombo = new JComboBox(design.getRelationalDesigns().toArray());
		final JTextField urlField = new JTextField("jdbc:oracle:thin:@localhost:1521:orcl", 30);
		final JTextField userField = new JTextField(20);
		final JPasswordField passwordField = new JPasswordField(20);
		// the IDE's named connections; picking one fills in its URL, user and password
		final JComboBox connectionCombo = new JComboBox(DatabaseConnections.getInstance().getConnectionNames().toArray());
		// The selection is cleared before the listener is added and set to 0 afterwards, so that
		// selection fires the listener and fills the URL, user and password from the first named
		// connection.
		connectionCombo.setSelectedIndex(-1);
		connectionCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Properties props = DatabaseConnections.getInstance().getProperties((String) connectionCombo.getSelectedItem());
				// When no properties come back for the chosen name, the fields keep whatever they
				// already hold.
				if (props != null) {
					urlField.setText(props.getProperty("url", ""));
					userField.setText(props.getProperty("user", ""));
					passwordField.setText(props.getProperty("password", ""));
				}
			}
		});
		if (connectionCombo.getItemCount() > 0) {
			connectionCombo.setSelectedIndex(0);
		}
		// Schema, workspace name, file name and the populate box start from the last confirmed
		// values, so reopening the dialog shows the earlier choices for them.
		JTextField schemaField = new JTextField(schema, 20);
		JTextField awField = new JTextField(awName, 20);
		JComboBox modeCombo = new JComboBox(OracleAW11Exporter.EXPORT_TYPES);
		JTextField fileField = new JTextField(fileName, 30);
		JCheckBox populateBox = new JCheckBox(Messages.getString("AWExportOptions.PopulateCubes"), populateCubes);

		// Zero rows with two columns lets the grid grow one row per label and field; the populate
		// box sits in the right column with an empty label to its left.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		addRow(fields, "AWExportOptions.MultidimensionalModel", mdCombo);
		addRow(fields, "AWExportOptions.RelationalModel", relCombo);
		addRow(fields, "AWExportOptions.Connection", connectionCombo);
		addRow(fields, "AWExportOptions.Url", urlField);
		addRow(fields, "AWExportOptions.User", userField);
		addRow(fields, "AWExportOptions.Password", passwordField);
		addRow(fields, "AWExportOptions.Schema", schemaField);
		addRow(fields, "AWExportOptions.AWName", awField);
		addRow(fields, "AWExportOptions.ExportMode", modeCombo);
		addRow(fields, "AWExportOptions.FileName", fileField);
		fields.add(new JLabel());
		fields.add(populateBox);

		// The list starts from the model preselected in the combo, with all of its cubes first and
		// then its slices.
		MultidimensionalDesign md = (MultidimensionalDesign) mdCombo.getSelectedItem();
		final DefaultListModel objectsModel = new DefaultListModel();
		if (md != null) {
			for (Iterator it = md.getCubeSet().iterator(); it.hasNext();) {
				objectsModel.addElement(it.next());
			}
			for (Iterator it = md.getSliceSet().iterator(); it.hasNext();) {
				objectsModel.addElement(it.next());
			}
		}
		final JList objectsList = new JList(objectsModel);
		objectsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Every entry starts selected, so by default every cube and slice is exported.
		objectsList.setSelectionInterval(0, objectsModel.getSize() - 1);
		// Choosing another model refills the list and selects every entry again, which discards
		// earlier deselections.
		mdCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultidimensionalDesign selected = (MultidimensionalDesign) mdCombo.getSelectedItem();
				objectsModel.clear();
				if (selected != null) {
					for (Iterator it = selected.getCubeSet().iterator(); it.hasNext();) {
						objectsModel.addElement(it.next());
					}
					for (Iterator it = selected.getSliceSet().iterator(); it.hasNext();) {
						objectsModel.addElement(it.next());
					}
				}
				objectsList.setSelectionInterval(0, objectsModel.getSize() - 1);
			}
		});

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(fields, BorderLayout.NORTH);
		panel.add(new JLabel(Messages.getString("AWExportOptions.Objects")), BorderLayout.CENTER);
		panel.add(new JScrollPane(objectsList), BorderLayout.SOUTH);

		int answer = JOptionPane.showConfirmDialog(ApplicationView.frame, panel,
				Messages.getString("AWExportOptions.Title"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		// Cancel or closing the dialog returns false and leaves every stored option unchanged.
		if (answer != JOptionPane.OK_OPTION) {
			return false;
		}
		multidimensionalDesign = (MultidimensionalDesign) mdCombo.getSelectedItem();
		physicalDesign = (RelationalDesign) relCombo.getSelectedItem();
		schema = schemaField.getText().trim();
		awName = awField.getText().trim();
		exportMode = (String) modeCombo.getSelectedItem();
		fileName = fileField.getText().trim();
		populateCubes = populateBox.isSelected();
		// The list is rebuilt from scratch on each confirmation, pairing each listed object with
		// its current selection state.
		selectedObjects.clear();
		for (int i = 0; i < objectsModel.getSize(); i++) {
			selectedObjects.add(new SelObject(objectsModel.get(i), objectsList.isSelectedIndex(i)));
		}
		// A new Properties object replaces the old one; the URL is stored under both "url" and
		// "customUrl", and the password is built from the field's character array.
		connectionProperties = new Properties();
		connectionProperties.put("url", urlField.getText().trim());
		connectionProperties.put("customUrl", urlField.getText().trim());
		connectionProperties.put("user", userField.getText().trim());
		connectionProperties.put("password", new String(passwordField.getPassword()));
		// All other options are already stored at this point. If the connection fails, the method
		// returns false after the error message, and connection keeps its previous value.
		try {
			connection = DatabaseConnections.getInstance().getConnection(connectionProperties);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(ApplicationView.frame,
					MessageFormat.format(Messages.getString("AWExportOptions.ConnectionFailed"), e.getLocalizedMessage()),
					Messages.getString("AWExportOptions.Title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Adds one grid row: the label text looked up in Messages under the key, then the field.
	 */
	private static void addRow(JPanel panel, String key, java.awt.Component field) {
		panel.add(new JLabel(Messages.getString(key)));
		panel.add(field);
	}

	public MultidimensionalDesign getMultidimensionalDesign() {
		return multidimensionalDesign;
	}

	public RelationalDesign getPhysicalDesign() {
		return physicalDesign;
	}

	/**
	 * The storage design of the chosen relational model.
	 */
	public StorageDesign getStorageDesign() {
		// null until a relational model has been chosen in a confirmed dialog.
		return physicalDesign != null ? physicalDesign.getStorageDesign() : null;
	}

	public Connection getConnection() {
		// null until a confirmed dialog has opened a connection.
		return connection;
	}

	public Properties getSelectedConnectionProperties() {
		return connectionProperties;
	}

	public String getSchema() {
		return schema;
	}

	public String getAWName() {
		return awName;
	}

	public boolean isPopulateCubes() {
		return populateCubes;
	}

	public String getExportMode() {
		return exportMode;
	}

	public String getFileName() {
		return fileName;
	}

	public List getSelectedObjects() {
		return selectedObjects;
	}
}
