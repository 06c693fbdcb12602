/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmTable: a relational table or view of
 * the database, as a source of OLAP data.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.Query;

public class MdmTable extends MdmObject {

    MdmTable(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    /** The query over this table's rows, named by its schema-qualified name. */
    public Query getQuery() {
        return new Query(getID());
    }
}
