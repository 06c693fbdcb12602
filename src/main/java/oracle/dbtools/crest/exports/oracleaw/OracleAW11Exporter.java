/*
 * Builds the OLAP metadata of an analytic workspace from the current design's multidimensional
 * model, and can write that metadata to an XML file. export() validates the model (levels,
 * dimensions, cubes, measures, slices) and collects errors and warnings into two buffers. It then
 * reads the user's choices from AWExportOptions, opens the OLAP session through the inherited
 * initialize and getContext, and calls run(). run() hands the work to a background Runner or
 * CalcMeasuresRunner. Runner calls createAW, which creates dimensions, levels, attributes and
 * hierarchies first, then a cube for each selected cube or slice, then measure folders. These
 * steps share maps keyed by model object IDs or AW names, plus working vectors that are cleared
 * per dimension, hierarchy or cube, so the order of the calls matters.
 */
package oracle.dbtools.crest.exports.oracleaw;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.AWAction.BuildDatabase;
import oracle.AWAction.Interaction;
import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.multidimensional.BaseExample11g;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.jdbc.driver.OracleConnection;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWCubeOrganization;
import oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization;
import oracle.olapi.metadata.mapping.AttributeMap;
import oracle.olapi.metadata.mapping.CubeDimensionalityMap;
import oracle.olapi.metadata.mapping.CubeMap;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mapping.MemberListMap;
import oracle.olapi.metadata.mapping.SolvedValueHierarchyMap;
import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;
import oracle.olapi.metadata.mdm.MdmBaseMeasure;
import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmDatabaseSchema;
import oracle.olapi.metadata.mdm.MdmDerivedMeasure;
import oracle.olapi.metadata.mdm.MdmDescriptionType;
import oracle.olapi.metadata.mdm.MdmDimensionLevel;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.metadata.mdm.MdmHierarchy;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;
import oracle.olapi.metadata.mdm.MdmMeasure;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.metadata.mdm.MdmObject;
import oracle.olapi.metadata.mdm.MdmOrganizationalSchema;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.metadata.mdm.MdmRootSchema;
import oracle.olapi.metadata.mdm.MdmTable;
import oracle.olapi.metadata.mdm.MdmTimeDimension;
import oracle.olapi.metadata.mdm.MdmValueHierarchy;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.ConsistentSolveSpecification;
import oracle.olapi.syntax.DataType;
import oracle.olapi.syntax.Expression;
import oracle.olapi.syntax.FunctionArgument;
import oracle.olapi.syntax.Query;
import oracle.olapi.syntax.SQLDataType;
import oracle.olapi.syntax.SymmetricCondition;
import oracle.olapi.syntax.SymmetricConditionElement;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.ValueComparisonCondition;

public class OracleAW11Exporter extends BaseExample11g {

	/**
	 * These localized labels double as mode values: exportType is compared with them through
	 * equals, so a mode only takes effect when the options dialog returns one of these same
	 * strings.
	 */
	public static String EXPORT_RECREATE_AW = Messages
			.getString("OracleAWExporter.0");
	public static String EXPORT_METADATA_TO_FILE = Messages
			.getString("OracleAWExporter.1");
	public static String EXPORT_NEW_CALC_MEASURES = Messages
			.getString("OracleAWExporter.2");
	public static String EXPORT_ALL_CALC_MEASURES = Messages
			.getString("OracleAWExporter.3");

	/**
	 * This is the order in which the modes are offered; the default mode for a new exporter is
	 * EXPORT_NEW_CALC_MEASURES.
	 */
	public static String[] EXPORT_TYPES = { EXPORT_RECREATE_AW,
			EXPORT_NEW_CALC_MEASURES, EXPORT_ALL_CALC_MEASURES,
			EXPORT_METADATA_TO_FILE };

	private ApplicationView appView;

	private final static Logger LOGGER = new Logger(OracleAW11Exporter.class);

	private MultidimensionalDesign mdmDesign;

	/**
	 * Holds the design's main multidimensional design at the start of export(); mdmDesign starts
	 * as the same object and is then replaced by the design picked in the options dialog.
	 */
	private MultidimensionalDesign tmdmDesign;
	/**
	 * Default owner name used by getSchema when no storage or table schema is found; export()
	 * replaces it with the dialog value in upper case, or with the JDBC user name when the dialog
	 * value is empty.
	 */
	private String schema = "GLOBAL";
	/**
	 * Chooses the work done in run() and in both runners; compared by equals against the EXPORT_*
	 * labels.
	 */
	private String exportType = EXPORT_NEW_CALC_MEASURES;
	private StorageDesign storDesign;
	private RelationalDesign physDesign;
	private RelationalDesign tphysDesign;
	/**
	 * First set to the connection from the options dialog, then replaced by the data provider's
	 * connection after initialize; closeConnection closes it and sets it to null once a runner
	 * ends.
	 */
	private Connection connection;
	/**
	 * Holds the original "url" connection property; validConnection cuts it down to the part after
	 * '@' for messages.
	 */
	private String connectString = "";
	/**
	 * Runner and readAWDefinitions read this field; Runner fills it from the connection metadata
	 * when it is still null.
	 */
	private String user = null;
	private String awName = "test1";
	/**
	 * Target workspace; set by findOrCreateAW in Runner or in readAWDefinitions, and passed to
	 * every createAWOrganization call, so it must be set before createAW runs.
	 */
	private AW globalAW;
	/**
	 * Model dimension object ID to AW dimension; holds the copy created first.
	 */
	private Map dimMap;
	/**
	 * Model hierarchy object ID to MdmLevelHierarchy; a later role-playing copy of a dimension
	 * overwrites the entry, unlike dimMap. addDimensions uses it to find the partition hierarchy.
	 */
	private Map hierMap;
	/**
	 * AW dimension name to AW dimension; getAWDimensionsFor turns the names found in awdimTOdim
	 * back into dimension objects through it.
	 */
	private Map awdimMap;
	/**
	 * AW dimension name to the dimensionality added by the most recent cube or slice; precomputeNA
	 * reads it to mark sparse dimensions, so it must run right after that cube's
	 * associateCubeDimensions.
	 */
	private Map dimensionalityMap;

	/**
	 * Shared working lists: _keys and _cols are reset per level by clearLevelMapVectors, _levels
	 * and _levColumns per hierarchy by clearHierarchyMapVectors, and _measures, _measCols,
	 * _dimList, _levels and _cols per cube by clearCubeMapVectors.
	 */
	Vector _keys = new Vector(0);
	Vector _cols = new Vector(0);
	List _levels = new ArrayList();
	Vector _levColumns = new Vector(0);
	Vector _dimList = new Vector(0);
	Vector _measures = new Vector(0);
	Vector _measCols = new Vector(0);

	/**
	 * Validation only ever sets valid to false and warning to true; nothing resets them, so
	 * results accumulate over every validate() call on this instance.
	 */
	private boolean valid = true;
	private boolean warning = false;
	private StringBuffer validationSB;
	private StringBuffer warningsSB;
	/**
	 * Every MeasureDesc created for a base measure in this run, across all cubes and slices;
	 * existsMeasureName scans it so that each AW measure name is unique within the run.
	 */
	private List globMeas = new ArrayList();
	private ProgressDialog monitor;
	private Interaction curInteraction;
	private String fileName;
	private boolean buildAW = false;
	/**
	 * Model measure object ID (cube measures) or makeMeasureID key (slice measure wrappers) to the
	 * AW measure; measure folders look measures up here, so folders are built last.
	 */
	private Map measMap = new TreeMap();
	/**
	 * Set once validate() has run, so export() does not validate the same design twice.
	 */
	private boolean validated = false;

	/**
	 * Attribute names used by value-based hierarchies and the AWXML helper methods; level-based
	 * dimensions use the upper-case LONG_DESCRIPTION and SHORT_DESCRIPTION names instead.
	 */
	private String LD_NAME = "Long_Description";
	private String SD_NAME = "Short_Description";
	private String END_DATE_NAME = "End_Date";
	private String TIME_SPAN_NAME = "Time_Span";

	private String err;

	private Design design;

	/**
	 * Set in export() after the session is initialized; every MdmDatabaseSchema call in the build
	 * steps goes through mdmDBSchema, and the runners set dp back to null when they finish.
	 */
	private DataProvider dp = null;
	private MdmDatabaseSchema mdmDBSchema = null;
	private MdmMetadataProvider metadataProvider = null;
	/**
	 * Progress flags read in the runners' finally blocks: commited decides whether an error dialog
	 * is shown, and atached records whether the workspace is held or reported as attached.
	 */
	boolean atached = false;
	boolean created = false;
	boolean commited = false;
	/**
	 * AWExportOptions.SelObject entries from the dialog; only entries whose selected flag is set
	 * are built, in list order.
	 */
	List selectedObjects;
	/**
	 * LevelDesc for every keyed, non value-based level created by addDimension, including
	 * role-playing copies; entries are told apart by their AW dimension.
	 */
	List globLevDesc = new ArrayList();
	boolean validTimeDim = true;
	/**
	 * AW dimension name to model dimension; role-playing copies map back to the same model
	 * dimension, which lets getAWDimensionsFor find every copy.
	 */
	Map awdimTOdim = new TreeMap();
	/**
	 * AW dimension name to the rollup link of the cube that used it most recently; precomputeNA
	 * reads the operator and sparsity from it.
	 */
	Map awdimTOrollupLink = new TreeMap();

	/**
	 * Holds two kinds of key built by concatenating object IDs: level ID plus dimension ID gives
	 * an MdmDimensionLevel (from addDimension), and hierarchy ID plus level ID gives an
	 * MdmHierarchyLevel (from createHierarchyMap11).
	 */
	Map levMap = new TreeMap();
	MdmDescriptionType mdmShortDescrDescrType = MdmDescriptionType
			.getShortDescriptionDescriptionType();
	MdmDescriptionType mdmDescDescType = MdmDescriptionType
			.getDescriptionDescriptionType();

	/**
	 * Output and visit list of the dependency sort in addToSorted; a measure that is traced but
	 * not yet sorted is still being visited.
	 */
	private List sortedMeasures = new ArrayList();
	private List tracedMeasures = new ArrayList();

	/**
	 * Dependency lists from the last sortMeasures call; cyclicRef stops the sort, and eb collects
	 * cycle messages that validateCube copies into the error log.
	 */
	List measureDependencies;
	boolean cyclicRef = false;
	boolean error = false;
	StringBuffer eb = new StringBuffer();

	/**
	 * Set by exportCalcMeasures: true only for EXPORT_ALL_CALC_MEASURES.
	 */
	private boolean overwrite = false;

	/**
	 * Filled by captureAWCubeMeasures: awmeasToMeasure maps AW measure IDs to model measures,
	 * awmeasMap holds every AW measure seen, and additionalAWMeasures holds AW measures with no
	 * model counterpart.
	 */
	private Map awmeasToMeasure = new TreeMap();
	private Map awmeasMap = new TreeMap();
	private Map additionalAWMeasures = new TreeMap();
	private Map oldNewMap = new TreeMap();
	private List exportedMeasures = new ArrayList();
	private List exportedFolders = new ArrayList();
	private List awMeasureFolders = new ArrayList();

	/**
	 * constructor
	 * 
	 * @param appView
	 *            the application view
	 */
	public OracleAW11Exporter(ApplicationView appView) {
		// The design is taken once here; export() reads its multidimensional and relational
		// designs each time it runs.
		this.appView = appView;
		design = appView.getCurrentDesign();
	}

	/**
	 * Generate Oracle AW.
	 */
	public void export() {
		// Both buffers are created anew on each export() call, so only messages from this call are
		// shown, while the valid and warning flags carry over.
		warningsSB = new StringBuffer(
				"  There are warnings generated during validation phase:\n\n");

		validationSB = new StringBuffer(
				"  There are errors during validation phase!\n\n");

		// mdmDesign must be set before validate(), because validate() reads levels, dimensions and
		// cubes from it.
		tmdmDesign = this.design.getMultidimensionalDesign();
		mdmDesign = tmdmDesign;

		tphysDesign = design.getRelationalDesign();

		physDesign = tphysDesign;

		// Validation runs before the dialog only when the choice is unambiguous (one
		// multidimensional and one relational design); otherwise it runs after the dialog, against
		// the chosen designs.
		if (design.getMultidimensionalDesigns().size() == 1
				&& design.getRelationalDesigns().size() == 1)
			validate();

		// An invalid model skips the options dialog entirely and ends with the validation log.
		if (valid) {
			// Warnings are shown modally, so the options dialog only opens after the log is
			// closed; this only happens when validation has already run.
			if (validated && warning) {
				LogReport report = new LogReport(appView);
				report.setName("Validation Log");
				report.setLog(warningsSB.toString());
				report.showModalDialog(new Dimension(750, 550));

			}

			AWExportOptions options = new AWExportOptions(getApplicationView());
			if (options.showDialog()) {
				mdmDesign = options.getMultidimensionalDesign();
				// The schema and AW names are upper-cased so they match the upper-case names the
				// OLAP API objects are created with.
				schema = options.getSchema().toUpperCase();

				storDesign = options.getStorageDesign();
				physDesign = options.getPhysicalDesign();

				connection = options.getConnection();
				awName = options.getAWName().toUpperCase();
				buildAW = options.isPopulateCubes();
				
				// the AW is never populated
				buildAW = false;
				
				// The file name and selected objects are read here and used later by the
				// background runners, not by export() itself.
				exportType = options.getExportMode();
				fileName = options.getFileName();
				selectedObjects = options.getSelectedObjects();

				// With no multidimensional design chosen, export() ends quietly.
				if (mdmDesign != null) {
					// Validates the design chosen in the dialog when the first validation was
					// skipped.
					if (!validated) {
						validate();
					}
					// Only Oracle JDBC connections reach the build; any other connection, or an
					// invalid model, falls through to the validation log.
					if (valid && connection instanceof OracleConnection) {
						try {
							// The original "url" is kept in connectString before being overwritten
							// with "customUrl", so the session is initialized with the custom URL
							// while messages still name the original one.
							final Properties connectProps = options
									.getSelectedConnectionProperties();
							connectString = connectProps.getProperty("url");
							connectProps.put("url",
									connectProps.get("customUrl"));

							// Exceptions from initialize are printed and the code continues; the
							// getContext call below depends on the inherited context having been
							// set up.
							initialize(connectProps,
									(OracleConnection) connection);

						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// From here on, connection is the data provider's own connection, which is
						// what closeConnection later closes.
						dp = getContext().getDataProvider();
						connection = dp.getConnection();
						// An empty schema from the dialog falls back to the JDBC user name; a
						// failure to read it leaves the schema empty.
						if ("".equals(schema)) {
							try {
								schema = connection.getMetaData().getUserName();
							} catch (SQLException e1) {
							}
						}
						// The database schema whose AWs, dimensions and cubes are created is
						// chosen by the session user, falling back to the JDBC user name when the
						// context has none.
						String user = this.getContext().getUser();
						if (user == null) {

							try {
								user = connection.getMetaData().getUserName();
							} catch (SQLException e) {
							}
						}
						metadataProvider = dp.getMdmMetadataProvider();
						mdmDBSchema = ((MdmRootSchema) metadataProvider.getRootSchema())
								.getDatabaseSchema(user);

						try {
							// run() only starts a thread, so export() returns before the workspace
							// is built.
							run();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					} else {
						// The same log is shown for an invalid model and for a non-Oracle
						// connection; warnings are added only when some were recorded.
						LogReport report = new LogReport(appView);
						report.setName("Validation Log");
						if (warning)
							report.setLog(validationSB.toString() + "\n\n"
									+ warningsSB.toString());
						else
							report.setLog(validationSB.toString());

						report.showDialog(new Dimension(750, 550));
					}

				}
			}

		} else {
			// Reached when validation failed before the options dialog.
			LogReport report = new LogReport(appView);
			report.setName("Validation Log");
			if (warning)
				report.setLog(validationSB.toString() + "\n\n"
						+ warningsSB.toString());
			else
				report.setLog(validationSB.toString());
			report.showDialog(new Dimension(750, 550));
		}

	}

	/**
	 * Checks every level, then every dimension, then every cube of mdmDesign; the order only
	 * affects how messages are ordered in validationSB.
	 */
	private void validate() {

		Level level;
		oracle.dbtools.crest.model.design.multidimensional.Dimension dim;
		Cube cube;
		for (Iterator iterator = this.mdmDesign.getLevelSet().iterator(); iterator
				.hasNext();) {
			level = (Level) iterator.next();
			validateLevel(level);
		}

		for (Iterator iterator = mdmDesign.getDimensionSet().iterator(); iterator
				.hasNext();) {
			dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) iterator
					.next();
			validateDimension(dim);
		}

		for (Iterator iterator = mdmDesign.getCubeSet().iterator(); iterator
				.hasNext();) {
			cube = (Cube) iterator.next();
			validateCube(cube);
		}
		validated = true;

	}

	/**
	 * Everything the workspace holds is created by addDimensions: dimensions, cubes, slices and
	 * folders.
	 */
	private void createAW() {
		addDimensions();
	}

	/**
	 * Returns true when the connection is an Oracle JDBC connection; otherwise it shows an error
	 * dialog naming connectString and returns false.
	 */
	private boolean validConnection() {
		try {
			// Keeps only the part after the first '@': "a@h:1521/s" becomes "h:1521/s"; a string
			// without '@' is kept whole.
			int at = this.connectString.indexOf('@');
			if (at >= 0) {
				connectString = this.connectString.substring(at + 1);
			}

			System.out.println("Connecting to " + connectString);

			// A non-Oracle connection is turned into an exception so the catch block below shows a
			// single kind of error dialog.
			if (connection instanceof oracle.jdbc.OracleConnection) {
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			System.out.println("Error connecting to " + connectString + "."
					+ "\n" + e);
			JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat
					.format(Messages
							.getString("OracleAWExporter.ErrorConnectingTo"),
							connectString)
					+ e.getLocalizedMessage(), Messages
					.getString("OracleAWExporter.Error"),
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Case-insensitive name match over the schema's AWs; returns the first match, or null when the
	 * list has none.
	 */
	private AW getAW(List list, String awName) {

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			AW aw = (AW) iterator.next();
			if (aw.getName().equalsIgnoreCase(awName))
				return aw;
		}
		return null;

	}

	/**
	 * Returns true when no AW of that name exists or when it was removed and committed. Returns
	 * false after any other failure, and sets atached when the message shows the workspace is
	 * attached, which Runner checks before building.
	 */
	private boolean deleteExistingAW(oracle.jdbc.OracleConnection connection,
			String connectedSchema, String aw2Delete) {

		try {
			System.out.println("Deleting " + connectedSchema + "." + aw2Delete
					+ " if it exists.");

			// The lookup uses mdmDBSchema, so export() must have resolved the database schema
			// first.
			AW aw = getAW(mdmDBSchema.getAWs(), aw2Delete);

			if (aw == null)
				return true;
			mdmDBSchema.removeAW(aw, true);
			this.dp.getTransactionProvider().commitCurrentTransaction();

			System.out.println("Deleted " + connectedSchema + "." + aw2Delete
					+ ".");
			return true;
		} catch (Exception e) {
			String error2Print = "";
			e.printStackTrace();
			String error = e.toString();

			// On this error the open transaction is rolled back so no partial removal remains, and
			// atached tells Runner to stop with a message.
			if (error.indexOf("ORA-33276") > -1) { // Analytic Workspace {0}.{1}
													// is attached
				error2Print = MessageFormat
						.format(Messages
								.getString("OracleAWExporter.AnalyticWorkspaceAttached"),
								connectedSchema, aw2Delete);
				dp.getTransactionProvider().rollbackCurrentTransaction();
				atached = true;

			} else if (error.indexOf("ORA-33262") > -1) {

				// This error code counts as success, so the build goes ahead.
				return true;
			} else
				error2Print = error;
			System.out.println(error2Print);
			return false;
		}
	}

	/**
	 * Loads or creates the named workspace into globalAW; on failure it shows a dialog chosen by
	 * the error code found in the exception text and returns false, which makes CalcMeasuresRunner
	 * skip the export.
	 */
	private boolean readAWDefinitions(String connectedSchema, String aw2Create) {
		try {
			globalAW = mdmDBSchema.findOrCreateAW(aw2Create);
			return true;
		} catch (Exception e) {
			String error = e.toString();
			String error2Print = "";

			// Each known error code gets a localized dialog; any other error is only printed and
			// logged.
			if (error.indexOf("ORA-33276") > -1) // Analytic Workspace {0}.{1}
													// is attached
			{
				error2Print = MessageFormat
						.format(Messages
								.getString("OracleAWExporter.AnalyticWorkspaceAttached"),
								connectedSchema, aw2Create);
				atached = true;
				JOptionPane.showMessageDialog(Ide.getMainWindow(), error2Print,
						Messages.getString("OracleAWExporter.Error"),
						JOptionPane.ERROR_MESSAGE);

			} else if (error.indexOf("ORA-33262") > -1) {
				// Shows the message whose key says the workspace does not exist.
				error2Print = MessageFormat
						.format(Messages
								.getString("OracleAWExporter.AnalyticWorkspaceDoesntExist"),
								connectedSchema, aw2Create);
				JOptionPane.showMessageDialog(Ide.getMainWindow(), error2Print,
						Messages.getString("OracleAWExporter.Error"),
						JOptionPane.ERROR_MESSAGE);

			} else if (error.indexOf("ORA-34344") > -1) {
				error2Print = MessageFormat
						.format(Messages
								.getString("OracleAWExporter.AnalyticWorkspaceDoesntExistOrAttached"),
								connectedSchema, aw2Create);
				JOptionPane.showMessageDialog(Ide.getMainWindow(), error2Print,
						Messages.getString("OracleAWExporter.Error"),
						JOptionPane.ERROR_MESSAGE);

			} else
				error2Print = error;
			System.out.println(error2Print);
			LOGGER.error("Error in reading Analytic Workspace definitions: ", e); //$NON-NLS-1$

			return false;
		}
	}

	/* Helper methods */
	private ModelIDObject getCorrespondentObject(ModelIDObject mdmdo) {
		if (mdmdo != null) {
			// The storage branch is used whenever the options dialog supplied a storage design, so
			// schema names can come from proxies.
			if (this.storDesign != null) {
				if (mdmdo instanceof Entity) {
					Entity entity = (Entity) mdmdo;
					Table table = entity.getEngTable(physDesign);
					if (table != null)
						return (TableProxy) storDesign.getTableProxySet()
								.getProxy(table.getObjectID());
				} else if (mdmdo instanceof Attribute) {
					Attribute attr = (Attribute) mdmdo;
					Column column = attr.getEngColumn(physDesign);
					if (column != null)
						return (ModelIDObject) storDesign.getColumnProxySet()
								.getProxy(column.getObjectID());
				} else if (mdmdo instanceof EntityView) {
					EntityView entityView = (EntityView) mdmdo;
					TableView tableView = entityView
							.getEngTableView(physDesign);
					if (tableView != null)
						return (ModelIDObject) storDesign.getTableViewProxySet()
								.getObjectByID(tableView.getObjectID());
					return mdmdo;
				} else if (mdmdo instanceof AttributeView) {
					AttributeView attributeView = (AttributeView) mdmdo;
					ColumnView column = attributeView
							.getEngColumnView(physDesign);
					if (column != null)
						return column;
					return mdmdo;
				}
			} else {

				// Without a storage design the relational objects themselves are returned, so
				// getSchema reads schema names from the table's schema object.
				if (mdmdo instanceof Entity) {
					Entity entity = (Entity) mdmdo;
					Table table = entity.getEngTable(physDesign);
					if (table == null)
						return mdmdo;
					return (ModelIDObject) table;
				} else if (mdmdo instanceof Attribute) {
					Attribute attr = (Attribute) mdmdo;
					Column column = attr.getEngColumn(physDesign);
					if (column == null)
						return mdmdo;
					return (ModelIDObject) column;
				} else if (mdmdo instanceof EntityView) {
					EntityView entityView = (EntityView) mdmdo;
					TableView tableView = entityView
							.getEngTableView(physDesign);
					if (tableView == null)
						return mdmdo;
					return (ModelIDObject) tableView;
				} else if (mdmdo instanceof AttributeView) {
					AttributeView attributeView = (AttributeView) mdmdo;
					ColumnView column = attributeView
							.getEngColumnView(physDesign);
					if (column == null)
						return mdmdo;
					return (ModelIDObject) column;
				}
			}
		}
		// Types not handled above (and entities without a table when a storage design is set) pass
		// through unchanged.
		return mdmdo;
	}

	/**
	 * return schema (owner) for specified object
	 * 
	 * @param mdmdo
	 *            ModelIDObject
	 * @return String
	 */
	private String getSchema(ModelIDObject mdmdo) {

		String schemaName = null;
		if (mdmdo != null) {
			// The ContainedObject branch only resolves proxies, so without a storage design a
			// column's schema is always the default schema, even when its table has one.
			if (mdmdo instanceof TableProxy) {
				schemaName = getSchemaImplementation((TableProxy) mdmdo);
			} else if (mdmdo instanceof Entity) {
				ModelIDObject myModelIDObject = getCorrespondentObject(mdmdo);
				if (myModelIDObject instanceof TableProxy) {
					schemaName = getSchemaImplementation((TableProxy) myModelIDObject);
				} else if (myModelIDObject instanceof Table) {

					if (((Table) myModelIDObject).getSchemaObject() != null) {
						return ((Table) myModelIDObject).getSchemaObject()
								.getName().toUpperCase();
					}
				}
			} else if (mdmdo instanceof ContainedObject) {

				// An attribute's owner is looked up through its container (the entity or view)
				// rather than the attribute itself.
				ModelIDObject myModelIDObject = getCorrespondentObject(((ContainedObject) mdmdo)
						.getContainer());
				if (myModelIDObject instanceof TableProxy) {
					schemaName = getSchemaImplementation((TableProxy) myModelIDObject);
				}
			} else if (mdmdo instanceof CalculatedAttribute) {
				CalculatedAttribute calcAttr = (CalculatedAttribute) mdmdo;
				ModelIDObject myModelIDObject = getCorrespondentObject(calcAttr
						.getLevel().getLevelEntity());
				if (myModelIDObject instanceof TableProxy) {
					schemaName = getSchemaImplementation((TableProxy) myModelIDObject);
				}
			} else if (mdmdo instanceof EntityView) {

				ModelIDObject myModelIDObject = getCorrespondentObject(mdmdo);
				if (myModelIDObject instanceof TableViewProxy) {
					schemaName = getSchemaImplementation((TableViewProxy) myModelIDObject);
				} else if (myModelIDObject instanceof TableView) {

					if (((TableView) myModelIDObject).getSchemaObject() != null) {
						return ((TableView) myModelIDObject).getSchemaObject()
								.getName().toUpperCase();
					}
				}
			}

			// An empty name from a proxy is treated like no name and falls through to the default
			// schema.
			if (schemaName != null && !"".equals(schemaName)) {
				return schemaName;
			}
		}
		// The field is upper-cased again here in case it came from the JDBC user name without
		// upper-casing.
		return schema.toUpperCase();
	}

	/**
	 * return user schema for specified table proxy
	 * 
	 * @param tableProxy
	 *            TableProxy
	 * @return String
	 */
	private String getSchemaImplementation(TableProxy tableProxy) {
		StorageObject userSchema = tableProxy.getUserSchema();
		if (userSchema != null)
			return userSchema.getName();
		else {
			String schemaImplementationName = tableProxy
					.getSchemaImplementationName();
			// A null implementation name passes this test, so the method returns null in that case
			// as well.
			if (!"".equals(schemaImplementationName))
				return schemaImplementationName;
		}
		return null;
	}

	/**
	 * The view form asks the storage design for the implementation name of the view's schema
	 * object, as proxies for views carry no name of their own.
	 */
	private String getSchemaImplementation(TableViewProxy tableProxy) {
		StorageObject userSchema = tableProxy.getUserSchema();
		if (userSchema != null)
			return userSchema.getName();
		else {

			TableView tableView = (TableView) tableProxy.getObject();
			SchemaObject schemaObject = tableView.getSchemaObject();

			String schemaImplementationNane = tableProxy.getStorageDesign()
					.getSchemaImplementationNane(schemaObject);
			if (!"".equals(schemaImplementationNane))
				return schemaImplementationNane;
		}
		return null;
	}

	/**
	 * Resets the per-cube working lists before each cube or slice; _keys and _levColumns are left
	 * for the level and hierarchy resets.
	 */
	public void clearCubeMapVectors() {
		_measures.removeAllElements();
		_measCols.removeAllElements();
		_levels.clear();
		_cols.removeAllElements();
		_dimList.removeAllElements();
	}

	/**
	 * The fact entity's physical counterpart is looked up by long name in the OLAP metadata; only
	 * an MdmTable supplies a query, so anything else, or a failed lookup, leaves the cube map
	 * without a source query.
	 */
	private Query getCubeQuery(Cube cube) {
		ContainerObject factEntity = cube.getFactEntity();
		if (factEntity != null) {
			ModelIDObject myModelIDObject = getCorrespondentObject(factEntity);
			String longName = myModelIDObject.getLongName();

			MdmObject mdmTable = null;

			try {
				// Lookup failures are swallowed and treated the same as a missing table.
				mdmTable = metadataProvider.getMetadataObject(longName);
			} catch (Exception e) {
			}

			if (mdmTable != null && mdmTable instanceof MdmTable) {
				return ((MdmTable) mdmTable).getQuery();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getCubeQuery, for the level's entity; used as the source of level and value
	 * hierarchy maps.
	 */
	private Query getLevelQuery(Level level) {
		ContainerObject levelEntity = level.getLevelEntity();
		if (levelEntity != null) {
			ModelIDObject myModelIDObject = getCorrespondentObject(levelEntity);
			String longName = myModelIDObject.getLongName();

			MdmObject mdmTable = null;

			try {
				mdmTable = metadataProvider.getMetadataObject(longName);
			} catch (Exception e) {
			}

			if (mdmTable != null && mdmTable instanceof MdmTable) {
				return ((MdmTable) mdmTable).getQuery();
			}
		}
		return null;
	}

	/**
	 * Adds each AW dimension to the cube and maps it to a fact column. _dimList, _levels and
	 * rollupLinks are read by the same index, so they must be aligned one-to-one and equal in
	 * length. Each dimensionality is recorded in dimensionalityMap under the dimension name for
	 * precomputeNA.
	 */
	public void associateCubeDimensions(Cube cube, CubeMap cubeMap,
			MdmCube cube1, List _dimList, List _levels, List rollupLinks) {

		// Sets the fact table query first, so the dimension and measure expressions below refer to
		// the same source.
		Query cubeQuery = getCubeQuery(cube);
		if (cubeQuery != null) {
			cubeMap.setQuery(cubeQuery);
		}

		// Adding the dimensions in list order fixes the order of the cube's dimensions.
		for (int i = 0; i < _dimList.size(); i++) {
			MdmPrimaryDimension dim = (MdmPrimaryDimension) _dimList.get(i);
			MdmDimensionality dimensionality = cube1.addDimension(dim);
			dimensionalityMap.put(dim.getName(), dimensionality);

			// associate facts (values) for cube dimensionality

			LevelDesc levelDesc = (LevelDesc) _levels.get(i);
			// A LevelDesc without a level (only possible when built elsewhere) leaves this
			// dimension unmapped.
			if (levelDesc.level != null) {
				RollupLink rollupLink = (RollupLink) rollupLinks.get(i);
				List rollupRefAtrs = rollupLink.getChildToParentAttributes();

				List levelKey = levelDesc.level.getLevelKey();
				Expression expresion = null;
				CubeDimensionalityMap cubeDimMap = null;
				// With as many reference attributes as key attributes, the concatenated expression
				// is used, e.g. two reference columns give "S.F.A||S.F.B", matching the
				// "||"-joined level key built the same way in addDimension.
				if (rollupRefAtrs.size() == levelKey.size()) {

					String expString = getExpression(rollupRefAtrs);

					if (expString != null) {
						expresion = (Expression) SyntaxObject.fromSyntax(
								expString, metadataProvider);
					}
				}
				// A parsed concatenation becomes the mapping for this dimensionality.
				if (expresion != null) {
					cubeDimMap = cubeMap
							.findOrCreateCubeDimensionalityMap(dimensionality);
					cubeDimMap.setExpression(expresion);
				} else {
					// Fallback when the counts differ or nothing could be parsed: the mapping uses
					// the first reference attribute alone, and is only set if both it and the
					// first key attribute resolve to column expressions.
					if (rollupRefAtrs.size() > 0 && levelKey.size() > 0) {
						Attribute factAtr = (Attribute) levelKey.get(0);
						Attribute dimAtr = (Attribute) rollupRefAtrs.get(0);

						ModelIDObject myModelIDObject = getCorrespondentObject(factAtr);
						ModelIDObject dimModelIDObject = getCorrespondentObject(dimAtr);

						if (myModelIDObject != null
								&& dimModelIDObject != null) {
							String factExp = getSchema(factAtr) + "."
									+ myModelIDObject.getLongName(false);
							String dimExp = getSchema(dimAtr) + "."
									+ dimModelIDObject.getLongName(false);

							Expression kkeyExpression = (Expression) SyntaxObject
									.fromSyntax(dimExp, metadataProvider);

							Expression fkExpression = (Expression) SyntaxObject
									.fromSyntax(factExp, metadataProvider);
							if (kkeyExpression instanceof ColumnExpression
									&& fkExpression instanceof ColumnExpression) {
								new ValueComparisonCondition(
										(ColumnExpression) kkeyExpression,
										"=", //$NON-NLS-1$
										(ColumnExpression) fkExpression);
								expresion = kkeyExpression;

								cubeDimMap = cubeMap
										.findOrCreateCubeDimensionalityMap(dimensionality);
								cubeDimMap.setExpression(expresion);
							}
						}

					}

				}

				// The fact column is tied to the last entry of the default level hierarchy's level
				// list; dimensions whose default hierarchy is not a level hierarchy keep no mapped
				// level.
				if (cubeDimMap != null) {
					MdmHierarchy oracleAWHierarchy = dim
							.getDefaultHierarchy();
					if (oracleAWHierarchy instanceof MdmLevelHierarchy) {
						List hierarchyLevels = ((MdmLevelHierarchy) oracleAWHierarchy)
								.getHierarchyLevels();
						cubeDimMap
								.setMappedDimension((MdmHierarchyLevel) hierarchyLevels
										.get(hierarchyLevels.size() - 1));
					}
				}

			}
		}
	}

	/**
	 * Creates every dimension of the design first, whether or not a cube is selected. It then
	 * builds each selected cube or slice in selection order and the measure folders last, so that
	 * measMap is complete when folders look up their measures.
	 */
	private void addDimensions() {

		awdimTOdim.clear();
		List loaded = new ArrayList();

		oracle.dbtools.crest.model.design.multidimensional.Dimension dimension;
		// Each dimension gets its AW copy under its own name here; role-playing copies are only
		// added later, per cube.
		for (Iterator iterator = mdmDesign.getDimensionSet().iterator(); iterator
				.hasNext();) {
			dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension) iterator
					.next();
			addDimension(dimension, dimension.getName());

		}

		Cube cube;
		Slice slice;

		AWExportOptions.SelObject selObject;
		oracle.dbtools.crest.model.design.multidimensional.Dimension modelDimension;
		RollupLink rollupLink;
		Iterator itSelObject;
		MdmPrimaryDimension awDimension;
		Iterator it2;

		// Only entries whose selected flag is set are built, in the order of the dialog list.
		for (itSelObject = selectedObjects.iterator(); itSelObject.hasNext();) {

			selObject = (AWExportOptions.SelObject) itSelObject.next();

			if (selObject.object instanceof Cube && selObject.selected) {
				cube = (Cube) selObject.object;
				clearCubeMapVectors();
				// Cube names have spaces replaced and are upper-cased: "Sales Cube" becomes
				// "SALES_CUBE".
				String cubName = cube.getName().replaceAll(" ", "_")
						.toUpperCase();
				// Add cube
				MdmCube cube1 = mdmDBSchema.findOrCreateCube(cubName);
				cube1.setDescription(cube.getOracleLongName());
				cube1.setShortDescription(cube.getOracleShortName());

				cube.setNameInOracleAW(cube1.getName());

				// These locals deliberately shadow the fields so that each cube builds its own
				// aligned lists for associateCubeDimensions.
				List _dimList = new ArrayList();
				List _levels = new ArrayList();
				List rollupLinks = new ArrayList();

				for (it2 = cube.getRollupLinks().iterator(); it2.hasNext();) {
					rollupLink = (RollupLink) it2.next();
					modelDimension = rollupLink.getDimension();
					// Links with no dimension are skipped before anything is added, which keeps
					// the three lists aligned.
					if (modelDimension == null)
						continue;
					rollupLinks.add(rollupLink);

					awDimension = null;

					// A role-playing link gets its own AW dimension named link name, underscore,
					// dimension name. For a link "Ship To" on dimension "Date", addDimension turns
					// "Ship To_Date" into SHIP_TO_DATE. addDimension keeps the existing dimMap
					// entry for this model dimension.
					if (rollupLink.isRolePlaying()) {
						awDimension = addDimension(modelDimension,
								rollupLink.getName() + "_"
										+ modelDimension.getName());
					} else {
						// A plain link reuses the first AW copy created for the model dimension.
						awDimension = (MdmPrimaryDimension) dimMap
								.get(modelDimension.getObjectID());

					}
					if (awDimension != null)
						awdimTOrollupLink.put(awDimension.getName(), rollupLink);

					// The AW dimension is added even when it is null, so the list stays
					// index-aligned with rollupLinks.
					_dimList.add(awDimension);
					Level level = null;
					// Only dimensions with a base level add a LevelDesc; the fact column is mapped
					// to the base level's key.
					if (modelDimension.getBaseLevel() != null) {
						level = modelDimension.getBaseLevel();
						LevelDesc levelDesc = getLevelDesc(globLevDesc, level,
								awDimension);
						// Value-based levels never get a LevelDesc in addDimension, so one is
						// built here without an AW level (olevel null).
						if (level.isValueBasedHierarchy()) {
							if (levelDesc != null) {
								levelDesc.olevel = null;
							} else {
								levelDesc = new LevelDesc();
								levelDesc.olevel = null;
								levelDesc.odimension = awDimension;
							}
						}
						if (levelDesc != null) {
							levelDesc.odimension = awDimension;
							levelDesc.dim = modelDimension;
							levelDesc.level = level;
							_levels.add(levelDesc);
						}
					}

				}

				// Storage type: COMPRESSED only for compressed composites that are not global,
				// else DENSE. A partitioned cube with global composites is switched to
				// SPARSE_GLOBAL below.
				String shType = "DENSE";
				if (cube.isCompressedComposites()
						&& cube.isUseGlobalComposites() == false) {
					shType = "COMPRESSED";
				}

				// The cube organization is placed in globalAW with shared measure storage of type
				// NUMBER and no materialized view option.
				AWCubeOrganization cubeOrg = cube1.createAWOrganization(
						globalAW, true);
				cubeOrg.setMVOption("NONE");
				cubeOrg.setMeasureStorage("SHARED");
				cubeOrg.setCubeStorageType("NUMBER");
				cubeOrg.setSparseType(shType);

				// Partitioning needs the hierarchy and the level; without them the cube is left
				// unpartitioned.
				if (cube.isPartitioned() && cube.getPartHierarchy() != null
						&& cube.getPartLevel() != null) {

					MdmHierarchyLevel mPartLevel = null;
					MdmLevelHierarchy mPartHierarchy = (MdmLevelHierarchy) hierMap
							.get((cube.getPartHierarchy().getObjectID()));

					// First tries the hierarchy level recorded by createHierarchyMap11 under
					// hierarchy ID plus level ID.
					mPartLevel = (MdmHierarchyLevel) levMap.get(cube
							.getPartHierarchy().getObjectID()
							+ cube.getPartLevel().getObjectID());
					if (mPartLevel != null) {

						cubeOrg.setPartitionLevel(mPartLevel);

						if (cube.isUseGlobalComposites()) {
							cubeOrg.setSparseType("SPARSE_GLOBAL");
						}

					} else {
						// Otherwise uses the dimension level recorded under level ID plus
						// dimension ID and places it in the partition hierarchy; this path leaves
						// the sparse type unchanged.
						MdmDimensionLevel myLevel = (MdmDimensionLevel) levMap
								.get(cube.getPartLevel().getObjectID()
										+ cube.getPartDimension().getObjectID());
						if (mPartHierarchy != null && myLevel != null) {
							mPartLevel = mPartHierarchy
									.findOrCreateHierarchyLevel(myLevel);
							if (mPartLevel != null)
								cubeOrg.setPartitionLevel(mPartLevel);
						}

					}
				}

				// Create cube map
				CubeMap cubeMap = cube1.createCubeMap();

				// Must run before processMeasures, which adds measure maps to the same cube map,
				// and before precomputeNA, which reads the dimensionalities recorded here.
				associateCubeDimensions(cube, cubeMap, cube1, _dimList, _levels, rollupLinks);

				// models measures

				processMeasures(cube, cube1, cubeMap);

				// Runs last for the cube because it reads the rollup links and dimensionalities
				// recorded for this cube only.
				precomputeNA(cube1, cube, cubeOrg);

			} else if (selObject.object instanceof Slice && selObject.selected) {
				// Slices are built like cubes but from their selected levels and measure wrappers.
				slice = (Slice) selObject.object;
				createSlice(slice);
			}

		}

		// Runs after every cube and slice so that measMap holds all measures the folders name.
		addMeasureFolders();

	}

	/**
	 * Creates the AW measures of one cube in dependency order. The first pass creates base
	 * measures and maps them to fact columns; the second pass creates derived measures. All base
	 * measures therefore exist before any formula is parsed.
	 */
	private void processMeasures(Cube cube, MdmCube cube1, CubeMap cubeMap) {
		sortedMeasures.clear();
		tracedMeasures.clear();

		// sortMeasures places every measure after the measures its formula names; after a cycle
		// the sorted list is partial.
		sortMeasures(cube.getMeasures());

		List measureDescs = new ArrayList();
		Iterator it1;
		Measure m;
		for (it1 = sortedMeasures.iterator(); it1.hasNext();) {
			m = (Measure) it1.next();

			// Base measures are those that are neither formulas nor fact dimensions.
			if (!m.isFormula() && !m.isFactDimension()) {

				// Spaces and parentheses become underscores after upper-casing: "Unit Price (USD)"
				// gives "UNIT_PRICE__USD_".
				String measureName = m.getName().replaceAll(" ", "_")
						.toUpperCase().replaceAll("[(]", "_")
						.replaceAll("[)]", "_");
				MdmBaseMeasure baseMeasure = cube1.findOrCreateBaseMeasure(measureName);
				baseMeasure.setSQLDataType(new SQLDataType("NUMBER"));

				ContainedObject mesFact = m.getMeasureFact();

				// A measure without a fact attribute, or whose attribute has no physical
				// counterpart, is created without a source expression.
				if (mesFact != null) {
					ModelIDObject myModelIDObject = getCorrespondentObject(mesFact);
					if (myModelIDObject != null) {

						String schema = getSchema(mesFact) + "."
								+ myModelIDObject.getLongName(false);

						_measCols.add(schema.toUpperCase());
						String whereClause = m.getWhereClause();
						whereClause = whereClause.trim();

						Expression expression = (Expression) SyntaxObject
								.fromSyntax(schema, metadataProvider);
						cubeMap.findOrCreateMeasureMap(baseMeasure)
								.setExpression(expression);

					}
				}

				baseMeasure.setShortDescription(m.getOracleShortName());
				baseMeasure.setDescription(m.getOracleLongName());

				// The AW name is written back to the model so later calculated-measure exports can
				// find the measure by name.
				m.setNameInOracleAW(baseMeasure.getName());
				_measures.add(baseMeasure);
				MeasureDesc measureDesc = new MeasureDesc();
				measureDesc.awmeasure = baseMeasure;
				measureDesc.awmeasureName = measureName;
				measureDesc.measure = m;
				globMeas.add(measureDesc);
				// Cube measures are keyed by model measure ID; slice measures use makeMeasureID
				// keys instead.
				measMap.put(m.getObjectID(), baseMeasure);
				measureDescs.add(measureDesc);

			} else if (!m.isFactDimension()) {
				// model OLAP calc measures;
			}
		}

		// Formula measures marked as AW OLAP formulas are skipped; every other formula becomes a
		// derived measure, in sorted order.
		for (Iterator iterator = sortedMeasures.iterator(); iterator.hasNext();) {
			m = (Measure) iterator.next();
			if (m.isFormula()) {
				if (m.isDefinedAsOracleAWCalculated()
						&& m.getOracleAWFormulaType().equalsIgnoreCase(
								Measure.AW_OLAP_FORMULA)) {

				} else {
					createDerivedMeasure(cube, cube1, m, null, null);
				}
			}
		}

	}

	/**
	 * Reverse lookup: collects the AW dimensions whose map entry points at this exact model
	 * dimension object, found through awdimMap by the entry key. With awdimTOdim this returns
	 * every AW copy, role-playing ones included.
	 */
	private List getAWDimensionsFor(
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim,
			Map dimMap) {
		List awDims = new ArrayList();
		Map.Entry myEntry;
		MdmPrimaryDimension awDim;
		for (Iterator iterator = dimMap.entrySet().iterator(); iterator
				.hasNext();) {
			myEntry = (Map.Entry) iterator.next();
			// Identity comparison, so only the same model dimension object matches.
			if (myEntry.getValue() == dim) {
				awDim = (MdmPrimaryDimension) awdimMap.get(myEntry.getKey());
				if (awDim != null)
					awDims.add(awDim);
			}
		}
		return awDims;
	}

	/**
	 * Creates or finds the organizational schema for a folder, adds the AW measures it names, then
	 * recurses into every folder whose parent is this one. A child folder is added as a sub-schema
	 * of its parent's AW schema.
	 */
	private void addMeasureFolder(MeasureFolder measureFolder,
			MdmOrganizationalSchema parentFolder, boolean global) {

		String mfName = measureFolder.getName().toUpperCase()
				.replaceAll(" ", "_").toUpperCase();
		MdmOrganizationalSchema mf = null;

		// Both branches create the schema in the database schema; the parent only additionally
		// records it as a sub-schema.
		if (parentFolder != null) {
			mf = mdmDBSchema
					.findOrCreateOrganizationalSchema(mfName);
			parentFolder.addSubSchema(mf);

		} else
			mf = mdmDBSchema.findOrCreateOrganizationalSchema(mfName);

		mf.setShortDescription(measureFolder.getOracleShortName());
		mf.setDescription(measureFolder.getOracleLongName());

		measureFolder.setNameInOracleAW(mf.getName());

		// set measures for folder
		MdmMeasure baseAWMeasure;
		// Slice measure wrappers are found by their makeMeasureID key, plain measures by object
		// ID; entries with no AW measure are skipped.
		for (int i = 0; i < measureFolder.getMeasures().size(); i++) {
			baseAWMeasure = null;
			MeasureFolder.MFElement m = (MeasureFolder.MFElement) measureFolder
					.getMeasures().get(i);
			if (m.isMeasureWrapper()) {
				Slice.MeasureWrapper mW = (Slice.MeasureWrapper) m.getMeasure();
				String mID = makeMeasureID(m.getParent(), mW);
				baseAWMeasure = (MdmMeasure) measMap.get(mID);

			} else {
				Measure me = (Measure) m.getMeasure();
				baseAWMeasure = (MdmMeasure) measMap.get(me
						.getObjectID());
			}
			if (baseAWMeasure != null) {
				mf.addMeasure(baseAWMeasure);
			}

		}

		MeasureFolder nextFolder;
		// Children are found by scanning all folders for this parent, so the nesting depth follows
		// the model.
		for (Iterator iterator3 = this.mdmDesign.getMeasureFolderSet()
				.iterator(); iterator3.hasNext();) {
			nextFolder = (MeasureFolder) iterator3.next();
			if (nextFolder.getParentFolder() == measureFolder) {
				addMeasureFolder(nextFolder, mf, global);
			}

		}

	}

	/**
	 * Starts the recursion from the top-level folders only; nested folders are reached through
	 * addMeasureFolder.
	 */
	private void addMeasureFolders() {
		MeasureFolder mf;

		for (Iterator iterator3 = this.mdmDesign.getMeasureFolderSet()
				.iterator(); iterator3.hasNext();) {
			mf = (MeasureFolder) iterator3.next();
			if (mf.getParentFolder() != null)
				continue;

			addMeasureFolder(mf, null, false);

		}
	}

	/**
	 * True when any selected level of the slice belongs to this exact dimension object.
	 */
	private boolean sliceContainsDimension(Slice slice,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		Slice.SelectedLevel selLevel;
		for (Iterator iterator2 = slice.getSelectedLevels().iterator(); iterator2
				.hasNext();) {
			selLevel = (Slice.SelectedLevel) iterator2.next();
			if (selLevel.getDimension() == dim)
				return true;
		}
		return false;
	}

	/**
	 * Key for a slice measure wrapper: slice ID, measure ID and aggregate function ID
	 * concatenated, e.g. "S1"+"M2"+"F3" gives "S1M2F3".
	 */
	private String makeMeasureID(Slice parent, Slice.MeasureWrapper mw) {
		return parent.getObjectID() + mw.getMeasure().getObjectID()
				+ String.valueOf(mw.getAggrFunction().getObjectID());
	}

	/**
	 * Builds a separate AW cube for a slice: its dimensions come from the selected levels, its
	 * fact mapping from the parent cube's rollup links, and its measures from the selected measure
	 * wrappers, with base measures only. Partitioning is copied from the cube when the slice keeps
	 * the partition dimension.
	 */
	private void createSlice(Slice slice) {
		MdmBaseMeasure baseAWMeasure;
		oracle.dbtools.crest.model.design.multidimensional.Dimension modDim;

		Cube cube = slice.getCube();
		MdmPrimaryDimension awDimension;
		Vector dList;
		List sliceLinks = new ArrayList();
		int t = 0;

		clearCubeMapVectors();
		// The slice name becomes the cube name, e.g. "Q1 View" gives "Q1_VIEW"; a cube with that
		// name from this run is reused by findOrCreateCube.
		String cubName = slice.getName().replaceAll(" ", "_")
				.toUpperCase();

		MdmCube sCube = mdmDBSchema.findOrCreateCube(cubName);

		sCube.setDescription(slice.getName()
				+ " - generated from Oracle SQL Developer Modeling Slice in Cube: "
				+ slice.getCube().getName());

		slice.setNameInOracleAW(sCube.getName());

		// dList, _levels and sliceLinks are filled in the same loop so they stay index-aligned for
		// associateCubeDimensions.
		dList = new Vector(slice.getSelectedLevels().size());
		Slice.SelectedLevel selLevel;
		for (Iterator iterator2 = slice.getSelectedLevels().iterator(); iterator2.hasNext();) {
			selLevel = (Slice.SelectedLevel) iterator2.next();
			modDim = selLevel.getDimension();
			// Slices always use the first AW copy of each dimension, never a role-playing copy.
			awDimension = (MdmPrimaryDimension) dimMap.get(modDim
					.getObjectID());

			dList.add(awDimension);
			// The link comes from the parent cube, so the slice uses the cube's reference
			// attributes.
			sliceLinks.add(cube.getRollUpLink(modDim));

			Level level = null;
			if (modDim.getBaseLevel() != null) {
				level = modDim.getBaseLevel();
				LevelDesc levelDesc = getLevelDesc(globLevDesc, level,
						awDimension);
				// Value-based base levels get a LevelDesc without an AW level, as in
				// addDimensions.
				if (level.isValueBasedHierarchy()) {
					if (levelDesc != null) {
						levelDesc.olevel = null;
					} else {
						levelDesc = new LevelDesc();
						levelDesc.olevel = null;
					}
				}

				levelDesc.odimension = awDimension;
				levelDesc.dim = modDim;
				levelDesc.level = level;
				_levels.add(levelDesc);
			}
		}

		// The slice map is built from the parent cube's fact query inside associateCubeDimensions.
		CubeMap sliceMap = sCube.createCubeMap();
		associateCubeDimensions(cube, sliceMap, sCube, dList, _levels, sliceLinks);

		// Partitioning is copied only when the slice keeps the cube's partition dimension.
		if (cube.isPartitioned() && cube.getPartHierarchy() != null
				&& cube.getPartLevel() != null
				&& sliceContainsDimension(slice, cube.getPartDimension())) {

			// This organization is created only for partitioned slices and takes the hierarchy
			// level recorded under hierarchy ID plus level ID.
			AWCubeOrganization ao = sCube.createAWOrganization(globalAW,
					true);
			MdmLevelHierarchy partHierarchy = (MdmLevelHierarchy) hierMap
					.get(cube.getPartHierarchy().getObjectID());

			MdmHierarchyLevel partLevel = null;
			partLevel = (MdmHierarchyLevel) levMap.get(cube
					.getPartHierarchy().getObjectID()
					+ cube.getPartLevel().getObjectID());

			ao.setPartitionLevel(partLevel);
		}

		List measureDescs = new ArrayList();
		// The wrappers are verified before they are read, as validateSlice does too.
		slice.verifyMeasureWrappers();

		sortedMeasures.clear();
		tracedMeasures.clear();

		// Wrappers are ordered by their measures' position in the parent cube's dependency order.
		sortMeasures(slice.getCube().getMeasures());

		List selectedSticeMeasureWrappers = sortSliceMeasureWrappers(
				sortedMeasures, slice.getSelectedMeasureWrappers());

		Vector measureIdentifications = new Vector(0);
		Iterator it1;
		Slice.MeasureWrapper mW;
		Measure m;

		for (it1 = selectedSticeMeasureWrappers.iterator(); it1.hasNext();) {

			mW = (Slice.MeasureWrapper) it1.next();
			m = mW.getMeasure();
			String measExp = null;

			// Only base measure wrappers create AW measures here.
			if (!m.isFormula() && !m.isFactDimension()) {

				ContainedObject mesFact = m.getMeasureFact();

				if (mesFact != null) {
					ModelIDObject myModelIDObject = getCorrespondentObject(mesFact);
					if (myModelIDObject != null) {

						String schema = getSchema(mesFact) + "."
								+ myModelIDObject.getLongName(false);

						_measCols.add(schema.toUpperCase());

						String whereClause = slice.getWhereClauseFor(mW);
						measExp = schema;
						measureIdentifications.add(whereClause);
					}
				}

				// Same name sanitizing as for cube measures.
				String measureName = m.getName().replaceAll(" ", "_")
						.toUpperCase().replaceAll("[(]", "_")
						.replaceAll("[)]", "_");

				// On a clash the name falls back in turn to the aggregate function's alias, then
				// to "NAME_CUBE", then to a numbered name. Example: "SALES" is taken and alias
				// "SALES_SUM" is free, so "SALES_SUM" is used.
				if (existsMeasureName(measureName)) {
					String mN = mW.getAggrFunction().measureAlias;
					if (existsMeasureName(mN))

					{
						mN = measureName + "_" + cubName;
						if (existsMeasureName(mN))
							mN = produceUniqueMeasureName(measureName);
					}
					measureName = mN;

				}

				// Base measures are always created as NUMBER.
				baseAWMeasure = createBaseMeasure(sCube, measureName);
				if (measExp != null)
					sliceMap.findOrCreateMeasureMap(baseAWMeasure).setExpression(
							(Expression) SyntaxObject.fromSyntax(measExp,
									metadataProvider));

				baseAWMeasure.setShortDescription(m
						.getOracleShortName());
				baseAWMeasure.setDescription(m.getOracleLongName());

				m.setNameInOracleAW(baseAWMeasure.getName());
				_measures.add(baseAWMeasure);
				MeasureDesc measureDesc = new MeasureDesc();
				measureDesc.awmeasure = baseAWMeasure;
				measureDesc.awmeasureName = measureName;
				measureDesc.measure = null;
				measureDesc.mwrapper = mW;
				globMeas.add(measureDesc);
				// Keyed by slice, measure and aggregate function, so two wrappers of one measure
				// stay apart.
				measMap.put(makeMeasureID(slice, mW), baseAWMeasure);
				measureDescs.add(measureDesc);

			} else if (m.isDefinedAsOracleAWCalculated()
					&& m.getOracleAWFormulaType().equalsIgnoreCase(
							Measure.AW_OLAP_FORMULA)) {
				// model OLAP calc measures
			}
		}

	}

	/**
	 * Orders wrappers by the position of their measure in sortedM. Each wrapper is placed once
	 * (its array slot is set to null) and the scan stops when all are placed; wrappers whose
	 * measure is not in sortedM are dropped. Example: sortedM [B, A] with wrappers [A-sum, B-sum,
	 * A-avg] gives [B-sum, A-sum, A-avg].
	 */
	private List sortSliceMeasureWrappers(List sortedM, List measureWrappers) {
		List sorted = new ArrayList();
		Slice.MeasureWrapper mW;
		Measure m;
		Object myObjects[] = measureWrappers.toArray();
		int mCount = measureWrappers.size();
		Iterator it = sortedM.iterator();
		// mCount counts the wrappers still unplaced, so the outer loop ends as soon as it reaches
		// zero.
		while (mCount > 0 && it.hasNext()) {
			m = (Measure) it.next();
			for (int i = 0; i < myObjects.length; i++) {
				if (mCount <= 0)
					return sorted;

				mW = (Slice.MeasureWrapper) myObjects[i];
				// Identity match on the measure, so wrappers of the same measure keep their
				// original relative order.
				if (mW != null && mW.getMeasure() == m) {
					sorted.add(mW);
					myObjects[i] = null;
					mCount--;
				}
			}

		}
		return sorted;
	}

	/**
	 * Case-insensitive check against every AW measure name created so far in this run.
	 */
	private boolean existsMeasureName(String measureName) {
		for (Iterator it = globMeas.iterator(); it.hasNext();) {
			MeasureDesc measureDesc = (MeasureDesc) it.next();

			if (measureDesc.awmeasure.getName().equalsIgnoreCase(measureName))
				return true;
		}
		return false;
	}

	/**
	 * Appends "_1", "_2", … until the name is free: with "SALES" and "SALES_1" taken, this returns
	 * "SALES_2". A free name is returned unchanged.
	 */
	private String produceUniqueMeasureName(String measureName) {
		int mN = 0;
		if (existsMeasureName(measureName)) {
			String newName = null;
			do {
				mN++;
				newName = measureName + "_" + Integer.toString(mN);
			} while (existsMeasureName(newName));
			return newName;
		}
		return measureName;
	}

	/**
	 * False when the cube has no rollup link for the dimension.
	 */
	private boolean getSparseFor(Cube cube,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		RollupLink rolllUpLink = cube.getRollUpLink(dim);
		if (rolllUpLink != null) {
			return rolllUpLink.isSparseDimension();
		}
		return false;
	}

	/**
	 * Falls back to "SUM" when the cube has no link to the dimension.
	 */
	private String getOperatorFor(Cube cube,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		RollupLink linkRel = cube.getRollUpLink(dim);
		if (linkRel != null) {
			return linkRel.getDefaultAggregationOperator();
		}
		return "SUM";
	}

	/**
	 * Sets the cube's solve and precompute rules. For each AW dimension of the cube it adds an
	 * aggregation command using the link's default operator, marks the dimension sparse when the
	 * link says so, and collects the summary levels to precompute. It reads awdimTOrollupLink and
	 * dimensionalityMap, so it must run right after this cube's rollup links and dimensionalities
	 * were recorded.
	 */
	private void precomputeNA(MdmCube aCube, Cube cube, AWCubeOrganization ao)

	{
		FunctionArgument[] args = {};
		oracle.dbtools.crest.model.design.multidimensional.Dimension dim;
		// Clearing first keeps the sparse flags of a reused organization from surviving into this
		// run.
		ao.clearSparseDimensions();
		List aggrs = new ArrayList();

		List sDimensions = new ArrayList();

		List cDimensions = new ArrayList();

		List aws;
		List dimensions = aCube.getDimensions();

		// All AW copies of each model dimension are gathered, and only those actually added to
		// this cube are kept.
		for (Iterator iterator = cube.getDimensions().iterator(); iterator
				.hasNext();) {
			dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) iterator
					.next();
			aws = getAWDimensionsFor(dim, awdimTOdim);
			Iterator iterator1 = aws.iterator();
			while (iterator1.hasNext()) {
				MdmPrimaryDimension mdmDim = (MdmPrimaryDimension) iterator1.next();

				if (dimensions.contains(mdmDim)) {
					cDimensions.add(mdmDim);
				}
			}
		}

		// Iterates in the order of the model cube's dimensions, which sets the order of
		// aggregation commands.
		for (Iterator iterator = cDimensions.iterator(); iterator.hasNext();) {

			MdmPrimaryDimension adim = (MdmPrimaryDimension) iterator.next();

			oracle.dbtools.crest.model.design.multidimensional.Dimension modDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) awdimTOdim
					.get(adim.getName());

			// The link was recorded in addDimensions under this AW dimension name, for the current
			// cube.
			RollupLink rl = (RollupLink) awdimTOrollupLink
					.get(adim.getName());

			// An empty operator adds no aggregation command for the dimension.
			if (rl != null) {
				String defOP = rl.getDefaultAggregationOperator();
				if (!"".equals(defOP)) {

					aggrs.add(new AggregationCommand(defOP, args, adim));
				}
				// Only dimensions with a dimensionality recorded by associateCubeDimensions can be
				// marked sparse.
				if (rl.isSparseDimension()) {
					MdmDimensionality adimionality = (MdmDimensionality) dimensionalityMap
							.get(adim.getName());
					if (adimionality != null)
						ao.addSparseDimension(adimionality);

				}
			}
			// Precompute levels come from the summary levels of level-based dimensions; levels
			// without an AW level are left out.
			if (modDim.getBaseLevel() != null
					&& modDim.getBaseLevel().isValueBasedHierarchy() == false
					&& modDim.getSummaryLevels().size() > 0) {

				List levels = new ArrayList();
				for (Iterator iterator2 = modDim.getSummaryLevels()
						.iterator(); iterator2.hasNext();) {
					Level level = (Level) iterator2.next();
					LevelDesc ld = getLevelDesc(globLevDesc, level, adim);
					if (ld != null && ld.olevel != null)
						levels.add(ld.olevel);
				}
				if (levels.size() > 0)
					sDimensions.add(new SymmetricConditionElement(adim, levels));
			}

			// Set on each pass with the growing command list; after the last dimension it holds
			// every command.
			ConsistentSolveSpecification consistentSolveSpecification = new ConsistentSolveSpecification(
					aggrs);
			aCube.setConsistentSolveSpecification(consistentSolveSpecification);

			// The precompute condition covers only the dimensions that contributed levels; with
			// none, the organization keeps no condition.
			if (sDimensions.size() > 0) {
				ao.setPrecomputeCondition(new SymmetricCondition(sDimensions));

			}

		}

	}

	/**
	 * True only for semi-additive measures whose default aggregate function lists this dimension
	 * object.
	 */
	private boolean validForDimension(
			Measure measure,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		if (measure.getAdditivity()
				.equalsIgnoreCase(Measure.SEMI_ADDITIVE)) {
			Measure.AggregateFunction af = measure
					.getDefaultAggregationFunction();
			if (af != null) {
				return af.dimensions.indexOf(dim) > -1;
			}
		}
		return false;
	}

	public void precomputeMeasureForCubeNA(oracle.AWXML.Cube aCube,

	Cube cube, List measures) {

	}

	public void precomputeMeasureForSliceNA(oracle.AWXML.Cube aCube, Slice slice,
			List measures) {

	}

	/**
	 * add dimension to OracleAW
	 * 
	 * @param dim
	 *            dimension to be added
	 * @param name
	 *            name of the dimension in the AW
	 */

	private MdmPrimaryDimension addDimension(
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim, String name) {

		// Creates or reuses an AW dimension for a model dimension under the given name, then its
		// description and time attributes, one level per keyed level, the level attributes and
		// mappings, the dimension organization and the hierarchies. Role-playing calls create a
		// second AW dimension for the same model dimension; hierMap and the
		// level-ID-plus-dimension-ID entries of levMap then point at the latest copy.
		MdmBaseAttribute timeSpan = null;

		MdmBaseAttribute mdmAttr = null;
		ArrayList awAttrs = new ArrayList();
		ArrayList levels = new ArrayList();
		Map attrMap = new TreeMap();

		// Spaces become underscores, the name is upper-cased and cut to 30 characters, so two long
		// names that share their first 30 characters map to the same AW dimension.
		String awdName = name.replaceAll(" ", "_").toUpperCase();
		if (awdName.length() > 30)
			awdName = awdName.substring(0, 30);

		MdmPrimaryDimension adim = null;

		// Time dimensions need the time-specific type for the end-date and time-span attributes
		// set below.
		if (dim.isTimeDimension())
			adim = mdmDBSchema.findOrCreateTimeDimension(awdName);
		else
			adim = mdmDBSchema.findOrCreateStandardDimension(awdName);

		// The key is the model object ID; a role-playing copy keeps the earlier entry for
		// the same model dimension.
		if (!this.dimMap.containsKey(dim.getObjectID()))
			this.dimMap.put(dim.getObjectID(), adim);
		// Role-playing copies have their own names, so each copy gets its own awdimMap entry.
		this.awdimMap.put(adim.getName(), adim);

		adim.setShortDescription(dim.getOracleShortName());
		adim.setDescription(dim.getOracleLongName());
		adim.setPluralDescription(dim.getOraclePluralName());
		dim.setNameInOracleAW(adim.getName());

		// Every copy maps back to the same model dimension, which lets getAWDimensionsFor list
		// them all.
		awdimTOdim.put(adim.getName(), dim);

		Level level;

		// One long and one short description attribute are shared by all levels of the dimension;
		// each level maps them to its own columns in createSD_LD_TS_ED_Map.
		MdmBaseAttribute mdml = adim
				.findOrCreateBaseAttribute("LONG_DESCRIPTION");
		mdml.setDescription("Long description attribute");
		mdml.setShortDescription("Long description");

		SQLDataType dataType = new SQLDataType("VARCHAR2");
		mdml.setSQLDataType(dataType);

		MdmBaseAttribute mdm = adim
				.findOrCreateBaseAttribute("SHORT_DESCRIPTION");
		mdm.setDescription("Short description attribute");
		mdm.setShortDescription("Short description");
		mdm.setSQLDataType(dataType);
		adim.setValueDescriptionAttribute(mdml);
		adim.setShortValueDescriptionAttribute(mdm);

		MdmBaseAttribute timeEnd = null;
		boolean hasTimeSpan = false;

		// END_DATE and TIME_SPAN are created only for time dimensions, and hasTimeSpan turns on
		// their mapping per level.
		if (validTimeDim) {

			if (dim.isTimeDimension()) {
				hasTimeSpan = true;
				MdmAttribute mas = adim
						.findOrCreateBaseAttribute("TIME_SPAN");
				mas = adim.findOrCreateBaseAttribute("END_DATE");
				timeEnd = (MdmBaseAttribute) mas;
				timeEnd.setDescription("End date attribute");
				timeEnd.setShortDescription("End date");
				timeEnd.setSQLDataType(new SQLDataType(DataType.DATE));

				timeSpan = adim.findOrCreateBaseAttribute("TIME_SPAN");
				timeSpan.setDescription("Time span attribute");
				timeSpan.setShortDescription("Time span");
				timeSpan.setSQLDataType(new SQLDataType(DataType.NUMBER));

				MdmTimeDimension tim = (MdmTimeDimension) adim;
				tim.setTimeSpanAttribute(timeSpan);
				tim.setEndDateAttribute(timeEnd);
			}
		}

		// Each level starts with empty _keys and _cols lists.
		for (Iterator iterator = dim.getAllLevels().iterator(); iterator
				.hasNext();) {
			clearLevelMapVectors();
			level = (Level) iterator.next();

			// Value-based levels get no dimension level here; their data comes from
			// createValubasedHierarchy.
			if (level.isValueBasedHierarchy())
				continue;

			// Level names are sanitized the same way: "Fiscal Year" becomes "FISCAL_YEAR".
			MdmDimensionLevel adMdmDimensionLevel = adim
					.findOrCreateDimensionLevel(level.getName().replaceAll(" ",
							"_").toUpperCase());
			MemberListMap oraAWLevelMap = adMdmDimensionLevel
					.findOrCreateMemberListMap();
			// Recorded for the cube partitioning lookups in addDimensions.
			levMap.put(level.getObjectID() + dim.getObjectID(),
					adMdmDimensionLevel);

			LevelDesc lld = new LevelDesc();
			lld.level = level;
			lld.olevel = adMdmDimensionLevel;
			lld.dim = dim;
			lld.odimension = adim;

			// Levels without key attributes keep their AW level but get no mapping and no
			// LevelDesc, so no hierarchy or cube can refer to them.
			if (level.getLevelKey().size() > 0) {

				String schemaName = null;
				ContainerObject mdmLevelEntity = level.getLevelEntity();

				if (mdmLevelEntity != null)
					schemaName = getSchema(mdmLevelEntity);

				// The key expression joins the key columns with "||"; a level whose key cannot be
				// resolved gets no key expression or query.
				String exp = getExpression(level.getLevelKey());
				if (exp != null) {
					oraAWLevelMap
							.setKeyExpression((Expression) SyntaxObject
									.fromSyntax(exp, metadataProvider));
					Query myQuery = getLevelQuery(level);
					if (myQuery != null)
						oraAWLevelMap.setQuery(myQuery);
				}

				// The first key attribute is kept in the LevelDesc; hierarchy building uses it to
				// collect the level's key column.
				ContainedObject keyAttr = (ContainedObject) level.getLevelKey().get(0);

				lld.attribute = keyAttr;
				level.setNameInOracleAW(adMdmDimensionLevel.getName());

				// -------------- Long Description ----- Short Description --------End
				// Date -------- Time Span --------------

				awAttrs.clear();

				// Maps the description and time attributes before the slow-changing attributes are
				// processed.
				createSD_LD_TS_ED_Map(awAttrs, level, hasTimeSpan,
						adMdmDimensionLevel, adim, mdml, mdm, timeEnd, timeSpan);

				awAttrs.clear();
				// Slow-changing attributes share attrMap across levels, so one model attribute
				// used on several levels becomes one AW attribute.
				awAttrs.addAll(level.getSlowChangingAttributes());

				SlowChangingAttribute myAttribute;
				for (Iterator i = awAttrs.iterator(); i.hasNext();) {

					mdmAttr = null;
					myAttribute = (SlowChangingAttribute) i.next();

					// Reuses the AW attribute created for this model attribute on an earlier level
					// of this dimension.
					mdmAttr = (MdmBaseAttribute) attrMap
							.get(myAttribute.getObjectID());
					if (mdmAttr == null) {
						mdmAttr = adim.findOrCreateBaseAttribute(myAttribute
								.getName().replaceAll(" ", "_").toUpperCase());

						attrMap.put(myAttribute.getObjectID(), mdmAttr);
					}

					adMdmDimensionLevel.addAttribute(mdmAttr);

					if (myAttribute.isIndexed()) {
					}

					ContainedObject myOtherModelIDO = myAttribute
							.getAttribute();

					// The attribute is added to the level even when it has no physical
					// counterpart, but it then has no mapping expression.
					ModelIDObject myModelIDObject = getCorrespondentObject(myOtherModelIDO);
					if (myModelIDObject != null) {
						exp = getSchema(myOtherModelIDO) + "."
								+ myModelIDObject.getLongName(false);

						_cols.add(exp);
						AttributeMap oraAWAttributeMap = oraAWLevelMap
								.findOrCreateAttributeMap(mdmAttr);
						Expression expression = (Expression) SyntaxObject
								.fromSyntax(exp, metadataProvider);
						oraAWAttributeMap.setExpression(expression);

						mdmAttr.setDescription(mdmDescDescType,
								myAttribute.getName());
						mdmAttr.setDescription(mdmShortDescrDescrType,
								myAttribute.getName());

						if (myAttribute.isIndexed()) {

						}

					}

				}

				// Calculated attributes are parsed in the level entity's schema when one is known;
				// a parse failure skips the attribute silently.
				for (CalculatedAttribute cAttr : (List<CalculatedAttribute>) level.getCalculatedAttributes()) {
					Expression expression = null;
					try {
						if (schemaName != null)
							expression = (Expression) SyntaxObject
									.fromSyntax(cAttr.getFunction(),
											metadataProvider, schemaName);
						else
							expression = (Expression) SyntaxObject
									.fromSyntax(cAttr.getFunction(),
											metadataProvider);
					} catch (Exception ex) {
					}
					mdmAttr = (MdmBaseAttribute) attrMap
							.get(cAttr.getObjectID());

					// A calculated attribute is only created and mapped when it parsed and has not
					// been created before for this dimension.
					if (mdmAttr == null && expression != null) {
						mdmAttr = adim.findOrCreateBaseAttribute(cAttr
								.getName().replaceAll(" ", "_").toUpperCase());

						attrMap.put(cAttr.getObjectID(), mdmAttr);
						oraAWLevelMap.findOrCreateAttributeMap(mdmAttr)
								.setExpression(expression);

						adMdmDimensionLevel.addAttribute(mdmAttr);
					}
				}
				// Levels with a key are recorded both for this dimension's hierarchies and in
				// globLevDesc for cubes and slices.
				createLevelMap(adMdmDimensionLevel, _keys, _cols,
						dim.getWhereClauseFor(level));
				levels.add(lld);
				globLevDesc.add(lld);

			}

		}

		// The organization is created after all attributes exist, so indexed attributes can be
		// flagged on it.
		AWPrimaryDimensionOrganization orgDimension = adim
				.createAWOrganization(globalAW, true);

		MdmBaseAttribute adAttr;
		// Only indexed attributes that got an AW attribute above are marked for an index.
		for (SlowChangingAttribute nextAtr : dim.getAllDescriptiveAttributes()) {
			if (nextAtr.isIndexed()) {
				adAttr = (MdmBaseAttribute) attrMap.get(nextAtr.getObjectID());
				if (adAttr != null) {
					orgDimension.getAttributeOrganization(adAttr)
							.setCreateAttributeIndex(true);
				}
			}
		}
		// --- Hierarchies ------------------------------------
		Hierarchy hier;
		MdmLevelHierarchy adMdmLevelHierarchy;
		for (Iterator iterator = dim.getHierarchies().iterator(); iterator
				.hasNext();) {
			hier = (Hierarchy) iterator.next();
			clearHierarchyMapVectors();

			// Value-based hierarchies are built from their first level and skip the
			// level-hierarchy steps.
			if (hier.isValueBasedHierarchy()) {
				createValubasedHierarchy(adim, hier, _levColumns, mdml, mdm);
				continue;
			}

			adMdmLevelHierarchy = adim.findOrCreateLevelHierarchy(hier
					.getName().replaceAll(" ", "_").toUpperCase());
			hier.setNameInOracleAW(adMdmLevelHierarchy.getName());

			// A later role-playing copy overwrites this entry, so partition lookups use the latest
			// copy's hierarchy.
			hierMap.put(hier.getObjectID(), adMdmLevelHierarchy);

			adMdmLevelHierarchy.setShortDescription(hier
					.getOracleShortName());
			adMdmLevelHierarchy.setDescription(hier.getOracleLongName());
			adMdmLevelHierarchy.setPluralDescription(hier
					.getOraclePluralName());
			// A dimension with several default hierarchies ends with the last one set.
			if (hier.isDefaultHierarchy())
				adim.setDefaultHierarchy(adMdmLevelHierarchy);

			// Ragged hierarchies are also marked as skip-level.
			if (hier.isRaggedHierarchy()) {
				adMdmLevelHierarchy.setIsRagged(true);
				adMdmLevelHierarchy.setIsSkipLevel(true);
			}

			LevelDesc lldesc;
			int i;
			// Walks the hierarchy's levels from last to first, so _levels and _levColumns hold
			// them in reverse order of hier.getLevels(); createHierarchyMap11 builds the levels
			// and joins in that order.
			for (i = hier.getLevels().size() - 1; i > -1; i--) {

				lldesc = getLevelDesc(levels, (Level) hier.getLevels().get(i),
						adim);
				if (lldesc != null) {
					_levels.add(lldesc);
					ModelIDObject myModelIDObject = getCorrespondentObject(lldesc.attribute);
					if (myModelIDObject != null) {
						String exp = getSchema(lldesc.attribute) + "."
								+ myModelIDObject.getLongName(false);
						_levColumns.add(exp);
					}

				}
			}

			// _levColumns must hold one key column for each entry of _levels, because
			// createHierarchyMap11 reads it by level index.
			createHierarchyMap11(adMdmLevelHierarchy, hier, _levels,
					_levColumns, adim);
		}
		// The caller uses the returned dimension for role-playing cube links.
		return adim;

	}

	// -------------- Long Description -----Short Description
	// --------End Date -------- Time Span --------------
	private void createSD_LD_TS_ED_Map(List _slow_change_interfaces, Level level,
			final boolean hasTimeSpan, MdmDimensionLevel orLev,
			MdmPrimaryDimension orDim, MdmBaseAttribute mdml, MdmBaseAttribute mdm,
			MdmBaseAttribute timeEnd, MdmBaseAttribute timeSpan) {
		Expression exp;
		ModelIDObject myModelIDObject;
		// Maps the level's short and long description columns, and for time dimensions its
		// end-date and time-span columns, to the shared AW attributes on this level's member list
		// map. Each is mapped only when the model names a column and that column has a physical
		// counterpart. The model attributes used are then removed from the passed list so they are
		// not mapped again as ordinary attributes.
		Level.OraAWAttributes oraAWAttributes = level.getOraAWAttributes();
		List atrs2Remove = new ArrayList();

		// findOrCreate returns the same member list map addDimension created for this level.
		MemberListMap oraAWLevelMap = orLev.findOrCreateMemberListMap();

		ContainedObject _sd = oraAWAttributes.shortDesc;
		String exp2 = null;
		// The short description is added to the level only when its column resolves.
		if (_sd != null) {
			atrs2Remove.add(_sd);
			myModelIDObject = getCorrespondentObject(_sd);

			if (myModelIDObject != null) {
				exp2 = getSchema(_sd) + "."
						+ myModelIDObject.getLongName(false);

				_cols.add(exp2);
				oraAWLevelMap.findOrCreateAttributeMap(mdm)
						.setExpression(
								(Expression) SyntaxObject.fromSyntax(exp2,
										metadataProvider));
				 orLev.addAttribute(mdm);
			}
		}

		ContainedObject _ld = oraAWAttributes.longDesc;
		AttributeMap oraAWAttributeMap;
		// The attribute map for the long description is created before the column is checked, so
		// an unresolved column leaves an empty map.
		if (_ld != null) {
			oraAWAttributeMap = oraAWLevelMap.findOrCreateAttributeMap(mdml);

			atrs2Remove.add(_ld);
			myModelIDObject = getCorrespondentObject(_ld);
			exp2 = null;

			if (myModelIDObject != null) {
				exp2 = getSchema(_ld) + "."
						+ myModelIDObject.getLongName(false);

				_cols.add(exp2);

				exp = (Expression) SyntaxObject.fromSyntax(exp2,
						metadataProvider);

				oraAWAttributeMap.setExpression(exp);
				orLev.addAttribute(mdml);

			}
		}
		// Time attributes are mapped only when validTimeDim is set and the dimension is a time
		// dimension.
		if (validTimeDim && hasTimeSpan) {

			ContainedObject _te = oraAWAttributes.timeEnd;
			if (_te != null && timeEnd != null) {
				oraAWAttributeMap = oraAWLevelMap.findOrCreateAttributeMap(timeEnd);

				atrs2Remove.add(_te);
				myModelIDObject = getCorrespondentObject(_te);
				if (myModelIDObject != null) {
					exp2 = getSchema(_te) + "."
							+ myModelIDObject.getLongName(false);

					_cols.add(exp2);

					exp = (Expression) SyntaxObject.fromSyntax(exp2,
							metadataProvider);

					oraAWAttributeMap.setExpression(exp);
					orLev.addAttribute(timeEnd);
				}
			}

			ContainedObject _ts = oraAWAttributes.timeSpan;
			if (_ts != null && timeSpan != null) {

				oraAWAttributeMap = oraAWLevelMap
									.findOrCreateAttributeMap(timeSpan);

				atrs2Remove.add(_ts);
				myModelIDObject = getCorrespondentObject(_ts);
				if (myModelIDObject != null) {
					exp2 = getSchema(_ts) + "."
							+ myModelIDObject.getLongName(false);

					_cols.add(exp2);
					exp = (Expression) SyntaxObject.fromSyntax(exp2,
							metadataProvider);

					oraAWAttributeMap.setExpression(exp);
					orLev.addAttribute(timeSpan);
				}
			}

		}
		// Removal from the caller's list happens after all four checks, including attributes whose
		// column did not resolve.
		for (Iterator it = atrs2Remove.iterator(); it.hasNext();) {
			ContainedObject oMdmAttribute = (ContainedObject) it.next();
			_slow_change_interfaces.remove(oMdmAttribute);
		}
	}

	/**
	 * Builds "schema.longName" for the object's physical counterpart and parses it; null when
	 * there is no object or no counterpart.
	 */
	Expression getExpression(ContainedObject containedObject) {
		if (containedObject != null) {
			ModelIDObject myModelIDObject = getCorrespondentObject(containedObject);
			if (myModelIDObject != null) {
				String schemaName = getSchema(containedObject) + "."
						+ myModelIDObject.getLongName(false);
				return (Expression) SyntaxObject.fromSyntax(schemaName,
						metadataProvider);
			}
		}
		return null;
	}

	/**
	 * Builds a parent-child value hierarchy from the hierarchy's first level: key and parent key
	 * expressions, description attributes under LD_NAME and SD_NAME, every slow-changing
	 * attribute, and calculated attributes that parse.
	 */
	public void createValubasedHierarchy(MdmPrimaryDimension orDim,
			Hierarchy hier, Vector lColumns, MdmAttribute mdml,
			MdmAttribute mdm) {
		Expression exp;
		MdmBaseAttribute oraAWAttribute;
		// A value hierarchy without levels is skipped.
		if (hier.getLevels().size() == 0)
			return;

		// Only the first level defines a value hierarchy; validateHierachy reports extra levels as
		// errors.
		Level level = (Level) hier.getLevels().get(0);
		Query myQuery = getLevelQuery(level);
		String hName = hier.getName().replaceAll(" ", "_").toUpperCase();

		List _slow_change_interfaces = new ArrayList();
		Level.OraAWAttributes oraAWAttributes = level.getOraAWAttributes();
		// Value hierarchy names are sanitized like level names.
		MdmValueHierarchy orVH = orDim.findOrCreateValueHierarchy(hName);
		SolvedValueHierarchyMap oraAWLevelMap = orVH
									.findOrCreateSolvedValueHierarchyMap();
		oraAWLevelMap.setQuery(myQuery);
		// Key and parent key are "||"-joined column lists; validateHierachy requires them to have
		// the same length.
		String exp2 = getExpression(level.getLevelKey());
		if (exp2 != null) {
			exp = (Expression) SyntaxObject.fromSyntax(exp2,
					metadataProvider);
			oraAWLevelMap.setKeyExpression(exp);

		}

		exp2 = getExpression(level.getParentKey());
		if (exp2 != null) {
			exp = (Expression) SyntaxObject.fromSyntax(exp2,
					metadataProvider);
			oraAWLevelMap.setParentKeyExpression(exp);
		}
		// Value hierarchies use the mixed-case names "Short_Description" and "Long_Description",
		// not the upper-case attributes of level-based dimensions.
		ContainedObject cA = oraAWAttributes.shortDesc;
		if (cA != null) {
			oraAWAttribute = orDim.findOrCreateBaseAttribute(SD_NAME);
			if (oraAWAttribute != null) {
				exp = getExpression(cA);

				oraAWLevelMap.findOrCreateAttributeMap(oraAWAttribute)
						.setExpression(exp);
				orVH.addAttribute(oraAWAttribute);
			}
		}
		ContainedObject cAl = oraAWAttributes.longDesc;
		if (cAl != null) {
			oraAWAttribute = orDim.findOrCreateBaseAttribute(LD_NAME);
			if (oraAWAttribute != null) {
				exp = getExpression(cAl);

				oraAWLevelMap.findOrCreateAttributeMap(oraAWAttribute)
						.setExpression(exp);
				orVH.addAttribute(oraAWAttribute);

			}
		}

		// Unlike level-based dimensions, no attributes are removed here, so every slow-changing
		// attribute of the level is mapped.
		_slow_change_interfaces.addAll(level.getSlowChangingAttributes());

		SlowChangingAttribute myAttribute;
		for (Iterator i = _slow_change_interfaces.iterator(); i.hasNext();) {
			myAttribute = (SlowChangingAttribute) i.next();

			oraAWAttribute = orDim
					.findOrCreateBaseAttribute(myAttribute.getName()
							.replaceAll(" ", "_").toUpperCase());

			AttributeMap oraAWAttributeMap = oraAWLevelMap
					.findOrCreateAttributeMap(oraAWAttribute);

			oraAWAttribute.setDescription(mdmDescDescType, myAttribute
					.getName());
			oraAWAttribute.setDescription(mdmShortDescrDescrType, myAttribute
					.getName());

			ContainedObject oA = myAttribute.getAttribute();

			if (oA != null) {
				exp = getExpression(oA);
				oraAWAttributeMap.setExpression(exp);
			}

			orVH.addAttribute(oraAWAttribute);
		}
		// Calculated attributes are parsed in the level entity's schema when there is one; a parse
		// failure skips the attribute.
		for (CalculatedAttribute cAtr : (List<CalculatedAttribute>) level.getCalculatedAttributes()) {
			Expression expression = null;
			String schemaName2 = null;
			try {
				if (level.getLevelEntity() != null) {

					schemaName2 = getSchema(level.getLevelEntity());
					expression = (Expression) SyntaxObject
							.fromSyntax(cAtr.getFunction(), metadataProvider,
									schemaName2);
				} else
					expression = (Expression) SyntaxObject.fromSyntax(
							cAtr.getFunction(), metadataProvider);
			} catch (Exception ex) {
			}
			if (expression != null) {
				oraAWAttribute = orDim
						.findOrCreateBaseAttribute(cAtr.getName()
								.replaceAll(" ", "_").toUpperCase());

				oraAWLevelMap.findOrCreateAttributeMap(oraAWAttribute)
						.setExpression(expression);

				orVH.addAttribute(oraAWAttribute);

			}
		}

	}

	/**
	 * Joins the schema-qualified columns of the given attributes with "||": two key columns give
	 * "S.T.A||S.T.B". A null or unsupported element makes the whole result null, an element
	 * without a counterpart is skipped, and an empty list gives null.
	 */
	private String getExpression(List levelKey) {
		ModelIDObject myModelIDObject;

		String eName = null;
		String v = null;
		SlowChangingAttribute mdmAttr;
		ContainedObject mao;
		for (Iterator it = levelKey.iterator(); it.hasNext();) {
			Object obj = it.next();
			mao = null;

			// Slow-changing attributes contribute the attribute they wrap.
			if (obj instanceof SlowChangingAttribute) {
				mdmAttr = (SlowChangingAttribute) obj;
				mao = mdmAttr.getAttribute();

			} else if (obj instanceof ContainedObject) {
				mao = (ContainedObject) obj;
			}

			// Returning null here makes callers leave the key or mapping unset rather than use a
			// partial key.
			if (mao == null)
				return null;

			myModelIDObject = getCorrespondentObject(mao);
			if (myModelIDObject != null) {

				eName = getSchema(mao) + "."
						+ myModelIDObject.getLongName(false);
				// The first column starts the string; later ones are appended with the
				// concatenation operator.
				if (v == null)
					v = eName;
				else
					v = v + "||" + eName;
			}
		}
		return v;
	}

	/**
	 * Builds an equi-join condition pairing the lists by index: "L1 = R1 AND L2 = R2". Returns
	 * null when any pair cannot be resolved or the text does not parse to a Condition. rightAtrs
	 * must hold at least as many entries as leftAtrs.
	 */
	private Condition getJoinCondition(List leftAtrs, List rightAtrs) {

		String v = null;

		// Each pair adds one equality, so the condition has as many terms as leftAtrs has entries.
		for (int i = 0; i < leftAtrs.size(); i++) {

			Object leftO = leftAtrs.get(i);
			Attribute leftAtr = null;
			if (leftO instanceof SlowChangingAttribute)
				leftAtr = (Attribute) ((SlowChangingAttribute) leftO)
						.getAttribute();
			else if (leftO instanceof Attribute)
				leftAtr = (Attribute) leftO;

			Object rightO = rightAtrs.get(i);
			Attribute rightAtr = null;
			if (rightO instanceof SlowChangingAttribute)
				rightAtr = (Attribute) ((SlowChangingAttribute) rightO)
						.getAttribute();
			else if (rightO instanceof Attribute)
				rightAtr = (Attribute) rightO;

			// One unresolved attribute voids the whole condition, and the caller then falls back
			// to a single-column join.
			if (leftAtr == null || rightAtr == null)
				return null;

			ModelIDObject leftObj = getCorrespondentObject(leftAtr);
			ModelIDObject rightObj = getCorrespondentObject(rightAtr);
			if (leftObj != null && rightObj != null) {
				String factExp = getSchema(leftAtr) + "."
						+ leftObj.getLongName(false);

				String dimExp = getSchema(rightAtr) + "."
						+ rightObj.getLongName(false);

				// The first pair starts the text; each later pair is joined with AND.
				if (v == null) {

					v = factExp + " = " + dimExp;
				} else {
					v += " AND " + factExp + " = " + dimExp;
				}
			} else
				return null;
		}

		// A condition that parses to something other than a Condition counts as no condition.
		if (v != null) {
			SyntaxObject syntacticalObjt = (SyntaxObject) Condition.fromSyntax(
					v, metadataProvider);
			if (syntacticalObjt instanceof Condition) {
				return (Condition) syntacticalObjt;
			}
		}
		return null;

	}

	/**
	 * Adds each level in _levels to the level hierarchy, maps its key and attributes, and joins it
	 * to the level before it in the list. _cols holds one key column per level by the same index.
	 */
	private void createHierarchyMap11(MdmLevelHierarchy oraAWLevelHierarchy,
			Hierarchy hierarchy, List _levels, Vector _cols,
			MdmPrimaryDimension orDim) {
		Level pL = null, level;
		LevelDesc ld, pldesc = null;
		Expression expression, exp;
		Condition joinCondition;
		MemberListMap oraAWLevelAttrMap;
		int ix = 0;

		// The order of _levels is the reverse of the model hierarchy's level list, as built in
		// addDimension.
		for (Iterator iterator = _levels.iterator(); iterator.hasNext();) {
			ld = (LevelDesc) iterator.next();
			level = ld.level;

			MdmHierarchyLevel oraAWHierarchyLevel = oraAWLevelHierarchy
					.findOrCreateHierarchyLevel(ld.olevel);

			// Recorded under hierarchy ID plus level ID, which cube partitioning looks up first.
			levMap.put(hierarchy.getObjectID() + level.getObjectID(),
					oraAWHierarchyLevel);

			HierarchyLevelMap oraAWHierarchyLevelMap = oraAWHierarchyLevel
					.findOrCreateHierarchyLevelMap();

			// A single-column key takes its query from that column; a concatenated key falls back
			// to the level entity's query.
			String exp2 = getExpression(level.getLevelKey());
			if (exp2 != null) {

				expression = (Expression) SyntaxObject.fromSyntax(
						exp2, metadataProvider);

				oraAWHierarchyLevelMap.setKeyExpression(expression);

				// A ColumnExpression carries the query of its table, so the key and the level
				// source stay consistent.
				if (expression instanceof ColumnExpression) {
					ColumnExpression cExpression = (ColumnExpression) expression;

					oraAWHierarchyLevelMap.setQuery(cExpression.getQuery());
				} else {
					Query myQuery = getLevelQuery(level);
					if (myQuery != null)
						oraAWHierarchyLevelMap.setQuery(myQuery);
				}

			}

			// The dimension level's attribute mappings are copied onto the hierarchy level map.
			oraAWLevelAttrMap = ld.olevel
					.findOrCreateMemberListMap();

			for (Iterator iterator2 = ld.olevel
					.getAttributes().iterator(); iterator2.hasNext();) {
				Object obj = iterator2.next();
				MdmAttribute myAttribute;
				if (obj instanceof MdmBaseAttribute) {

					MdmBaseAttribute mdmAttribute = (MdmBaseAttribute) obj;
					AttributeMap oraAWLevelAttribute = oraAWLevelAttrMap
								.findOrCreateAttributeMap(mdmAttribute);
					// Attributes with no expression have their empty member list mapping removed,
					// but they are still added to the hierarchy level.
					if (oraAWLevelAttribute.getExpression() != null) {
						
								oraAWHierarchyLevelMap.findOrCreateAttributeMap(
										mdmAttribute).setExpression(
												oraAWLevelAttribute.getExpression());

						
					} else
								oraAWLevelAttrMap.removeAttributeMap(oraAWLevelAttribute);

					myAttribute = (MdmAttribute) mdmAttribute;
				} else
					myAttribute = (MdmAttribute) obj;
				oraAWHierarchyLevel.addAttribute(myAttribute);

			}
			// The first level has no predecessor and so no join.
			if (ix > 0 && pL != null && pldesc != null) {

				List parentAtr = null;
				// Uses the first link from this level to the previous one; without a link or
				// reference attributes the level has no join condition.
				Link lnk = level.getFirstLinkToTarget(pL);
				if (lnk != null) {
					parentAtr = lnk.getRollupLink().getChildToParentAttributes();

					if (parentAtr.size() > 0) {
						joinCondition = null;
						List childAtr = pL.getLevelKey();
						// A multi-column join is only tried when the reference attributes and the
						// previous level's key have equal counts.
						if (parentAtr.size() == childAtr.size()) {
							joinCondition = getJoinCondition(parentAtr,
									childAtr);
						}

						// Fallback join: the first reference attribute equals the previous level's
						// key column, taken from _cols at index ix-1.
						if (joinCondition != null) {

							oraAWHierarchyLevelMap
										.setJoinCondition(joinCondition);
						} else {
							Attribute mA = (Attribute) lnk
											.getRollupLink().getChildToParentAttributes()
											.get(0);

							ModelIDObject myAtr = getCorrespondentObject(mA);
							if (myAtr != null) {
								String eNam = getSchema(mA)
										+ "."
										+ myAtr.getLongName(false);

								// _cols is read by position, so a level whose key column was
								// missing in addDimension shifts every later lookup.
								expression = (Expression) SyntaxObject
										.fromSyntax((String) _cols.get(ix - 1),
												metadataProvider);

								exp = (Expression) SyntaxObject.fromSyntax(
										eNam, metadataProvider);

								if (exp instanceof ColumnExpression
												&& expression instanceof ColumnExpression) {
									oraAWHierarchyLevelMap
													.setJoinCondition(new ValueComparisonCondition(
															(ColumnExpression) exp, "=",
															(ColumnExpression) expression));
								}

							}
						}
					}
				}
			}
			// ix counts the levels processed so far, matching the index of pldesc in _cols.
			ix++;

			pL = level;
			pldesc = ld;
		}

	}

	/**
	 * Creates an AWXML attribute named by LD_NAME and classified as the member long description.
	 */
	public oracle.AWXML.Attribute createLongDescAttr(oracle.AWXML.Dimension dim) {
		oracle.AWXML.Attribute longDescAttr = dim.createAttribute();
		longDescAttr.setName(LD_NAME);
		longDescAttr.setClassification("MEMBER_LONG_DESCRIPTION");
		return longDescAttr;
	}

	/**
	 * Creates an AWXML attribute named by SD_NAME and classified as the member short description.
	 */
	public oracle.AWXML.Attribute createShortDescAttr(oracle.AWXML.Dimension dim) {
		oracle.AWXML.Attribute shortDescAttr = dim.createAttribute();
		shortDescAttr.setName(SD_NAME);
		shortDescAttr.setClassification("MEMBER_SHORT_DESCRIPTION");
		return shortDescAttr;
	}

	/**
	 * Links a model level and dimension to the AW dimension level and AW dimension built for them;
	 * olevel is null for value-based levels, and attribute is the level's first key attribute.
	 */
	class LevelDesc {
		Level level;
		oracle.dbtools.crest.model.design.multidimensional.Dimension dim;
		MdmDimensionLevel olevel;
		MdmPrimaryDimension odimension;
		ContainedObject attribute;

	}

	/**
	 * First entry matching both the level and the model dimension by identity, or null.
	 */
	private LevelDesc getLevelDesc(List levels, Level l,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		LevelDesc ld;
		for (Iterator iterator = levels.iterator(); iterator.hasNext();) {
			ld = (LevelDesc) iterator.next();
			if (ld.level == l && ld.dim == dim)
				return ld;
		}
		return null;
	}

	/**
	 * First entry matching the level and the AW dimension by identity, which tells role-playing
	 * copies of one model level apart.
	 */
	private LevelDesc getLevelDesc(List levels, Level l, MdmPrimaryDimension oraAWdim) {
		LevelDesc ld;
		for (Iterator iterator = levels.iterator(); iterator.hasNext();) {
			ld = (LevelDesc) iterator.next();
			if (ld.level == l && ld.odimension == oraAWdim)
				return ld;
		}
		return null;
	}

	/**
	 * Describes one created AW measure; measure is set for cube measures and mwrapper for slice
	 * measure wrappers.
	 */
	class MeasureDesc {
		MdmMeasure awmeasure;
		Measure measure;
		String awmeasureName;
		Slice.MeasureWrapper mwrapper;

	}

	public void createLevelMap(MdmDimensionLevel oraAWLevel, Vector _keys,
			Vector _cols, String whereClause) {
	}

	/**
	 * Resets the per-level key and column lists.
	 */
	public void clearLevelMapVectors() {
		_keys.removeAllElements();
		_cols.removeAllElements();
	}

	/**
	 * Resets the per-hierarchy level and key-column lists before each hierarchy.
	 */
	public void clearHierarchyMapVectors() {
		_levels.clear();
		_levColumns.removeAllElements();
	}

	private ApplicationView getApplicationView() {
		return this.appView;
	}

	public void setTempStatusMessage(String message) {
		appView.setTempStatusMessage(message);
	}

	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}

	/**
	 * One measure and the measures its formula depends on.
	 */
	class MeasureDependence {
		Measure measure;
		List dependOn = new ArrayList();

		MeasureDependence(Measure m) {
			this.measure = m;
		}
	}

	/**
	 * Checks that the level's entity or entity view has a physical table (or proxy), that it has
	 * key attributes, and that every key and descriptive attribute has a column (or proxy). Each
	 * failure sets valid to false and adds a line to validationSB.
	 */
	private void validateLevel(Level level) {
		ContainerObject entity = level.getLevelEntity();
		Entity entity1 = null;
		Table table = null;

		if (entity != null && entity instanceof Entity) {

			entity1 = (Entity) entity;

			// With a storage design the table proxy is required; otherwise the engineered table
			// is.
			if (this.storDesign != null) {
				if (getTableProxy(entity1) == null) {
					valid = false;
					validationSB
							.append("\n There is no corresponding table for entity ")
							.append(entity1.getName());

				}

			} else {
				table = entity1.getEngTable(physDesign);
				if (table == null) {
					valid = false;
					validationSB
							.append("\n There is no corresponding table for entity ")
							.append(entity1.getName());

				}
			}
		}
		EntityView entityView = null;
		TableView tableView = null;
		// The entity view checks only run when the level entity is not an entity.
		if (entity1 == null) {
			if (entity != null && entity instanceof EntityView) {

				entityView = (EntityView) entity;

				if (this.storDesign != null) {
					if (getTableViewProxy(entityView) == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding table for entity ")
								.append(entityView.getName());
					}

				} else {
					tableView = entityView.getEngTableView(physDesign);
					if (tableView == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding table for entity ")
								.append(entityView.getName());
					}

				}
			}

		}
		// A level with no entity is reported once and its key count is not checked.
		if (entity1 == null && entityView == null) {
			valid = false;
			this.validationSB
					.append("\nLevel Entity is not defined for "
							+ level.getName());
		} else if (level.getLevelKey().size() == 0) {
			this.valid = false;
			this.validationSB
					.append("\nLevel key attributes are not defined for "
							+ level.getName());
		}

		// Only Attribute elements of the key are checked; other element types pass.
		Iterator it = level.getLevelKey().iterator();

		Column col;
		Attribute atr;
		ColumnProxy columnProxy;

		while (it.hasNext()) {

			Object obj = it.next();
			if (obj instanceof Attribute) {
				atr = (Attribute) obj;

				if (this.storDesign != null) {
					columnProxy = getColumnProxy(atr);
					if (columnProxy == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding column for attribute ")
								.append(atr.getLongName(false));
					}

				} else {
					col = atr.getEngColumn(physDesign);
					if (col == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding column for attribute ")
								.append(atr.getLongName(false));
					}
				}

			}
		}

		// Descriptive attributes get the same column check as key attributes.
		it = level.getDescriptiveAttributes().iterator();

		while (it.hasNext()) {

			Object obj = it.next();
			if (obj instanceof Attribute) {
				atr = (Attribute) obj;

				if (this.storDesign != null) {
					columnProxy = getColumnProxy(atr);
					if (columnProxy == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding column for attribute ")
								.append(atr.getLongName(false));
					}

				} else {
					col = atr.getEngColumn(physDesign);
					if (col == null) {
						valid = false;

						validationSB
								.append("\n There is no corresponding column for attribute ")
								.append(atr.getLongName(false));
					}
				}

			}
		}

	}

	/**
	 * Column proxy for the attribute's engineered column; null when there is no column, no storage
	 * design, or no proxy.
	 */
	private ColumnProxy getColumnProxy(Attribute atr) {
		Column col = atr.getEngColumn(physDesign);
		ColumnProxy columnProxy = null;
		if (col != null && this.storDesign != null) {
			columnProxy = (ColumnProxy) (this.storDesign.getColumnProxySet()
					.getProxy(col.getObjectID()));

			return columnProxy;
		}
		return null;
	}

	/**
	 * Table proxy for the entity's engineered table; null when either is missing.
	 */
	private TableProxy getTableProxy(Entity entity) {
		Table table = entity.getEngTable(physDesign);
		TableProxy tableProxy = null;
		if (table != null && this.storDesign != null) {
			tableProxy = (TableProxy) (this.storDesign.getTableProxySet()
					.getProxy(table.getObjectID()));

			return tableProxy;
		}
		return null;
	}

	/**
	 * Table view proxy for the view's engineered table view; null when either is missing.
	 */
	private TableViewProxy getTableViewProxy(EntityView entityView) {
		TableView tableView = entityView.getEngTableView(physDesign);
		TableViewProxy tableViewProxy = null;
		if (tableView != null && storDesign != null) {
			tableViewProxy = (TableViewProxy) storDesign.getTableViewProxySet()
					.getProxy(tableView.getObjectID());

			return tableViewProxy;
		}
		return null;
	}

	/**
	 * Runs the BUILDDATABASE action for the named AW with solving turned off; it is called only
	 * when buildAW is set.
	 */
	public void xml_build_global_aw(String awName) {

		curInteraction = new Interaction();
		BuildDatabase buildDatabase = (BuildDatabase) curInteraction
				.createAction("BUILDDATABASE");
		buildDatabase.setAWName(awName);
		buildDatabase.setRunSolve(false);
		buildDatabase.Execute();
	}

	/**
	 * Finds or creates the measure by name and sets its type to NUMBER.
	 */
	public MdmBaseMeasure createBaseMeasure(MdmCube cube,
			String measureName) {
		MdmBaseMeasure baseAWMeasure;

		baseAWMeasure = cube.findOrCreateBaseMeasure(measureName);
		baseAWMeasure.setSQLDataType(new SQLDataType("NUMBER"));

		return baseAWMeasure;
	}

	/**
	 * Creates a derived measure from the model formula, parsed in the schema of the cube's fact
	 * entity. The name is made unique within the run first, and the measure is stored in measMap
	 * under the slice key or the measure ID. When the formula does not parse nothing is created
	 * and null is returned.
	 */
	private MdmDerivedMeasure createDerivedMeasure(Cube c, MdmCube cube,
			Measure m, Slice slice, Slice.MeasureWrapper mw) {

		String measureName = m.getName().replaceAll(" ", "_").toUpperCase()
				.replaceAll("[(]", "_").replaceAll("[)]", "_");

		// Derived measures get a numbered name on a clash, e.g. "MARGIN" taken gives "MARGIN_1".
		if (existsMeasureName(measureName)) {

			String mN = measureName;

			if (existsMeasureName(mN))
				mN = produceUniqueMeasureName(measureName);

			measureName = mN;

		}
		MdmDerivedMeasure derivedMeasure;

		String fExpression = m.getFormula();
		Expression formulaExpression = null;
		// Quoted measure names in the formula resolve against the fact entity's schema, so base
		// measures must already exist.
		try {
			String schemaName = getSchema(c.getFactEntity());
			if (schemaName != null)
				formulaExpression = (Expression) SyntaxObject.fromSyntax(
						fExpression, metadataProvider, schemaName
								.toUpperCase());
			else
				formulaExpression = (Expression) SyntaxObject.fromSyntax(
						fExpression, metadataProvider);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The model's AW name is only updated when the measure is actually created.
		if (formulaExpression != null) {
			derivedMeasure = cube.findOrCreateDerivedMeasure(measureName);
			derivedMeasure.setDescription(m.getOracleLongName());
			derivedMeasure.setShortDescription(m.getOracleShortName());
			m.setNameInOracleAW(derivedMeasure.getName());

			derivedMeasure.setMeasureExpression(formulaExpression);
			// A slice wrapper key is used only when both a slice and a wrapper are passed.
			if (slice != null && mw != null)
				measMap.put(makeMeasureID(slice, mw), derivedMeasure);
			else
				measMap.put(m.getObjectID(), derivedMeasure);

			return derivedMeasure;
		}
		return null;
	}

	/**
	 * Upper-cases and replaces every character that is not A-Z, 0-9 or underscore: "Share To
	 * Level" becomes "SHARE_TO_LEVEL".
	 */
	private String getOperatorID(String operator) {
		String oID = operator.toUpperCase().replaceAll("[^A-Z0-9_]", "_");

		return oID;

	}

	/**
	 * Builds one MeasureDependence per measure. Base measures depend on nothing; AW OLAP formulas
	 * depend on their used OLAP measure; other non-custom formulas depend on every other listed
	 * measure whose name appears in double quotes. Custom formulas depend on nothing.
	 */
	private List getMeasureDependencies(List measures) {

		List measureDependecies = new ArrayList();
		Measure m;
		Iterator it11;
		for (it11 = measures.iterator(); it11.hasNext();) {
			m = (Measure) it11.next();
			MeasureDependence measureDependence = new MeasureDependence(m);
			// Base measures are listed with no dependencies so addToSorted places them first.
			if (!m.isFormula()) {
				measureDependecies.add(measureDependence);
				continue;
			}

			// An OLAP formula's single dependency may belong to another cube.
			if (m.getOracleAWFormulaType().equalsIgnoreCase(
					Measure.AW_OLAP_FORMULA)) {
				Measure userM = m.getUsedOLAPMeasure();

				if (userM != null)
					measureDependence.dependOn.add(userM);

			} else if (!m.isCustomFormula()) {

				// The formula and names are upper-cased, so matching ignores case: a formula with
				// "\"Sales\" - \"Cost\"" depends on measures named Sales and Cost.
				String uFormula = m.getFormula().toUpperCase();
				for (Iterator iterator1 = measures.iterator(); iterator1
						.hasNext();) {
					Measure userM = (Measure) iterator1.next();
					if (userM == m)
						continue;

					// Names are trimmed and quoted before the search, so a name only matches as a
					// quoted identifier.
					if (uFormula.indexOf("\""
							+ userM.getName().toUpperCase().trim() + "\"") > -1) {

						measureDependence.dependOn.add(userM);
					}
				}

			}

			measureDependecies.add(measureDependence);

		}
		return measureDependecies;
	}

	/**
	 * Depth-first dependency sort of the given measures into sortedMeasures; stops at the first
	 * cycle, leaving a partial order.
	 */
	private void sortMeasures(List measures) {

		sortedMeasures.clear();
		tracedMeasures.clear();

		cyclicRef = false;

		measureDependencies = getMeasureDependencies(measures);
		Measure m;

		for (Iterator it11 = measures.iterator(); it11.hasNext();) {

			m = (Measure) it11.next();
			// Each measure is placed after its dependencies; measures already placed are skipped
			// inside addToSorted.
			addToSorted(m);
			if (cyclicRef)
				return;
		}

	}

	/**
	 * Places m after its dependencies. tracedMeasures marks measures being visited, so meeting one
	 * that is traced but not yet sorted is a cycle. Example: A uses B and B uses A; visiting A
	 * traces A, then visiting B finds A traced but unsorted and reports the cycle.
	 */
	private void addToSorted(Measure m) {
		if (sortedMeasures.contains(m))
			return;

		MeasureDependence measureDependence = getMeasureDependence(m,
				measureDependencies);

		// Measures outside the dependency list, such as another cube's OLAP base measure, are
		// placed at once.
		if (measureDependence == null) {
			sortedMeasures.add(m);
			tracedMeasures.add(m);
			return;
		}
		if (measureDependence.dependOn.size() == 0) {

			sortedMeasures.add(m);
			tracedMeasures.add(m);
			return;
		}

		// Traced before its dependencies are visited, so a path back to m is recognized as a
		// cycle.
		tracedMeasures.add(m);
		Measure userM;
		String m2Name;
		for (Iterator it1 = measureDependence.dependOn.iterator(); it1.hasNext();) {
			userM = (Measure) it1.next();
			// The cycle is reported with quoted cube and measure names, the flags make validation
			// fail, and the sort stops.
			if (tracedMeasures.contains(userM)
					&& !sortedMeasures.contains(userM)) {
				cyclicRef = true;

				 m2Name = "\""
						+ userM.getCube().getName() + "\"" + "." + "\""
						+ userM.getName() + "\"";

				JOptionPane
						.showOptionDialog(
								Ide.getMainWindow(),
								MessageFormat
										.format(
												Messages.getString("OracleAWExporter.ThereIsCyclicFeferenceForMeasure"),
												m2Name),
								Messages.getString("OracleAWExporter.CyclicRference"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE,
								null,
								new String[] { Messages
										.getString("OracleAWExporter.Ok") },
								Messages.getString("OracleAWExporter.Ok"));

				error = true;
				this.valid = false;
				eb.append("\nCyclic reference for measure ").append(m2Name);

				return;

			} else if (!sortedMeasures.contains(userM)) {
				// Recursion visits the dependency first; a cycle found deeper ends this call too.
				addToSorted(userM);
				if (cyclicRef)
					return;
			}

		}

		// m is added only after all dependencies, which fixes the creation order of derived
		// measures.
		sortedMeasures.add(m);
	}

	/**
	 * Identity lookup of the measure's dependency entry; null when the measure is not in the list.
	 */
	private MeasureDependence getMeasureDependence(Measure m,
			List measureDependencies2) {
		for (Iterator iterator = measureDependencies2.iterator(); iterator
				.hasNext();) {
			MeasureDependence measureDependence = (MeasureDependence) iterator
					.next();
			if (measureDependence.measure == m)
				return measureDependence;
		}
		return null;
	}

	/**
	 * Returns the formula with each quoted name of another measure of the same cube replaced by
	 * the ID of its measMap entry; names without an entry stay as written. Matching is
	 * case-sensitive on the trimmed name.
	 */
	public String getMeasureExpression(Measure m) {
		Cube cube = m.getCube();
		String oExp = m.getFormula();
		Measure oderiv;
		for (Iterator iterator = cube.getMeasures().iterator(); iterator.hasNext();) {
			oderiv = (Measure) iterator.next();
			if (oderiv != m) {
				String oName = "\""
						+ oderiv.getName().trim() + "\"";
				// Only measures actually named in the formula are looked up.
				if (oExp.indexOf(oName) > -1) {
					oracle.AWXML.Measure oMeas = (oracle.AWXML.Measure) this.measMap
							.get(oderiv.getObjectID());
					if (oMeas != null)
						oExp = replace(oExp, oName, oMeas.getId());
				}
			}

		}
		return oExp;
	}

	/**
	 * Slice form of getMeasureExpression: the lookup key joins slice ID, measure ID and the
	 * measure's default aggregate function ID, so only wrappers using the default function are
	 * found.
	 */
	public String getMeasureExpression(Slice slice, Slice.MeasureWrapper mw) {
		Measure m = mw.getMeasure();
		Cube cube = m.getCube();
		String oExp = m.getFormula();
		Measure oderiv;
		for (Iterator iterator = cube.getMeasures().iterator(); iterator.hasNext();) {
			oderiv = (Measure) iterator.next();
			if (oderiv != m) {
				String oName = "\""
						+ oderiv.getName().trim() + "\"";
				if (oExp.indexOf(oName) > -1) {
					// Same layout as makeMeasureID, so it matches wrappers stored there with the
					// default function.
					String mID = slice.getObjectID() + oderiv.getObjectID()
							+ oderiv.getDefaultAggregationFunction().getObjectID();

					oracle.AWXML.Measure oMeas = (oracle.AWXML.Measure) this.measMap
							.get(mID);
					if (oMeas != null)
						oExp = replace(oExp, oName, oMeas.getId());
				}
			}
		}
		return oExp;
	}

	/**
	 * Replaces every occurrence of replacedObj in sValue. The search resumes after the inserted
	 * text, so a replacement that contains the target is not replaced again. Example:
	 * "\"A\"+\"A\"" with "\"A\"" → "X" gives "X+X".
	 */
	private String replace(String sValue, String replacedObj,
			String measureObj) {
		String newExpression = "";
		replacedObj = replacedObj.trim();
		int start = sValue.indexOf(replacedObj);

		int l = replacedObj.length();
		while (start > -1) {
			String firstPart = "";
			if (start == 0)
				firstPart = "";
			else
				firstPart = sValue.substring(0, start);

			newExpression = firstPart + measureObj
					+ sValue.substring(start + l);

			// The search restarts just past the inserted text.
			start = firstPart.length() + measureObj.length();

			sValue = newExpression;
			start = sValue.indexOf(replacedObj, start);

		}
		return sValue;
	}

	/**
	 * Reports cycles among the cube's measures, a missing fact entity, a cube without dimensions,
	 * links without reference attributes, and reference counts that differ from the base level's
	 * key count. It then validates each measure and each precalculated slice. Role-playing
	 * dimensions only add a warning.
	 */
	private void validateCube(Cube cube) {

		this.sortedMeasures.clear();
		this.tracedMeasures.clear();

		eb.setLength(0);

		// The sort leaves its cycle messages in eb, which is emptied first so that only this
		// cube's cycles are copied.
		this.sortMeasures(cube.getMeasures());

		if (cyclicRef) {
			valid = false;
			validationSB.append("\n\nCube " + cube.getName()
					+ " has measures with cyclic references").append(
					eb.toString());

		}

		if (cube.getFactEntities().size() == 0) {
			valid = false;
			validationSB.append("\nThere is no Fact Entity defined for Cube "
					+ cube.getName());

		}
		// Role-playing dimensions only produce a warning; the calculated-measures export skips
		// such cubes.
		if (cube.hasRolePlayingDimensions()){
			warning = true;
			warningsSB.append("\nCube " + cube.getName()
					+ " has Role Playing Dimensions and will not be generated. Use Slice to create cube.");
			
		}

		if (cube.getDimensions().size() == 0) {
			valid = false;
			validationSB.append("\nThere is no dimension usage for cube "
					+ cube.getName());
		}

		Measure m;
		oracle.dbtools.crest.model.design.multidimensional.Dimension dim;
		Level level;
		RollupLink rollupLink;

		// Each used dimension must have reference attributes on its link, and as many as its base
		// level has key attributes.
		for (Iterator it = cube.getDimensions().iterator(); it.hasNext();) {

			dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) it.next();

			level = dim.getBaseLevel();
			rollupLink = cube.getRollUpLink(dim);

			if (rollupLink.getChildToParentAttributes().size() == 0) {
				valid = false;
				validationSB
						.append("\nThere are no reference attributes defined for dimenson "
								+ dim.getName() + " in Cube " + cube.getName());
			} else if (level != null) {

				// A mismatch here would leave associateCubeDimensions falling back to a
				// single-column mapping.
				if (rollupLink.getChildToParentAttributes().size() != level
						.getLevelKey().size()) {
					valid = false;
					validationSB
							.append("\nThe number of reference attributes for dimenson ")
							.append(dim.getName())
							.append(" in cube ")
							.append(cube.getName());
					validationSB
							.append(" differ from number of key attributes for level ")
							.append(level.getName());
				}
			}
		}

		// Every measure is validated, including formulas, whose OLAP references may be cleared
		// here.
		for (Iterator it2 = cube.getMeasures().iterator(); it2.hasNext();) {
			m = (Measure) it2.next();
			validateMeasure(m);

		}

		Slice oS;
		// Only precalculated slices are validated here.
		for (Iterator it3 = cube.getPrecalculatedSlices().iterator(); it3.hasNext();) {

			oS = (Slice) it3.next();
			this.validateSlice(oS);

		}

	}

	/**
	 * Base measures need a fact attribute with a column (or column proxy) or a column view;
	 * formula measures go to validateAndSetOLAPMeasure.
	 */
	private void validateMeasure(Measure m) {
		if (!m.isFormula()) {
			ContainedObject mesFact = m.getMeasureFact();
			if (mesFact == null) {
				valid = false;
				validationSB
						.append("\nThere is no fact attribute defined for measure ")
						.append(m.getName()).append("in Cube ")
						.append(m.getCube().getName());
			} else {

				// With a storage design an attribute needs a column proxy; an attribute view needs
				// its column view in either case.
				if (this.storDesign != null) {
					if (mesFact instanceof Attribute) {
						ColumnProxy columnProxy = getColumnProxy((Attribute) mesFact);
						if (columnProxy == null) {
							valid = false;

							validationSB
									.append("\n There is no corresponding column for attribute ")
									.append(mesFact.getLongName(false));
						}
					} else {

						ColumnView column = ((AttributeView) mesFact)
								.getEngColumnView(physDesign);
						if (column == null) {
							valid = false;

							validationSB
									.append("\n There is no corresponding columnView for attributeView ")
									.append(mesFact.getLongName(false));
						}
					}

				} else {
					if (mesFact instanceof Attribute) {
						Column col2 = ((Attribute) mesFact).getEngColumn(physDesign);
						if (col2 == null) {
							valid = false;

							validationSB
									.append("\n There is no corresponding column for attribute ")
									.append(mesFact.getLongName(false));
						}
					} else {

						ColumnView column = ((AttributeView) mesFact)
								.getEngColumnView(physDesign);
						if (column == null) {
							valid = false;

							validationSB
									.append("\n There is no corresponding columnView for attributeView ")
									.append(mesFact.getLongName(false));
						}
					}
				}

			}

		} else {
			// Formula checks may change the model, since missing OLAP references are cleared.
			this.validateAndSetOLAPMeasure((MultidimensionalDesign) m
					.getDesignPart(), m);
		}
	}

	/**
	 * For AW OLAP formulas, checks that the used base measure, dimension, hierarchy and level
	 * still exist in the design by object ID. Any that do not are reported and cleared on the
	 * model measure, so validation also edits the model.
	 */
	private void validateAndSetOLAPMeasure(MultidimensionalDesign mdmDesign, Measure oM) {

		Measure mes;
		if (oM.isFormula()
				&& oM.getOracleAWFormulaType().equalsIgnoreCase(
						Measure.AW_OLAP_FORMULA)) {
			mes = oM.getUsedOLAPMeasure();
			// The reference is looked up again by ID in this design, so one pointing outside it
			// counts as missing.
			if (mes != null)
				mes = (Measure) mdmDesign.getMeasureSet().getObjectByID(
						mes.getObjectID());

			if (mes == null) {
				this.valid = false;
				oM.setUsedOLAPMeasure(null);
				this.validationSB
						.append("\nBase measure is not set for OLAP calcilated measure ")
						.append(oM.getName());
			}

			// A missing dimension also clears the hierarchy and level, which depend on it.
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = oM.getOLAPDimension();
			if (dim != null)
				dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) mdmDesign.getDimensionSet()
						.getObjectByID(dim.getObjectID());
			if (dim == null) {
				this.valid = false;
				oM.setOLAPDimension(null);
				oM.setOLAPHierarchy(null);
				oM.setOLAPLevel(null);
				this.validationSB
						.append("\nDimension is not set for OLAP calcilated measure ")
						.append(oM.getName());
			}

			Hierarchy hierarchy;
			// The operator is normalized first: "Prior Period" becomes "PRIOR_PERIOD", which
			// requires a hierarchy below.
			String o = getOperatorID(oM.getOLAPOperator());

			// These operators work along a hierarchy, so a hierarchy is required.
			if (o.indexOf("PRIOR_PERIOD") > -1
					|| o.indexOf("FUTURE_PERIOD") > -1
					|| o.indexOf("PERIOD_TO_DATE") > -1
					|| o.indexOf("SAME_PERIOD_ANCESTORS") > -1
					|| o.indexOf("SHARE_TO") > -1 || o.indexOf("RANK_") > -1
					|| o.indexOf("CUMULATIVE_TOTAL") > -1) {
				hierarchy = oM.getOLAPHierarchy();
				if (hierarchy != null)
					hierarchy = (Hierarchy) mdmDesign.getHierarchySet()
							.getObjectByID(hierarchy.getObjectID());

				if (hierarchy == null) {
					this.valid = false;
					oM.setOLAPHierarchy(null);
					oM.setOLAPLevel(null);
					this.validationSB
							.append("\nHierarchy is not set for OLAP calcilated measure ")
							.append(oM.getName());
				}

			}

			// Period-to-date and share-to-level operators also need a level.
			if (o.indexOf("PERIOD_TO_DATE") > -1
					|| o.indexOf("SHARE_TO_LEVEL") > -1) {
				Level level = oM.getOLAPLevel();
				if (level != null)
					level = (Level) mdmDesign.getLevelSet().getObjectByID(
							level.getObjectID());
				if (level == null) {
					this.valid = false;
					oM.setOLAPLevel(null);
					this.validationSB
							.append("\nLevel is not set for OLAP calcilated measure ")
							.append(oM.getName());
				}
			}

		}
	}

	/**
	 * Requires a base level, validates each hierarchy, and checks the AW description and time
	 * attributes of every level.
	 */
	private void validateDimension(oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		if (dim.getBaseLevel() == null) {
			valid = false;
			validationSB.append("\nThere is no base level for dimension ")
					.append(dim.getName());

		}
		Hierarchy hier;
		for (Iterator iterator = dim.getHierarchies().iterator(); iterator
				.hasNext();) {
			hier = (Hierarchy) iterator.next();
			validateHierachy(hier);

		}

		for (Iterator iterator = dim.getAllLevels().iterator(); iterator
				.hasNext();) {
			Level level = (Level) iterator.next();
			validateAWAttributes(level, dim.isTimeDimension());

		}

	}

	/**
	 * A value-based hierarchy needs exactly one level with an entity, key attributes, and parent
	 * key attributes of the same count. A level-based one checks each adjacent pair of levels.
	 * Example: [Day, Month, Year] checks Day→Month and Month→Year.
	 */
	private void validateHierachy(Hierarchy hier) {
		int i;

		Object[] levels = hier.getLevels().toArray();

		// Checks are taken in order and only the first failure is reported for the level.
		if (hier.isValueBasedHierarchy() && levels.length > 0) {
			Level level = (Level) levels[0];
			if (levels.length > 1) {
				valid = false;
				validationSB
						.append("\nValue based hierachy ")
						.append(hier.getName())
						.append(" has levels connected to its defintition level ")
						.append(level.getName());
			} else if (level.getLevelEntity() == null) {
				valid = false;
				validationSB.append("\nLevel Entity is not defined for "
						+ level.getName());
			} else if (level.getLevelKey().size() == 0) {
				valid = false;
				validationSB
						.append("\nLevel key attributes are not defined for "
								+ level.getName());
			} else if (level.getParentKey().size() == 0) {
				valid = false;
				validationSB
						.append("\nParent key attributes are nod defined for Value Based Hierarchy in level "
								+ level.getName());
			} else if (level.getParentKey().size() != level.getLevelKey()
					.size()) {
				valid = false;
				validationSB
						.append("\nThe number of parent key attributes for Value Based Hierarchy in level ")
						.append(level.getName());
				validationSB.append(" differ from number of key attributes ");
			}
		} else {
			// Stops one short of the end, so the last level's key is not checked here;
			// validateLevel checks it.
			for (i = 0; i < levels.length - 1; i++) {
				Level level = (Level) levels[i];

				Level nextLevel = (Level) levels[i + 1];

				Link link = level.getFirstLinkToTarget(nextLevel);

				if (level.getLevelKey().size() == 0) {
					valid = false;
					validationSB
							.append("\nLevel key attributes are not defined for "
									+ level.getName());

				} else if (link != null) {
					RollupLink rl = link.getRollupLink();
					// Levels on the same entity need no reference count check; otherwise the
					// references must match the next level's key count.
					if (level.getLevelEntity() != nextLevel.getLevelEntity()
							&& rl.getChildToParentAttributes().size() != nextLevel
									.getLevelKey().size()) {
						valid = false;
						validationSB
								.append("\nThe number of reference attributes from level ")
								.append(level.getName()).append(" ito level ")
								.append(nextLevel.getName());
						validationSB
								.append(" differ from number of key attributes for level ")
								.append(nextLevel.getName());

					}
				}
			}
		}

	}

	/**
	 * Missing description or time attributes only raise warnings and do not block the export.
	 */
	private void validateAWAttributes(Level level, boolean timeDim) {
		Level.OraAWAttributes oraAWAttributes = level.getOraAWAttributes();
		if (oraAWAttributes.shortDesc == null) {
			warning = true;

			warningsSB
					.append("\nSHORT_DESCRIPTION attribute is not defined for ")
					.append(level.getName());

		}
		if (oraAWAttributes.longDesc == null) {
			warning = true;

			warningsSB
					.append("\nLONG_DESCRIPTION attribute is not defined for ")
					.append(level.getName());

		}
		if (timeDim) {
			if (oraAWAttributes.timeSpan == null) {
				warning = true;

				warningsSB
						.append("\nTIME_SPAN attribute is not defined for ")
						.append(level.getName());

			}
			if (oraAWAttributes.timeEnd == null) {
				warning = true;

				warningsSB
						.append("\nTIME_END attribute is not defined for ")
						.append(level.getName());

			}
		}

	}

	/**
	 * Requires at least one selected level, and for each selected measure wrapper requires that
	 * every measure its formula uses is also selected with that measure's default aggregate
	 * function.
	 */
	private void validateSlice(Slice slice) {

		// Wrappers are verified before the selected wrappers are read.
		slice.verifyMeasureWrappers();

		if (slice.getSelectedLevels().size() == 0) {
			valid = false;
			validationSB.append("\nThere is no dimension usage for slice "
					+ slice.getName());
		}

		// Example: a wrapper for "Margin" whose formula uses "\"Sales\"" needs a selected wrapper
		// for Sales with Sales's default function; otherwise "Sales - <function>" is listed.
		for (Iterator iterator = slice.getSelectedMeasureWrappers().iterator(); iterator
				.hasNext();) {
			Slice.MeasureWrapper mW = (Slice.MeasureWrapper) iterator.next();
			Measure m;

			List dependencies = getMeasureDependenciesFor(mW.getMeasure(),
					slice.getCube().getMeasures());
			String measureNames = "";
			boolean first = true;
			for (int i = 0; i < dependencies.size(); i++) {
				m = (Measure) dependencies.get(i);

				// A dependency is satisfied only by the exact pairing of measure and default
				// function.
				if (findMWrapperFor(m, m.getDefaultAggregationFunction(), slice
						.getSelectedMeasureWrappers()) == null) {
					if (first) {
						first = false;
						measureNames = m.getName() + " - "
								+ m.getDefaultAggregationFunction().name;
					} else {
						measureNames += " ," + m.getName() + " - "
								+ m.getDefaultAggregationFunction().name;
					}
				}
			}
			if (!"".equals(measureNames)) {
				valid = false;
				validationSB
						.append("\nDependence error in Slice - ")
						.append(slice.getName())
						.append("measure ")
						.append(mW.getMeasure().getName())
						.append("depends on measures: ")
						.append(measureNames);

			}

		}

	}

	/**
	 * Same dependency rules as getMeasureDependencies(Measure, List): nothing for base or custom
	 * formulas, the used OLAP measure for OLAP formulas, and quoted names found in the formula for
	 * the rest.
	 */
	private List getMeasureDependenciesFor(Measure measure, List measures) {
		List dep = new ArrayList();
		if (!measure.isFormula())
			return dep;

		Measure userM = measure.getUsedOLAPMeasure();
		String uFormula = measure.getFormula().toUpperCase();
		for (Iterator iterator = measures.iterator(); iterator.hasNext();) {
			Measure m = (Measure) iterator.next();
			// The OLAP measure is added once, when the loop reaches it in the list.
			if (m != measure && measure.isFormula()) {
				if (measure.getOracleAWFormulaType().equalsIgnoreCase(
						Measure.AW_OLAP_FORMULA)) {

					if (userM != null && userM == m)
						dep.add(userM);

				} else if (!m.isCustomFormula()) {

					if (uFormula.indexOf("\"" + m.getName().toUpperCase().trim()
							+ "\"") > -1) {

						dep.add(m);
					}
				}
			}
		}
		return dep;
	}

	/**
	 * First wrapper whose measure and aggregate function are these exact objects, or null.
	 */
	private Slice.MeasureWrapper findMWrapperFor(Measure measure,
			Measure.AggregateFunction aggregateFunction, List selectedMeasureWrappers) {
		Slice.MeasureWrapper mW;
		for (Iterator iterator = selectedMeasureWrappers.iterator(); iterator
				.hasNext();) {
			mW = (Slice.MeasureWrapper) iterator.next();
			if (mW.getMeasure() == measure
					&& aggregateFunction == mW.getAggrFunction()) {
				return mW;
			}
		}
		return null;
	}

	/**
	 * Calculated-measure export against an existing workspace: records the overwrite mode, matches
	 * model dimensions to the AW, processes each selected cube and slice, exports folders, and
	 * commits.
	 */
	private void exportCalcMeasures() {
		if (exportType.equals(EXPORT_ALL_CALC_MEASURES))
			overwrite = true;
		else
			overwrite = false;

		// Dimensions are captured first so that the dimension, level and hierarchy maps refer to
		// the existing AW objects.
		captureDimensions();

		Cube c;
		Slice s;

		captureFolders();

		AWExportOptions.SelObject selObject;
		for (Iterator ito = selectedObjects.iterator(); ito.hasNext();) {

			selObject = (AWExportOptions.SelObject) ito.next();

			if (selObject.object instanceof Cube && selObject.selected) {
				c = (Cube) selObject.object;

				// Cubes with role-playing dimensions are skipped, as the validation warning
				// announces.
				if (c.hasRolePlayingDimensions())
					continue;

				exportCubeCalcMeasures(c);

			} else if (selObject.object instanceof Slice && selObject.selected) {
				s = (Slice) selObject.object;
				exportSliceCalcMeasures(s);

			}

		}

		exportMeasureFolders();
	
		// One commit covers every cube and slice in this run.
		this.dp.getTransactionProvider()
				.commitCurrentTransaction();

	}

	/**
	 * Matches each model measure to the AW measure named by its recorded AW name, using
	 * find-or-create for base or derived measures, and fills measMap, awmeasToMeasure and
	 * awmeasMap. AW measures left unmatched are recorded as additional measures.
	 */
	private void captureAWCubeMeasures(Cube c, MdmCube aC) {
		List measures = aC.getMeasures();
		// A copy, so matched measures can be removed without changing the cube's own list.
		List lookList = new ArrayList(measures);
		Measure m;
		MdmMeasure mesuare;
		for (Iterator itMes = c.getMeasures().iterator(); itMes.hasNext();) {
			m = (Measure) itMes.next();

			// Base measures (not formulas, not fact dimensions) are matched as base measures;
			// everything else as derived measures.
			if (m.isFormula() == false && m.isFactDimension() == false) {
				mesuare = aC
						.findOrCreateBaseMeasure(m.getNameInOracleAW());
				if (mesuare != null) {
					measMap.put(m.getObjectID(), mesuare);
					awmeasToMeasure.put(mesuare.getID(), m);
					awmeasMap.put(mesuare.getID(), mesuare);
					lookList.remove(mesuare);
				}

			} else {
				mesuare = aC
									.findOrCreateDerivedMeasure(m.getNameInOracleAW());
				if (mesuare != null) {
					measMap.put(m.getObjectID(), mesuare);
					awmeasToMeasure.put(mesuare.getID(), m);
					awmeasMap.put(mesuare.getID(), mesuare);
					lookList.remove(mesuare);
				}
			}
		}
		// additional measures
		for (Iterator itAdM = lookList.iterator(); itAdM.hasNext();) {
			// Whatever is left in lookList has no model counterpart.
			mesuare = (MdmMeasure) itAdM.next();
			additionalAWMeasures.put(mesuare.getID(), mesuare);
			awmeasMap.put(mesuare.getID(), mesuare);
		}

	}

	/**
	 * Removes from the cube the derived measures recorded in measMap for the given model measures,
	 * walking the list from its end.
	 */
	private void deleteAWMeasures(List dm, MdmCube aC) {
		Measure m;
		MdmDerivedMeasure oM;
		// Measures with no derived AW measure are skipped.
		for (int i = dm.size() - 1; i > -1; i--) {

			m = (Measure) dm.get(i);

			oM = (MdmDerivedMeasure) measMap.get((m.getObjectID()));
			if (oM != null && oM instanceof MdmDerivedMeasure) {
				aC.removeMeasure(oM);

			}
		}

	}

	private void exportCubeCalcMeasures(Cube c) {
	}

	private void exportSliceCalcMeasures(Slice slice) {
	}

	/**
	 * True when the measure has no dependencies or every base measure it depends on already has an
	 * AW measure in measMap; formula dependencies are not checked.
	 */
	private boolean isValidMeasure(Measure m, List exportedMeasures2) {
		List dep = getMeasureDependencies(m, exportedMeasures2);
		if (dep.size() == 0)
			return true;

		boolean valid = true;
		oracle.AWXML.Measure oraMes;
		for (Iterator iterator = dep.iterator(); iterator.hasNext();) {
			m = (Measure) iterator.next();
			// The local valid shadows the field, so this check does not affect the export's
			// validation state.
			if (m.isFormula() == false) {
				oraMes = (oracle.AWXML.Measure) measMap.get(m.getObjectID());
				if (oraMes == null)
					valid = false;
			}
		}
		return valid;
	}

	/**
	 * Dependencies of one measure: none for base or custom formulas, the used OLAP measure for
	 * OLAP formulas, and every other listed measure whose quoted name appears in the formula,
	 * ignoring case.
	 */
	private List getMeasureDependencies(Measure m, List measures2) {
		List dep = new ArrayList();
		if (!m.isFormula())
			return dep;

		if (m.getOracleAWFormulaType().equalsIgnoreCase(Measure.AW_OLAP_FORMULA)) {
			Measure userM = m.getUsedOLAPMeasure();
			if (userM != null)
				dep.add(userM);
		} else if (!m.isCustomFormula()) {

			String uFormula = m.getFormula().toUpperCase();
			for (Iterator iterator = measures2.iterator(); iterator.hasNext();) {
				Measure userM = (Measure) iterator.next();
				if (userM == m)
					continue;

				if (uFormula.indexOf("\"" + userM.getName().toUpperCase().trim()
						+ "\"") > -1) {

					dep.add(userM);
				}
			}

		}

		return dep;
	}

	private void captureFolders() {

	}

	/**
	 * Matches each model dimension to the AW dimension with its recorded AW name, ignoring case,
	 * and records it in dimMap together with its levels and hierarchies; dimensions not found are
	 * skipped.
	 */
	private void captureDimensions() {

		List lookList = new ArrayList(globalAW.getDimensions());

		for (Iterator itR = mdmDesign.getDimensionSet().iterator(); itR.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) itR
					.next();
			// The recorded name comes from a previous build, so dimensions never built before are
			// not found.
			oracle.AWXML.Dimension oraAWDim = findDimension(lookList, dim
					.getNameInOracleAW());

			if (oraAWDim != null) {
				dimMap.put(dim.getObjectID(), oraAWDim);
				captureDimension(oraAWDim, dim);
			}
		}
	}

	/**
	 * Fills levMap (level ID plus dimension ID) and hierMap (hierarchy ID) with the AW levels and
	 * hierarchies whose names match the recorded AW names.
	 */
	private void captureDimension(oracle.AWXML.Dimension oraAWDim,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		List lookList = new ArrayList(oraAWDim.getLevels());

		oracle.AWXML.Level oLev;
		for (Iterator iLev = dim.getAllLevels().iterator(); iLev.hasNext();) {
			Level level = (Level) iLev.next();

			oLev = findLevel(lookList, level.getNameInOracleAW());
			if (oLev != null) {
				// Same key layout as addDimension, so later partition lookups work on captured
				// levels too.
				levMap.put(level.getObjectID() + dim.getObjectID(), oLev);
			}
		}
		lookList = new ArrayList(oraAWDim.getHierarchies());

		oracle.AWXML.Hierarchy oHier;
		for (Iterator ih = dim.getHierarchies().iterator(); ih.hasNext();) {
			Hierarchy hier = (Hierarchy) ih.next();
			oHier = findHierarchy(lookList, hier.getNameInOracleAW());
			if (oHier != null) {
				hierMap.put(hier.getObjectID(), oHier);
			}
		}

	}

	/**
	 * Case-insensitive match on the recorded name; first match or null.
	 */
	private oracle.AWXML.Level findLevel(List oLevels, String nameInOracleAW) {
		oracle.AWXML.Level oraL;
		for (Iterator il = oLevels.iterator(); il.hasNext();) {
			oraL = (oracle.AWXML.Level) il.next();
			if (nameInOracleAW.equalsIgnoreCase(oraL.getName()))
				return oraL;
		}
		return null;
	}

	private oracle.AWXML.Hierarchy findHierarchy(List oHierarchies, String nameInOracleAW) {
		oracle.AWXML.Hierarchy oraH;
		for (Iterator ih = oHierarchies.iterator(); ih.hasNext();) {
			oraH = (oracle.AWXML.Hierarchy) ih.next();
			if (nameInOracleAW.equalsIgnoreCase(oraH.getName()))
				return oraH;
		}
		return null;
	}

	private oracle.AWXML.Dimension findDimension(List oDimensions, String nameInOracleAW) {
		oracle.AWXML.Dimension oraDim;
		for (Iterator id = oDimensions.iterator(); id.hasNext();) {
			oraDim = (oracle.AWXML.Dimension) id.next();
			if (nameInOracleAW.equalsIgnoreCase(oraDim.getName()))
				return oraDim;
		}
		return null;
	}

	private void exportMeasureFolders() {
	}

	private String getExportedXML() {
		String xmlStr = "";

		return xmlStr;

	}
	
	/**
	 * Close errors are ignored and the field is set to null, so a second call does nothing.
	 */
	private void closeConnection(){
		
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception ex) {
				
			}
			connection = null;
		}
	}

	/**
	 * Wraps a single metadata object in a list for the list form.
	 */
	public void exportToXML(BaseMetadataObject aw, String fileName) {
		List awList = new ArrayList();
		awList.add(aw);
		exportToXML(awList, fileName);
	}

	/**
	 * Writes the XML from exportFullXML (not the full form) to a UTF-8 file. A null name becomes
	 * "buildAWG"; a name that does not end in ".xml", in any case, gets ".xml", so "out" becomes
	 * "out.xml" while "Out.XML" stays as it is. I/O errors are printed, not thrown.
	 */
	public void exportToXML(List awList, String fileName) {

		try {
			Map<Object, Object> xmlExportOptinons = new HashMap<Object, Object>();

			boolean fullXml = false;

			// Parsing is done before the file is opened, so a failure here leaves no file behind.
			String xml = metadataProvider.exportFullXML
					(awList, null, fullXml);

			if (fileName == null) {
				fileName = "buildAWG";
			}
			if (!fileName.toUpperCase().endsWith(".XML")) {
				fileName += ".xml";

			}

			// The stream is closed in finally even when writing fails.
			FileOutputStream oOutputStream = new FileOutputStream(fileName);
			try {
				OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(
						oOutputStream, "UTF-8");
				BufferedWriter oBufferedWriter = new BufferedWriter(oOutputStreamWriter);
				oBufferedWriter.write(xml);
				oBufferedWriter.close();
				oOutputStreamWriter.close();
			} finally {
				oOutputStream.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Commits the open transaction; errors are printed, not thrown.
	 */
	private void commit(String SCHEMA_NAME) {
		try {
			dp.getTransactionProvider().commitCurrentTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rolls back the open transaction; errors are printed, not thrown.
	 */
	private void rollback(String SCHEMA_NAME) {
		try {
			dp.getTransactionProvider().rollbackCurrentTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the background task for the export mode and starts it on a new thread, so this method
	 * returns at once. Writing metadata to a file needs no connection check; the other modes run
	 * only when validConnection passes.
	 */
	@Override
	protected void run() throws Exception{

		// Metadata-to-file also uses Runner, which builds the AW in the session and rolls it back.
		if (exportType.equals(EXPORT_METADATA_TO_FILE)) {
			Thread inThread = new Thread(new Runner());
			inThread.start();
		} else {
			// The calculated-measure modes work against an existing workspace, so they use their
			// own runner.
			if (validConnection()) {
				if (exportType.equals(EXPORT_ALL_CALC_MEASURES)
						|| exportType.equals(EXPORT_NEW_CALC_MEASURES)) {
					Thread inThread = new Thread(new CalcMeasuresRunner());
					inThread.start();
				} else {

					Thread inThread = new Thread(new Runner());
					inThread.start();
				}

			}
		}
	}

	/**
	 * Background task that builds the workspace: either in a session that is rolled back after the
	 * XML is written, or for real after deleting any existing AW of that name.
	 */
	private class Runner implements Runnable {

		public Runner() {
		}

		@Override
		public void run() {

			try {
				// The dialog runs from 0 to 100 and is closed in the finally block below.
				monitor = new ProgressDialog(appView, "", 0, 100);

				monitor.setProgress(1);
				monitor.setNote(" ");

				try {
					// File-only mode: the AW is built in the session, written as XML, and rolled
					// back.
					if (exportType.equals(EXPORT_METADATA_TO_FILE)) {
						boolean doExport = true;
						// An empty file name becomes the AW name plus ".xml", e.g. "SALES.xml".
						if ("".equals(fileName.trim())) {
							fileName = awName.trim() + ".xml";
						}
						// ".xml" is added only when the name has no dot, so "report.v2" is kept as
						// it is.
						if (fileName.indexOf('.') == -1)
							fileName += ".xml";

						File xmlFile = new File(fileName);

						// Answering No to the overwrite prompt skips the whole build.
						if (xmlFile.exists()) {
							if (JOptionPane
									.showConfirmDialog(
											Ide.getMainWindow(),
											MessageFormat
													.format(
															Messages
																	.getString("OracleAWExporter.FileExists"),
															xmlFile
																	.getAbsolutePath()),
											Messages
													.getString("OracleAWExporter.Warning"),
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE,
											getConfiguration().getIcon(
													"SAVE_ICON", 32)) == JOptionPane.NO_OPTION) {
								doExport = false;
							}
						}
						// The maps are reset so that entries from an earlier run of this exporter
						// do not leak into this build.
						if (doExport) {
							dimMap = new TreeMap();
							hierMap = new TreeMap();
							awdimMap = new TreeMap();
							dimensionalityMap = new TreeMap();

							// The AW has to exist before createAW, because every organization is
							// placed in it.
							globalAW = mdmDBSchema.findOrCreateAW(awName);
						
							try {
								monitor.setProgress(5);
								monitor.setNote(Messages
												.getString("OracleAWExporter.BuildAnalyticWorkspace"));

								// Builds dimensions, cubes, slices and folders into globalAW.
								createAW();
								Map exportOptinons = new HashMap();
								boolean fullXml = false;
								List awList = new ArrayList();
								
								awList.add(globalAW);
								try {
									PrintWriter out = new PrintWriter(new FileWriter(xmlFile));
									try {
										metadataProvider.exportFullXML(out, awList,
												null, fullXml);
									} finally {
										out.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}								
								// The rollback discards everything createAW did, so only the XML
								// file remains.
								rollback("test");

							} finally {
								// Runs even when the build or the write fails; dp is set to null
								// afterwards.
								shutdown();
								if (dp != null)
									dp = null;

							}
						}

					} else {
						// Recreate mode: delete the existing AW, build, commit, and optionally
						// write the XML.
						monitor.setProgress(5);

						atached = false;
						monitor
								.setNote(Messages
										.getString("OracleAWExporter.DeleteExistingAnalyticWorkspace"));
						// Fills the user and, when empty, the schema from the connection before
						// deleting.
						if (user == null)
							user = connection.getMetaData().getUserName();

						if ("".equals(schema))
							schema = user;

						// oraAW is false when removal failed; the build is then skipped and the
						// finally below reports an error because nothing was committed.
						boolean oraAW = deleteExistingAW(
								(oracle.jdbc.OracleConnection) connection, user, awName);

						monitor.setProgress(20);

						// Returning here still runs the outer finally, which shows the creation
						// error because commited is still false.
						if (atached) {
							JOptionPane
									.showMessageDialog(
											Ide.getMainWindow(),
											MessageFormat
													.format(
															Messages
																	.getString("OracleAWExporter.AnalyticWorkspaceAttached"),
															user, awName),
											Messages
													.getString("OracleAWExporter.Error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Reset before the build so that lookups only find objects created in this
						// run.
						dimMap = new TreeMap();
						hierMap = new TreeMap();
						awdimMap = new TreeMap();
						dimensionalityMap = new TreeMap();

						try {
							// The build happens only when the old AW was removed or did not exist.
							if (oraAW) {
								globalAW = mdmDBSchema
										.findOrCreateAW(awName);

								monitor
										.setNote(Messages
												.getString("OracleAWExporter.BuildAnalyticWorkspace"));

								createAW();
								Map exportOptinons = new HashMap();
								boolean fullXml = false;
								List awList = new ArrayList();
								awList.add(globalAW);
								// The build is committed before the XML is written, so a write
								// failure does not undo it.
								dp.getTransactionProvider()
										.commitCurrentTransaction();

								// write xml to file
								boolean doExport = true;
								String error2Print = "empty";

								try {
									// An empty file name means no XML file is written in this
									// mode.
									if ("".equals(fileName.trim()))
										doExport = false;

									File xmlFile = null;
									if (doExport) {
										if (fileName.indexOf('.') == -1)
											fileName += ".xml";

										xmlFile = new File(fileName);

										if (xmlFile.exists()) {

											if (JOptionPane
													.showConfirmDialog(
															Ide.getMainWindow(),
															(new StringBuilder(
																	Messages
																			.getString("OracleAWExporter.FileExists"))
																	.append('\"')
																	.append(
																			xmlFile
																					.getAbsolutePath())
																	.append('\"')
																	.append(
																			" already exists.\nDo you want to overwrite it?"))
																	.toString(),
															Messages
																	.getString("OracleAWExporter.Warning"),
															JOptionPane.YES_NO_OPTION,
															JOptionPane.QUESTION_MESSAGE,
															getConfiguration()
																	.getIcon(
																			"SAVE_ICON",
																			32)) == JOptionPane.NO_OPTION) {
												doExport = false;
											}
										}
										if (doExport) {

											try {
												PrintWriter out = new PrintWriter(
														new FileWriter(xmlFile));
												metadataProvider.exportFullXML(
														out, awList, null,
														fullXml);
												out.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}

									}

								} catch (Exception ex) {
									error2Print = ex.toString();
									LOGGER
											.error(
													"Failure to write XML string to file: "
															+ fileName + "\n",
													ex); //$NON-NLS-1$
									System.out
											.println("Failure to write XML string to file: "
													+ fileName
													+ "\n"
													+ error2Print);

								}

								// Progress steps depend on buildAW, which export() always sets to
								// false.
								if (buildAW)
									monitor.setProgress(25);
								else
									monitor.setProgress(40);

								monitor
										.setNote(Messages
												.getString("OracleAWExporter.CreateAnalyticWorkspace"));
								// Flag order: atached, then created, then commited; the finally
								// blocks read them.
								atached = true;

								if (buildAW)
									monitor.setProgress(50);
								else
									monitor.setProgress(75);

								created = true;

								monitor
										.setNote(Messages
												.getString("OracleAWExporter.CommitAnalyticWorkspace"));

								// A second commit; setting commited stops the error dialog in the
								// finally below.
								dp.getTransactionProvider()
										.commitCurrentTransaction();
								commited = true;

								// Population is skipped unless buildAW is set; errors from it are
								// only printed.
								if (buildAW) {
									try {
										monitor.setProgress(70);
										monitor
												.setNote(Messages
														.getString("OracleAWExporter.PopulatingAalyticWorkspace"));
										xml_build_global_aw(awName);
									} catch (Exception e) {
										String error = e.toString();
										System.out.println(
												"The following error occurred while building  "
														+ awName + ":\n\t"
														+ error);
									}
								}

							}

						} finally {
							// Ends the session even after a failure; created only changes the
							// progress note.
							shutdown();
							if (dp != null)
								dp = null;

							if (created) {
								monitor.setProgress(95);
								monitor
										.setNote(Messages
												.getString("OracleAWExporter.DetachAnalyticWorkspace"));
								atached = false;
							}

						}
						// The success message is shown only when the AW was actually rebuilt.
						if (oraAW) {
							monitor.setProgress(100);
							JOptionPane.showMessageDialog(Ide.getMainWindow(),
									Messages
											.getString("OracleAWExporter.ExportedOk"));
						}
						return;

					}
				}catch (Throwable th) {
					throw th;
				} finally {
					// Closes the dialog on every path; any non-file run that did not commit shows
					// an error naming the AW.
					monitor.close();
					// Early returns (attached AW, failed delete) also reach this check.
					if (!commited && !exportType.equals(EXPORT_METADATA_TO_FILE)) {
						JOptionPane
								.showMessageDialog(
										Ide.getMainWindow(),
										MessageFormat
												.format(
														Messages
																.getString("OracleAWExporter.ErrorCreatingAnlyticalWorkspace"),
														awName),
										Messages
												.getString("OracleAWExporter.Error"),
										JOptionPane.ERROR_MESSAGE);

					}
				}

			} catch (Exception e) {
				// The message is kept in err for the report, which is shown on the Swing event
				// thread since this code runs on a background thread.
				err = e.toString();
				LOGGER.error("Error Generate Analytical Workspace: ", e); //$NON-NLS-1$

				if (atached)
					atached = false;

				// Swing components must be created on the event thread, so the report is queued
				// there.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						LogReport report = new LogReport(mdmDesign.getAppView());
						report.setName("Error Log");
						report.setLog(err);
						report.showDialog(new Dimension(750, 550));
					}

				});

				return;

			} finally {
				// Closes the connection after every run, whatever the outcome.
				closeConnection();
				System.gc();

			}
		}
	}

	/**
	 * Background task for the calculated-measure modes: reads the existing AW, exports calculated
	 * measures, and optionally writes a file.
	 */
	private class CalcMeasuresRunner implements Runnable {

		public CalcMeasuresRunner() {
		}

		@Override
		public void run() {

			try {
				try {
					monitor = new ProgressDialog(appView, "", 0, 100); //$NON-NLS-1$

					try {
						if (exportType.equals(EXPORT_ALL_CALC_MEASURES)
								|| exportType.equals(EXPORT_NEW_CALC_MEASURES)) {
							// The flag is cleared before reading so the finally blocks only see
							// state from this run.
							atached = false;
							monitor.setProgress(5);
							monitor.setNote(Messages
									.getString("OracleAWExporter.ReadDefinitions"));

							// When the AW cannot be read, the error dialog has already been shown
							// and commited stays false, so the finally adds the export error too.
							if (readAWDefinitions(user, awName)) {
								dimMap = new TreeMap();
								hierMap = new TreeMap();
								awdimMap = new TreeMap();
								dimensionalityMap = new TreeMap();

								monitor.setProgress(40);
								atached = true;

								monitor
										.setNote(Messages
												.getString("OracleAWExporter.ExportCalculatedMeasures"));

								// Commits its own transaction; an exception here skips the flag
								// below and ends in the error report.
								exportCalcMeasures();

								boolean doExport = true;
								commited = false;
								// Marked committed as soon as exportCalcMeasures returns.
								commited = true;

								// An empty name turns the file write off, but the name still gets
								// ".xml" and the existence prompt below is still asked.
								if ("".equals(fileName.trim()))
									doExport = false;

								if (fileName.indexOf('.') == -1)
									fileName += ".xml";

								File xmlFile = new File(fileName);

								if (xmlFile.exists()) {
									if (JOptionPane
											.showConfirmDialog(
													Ide.getMainWindow(),
													(new StringBuilder(
															Messages
																	.getString("OracleAWExporter.FileExists"))
															.append('\"')
															.append(
																	xmlFile
																			.getAbsolutePath())
															.append('\"')
															.append(
																	" already exists.\nDo you want to overwrite it?"))
															.toString(),
													Messages
															.getString("OracleAWExporter.Warning"),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE,
													getConfiguration().getIcon(
															"SAVE_ICON", 32)) == JOptionPane.NO_OPTION) {
										doExport = false;
									}
								}
								if (doExport) {
									// The XML text comes from getExportedXML and is written with a
									// trailing newline.
									String xmlStr = getExportedXML();

									try {
										if (doExport) {
											monitor.setProgress(95);
											monitor
													.setNote(Messages
															.getString("OracleAWExporter.WriteExportedMetadataToFile"));

											FileWriter xmlW = new FileWriter(xmlFile);
											try {
												xmlW.write(xmlStr);
												xmlW.write("\n");
											} finally {
												xmlW.close();
											}

											monitor.setProgress(100);
											JOptionPane
													.showMessageDialog(
															Ide.getMainWindow(),
															Messages
																	.getString("OracleAWExporter.ExportedOk"));
										}
									} catch (Exception ex) {
										String error2Print = ex.toString();
										LOGGER
												.error(
														"Failure to write XML string to file: "
																+ fileName + "\n", ex); //$NON-NLS-1$
										System.out
												.println("Failure to write XML string to file: "
														+ fileName + "\n" + error2Print);

									}
								}
							}

						}
					} finally {
						monitor.close();

						// Shown after the progress dialog closes whenever the export did not reach
						// the commit.
						if (!commited)
							JOptionPane
									.showMessageDialog(
											Ide.getMainWindow(),
											MessageFormat
													.format(
															Messages
																	.getString("OracleAWExporter.ErrorDuringExportToAnlyticalWorkspace"),
															awName),
											Messages
													.getString("OracleAWExporter.Error"),
											JOptionPane.ERROR_MESSAGE);
					}
				} finally {
					// The attached flag is cleared only when a workspace was loaded.
					if (atached) {
						if (globalAW != null)
							atached = false;
					}
				}

			} catch (Exception e) {
				err = e.toString();
				LOGGER.error("Error Generate Analytical Workspace: ", e); //$NON-NLS-1$

				// The same flag reset as in the finally above, for failures thrown out of it.
				if (atached && globalAW != null)
					atached = false;

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						LogReport report = new LogReport(mdmDesign.getAppView());
						report.setName("Error Log");
						report.setLog(err);
						report.showDialog(new Dimension(750, 550));
					}

				});

				return;

			} finally {
				// Closes the connection after every run, whatever the outcome.
				closeConnection();
				System.gc();
			}

		}

	}
	
}
