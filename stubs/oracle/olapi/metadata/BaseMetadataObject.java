/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.BaseMetadataObject, the base of every
 * metadata object. Here it is the shared in-memory base of the stand-in's objects: each has a
 * name, an owner and named values (its properties, and lists of the objects under it). Every
 * change goes through set, so the transaction provider can undo it on rollback.
 */
package oracle.olapi.metadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.transaction.TransactionProvider;

public class BaseMetadataObject {
    private static final String NAME = "Name";

    private final BaseMetadataObject owner;
    private final TransactionProvider transaction;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * An object with no owner is the root of its metadata and starts the transaction that its
     * objects share.
     */
    protected BaseMetadataObject(BaseMetadataObject owner, String name) {
        this.owner = owner;
        this.transaction = owner == null ? new TransactionProvider() : owner.transaction;
        values.put(NAME, name);
    }

    public String getName() {
        return (String) values.get(NAME);
    }

    protected void setName(String name) {
        set(NAME, name);
    }

    /**
     * The owner's ID, a dot and the name; objects right under the root have their name alone.
     * Example: measure SALES of cube UNITS_CUBE in schema GLOBAL is GLOBAL.UNITS_CUBE.SALES.
     */
    public String getID() {
        if (owner == null || owner.owner == null) {
            return getName();
        }
        return owner.getID() + "." + getName();
    }

    protected BaseMetadataObject getOwner() {
        return owner;
    }

    protected TransactionProvider getTransaction() {
        return transaction;
    }

    protected Object get(String key) {
        return values.get(key);
    }

    protected void set(String key, Object value) {
        transaction.record(values, key);
        values.put(key, value);
    }

    /**
     * A copy of the list kept under key, empty when there is none. The kept list itself is never
     * changed, only replaced, so a rollback can put the old one back.
     */
    protected List list(String key) {
        Object list = values.get(key);
        return list == null ? new ArrayList() : new ArrayList((List) list);
    }

    protected <T> T add(String key, T object) {
        List list = list(key);
        if (!list.contains(object)) {
            list.add(object);
            set(key, list);
        }
        return object;
    }

    protected void remove(String key, Object object) {
        List list = list(key);
        if (list.remove(object)) {
            set(key, list);
        }
    }

    /** The object of the list kept under key that has this name, or null. */
    protected BaseMetadataObject find(String key, String name) {
        for (Object object : list(key)) {
            if (name != null && name.equals(((BaseMetadataObject) object).getName())) {
                return (BaseMetadataObject) object;
            }
        }
        return null;
    }

    /**
     * Writes this object as one XML element named after its class, with its ID and name as
     * attributes and one child element per value. Objects it owns are written whole, and so are
     * the objects of its lists whose owner is not in written (unless full, only those not in
     * written themselves); other objects it names are written as references to their ID.
     */
    public void writeXML(Appendable out, String indent, Set<BaseMetadataObject> written, boolean full)
            throws IOException {
        written.add(this);
        String tag = getClass().getSimpleName();
        out.append(indent).append('<').append(tag).append(" ID=\"").append(escape(getID()))
                .append("\" Name=\"").append(escape(getName())).append("\">\n");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey().equals(NAME) || value == null) {
                continue;
            }
            String inner = indent + "  ";
            if (value instanceof List) {
                out.append(inner).append('<').append(entry.getKey()).append(">\n");
                for (Object element : (List) value) {
                    boolean whole = element instanceof BaseMetadataObject
                            && (((BaseMetadataObject) element).owner == this
                            || !written.contains(((BaseMetadataObject) element).owner)
                            && (full || !written.contains(element)));
                    writeValue(out, inner + "  ", "Item", element, whole, written, full);
                }
                out.append(inner).append("</").append(entry.getKey()).append(">\n");
            } else {
                boolean owned = value instanceof BaseMetadataObject
                        && ((BaseMetadataObject) value).owner == this;
                writeValue(out, inner, entry.getKey(), value, owned, written, full);
            }
        }
        out.append(indent).append("</").append(tag).append(">\n");
    }

    private static void writeValue(Appendable out, String indent, String tag, Object value, boolean whole,
            Set<BaseMetadataObject> written, boolean full) throws IOException {
        if (value instanceof BaseMetadataObject) {
            BaseMetadataObject object = (BaseMetadataObject) value;
            if (whole) {
                if (!tag.equals("Item")) {
                    out.append(indent).append('<').append(tag).append(">\n");
                    object.writeXML(out, indent + "  ", written, full);
                    out.append(indent).append("</").append(tag).append(">\n");
                } else {
                    object.writeXML(out, indent, written, full);
                }
            } else {
                out.append(indent).append('<').append(tag).append(" Ref=\"").append(escape(object.getID()))
                        .append("\"/>\n");
            }
        } else {
            String text = value instanceof SyntaxObject ? ((SyntaxObject) value).toSyntax() : String.valueOf(value);
            out.append(indent).append('<').append(tag).append('>').append(escape(text)).append("</")
                    .append(tag).append(">\n");
        }
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
