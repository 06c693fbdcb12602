package oracle.dbtools.crest.model.design.storage;

import java.util.Vector;

/**
 * A trigger on a table or view proxy: when it fires (time), on which actions, and its body.
 */
public abstract class Trigger extends StorageObject {
    public static final String TYPE_NAME = "Trigger";
    public static final String[] ACTION_TYPES = { "INSERT", "UPDATE", "DELETE" };

    private String triggerTime = "BEFORE";
    private Vector actionSet = new Vector();
    private String body = "";
    private TableProxy table;
    private TableViewProxy view;

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Trigger";
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
        fireDataFieldChange();
    }

    /**
     * The actions the trigger fires on, in the order they were added.
     */
    public Vector getActionSet() {
        return actionSet;
    }

    /**
     * Adds an action (one of ACTION_TYPES) the trigger fires on.
     */
    public void setActions(String action) {
        if (action != null && !actionSet.contains(action)) {
            actionSet.add(action);
            fireDataFieldChange();
        }
    }

    public void clearActions() {
        actionSet.clear();
    }

    /**
     * The actions joined with ", ", "" when there is none.
     */
    public String getActions() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < actionSet.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(actionSet.elementAt(i));
        }
        return sb.toString();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        fireDataFieldChange();
    }

    public TableProxy getTable() {
        return table;
    }

    public void setTable(TableProxy table) {
        this.table = table;
        fireDataFieldChange();
    }

    public TableViewProxy getView() {
        return view;
    }

    public void setView(TableViewProxy view) {
        this.view = view;
        fireDataFieldChange();
    }
}
