package oracle.dbtools.crest.swingui.compare.ddl;

import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;

/**
 * The DDL editor of the compare dialog: shows the DDL that brings one model to the other, made
 * by a CDDLFileMaker of the comparison.
 */
public class CDDLFileMakerEditor extends DDLFileMakerEditor {

    private final CDDLFileMaker fileMaker;

    public CDDLFileMakerEditor(ApplicationView appView, CompareModelToModel compareModel) {
        super(appView);
        fileMaker = new CDDLFileMaker(compareModel);
        fileMaker.setStatusBarOwner(appView);
    }

    /** The comparison's maker (the application's while the editor is being built). */
    public DDLFileMaker getDDLFileMaker() {
        return fileMaker != null ? fileMaker : super.getDDLFileMaker();
    }
}
