/*
 * Stand-in for the OLAP API's oracle.AWAction.Interaction: a session of requests to the OLAP
 * server, each made by the name of its action.
 */
package oracle.AWAction;

public class Interaction {

    /** The action of that name; BUILDDATABASE is the only one known. */
    public Action createAction(String name) {
        if ("BUILDDATABASE".equalsIgnoreCase(name)) {
            return new BuildDatabase();
        }
        throw new IllegalArgumentException("Unknown action " + name);
    }
}
