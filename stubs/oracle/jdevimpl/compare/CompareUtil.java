/*
 * Stand-in for the IDE platform's oracle.jdevimpl.compare.CompareUtil: builds the invocation and
 * the model of a compare of two contributors.
 */
package oracle.jdevimpl.compare;

import oracle.javatools.compare.CompareContributor;
import oracle.javatools.compare.CompareModel;
import oracle.jdeveloper.compare.StreamType;

public class CompareUtil {

    public static CompareInvocation createInvocationContext(CompareContributor first, CompareContributor second, StreamType streamType) {
        return new CompareInvocation(streamType);
    }

    /** The model of the two sides, first on the left. */
    public static CompareModel createCompareModel(CompareContributor first, CompareContributor second, CompareInvocation invocation) {
        return new CompareModel(first, second);
    }
}
