/*
 * Puts the 11g clause writers of the recreate builder to work inside the 10g create builder. The
 * three partitioning hooks of the 10g builder are overridden to pass their buffer and table proxy
 * to one held recreate builder, after giving it this builder's storage design. The rest of the
 * CREATE TABLE statement comes from the 10g class.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;

/**
 * Writes the CREATE TABLE of a compared table for Oracle 11g: the 10g statement with the 11g
 * partitioning clauses (reference, system, interval and composite partitioning), written as the
 * 11g recreate builder writes them.
 */
public class CSSBCreateTableOraclev11g extends CSSBCreateTableOraclev10g {

    /**
     * One instance per builder, reused for every table; it keeps the last storage design it was
     * given.
     */
    private final Clauses11g clauses = new Clauses11g();

    /**
     * Gives access to the 11g clauses of the recreate builder, with this builder's storage design.
     */
    private static class Clauses11g extends CSSBCreateRenameTableOraclev11g {
        void refPartitionFK(StorageDesignOracle design, StringBuffer sb, TableProxyOracle tp, boolean formatted) {
            // Set on every call, because this instance's storage design is separate from the outer
            // builder's and must match the table being written.
            storageDesign = design;
            appendRefPartitionFK(sb, tp, formatted);
        }

        void partitionList(StorageDesignOracle design, StringBuffer sb, TableProxyOraclev10g tp, boolean formatted) {
            storageDesign = design;
            appendPartitionList(sb, tp, formatted);
        }

        void subPartitions(StorageDesignOracle design, StringBuffer sb, AbstractStorageObjectOracle partition,
                PartitionListOraclev10g partitionList, boolean formatted) {
            storageDesign = design;
            appendSubPartitions(sb, partition, partitionList, formatted);
        }
    }

    @Override
    protected void appendRefPartitionFK(StringBuffer sqlBuffer, TableProxyOracle tableProxy, boolean formatted) {
        clauses.refPartitionFK(storageDesign, sqlBuffer, tableProxy, formatted);
    }

    @Override
    protected void appendPartitionList(StringBuffer sqlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        // Only this hook falls back to the proxy's storage design, and the value then stays on
        // this builder for later calls.
        if (storageDesign == null) {
            storageDesign = (StorageDesignOracle) tableProxy.getStorageDesign();
        }
        clauses.partitionList(storageDesign, sqlBuffer, tableProxy, formatted);
    }

    @Override
    protected void appendSubPartitions(StringBuffer sqlBuffer, AbstractStorageObjectOracle partition,
            PartitionListOraclev10g partitionList, boolean formatted) {
        clauses.subPartitions(storageDesign, sqlBuffer, partition, partitionList, formatted);
    }
}
