/*
 * Stand-in for the IDE platform's oracle.jdevimpl.compare.BaseCompareEditor: an editor that
 * shows a compare view.
 */
package oracle.jdevimpl.compare;

import oracle.ide.editor.Editor;
import oracle.javatools.compare.CompareView;

public abstract class BaseCompareEditor extends Editor {

    /** The compare the editor shows; the CompareController moves through its differences. */
    public abstract CompareView getCompareView();
}
