/*
 * Holds one translator for each simple property type, all built on SimplePropertyTranslator. That
 * base class answers canHandleClass from a wrapper class and an optional primitive type, turns
 * null (and, for every type but String, a blank string) into null, and only then passes the string
 * to the subclass's fromString. Writing uses toString() unless a subclass overrides it, as Color
 * and RDBMSType do.
 */
package oracle.dbtools.crest.util.propertymap;

import java.awt.Color;

import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * The translators of the simple property types (String, the number types, Boolean and Color),
 * each handling the wrapper class and its primitive type.
 */
public class PropertyMapWrapper {

    /**
     * Base of the translators: null stays null both ways (and so does a blank string for the
     * types other than String), other values go through toString().
     */
    public abstract static class SimplePropertyTranslator implements PropertyTranslator {

        /**
         * The class this translator handles.
         */
        private Class wrapper;
        /**
         * The primitive type also handled, or null when there is none (String, Color, RDBMSType).
         */
        private Class primitive;

        protected SimplePropertyTranslator(Class wrapper, Class primitive) {
            this.wrapper = wrapper;
            this.primitive = primitive;
        }

        public boolean canHandleClass(Class clazz) {
            // The null test keeps a translator without a primitive from matching a null class; for
            // example, Integer matches both Integer.class and int.class.
            return clazz == wrapper || (primitive != null && clazz == primitive);
        }

        public Object translateFromString(String value) {
            // A blank string is kept only for String, where "  " stays "  "; for Integer, "  "
            // gives null and " 42 " is trimmed in fromString to 42.
            if (value == null || (wrapper != String.class && value.trim().length() == 0)) {
                return null;
            }
            return fromString(value);
        }

        public String translateToString(Object value) {
            return value == null ? null : value.toString();
        }

        protected abstract Object fromString(String value);
    }

    public static class StringPropertyTranslator extends SimplePropertyTranslator {
        public StringPropertyTranslator() {
            super(String.class, null);
        }

        protected Object fromString(String value) {
            return value;
        }
    }

    public static class ShortPropertyTranslator extends SimplePropertyTranslator {
        public ShortPropertyTranslator() {
            super(Short.class, Short.TYPE);
        }

        protected Object fromString(String value) {
            // A string that is not a number, such as "abc", makes Short.valueOf throw
            // NumberFormatException, and it is not caught here; the same holds for the other
            // number translators.
            return Short.valueOf(value.trim());
        }
    }

    public static class IntegerPropertyTranslator extends SimplePropertyTranslator {
        public IntegerPropertyTranslator() {
            super(Integer.class, Integer.TYPE);
        }

        protected Object fromString(String value) {
            return Integer.valueOf(value.trim());
        }
    }

    public static class LongPropertyTranslator extends SimplePropertyTranslator {
        public LongPropertyTranslator() {
            super(Long.class, Long.TYPE);
        }

        protected Object fromString(String value) {
            return Long.valueOf(value.trim());
        }
    }

    public static class FloatPropertyTranslator extends SimplePropertyTranslator {
        public FloatPropertyTranslator() {
            super(Float.class, Float.TYPE);
        }

        protected Object fromString(String value) {
            return Float.valueOf(value.trim());
        }
    }

    public static class DoublePropertyTranslator extends SimplePropertyTranslator {
        public DoublePropertyTranslator() {
            super(Double.class, Double.TYPE);
        }

        protected Object fromString(String value) {
            return Double.valueOf(value.trim());
        }
    }

    public static class BooleanPropertyTranslator extends SimplePropertyTranslator {
        public BooleanPropertyTranslator() {
            super(Boolean.class, Boolean.TYPE);
        }

        protected Object fromString(String value) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" read
            // as false.
            return Boolean.valueOf(value.trim());
        }
    }

    /**
     * A color is written as its ARGB value in decimal, e.g. "-16777216" for opaque black.
     */
    public static class ColorPropertyTranslator extends SimplePropertyTranslator {
        public ColorPropertyTranslator() {
            super(Color.class, null);
        }

        protected Object fromString(String value) {
            // The true flag keeps the alpha bits that getRGB wrote, so a half-transparent color
            // reads back with the same alpha.
            return new Color(Integer.parseInt(value.trim()), true);
        }

        public String translateToString(Object value) {
            // getRGB packs alpha, red, green and blue into one int, and the int is written in
            // decimal.
            return value == null ? null : String.valueOf(((Color) value).getRGB());
        }
    }

    /**
     * An RDBMS type is written as the class name of its storage design; reading the name loads
     * that class, which registers the type.
     */
    public static class RDBMSTypePropertyTranslator extends SimplePropertyTranslator {
        public RDBMSTypePropertyTranslator() {
            super(RDBMSType.class, null);
        }

        protected Object fromString(String value) {
            try {
                // An unknown class name gives null instead of an exception.
                Class.forName(value.trim());
            } catch (ClassNotFoundException e) {
                return null;
            }
            // The first registered type whose storage design class name equals the trimmed string
            // is returned; if none matches, the result is null.
            for (Object type : RDBMSType.getTypes()) {
                if (value.trim().equals(((RDBMSType) type).getStorageDesignClassName())) {
                    return type;
                }
            }
            return null;
        }

        public String translateToString(Object value) {
            return value == null ? null : ((RDBMSType) value).getStorageDesignClassName();
        }
    }
}
