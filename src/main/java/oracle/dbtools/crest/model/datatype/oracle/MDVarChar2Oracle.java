package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Oracle VARCHAR2. The size may carry its unit, as in "20 CHAR" or "20 BYTE"; the unit is written
 * in DDL unless the settings (when given) ask not to show BYTE and CHAR.
 */
public class MDVarChar2Oracle extends MDFixedSized {

    private Settings settings;

    public MDVarChar2Oracle(Settings settings) {
        super("VARCHAR2", "4000", 1, 0);
        this.settings = settings;
    }

    public void setVarcharSynonym() {
        setSynonym("VARCHAR");
    }

    @Override
    public String toString() {
        String size = getSize();
        if (settings != null && !settings.isShowByteCharInDDL() && size.indexOf(' ') > 0) {
            return getName() + " (" + size.substring(0, size.indexOf(' ')) + ")";
        }
        return super.toString();
    }
}
