package oracle.dbtools.crest.model.datatype;

/**
 * A native data type of one database: its name with the size, precision and scale given to it.
 * A synonym, when set, is the name the type is shown and generated under.
 */
public abstract class MDDataType extends AbstractDataType implements Cloneable {

    private String name;
    private String synonym = null;
    private String size = "";
    private int precision = 0;
    private int scale = 0;

    protected MDDataType() {
    }

    protected MDDataType(String name) {
        this.name = name;
    }

    public String getName() {
        return synonym != null ? synonym : name;
    }

    protected void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size.trim();
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean hasSize() {
        return false;
    }

    public boolean hasPrecision() {
        return false;
    }

    public boolean hasScale() {
        return false;
    }

    /**
     * The largest size the type takes, as text; null when the type takes no size.
     */
    public String getMaxSize() {
        return null;
    }

    /**
     * Bytes a value of this type takes in a row.
     */
    public abstract int getByteSize();

    /**
     * A copy with the same name, synonym, size, precision and scale.
     */
    public MDDataType deepCopy() {
        try {
            return (MDDataType) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The type as written in DDL: "VARCHAR (20)", "DECIMAL (10, 2)", "FLOAT (24)" or the bare name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getName());
        if (hasSize()) {
            if (getSize().length() > 0 && !"0".equals(getSize())) {
                sb.append(" (").append(getSize()).append(')');
            }
        } else if (hasPrecision() && getPrecision() > 0) {
            sb.append(" (").append(getPrecision());
            if (hasScale() && getScale() != 0) {
                sb.append(", ").append(getScale());
            }
            sb.append(')');
        }
        return sb.toString();
    }
}
