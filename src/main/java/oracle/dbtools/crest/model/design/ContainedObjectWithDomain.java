/*
 * Gives a column or attribute its data type from one of five sources, chosen by the use field: a
 * domain, a logical type with size, precision and scale held in the parameters map, a distinct
 * type, a structured type or a collection type. getDataType, getDatatypeString and
 * getGenericDatatypeString all branch on that same field, so setUse, setDomain and the parameter
 * setters together decide what type text comes out for a given RDBMS. The object listens to its
 * domain and its logical datatype and re-fires their change events as its own. It also builds
 * constraint text from check, range (AVT) and value-list constraints, and can split such text back
 * into separate check, range and value strings.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

/**
 * Abstract class providing the Domain integration for data columns and
 * attributes.
 */
public abstract class ContainedObjectWithDomain extends ContainedObject
                                                implements ObjectListener {

    
    // kinds of data type usage
    public static final short DOMAIN          = 0;
    public static final short LOGICAL_TYPE    = 1;
    public static final short DISTINCT_TYPE   = 2;
    public static final short STRUCTURED_TYPE = 3;
    public static final short COLLECTION_TYPE = 4;

    /**
     * Names of the subtype substitution options; SUBST_OPTIONS lists them in the order none, all,
     * restricted.
     */
    public static final String SUBST_NONE = "NONE"; 
    public static final String SUBST_ALL = "ALL"; 
    public static final String SUBST_RESTRICTED = "RESTRICTED"; 

    static public final String[] SUBST_OPTIONS = { SUBST_NONE,
                                                   SUBST_ALL,
                                                   SUBST_RESTRICTED };

	/**
	 * sensitive type reference
	 */
	private SensitiveType sensitiveType;
	/**
	 * Free text paired with sensitiveType; it is stored and returned as given, with no checks.
	 */
	private String sensitiveTypeDesc;
	
    /**
     * Decides which type source the getters read; setUse only accepts DOMAIN through
     * COLLECTION_TYPE, so the value stays in the range 0 to 4.
     */
    private short use =DOMAIN;
    /**
     * Only takes effect in STRUCTURED_TYPE use: it adds the REF prefix to type strings and is
     * required by both REF checks.
     */
    private boolean reference =false;
    /**
     * Read through getDomain, which may replace this field with the design's default domain.
     */
    private Domain  domain;
    /**
     * Used in LOGICAL_TYPE use. setDomain overwrites it with the domain's logical type, and
     * getDataType(String) fills it with the design's "unknown" type when it is null.
     */
    private LogicalDatatype logicalDatatype = null;
    /**
     * Maps the keys size, precision and scale to string values for non-domain use.
     * setDataTypeParameter removes a key rather than storing a null or empty value.
     */
    private Map parameters;

    private DistinctType distinctType=null;

    /**
     * setStructuredType sets this back to true whenever the structured type really changes.
     */
    private boolean allowSubtypeSubstitution=true;
    private boolean restrictedTypeSubstitution = false;
    /**
     * Holds structured subtypes; getPermittedSubTypes drops entries the design can no longer
     * resolve.
     */
    private List permittedSubTypes = new ArrayList(); // StructuredType 

    /**
     * A plain flag; only a real change to it fires USE_DEFAULT_CHANGED.
     */
    private boolean usesDefault;
    /**
     * The object's own default. When it is null or empty, the domain's default applies in DOMAIN
     * use.
     */
    private String defaultValue;
    /**
     * These three strings hold the results of setSeparatedConstraints, and each is reset to empty
     * at the start of that call.
     */
    private String separatedCheckConstraint ="";
    private String separatedRangeConstraint ="";
    private String separatedValueConstraint ="";

    /**
     * Orders value-list entries by number when both parse as doubles, so "9" comes before "10";
     * getValues uses it for numeric logical types. A TreeSet treats a result of 0 as equal, so
     * "1.0" and "1" collapse into one entry.
     */
    private class ValueComparator implements Comparator {

        public int compare(Object o1,
                           Object o2) {
            try {
                double d1 =
                    Double.parseDouble((String) o1);
                double d2 =
                    Double.parseDouble((String) o2);
                if (d1 > d2) {
                    return +1;
                } else if (d1 < d2) {
                    return -1;
                }
                return 0;                
            } catch (Exception ex) {
                return ((String) o1).compareTo((String) o2);
            }
        }
    }


    /**
     * Returns the type for the currently selected RDBMS: the domain's type, the logical type
     * rendered for getSelectedRDBMSType, or the distinct, structured or collection type. If the
     * distinct, structured or collection type is missing, the default domain's type is used. If
     * none of the branches returns, the preference default type is returned.
     */
    public Datatype getDataType() {
        if (use == DOMAIN && getDomain() != null) {
            return getDomain().getDataType();
        }
        if (use == LOGICAL_TYPE) {
            // The cast expects getDataType(String) to return an MDDataType in LOGICAL_TYPE use.
            return (MDDataType) getDataType(getSelectedRDBMSType().toString());
        }
        if (use == DISTINCT_TYPE) {
            if (distinctType == null)
                return getDesign().getDomainSet().getDefaultDomain().getDataType();
            return distinctType;
        }
        if (use == STRUCTURED_TYPE) {
            if (getStructuredType() == null)
                return getDesign().getDomainSet().getDefaultDomain().getDataType();
            return getStructuredType();
        }
        if (use == COLLECTION_TYPE) {
            if (getCollectionType() == null)
                return getDesign().getDomainSet().getDefaultDomain().getDataType();
            return getCollectionType();
        }
        return getPreferences().getDefaultType(getDesign().getAppView().getSettings());
    }

    /**
     * Merges the user's values with the logical type's defaults for one RDBMS and builds the
     * physical type; valueMap itself is only read. Example: defaults precision 10 and scale 2,
     * with user precision "5 " and an empty scale, pass precision 5 and scale 2 to createDataType.
     */
    public static MDDataType getDataTypeWithDefaults(LogicalDatatype logical, Map valueMap, String rdbmstype) {
 
        // h holds the defaults for rdbmstype. When there are none, every default stays empty or
        // zero and only the user's values pass through.
        Map h = (Map) logical.getDefaultValues().get(rdbmstype);
        String defaultSize = "";
        String defStrPrecision = "";
        String defStrScale = ""; 
        int defMinPrecision = 0;
        int defScale = 0; 

        if (h != null) {
            defStrPrecision = (String) h.get("precision_default_value");
            // A non-numeric default makes the Integer constructor throw NumberFormatException.
            defMinPrecision =  (defStrPrecision != null && !"".equals(defStrPrecision)) ?
                                new Integer(defStrPrecision).intValue() : 0;

            defaultSize = (String) h.get("size_default_value");
        
            defStrScale = (String) h.get("scale_default_value");
            defScale =  (defStrScale != null && !"".equals(defStrScale)) ?
                        new Integer( defStrScale).intValue() : 0;
        }

        String strPrecision = (String) valueMap.get("precision");
        // Keeps the text before the first space, so "20 BYTE" becomes "20", and null or empty
        // becomes "0". A leading space is not cut here, because indexOf returns 0; the trim below
        // removes it.
        strPrecision = ( strPrecision != null && !"".equals(strPrecision) ) ?
                       strPrecision.indexOf(" ") > 0 ? 
                       strPrecision.substring(0, strPrecision.indexOf(" ")) : strPrecision : "0";
        strPrecision = strPrecision.trim(); 
        // Text that is not an integer, such as "20,5", throws NumberFormatException here.
        int precision = new Integer(strPrecision).intValue();

        String size = (String) valueMap.get("size");

        String  strScale = (String) valueMap.get("scale");
        strScale = (strScale != null && !"".equals(strScale) ) ?
                   strScale.indexOf(" ") > 0 ? 
                   strScale.substring(0, strScale.indexOf(" ")) : strScale : "0";
        strScale = strScale.trim(); 
        int scale =  new Integer(strScale).intValue();

        // copy all parms 
        Map mutableValuesMap = new TreeMap();
        // The copy is a TreeMap, so its keys are sorted; the overrides below change the copy only.
        mutableValuesMap.putAll(valueMap);

        // A size of "0" or empty counts as unset and is replaced by the default size when that is
        // set.
        if (size != null && !"0".equals(size) && !"".equals(size)) {
            mutableValuesMap.put("size", size);
        } else {
            if (defaultSize != null &&
                !"0".equals(defaultSize) && !"".equals(defaultSize)) {            
                mutableValuesMap.put("size", defaultSize);
            }
        }
        
        // Only a positive default scale changes anything. A zero user scale takes the default, and
        // a different user scale is written back as its trimmed number. With a default of 0, the
        // copied raw value stays.
        if (defScale > 0) {
            if (scale == 0) {
                mutableValuesMap.put("scale", String.valueOf(defScale));
            } else if (defScale != scale) {
                mutableValuesMap.put("scale", String.valueOf(scale));
            }
        }
 
        // Same rule as for scale: a default of 10 with user 0 gives 10, and with user 12 it gives
        // 12.
        if (defMinPrecision > 0) {
            if (precision == 0) {
                mutableValuesMap.put("precision", String.valueOf(defMinPrecision));
            } else if (defMinPrecision != precision) {
                mutableValuesMap.put("precision", String.valueOf(precision));
            }
        }

        return logical.createDataType(rdbmstype, mutableValuesMap);
    }

    /**
     * Resolves the type for one named RDBMS. DOMAIN use asks the domain, LOGICAL_TYPE merges
     * parameters with defaults, and structured or collection use returns the stored type. Any
     * other use returns null.
     */
    public Datatype  getDataType(String theTypeProductName) {
        if (getUse() == DOMAIN){
            if (getDomain() == null) 
                return getPreferences().getDefaultType(getDesign().getAppView().getSettings());
            return getDomain().getDataType(theTypeProductName);
        }else if (getUse() == LOGICAL_TYPE) {
            // The design's "unknown" logical type is assigned once and reused by later calls.
            if (logicalDatatype ==null) 
                logicalDatatype = (LogicalDatatype) getDesign().getLogicalDatatypeSet().getByName("unknown", false);
 
            return getDataTypeWithDefaults(logicalDatatype, parameters, theTypeProductName);
                        
        }else if (getUse() == DISTINCT_TYPE) {
            if (distinctType != null) {
                // outside DB2, build the type from the distinct type's
                // logical datatype when it has one
                if (theTypeProductName.startsWith("DB2") == false) {
                    LogicalDatatype logicalDT = distinctType.getLogicalDataType();
                    if (logicalDT != null) {
                        Map parms = new TreeMap();

                        // Only non-zero size, precision and scale are passed on, so a size of "0"
                        // or a precision of 0 is left for the logical type to fill.
                        String size = distinctType.getSize();
                        if (size !=null && size.length() >0 && !size.equals("0")) {
                            parms.put("size", size);
                        }
                        int prec = distinctType.getPrecision();
                        if (prec != 0) {
                            parms.put("precision", String.valueOf(prec));
                        }

                        int scale = distinctType.getScale();
                        if (scale != 0) {
                            parms.put("scale", String.valueOf(scale));
                        }

                        return logicalDT.createDataType(theTypeProductName, parms);
                    } 
                }                
            }
            // Reached for DB2 products, or when the distinct type has no logical type; this is
            // null when no distinct type is set.
            return distinctType;
        }else if (getUse() == STRUCTURED_TYPE) {
            return getStructuredType();        
        }else if (getUse() == COLLECTION_TYPE) {
            return getCollectionType();        
        }
        return null;
    }

    /** 
     *  Returns Type with selected physical name format.
     */
    public String getDatatypeString(String theTypeProductName) {
        Datatype type = getDataType(theTypeProductName);
        if (type == null) {
            // Default is not set.
            return getPreferences().getDefaultType(getDesign().getAppView().getSettings()).getName();
        }
        
        StringBuffer result = new StringBuffer();
        // Use 3 is STRUCTURED_TYPE. DB2/UDB wraps a reference as REF (T), while every other
        // product gives REF T.
        if (theTypeProductName.indexOf("DB2/UDB") > -1) {
            if (use == 3 &&
                isReference()) {
                result.append("REF (");
                result.append(type.toString()).append(')');
            } else {
                result.append(type.toString());
            }
        } else {
            if (use == 3 &&
                isReference()) {
                result.append("REF ");
            }
            
            result.append(type.toString());
        }

        return result.toString();
    }

    /**
     * Builds a label that does not depend on the RDBMS: the domain name, the logical type text
     * with its size or precision, or the distinct, structured or collection type name. It returns
     * "" when nothing applies.
     */
    public String getGenericDatatypeString(){      
        if (getUse() == DOMAIN){
            Domain domain = getDomain();
            if (domain ==null) 
                return "";
            return domain.getName();
        }else if (getUse() == LOGICAL_TYPE) {
            LogicalDatatype localLogicalDatatype = getLogicalDatatype();
            String localLogicalDatatypeString = localLogicalDatatype.toString();
            String localPhysicalDatatypeString = getSelectedRDBMSType().toString();

            // The physical type is built only to learn whether size, precision and scale apply;
            // the label keeps the logical type's own text.
            MDDataType m_phytype = localLogicalDatatype.createDataType(localPhysicalDatatypeString, parameters);
            if (m_phytype == null) {
                return localLogicalDatatypeString;
            }
            
            // INTERVAL types use the full text of the physical type instead.
            if (localLogicalDatatypeString.startsWith("INTERVAL")) {
               return m_phytype.toString();
            }
            StringBuffer physicText =
               new StringBuffer(localLogicalDatatypeString);
            // Size wins when the physical type has one and getSize is not empty. Otherwise a
            // logical type with text T, precision 8 and scale 2 gives "T (8, 2)", and with scale 0
            // it gives "T (8)".
            if (m_phytype.hasSize() && !"".equals(getSize())) {
                physicText.append(' ');
                physicText.append('(');
                physicText.append(getSize());
                physicText.append(')');
            } else if (m_phytype.hasPrecision() &&
                       m_phytype.getPrecision() > 0) {
                physicText.append(' ');
                physicText.append('(');
                physicText.append(m_phytype.getPrecision());
                if (m_phytype.hasScale() && m_phytype.getScale() != 0) {
                     physicText.append(',');
                     physicText.append(' ');
                     physicText.append(m_phytype.getScale());
                }
                physicText.append(')');
            }

            return physicText.toString();

        }else if (getUse() == DISTINCT_TYPE) {
            if (getDistinctType() != null) {
                return getDistinctType().getName();
            }
        }else if (getUse() == STRUCTURED_TYPE) {
            if (getStructuredType()!= null) {
                return isReference() ? "REF " + getStructuredType().getName() : getStructuredType().getName();
            }
        }else if (getUse() == COLLECTION_TYPE && getCollectionType()!= null  ) {
            return getCollectionType().getName();
        }
        return "";
    }



    /**
     * In DOMAIN use with a domain, the domain's logical type wins over the stored one. Otherwise
     * the stored field is used, then the domain's logical type. getDomain puts in the default
     * domain outside DOMAIN use, so that last fallback reads the default domain's type.
     */
    public LogicalDatatype getLogicalDatatype() {
        if (getUse() == DOMAIN && getDomain() != null ){
            return getDomain().getLogicalDatatype();
        }
        if(logicalDatatype== null)
            return getDomain() == null ? null : getDomain().getLogicalDatatype();
        return logicalDatatype;
    }

    /**
     * Moves this object's listener from the old logical type to the new one, so only the current
     * type reports changes here. The identity check skips re-registering and firing for the same
     * object. Setting null only unregisters and fires nothing.
     */
    public void setLogicalDatatype(LogicalDatatype newLogicalDatatype) {
        if (logicalDatatype == newLogicalDatatype) {
            return;
        }
        if (logicalDatatype != null) {
            logicalDatatype.removeObjectListener(this);
        }
        logicalDatatype = newLogicalDatatype;
        if (newLogicalDatatype != null) {
            newLogicalDatatype.addObjectListener(this);
            // The event names the current domain as the affected object, not the logical type.
            ObjectChangeEvent evt = ObjectChangeEvent.LOGICALDATATYPE_CHANGED;

            evt.setAffected(this.domain);
            fireChange(evt);
        }
    }


    /**
     *  Constructor.
     *  @see oracle.dbtools.crest.model.design.DesignObject
     */
    public ContainedObjectWithDomain(DesignPart aDesignPart) {
        super(aDesignPart);
        // parameters starts out empty, so the parameter getters return "" until values are set.
        parameters = new TreeMap();
    }

    public Map getParameters() {
        return parameters;
    }
    
    /**
     * Replaces the map reference, so later setDataTypeParameter calls write into the map passed
     * here.
     */
    public void setParameters(Map a) {
        parameters = a;
    }
    

    /**
     *  @return size as {size},
     *    ${size} BYTE, or ${size} CHAR qualified with size unit.
     */
    public String getSize() {
        // Use 0 is DOMAIN, where a domain supplies size, precision and scale. Otherwise they come
        // from parameters as stored text.
        if (use == 0 && getDomain() != null) {
            return getDomain().getSize();
        }else {
            return getDataTypeParameter("size");
        }        
    }

    /**
     *  @return precision
     */
    public String getPrecision() {
        if (use == 0 && getDomain() != null) {
            return getDomain().getPrecision();
        }else {
            return getDataTypeParameter("precision");
        }        
    }

    /**
     *  @return scale
     */
    public String getScale() {
        if (use == 0 && getDomain() != null) {
            return getDomain().getScale();
        }else {
            return getDataTypeParameter("scale");
        }        

    }

    
    /** 
     * Sets the attribute named 'name' with value 'val'.
     * In general this function deals with setting the 
     * datatype parameters for Colum/Attribute.
     * A null or empty value removes the attribute.
     * @param name Name of the attribute to be set.
     * @param val Value to be set for the said attribute.
     */
    public void setDataTypeParameter(String name, String val) {
        if (val == null || "".equals(val)) {
            parameters.remove(name);
        } else {
            parameters.put(name, val);                        
        }
    }

    /**
     *  @return size as "{size}" without the size unit.
     */
    public String getSizeOnly() { 
        // split always returns at least one element, so an empty size gives "" and "20 CHAR" gives
        // "20".
        String[] parts = getSize().split(" ");
        if (parts.length >0 ) {
            return parts[0];
        }
        return "";
    }

    /**
     *  @return units as "BYTE" or "CHAR".
     */
    public String getUnits() {
        // A unit comes back only when the size splits into exactly two parts: "20 CHAR" gives
        // "CHAR", while "20" or "20  CHAR" (two spaces, three parts) give "".
        String[] parts = getSize().split(" ");

        if (parts.length == 2) {
            return parts[1];
        }
        return "";
    }


    /**
     *  Method used to manage datatype specific parameters.
     */
    public String getDataTypeParameter(String name) {
        // Missing keys read as "", so callers can test for emptiness without a null check.
        Object value = parameters.get(name);
        return value == null ? "" : (String) value;
    }

    /**
     *   @return Container object holding this object. Null if none.
     *
     *   @see oracle.dbtools.crest.model.design.ContainerWithKeyObject
     */
    public ContainerWithKeyObject getContainerWithKeyObject() {
        // The cast requires the container to be a ContainerWithKeyObject or null.
        return (ContainerWithKeyObject) getContainer();       
    }

    /**
     * False when there is no container or no primary key.
     */
    public boolean isPKElement() {
        ContainerWithKeyObject container = getContainerWithKeyObject();
        return (container != null) &&
               container.getPK() != null &&
               container.getPK().contains(this);
    }
    
    /**
     *  ObjectListener method.
     */
    public void changed(DesignObject subject,
                        ObjectChangeEvent event) {
        // Re-fires the domain's or logical type's event unchanged, so listeners on this object
        // also hear about changes there.
        fireChange(event);
    }

    public void setUsesDefaultValue(boolean deflt) {
        boolean old = usesDefault;
        usesDefault = deflt;
        // Fires only on a real change, so repeated calls with the same value stay silent.
        if (old != deflt) {
            fireChange(ObjectChangeEvent.USE_DEFAULT_CHANGED);
        }
    }

    public boolean getUsesDefaultValue() {
        return usesDefault;
    }

    /**
     * In DOMAIN use, a value equal to the domain's default is stored as null, so the object goes
     * on following the domain's default. All other values, including empty, are stored as given.
     */
    public void setDefaultValue(String deflt) {
        if (deflt != null &&
            !"".equals(deflt) &&
            this.domain != null &&
            use == DOMAIN) {

            String domainDefault = domain.getDefaultValue();
            if (domainDefault != null &&
                domainDefault.equals(deflt)) {
                this.defaultValue = null;
                return;
            }
        }
        this.defaultValue = deflt;
    }

    /**
     * Returns the object's own non-empty default first, then the domain's default in DOMAIN use,
     * else ""; it never returns null.
     */
    public String getDefaultValue() {

        if (this.defaultValue != null &&
            !"".equals(this. defaultValue)) {
            return this.defaultValue;
        } else if (this.domain != null &&
                   use == DOMAIN) {
            String domainDefault = domain.getDefaultValue();
            return (domainDefault == null ? "" : domainDefault);
        }

        return "";
    }

    /**
     * Returns -1 when there is no container or it has no primary key, otherwise the result of
     * getIndexOf.
     */
    public int getPositionInPK() {
        if (getContainerWithKeyObject() != null &&
            getContainerWithKeyObject().hasPK()) {
            return getContainerWithKeyObject().getPK().getIndexOf(this);
        } 

        return -1;
    }

    /**
     * Domain constraints count only in DOMAIN use, whatever the stored flag says.
     */
    public boolean getUseDomainConstraints() {
        return use == 0 && super.getUseDomainConstraints();
    }
    
    public void setUseDomainConstraints(boolean useDomainConstraints) {
        super.setUseDomainConstraints(useDomainConstraints);
    }

    /**
     * Moves the domain listener, copies the domain's logical type and fires DOMAIN_CHANGED; a
     * domain named "Unknown" in any case is not listened to. Clearing the domain in DOMAIN use
     * switches to LOGICAL_TYPE and keeps the logical type. In any other use the logical type is
     * cleared too, and no event is fired.
     */
    public void setDomain(Domain aDomain) {
        if (this.domain == aDomain) {
            return;
        }

        if (this.domain != null) {
            this.domain.removeObjectListener(this);
        }
        this.domain = aDomain;
        if (aDomain != null) {
            if (this.logicalDatatype != aDomain.getLogicalDatatype()) {
                // Assigned directly, so setLogicalDatatype's listener change and event do not
                // happen here.
                logicalDatatype = aDomain.getLogicalDatatype();
            }
            if (!"Unknown".equalsIgnoreCase(aDomain.getName()))  
                aDomain.addObjectListener(this);
            ObjectChangeEvent evt = ObjectChangeEvent.DOMAIN_CHANGED;
            evt.setAffected(aDomain);
            fireChange(evt);
        }else {
            if (getUse() == DOMAIN) {
                setUse(LOGICAL_TYPE);
            }else {
                this.logicalDatatype = null;                
            }
        }
    }

    /**
     * With no domain set, or outside DOMAIN use, the stored domain is replaced by the design's
     * default domain, which is then returned. In other uses this always yields the default domain,
     * and any domain set earlier is overwritten.
     */
    public Domain getDomain() {
        if (this.domain == null || use != DOMAIN)  {
            this.domain = getDesign().getDomainSet().getDefaultDomain();
        }
 
        return this.domain;
    }

    public DistinctType getDistinctType() {
        return distinctType;
    }

    public void setDistinctType(DistinctType newVal) {
        distinctType = newVal;
    }

    public short getUse() {
        return use;
    }

    public void setUse(short newVal) {
        // Values outside 0 to 4 are ignored and the old use stays; no change event is fired either
        // way.
        if (newVal >= DOMAIN && newVal <= COLLECTION_TYPE) {
            use=newVal;
        }
    }

    public boolean isReference() {
        return reference;
    }

    // check if it is a REF to the same datatype, or
    // to a supertype of the given datatype (substitution
    // is allowed for REF also)
    public boolean isRefToStructuredType(StructuredType dataType) {
        Datatype ownDataType = getDataType();
        if (!reference ||
            ownDataType == null ||
            !(ownDataType instanceof StructuredType)) {
            return false;
        }

        StructuredType type = dataType;
        // Walks up from dataType through its parent types, comparing by identity. If the own type
        // is P and dataType's parent is P, the second step matches.
        while (type != null) {
            if (type == ownDataType) {
                return true;
            }

            type = type.getParentType();
        }

        return false;
    }

    /**
     * Unlike isRefToStructuredType, there is no walk up the parents: only the same object counts.
     */
    public boolean isExactRefToStructuredType(StructuredType type) {
        Datatype ownDataType = getDataType();
        if (!reference ||
            ownDataType == null ||
            !(ownDataType instanceof StructuredType)) {
            return false;
        }

        return (ownDataType == type);
    }

    public void setReference(boolean newValue) {
        this.reference = newValue;
    }

    public boolean isAllowSubtypeSubstitution() {
        return allowSubtypeSubstitution;
    }

    /**
     * The old type is read before the superclass stores the new one. On a real change, nested
     * objects are removed and subtype substitution is allowed again.
     */
    public void setStructuredType(StructuredType newDataType) {
        StructuredType oldDataType = getStructuredType();
        super.setStructuredType(newDataType);
        if (newDataType != oldDataType) {
            removeNestedObjects();
            setAllowSubtypeSubstitution(true);
        }
    }

    public void setAllowSubtypeSubstitution(boolean newValue) {
        allowSubtypeSubstitution = newValue;
    }

    public boolean isUnique() {
        for (Iterator i =
                getContainerWithKeyObject().getKeySet().iterator(); i.hasNext();) {
            KeyObject keyObject = (KeyObject) i.next();
            if (keyObject.isUnique() &&
                keyObject.contains(this)) {
                return true;
            }
        }

        return false;
    }

    public boolean isRestrictedTypeSubstitution() {
        return restrictedTypeSubstitution;
    }

    public void setRestrictedTypeSubstitution(boolean newValue) {
        restrictedTypeSubstitution = newValue;
    }

    /**
     * Loops over an array copy so entries can be removed from the list during the loop. It returns
     * the live list after dropping subtypes whose IDs the design no longer resolves.
     */
    public List getPermittedSubTypes() {
        Object[] subTypes = permittedSubTypes.toArray();

        for (int i= 0; i < subTypes.length; i++) {
            DesignObject type = (DesignObject) subTypes[i];
            if (getDesign().getDesignObject(type.getObjectID()) == null) {
                permittedSubTypes.remove(type);
            }
        }

        return permittedSubTypes;
    }

    /**
     * Clears first, so keys missing from obj do not survive, and null values are skipped. The two
     * maps stay separate but share their value objects.
     */
    public void copyParametersFrom(ContainedObjectWithDomain obj) {
        parameters.clear();
        Map src = obj.getParameters();
        for (Iterator i = src.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            Object val = src.get(key);
            if (val != null) {
                parameters.put(key, val);
            }
        }
    }
    
    /**
     * Looks only at the domain's constraints when domain constraints apply, and only at the
     * object's own otherwise. Any non-empty check, value list or range set is enough.
     */
    public boolean hasConstraintsDefined() {
        if (getUseDomainConstraints()) {
            Domain domain = getDomain();
            if (domain != null) {
                if (domain.getCheck() != null &&
                    !domain.getCheck().isEmpty()) {
                    return true;
                }
                if (domain.getValueList() != null &&
                    !domain.getValueList().isEmpty()) {
                    return true;
                }
                if (!domain.getAVTs().isEmpty()) {
                    return true;
                }
            }
        } else {
        if (getCheck() != null &&
            !getCheck().isEmpty()) {
            return true;
        }
        if (getValueList() != null &&
            !getValueList().isEmpty()) {
            return true;
        }
        if (!getAVTs().isEmpty()) {
            return true;
        }
    }

        return false;
    }

    public String getConstraintsText() {
        return getConstraintsText(getName());
    }
    
    /**
     * Joins the non-empty parts in the order check, ranges, value list. The check text is the
     * implementation for the selected RDBMS site, with %COLUMN% replaced by columnRef.
     */
    public String getConstraintsText(String columnRef) {
        StringBuffer retVal = new StringBuffer();
        boolean first = true;
        CheckConstraint check = getCheck();
        if (check != null &&
            !check.isEmpty()) {
            String checkDef =
                check.getImplementation(getDesignPart().getSelectedRDBMSSite().getType());

            if (!checkDef.trim().equalsIgnoreCase("")) {
                // columnRef is inserted literally, so a '$' or '\' in it is kept as is.
                // Parts are joined with OR. Example for numeric column C: "C >
                // 0 OR C BETWEEN 1 AND 5 OR C IN (7, 9)".
                retVal.append(checkDef.replace("%COLUMN%", columnRef)).
                       append(' ');
                first = false;
            }
        }
        // first records whether anything has been written yet, so OR only goes between parts.
        if (!getAVTs().isEmpty()) {
            if (first) {
            first = false;
            } else {
               retVal.append("OR").append(' ');
            }
            appendAVTs(retVal, columnRef);
        }

        ConstraintEnumeration values = getValueList();
        if (values != null &&
            !values.isEmpty()) {
            if (first) {
                first = false;
            } else {
                retVal.append("OR").append(' ');
            }
            appendStringEnumeration(retVal, columnRef);
        }

        // trim drops the trailing space that each part leaves; with no constraints the result is
        // "".
        return retVal.toString().trim();
    }

    /**
     * Writes each range as col BETWEEN a AND b, or as col = a when the end is empty, with OR
     * between ranges. Values are quoted when the type name contains CHAR or CLOB, so a VARCHAR2
     * range A to M gives C BETWEEN 'A' AND 'M'.
     */
    public void appendAVTs(StringBuffer retVal, String columnRef) {
        Datatype type = getDataType();
        String typeName = type.getName().toUpperCase();

        boolean string = false;
        if (typeName.indexOf("CHAR") > -1 ||
            typeName.indexOf("CLOB") > -1) {
            string = true;
        }

        Set avts = getAVTs(); 
        Iterator i = avts.iterator();
        boolean firstAvt = true;
        while (i.hasNext()) {
            AVT avt = (AVT) i.next();
            if (firstAvt) {
                firstAvt = false;
            } else {
                retVal.append("OR").append(' ');
            }

            retVal.append(columnRef).append(' ');
            String begin = avt.getBeginValue();
            String end = avt.getEndValue();
            if (!"".equals(end)) {
                retVal.append("BETWEEN").append(' ');
                appendString(retVal, begin, string);
                retVal.append(' ').append("AND").append(' ');
                appendString(retVal, end, string);
            } else {
                retVal.append("=").append(' ');
                appendString(retVal, begin, string);
            }

            retVal.append(' ');
        }
    }

    /**
     * Empty values are skipped, and count puts commas only between written values: values 1, empty
     * and 3 on a numeric column give C IN (1, 3).
     */
    public void appendStringEnumeration(StringBuffer retVal, String columnRef) {
        retVal.append(columnRef).append(' ').append("IN").append(' ').
               append("(");
        Datatype type = getDataType();
        String typeName = type.getName().toUpperCase();

        boolean string = false;
        if (typeName.indexOf("CHAR") > -1 ||
            typeName.indexOf("CLOB") > -1) {
            string = true;
        }

        int count = 0;
        Iterator i = getValueIterator();
        while (i.hasNext()) {
           String value = (String) i.next();
           if (!"".equals(value)) {
                ++count;
                if (count > 1) {
                    retVal.append(',').append(' ');
                }
                appendString(retVal, value, string);
            }
         }
        retVal.append(")");
    }

    /**
     * A value that already starts or ends with a quote is written as it is, so 'X' is not quoted
     * twice.
     */
    private void appendString(StringBuffer data, String val, boolean string) {
        if (!string ||
            val.startsWith("'") ||
            val.endsWith("'")) {
            data.append(val);
        } else {
            data.append('\'').append(val).append('\'');
        }
    }

    /**
     * Same quoting rule as appendString, for one value: on a VARCHAR column, A becomes 'A' and 5
     * becomes '5'.
     */
    public String formatDiscriminatorValue(String value) {
        String typeName = getDataType().getName().toUpperCase();
        boolean string =
            typeName.indexOf("CHAR") > -1 || typeName.indexOf("CLOB") > -1;

        if (!string ||
            value.startsWith("'") ||
            value.endsWith("'")) {
            return value;
        } else {
            return '\'' + value + '\'';
        }
    }

    public String getSeparatedCheckConstraint() {
        return separatedCheckConstraint;
    }

    public String getSeparatedRangeConstraint() {
        return separatedRangeConstraint;
    }

    public String getSeparatedValueConstraint() {
        return separatedValueConstraint;
    }

    /**
     * Splits constraint text at each OR, using the Token helpers; an empty result before OR marks
     * the rest as the last part. A part whose text before BETWEEN, trimmed, equals this object's
     * name ignoring case is added to the range string. A matching part before IN adds its bracket
     * content to the value string. Every other part is joined back with OR into the check string.
     */
    public boolean setSeparatedConstraints(String constraint){
        
        separatedCheckConstraint ="";
        separatedRangeConstraint ="";
        separatedValueConstraint ="";
        StringBuffer retVal = new StringBuffer();
        
        // Blank input leaves all three strings empty and returns false.
        if ("".equals(constraint.trim())) {
            return false;
        }

        boolean finish =false;
        String start =constraint;
        String columnRef =getName();
        while (!finish) {
                
            String rest =  Token.getStringBeforeToken(start,"OR");
            if ("".equals(rest)) {
                rest =start;
                finish =true;
            }
                
            boolean done = false;  
            String beginRange = Token.getStringBeforeToken(rest,"BETWEEN");
            String inValue = Token.getStringBeforeToken(rest, "IN");
            // BETWEEN is tested before IN, so a part with text before BETWEEN is never read as an
            // IN list, even when its name does not match.
            if (!"".equals(beginRange)){
                
                if (columnRef.equalsIgnoreCase(beginRange.trim())) {
                    String range ="";
                    range =parseRangeConstraint(rest);
                    if (!"".equals(range)) {
                        separatedRangeConstraint =separatedRangeConstraint.concat(range);
                        done = true;
                    }
                }
            }else if (!"".equals(inValue)) {

                if (columnRef.equalsIgnoreCase(inValue.trim())) {
                    String value ="";
                    value =parseValueConstraint(rest);
                    if (!"".equals(value)) {
                        // Value lists from several IN parts are joined with commas.
                        if (!"".equals(separatedValueConstraint))
                            separatedValueConstraint =separatedValueConstraint.concat(String.valueOf(','));
                        separatedValueConstraint =separatedValueConstraint.concat(value);

                        done = true;
                    }
                }
            }
            
            // Parts not taken as a range or value list for this object are kept word for word in
            // the check string.
            if (!done) {
                if (retVal.length() > 0) {
                    retVal.append(' ').append("OR").append(' ');
                }
                retVal.append(rest); 
               
            }
                
            if (!finish)
                start = Token.getStringAfterToken(start,"OR");

        }
        separatedCheckConstraint =retVal.toString();
        // parseRangeConstraint ends each pair with a comma, and the last one is cut here. Ranges 1
        // to 5 and 7 to 9 give 1,5,7,9, apart from any spacing Token keeps.
        if (separatedRangeConstraint.endsWith(String.valueOf(','))){
            separatedRangeConstraint =separatedRangeConstraint.substring(0,separatedRangeConstraint.length() - 1);
        }
        if ("".equals(separatedRangeConstraint) && "".equals(separatedValueConstraint)) {
            return false;
        }
        return true;
    }

    /**
     * Returns "v1,v2," from BETWEEN v1 AND v2. When the text after AND is empty, v1 is repeated,
     * so a single value becomes a range from itself to itself.
     */
    private String parseRangeConstraint(String range){

        StringBuffer retVal = new StringBuffer();
        String returnRange =Token.getStringAfterToken(range, "BETWEEN");

        String v1=Token.getStringBeforeToken(returnRange, "AND");
        String v2 =Token.getStringAfterToken(returnRange, "AND");

        if ("".equals(v2)) {
            v2 =v1;
        }

        retVal.append(v1).append(',');

        retVal.append(v2).append(',');

        return retVal.toString();
    }


    /**
     * Returns the text inside the brackets that follow IN, as Token extracts it.
     */
    private String parseValueConstraint(String value){

        String returnValue =Token.getStringAfterToken(value, "IN");

        returnValue =Token.getValBetweenBrackets(returnValue);    

        return returnValue;
    }

    /**
     * Looks up any design object by ID first. It then uses a lookup chosen by tagName: domains
     * (also by imported ID), logical types, distinct types, or the application's mask templates
     * and sensitive types. Anything still unresolved goes to the superclass.
     */
    public Object translateIdToObject(String tagName,
                                      String id) {
        ModelIDObject result = null;
        result = getDesign().getDesignObject(id);
        if (result != null) {
            return result;
        }

        if ("domain".equalsIgnoreCase(tagName)) {
            result = getDesign().getDomainSet().getObjectByID(id);
            if (result == null) {
                       result = getDesign().getDomainSet().getObjectByImportedID(id);
                }
         
            
        } else if ("logicalDatatype".equalsIgnoreCase(tagName)) {
            result = getDesign().getLogicalDatatypeSet().getObjectByID(id);
         
        } else if ("distinctType".equalsIgnoreCase(tagName)) {
            result =
                    getDesign().getDataTypesDesign().getDistinctTypeSet().getObjectByID(id);
        } else if ("maskTemplate".equalsIgnoreCase(tagName)) {
            result = getAppView().getMaskTemplateSet().getObjectByID(id);
        } else if ("sensitiveType".equalsIgnoreCase(tagName)) {
            result = getAppView().getSensitiveTypeSet().getObjectByID(id);
        }

        if (result != null) {
            return result;
        }

        return super.translateIdToObject(tagName, id);
    }

    public void setDataTypeSize(String newValue) {
        setDataTypeParameter("size", newValue);        
    }

    public String getDataTypeSize() {
        return getDataTypeParameter("size");
    }

    public void setDataTypePrecision(String newValue) {
        setDataTypeParameter("precision", newValue);        
    }

    public String getDataTypePrecision() {
        return getDataTypeParameter("precision");
    }

    public void setDataTypeScale(String newValue) {
        setDataTypeParameter("scale", newValue);        
    }

    public String getDataTypeScale() {
        return getDataTypeParameter("scale");
    }

    /**
     * Hides the object's own list while domain constraints apply.
     */
    public ConstraintEnumeration getOwnValueList() {
        if (getUseDomainConstraints()) {
            return null;
        }

        return super.getValueList();
    }
    /**
     * An empty list is stored as null, and while domain constraints apply any list given is
     * dropped.
     */
    public void setOwnValueList(ConstraintEnumeration list) {
        if (getUseDomainConstraints()) {
            super.setValueList(null);
        } else if (list != null &&
                   list.isEmpty()) {
            super.setValueList(null);
        } else {
            super.setValueList(list);
        }
    }

    public void clearOwnValueList() {
        super.setValueList(null);
    }

    public Iterator getValueIterator() {
        return getValues().iterator();
    }

    /**
     * Returns the domain's values when domain constraints apply, otherwise the object's own
     * values. Two or more own values are sorted through ValueComparator when the logical type is
     * numeric, and no list gives a new empty set.
     */
    public Set getValues() {
        if (getUseDomainConstraints()) {
            return getDomain().getValues();
        } else {
            ConstraintEnumeration list = getValueList();
            if (list != null) {
                Set values = list.getValues();
                if (values.size() > 1) {
                    LogicalDatatype type = getLogicalDatatype();
                    if (type != null &&
                        type.isNumeric()) {
                        TreeSet sorted = new TreeSet(new ValueComparator());
                        sorted.addAll(values);
                        return sorted;
                    }
                }    

                return values;
            } else {
              return new TreeSet();
            }
        }
    }

    public CheckConstraint getOwnCheck() {
        if (getUseDomainConstraints()) {
            return null;
        }
        return super.getCheck();
    }

    /**
     * Same rules as setOwnValueList: an empty check becomes null, and any check is dropped while
     * domain constraints apply.
     */
    public void setOwnCheck(CheckConstraint check) {
        if (getUseDomainConstraints()) {
            super.setCheck(null);
        } else if (check != null &&
                   check.isEmpty()) {
            super.setCheck(null);
        } else {
            super.setCheck(check);
        }
    }

    public void clearOwnCheckConstraint() {
        super.setCheck(null);
    }

    /**
     * The new enumeration is bound to this object's design but not stored on this object.
     */
    public ConstraintEnumeration createConstraintEnumeration() {
        ConstraintEnumeration result = new ConstraintEnumeration();
        result.setDesign(getDesign());
        return result;
    }

    public CheckConstraint createCheckConstraint() {
        CheckConstraint result = new CheckConstraint();
        result.setDesign(getDesign());
        return result;
    }

    public boolean hasEqulaDataType(ContainedObjectWithDomain newRelattionship){
        // compare the datatype strings of both objects for the selected RDBMS
        String selectedType =getSelectedRDBMSType().toString();
        String sourceDataType=this.getDatatypeString(selectedType);
        String destionatioDataType=newRelattionship.getDatatypeString(selectedType);
        // Case is ignored, and the REF prefix added by getDatatypeString counts in the comparison.
        if (!sourceDataType.equalsIgnoreCase(destionatioDataType)) {
         return false;   
        }
        
        return true;
    }

	public SensitiveType getSensitiveType() {
		return sensitiveType;
	}

	/**
	 * No change event is fired here, unlike the domain and logical type setters.
	 */
	public void setSensitiveType(SensitiveType sensitiveType) {
		this.sensitiveType = sensitiveType;
	}

	public String getSensitiveTypeDescription() {
		return sensitiveTypeDesc;
	}

	public void setSensitiveTypeDescription(String desc) {
		this.sensitiveTypeDesc = desc;
	}

}
