/* Stand-in for the IDE platform's oracle.ide.vhv.VHVCustomizer: the command ids the version history view runs to compare versions. */
package oracle.ide.vhv;

public class VHVCustomizer {

    private String comparePreviousCommand;
    private String compareOtherCommand;

    public String getComparePreviousCommand() {
        return comparePreviousCommand;
    }

    public void setComparePreviousCommand(String command) {
        comparePreviousCommand = command;
    }

    public String getCompareOtherCommand() {
        return compareOtherCommand;
    }

    public void setCompareOtherCommand(String command) {
        compareOtherCommand = command;
    }
}
