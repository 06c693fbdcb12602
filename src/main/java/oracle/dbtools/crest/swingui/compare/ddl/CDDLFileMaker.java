package oracle.dbtools.crest.swingui.compare.ddl;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.FilteredSelection;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;

/**
 * Makes the DDL that brings the physical model of one relational model to the other, from a
 * comparison: each changed object selected in the comparison tree is given to the compare
 * statement builders of the physical model (its compare DDL generator). The counters of the
 * summary are those of DDLFileMaker, with the drops and index alters of a comparison added.
 */
public class CDDLFileMaker extends DDLFileMaker {

    private static int dropTable;
    private static int dropIndex;
    private static int alterIndex;

    private final CompareModelToModel compareModel;

    /** The nodes of the new foreign keys, written after every table. */
    private final List newFKs = new ArrayList();

    public CDDLFileMaker(CompareModelToModel compareModel) {
        // The root node of the comparison holds the source relational model; the node itself has no design.
        super(((DesignPart) compareModel.getRelationalRoot().getObject()).getDesign());
        this.compareModel = compareModel;
    }

    public static void incrementDropTable() {
        dropTable++;
    }

    public static void incrementDropIndex() {
        dropIndex++;
    }

    public static void incrementAlterIndex() {
        alterIndex++;
    }

    /** Whether the files the script unloads data into are replaced: 1 yes, 2 no. */
    public static int getReplaceOption() {
        return CompareModelsDialog.getReplaceOption();
    }

    public void generateDDLContent(ProgressDialog pd) {
        clearContent();
        resetCounters();
        dropTable = 0;
        dropIndex = 0;
        alterIndex = 0;
        setddlAdvancedGenenerator(null);
        DDLAdvancedGenerator dag = getStorageDesign().createDDLAdvancedGenerator();
        if (DDLGenerationOptions.getDDLType() > 0 && dag != null) {
            setddlAdvancedGenenerator(dag);
            dag.addAdvanceHeader(buffer());
        }
        DDLGenerator dg = getStorageDesign().getCompareDDLGenerator();
        CompareObjectSelection root = compareModel.getRelationalRoot();
        pd.setMaximum(root.getNumberOfChildren() + 1);
        newFKs.clear();
        for (int i = 0; i < root.getNumberOfChildren(); i++) {
            pd.setProgress(i);
            appendDDLForChanges(dg, (CompareObjectSelection) root.getChild(i), false);
        }
        for (int i = 0; i < newFKs.size(); i++) {
            dg.appendDDLFor(buffer(), (CompareObjectSelection) newFKs.get(i));
        }
        dg.doOnFinish(buffer());
        if (DDLGenerationOptions.getDDLType() > 0 && dag != null) {
            dag.addStatementFinisher(buffer());
        }
        buffer().append("-- DROP TABLE ").append(dropTable).append("\n-- DROP INDEX ").append(dropIndex) //$NON-NLS-1$ //$NON-NLS-2$
                .append("\n-- ALTER INDEX ").append(alterIndex).append('\n'); //$NON-NLS-1$
        pd.setProgress(root.getNumberOfChildren() + 1);
    }

    /**
     * Gives the changed selected objects of the node and the nodes below to the builders; the
     * groups (Tables, Columns, ...) only hold nodes, and a new or dropped object's statement
     * covers the nodes below it (created says so), except new foreign keys, kept for after the
     * tables they refer to.
     */
    private void appendDDLForChanges(DDLGenerator dg, CompareObjectSelection node, boolean created) {
        if (!node.isSelected()) {
            return;
        }
        if (node.getObject() instanceof FKIndexAssociation && (created || node.canBeCreate())) {
            newFKs.add(node);
            return;
        }
        boolean group = node instanceof FilteredSelection;
        if (!created && !group && (node.isModified() || node.canBeCreate() || node.canBeDrop())) {
            dg.appendDDLFor(buffer(), node);
            if (node.canBeDrop()) {
                return;
            }
            created = node.canBeCreate();
        }
        for (int i = 0; i < node.getNumberOfChildren(); i++) {
            appendDDLForChanges(dg, (CompareObjectSelection) node.getChild(i), created);
        }
    }
}
