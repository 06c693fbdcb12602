/*
 * Holds a rollback segment's settings and keeps its tablespaces as one comma separated string of
 * object IDs. setTablespaces stores that string, and getTablespaceSet splits it into trimmed
 * tokens. convertTSNamesToIDs turns tablespace names into the same ID form by looking each name up
 * in the tablespace set of the storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A rollback segment of an Oracle physical model.
 */
public class RollbackSegmentOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "RollbackSegment";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String initialSizeUnit = "";

    public String getInitialSizeUnit() {
        return initialSizeUnit;
    }

    public void setInitialSizeUnit(String initialSizeUnit) {
        this.initialSizeUnit = initialSizeUnit;
        fireDataFieldChange();
    }

    private String nextSizeUnit = "";

    public String getNextSizeUnit() {
        return nextSizeUnit;
    }

    public void setNextSizeUnit(String nextSizeUnit) {
        this.nextSizeUnit = nextSizeUnit;
        fireDataFieldChange();
    }

    private String pub = "";

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
        fireDataFieldChange();
    }

    /**
     * The extent counts are ints, while sCMaxExtents and scOptimal are strings, so values that are
     * not plain numbers fit in those two.
     */
    private int sCInitialExtent = 0;

    public int getSCInitialExtent() {
        return sCInitialExtent;
    }

    public void setSCInitialExtent(int sCInitialExtent) {
        this.sCInitialExtent = sCInitialExtent;
        fireDataFieldChange();
    }

    private String sCMaxExtents = "";

    public String getSCMaxExtents() {
        return sCMaxExtents;
    }

    public void setSCMaxExtents(String sCMaxExtents) {
        this.sCMaxExtents = sCMaxExtents;
        fireDataFieldChange();
    }

    private int sCMinExtents = 0;

    public int getSCMinExtents() {
        return sCMinExtents;
    }

    public void setSCMinExtents(int sCMinExtents) {
        this.sCMinExtents = sCMinExtents;
        fireDataFieldChange();
    }

    private int sCNextExtent = 0;

    public int getSCNextExtent() {
        return sCNextExtent;
    }

    public void setSCNextExtent(int sCNextExtent) {
        this.sCNextExtent = sCNextExtent;
        fireDataFieldChange();
    }

    private String scOptimal = "";

    public String getScOptimal() {
        return scOptimal;
    }

    public void setScOptimal(String scOptimal) {
        this.scOptimal = scOptimal;
        fireDataFieldChange();
    }

    private String tablespaces = "";

    /**
     * Comma separated object IDs of the tablespaces.
     */
    public String getTablespaces() {
        return tablespaces;
    }

    public void setTablespaces(String tablespaces) {
        // Maps null to "", so getTablespaceSet never hands null to StringTokenizer.
        this.tablespaces = tablespaces == null ? "" : tablespaces;
        fireDataFieldChange();
    }

    public Vector getTablespaceSet() {
        // StringTokenizer merges adjacent commas, so "1,,2" gives ["1", "2"] and "" gives an empty
        // Vector. A token made only of spaces, as in "1, ,2", still becomes an empty string after
        // trim.
        Vector set = new Vector();
        for (StringTokenizer st = new StringTokenizer(tablespaces, ","); st.hasMoreTokens();)
            set.add(st.nextToken().trim());
        return set;
    }

    /**
     * The object IDs of the named tablespaces (comma separated names); names not in the model
     * are left out.
     */
    public String convertTSNamesToIDs(String names) {
        StringBuffer sb = new StringBuffer();
        for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens();) {
            // Each trimmed name is looked up in the tablespace set of the design returned by
            // getStorageDesignOracle; a name with no match gives null and is skipped.
            TableSpaceOracle ts = (TableSpaceOracle)getStorageDesignOracle().getTableSpaceSet().getByName(st.nextToken().trim());
            if (ts != null) {
                // A comma goes in only before the second and later IDs found, so skipped names
                // leave no stray commas. With A and C in the model and B absent, "A, B, C" gives
                // A's ID, a comma, then C's ID.
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(ts.getObjectID());
            }
        }
        // Returns "" when no name matches. The result is a comma separated list of IDs, the form
        // getTablespaces describes.
        return sb.toString();
    }
}
