/* Stand-in for the IDE platform's oracle.ide.Addin: a class the host creates at start and initializes. */
package oracle.ide;

public interface Addin {
    void initialize();
}
