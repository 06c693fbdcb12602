package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;
import java.util.Iterator;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;

/**
 * Builds the Oracle 10g DDL fragments for supplemental log groups and for the USING INDEX clauses
 * of primary key and unique constraints.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g{

/**
 * Runs only when a log group name is set. The leading comma assumes an earlier item has already
 * been written to the table definition.
 */
private void appendSupplementalLoggings(StringBuffer buffer, TableProxyOraclev10g model, boolean formatted) {
        if(model != null && !"".equalsIgnoreCase(model.getSuplementalLogGroupName())) {
            appendComma(buffer);
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "SUPPLEMENTAL");
            appendStringWithSpace(buffer, "LOG");
            appendStringWithSpace(buffer, "GROUP");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getSuplementalLogGroupName()));
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(model.getAllSuplementalLogColumns()));
            appendStringWithSpace(buffer, ')');
            // getSuplementalLogConditions() must not be null. Only "ALWAYS", in any case, adds the
            // keyword; any other value gives a conditional group.
            if (model.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")) {
                appendStringWithSpace(buffer, "ALWAYS");
            }
        }
    }    

    // Constraints are not written inline here; the flag is passed through unchanged.
    @Override
    protected boolean appendTableConstraintsDefinition(StringBuffer ddl_buf, TableProxyOracle na,
			boolean useFormatting, boolean appendedDefinition) {
		return appendedDefinition;
	}

    private void appendUsingIndex(StringBuffer buffer, PKProxyOraclev10g model, TableProxyOracle na, boolean formatted) {
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "USING INDEX");
        // When "BY INDEX NAME" is chosen but no existing index is set, control falls into the else
        // branch. No partition branch matches there, so only storage, sort and statistics options
        // follow USING INDEX.
        if("BY INDEX NAME".equalsIgnoreCase(model.getUsingIndex()) && model.getExistingIndex() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getExistingIndex().getUserNameAndName()));
        } else {
            if("LOCAL".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, "LOCAL");
                getCSSBIndex().appendPartitionList(buffer, model, na, formatted);
            } else if("BY CREATE INDEX STATEMENT".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, model.getCreateIndexStatement());
                appendStringWithSpace(buffer, ')');
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
                appendGlobalIndex(buffer, model, formatted);
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
                appendGlobalIndexByHashQuantity(buffer, model, formatted);
            }
            else if (model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
                appendGlobalIndexByHashList(buffer, model, formatted);
            }
            // Tablespace
            if (model.getIndexSegment() != null) {
                appendSegment(buffer, (SegmentOraclev10g) model.getIndexSegment(), false, formatted, model.getTableSpace(), model.getLogging());
            } else {
                // Tablespace
                if(model.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getTableSpace().getName()));
                    appendNewLine(buffer, formatted, 1);
                }
                // Tablespace is written whether or not the design is open, but logging only when
                // it is.
                if(storageDesign.isOpen()) {
                
                    // Logging
                    if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if("YES".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if("NO".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "NOLOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        }
                    }
                }
            }
            // Sort and statistics are written only for an open design; getIndexSort() and
            // getComputeStatistics() must then be non-null.
            if(storageDesign.isOpen()) {
            // Sort
            if(model.getIndexSort().equalsIgnoreCase("NO")){
                appendStringWithSpace(buffer, "NOSORT");
                appendNewLine(buffer, formatted, 1);
            }
            else if(model.getIndexSort().equalsIgnoreCase("REVERSE")){
                // With defaults included this gives "SORT REVERSE", otherwise just "REVERSE".
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");}
                appendStringWithSpace(buffer, "REVERSE");
                appendNewLine(buffer, formatted, 1);
            }
            else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");
                appendNewLine(buffer, formatted, 1);
            }
            // Compute Statistics
            if(model.getComputeStatistics().equalsIgnoreCase("YES"))
                appendStringWithSpace(buffer, "COMPUTE STATISTICS");
            }
        }
    }
    
    /**
     * Same steps as appendUsingIndex for a unique constraint, except that GLOBAL BY RANGE goes
     * through appendUniqueGlobalIndex. Changes to one method need to be made in the other as well.
     */
    private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev10g model, TableProxyOracle na, boolean formatted) {
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "USING INDEX");
        if("BY INDEX NAME".equalsIgnoreCase(model.getUsingIndex()) && model.getExistingIndex() != null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getExistingIndex().getUserNameAndName()));
        } else {
            if("LOCAL".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, "LOCAL");
                getCSSBIndex().appendPartitionList(buffer, model, na, formatted);
            } else if("BY CREATE INDEX STATEMENT".equalsIgnoreCase(model.getUsingIndex())) {
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, model.getCreateIndexStatement());
                appendStringWithSpace(buffer, ')');
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
                appendUniqueGlobalIndex(buffer, model, formatted);
            }
            else if(model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
                appendGlobalIndexByHashQuantity(buffer, model, formatted);
            }
            else if (model.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
                appendGlobalIndexByHashList(buffer, model, formatted);
            }
            // Tablespace
            if (model.getIndexSegment() != null) {
                appendSegment(buffer, (SegmentOraclev10g) model.getIndexSegment(), false, formatted, model.getTableSpace(), model.getLogging());
            } else {
                // Tablespace
                if(model.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                    appendStringWithSpace(buffer, "TABLESPACE");
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(model.getTableSpace().getName()));
                    appendNewLine(buffer, formatted, 1);
                }
                if(storageDesign.isOpen()) {
                
                    // Logging
                    if(storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
                        if("YES".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if("NO".equalsIgnoreCase(model.getLogging())) {
                            appendStringWithSpace(buffer, "NOLOGGING");
                            appendNewLine(buffer, formatted, 1);
                        } else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                            appendStringWithSpace(buffer, "LOGGING");
                            appendNewLine(buffer, formatted, 1);
                        }
                    }
                }
            }
            // Sort
            if(storageDesign.isOpen()) {
            if(model.getIndexSort().equalsIgnoreCase("NO")){
                appendStringWithSpace(buffer, "NOSORT");
                appendNewLine(buffer, formatted, 1);
            }
            else if(model.getIndexSort().equalsIgnoreCase("REVERSE")){
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendStringWithSpace(buffer, "SORT");}
                appendStringWithSpace(buffer, "REVERSE");
                appendNewLine(buffer, formatted, 1);
            }
            else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");
                appendNewLine(buffer, formatted, 1);
            }
            // Compute Statistics
            if(model.getComputeStatistics().equalsIgnoreCase("YES"))
                appendStringWithSpace(buffer, "COMPUTE STATISTICS");
            }
        }
    }
    
    /**
     * Reads getUsingIndexGlobalPL(); with no partition list nothing is written, so GLOBAL BY RANGE
     * adds no clause.
     */
    private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "RANGE");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(model.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Writes a count-based hash clause, for example "GLOBAL PARTITION BY HASH ( c1 ) PARTITIONS 4
     * STORE IN ( ts1 , ts2 )".
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
        // The partition list must be the v10g type, or this cast throws ClassCastException.
        IndexGlobalPartitionsListOraclev10g myOwn = (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL();
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "GLOBAL");
        appendStringWithSpace(buffer, "PARTITION");
        appendStringWithSpace(buffer, "BY");
        appendStringWithSpace(buffer, "HASH");
        appendStringWithSpace(buffer, '(');
        appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllGlobalPartColumns()));
        appendStringWithSpace(buffer, ')');
        appendNewLine(buffer, formatted, 1);
        appendStringWithSpace(buffer, "PARTITIONS");
        appendStringWithSpace(buffer, myOwn.getHashPQuantity());
        // The raw tablespace string decides whether STORE IN is written, while the names come from
        // getAllHashPTS(). The string must not be null here, since "".equals(null) is false.
        if(!"".equals(myOwn.getHashPTableSpaces())){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "STORE IN");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllHashPTS()));
            appendStringWithSpace(buffer, ')');
        }
        // OVERFLOW STORE IN is written only when the overflow tablespace string is non-empty.
        if(!"".equals(myOwn.getIOTOverflowHashPTS())){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "OVERFLOW");
            appendStringWithSpace(buffer, "STORE IN");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllIOTOverflowHashPTS()));
            appendStringWithSpace(buffer, ')');
        }
        }
    }
    
    /**
     * Like the quantity form, but lists named partitions through appendHashPartitions instead of a
     * PARTITIONS count.
     */
    private void appendGlobalIndexByHashList(StringBuffer buffer, UniqueOraclev10g model, boolean formatted){
        if(model.getUsingIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getUsingIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * The primary key variants read getIndexGlobalPL(); the unique variants read
     * getUsingIndexGlobalPL().
     */
    private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "RANGE");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Primary key counterpart of the unique hash-quantity method, with the same rules for STORE IN
     * and OVERFLOW.
     */
    private void appendGlobalIndexByHashQuantity(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            IndexGlobalPartitionsListOraclev10g myOwn = (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL();
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "PARTITIONS");
            appendStringWithSpace(buffer, myOwn.getHashPQuantity());
            if(!"".equals(myOwn.getHashPTableSpaces())){
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllHashPTS()));
                appendStringWithSpace(buffer, ')');
            }
            if(!"".equals(myOwn.getIOTOverflowHashPTS())){
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OVERFLOW");
                appendStringWithSpace(buffer, "STORE IN");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(myOwn.getAllIOTOverflowHashPTS()));
                appendStringWithSpace(buffer, ')');
            }
        }
    }
    
    /**
     * Primary key counterpart of the unique hash-list method; nothing is written when there is no
     * partition list.
     */
    private void appendGlobalIndexByHashList(StringBuffer buffer, PKProxyOraclev10g model, boolean formatted){
        if(model.getIndexGlobalPL() != null){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, "GLOBAL");
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer,     storageDesign.getFormattedNameList(model.getIndexGlobalPL().getAllGlobalPartColumns()));
            appendStringWithSpace(buffer, ')');
            appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)model.getIndexGlobalPL(), formatted);
        }
    }
    
    /**
     * Scans every hash partition in the storage design and keeps those whose owning list has the
     * same toString as the given list, ignoring case. Two matches give "( PARTITION p1 TABLESPACE
     * ts1 , PARTITION p2 )"; no match writes nothing and returns false.
     */
    private boolean appendHashPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g model, boolean formatted){
        boolean isFirst = true;
        boolean addedPartition = false;
        // Partitions are written in this set's iteration order, so that order becomes the
        // partition order in the DDL.
        for(Iterator i = ((IndexHashPartitionSetOraclev10g)(((StorageDesignOraclev10g)model.getStorageDesign()).getIndexHashPartitionSet())).iterator(); i.hasNext(); ){
            IndexHashPartitionOraclev10g iHP = (IndexHashPartitionOraclev10g)i.next();
            if(iHP.getIndexGlobalPartList() != null){
                if(iHP.getIndexGlobalPartList().toString().equalsIgnoreCase(model.toString())){
                    // The opening parenthesis is written only before the first match, so an empty
                    // result leaves no dangling "(".
                    if(isFirst){
                        appendNewLine(buffer, formatted, 1);
                        appendStringWithSpace(buffer, '(');
                        appendNewLine(buffer, formatted, 1);
                        isFirst = false;
                        addedPartition = true;
                    }
                    else{
                        appendStringWithSpace(buffer, ',');
                        appendNewLine(buffer, formatted, 1);
                    }
                    appendStringWithSpace(buffer, "PARTITION");
                    // A name starting with SYS_ in any case is left out, and the partition is
                    // written unnamed.
                    if(!iHP.getName().toUpperCase().startsWith("SYS_")) { 
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getName())); 
                    }
                    // The same tablespace setting controls both the TABLESPACE and the OVERFLOW
                    // TABLESPACE parts.
                    if(iHP.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getTableSpace().getName()));}
                    if(iHP.getOverflowTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
                        appendStringWithSpace(buffer, "OVERFLOW");
                        appendStringWithSpace(buffer, "TABLESPACE");
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(iHP.getOverflowTableSpace().getName()));}
                    // LOB storage items belonging to this partition are written right after it,
                    // before the next comma.
                    appendHashPLobItems(buffer, iHP, formatted);
                }
            }
        }
        // The closing parenthesis is written only when the opening one was.
        if(!isFirst){
            appendNewLine(buffer, formatted, 1);
            appendStringWithSpace(buffer, ')');
        }
        return addedPartition;
    }
    
    /**
     * Scans every LOB item in the design and writes those whose partition has the same toString as
     * the given partition, ignoring case, each on its own line with two levels of indent.
     */
    private void appendHashPLobItems(StringBuffer buffer, IndexHashPartitionOraclev10g model, boolean formatted){
        for(Iterator i = ((IndexHashPartitionLobItemSetOraclev10g)(((StorageDesignOraclev10g)model.getStorageDesign()).getIndexHashPartitionLobItemSet())).iterator(); i.hasNext(); ){
            IndexHashPartitionLobItemOraclev10g iHPLI = (IndexHashPartitionLobItemOraclev10g)i.next();
            if(iHPLI.getIndexHashPartition() != null){
                if(iHPLI.getIndexHashPartition().toString().equalsIgnoreCase(model.toString())){
                    appendNewLine(buffer, formatted, 2);
                    appendLobPartitioningStorage(buffer, iHPLI.getName(), iHPLI.getLobColumn(), "", iHPLI.getTableSpace(), formatted);
                }
            }
        }
    }

    
}
