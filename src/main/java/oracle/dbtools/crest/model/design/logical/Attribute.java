package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * An attribute of an entity (or of a relation). An attribute that a relation brings into an
 * entity is a foreign key attribute: it is linked to the relation's end point and delegates
 * to the key attribute of the other entity.
 */
public class Attribute extends ContainedObjectWithDomain implements ConstrainedObject {

    public static final String TYPE_NAME = "Attribute";

    private Relation.Connection connection;
    private Attribute delegate;
    private String referedAttribute;
    private Relation containerRelation;
    private String preferredAbbreviation = "";
    private String synonym = "";
    private String source = "";

    public Attribute(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public Entity getEntity() {
        return getContainer() instanceof Entity ? (Entity)getContainer() : null;
    }

    // ---------------------------------------------------------------- foreign key

    public boolean isFKAttribute() {
        return connection != null;
    }

    public void setConnection(Relation.Connection connection) {
        this.connection = connection;
    }

    public void setConnectionIfNull(Relation.Connection connection) {
        if (this.connection == null) {
            this.connection = connection;
        }
    }

    public Relation.Connection getConnection() {
        return connection;
    }

    /**
     * The relation this foreign key attribute comes through, or null.
     */
    public Relation getRelation() {
        return connection != null ? connection.getRelation() : null;
    }

    public Attribute getDelegate() {
        return delegate;
    }

    public void setDelegate(Attribute delegate) {
        this.delegate = delegate;
    }

    public Attribute getDelegateElement() {
        return delegate;
    }

    /**
     * Follows the delegates to the attribute that is not a foreign key; null for an attribute
     * that is not a foreign key or when the chain loops.
     */
    public Attribute getOriginatingAttribute() {
        if (!isFKAttribute()) {
            return null;
        }
        List chain = new ArrayList();
        chain.add(this);
        Attribute a = getDelegate();
        while (a != null && a.isFKAttribute()) {
            chain.add(a);
            a = a.getDelegate();
            if (chain.contains(a)) {
                return null;
            }
        }
        return a;
    }

    /**
     * The ID of the attribute this one refers to.
     */
    public String getReferedAttribute() {
        return referedAttribute;
    }

    public void setReferedAttribute(String attributeID) {
        this.referedAttribute = attributeID;
    }

    public Relation getContainerRelation() {
        return containerRelation;
    }

    public void setContainerRelation(Relation relation) {
        this.containerRelation = relation;
    }

    // ---------------------------------------------------------------- properties

    public String getPreferredAbbreviation() {
        return preferredAbbreviation;
    }

    public void setPreferredAbbreviation(String preferredAbbreviation) {
        this.preferredAbbreviation = preferredAbbreviation == null ? "" : preferredAbbreviation;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym == null ? "" : synonym;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /**
     * The entity a reference attribute is scoped to, or null.
     */
    public DesignObject getScope() {
        String id = getScopeId();
        if (id == null || id.length() == 0 || getDesign() == null) {
            return null;
        }
        return getDesign().getDesignObject(id);
    }

    /**
     * The type as the logical diagram shows it: REF and the structured type for a reference,
     * the domain's name when a domain is used, else the logical type with its size.
     */
    public String getLogicalRepresentationName() {
        if (isReference() && getStructuredType() != null) {
            return "REF " + getStructuredType().getName();
        }
        Domain d = getDomain();
        if (d != null && d.getName() != null && !"Unknown".equalsIgnoreCase(d.getName())) {
            return d.getName();
        }
        String s = getGenericDatatypeString();
        return s != null ? s : "";
    }

    // ---------------------------------------------------------------- engineering

    /**
     * Whether the attribute goes along when its entity is engineered through the mapping: only
     * when the mapping lists it; with no mapping, its own flag decides.
     */
    public boolean shouldBeEngineered(XtdMapping mapping) {
        if (mapping == null) {
            return shouldBeEngineered();
        }
        return mapping.getAttributes().contains(getObjectID());
    }

    /**
     * The mappings from this attribute to columns of the table.
     */
    public List getMappingsFor(RelationalDesign rd, Table table) {
        List result = new ArrayList();
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            XtdMapping map = (XtdMapping)it.next();
            DesignObject o = map.getObjectMappedTo(this);
            if (o instanceof Column && (table == null || ((Column)o).getContainer() == table)) {
                result.add(map);
            }
        }
        return result;
    }

    public XtdMapping getMappingFor(RelationalDesign rd, Table table) {
        List maps = getMappingsFor(rd, table);
        return maps.isEmpty() ? null : (XtdMapping)maps.get(0);
    }

    /**
     * The column of the table this attribute was engineered to; with no table, the first one
     * in the relational design, or the column generated by this attribute.
     */
    public Column getEngColumn(RelationalDesign rd, Table table) {
        XtdMapping map = getMappingFor(rd, table);
        if (map != null) {
            return (Column)map.getObjectMappedTo(this);
        }
        DesignObject gen = getGenerator();
        if (gen instanceof Column && gen.getDesignPart() == rd && (table == null || ((Column)gen).getContainer() == table)) {
            return (Column)gen;
        }
        Column c = (Column)rd.getColumnSet().getObjectGeneratedBy(getObjectID());
        if (c != null && (table == null || c.getContainer() == table)) {
            return c;
        }
        return null;
    }

    public Column getEngColumn(RelationalDesign rd) {
        return getEngColumn(rd, null);
    }
}
