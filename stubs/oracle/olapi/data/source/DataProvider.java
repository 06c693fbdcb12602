/*
 * Stand-in for the OLAP API's oracle.olapi.data.source.DataProvider: the OLAP session on a JDBC
 * connection, giving its metadata provider and transaction provider.
 */
package oracle.olapi.data.source;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.transaction.TransactionProvider;

public class DataProvider {
    private final Connection connection;
    private final MdmMetadataProvider metadataProvider;

    /** An OLAP session on the connection; its metadata is that of the connection's database. */
    public DataProvider(Connection connection) throws SQLException {
        this.connection = connection;
        this.metadataProvider = new MdmMetadataProvider(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public MdmMetadataProvider getMdmMetadataProvider() {
        return metadataProvider;
    }

    public TransactionProvider getTransactionProvider() {
        return metadataProvider.getRootSchema().getTransactionProvider();
    }
}
