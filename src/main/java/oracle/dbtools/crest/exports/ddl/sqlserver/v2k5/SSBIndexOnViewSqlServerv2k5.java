/*
 * Builds the SQL Server 2005 DDL for an index on a view. It writes CREATE [UNIQUE]
 * CLUSTERED|NONCLUSTERED INDEX, then the view and its key columns, an optional WITH option list
 * and an optional ON filegroup clause, closed by GO. After that come sp_addextendedproperty calls
 * for the RDBMS comment and for each extended property pair. doAppend stores the index's storage
 * design in storage_ before calling the helpers that read it, so those helpers are valid only
 * during a doAppend call. canHandle decides which objects get here. A view with no columns gets a
 * comment line and an error count instead of DDL.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexOnViewSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexOnViewSqlServerv2k5 extends AbstractSSBSqlServer
{
    /**
     * Set at the start of each doAppend. appendView, appendOptions, appendFilegroup and
     * appendExtProperties all use it for name formatting and settings, so it must be set before
     * they run.
     */
    private StorageDesign storage_;
    
    @Override
    protected void doAppend(StringBuffer dllScript, final Object obj, final boolean isPretty) {
        // The cast fails for any other type; canHandle accepts only IndexOnViewSqlServerv2k5
        // instances.
        final IndexOnViewSqlServerv2k5 modelObj = (IndexOnViewSqlServerv2k5)obj;
        this.storage_ = ((IndexOnViewSqlServerv2k5)obj).getStorageDesign();
        
        this.appendComment(dllScript, modelObj);
        // The view's underlying object is cast to TableView. An index is generated only when that
        // view has at least one column; otherwise the else branch records an error.
        if (((TableView)modelObj.getView().getObject()).getColumns().length > 0){
	        this.appendStringWithSpace(dllScript, "CREATE");
	        this.appendUnique(dllScript, modelObj);
	        this.appendClustered(dllScript, modelObj);
	        this.appendStringWithSpace(dllScript, "INDEX");
	        // The level argument of 1 indents continuation lines of the statement when pretty
	        // printing, while 0 is used between statements.
	        this.appendNewLine(dllScript, isPretty, 1);
	        this.appendStringWithSpace(dllScript, this.storage_.getFormatedName(modelObj.getName()));
	        this.appendView(dllScript, modelObj, isPretty);
	        this.appendOptions(dllScript, modelObj, isPretty);
	        this.appendFilegroup(dllScript, modelObj, isPretty);
	        this.appendNewLine(dllScript, isPretty, 0);
	        this.appendStringWithSpace(dllScript, "GO");
	        this.appendNewLine(dllScript, isPretty, 0);
	        // Bumps the global count of generated view indexes, but only on this success path; the
	        // else branch bumps the error count instead.
	        DDLFileMaker.incrementCreateIndexOnView();
            // The RDBMS comment is emitted only when the design's settings ask for comments in the
            // database. Extended properties below are written regardless of that setting.
            if (modelObj.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                appendIndexOnViewComment(dllScript, modelObj, isPretty);
            }
	        
	        appendExtProperties(dllScript, modelObj, isPretty);
        } else {
            this.appendNewLine(dllScript, isPretty, 0);
            this.appendNewLine(dllScript, isPretty, 0);
            // No CREATE statement is written here, only a SQL line comment naming the index and
            // view, so the script still runs.
            dllScript.append("-- Index ").append(modelObj.getName()).append(" on View ").append(modelObj.getView().getName()).append(" not created in ddl");
            DDLFileMaker.incrementErrors();
            this.appendNewLine(dllScript, isPretty, 0);
        }
    }

    /**
     * Append the comment in RDBMS for Index on View in SQL Server 2005
     */
    protected void appendIndexOnViewComment(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 indexOnView, final boolean isPretty) {
        String comment = indexOnView.getCommentInRDBMS();
        
        // A null comment, an empty one or one of only whitespace produces nothing at all, not even
        // the blank lines.
        if ( comment != null && !comment.trim().equalsIgnoreCase("") ) {            
            this.appendNewLine(dllScript, isPretty, 0);
            this.appendNewLine(dllScript, isPretty, 0);
            this.appendNewLine(dllScript, isPretty, 0);
            
            this.appendStringWithSpace(dllScript, "EXEC");
            this.appendStringWithSpace(dllScript, "sp_addextendedproperty");
            
            this.appendStringWithSpace(dllScript, "'MS_Description'");
            this.appendStringWithSpace(dllScript, ',');
            this.appendString(dllScript, '\'');
            // Single quotes are doubled so the text stays one SQL string literal; for example,
            // it's becomes 'it''s'.
            this.appendString(dllScript, comment.replace("'", "''"));
            this.appendStringWithSpace(dllScript, '\'');
            this.appendStringWithSpace(dllScript, ',');
            // With a view owner, the call names level0 as USER and the owner. Without one, the
            // argument list goes straight to the VIEW level pair.
            if (indexOnView != null && indexOnView.getView().getUser() != null) {
                this.appendString(dllScript, '\'');
                this.appendString(dllScript, "USER");
                this.appendStringWithSpace(dllScript, '\'');
                this.appendStringWithSpace(dllScript, ',');
                this.appendString(dllScript, '\'');
                this.appendString(dllScript, indexOnView.getView().getUser().getName());                
                this.appendStringWithSpace(dllScript, '\'');
                this.appendStringWithSpace(dllScript, ',');
            }
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, "VIEW");
            this.appendStringWithSpace(dllScript, '\'');
            this.appendStringWithSpace(dllScript, ',');            
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, indexOnView.getView().getName());            
            this.appendStringWithSpace(dllScript, '\'');
            this.appendStringWithSpace(dllScript, ',');            
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, "INDEX");
            this.appendStringWithSpace(dllScript, '\'');
            this.appendStringWithSpace(dllScript, ',');
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, indexOnView.getName());            
            // The argument list ends with the index name as the level2 object, so the description
            // is attached to the index rather than to the view.
            this.appendStringWithSpace(dllScript, '\'');
            
            this.appendNewLine(dllScript, isPretty, 0);
            appendString(dllScript, "GO");
            this.appendNewLine(dllScript, isPretty, 0);
        }
    }
    
    private void appendUnique(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 indexOnView) {
        if (indexOnView.getUnique().equalsIgnoreCase("YES")) {
            this.appendStringWithSpace(dllScript, "UNIQUE");
        }
    }
    
    private void appendClustered(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 indexOnView) {
        // Any value other than YES, case ignored, gives NONCLUSTERED, so the clustering keyword is
        // always written explicitly.
        if (indexOnView.getClustered().equalsIgnoreCase("YES")) {
            this.appendStringWithSpace(dllScript, "CLUSTERED");
        }
        else {
            this.appendStringWithSpace(dllScript, "NONCLUSTERED");
        }
    }
    
    private void appendView(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 indexOnView, final boolean isPretty) {
        this.appendStringWithSpace(dllScript, "ON");
        this.appendStringWithSpace(dllScript, this.storage_.getFormatedName(indexOnView.getView().getName()));
        this.appendNewLine(dllScript, isPretty, 1);
        this.appendStringWithSpace(dllScript, '(');
        this.appendNewLine(dllScript, isPretty, 1);
        final TableView table = (TableView)indexOnView.getView().getObject();
        // Tracks whether a comma is needed: the first column that resolves is written without one,
        // and every later one is preceded by a comma and a new line.
        boolean isFirst = true;
        // column set alternates column names and their sort order
        final Iterator it = indexOnView.getColSet().iterator();
        while (it.hasNext()) {
            // Each name is resolved against the view's columns. A name with no match is skipped
            // and writes nothing.
            final ModelIDObject elem = table.getElementByName((String)it.next());
            if (elem != null) {
                if (!isFirst) {
                    this.appendComma(dllScript);
                    this.appendNewLine(dllScript, isPretty, 1);
                }
                isFirst = false;
                this.appendStringWithSpace(dllScript, this.storage_.getFormatedName(elem.getName()));
                // The sort order is read only if an item remains, so a trailing name with no order
                // is written without one.
                if (it.hasNext()) {
                    final String sortOrder = (String)it.next();
                    // ASC is left out as the default. Any other value is written as given; for
                    // example, the set A, ASC, B, DESC yields A, then B DESC.
                    if (!"ASC".equalsIgnoreCase(sortOrder.trim())) {
                        this.appendStringWithSpace(dllScript, sortOrder);
                    }
                }
            }
        }
        this.appendNewLine(dllScript, isPretty, 1);
        this.appendStringWithSpace(dllScript, ')');
    }
    
    private void appendOptions(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 view, final boolean isPretty) {
        // The WITH clause appears only if at least one option differs from its default: fill
        // factor above 0, IGNORE_DUP_KEY YES, RECOMPUTE NO or SORT_IN_TEMPDB YES. Storage must
        // also be included in DDL.
        if (view.getFillFactor() > 0 || view.getIgnoreDupKey().equalsIgnoreCase("YES") || view.getRecomputeStatistics().equalsIgnoreCase("NO") || view.getSortInTempDB().equalsIgnoreCase("YES")) {
            if (this.storage_.getAppView().getSettings().isIncludeStorageInDDL()) {
                this.appendNewLine(dllScript, isPretty, 1);
                this.appendStringWithSpace(dllScript, "WITH");
                // Records whether any option has been written yet, so each later option is
                // prefixed by a comma. For example, fill factor 80 with sort in tempdb gives WITH
                // FILLFACTOR = 80, SORT_IN_TEMPDB.
                boolean appendExtraComma = false;
                if (view.getFillFactor() > 0) {
                    // PAD_INDEX is written only together with FILLFACTOR, and always before it.
                    if (view.getPadIndex().equalsIgnoreCase("YES")) {
                        this.appendStringWithSpace(dllScript, "PAD_INDEX");
                        this.appendComma(dllScript);
                    }
                    this.appendStringWithSpace(dllScript, "FILLFACTOR");
                    this.appendStringWithSpace(dllScript, '=');
                    this.appendStringWithSpace(dllScript, view.getFillFactor());
                    appendExtraComma = true;
                }
                else if (this.storage_.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    if (view.getPadIndex().equalsIgnoreCase("YES")) {
                        this.appendStringWithSpace(dllScript, "PAD_INDEX");
                        this.appendComma(dllScript);
                    }
                    this.appendStringWithSpace(dllScript, "FILLFACTOR");
                    this.appendStringWithSpace(dllScript, '=');
                    this.appendStringWithSpace(dllScript, "0");
                    appendExtraComma = true;
                }
                if (view.getIgnoreDupKey().equalsIgnoreCase("YES")) {
                    if (appendExtraComma) {
                        this.appendComma(dllScript);
                    }
                    this.appendStringWithSpace(dllScript, "IGNORE_DUP_KEY");
                    appendExtraComma = true;
                }
                if (view.getRecomputeStatistics().equalsIgnoreCase("NO")) {
                    if (appendExtraComma) {
                        this.appendComma(dllScript);
                    }
                    this.appendStringWithSpace(dllScript, "STATISTICS_NORECOMPUTE");
                    appendExtraComma = true;
                }
                if (view.getSortInTempDB().equalsIgnoreCase("YES")) {
                    if (appendExtraComma) {
                        this.appendComma(dllScript);
                    }
                    // No flag update is needed after the last option, since nothing follows it.
                    this.appendStringWithSpace(dllScript, "SORT_IN_TEMPDB");
                }
            }
        }
    }
    
    private void appendFilegroup(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 indexOnView, final boolean isPretty) {
        // The filegroup name is written in single quotes and only when storage is included in DDL.
        if (indexOnView.getFilegroup() != null && this.storage_.getAppView().getSettings().isIncludeStorageInDDL()) {
            this.appendNewLine(dllScript, isPretty, 1);
            this.appendStringWithSpace(dllScript, "ON");
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, indexOnView.getFilegroup().getName());
            this.appendString(dllScript, '\'');
        }
        else if (this.storage_.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            this.appendNewLine(dllScript, isPretty, 1);
            this.appendStringWithSpace(dllScript, "ON");
            this.appendStringWithSpace(dllScript, "\"default\"");
        }
    }
    
    private void appendExtProperties(final StringBuffer dllScript, final IndexOnViewSqlServerv2k5 columns, final boolean isPretty) {
        // Skips all output when the property text is blank or the view has no owner, since every
        // call below names the owner at the USER level.
        if (columns.getProps().trim().equalsIgnoreCase("") || columns.getView().getUser() == null) {
            return;
        }
        // properties are stored as comma separated name,value pairs
        final List props = columns.getExtPropsSet();
        // Properties are read as name and value pairs. The bound i + 1 < size drops an unpaired
        // last item; a list of 5 items runs with i = 0 and 2 and ignores item 4.
        for (int i = 0; i + 1 < props.size(); i += 2) {
            final String name = (String) props.get(i);
            final String value = (String) props.get(i + 1);
            final String objname = columns.getView().getUser().getName();
            this.appendNewLine(dllScript, isPretty, 0);
            this.appendStringWithSpace(dllScript, "EXEC");
            this.appendStringWithSpace(dllScript, "sp_addextendedproperty");
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, name.trim().replace("'", "''"));
            this.appendString(dllScript, '\'');
            this.appendComma(dllScript);
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, value.trim().replace("'", "''"));
            this.appendString(dllScript, '\'');
            String user = "";
            // The owner, view and index names go through the storage design's name formatting,
            // unlike the quoted literals used in appendIndexOnViewComment.
            user = this.storage_.getFormatedName(objname);
            this.appendComma(dllScript);
            this.appendNewLine(dllScript, isPretty, 1);
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, "USER");
            this.appendStringWithSpace(dllScript, '\'');
            this.appendComma(dllScript);
            this.appendStringWithSpace(dllScript, user);
            this.appendComma(dllScript);
            // The property is attached at three levels: USER with the owner, 'Schema-bound View'
            // with the view, and INDEX with the index name.
            this.appendStringWithSpace(dllScript, "'Schema-bound View'");
            this.appendComma(dllScript);
            this.appendStringWithSpace(dllScript, this.storage_.getFormatedName(columns.getView().getName()));
            this.appendComma(dllScript);
            this.appendString(dllScript, '\'');
            this.appendString(dllScript, "INDEX");
            this.appendStringWithSpace(dllScript, '\'');
            this.appendComma(dllScript);
            this.appendStringWithSpace(dllScript, this.storage_.getFormatedName(columns.getName()));
            this.appendNewLine(dllScript, isPretty, 0);
            appendString(dllScript, "GO");
            this.appendNewLine(dllScript, isPretty, 1);
        }
    }
    
    @Override
    public boolean canHandle(final Object obj) {
        // Accepts only indexes on a view that has a database which is not the null instance and
        // that are marked for generation. The other checks only run once the instanceof test has
        // passed.
        return obj instanceof IndexOnViewSqlServerv2k5 && ((IndexOnViewSqlServerv2k5)obj).getView().getDataBase() != null && !((IndexOnViewSqlServerv2k5)obj).getView().getDataBase().isNullInstance() && ((IndexOnViewSqlServerv2k5)obj).isMarkedGenerate();
    }
}
