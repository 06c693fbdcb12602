/*
 * Builds the Oracle CREATE INDEX statement for an index on a cluster and adds it to a
 * caller-supplied text buffer. doAppend stores the index's storage design in a field, then writes
 * the statement head (CREATE INDEX and the formatted name). appendCluster then adds the ON CLUSTER
 * clause, and it calls appendIndexAttributes, which in turn calls appendSegment for tablespace,
 * storage, logging, compression, reverse and parallel options. Most options are gated by flags in
 * the application settings. The storageDesign field is shared state: only doAppend assigns it, so
 * the private helpers depend on being reached through doAppend. canHandle accepts only cluster
 * indexes whose cluster is marked for generation.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterIndexOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBClusterIndexOraclev10g extends AbstractSSBOracle {

    /**
     * Reassigned on every doAppend call; the helpers read it for name formatting and for the
     * settings that decide which clauses appear.
     */
    private StorageDesign storageDesign;

    /**
     * Append the CREATE INDEX DDL for the cluster index.
     */
    @Override
    protected void doAppend(StringBuffer text, Object forClause, boolean emptyAfter) {
        StringBuffer ddl = new StringBuffer();
        String sep = "";
        ClusterIndexOraclev10g clusterIdx = (ClusterIndexOraclev10g) forClause;
        // Assigned before any helper runs, because appendCluster, appendIndexAttributes and
        // appendSegment all dereference this field.
        storageDesign = clusterIdx.getStorageDesign();

        appendComment(text, clusterIdx);
        appendStringWithSpace(ddl, "CREATE");
        appendStringWithSpace(ddl, "INDEX"); // $NON-NLS-1

        appendStringWithSpace(ddl, storageDesign.getFormatedName(clusterIdx.getLongNameDDL()));
        // Captures the text up to and including the index name, before any clause is added, and
        // passes it to both appendToBuffer calls below.
        String head = ddl.toString();

        // When the index has no cluster, nothing is added here and the statement ends after the
        // index name.
        appendCluster(ddl, clusterIdx, emptyAfter);

        appendToBuffer(text, ddl, head);
        // The statement terminator is built in the same ddl buffer after its first hand-off to
        // text.
        appendNewLine(ddl, emptyAfter, 0);
        appendLineFinisher(ddl, emptyAfter);
        appendToBuffer(text, ddl, head);
        // Bumps the shared create-index counter once per statement generated.
        DDLFileMaker.incrementCreateIndex(); // add up count
    }

    /**
     * Can the generator handle the type of object?
     * 
     * @param forClause
     */
    @Override
    public boolean canHandle(Object forClause) {
        boolean bool = false;
        if (forClause instanceof ClusterIndexOraclev10g) {
            // check generate ticked
            ClusterOracle idx = ((ClusterIndexOraclev10g) forClause).getCluster();
            // An index whose cluster is null, or whose cluster is not marked for generation,
            // yields false.
            bool = idx != null && idx.isMarkedGenerate();
        }
        return bool;
    }

    /**
     * Append the ON CLUSTER clause and the Index attributes for the current object.
     * 
     * @param buffer
     *            StringBuffer to add the clause to.
     * @param emptyAfter
     */
    private void appendCluster(StringBuffer buffer, ClusterIndexOraclev10g clusterIdx, boolean emptyAfter) {
        if (clusterIdx.getCluster() != null) {
            appendStringWithSpace(buffer, "ON");
            appendNewLine(buffer, emptyAfter, 1);
            appendStringWithSpace(buffer, "CLUSTER");
            // The cluster name goes through the same storage-design formatting as the index name.
            appendStringWithSpace(buffer, storageDesign.getFormatedName(clusterIdx.getCluster().getLongNameDDL()));
            appendIndexAttributes(buffer, clusterIdx, emptyAfter);
        }
    }

    /**
     * Append the Index attributes for the current object.
     * 
     * @param buffer
     *            StringBuffer to add the attributes to.
     * @param emptyAfter
     */
    private void appendIndexAttributes(StringBuffer buffer, ClusterIndexOraclev10g clusterIdx, boolean emptyAfter) {
        // The index's own tablespace takes priority; the segment's tablespace is used only when
        // none is set and the segment is marked for generation.
        TableSpaceOracle ts = clusterIdx.getTableSpace();
        if (ts == null) {
            SegmentOracle sg = clusterIdx.getSegment();
            if (sg != null && sg.isMarkedGenerate()) {
                ts = sg.getTableSpace();
            }
        }
        // A resolved tablespace is still left out when the include-tablespace setting is off.
        if (ts != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
            appendNewLine(buffer, emptyAfter, 1);
            appendStringWithSpace(buffer, "TABLESPACE");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
        }
        // Append the Segment storage related attributes
        appendSegment(buffer, clusterIdx.getSegment(), emptyAfter);
        // Comparisons against "YES" ignore case, and any other value, null included, writes
        // nothing.
        if ("YES".equalsIgnoreCase(clusterIdx.getOnline())) {
            appendNewLine(buffer, emptyAfter, 1);
            appendStringWithSpace(buffer, "ONLINE");
        }
        // Three outcomes: "YES" gives LOGGING, "NO" gives NOLOGGING, and any other value gives
        // LOGGING only when default settings are included. With the logging setting off, none of
        // these is written.
        if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
            if ("YES".equalsIgnoreCase(clusterIdx.getLogging())) {
                appendNewLine(buffer, emptyAfter, 1);
                appendStringWithSpace(buffer, "LOGGING");
            } else if ("NO".equalsIgnoreCase(clusterIdx.getLogging())) {
                appendNewLine(buffer, emptyAfter, 1);
                appendStringWithSpace(buffer, "NOLOGGING");
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, emptyAfter, 1);
                appendStringWithSpace(buffer, "LOGGING");
            }
        }
        if ("YES".equalsIgnoreCase(clusterIdx.getComputeStatistics())) {
            appendNewLine(buffer, emptyAfter, 1);
            appendStringWithSpace(buffer, "COMPUTE STATISTICS");
        }
        // The compression clause is always written on its own line. For example, a compress value
        // of 3 gives "COMPRESS 3", while 0 or any negative value gives NOCOMPRESS.
        appendNewLine(buffer, emptyAfter, 1);
        if (clusterIdx.getCompress() > 0) {
            appendStringWithSpace(buffer, "COMPRESS");
            appendStringWithSpace(buffer, clusterIdx.getCompress());
        } else {
            appendStringWithSpace(buffer, "NOCOMPRESS");
        }
        if ("YES".equalsIgnoreCase(clusterIdx.getReverse())) {
            appendNewLine(buffer, emptyAfter, 1);
            // With default settings included, REVERSE is preceded by SORT on the same line.
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendStringWithSpace(buffer, "SORT");
            } 
            appendStringWithSpace(buffer, "REVERSE");
        }

        appendNewLine(buffer, emptyAfter, 1);
        // Parallel is always stated explicitly. With "YES", the degree follows PARALLEL unless it
        // is the empty string; any other value gives NOPARALLEL.
        if ("YES".equalsIgnoreCase(clusterIdx.getParallel())) {
            appendStringWithSpace(buffer, "PARALLEL");
            if (!"".equalsIgnoreCase(clusterIdx.getDegree())) {
                appendStringWithSpace(buffer, clusterIdx.getDegree());
            }
        } else {
            appendStringWithSpace(buffer, "NOPARALLEL");
        }
 	}

    /**
     * Append the segment storage attributes.
     * 
     * @param buffer
     *            StringBuffer to add the attributes to.
     * @param emptyAfter
     */
    private void appendSegment(StringBuffer buffer, SegmentOracle segment, boolean emptyAfter) {
        // The whole block is skipped when the segment is null, is not marked for generation, or
        // the include-storage setting is off.
        if (segment != null && segment.isMarkedGenerate() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
                appendNewLine(buffer, emptyAfter, 2);
                appendStringWithSpace(buffer, "PCTFREE");
                appendStringWithSpace(buffer, segment.getPCTFree());
            }
            if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
                // INITRANS is written with its value only above 2, so 4 gives "INITRANS 4". A
                // value of 2 or less is written as the literal 2, and only when default settings
                // are included.
                if (segment.getInitrans() > 2) {
                    appendNewLine(buffer, emptyAfter, 2);
                    appendStringWithSpace(buffer, "INITRANS");
                    appendStringWithSpace(buffer, segment.getInitrans());
                } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                    appendNewLine(buffer, emptyAfter, 2);
                    appendStringWithSpace(buffer, "INITRANS");
                    appendStringWithSpace(buffer, "2");
                }
            }
            appendNewLine(buffer, emptyAfter, 1);
            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, emptyAfter, 2);
            // Counts the entries written inside the STORAGE parentheses, so the method can tell
            // whether the opened clause ended up empty.
            int chgNo = 0;
            // INITIAL and NEXT need both a positive value and their setting; the later entries
            // need only their setting and are written whatever their value.
            if (segment.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, segment.getSCInitialExtent());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, segment.getSCNextExtent());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
                appendStringWithSpace(buffer, "PCTINCREASE");
                appendStringWithSpace(buffer, segment.getSCPctIncrease());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
                appendStringWithSpace(buffer, "MINEXTENTS");
                appendStringWithSpace(buffer, segment.getSCMinExtents());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
                appendStringWithSpace(buffer, "MAXEXTENTS");
                appendStringWithSpace(buffer, segment.getSCMaxExtents());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
                appendStringWithSpace(buffer, "FREELISTS");
                appendStringWithSpace(buffer, segment.getSCFreeLists());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
                appendStringWithSpace(buffer, "FREELIST");
                appendStringWithSpace(buffer, "GROUPS");
                appendStringWithSpace(buffer, segment.getSCFreelistGroups());
                appendNewLine(buffer, emptyAfter, 2);
                chgNo++;
            }
            if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
                appendStringWithSpace(buffer, "BUFFER_POOL");
                appendStringWithSpace(buffer, segment.getSCBufferPool());
                // As the last possible entry, this one is followed by a new line at indent level 1
                // rather than 2, before the closing parenthesis.
                appendNewLine(buffer, emptyAfter, 1);
                chgNo++;
            }
            // With a zero count, everything from the last "STORAGE (" to the end of the buffer is
            // cut, so the new line written after the parenthesis is removed as well.
            if (chgNo != 0) {
                appendStringWithSpace(buffer, ')');
            } else {
                // nothing was written inside the STORAGE clause, so drop it
                buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
            }
        }
    }
   
}
