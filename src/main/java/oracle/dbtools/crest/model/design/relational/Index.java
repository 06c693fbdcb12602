/*
 * Models one key or index of a table. Its kind comes partly from the inherited primary-key and
 * unique flags and partly from the stored state string, and getIndexState combines the two. The
 * columns are the object's contained elements, and each column's sort order is kept in a map keyed
 * by the column's object ID. The engineering methods search the design's extended map for
 * candidate keys of the logical model, falling back to the generator object. The table dialog
 * edits a lazily taken snapshot, and restoreFromMemento writes it back and discards it, so the
 * next getIndexMemento takes a fresh one.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * A key or index of a table: primary key, unique constraint, plain or unique plain index,
 * the index of a foreign key, or a spatial index. The state string says which.
 */
public class Index extends KeyObject {

    public static final String TYPE_NAME = "Index";

    /**
     * Consulted by getIndexState only when none of the primary-key, unique or foreign-key checks
     * holds.
     */
    private String indexState = PLAIN_INDEX;
    /**
     * Maps a column's object ID to its sort-order string, so a column and its proxy resolve to the
     * same entry.
     */
    private Map columnSortOrder = new HashMap();
    /**
     * Never null through the setter, which turns null into an empty string.
     */
    private String indexExpression = "";
    private boolean spatialIndex = false;
    private SpatialColumnDefObject spatialColumnDefinition;
    private String geodetic = "YES";
    private String layerType = "";
    /**
     * Starts at two dimensions until set otherwise.
     */
    private int dimensionsNumber = 2;
    private boolean surrogateKey = false;
    private String relationGeneratorID;
    /**
     * Null until getIndexMemento first runs, and reset to null by restoreFromMemento.
     */
    private IndexMemento indexMemento;

    public Index(DesignPart designPart) {
        super(designPart);
    }

    /**
     * The index of a foreign key.
     */
    public Index(DesignPart designPart, FKIndexAssociation fk) {
        super(designPart);
        // The state is set before the association, so the index reports FOREIGN_KEY once isFK
        // holds, unless the primary-key or unique flag is also on.
        indexState = FOREIGN_KEY;
        setFKAssociation(fk);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    /**
     * The table of the index.
     */
    public oracle.dbtools.crest.model.design.ContainerObject getContainer() {
        return getContainerObject();
    }

    public Table getTable() {
        // Throws ClassCastException if the container is not a Table.
        return (Table)getContainerObject();
    }

    public Column[] getColumns() {
        ContainedObject[] elements = getElements();
        Column[] columns = new Column[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // Each element is cast, so a non-Column element throws ClassCastException.
            columns[i] = (Column)elements[i];
        }
        return columns;
    }

    public void clearElements() {
        ContainedObject[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            // Each element goes through remove, so any overriding remove runs once per column.
            remove(elements[i]);
        }
    }

    /**
     * True when the index holds exactly these columns, in any order.
     */
    public boolean isIndexForColumns(Column[] columns) {
        ContainedObject[] elements = getElements();
        // The length check plus containment treat the columns as a set, so a duplicate can stand
        // in for a missing column: an index on {A, B} tested with [A, A] passes both checks and
        // returns true.
        if (elements.length != columns.length) {
            return false;
        }
        for (int i = 0; i < columns.length; i++) {
            if (!contains(columns[i])) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- state

    /**
     * PRIMARY_CONSTRAINT, UNIQUE_CONSTRAINT, PLAIN_INDEX, UNIQUE_PLAIN_INDEX or FOREIGN_KEY.
     */
    public String getIndexState() {
        // The checks run in a fixed priority. The primary-key flag wins over unique, unique wins
        // over foreign key, and the stored string counts only when none of them holds. An index
        // stored as UNIQUE_PLAIN_INDEX whose unique flag was set elsewhere reports
        // UNIQUE_CONSTRAINT.
        if (isPK()) {
            return PRIMARY_CONSTRAINT;
        }
        if (isUnique()) {
            return UNIQUE_CONSTRAINT;
        }
        if (isFK()) {
            return FOREIGN_KEY;
        }
        return indexState;
    }

    public void setIndexState(String state) {
        // Matching ignores case. A primary-key state sets only the primary-key flag and leaves the
        // unique flag as it was. Any other state, null included, clears both flags. The string is
        // then stored as given, so a null state makes getIndexState return null when no flag
        // applies.
        if (PRIMARY_CONSTRAINT.equalsIgnoreCase(state)) {
            setPK(true);
        } else if (UNIQUE_CONSTRAINT.equalsIgnoreCase(state)) {
            setPK(false);
            setUnique(true);
        } else {
            setPK(false);
            setUnique(false);
        }
        indexState = state;
    }

    public boolean isUniquePlainIndex() {
        // Requires both flags to be off as well as the stored state, so a unique-plain state with
        // the unique flag on does not count.
        return !isPK() && !isUnique() && UNIQUE_PLAIN_INDEX.equalsIgnoreCase(indexState);
    }

    public void synchronizeMarkedGenerate(boolean isMarkedGenerate) {
        setMarkedGenerate(isMarkedGenerate);
    }

    // ---------------------------------------------------------------- columns

    /**
     * "ASC" unless set otherwise. The column may also be given by its proxy in a physical model.
     */
    public String getColumnSortOrder(Object column) {
        if (column instanceof ColumnProxy) {
            // Unwraps a storage proxy so that its lookup uses the real column's ID.
            column = ((ColumnProxy)column).getColumn();
        }
        // A null argument, a non-ModelIDObject, or a column with no entry all yield the default
        // "ASC".
        String order = column instanceof ModelIDObject ? (String)columnSortOrder.get(((ModelIDObject)column).getObjectID()) : null;
        return order == null ? "ASC" : order;
    }

    public void setColumnSortOrder(ContainedObject column, String order) {
        // Storing a null order makes later lookups return "ASC".
        columnSortOrder.put(column.getObjectID(), order);
    }

    public String getIndexExpression() {
        return indexExpression;
    }

    public void setIndexExpression(String indexExpression) {
        this.indexExpression = indexExpression == null ? "" : indexExpression;
    }

    public boolean hasIndexExpression() {
        // A whitespace-only expression counts as no expression.
        return indexExpression != null && indexExpression.trim().length() > 0;
    }

    // ---------------------------------------------------------------- spatial

    public boolean isSpatialIndex() {
        return spatialIndex;
    }

    public void setSpatialIndex(boolean spatialIndex) {
        this.spatialIndex = spatialIndex;
    }

    public SpatialColumnDefObject getSpatialColumnDefiniton() {
        return spatialColumnDefinition;
    }

    public void setSpatialColumnDefiniton(SpatialColumnDefObject def) {
        this.spatialColumnDefinition = def;
    }

    public String getGeodetic() {
        return geodetic;
    }

    public void setGeodetic(String geodetic) {
        this.geodetic = geodetic;
    }

    public String getLayerType() {
        return layerType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public int getDimensionsNumber() {
        return dimensionsNumber;
    }

    public void setDimensionsNumber(int dimensionsNumber) {
        this.dimensionsNumber = dimensionsNumber;
    }

    // ---------------------------------------------------------------- engineering

    public boolean isSurrogateKey() {
        return surrogateKey;
    }

    public void setSurrogateKey(boolean surrogateKey) {
        this.surrogateKey = surrogateKey;
    }

    /**
     * The relation whose engineering made this index.
     */
    public String getRelationGeneratorID() {
        return relationGeneratorID;
    }

    public void setRelationGeneratorID(String relationGeneratorID) {
        this.relationGeneratorID = relationGeneratorID;
    }

    /**
     * Whether the key goes along when its table is engineered through the mapping: only when
     * the mapping lists it; with no mapping, its own flag decides.
     */
    public boolean shouldBeEngineered(XtdMapping mapping) {
        // With no mapping, the index's own flag decides. With a mapping, only whether the mapping
        // lists this index's ID matters, and the flag is ignored.
        if (mapping == null) {
            return shouldBeEngineered();
        }
        return mapping.getIndexes().contains(getObjectID());
    }

    /**
     * The mappings from this index to keys of the entity.
     */
    public List getMappingsFor(Entity entity) {
        List result = new ArrayList();
        // A fresh list is returned each call, and it is empty for a null entity.
        if (entity == null) {
            return result;
        }
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, entity.getDesignPart().getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            XtdMapping map = (XtdMapping)it.next();
            DesignObject o = map.getObjectMappedTo(this);
            // The identity comparison keeps only keys that belong to this exact entity, not just
            // to its design part.
            if (o instanceof CandidateKey && ((CandidateKey)o).getContainerObject() == entity) {
                result.add(map);
            }
        }
        return result;
    }

    public XtdMapping getMappingFor(Entity entity) {
        List maps = getMappingsFor(entity);
        // Takes the first match in the order getMappingsFor returns them, or null when there is
        // none.
        return maps.isEmpty() ? null : (XtdMapping)maps.get(0);
    }

    /**
     * The key of the entity this index maps to; with no entity, the first mapped key, or the
     * generating key.
     */
    public CandidateKey getEngCandidateKey(Entity entity) {
        if (entity != null) {
            // With an entity given, only a mapping counts, with no fallback to the generator. The
            // cast holds because getMappingsFor keeps only maps whose mapped object is a
            // CandidateKey.
            XtdMapping map = getMappingFor(entity);
            return map == null ? null : (CandidateKey)map.getObjectMappedTo(this);
        }
        // Without an entity, the first mapping into the logical model whose target is a
        // CandidateKey wins.
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            DesignObject o = ((XtdMapping)it.next()).getObjectMappedTo(this);
            if (o instanceof CandidateKey) {
                return (CandidateKey)o;
            }
        }
        // Used only when no mapping yields a key; null unless the generator is a CandidateKey.
        DesignObject gen = getGenerator();
        return gen instanceof CandidateKey ? (CandidateKey)gen : null;
    }

    public CandidateKey getEngCandidateKey() {
        return getEngCandidateKey(null);
    }

    // ---------------------------------------------------------------- editing

    /**
     * The snapshot the table dialog edits; taken on first use.
     */
    public IndexMemento getIndexMemento() {
        // The same snapshot is returned on every call until restoreFromMemento discards it.
        if (indexMemento == null) {
            indexMemento = new IndexMemento(this);
        }
        return indexMemento;
    }

    /**
     * Writes the edited snapshot back to the index and drops it.
     */
    public void restoreFromMemento(IndexMemento m) {
        setName(m.name);
        setComment(m.comments);
        setCommentInRDBMS(m.comments_in_rdbms);
        setNotes(m.notes);
        setMarkedGenerate(m.generate_in_DDL);
        setSpatialIndex(m.spatial);
        setShouldEngineer(m.engineer);
        setIndexExpression(m.expression);
        setGeodetic(m.is_geodetic);
        setLayerType(m.layer_type);
        setDimensionsNumber(m.dimensionsNumber);
        setOidKey(m.isOidKey);
        setSurrogateKey(m.isSurrogateKey);
        setSchemaObject(m.schemaObject);
        // A null state in the snapshot leaves the current state and flags untouched.
        if (m.index_state != null) {
            setIndexState(m.index_state);
        }
        Table table = getTable();
        // Without a table, the column list is left as it was.
        if (table != null) {
            // Clearing first makes the snapshot's list replace the columns rather than add to
            // them, and in the snapshot's order.
            clearElements();
            for (Iterator it = m.columns.iterator(); it.hasNext();) {
                IndexMemento.ColWr cw = (IndexMemento.ColWr)it.next();
                Column c = (Column)table.getElementByID(cw.col_id);
                // A column ID the table no longer holds is skipped without error.
                if (c != null) {
                    add(c);
                    setColumnSortOrder(c, cw.sort_order);
                }
            }
        }
        // Discarding the snapshot makes the next getIndexMemento capture the index as it now
        // stands.
        indexMemento = null;
    }
}
