/* Stand-in for the IDE platform's oracle.javatools.compare.CompareFailedException: a compare view could not be built. */
package oracle.javatools.compare;

public class CompareFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public CompareFailedException(String message) {
        super(message);
    }
}
