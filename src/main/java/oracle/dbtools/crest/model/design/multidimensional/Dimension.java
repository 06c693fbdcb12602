/*
 * Models a dimension of a multidimensional design that owns a collection of hierarchies, each of
 * which holds an ordered list of levels. Most queries walk hierarchies and then levels to build
 * flattened lists without duplicates, such as all levels, attributes, slow-changing attributes or
 * AW attribute sets. Several of these methods return the same reused list field, clearing and
 * refilling it on each call, so a list held from an earlier call changes under its holder. In the
 * tree view, the hierarchies collection is the only child. Summary levels are pruned against the
 * current levels, and the dimension is marked dirty only when the selection really changes.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.editor.multidimensional.DimensionPropertiesDialogEx;
import oracle.dbtools.crest.util.GUID;

public class Dimension extends AbstractMDObject implements EditableFonts
{
    private boolean    timeDimension;
    private boolean useNaturalKeys = true;
    /**
     * Reused buffer for getAllLevels, cleared and refilled on every call rather than kept up to
     * date.
     */
    private List levels = new ArrayList();
    /**
     * Reused buffer for getAllAttributes, rebuilt on every call just like levels.
     */
    private List attributes = new ArrayList();
    /**
     * Holds the Hierarchy objects and serves as the single tree child at index 0.
     */
    private DesignObjectCollection hierarchies = new DesignObjectCollection();

    /**
     * Reused buffer for getOracleAWAttributes, rebuilt on every call.
     */
    private List oracleAWAttributes = new ArrayList();

    /**
     * Changed only through the list returned by getPermanentCalcMembers, since
     * createPermanentCalcMember does not add to it.
     */
    private List permanentCalcMembers = new ArrayList();
    private List editableFonts = new ArrayList();
    /**
     * Replaced in place by applySummarLevels, so callers holding the returned list see the new
     * contents.
     */
    private List summaryLevels = new ArrayList();

    public static final String TYPE_NAME = "Dimension"; //$NON-NLS-1$

    
    //create a new Dimension object in this part
    public Dimension (DesignPart part) 
    {
        super(part);
        hierarchies.setName(Messages.getString("Dimension.Hierarchies")); //$NON-NLS-1$
        hierarchies.setParent(this); //hierarchies are owned by this dimension
        hierarchies.setElementDescriptor(Hierarchy.class);
    }
    
    public String getObjectTypeName() 
    {
        return TYPE_NAME;
    }
    
    public boolean isDesignLevelAccessibleObject ()
    {
        return true;
    }
    
    public String getIDPrefix ()
    {
        return TYPE_NAME;
    }

    public void showPropertyDialog()
    {
        // Opens the dialog only when isDialogVisible reports false, so a second dialog for the
        // same dimension is not stacked.
        if(!isDialogVisible())
        {
            DimensionPropertiesDialogEx dialog = new DimensionPropertiesDialogEx(getDesign().getAppView(), this);
            // Fills the dialog from this dimension before it is shown.
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public boolean isTimeDimension()
    {
        return timeDimension;
    }

    public void setTimeDimension(boolean timeWarehouse)
    {
        this.timeDimension = timeWarehouse;
    }

    public DesignObjectCollection getHierarchies()
    {
        return hierarchies;
    }
    public void addHierarchy(Hierarchy pcm)
    {
        // The hierarchy's parent is the collection, not the dimension; the back reference to the
        // dimension is set separately below.
        pcm.setParent(hierarchies);
        hierarchies.add(pcm);
        pcm.setDimension(this);
    }
    /**
     * Only removes the hierarchy from the collection; its parent and dimension references are left
     * as they are.
     */
    public void removeHierarchy(Hierarchy pcm)
    {
        hierarchies.remove(pcm);
    }


    
    //get all levels in all hierarchies for this dimension
    public List getAllLevels()
    {
        // The buffer is reused, so it must be emptied or levels from the previous call would
        // remain.
        levels.clear();

        List pcms = new ArrayList();
        getHierarchies().addAllElementsTo(pcms);
        Iterator i = pcms.iterator();
        while(i.hasNext())
        {
            Hierarchy hierarchy = (Hierarchy) i.next();
            for(Level level : (List<Level>) hierarchy.getLevels())
            {
                // A level shared by two hierarchies is added once, at its first position in
                // hierarchy order.
                if(!levels.contains(level))
                    levels.add(level);
            }
        }
        return levels;
    }
    
    public List getAllAttributes()
    {
        attributes.clear();
        
        // Builds on getAllLevels, which also refreshes the levels buffer, so attributes come out
        // in level order with duplicates dropped.
        Iterator i = getAllLevels().iterator();
        while(i.hasNext())
        {
            Level level = (Level) i.next();
            for(DesignObject attr : (List<DesignObject>) level.getAllAttributes())
            {
                if(!attributes.contains(attr))
                    attributes.add(attr);
            }
        }
        return attributes;
    }
    
    public List<SlowChangingAttribute> getAllDescriptiveAttributes()
    {
        // Unlike the other collectors, this one returns a fresh list on each call.
        List descriptiveAttributes = new ArrayList();
        
        Iterator i = getAllLevels().iterator();
        while(i.hasNext())
        {
            Level level = (Level) i.next();
            for(SlowChangingAttribute attr : (List<SlowChangingAttribute>) level.getSlowChangingAttributes())
            {
                if(!descriptiveAttributes.contains(attr))
                    descriptiveAttributes.add(attr);
            }
        }
        return descriptiveAttributes;
    }
    
    /**
     * Uses only the longest hierarchy and reverses its level list; for levels [Day, Month, Year]
     * the result is [Year, Month, Day]. It expects at least one hierarchy, since
     * getLongestHierarchy returns null otherwise.
     */
    public List getAllLevelsTopDown()
    {
        List levels = new ArrayList();
        Hierarchy hier = getLongestHierarchy();
        Object[] levelsArray = hier.getLevels().toArray();
        for(int i = levelsArray.length - 1; i >= 0; i--)
            levels.add(levelsArray[i]);
        return levels;
    }
    
    //get the longest hierarchy in the dimension
    public Hierarchy getLongestHierarchy()
    {
        Hierarchy longHierarchy = null;
        
        Iterator i = getHierarchies().iterator();
        while(i.hasNext())
        {
            Hierarchy hierarchy = (Hierarchy) i.next();
            if(longHierarchy == null)
                longHierarchy = hierarchy;
            // The comparison is strict, so ties keep the earlier hierarchy; with level counts 3, 4
            // and 4 the first four-level hierarchy is returned.
            if(longHierarchy != hierarchy && longHierarchy.getLevels().size() < hierarchy.getLevels().size())
                longHierarchy = hierarchy;
        }
        return longHierarchy;
    }

    //tree node overrides -----
    public boolean isLeaf()
    {
        return false;
    }
    
    /**
     * The dimension exposes exactly one tree child, the hierarchies collection.
     */
    public int getNumberOfChildren()
    {
        return 1;
    }
    
    public ModelObject getChild(int theChildIndex)
    {
        switch(theChildIndex)
        {
        case 0:
            return hierarchies;
        }
        // Any index other than 0 has no child.
        return null;
    }
    
    public int getIndexForChild(ModelObject theChild)
    {   
        if(theChild == hierarchies)
            return 0;
        
        return -1;
    }
    
    /**
     * Treats the first level of each hierarchy as its base level. It returns that level's entity
     * from the first hierarchy where the entity is an Entity, skipping empty hierarchies and other
     * entity types.
     */
    public Entity getBaseEntity()
    {
        Iterator i = hierarchies.iterator();
        while(i.hasNext())
        {
            Hierarchy hierarchy = (Hierarchy) i.next();
            if(hierarchy.getLevels().size() > 0)
            {
                Level level = (Level) hierarchy.getLevels().get(0);
                if(level.getLevelEntity() != null && level.getLevelEntity() instanceof Entity)
                    return (Entity) level.getLevelEntity();
            }
        }
        return null;
    }

    /**
     * Returns the first level of the first hierarchy that has any levels, or null when every
     * hierarchy is empty.
     */
    public Level getBaseLevel()
    {
        Iterator i = hierarchies.iterator();
        while(i.hasNext())
        {
            Hierarchy hierarchy = (Hierarchy) i.next();
            if(hierarchy.getLevels().size() > 0)
                return (Level) hierarchy.getLevels().get(0);
        }
        return null;
    }

    //check to see if a hierarchy is defined by this list of levels.
    public Hierarchy getHierarchyDefinedByLevels(List pcms)
    {
        Iterator i = getHierarchies().iterator();
        while(i.hasNext())
        {
            Hierarchy hierarchy = (Hierarchy) i.next();
            // The first hierarchy, in collection order, that matches the level list is returned.
            if(hierarchy.isEqualToLevelList(pcms))
                return hierarchy;
        }
        return null;
    }


    /**
     * Edits the given AW attribute set in place, clearing each reference to an attribute that the
     * level no longer has by ID. The time fields are checked only for time dimensions, so a
     * non-time dimension leaves timeEnd and timeSpan untouched.
     */
    public static void validateAWAttributes(Level.OraAWAttributes oraAWAttributes, boolean isTimeDimension)
    {
        Level level = oraAWAttributes.level;

        if(level != null)
        {
            if(oraAWAttributes.shortDesc != null && level.getAttributeById(oraAWAttributes.shortDesc.getObjectID()) == null)
            {
                //this attribute has been removed from the level so unset this property
                oraAWAttributes.shortDesc = null;
            }

            if(oraAWAttributes.longDesc != null && level.getAttributeById(oraAWAttributes.longDesc.getObjectID()) == null)
            {
                //this attribute has been removed from the level so unset this property
                oraAWAttributes.longDesc = null;
            }

            if(isTimeDimension)
            {
                if(oraAWAttributes.timeEnd != null && level.getAttributeById(oraAWAttributes.timeEnd.getObjectID()) == null)
                {
                    //this attribute has been removed from the level so unset this property
                    oraAWAttributes.timeEnd = null;
                }

                if(oraAWAttributes.timeSpan != null && level.getAttributeById(oraAWAttributes.timeSpan.getObjectID()) == null)
                {
                    //this attribute has been removed from the level so unset this property
                    oraAWAttributes.timeSpan = null;
                }

            }
        }
        else
        {
            //level has been removed so all attributes are invalid
            oraAWAttributes.shortDesc = null;
            oraAWAttributes.longDesc = null;
            oraAWAttributes.timeEnd = null;
            oraAWAttributes.timeSpan = null;
        }
    }


    public List getOracleAWAttributes()
    {
       // The buffer is cleared first because it is reused across calls.
       oracleAWAttributes.clear();
       Iterator i = getAllLevels().iterator();
       while(i.hasNext())
       {
           Level level = (Level) i.next();
           Level.OraAWAttributes oraAWAttributes = level.getOraAWAttributes();
           if(oraAWAttributes != null)
           {
              // Validation runs as a side effect of every read, so stale attribute references on
              // the levels are cleared here too.
              validateAWAttributes(oraAWAttributes, isTimeDimension());
              oracleAWAttributes.add(oraAWAttributes);
           }
       }
        return oracleAWAttributes;
    }

    public boolean isUseNaturalKeys()
    {
        return useNaturalKeys;
    }

    public void setUseNaturalKeys(boolean useNaturalKeys)
    {
        this.useNaturalKeys = useNaturalKeys;
    }

    public List getPermanentCalcMembers()
    {
        return permanentCalcMembers;
    }

    //return a well formed expression that is ready to be stored in the
    //where cluase of a multidimensional star schema query
    public String getWhereClauseFor(Level selectedLevel)
    {
        // Uses only the level's own selection criteria, trimmed; no state of this dimension goes
        // into the result.
        return selectedLevel.getSelectionCriteria().trim();
    }

    public PermanentCalcMember createPermanentCalcMember()
    {
        // The new member gets a fresh GUID but is not added to permanentCalcMembers; the caller
        // must add it to the list.
        return new PermanentCalcMember("");
    }

    public PermanentCalcMember getPermanentCalcMemberByID(String id)
    {
        Iterator i = permanentCalcMembers.iterator();
        while(i.hasNext())
        {
            PermanentCalcMember pcm = (PermanentCalcMember) i.next();
            // IDs come from a GUID at construction or from setId, and the first match wins.
            if(pcm.getId().equals(id))
                return pcm;
        }
        return null;

    }

    public String getFCObjectType()
    {
        return TYPE_NAME;
    }

    public List getEditableFonts()
    {
        return editableFonts;  
    }


    public FontObject getFontObject(String type) 
    {
        Iterator i = editableFonts.iterator();
        
        while(i.hasNext())
        {
            FontObject fo = ( FontObject ) i.next();
            // Font types are matched case-insensitively, and the first match is returned.
            if(type.equalsIgnoreCase(fo.getType()))
            {
                return fo;
            }
        }
        return null;

    }

    public String getStorageName()
    {
        try
        {
            // Resolves to "dimension/<objectID>.xml" under the design part's storage path;
            // canonicalizing can fail, in which case null is returned.
            File path = new File(getDesignPart().getStoragePath(), "dimension/" + getObjectID() + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
            return path.getCanonicalPath();
        }
        catch (IOException e)
        {
            return null;
        }

    }

    public List getSummaryLevels() {
        return summaryLevels;
    }

    public void applySummarLevels(List selectedlevels) {
        // retainAll changes the caller's list, removing any selection that is no longer a level of
        // some hierarchy.
        selectedlevels.retainAll(this.getAllLevels()); // Remove items no longer available in the dimension

        // If there are no summary levels currently or number of summary levels changed
        List previousSummaryLevels = new ArrayList(getSummaryLevels());

        // A different count means the set changed, so the stored list is replaced without further
        // checks.
        if (getSummaryLevels().size() != selectedlevels.size()){

            setDirty(true);
            this.getSummaryLevels().clear();
            this.getSummaryLevels().addAll(selectedlevels);
        
            return; // We changed it and are done
        } else {
            // With equal sizes, previous levels that are left after removing the selected ones
            // show a change. For example, [A, B] against [B, C] leaves [A] and replaces the list,
            // while [A, B] against [B, A] leaves nothing, so neither the order nor the dirty flag
            // changes.
            previousSummaryLevels.removeAll(selectedlevels);
            if (previousSummaryLevels.size() > 0) {
                setDirty(true);
                this.getSummaryLevels().clear();
                this.getSummaryLevels().addAll(selectedlevels);
            }
        }
    }

    /**
     * A non-static inner class, so each member keeps a reference to its enclosing dimension.
     */
    public class PermanentCalcMember
    {
        String name;
        /**
         * Defaults to an empty string so a member built from a name alone still has a non-null
         * expression.
         */
        String expression = "";
        String id;

        public PermanentCalcMember(String name, String expression)
        {
           this(name);
           this.expression = expression;
        }

        public PermanentCalcMember(String name)
        {
           this.name = name;
           // Each construction draws a new GUID; setId can overwrite it afterwards.
           this.id = (new GUID()).toString();
        }

        public String getExpression()
        {
            return expression;
        }

        public void setExpression(String expression)
        {
            this.expression = expression;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }
    }

}
