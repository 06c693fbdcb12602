/* Stand-in for the IDE platform's oracle.javatools.compare.CompareViewFactory: makes the view for a compare model (texts side by side). */
package oracle.javatools.compare;

import oracle.javatools.compare.view.text.TextCompareView;

public final class CompareViewFactory {

    private CompareViewFactory() {
    }

    public static CompareView createCompareView(CompareModel model) throws CompareFailedException {
        if (model == null || model.getFirstContributor() == null || model.getSecondContributor() == null) {
            throw new CompareFailedException("A compare needs two sides");
        }
        return new TextCompareView(model);
    }
}
