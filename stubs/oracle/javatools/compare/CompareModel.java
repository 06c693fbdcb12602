/* Stand-in for the IDE platform's oracle.javatools.compare.CompareModel: the two sides of a compare. */
package oracle.javatools.compare;

public class CompareModel {

    private final CompareContributor first;
    private final CompareContributor second;

    public CompareModel(CompareContributor first, CompareContributor second) {
        this.first = first;
        this.second = second;
    }

    public CompareContributor getFirstContributor() {
        return first;
    }

    public CompareContributor getSecondContributor() {
        return second;
    }
}
