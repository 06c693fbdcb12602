/*
 * Stand-in for the OLAP API's oracle.AWAction.BuildDatabase: the request that loads an analytic
 * workspace's dimensions and cubes with data from their source tables, and solves the cubes if
 * asked. The stand-in keeps OLAP metadata only and no data, so Execute says it can't load any.
 */
package oracle.AWAction;

public class BuildDatabase extends Action {
    private String awName;
    private boolean runSolve;

    public void setAWName(String awName) {
        this.awName = awName;
    }

    public void setRunSolve(boolean runSolve) {
        this.runSolve = runSolve;
    }

    @Override
    public void Execute() {
        throw new UnsupportedOperationException("Cannot load data into analytic workspace " + awName
                + (runSolve ? " or solve its cubes" : "") + ": no OLAP server holds its data here");
    }
}
