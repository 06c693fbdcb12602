/* Stand-in for the IDE platform's oracle.ide.model.UpdateMessage: the message passed with an update notice. */
package oracle.ide.model;

public class UpdateMessage {
}
