/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmDescriptionType: the kind of a
 * description text of a metadata object (long, short, plural).
 */
package oracle.olapi.metadata.mdm;

public class MdmDescriptionType {
    private static final MdmDescriptionType DESCRIPTION = new MdmDescriptionType("Description");
    private static final MdmDescriptionType SHORT_DESCRIPTION = new MdmDescriptionType("ShortDescription");
    static final MdmDescriptionType PLURAL_DESCRIPTION = new MdmDescriptionType("PluralDescription");

    /** The property name the description is kept under. */
    final String name;

    private MdmDescriptionType(String name) {
        this.name = name;
    }

    public static MdmDescriptionType getDescriptionDescriptionType() {
        return DESCRIPTION;
    }

    public static MdmDescriptionType getShortDescriptionDescriptionType() {
        return SHORT_DESCRIPTION;
    }
}
