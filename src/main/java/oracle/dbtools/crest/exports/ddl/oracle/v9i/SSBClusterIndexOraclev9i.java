/*
 * Writes Oracle 9i CREATE INDEX ... ON CLUSTER statements for cluster indexes. canHandle accepts a
 * ClusterIndexOraclev9i only when its cluster exists and is marked for generation. doAppend first
 * stores the index's storage design in a field that appendIndexAttributes and appendSegment read
 * for the DDL settings, so the helpers depend on doAppend having run. The statement is assembled
 * in a separate header buffer (index name, cluster, tablespace, segment storage, ONLINE, logging,
 * statistics, compression, reverse and parallel options, each gated by settings), then passed to
 * the output through appendToBuffer, followed by a line finisher. Each index written increments
 * DDLFileMaker's create-index counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterIndexOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBClusterIndexOraclev9i extends AbstractSSBOracle
{
    /**
     * Assigned on each doAppend call; the private helpers read settings through it, so they rely
     * on doAppend setting it first.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend( StringBuffer strBuff, Object object, boolean appendLineFeeds )
    {
        StringBuffer headerBuff = new StringBuffer();
        // Holds the "CREATE INDEX name" text captured before the cluster part is added; it is
        // passed along with the buffer on both appendToBuffer calls.
        String header = "";
        ClusterIndexOraclev9i curruntClusterIndex = (ClusterIndexOraclev9i) object;
        this.storageDesign = curruntClusterIndex.getStorageDesign();
        // The object comment goes straight into the output buffer, ahead of the statement built in
        // headerBuff.
        appendComment( strBuff, curruntClusterIndex );
        appendStringWithSpace( headerBuff, "CREATE" );
        appendStringWithSpace( headerBuff, "INDEX" );
        appendStringWithSpace( headerBuff, curruntClusterIndex.getStorageDesign().getFormatedName( curruntClusterIndex.getLongNameDDL() ) );
        header = headerBuff.toString();
        appendCluster( headerBuff, curruntClusterIndex, appendLineFeeds );
        appendToBuffer( strBuff, headerBuff, header );
        // The closing newline and line finisher are added after the first appendToBuffer call and
        // handed over by a second call with the same header text.
        appendNewLine( headerBuff, appendLineFeeds, 0 );
        appendLineFinisher( headerBuff, appendLineFeeds );
        appendToBuffer( strBuff, headerBuff, header );
        DDLFileMaker.incrementCreateIndex();
    }

    @Override
    public boolean canHandle( Object object )
    {
        if ( object instanceof ClusterIndexOraclev9i )
        {
            ClusterOracle clusterOracle = ((ClusterIndexOraclev9i) object).getCluster();
            // A cluster index with no cluster, or with a cluster not marked for generation,
            // produces no DDL at all.
            return clusterOracle != null && clusterOracle.isMarkedGenerate();
        }
        return false;
    }

    private void appendCluster( StringBuffer headerBuff, ClusterIndexOraclev9i curruntClusterIndex, boolean appendLineFeeds )
    {
        // canHandle already rejects a null cluster, so this check only matters when doAppend is
        // reached without canHandle.
        if ( curruntClusterIndex.getCluster() != null )
        {
            appendStringWithSpace( headerBuff, "ON" );
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            appendStringWithSpace( headerBuff, "CLUSTER" );
            appendStringWithSpace( headerBuff, curruntClusterIndex.getStorageDesign().getFormatedName( curruntClusterIndex.getCluster().getLongNameDDL() ) );
            appendIndexAttributes( headerBuff, curruntClusterIndex, appendLineFeeds );
        }
    }

    private void appendIndexAttributes( StringBuffer headerBuff, ClusterIndexOraclev9i curruntClusterIndex, boolean appendLineFeeds )
    {
        //TABLESPACE GETS GENERATED ONLY IF IT IS PRESENT AND OPTION SELECTED FOR THIS FROM DDL OPTIONS 
        if ( curruntClusterIndex.getTableSpace() != null
                && ( storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL() ) )
        {
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            appendStringWithSpace( headerBuff, "TABLESPACE" );
            appendStringWithSpace( headerBuff, storageDesign.getFormatedName( curruntClusterIndex.getTableSpace().getName()  ));
        }
        // Segment attributes follow the tablespace and come before ONLINE and the remaining index
        // options.
        appendSegment( headerBuff, curruntClusterIndex.getSegment(), appendLineFeeds );
        if ( "YES".equalsIgnoreCase( curruntClusterIndex.getOnline() ) )
        {
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            appendStringWithSpace( headerBuff, "ONLINE" );
        }
        // With the logging setting off nothing is written; otherwise YES gives LOGGING, NO gives
        // NOLOGGING, and any other value gives LOGGING only when default settings are included.
        if ( storageDesign.getAppView().getSettings().isIncludeLoggingInDDL() )
        {
            if ( "YES".equalsIgnoreCase( curruntClusterIndex.getLogging() ) )
            {
                appendNewLine( headerBuff, appendLineFeeds, 1 );
                appendStringWithSpace( headerBuff, "LOGGING" );
            }
            else if ( "NO".equalsIgnoreCase( curruntClusterIndex.getLogging() ) )
            {
                appendNewLine( headerBuff, appendLineFeeds, 1 );
                appendStringWithSpace( headerBuff, "NOLOGGING" );
            }
            else if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() )
            {
                appendNewLine( headerBuff, appendLineFeeds, 1 );
                appendStringWithSpace( headerBuff, "LOGGING" );
            }
        }
        if ( "YES".equalsIgnoreCase( curruntClusterIndex.getComputeStatistics() ) )
        {
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            appendStringWithSpace( headerBuff, "COMPUTE STATISTICS" );
        }
        // The compression clause is always written on its own line: a value of 3 gives COMPRESS 3,
        // and 0 or a negative value gives NOCOMPRESS.
        appendNewLine( headerBuff, appendLineFeeds, 1 );
        if ( curruntClusterIndex.getCompress() > 0 )
        {
            appendStringWithSpace( headerBuff, "COMPRESS" );
            appendStringWithSpace( headerBuff, curruntClusterIndex.getCompress() );
        }
        else
        {
            appendStringWithSpace( headerBuff, "NOCOMPRESS" );
        }
        if ( "YES".equalsIgnoreCase( curruntClusterIndex.getReverse() ) )
        {
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            // SORT is placed before REVERSE only when default settings are included; otherwise
            // REVERSE stands alone.
            if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() )
            {
                appendStringWithSpace( headerBuff, "SORT" );
            }
            appendStringWithSpace( headerBuff, "REVERSE" );
        }
        // The parallel clause is always written: YES with degree 4 gives PARALLEL 4, YES with an
        // empty degree gives a bare PARALLEL, and anything else gives NOPARALLEL.
        appendNewLine( headerBuff, appendLineFeeds, 1 );
        if ( "YES".equalsIgnoreCase( curruntClusterIndex.getParallel() ) )
        {
            appendStringWithSpace( headerBuff, "PARALLEL" );
            if ( !"".equalsIgnoreCase( curruntClusterIndex.getDegree() ) )
            {
                appendStringWithSpace( headerBuff, curruntClusterIndex.getDegree() );
            }
        }
        else
        {
            appendStringWithSpace( headerBuff, "NOPARALLEL" );
        }

    }

    /**
     * Physical attributes and a STORAGE block are emitted only when the segment exists, is marked
     * for generation and the storage setting is on; otherwise this method writes nothing.
     */
    private void appendSegment( StringBuffer headerBuff, SegmentOracle segment, boolean appendLineFeeds )
    {
        String nexLinetAppender;
        // Set to 1 by any option written inside the STORAGE block; it decides whether the block is
        // closed or removed at the end.
        int storageAttributOptionsWritten = 0;
        if ( segment != null && segment.isMarkedGenerate() && ( storageDesign.getAppView().getSettings().isIncludeStorageInDDL() ) )
        {
            if ( storageDesign.getAppView().getSettings().isIncludePctFreeInDDL() )
            {
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                appendStringWithSpace( headerBuff, "PCTFREE" );
                appendStringWithSpace( headerBuff, segment.getPCTFree() );
            }
            if ( storageDesign.getAppView().getSettings().isIncludeInitransInDDL() )
            {
                // INITRANS and MAXTRANS are written as given only above 2; otherwise, with default
                // settings, INITRANS 2 and MAXTRANS 255 are written, so a MAXTRANS of 2 appears as
                // 255.
                if ( segment.getInitrans() > 2 )
                {
                    appendNewLine( headerBuff, appendLineFeeds, 2 );
                    appendStringWithSpace( headerBuff, "INITRANS" );
                    appendStringWithSpace( headerBuff, segment.getInitrans() );
                }
                else if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() )
                {
                    appendNewLine( headerBuff, appendLineFeeds, 2 );
                    appendStringWithSpace( headerBuff, "INITRANS" );
                    appendStringWithSpace( headerBuff, "2" );
                }
                if ( segment.getMaxTrans() > 2 )
                {
                    appendNewLine( headerBuff, appendLineFeeds, 2 );
                    appendStringWithSpace( headerBuff, "MAXTRANS" );
                    appendStringWithSpace( headerBuff, segment.getMaxTrans() );
                }
                else if ( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL() )
                {
                    appendNewLine( headerBuff, appendLineFeeds, 2 );
                    appendStringWithSpace( headerBuff, "MAXTRANS" );
                    appendStringWithSpace( headerBuff, "255" );
                }
            }
            // The STORAGE block is opened before it is known whether any option will be written,
            // which is why it may be cut out again below.
            appendNewLine( headerBuff, appendLineFeeds, 1 );
            appendStringWithSpace( headerBuff, "STORAGE" );
            appendStringWithSpace( headerBuff, '(' );
            appendNewLine( headerBuff, appendLineFeeds, 2 );
            // INITIAL and NEXT need both a positive size and their setting, whereas the options
            // below are written whenever their setting is on, whatever the value.
            if ( segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL() )
            {
                appendStringWithSpace( headerBuff, "INITIAL" );
                appendStringWithSpace( headerBuff, segment.getSCInitialExtent() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL() )
            {
                appendStringWithSpace( headerBuff, "NEXT" );
                appendStringWithSpace( headerBuff, segment.getSCNextExtent() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL() )
            {
                appendStringWithSpace( headerBuff, "PCTINCREASE" );
                appendStringWithSpace( headerBuff, segment.getSCPctIncrease() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL() )
            {
                appendStringWithSpace( headerBuff, "MINEXTENTS" );
                appendStringWithSpace( headerBuff, segment.getSCMinExtents() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL() )
            {
                appendStringWithSpace( headerBuff, "MAXEXTENTS" );
                appendStringWithSpace( headerBuff, segment.getSCMaxExtents() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL() )
            {
                appendStringWithSpace( headerBuff, "FREELISTS" );
                appendStringWithSpace( headerBuff, segment.getSCFreeLists() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL() )
            {
                appendStringWithSpace( headerBuff, "FREELIST" );
                appendStringWithSpace( headerBuff, "GROUPS" );
                appendStringWithSpace( headerBuff, segment.getSCFreelistGroups() );
                appendNewLine( headerBuff, appendLineFeeds, 2 );
                storageAttributOptionsWritten = 1;
            }
            if ( storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL() )
            {
                // BUFFER_POOL is the last option and is followed by no new line, so the closing
                // parenthesis comes directly after its value.
                appendStringWithSpace( headerBuff, "BUFFER_POOL" );
                appendStringWithSpace( headerBuff, segment.getSCBufferPool() );
                storageAttributOptionsWritten = 1;
            }
            if ( storageAttributOptionsWritten == 1 )
            {
                appendStringWithSpace( headerBuff, ')' );
            }
            else
            {
                nexLinetAppender = "STORAGE (";
                // When no option was written, everything from the last "STORAGE (" to the end of
                // the buffer is removed, dropping the empty block and its line break while keeping
                // the earlier PCTFREE, INITRANS and MAXTRANS lines.
                headerBuff.replace( headerBuff.lastIndexOf( nexLinetAppender ), headerBuff.length(), "" );//Setting the string to empty string so as not to write anything in the DDL
            }
        }

    }

}
