/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmMetadataProvider: the way into the
 * OLAP metadata of the connected database. The metadata is kept in memory, one root schema per
 * database URL for as long as the program runs, so what a commit keeps is found again by a later
 * connection to the same database. Tables are looked up in the database itself.
 */
package oracle.olapi.metadata.mdm;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmMetadataProvider {
    private static final Map<String, MdmRootSchema> DATABASES = new HashMap<String, MdmRootSchema>();

    private final Connection connection;
    private final MdmRootSchema root;

    public MdmMetadataProvider(Connection connection) throws SQLException {
        this.connection = connection;
        String url = String.valueOf(connection.getMetaData().getURL());
        synchronized (DATABASES) {
            MdmRootSchema known = DATABASES.get(url);
            if (known == null) {
                known = new MdmRootSchema();
                DATABASES.put(url, known);
            }
            root = known;
        }
    }

    public MdmRootSchema getRootSchema() {
        return root;
    }

    /**
     * The table or view of the database named by id, SCHEMA.TABLE or TABLE (then in the connected
     * user's schema), or null when the database has none of that name. The name is tried as given,
     * then in upper case.
     */
    public MdmObject getMetadataObject(String id) throws SQLException {
        String name = id.replace("\"", "");
        int dot = name.lastIndexOf('.');
        DatabaseMetaData metaData = connection.getMetaData();
        String schema = dot < 0 ? metaData.getUserName() : name.substring(0, dot);
        String table = name.substring(dot + 1);
        for (int i = 0; i < 2; i++) {
            ResultSet tables = metaData.getTables(null, schema, table, null);
            try {
                while (tables.next()) {
                    // The names are patterns, where _ matches any character: keep exact matches only.
                    String found = tables.getString("TABLE_SCHEM");
                    if (table.equals(tables.getString("TABLE_NAME")) && (schema == null || schema.equals(found))) {
                        return new MdmTable(root.getDatabaseSchema(found), table);
                    }
                }
            } finally {
                tables.close();
            }
            schema = schema == null ? null : schema.toUpperCase();
            table = table.toUpperCase();
        }
        return null;
    }

    /**
     * The objects as XML, each with its values and the objects under it. Options are not read.
     * Unless full, an object met a second time is written as a reference to its ID.
     */
    public String exportFullXML(List objects, Map options, boolean full) {
        StringWriter out = new StringWriter();
        try {
            exportFullXML(out, objects, options, full);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    public void exportFullXML(Writer out, List objects, Map options, boolean full) throws IOException {
        Set<BaseMetadataObject> written = Collections.newSetFromMap(new IdentityHashMap<BaseMetadataObject, Boolean>());
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Metadata>\n");
        for (Object object : objects) {
            ((BaseMetadataObject) object).writeXML(out, "  ", written, full);
        }
        out.write("</Metadata>\n");
        out.flush();
    }
}
