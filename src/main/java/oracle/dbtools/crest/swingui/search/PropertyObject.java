/*
 * Holds one search criterion, made of a name, a text pattern, a case-sensitivity flag and a flag
 * saying whether the criterion is applied, plus an optional link to the class metadata it was
 * built from. Each constructor fills name from its own source: the property description, the
 * collection description, or a plain string. SavedSearchPersistence writes and reads only the use,
 * name, pattern and case-sensitivity values, so after a reload the descriptions, the two kind
 * flags and the value hold the defaults set by the name-only constructor.
 */
package oracle.dbtools.crest.swingui.search;

import oracle.dbtools.crest.model.metadata.ClassDescription;

public class PropertyObject {
	
	private ClassDescription.PropertyDescription propertyDescription = null;
    private ClassDescription.CollectionDescription collectionDescription = null;
    
    private String searchPattern = "";
    private String name = "";
    private boolean caseSensitive = false;
    private boolean use = false;
    private boolean isProperty;
    private boolean isROProperty;
    /**
     * Starts as an empty string, not null, until setValue is called.
     */
    private Object value = "";
    
	/**
	 * pd must not be null, since its name is read to fill name; the collection description stays
	 * null.
	 */
	public PropertyObject(ClassDescription.PropertyDescription pd, String searchPattern, boolean caseSensitive, boolean use, boolean isProperty, boolean isROProperty) {
		this.propertyDescription = pd;
		this.searchPattern = searchPattern;
		this.caseSensitive = caseSensitive;
		this.use = use;
		this.isProperty = isProperty;
		this.isROProperty = isROProperty;
		this.name = pd.name;
	}
	
	public PropertyObject(ClassDescription.CollectionDescription cd, String searchPattern, boolean caseSensitive, boolean use, boolean isProperty, boolean isROProperty) {
		this.collectionDescription = cd;
		this.searchPattern = searchPattern;
		this.caseSensitive = caseSensitive;
		this.use = use;
		this.isProperty = isProperty;
		this.isROProperty = isROProperty;
		this.name = cd.name;
	}
	
	/**
	 * Used when no metadata is at hand, as when searches are reloaded from XML; both descriptions
	 * stay null and the object is marked as not a property and read-only.
	 */
	public PropertyObject(String propName, String searchPattern, boolean caseSensitive, boolean use) {
		this.name = propName;
		this.searchPattern = searchPattern;
		this.caseSensitive = caseSensitive;
		this.use = use;
		this.isProperty = false;
		this.isROProperty = true;
	}
    
    public ClassDescription.PropertyDescription getPropertyDescription() {
		return propertyDescription;
	}

	public void setPropertyDescription(ClassDescription.PropertyDescription propertyDescription) {
		this.propertyDescription = propertyDescription;
	}
    
    public ClassDescription.CollectionDescription getCollectionDescription() {
		return collectionDescription;
	}

	public void setCollectionDescription(ClassDescription.CollectionDescription collectionDescription) {
		this.collectionDescription = collectionDescription;
	}
	
	public String getSearchPattern() {
		return searchPattern;
	}
	
	public void setSearchPattern(String searchPattern) {
		this.searchPattern = searchPattern;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}
	
	public boolean isProperty() {
		return isProperty;
	}
	
	public boolean isROProperty() {
		return isROProperty;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Object getValue() {
		return this.value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
}
