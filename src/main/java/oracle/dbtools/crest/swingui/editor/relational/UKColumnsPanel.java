/*
 * Unique-key variant of the index column chooser; it passes every argument unchanged to
 * IndexColumnsPanel and adds nothing.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Chooses the columns of a unique key.
 */
public class UKColumnsPanel extends IndexColumnsPanel {

    public UKColumnsPanel(Index index, boolean editable, int iconSize, boolean constraintNameEnabled) {
        super(index, editable, iconSize, constraintNameEnabled);
    }
}
