package oracle.dbtools.crest.util.compare;

import java.util.ArrayList;
import java.util.List;

/**
 * The column mappings made in compares. A mapping of a column replaces the earlier one of the
 * same table and column.
 */
public class CompareMapping {

    private List<CompareMappingObject> mappings = new ArrayList<CompareMappingObject>();

    public void addCompareMappingObject(CompareMappingObject cmo) {
        for (int i = 0; i < mappings.size(); i++) {
            CompareMappingObject m = mappings.get(i);
            if (m.getTableName().equals(cmo.getTableName()) && m.getColumnName().equals(cmo.getColumnName())) {
                mappings.set(i, cmo);
                return;
            }
        }
        mappings.add(cmo);
    }

    public List<CompareMappingObject> getCompareMappingObjects() {
        return mappings;
    }
}
