package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A precalculated part of a cube: the level chosen in each dimension it covers and the measures,
 * each with the aggregation it is computed with.
 */
public class Slice extends AbstractMDObject {

    public static final String TYPE_NAME = "Slice";

    private Cube cube;
    private final List selectedLevels = new ArrayList();
    private final List selectedMeasureWrappers = new ArrayList();

    public Slice(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public Cube getCube() {
        return cube;
    }

    public void setCube(Cube cube) {
        this.cube = cube;
    }

    /**
     * SelectedLevel entries; callers change the list directly.
     */
    public List getSelectedLevels() {
        return selectedLevels;
    }

    /**
     * MeasureWrapper entries; callers change the list directly.
     */
    public List getSelectedMeasureWrappers() {
        return selectedMeasureWrappers;
    }

    /**
     * Drops the wrappers whose measure no longer belongs to the slice's cube.
     */
    public void verifyMeasureWrappers() {
        for (Iterator i = selectedMeasureWrappers.iterator(); i.hasNext();) {
            MeasureWrapper mw = (MeasureWrapper) i.next();
            if (cube == null || !cube.getMeasures().contains(mw.getMeasure()))
                i.remove();
        }
    }

    /**
     * The measure's own where clause and the selection criteria of the selected levels, joined
     * with AND.
     */
    public String getWhereClauseFor(MeasureWrapper mw) {
        StringBuffer sb = new StringBuffer();
        append(sb, mw.getMeasure().getWhereClause());
        for (Iterator i = selectedLevels.iterator(); i.hasNext();) {
            Level level = ((SelectedLevel) i.next()).getLevel();
            if (level != null)
                append(sb, level.getSelectionCriteria());
        }
        return sb.toString();
    }

    private static void append(StringBuffer sb, String condition) {
        if (condition == null || condition.trim().length() == 0)
            return;
        if (sb.length() > 0)
            sb.append(" AND ");
        sb.append(condition.trim());
    }

    /**
     * The level a slice uses in one of its dimensions.
     */
    public static class SelectedLevel {
        private Dimension dimension;
        private Level level;

        public SelectedLevel(Dimension dimension, Level level) {
            this.dimension = dimension;
            this.level = level;
        }

        public Dimension getDimension() {
            return dimension;
        }

        public Level getLevel() {
            return level;
        }
    }

    /**
     * A measure of the slice with the aggregation it is computed with.
     */
    public static class MeasureWrapper {
        private Measure measure;
        private Measure.AggregateFunction aggrFunction;

        public MeasureWrapper(Measure measure, Measure.AggregateFunction aggrFunction) {
            this.measure = measure;
            this.aggrFunction = aggrFunction;
        }

        public Measure getMeasure() {
            return measure;
        }

        public Measure.AggregateFunction getAggrFunction() {
            return aggrFunction;
        }
    }
}
