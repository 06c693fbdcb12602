/* Stand-in for the IDE platform's oracle.javatools.compare.CompareContributor: one side of a compare: its name, its text, and whether it may be edited. */
package oracle.javatools.compare;

import oracle.javatools.buffer.TextBuffer;

public interface CompareContributor {

    String getName();

    TextBuffer getTextBuffer();

    boolean isEditable();
}
