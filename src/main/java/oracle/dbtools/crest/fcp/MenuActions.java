/*
 * Builds the program's menu commands for design files, imports, exports, model utilities, tools
 * and search, and hands them to a controller set's menus. Each command is a MenuAction subclass
 * whose constructor fixes its caption, mnemonic, menu path and trailing separator; addToMenus
 * places them in array order. Clicking an item runs doActionPerformed, which calls the subclass's
 * run and turns any exception into a logged error and an error dialog. Most commands first find
 * their target through getDesign, getCurrentPart or getRelationalDesign, which show a message and
 * give null when there is none. Commands that open a database connection close it in a finally
 * block, so cancelled or failed imports and exports release it too.
 */
package oracle.dbtools.crest.fcp;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.dbtools.crest.exports.oracleaw.OracleAW11Exporter;
import oracle.dbtools.crest.exports.reports.ReportingRepositoryExporter;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.ddl.DDLImporter;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBMImporter;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.oracle.DBMExtractionHandlerOracle;
import oracle.dbtools.crest.imports.metadata.udb.DBMExtractionHandlerUDB;
import oracle.dbtools.crest.imports.oracledesigner.ODImporter;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.persistence.PersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ControllerSet;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.SwingUIConstants;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.admin.masktemplates.MaskTemplatesAdmin;
import oracle.dbtools.crest.swingui.admin.objects.ObjectNamesAdmin;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.designrules.CustomTransformationsManager;
import oracle.dbtools.crest.swingui.designrules.DesignRuleView;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;
import oracle.dbtools.crest.swingui.editor.storage.DB2_To_Oracle_CTLFilesDialog;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.search.ImportExcelFile;
import oracle.dbtools.crest.swingui.search.SearchPanel;
import oracle.dbtools.crest.swingui.wizards.reports.DeleteDesignsDialog;
import oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog;
import oracle.dbtools.crest.util.MetadataXML2HTMLDoc;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.layout.ViewId;
import oracle.ide.panels.TraversableContext;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.FCPConnectionDialog;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * The program's menu items that are not drawing tools of a diagram: opening and saving designs,
 * and the dialogs and commands of the design, tools and view menus. Each action opens the
 * program's own dialog or runs its command on the current design, model or diagram.
 */
class MenuActions {

    /**
     * Receives the failures that doActionPerformed catches, together with the name of the command
     * that failed.
     */
    private static final Logger LOGGER = new Logger(MenuActions.class);

    /**
     * Captions of the top-level Tools and View menus; they are package visible and also form the
     * first element of TOOLS_PATH and VIEW_PATH.
     */
    static final String TOOLS_CAPTION = Messages.getString("MenuActions.Tools"); //$NON-NLS-1$
    static final String VIEW_CAPTION = Messages.getString("MenuActions.View"); //$NON-NLS-1$

    /**
     * Menu paths passed to setMenuPath: the first element is a top-level menu caption and a second
     * element names a submenu beneath it, so import and export commands sit one level under the
     * design menu.
     */
    private static final String[] DESIGN_PATH = { SwingUIConstants.DESIGN_CAPTION };
    private static final String[] IMPORT_PATH = { SwingUIConstants.DESIGN_CAPTION, Messages.getString("MenuActions.Import") }; //$NON-NLS-1$
    private static final String[] EXPORT_PATH = { SwingUIConstants.DESIGN_CAPTION, Messages.getString("MenuActions.Export") }; //$NON-NLS-1$
    private static final String[] RELATIONAL_PATH = { SwingUIConstants.DESIGN_CAPTION, Messages.getString("MenuActions.RelationalModel") }; //$NON-NLS-1$
    private static final String[] TOOLS_PATH = { TOOLS_CAPTION };
    private static final String[] VIEW_PATH = { VIEW_CAPTION };

    /**
     * Both are given once by the constructor and used by every command: appView supplies the
     * current design, diagram and managers, and addin opens new designs and diagram tabs.
     */
    private final ApplicationView appView;
    private final DataModelerAddin addin;
    /**
     * Created by the first use of the pending changes command and kept, so later uses show the
     * same window again.
     */
    private SVNChangeListWindow pendingChanges;

    MenuActions(ApplicationView appView, DataModelerAddin addin) {
        this.appView = appView;
        this.addin = addin;
    }

    /**
     * Puts the actions into the menus of the controller set.
     */
    void addToMenus(ControllerSet.MenuStructure menus) {
        // The array order is the order the items appear within each menu; commands with different
        // paths go to different menus while keeping their relative order.
        MDBAction[] actions = {
            new NewDesign(), new OpenDesign(), new SaveDesign(), new Undo(), new Redo(), new NewRelationalModel(), new EngineerToLogical(),
            new GenerateDDL(), new CompareModels(), new ImportDDL(), new ImportDictionary(), new ImportDesigner(), new ImportExcel(), new ExportToOLAP(), new ExportToReportingRepository(), new ExportConfigurations(),
            new LoaderControlFiles(), new Reports(), new DeleteReportDesigns(),
            new RearrangeDiagram(), new SubviewsPerSchema(), new ModelsPerSchema(), new ExportTableColumns(),
            new MaskTemplates(), new ObjectNames(), new NamingStandards(), new DesignRules(),
            new CustomTransformations(), new PendingChanges(), new Preferences(), new MetadataDocumentation(),
            new Search() };
        for (int i = 0; i < actions.length; i++) {
            // menus.get resolves the action's path to a JMenu, for example DESIGN_PATH plus an
            // import caption to the import submenu.
            JMenu menu = menus.get(actions[i].getMenuPath());
            menu.add(actions[i]);
            // A separator is added only after actions built with separatorAfter true, such as
            // SaveDesign and Redo, which closes a group of related items.
            if (actions[i].addSeparatorAfter()) {
                menu.addSeparator();
            }
        }
    }

    /**
     * The design currently selected in the application view; null when none is open, which callers
     * check before using it.
     */
    private Design getDesign() {
        return appView.getCurrentDesign();
    }

    /**
     * The model of the current diagram; null (after a message) when no diagram is open.
     */
    private DesignPart getCurrentPart() {
        // A diagram is needed because the model is taken from the current diagram; without one the
        // user is told why nothing happens.
        DesignPartView dpv = appView.getCurrentDPV();
        if (dpv == null) {
            message("MenuActions.NoDiagram"); //$NON-NLS-1$
            return null;
        }
        return dpv.getDesignPart();
    }

    /**
     * The relational model of the current diagram, else the first open one of the design; null
     * (after a message) when the design has none.
     */
    private RelationalDesign getRelationalDesign() {
        // The model shown on the current diagram wins when it is relational; a logical or other
        // diagram falls through to the design's first open relational model.
        DesignPartView dpv = appView.getCurrentDPV();
        if (dpv != null && dpv.getDesignPart() instanceof RelationalDesign) {
            return (RelationalDesign) dpv.getDesignPart();
        }
        // The null check on getDesign keeps this working when no design is open, which then also
        // ends in the message below.
        RelationalDesign rd = getDesign() == null ? null : getDesign().getFirstOpenRelationalDesign();
        if (rd == null) {
            message("MenuActions.NoRelationalModel"); //$NON-NLS-1$
        }
        return rd;
    }

    /**
     * Shows the localized text of key as a plain message over the main window and waits for the
     * user to close it.
     */
    private static void message(String key) {
        JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString(key));
    }

    /**
     * The user's pick among the choices, or null when cancelled or there is nothing to pick.
     */
    private static Object choose(String key, Object[] choices) {
        // With no choices no dialog is shown and null comes back, the same as a cancel, so callers
        // test whether their list was empty to tell the two apart.
        if (choices.length == 0) {
            return null;
        }
        // JOptionPane returns the picked element of choices itself, so callers may cast it or
        // compare it by identity; the first element is preselected.
        return JOptionPane.showInputDialog(Ide.getMainWindow(), Messages.getString(key), null,
                JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
    }

    /**
     * The file the user picks, or null; a file with the extension (e.g. ".dmd") when given.
     */
    private File chooseFile(boolean save, String extension) {
        // The chooser starts in the user's home directory as the IDE reports it.
        JFileChooser chooser = new JFileChooser(Ide.getTrueUserHomeDirectory());
        if (extension != null) {
            // The filter takes the extension without its leading dot: for ".abc" it is described
            // as "*.abc" and matches files ending in "abc".
            chooser.setFileFilter(new FileNameExtensionFilter("*" + extension, extension.substring(1))); //$NON-NLS-1$
        }
        int result = save ? chooser.showSaveDialog(Ide.getMainWindow()) : chooser.showOpenDialog(Ide.getMainWindow());
        // Cancel, closing the chooser or an error all give a result other than APPROVE_OPTION and
        // end here with null.
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // Only a save adds the extension, and only when the typed name lacks it: "model" becomes
        // "model.abc", while "model.abc" is kept as it is; opened files are taken as picked.
        if (save && extension != null && !file.getName().endsWith(extension)) {
            file = new File(file.getPath() + extension);
        }
        return file;
    }

    /**
     * The menu text for key as MenuUtils derives it from the localized string, used as dialog
     * titles that match the item's caption.
     */
    private static String caption(String key) {
        return MenuUtils.getMnemonicStr(Messages.getString(key));
    }

    /**
     * A menu item: its caption is the text of key (with '&' before its mnemonic).
     */
    private abstract class MenuAction extends MDBAction {
        /**
         * Whether addToMenus puts a separator after this item; fixed at construction.
         */
        private final boolean separator;

        /**
         * The same localized string yields both the displayed caption and the mnemonic key, so one
         * resource entry defines both.
         */
        MenuAction(String key, String[] path, boolean separatorAfter) {
            super(caption(key), null);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString(key)));
            setMenuPath(path);
            separator = separatorAfter;
        }

        public boolean addSeparatorAfter() {
            return separator;
        }

        /**
         * Final so every command's failure goes through the one catch below rather than escaping
         * into the event thread.
         */
        public final void doActionPerformed(ActionEvent e) {
            try {
                // run may throw any checked exception, such as SQL or file errors from the imports
                // and exports.
                run();
            } catch (Exception ex) {
                LOGGER.error(getValue(NAME) + " failed", ex); //$NON-NLS-1$
                // String.valueOf turns a missing exception message into the text "null" instead of
                // failing; the dialog title is the command's caption.
                JOptionPane.showMessageDialog(Ide.getMainWindow(), String.valueOf(ex.getMessage()),
                        (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * The command's work; it runs on the event thread and may open modal dialogs, which block
         * until closed.
         */
        abstract void run() throws Exception;
    }

    // ------------------------------------------------------------ design

    class NewDesign extends MenuAction {
        /**
         * Placed on the design menu with no separator after it.
         */
        NewDesign() {
            super("MenuActions.NewDesign", DESIGN_PATH, false); //$NON-NLS-1$
        }

        void run() {
            // The addin creates and shows the new design; nothing here changes appView state
            // directly.
            addin.openNewDesign();
        }
    }

    /**
     * Reads the design file and its logical, relational and multidimensional models, and shows
     * their diagrams.
     */
    class OpenDesign extends MenuAction {
        /**
         * Listed right after NewDesign on the design menu.
         */
        OpenDesign() {
            super("MenuActions.OpenDesign", DESIGN_PATH, false); //$NON-NLS-1$
        }

        void run() {
            // Opening filters the chooser to the design file extension; a cancel gives null and
            // nothing is opened.
            File file = chooseFile(false, PersistenceManager.DESIGN_EXTENSION);
            if (file == null) {
                return;
            }
            // A fresh design is built and given its file name and an empty named logical model
            // before any data is read, so the reader has a logical model to fill.
            Design design = new Design(appView);
            design.setFileName(file.getPath());
            design.setLogicalDesign(new LogicalDesign(design));
            design.getLogicalDesign().setName(Messages.getString("DataModelerAddin.Logical")); //$NON-NLS-1$
            // The logical types, sites and domains the design's objects refer to.
            appView.getPersistenceManager().readSystemInit(design);
            // A path that names no regular file, for example a typed name that does not exist, is
            // not read, which leaves the version at zero and leads to the error below.
            if (file.isFile()) {
                appView.getXMLTransformationManager().transformFromXMLToObject(design, file, false, false, null);
            }
            // A design file gives the design its version; a missing or other file opens nothing.
            if (design.getLoadedVersion() == 0) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("MenuActions.NoDesignFile"), file.getPath()), //$NON-NLS-1$
                        (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // From here the design counts as loaded from a file, not as a new one.
            design.setNewDesign(false);
            LogicalDesign ld = design.getLogicalDesign();
            // The design becomes current before its models are opened and drawn, so those steps
            // see it as the selected design.
            appView.setCurrentDesign(design);
            // The logical model is read in first and only then added to the design and drawn with
            // its subviews.
            appView.getXMLTransformationManager().openDesignPart(ld);
            design.addDesignObject(ld);
            showDiagrams(ld);
            // Each relational model opens itself and is then drawn with its main diagram and every
            // subview.
            for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
                RelationalDesign rd = (RelationalDesign) it.next();
                rd.openRelationalModel();
                showDiagrams(rd);
            }
            // Multidimensional models are read through the transformation manager and show only
            // their main diagram, not their subviews.
            for (Iterator it = design.getMultidimensionalDesigns().iterator(); it.hasNext();) {
                MultidimensionalDesign md = (MultidimensionalDesign) it.next();
                appView.getXMLTransformationManager().openDesignPart(md);
                addin.showDiagram(md.getMainView());
            }
            // Cleared last, so the design starts unmodified whatever the loading and drawing steps
            // above marked.
            design.setDirty(false);
        }
    }

    /** Shows the part's main diagram and its subviews, each on its own tab. */
    private void showDiagrams(DesignPart part) {
        // Each diagram goes to addin.showDiagram, which opens it on its own editor tab.
        addin.showDiagram(part.getMainView());
        // Each subview entry holds its diagram view, which is shown in the order the part lists
        // them.
        for (Iterator it = part.getDesignSubviews().iterator(); it.hasNext();) {
            addin.showDiagram(((DesignPartViewPlaceHolder) it.next()).getDesignPartView());
        }
    }

    /**
     * Writes the current design to its file, asking for one when the design has none yet.
     */
    class SaveDesign extends MenuAction {
        /**
         * Placed last in the file group on the design menu, with a separator after it.
         */
        SaveDesign() {
            super("MenuActions.SaveDesign", DESIGN_PATH, true); //$NON-NLS-1$
        }

        void run() {
            // With no design open the command does nothing and shows no message.
            Design design = getDesign();
            if (design == null) {
                return;
            }
            // A design without a file name, null or empty, gets one from a save chooser before
            // writing; cancelling it writes nothing and leaves the name unset.
            if (design.getFileName() == null || "".equals(design.getFileName())) { //$NON-NLS-1$
                File file = chooseFile(true, PersistenceManager.DESIGN_EXTENSION);
                if (file == null) {
                    return;
                }
                design.setFileName(file.getPath());
            }
            // The persistence manager writes to the name now held by the design, and the status
            // bar then reports that name.
            appView.getPersistenceManager().write(design);
            appView.setTempStatusMessage(Messages.getString("MenuActions.Saved") + " " + design.getFileName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Undoes the last change of the current diagram's model.
     */
    class Undo extends MenuAction {
        /**
         * Ctrl+Z also triggers the item.
         */
        Undo() {
            super("MenuActions.Undo", DESIGN_PATH, false); //$NON-NLS-1$
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        }

        void run() {
            // Each diagram has its own undo manager, so only the current diagram's changes are
            // undone, and only when it reports something to undo.
            DesignPartView dpv = appView.getCurrentDPV();
            if (dpv != null && dpv.getUndoManager().canUndo()) {
                dpv.getUndoManager().undo();
            }
        }
    }

    /**
     * Redoes the last undone change of the current diagram's model; Ctrl+Y also triggers it, and a
     * separator follows it.
     */
    class Redo extends MenuAction {
        Redo() {
            super("MenuActions.Redo", DESIGN_PATH, true); //$NON-NLS-1$
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        }

        void run() {
            DesignPartView dpv = appView.getCurrentDPV();
            // Guarded by canRedo so nothing happens when there is nothing to redo or no diagram is
            // open.
            if (dpv != null && dpv.getUndoManager().canRedo()) {
                dpv.getUndoManager().redo();
            }
        }
    }

    /**
     * Adds a relational model, named by the user, to the current design and opens its main
     * diagram.
     */
    class NewRelationalModel extends MenuAction {
        NewRelationalModel() {
            super("MenuActions.NewRelationalModel", DESIGN_PATH, false); //$NON-NLS-1$
        }

        void run() {
            Design design = getDesign();
            // The name dialog starts with a default model name; a cancel gives null.
            String name = JOptionPane.showInputDialog(Ide.getMainWindow(), Messages.getString("MenuActions.ModelName"), //$NON-NLS-1$
                    Messages.getString("MenuActions.DefaultModelName")); //$NON-NLS-1$
            // Nothing is added when the dialog was cancelled or no design is open; an empty name
            // is still passed on.
            if (design != null && name != null) {
                addin.showDiagram(design.addRelationalDesign(name).getMainView());
            }
        }
    }

    /**
     * Relational to logical: the engineering dialog with the relational model as its source.
     */
    class EngineerToLogical extends MenuAction {
        /**
         * A separator follows this item on the design menu.
         */
        EngineerToLogical() {
            super("MenuActions.EngineerToLogical", DESIGN_PATH, true); //$NON-NLS-1$
        }

        void run() {
            RelationalDesign rd = getRelationalDesign();
            if (rd != null) {
                EngineeringCompareDialog d = new EngineeringCompareDialog(appView, rd);
                // Modal, so show returns only after the user has closed the engineering dialog.
                d.setModal(true);
                d.show();
            }
        }
    }

    /**
     * Opens the DDL file generator for the application view; it needs some relational model to
     * exist.
     */
    class GenerateDDL extends MenuAction {
        GenerateDDL() {
            super("MenuActions.GenerateDDL", DESIGN_PATH, false); //$NON-NLS-1$
        }

        void run() {
            // The relational model is looked up only as a check, so that a design without one gets
            // the message instead of the generator.
            if (getRelationalDesign() != null) {
                new DDLFileMakerEditor(appView).setDialogVisible(true);
            }
        }
    }

    /**
     * Compares the relational model with another relational model of an open design, which the
     * user picks; the compare dialog merges the differences.
     */
    class CompareModels extends MenuAction {
        CompareModels() {
            super("MenuActions.CompareModels", DESIGN_PATH, true); //$NON-NLS-1$
        }

        void run() {
            // The source is the current diagram's relational model or the design's first open one.
            RelationalDesign source = getRelationalDesign();
            if (source == null) {
                return;
            }
            // Candidates are every relational model of every open design, the source excepted by
            // identity, so another model of the same design counts as well.
            List others = new ArrayList();
            for (Iterator designs = appView.getDesigns().iterator(); designs.hasNext();) {
                for (Iterator it = ((Design) designs.next()).getRelationalDesigns().iterator(); it.hasNext();) {
                    Object rd = it.next();
                    if (rd != source) {
                        others.add(rd);
                    }
                }
            }
            RelationalDesign target = (RelationalDesign) choose("MenuActions.CompareWith", others.toArray()); //$NON-NLS-1$
            // A null target means either a cancel, which returns silently, or no candidates at
            // all, which also tells the user why.
            if (target == null) {
                if (others.isEmpty()) {
                    message("MenuActions.NoOtherModel"); //$NON-NLS-1$
                }
                return;
            }
            // The picked model is opened before comparing, so its content is available to the
            // dialog.
            target.openRelationalModel();
            new CompareModelsDialog(appView, source, target, false).show();
        }
    }

    /**
     * The current design, given a relational model when it has none; null (after a message)
     * when no design is open.
     */
    private Design getImportDesign() {
        // Used by the import commands so their later steps can rely on design.getRelationalDesign
        // giving a model.
        Design design = getDesign();
        if (design == null) {
            message("MenuActions.NoDesign"); //$NON-NLS-1$
        } else if (design.getRelationalDesign() == null) {
            design.addRelationalDesign(Messages.getString("MenuActions.DefaultModelName")); //$NON-NLS-1$
        }
        return design;
    }

    /**
     * The name of the database connection the user picks, or null. The last choice adds a
     * connection (the connection dialog) and offers the choice again.
     */
    private static String chooseConnection() {
        // The add entry is a separate string object appended to the names; the identity test below
        // tells it apart even from a connection whose name has the same text.
        String add = Messages.getString("MenuActions.AddConnection"); //$NON-NLS-1$
        // Repeats until the user picks an existing connection, cancels, or adds none while none
        // exist.
        while (true) {
            // The names are read again on each pass, so a connection just added appears in the
            // next list.
            List names = new ArrayList(DatabaseConnections.getInstance().getConnectionNames());
            names.add(add);
            Object name = choose("MenuActions.DatabaseConnection", names.toArray()); //$NON-NLS-1$
            // A real pick is returned as a name; a cancel gives null, which is not the add entry
            // and is returned as null.
            if (name != add) {
                return (String) name;
            }
            FCPConnectionDialog.showConnectionDialog(true);
            // When connections exist after the dialog the loop offers the list again; only an
            // empty list ends it with a message.
            if (DatabaseConnections.getInstance().getConnectionNames().isEmpty()) {
                message("MenuActions.NoConnection"); //$NON-NLS-1$
                return null;
            }
        }
    }

    /**
     * Draws the tables, views and foreign keys of the model that are not on its main diagram yet,
     * lays the diagram out and shows it, then shows the import log.
     */
    private void showImport(ImportLogger log, RelationalDesign rd) {
        // Drawing happens on the model's main diagram, whether or not it is open on a tab.
        DesignPartView dpv = rd.getMainView();
        List objects = new ArrayList();
        // Tables and views go into one list; each object already drawn on the diagram is skipped,
        // so importing twice does not draw it twice.
        rd.getTableSet().addAllElementsTo(objects);
        rd.getTableViewSet().addAllElementsTo(objects);
        for (Iterator it = objects.iterator(); it.hasNext();) {
            DesignObject object = (DesignObject) it.next();
            if (dpv.getViewFor(object) == null) {
                TopView tv = dpv.createTopViewFor(object);
                // For a newly drawn table its foreign key lines are added too.
                if (tv instanceof TVTable) {
                    ((TVTable) tv).addTVFKRelations();
                }
            }
        }
        // Tables and then views are laid out again, covering both the newly drawn objects and the
        // ones already there.
        rd.rearrangeTables();
        rd.rearrangeViews();
        // A diagram with no parent component is on no tab yet and is opened; one already shown is
        // left where it is.
        if (dpv.getParent() == null) {
            addin.showDiagram(dpv);
        }
        // The log's first line is the imported statement count; each warning follows on its own
        // line, for example a count of 12 with two warnings gives three lines.
        StringBuffer text = new StringBuffer(MessageFormat.format(Messages.getString("MenuActions.ImportedStatements"), //$NON-NLS-1$
                new Object[] { Integer.valueOf(log.getImportedStatements()) }));
        for (Iterator it = log.getWarnings().iterator(); it.hasNext();) {
            text.append('\n').append(it.next());
        }
        // A read-only area of 15 rows and 70 columns in a scroll pane keeps a long log readable
        // inside the message dialog.
        JTextArea area = new JTextArea(text.toString(), 15, 70);
        area.setEditable(false);
        JOptionPane.showMessageDialog(Ide.getMainWindow(), new JScrollPane(area), Messages.getString("MenuActions.ImportLog"), //$NON-NLS-1$
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Imports a DDL script file, for a database the user picks, into the design's relational
     * model.
     */
    class ImportDDL extends MenuAction {
        /**
         * Listed first on the import submenu.
         */
        ImportDDL() {
            super("MenuActions.ImportDDL", IMPORT_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            Design design = getImportDesign();
            // Each step runs only when the previous one gave a value, so a missing design, a
            // cancelled chooser or a cancelled database pick all leave type null and end the
            // command.
            File file = design == null ? null : chooseFile(false, null);
            RDBMSType type = file == null ? null : (RDBMSType) choose("MenuActions.Database", DDLImporter.getDatabaseTypes()); //$NON-NLS-1$
            if (type != null) {
                // The importer parses the file for the picked database type into the design and
                // returns the log that showImport displays.
                ImportLogger log = new DDLImporter(design, type).importFile(file);
                showImport(log, design.getRelationalDesign());
            }
        }
    }

    /**
     * Imports the objects of the schemas the user picks from the data dictionary of an Oracle
     * or DB2 UDB database connection into the design's relational and physical models.
     */
    class ImportDictionary extends MenuAction {
        /**
         * Placed on the import submenu after the DDL import.
         */
        ImportDictionary() {
            super("MenuActions.ImportDictionary", IMPORT_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            Design design = getImportDesign();
            // No design, a cancel or no connection at all gives null and ends the command before
            // any connection is opened.
            String name = design == null ? null : chooseConnection();
            if (name == null) {
                return;
            }
            Properties props = DatabaseConnections.getInstance().getProperties(name);
            // Everything after this line runs inside the try so the connection is closed on every
            // path, including the early returns.
            Connection connection = DatabaseConnections.getInstance().getConnection(props);
            try {
                AbstractDBMExtractionHandler handler;
                // The driver's product name picks the handler: any name containing DB2 in any
                // letter case, such as "db2 udb", uses the UDB handler, and every other name uses
                // the Oracle one.
                if (connection.getMetaData().getDatabaseProductName().toUpperCase().indexOf("DB2") > -1) { //$NON-NLS-1$
                    // clearInstance comes before getInstance so the import gets a fresh handler
                    // instead of one left from an earlier import.
                    DBMExtractionHandlerUDB.clearInstance();
                    handler = DBMExtractionHandlerUDB.getInstance(appView);
                } else {
                    DBMExtractionHandlerOracle.clearInstance();
                    handler = DBMExtractionHandlerOracle.getInstance(appView);
                }
                DBMImporter importer = new DBMImporter(handler, connection);
                // The schemas of the connection are listed for a multiple selection, together with
                // two options the handler receives before importing.
                List schemas = importer.getSchemas();
                JList list = new JList(schemas.toArray());
                JCheckBox spatial = new JCheckBox(Messages.getString("MenuActions.SpatialProperties")); //$NON-NLS-1$
                JCheckBox secondary = new JCheckBox(Messages.getString("MenuActions.SecondaryTables")); //$NON-NLS-1$
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                panel.add(new JLabel(Messages.getString("MenuActions.ImportSchemas"))); //$NON-NLS-1$
                panel.add(new JScrollPane(list));
                panel.add(spatial);
                panel.add(secondary);
                // A cancel or an empty selection ends the command without importing; the finally
                // block still closes the connection.
                if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, caption("MenuActions.ImportDictionary"), //$NON-NLS-1$
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
                        || list.isSelectionEmpty()) {
                    return;
                }
                // Each schema's selected flag follows the list's selection by index, so schemas
                // not picked this time are cleared even if an earlier import set them.
                for (int i = 0; i < schemas.size(); i++) {
                    ((DBObject) schemas.get(i)).setSelected(list.isSelectedIndex(i));
                }
                // Sets a flag shared by all extraction handlers before the import starts.
                AbstractDBMExtractionHandler.setAllSelected(true);
                handler.setSpatialProperties(spatial.isSelected());
                handler.setSecondaryTables(secondary.isSelected());
                // The stamp records the connection name, user and URL; a missing user property is
                // stored as an empty string.
                DBConnectionStamp stamp = new DBConnectionStamp();
                stamp.setConnName(name);
                stamp.setConnUser(props.getProperty("user", "")); //$NON-NLS-1$ //$NON-NLS-2$
                stamp.setConnURL(props.getProperty("url")); //$NON-NLS-1$
                showImport(importer.importObjects(design, stamp), design.getRelationalDesign());
            } finally {
                connection.close();
            }
        }
    }

    /**
     * Imports an application system of a Designer repository, reached through a database
     * connection, into the design.
     */
    class ImportDesigner extends MenuAction {
        /**
         * Placed on the import submenu after the dictionary import.
         */
        ImportDesigner() {
            super("MenuActions.ImportDesigner", IMPORT_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            Design design = getImportDesign();
            String name = design == null ? null : chooseConnection();
            if (name == null) {
                return;
            }
            // Opened once and used for the workarea list, the application systems and the import
            // itself, then closed in the finally block.
            Connection connection = DatabaseConnections.getInstance().getConnection(DatabaseConnections.getInstance().getProperties(name));
            try {
                ODImporter importer = new ODImporter(appView);
                // A cancel, or a repository with no workareas, gives a null workarea.
                ODObject workarea = (ODObject) choose("MenuActions.Workarea", ODImporter.getWorkareas(connection).toArray()); //$NON-NLS-1$
                // With no workarea the list is empty, so the second choose shows no dialog and
                // returns null.
                List apps = workarea == null ? new ArrayList() : importer.readAppSystems(connection, workarea);
                // A picked workarea without application systems is reported; then the empty list
                // makes the next choose return null and the import is skipped.
                if (workarea != null && apps.isEmpty()) {
                    message("MenuActions.NoAppSystem"); //$NON-NLS-1$
                }
                ODObject app = (ODObject) choose("MenuActions.AppSystem", apps.toArray()); //$NON-NLS-1$
                if (app != null) {
                    // Only the picked application system is flagged, and importSelected imports
                    // what is flagged.
                    app.setSelected(true);
                    showImport(importer.importSelected(connection), design.getRelationalDesign());
                }
            } finally {
                connection.close();
            }
        }
    }

    /**
     * Sets the properties of the objects of the current model from an Excel file.
     */
    class ImportExcel extends MenuAction {
        /**
         * Placed last on the import submenu.
         */
        ImportExcel() {
            super("MenuActions.ImportExcel", IMPORT_PATH, false); //$NON-NLS-1$
        }

        void run() {
            DesignPart part = getCurrentPart();
            // getCurrentPart has already shown a message when no diagram is open, so the chooser
            // is skipped silently then.
            File file = part == null ? null : chooseFile(false, null);
            if (file != null) {
                // The Excel file is applied to the model of the current diagram, of whatever kind
                // it is.
                new ImportExcelFile().importFile(appView, file, part);
            }
        }
    }

    /**
     * Exports to OLAP through the exporter, which receives the whole application view.
     */
    class ExportToOLAP extends MenuAction {
        ExportToOLAP() {
            super("MenuActions.ExportToOLAP", EXPORT_PATH, false); //$NON-NLS-1$
        }

        void run() {
            new OracleAW11Exporter(appView).export();
        }
    }

    /**
     * Publishes the current design into the reporting repository of a named connection the
     * user picks.
     */
    class ExportToReportingRepository extends MenuAction {
        ExportToReportingRepository() {
            super("MenuActions.ExportToReportingRepository", EXPORT_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            // Checked before asking for a connection, so no connection is opened without a design
            // to publish.
            Design design = getDesign();
            if (design == null) {
                message("MenuActions.NoDesign"); //$NON-NLS-1$
                return;
            }
            String name = chooseConnection();
            if (name == null) {
                return;
            }
            Connection connection = DatabaseConnections.getInstance().getConnection(DatabaseConnections.getInstance().getProperties(name));
            try {
                // A schema version of zero means the connection has no reporting repository; the
                // command then returns, and the finally block still closes the connection.
                if (SchemaFactory.schemaVersion(connection) == 0) {
                    message("MenuActions.NoReportingRepository"); //$NON-NLS-1$
                    return;
                }
                ReportingRepositoryExporter.export(design, connection);
                // Confirms the publication with the design's name filled into the message.
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("MenuActions.DesignPublished"), //$NON-NLS-1$
                        new Object[] { design.getName() }));
            } finally {
                connection.close();
            }
        }
    }

    /**
     * Opens the export selection dialog titled with this item's caption.
     */
    class ExportConfigurations extends MenuAction {
        ExportConfigurations() {
            super("MenuActions.ExportConfigurations", EXPORT_PATH, false); //$NON-NLS-1$
        }

        void run() {
            new SelectExportDialog(appView, caption("MenuActions.ExportConfigurations")).showDialog(); //$NON-NLS-1$
        }
    }

    /**
     * Opens the dialog that makes loader control files; it receives the application view.
     */
    class LoaderControlFiles extends MenuAction {
        LoaderControlFiles() {
            super("MenuActions.LoaderControlFiles", EXPORT_PATH, false); //$NON-NLS-1$
        }

        void run() {
            new DB2_To_Oracle_CTLFilesDialog(appView).showDialog();
        }
    }

    /**
     * Opens the report generation dialog on the design menu.
     */
    class Reports extends MenuAction {
        Reports() {
            super("MenuActions.Reports", DESIGN_PATH, false); //$NON-NLS-1$
        }

        void run() {
            new ReportsGenerationDialog(appView).showDialog();
        }
    }

    /**
     * Deletes designs from the reporting repository of a named connection the user picks.
     */
    class DeleteReportDesigns extends MenuAction {
        /**
         * A separator follows this item on the design menu.
         */
        DeleteReportDesigns() {
            super("MenuActions.DeleteReportDesigns", DESIGN_PATH, true); //$NON-NLS-1$
        }

        void run() throws Exception {
            DatabaseConnections connections = DatabaseConnections.getInstance();
            String name = chooseConnection();
            if (name == null) {
                return;
            }
            // The connection stays open while the delete dialog uses it and is closed once
            // showDialog returns or throws.
            Connection connection = connections.getConnection(connections.getProperties(name));
            try {
                DeleteDesignsDialog.showDialog(appView.getFrame(), connection);
            } finally {
                connection.close();
            }
        }
    }

    // ------------------------------------------------------------ relational model utilities

    class RearrangeDiagram extends MenuAction {
        /**
         * Lays the current relational model's tables and then its views out again, in the same
         * order showImport uses.
         */
        RearrangeDiagram() {
            super("MenuActions.Rearrange", RELATIONAL_PATH, false); //$NON-NLS-1$
        }

        void run() {
            RelationalDesign rd = getRelationalDesign();
            if (rd != null) {
                rd.rearrangeTables();
                rd.rearrangeViews();
            }
        }
    }

    /**
     * One subview per schema of the tables and views of a physical model the user picks.
     */
    class SubviewsPerSchema extends MenuAction {
        SubviewsPerSchema() {
            super("MenuActions.SubviewsPerSchema", RELATIONAL_PATH, false); //$NON-NLS-1$
        }

        /**
         * The relational model comes from the current diagram or the design; without one the
         * command stops after the message.
         */
        void run() {
            RelationalDesign rd = getRelationalDesign();
            if (rd == null) {
                return;
            }
            // The choice lists the relational model's physical models; null means a cancel or an
            // empty list.
            StorageDesign sd = (StorageDesign) choose("MenuActions.PhysicalModel", rd.getSorageDesigns().toArray()); //$NON-NLS-1$
            if (sd != null) {
                rd.createSubviewsOnSchema(sd);
            } else if (rd.getSorageDesigns().isEmpty()) {
                message("MenuActions.NoPhysicalModel"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Splits the tables and views of the schemas the user names (comma separated) into new
     * relational models.
     */
    class ModelsPerSchema extends MenuAction {
        ModelsPerSchema() {
            super("MenuActions.ModelsPerSchema", RELATIONAL_PATH, false); //$NON-NLS-1$
        }

        void run() {
            RelationalDesign rd = getRelationalDesign();
            // The input dialog is shown only when a relational model was found; otherwise names
            // stays null and nothing happens.
            String names = rd == null ? null : JOptionPane.showInputDialog(Ide.getMainWindow(), Messages.getString("MenuActions.Schemas")); //$NON-NLS-1$
            // Blank or whitespace-only input and a cancel both do nothing.
            if (names != null && names.trim().length() > 0) {
                List schemas = new ArrayList();
                // Names are split at commas and trimmed: "HR, SCOTT ,X" looks up HR, SCOTT and X,
                // and names that match no schema of the model are dropped.
                String[] parts = names.split(","); //$NON-NLS-1$
                for (int i = 0; i < parts.length; i++) {
                    Object schema = rd.getSchemaObjectSet().getByName(parts[i].trim());
                    if (schema != null) {
                        schemas.add(schema);
                    }
                }
                // Called with the list of found schemas, which may be empty when none of the names
                // matched.
                rd.createNewModelsBasedOnSchemaNames(schemas);
            }
        }
    }

    /**
     * Writes the columns of the relational model's tables to a file the user picks.
     */
    class ExportTableColumns extends MenuAction {
        ExportTableColumns() {
            super("MenuActions.ExportTableColumns", RELATIONAL_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            RelationalDesign rd = getRelationalDesign();
            // The save chooser gets no extension, so the file is written under exactly the name
            // the user typed.
            File file = rd == null ? null : chooseFile(true, null);
            if (file != null) {
                rd.exportTableColumnsToFile(file.getPath());
            }
        }
    }

    // ------------------------------------------------------------ tools

    class MaskTemplates extends MenuAction {
        /**
         * Opens the mask template administration on the tools menu.
         */
        MaskTemplates() {
            super("MenuActions.MaskTemplates", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() {
            new MaskTemplatesAdmin(appView).showDialog();
        }
    }

    /**
     * Opens the object names administration; a separator follows it on the tools menu.
     */
    class ObjectNames extends MenuAction {
        ObjectNames() {
            super("MenuActions.ObjectNames", TOOLS_PATH, true); //$NON-NLS-1$
        }

        void run() {
            new ObjectNamesAdmin(appView).showDialog();
        }
    }

    /**
     * Applies the design's naming standard rule to the tables of the relational model, as the
     * table dialog does for one table.
     */
    class NamingStandards extends MenuAction {
        NamingStandards() {
            super("MenuActions.NamingStandards", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() {
            RelationalDesign rd = getRelationalDesign();
            if (rd == null) {
                return;
            }
            // The rule comes from the settings of the design that owns the model, not from
            // appView's current design.
            ApplyNamingStandards ans = new ApplyNamingStandards(rd.getDesign().getDLSettings().getNamingStandardRule());
            // Each table of the model is renamed by the same rule, in the order of the table set.
            for (Iterator it = rd.getTableSet().iterator(); it.hasNext();) {
                ans.apply((Table) it.next());
            }
            // The diagram shows the new names, as the table dialog's OK repaints it.
            DesignPartView dpv = appView.getCurrentDPV();
            // Only the current diagram is repainted; with no diagram open the names still change
            // in the model.
            if (dpv != null) {
                dpv.getWorkSpace().repaint();
            }
        }
    }

    /**
     * Opens the design rules dialog for the relational model found by getRelationalDesign.
     */
    class DesignRules extends MenuAction {
        DesignRules() {
            super("MenuActions.DesignRules", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() {
            RelationalDesign rd = getRelationalDesign();
            if (rd != null) {
                // The view is built with null arguments for its remaining options, and its dialog
                // is shown at once.
                new DesignRuleView(appView, rd, null).getDialog(null).setVisible(true);
            }
        }
    }

    /**
     * A separator follows this item on the tools menu.
     */
    class CustomTransformations extends MenuAction {
        CustomTransformations() {
            super("MenuActions.CustomTransformations", TOOLS_PATH, true); //$NON-NLS-1$
        }

        void run() {
            DesignPart part = getCurrentPart();
            if (part != null) {
                // The transformations manager works on the current diagram's model with the
                // application's script engine manager.
                new CustomTransformationsManager(appView, part, appView.getScriptEngineManager()).getDialog().setVisible(true);
            }
        }
    }

    /**
     * The window of the pending (outgoing) version control changes of the designs.
     */
    class PendingChanges extends MenuAction {
        PendingChanges() {
            super("MenuActions.PendingChanges", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() {
            // Created with the name under which its window is kept, and only on first use; later
            // runs show the same window.
            if (pendingChanges == null) {
                pendingChanges = new SVNChangeListWindow(false, "DataModelerPendingChanges"); //$NON-NLS-1$
            }
            pendingChanges.show();
        }
    }

    /**
     * The preference pages, in tabs: each page is filled from the IDE's settings when the dialog
     * opens and stores its controls when the dialog is closed with OK. The pages are created by
     * class name, as the IDE creates the pages an extension names.
     */
    class Preferences extends MenuAction {
        /**
         * Simple class names in the fcp.preferences package; each name also forms the message key
         * of its tab title, for example "MenuActions.DDLPP".
         */
        private final String[] pages = { "ModelLogicalPP", "ModelRelationalPP", "ModelPhysicalOraclePP", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "ModelSynchronizationPhysicalOraclePP", "ModelSynchronizationPhysicalDB2PP", "DDLPP", "DDLStoragePP", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "DDLComparisonPP", "NamingStandardTemplatesPP", "SearchPP" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Preferences() {
            super("MenuActions.Preferences", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            // One context over the IDE settings is shared by every page for both onEntry and
            // onExit.
            TraversableContext context = new TraversableContext(Ide.getSettings());
            JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
            List created = new ArrayList();
            for (int i = 0; i < pages.length; i++) {
                // setAccessible lets a page whose no-argument constructor is not public be
                // created; a missing class or constructor throws and is shown as the command's
                // error.
                Constructor c = Class.forName("oracle.dbtools.crest.fcp.preferences." + pages[i]).getDeclaredConstructor(); //$NON-NLS-1$
                c.setAccessible(true);
                JPanel page = (JPanel) c.newInstance();
                // Each page loads its values from the settings before it is added to a tab, so it
                // opens filled in.
                call(page, "onEntry", context); //$NON-NLS-1$
                tabs.addTab(Messages.getString("MenuActions." + pages[i]), page); //$NON-NLS-1$
                created.add(page);
            }
            // Only OK stores the pages, each in the order they were created; cancel or closing the
            // dialog leaves the settings unchanged.
            if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), tabs, caption("MenuActions.Preferences"), //$NON-NLS-1$
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                for (Iterator it = created.iterator(); it.hasNext();) {
                    call(it.next(), "onExit", context); //$NON-NLS-1$
                }
            }
        }

        private void call(Object page, String name, TraversableContext context) throws Exception {
            // getMethod finds only public methods, including inherited ones, that take exactly a
            // TraversableContext.
            Method m = page.getClass().getMethod(name, TraversableContext.class);
            m.setAccessible(true);
            try {
                m.invoke(page, context);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // A page's own exception is rethrown unwrapped, so the error dialog shows its
                // message; a cause that is not an Exception, such as an Error, stays wrapped in
                // the invocation exception.
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }

    /**
     * Writes the HTML documentation of the XML metadata (index.html, list.html, details.html).
     */
    class MetadataDocumentation extends MenuAction {
        MetadataDocumentation() {
            super("MenuActions.MetadataDocumentation", TOOLS_PATH, false); //$NON-NLS-1$
        }

        void run() throws Exception {
            // The start time is rounded down to a whole second, for example 12345 ms becomes
            // 12000, so a file time kept in whole seconds still counts as new.
            long start = System.currentTimeMillis() / 1000 * 1000;
            // The generator is run through its main method with no arguments.
            MetadataXML2HTMLDoc.main(new String[0]);
            // main throws when it fails, which shows the error; the index is new when it succeeded.
            File index = new File("ide/datamodeler/xmlmetadata/doc/index.html"); //$NON-NLS-1$
            // The index file is looked up relative to the working directory; a modification time
            // at or after the start counts as success, and a missing file gives zero and reports
            // failure.
            message(index.lastModified() >= start ? "MenuActions.MetadataDocumentationDone" //$NON-NLS-1$
                    : "MenuActions.MetadataDocumentationFailed"); //$NON-NLS-1$
        }
    }

    // ------------------------------------------------------------ view

    /**
     * The search of the current diagram's controller.
     */
    class Search extends MenuAction {
        Search() {
            super("MenuActions.Search", VIEW_PATH, false); //$NON-NLS-1$
        }

        void run() {
            // The current diagram's model is the one searched; with no diagram or no model the
            // user gets a message.
            DesignPartView dpv = appView.getCurrentDPV();
            DesignPart part = dpv == null ? null : dpv.getDesignPart();
            if (part == null) {
                message("MenuActions.NoSearch"); //$NON-NLS-1$
                return;
            }
            // As the logical diagram's search: on the current model, the last non-pinned panel reused.
            SearchDockable d = part.getLastNonPinnedSearchDockable();
            // With no reusable panel a new one is made, its view id built from the model's object
            // id and the model's search panel sequence number, so each panel of a model gets its
            // own id.
            if (d == null) {
                d = new SearchDockable(new ViewId(part.getObjectID(), Integer.toString(part.getSearchDockableIdSequence())));
                // The panel is registered with the model and filled with the model's items before
                // it is shown.
                part.addSearchDockable(d);
                ((SearchPanel) d.getGUI()).resetItems(part);
                d.show();
            } else {
                // An existing non-pinned panel is brought to the front as it is, without resetting
                // its items.
                DockStation.getDockStation().activateDockable(d);
            }
        }
    }
}
