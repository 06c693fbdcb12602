package oracle.dbtools.crest.model.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the native data types of one database from their names. Flyweights are shared
 * instances of types that take no parameters; heavyweights are classes instantiated anew for each
 * request because they carry a size, precision or scale.
 */
public abstract class MDDataTypeFactory {

    protected Map<String, Object> flyweights = new HashMap<String, Object>();
    protected Map<String, Class> heavyweights = new HashMap<String, Class>();
    private boolean initialized = false;

    protected abstract void initFlyWeights();

    protected abstract void initHeavyWeights();

    public abstract MDDataType createType(String rawName, String size);

    public abstract MDDataType createType(String rawName, int precision, int scale);

    protected Map<String, Object> getFlyWeights() {
        return flyweights;
    }

    protected Map<String, Class> getHeavyWeights() {
        return heavyweights;
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            initFlyWeights();
            initHeavyWeights();
        }
    }

    /**
     * The registered type of that name: the shared flyweight, or a new instance of the heavyweight
     * class; null when the name is not registered.
     */
    private MDDataType lookup(String rawName) {
        init();
        Object fly = flyweights.get(rawName);
        if (fly != null) {
            return (MDDataType) fly;
        }
        Class heavy = heavyweights.get(rawName);
        if (heavy != null) {
            try {
                return (MDDataType) heavy.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /**
     * Types not built directly by createType: registered ones by name (a heavyweight gets the
     * size), any other name as a type of that name with the size given.
     */
    protected MDDataType createUDNativeType(String rawName, String size) {
        MDDataType type = lookup(rawName);
        if (type == null) {
            if (size != null && size.trim().length() > 0 && !"0".equals(size.trim())) {
                type = new MDFixedSized(rawName, null, 1, 0);
                type.setSize(size);
            } else {
                type = new MDUnknown(rawName);
            }
        } else if (!flyweights.containsKey(rawName)) {
            type.setSize(size);
        }
        return type;
    }

    /**
     * As createUDNativeType(String, String), with a precision and a scale.
     */
    protected MDDataType createUDNativeType(String rawName, int precision, int scale) {
        MDDataType type = lookup(rawName);
        if (type == null) {
            if (precision > 0) {
                type = new MDPackedSized(rawName, precision);
                type.setPrecision(precision);
                type.setScale(scale);
            } else {
                type = new MDUnknown(rawName);
            }
        } else if (!flyweights.containsKey(rawName)) {
            type.setPrecision(precision);
            type.setScale(scale);
        }
        return type;
    }

    /**
     * The leading number of a text, 0 when there is none.
     */
    public static int stringToInt(String value) {
        return AbstractDataType.parseSize(value);
    }
}
