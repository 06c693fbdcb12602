/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmRootSchema: the top of the metadata
 * of one database, holding a database schema per user. It starts the transaction its objects
 * share.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.transaction.TransactionProvider;

public class MdmRootSchema extends MdmObject {

    MdmRootSchema() {
        super(null, "ROOT");
    }

    /** The schema of the database user of that name; every user has one. */
    public MdmDatabaseSchema getDatabaseSchema(String user) {
        MdmDatabaseSchema schema = (MdmDatabaseSchema) find("DatabaseSchemas", user);
        return schema != null ? schema : add("DatabaseSchemas", new MdmDatabaseSchema(this, user));
    }

    /** The transaction of this metadata, for DataProvider. */
    public TransactionProvider getTransactionProvider() {
        return getTransaction();
    }
}
