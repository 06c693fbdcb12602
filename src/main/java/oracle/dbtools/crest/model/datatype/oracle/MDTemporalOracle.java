package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;

/**
 * Oracle TIMESTAMP and INTERVAL types, whose precisions stand inside the name:
 * "TIMESTAMP (6) WITH TIME ZONE", "INTERVAL YEAR (2) TO MONTH", "INTERVAL DAY (2) TO SECOND (6)".
 * The precision follows the first word part (head); the scale, when the type has one, the end.
 */
public class MDTemporalOracle extends MDDataType {

    private String head;
    private String tail;
    private boolean withScale;
    private int byteSize;

    public MDTemporalOracle(String head, String tail, boolean withScale, int byteSize) {
        super(head + tail);
        this.head = head;
        this.tail = tail;
        this.withScale = withScale;
        this.byteSize = byteSize;
    }

    @Override
    public boolean hasPrecision() {
        return true;
    }

    @Override
    public boolean hasScale() {
        return withScale;
    }

    @Override
    public int getByteSize() {
        return byteSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(head);
        if (getPrecision() > 0) {
            sb.append(" (").append(getPrecision()).append(')');
        }
        sb.append(tail);
        if (withScale && getScale() > 0) {
            sb.append(" (").append(getScale()).append(')');
        }
        return sb.toString();
    }
}
