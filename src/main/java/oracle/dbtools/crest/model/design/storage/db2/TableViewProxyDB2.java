/*
 * Holds the DB2 view settings on a TableViewProxy: owner, an optional hand-written definition, and
 * the check option with its scope. The stored definition is used instead of the view SQL only when
 * it contains non-blank text; otherwise getDefinition falls back to getViewSQL. Setters fire a
 * data-field change after each write.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;

/**
 * DB2 physical properties of a view: owner, definition and check option.
 */
public class TableViewProxyDB2 extends TableViewProxy {

    private Owner owner;
    private String definition = "";
    private boolean checkOption = false;
    /**
     * The scope defaults to "CASCADED", while checkOption itself starts false.
     */
    private String checkOptionScope = "CASCADED";

    public TableViewProxyDB2(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxyDB2(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
        fireDataFieldChange();
    }

    public String getDefinition() {
        // Trims only to test for blank text and returns the untrimmed string: "  SELECT 1 " comes
        // back unchanged, while "   " yields getViewSQL(). A null definition throws
        // NullPointerException here, so setDefinition needs non-null input.
        return definition.trim().length() > 0 ? definition : getViewSQL();
    }

    public void setDefinition(String definition) {
        this.definition = definition;
        fireDataFieldChange();
    }

    public boolean getCheckOption() {
        return checkOption;
    }

    public void setCheckOption(boolean checkOption) {
        this.checkOption = checkOption;
        fireDataFieldChange();
    }

    public String getCheckOptionScope() {
        return checkOptionScope;
    }

    public void setCheckOptionScope(String checkOptionScope) {
        this.checkOptionScope = checkOptionScope;
        fireDataFieldChange();
    }
}
