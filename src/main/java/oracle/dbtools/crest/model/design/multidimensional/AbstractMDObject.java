package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Base of the objects of a multidimensional model. Its elements are the ends (Link.Connection) of
 * the links it takes part in, kept in order; it also holds the names the object gets in an
 * Oracle analytic workspace.
 */
public abstract class AbstractMDObject extends ContainerObject {

    private String description = "";
    private String nameInOracleAW = "";
    private String oracleLongName = "";
    private String oracleShortName = "";
    private String oraclePluralName = "";

    public AbstractMDObject(DesignPart designPart) {
        super(designPart);
    }

    public Class getContainedClass() {
        return Link.Connection.class;
    }

    public MultidimensionalDesign getMultidimensionalDesign() {
        return (MultidimensionalDesign) getDesignPart();
    }

    /**
     * The ends of all links to and from this object, in their order.
     */
    public Link.Connection[] getAllLinks() {
        return (Link.Connection[]) getElements();
    }

    /**
     * Links that start at this object, in connection order.
     */
    public List getOutgoingLinks() {
        List result = new ArrayList();
        Link.Connection[] connections = getAllLinks();
        for (int i = 0; i < connections.length; i++) {
            Link link = connections[i].getLink();
            if (link.getSourceMDObject() == this && !result.contains(link))
                result.add(link);
        }
        return result;
    }

    /**
     * The rollup links of the outgoing links that end at the target.
     */
    public List getAllRollupLinksToTarget(AbstractMDObject target) {
        List result = new ArrayList();
        for (Iterator i = getOutgoingLinks().iterator(); i.hasNext();) {
            Link link = (Link) i.next();
            if (link.getTargetMDObject() == target && link.getRollupLink() != null)
                result.add(link.getRollupLink());
        }
        return result;
    }

    public Link getFirstLinkToTarget(AbstractMDObject target) {
        for (Iterator i = getOutgoingLinks().iterator(); i.hasNext();) {
            Link link = (Link) i.next();
            if (link.getTargetMDObject() == target)
                return link;
        }
        return null;
    }

    /**
     * The links to and from the object go with it.
     */
    public void remove() {
        if (getIsBeingRemoved())
            return;
        Link.Connection[] connections = getAllLinks();
        for (int i = 0; i < connections.length; i++)
            connections[i].getLink().remove();
        super.remove();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNameInOracleAW() {
        return nameInOracleAW;
    }

    public void setNameInOracleAW(String nameInOracleAW) {
        this.nameInOracleAW = nameInOracleAW;
    }

    public String getOracleLongName() {
        return oracleLongName;
    }

    public void setOracleLongName(String oracleLongName) {
        this.oracleLongName = oracleLongName;
    }

    public String getOracleShortName() {
        return oracleShortName;
    }

    public void setOracleShortName(String oracleShortName) {
        this.oracleShortName = oracleShortName;
    }

    public String getOraclePluralName() {
        return oraclePluralName;
    }

    public void setOraclePluralName(String oraclePluralName) {
        this.oraclePluralName = oraclePluralName;
    }
}
