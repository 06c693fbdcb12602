/* Stand-in for the IDE platform's oracle.ide.help.HelpInfo: holds the help ID it is given. */
package oracle.ide.help;

public class HelpInfo {

    private final String helpId;

    public HelpInfo(String helpId) {
        this.helpId = helpId;
    }
}
