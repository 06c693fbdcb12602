/*
 * Stand-in for the OLAP API's AWAction action (the type Interaction.createAction returns): one
 * request to the OLAP server, sent by Execute.
 */
package oracle.AWAction;

public abstract class Action {

    public abstract void Execute();
}
