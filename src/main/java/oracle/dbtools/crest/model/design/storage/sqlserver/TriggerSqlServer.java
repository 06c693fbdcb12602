/*
 * Holds the SQL Server settings of a trigger: its owning user, its execution order, and its
 * encryption and replication options as strings. Each setter stores the value and then fires a
 * data field change.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.Trigger;

/**
 * A SQL Server trigger with its owner and execution order.
 */
public class TriggerSqlServer extends Trigger {

    private UserSqlServer owner;
    /**
     * Starts at "NONE", the first entry of EXECUTION_ORDERS; setExecutionOrder stores any string
     * without checking it against that array.
     */
    private String executionOrder = EXECUTION_ORDERS[0];
    private String encription = "NO";
    /**
     * Replication starts as "YES", while encription starts as "NO".
     */
    private String forReplication = "YES";

    /** The first order means no order is set. */
    public static final String[] EXECUTION_ORDERS = { "NONE", "FIRST", "LAST" };

    public UserSqlServer getOwner() {
        return owner;
    }

    public void setOwner(UserSqlServer owner) {
        this.owner = owner;
        fireDataFieldChange();
    }

    public String getExecutionOrder() {
        return executionOrder;
    }

    public void setExecutionOrder(String executionOrder) {
        this.executionOrder = executionOrder;
        fireDataFieldChange();
    }

    public String getEncription() {
        return encription;
    }

    public void setEncription(String encription) {
        this.encription = encription;
        fireDataFieldChange();
    }

    public String getForReplication() {
        return forReplication;
    }

    public void setForReplication(String forReplication) {
        this.forReplication = forReplication;
        fireDataFieldChange();
    }
}
