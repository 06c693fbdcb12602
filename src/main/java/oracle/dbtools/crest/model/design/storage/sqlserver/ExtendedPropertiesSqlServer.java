package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Extended properties of SQL Server objects, kept as text of comma separated name and value
 * pairs, e.g. "MS_Description,Customer table".
 */
public final class ExtendedPropertiesSqlServer {

    private ExtendedPropertiesSqlServer() {
    }

    /**
     * The trimmed items of the text, names and values alternating.
     */
    public static List split(String props) {
        List list = new ArrayList();
        if (props != null) {
            StringTokenizer st = new StringTokenizer(props, ",", true);
            boolean expectItem = true;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (",".equals(token)) {
                    if (expectItem) {
                        list.add("");
                    }
                    expectItem = true;
                } else {
                    list.add(token.trim());
                    expectItem = false;
                }
            }
            if (props.endsWith(",")) {
                list.add("");
            }
        }
        return list;
    }
}
