package oracle.dbtools.crest.model.design;

import java.util.Iterator;

/**
 * Makes the domains found while reading DDL: one domain per logical type and size, precision and
 * scale, shared by the columns that use the same.
 */
public class DomainFactory {

    /**
     * The design's domain of the logical type with the arguments (precision, scale, size, read up
     * to index argumentCount), made and added to the design when there is none. A null name is
     * made from the type and the arguments, e.g. "NUMERIC(10,2)". The comment, if any, is given
     * to a new domain.
     */
    public Domain getInstance(Design design, LogicalDatatype ldt, String name, int argumentCount, String[] arguments,
                              String comment) {
        String precision = argument(arguments, 0, argumentCount);
        String scale = argument(arguments, 1, argumentCount);
        String size = argument(arguments, 2, argumentCount);
        // The DDL parsers give "0" for a size or precision that is not written.
        size = "0".equals(size) ? "" : size;
        precision = "0".equals(precision) ? "" : precision;
        if (name == null) {
            StringBuffer sb = new StringBuffer(ldt == null ? "Unknown" : ldt.getName());
            if (!"".equals(size)) {
                sb.append('(').append(size).append(')');
            } else if (!"".equals(precision)) {
                sb.append('(').append(precision);
                if (!"".equals(scale))
                    sb.append(',').append(scale);
                sb.append(')');
            }
            name = sb.toString();
        }
        DomainSet set = design.getDomainSet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            Domain d = (Domain)it.next();
            if (name.equalsIgnoreCase(d.getName()) && d.getLogicalDatatype() == ldt)
                return d;
        }
        Domain domain = set.createDomain();
        domain.setName(name);
        domain.setLogicalDatatype(ldt);
        domain.setPrecision(precision);
        domain.setScale(scale);
        domain.setSize(size);
        if (comment != null)
            domain.setComment(comment);
        return domain;
    }

    private static String argument(String[] arguments, int index, int argumentCount) {
        if (arguments == null || index > argumentCount || index >= arguments.length || arguments[index] == null)
            return "";
        return arguments[index].trim();
    }
}
