package oracle.dbtools.crest.swingui.search;

/**
 * The search text field used by the search panels and the global search box of the toolbar.
 */
public class JSearchTextField extends JIconTextField {

    /**
     * @param useDefaultBorder keep the look and feel's border of a text field
     * @param showSearchIcon draw the search icon inside the field
     */
    public JSearchTextField(boolean useDefaultBorder, boolean showSearchIcon) {
        super(useDefaultBorder, showSearchIcon);
    }

    /** A field without the default border and without the search icon (as in a table cell). */
    public JSearchTextField() {
        this(false, false);
    }
}
