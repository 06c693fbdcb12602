package oracle.dbtools.crest.swingui.wizards.reports;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultComboBoxModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.swingui.search.PropertyObject;
import oracle.dbtools.crest.swingui.search.SearchConstants;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Static helpers for the search and report wizards: property lookup, value matching, snippet
 * building, and comparators and a sorted combo model for ordering results.
 */
public class ReportUtils {
private static final Logger LOGGER = new Logger(ReportUtils.class);

    /**
     * Membership is an exact, case-sensitive List.contains, so only these six spellings count as a
     * boolean identifier.
     */
    private static final List bValues = Arrays.asList("true", "yes", "y", "TRUE", "YES", "Y");

/**
* Method transfers name of property to user understandable format
 * @param name
 * @return
 */
public static String getDisplayName(String name) {
	// Falls back to the raw property name when no display name is mapped.
	String displayName = SearchConstants.PROPERTIES_DISPLAY_NAMES_MAP.get(name);
	if (displayName != null)
		return displayName;
	return name;
}

	/**
	 * Only the first object's class decides the property list, and that list is then applied to
	 * every object. An empty input list gives an empty result.
	 */
	public static List getSearchableProperties(List objects, MetaDataManager MetaDataManager) {
		List list = new ArrayList();
		Iterator search = objects.iterator();
		if (search != null) {
			List props = new ArrayList();
			if (search.hasNext()) {
				ModelIDObject obj = (ModelIDObject) search.next();
				String className = obj.getClass().getName();
    	    	ClassDescription classDescription = MetaDataManager.getClassDescription(className);
    			list = classDescription.getSearchablePropertyObjectsList();
			}
		}
		return list;
	}

	
	/**
	 * A null class gives an empty list instead of a lookup.
	 */
	public static List getSearchablePropertyObjects(Class klass, MetaDataManager MetaDataManager) {
		List list = new ArrayList();
		if (klass != null) {
			ClassDescription classDescription = MetaDataManager.getClassDescription(klass.getName());
			list = classDescription.getSearchablePropertyObjectsList();
		}
		return list;
	}
	
	
	/**
	 * Unlike getSearchablePropertyObjects, klass is dereferenced without a check, so it must not
	 * be null.
	 */
	public static List getSearchablePropertyDescriptions(Class klass, MetaDataManager MetaDataManager) {
		List list = new ArrayList();
		ClassDescription classDescription = MetaDataManager.getClassDescription(klass.getName());
		list = classDescription.getSearchablePropertyDescriptionsList();
		return list;
	}

	
	/**
	 * Builds search results
	 * @param originalObjects
	 * @param klass
	 * @param orignalSearchString
	 */
	public static List doSimpleSearch(List originalObjects, Class klass, String type, MetaDataManager MetaDataManager,
			String orignalSearchString, boolean casesensitive, boolean forone, boolean regexp) {
		// Results keep object order. For each object, searchable-property hits come first, then
		// hits on raw property names. With "*" or forone, the first searchable hit ends that
		// object and skips the raw pass. Otherwise found stays false, so the raw pass runs even
		// after searchable hits.
		List results = new ArrayList();
		//retrieving searchable properties
		List props = new ArrayList();
		// The property set comes from the class of the first object only.
		props.addAll(getSearchableProperties(originalObjects, MetaDataManager));
		//iterating through objects to be searched
		Iterator search = originalObjects.iterator();
		while (search.hasNext()) {
			boolean found = false;
			ModelIDObject modelIDObject = (ModelIDObject) search.next();
			Iterator props2 = props.iterator();
			while (props2.hasNext()) {
				PropertyObject property = (PropertyObject) props2.next();
				SearchResultObject result = search(modelIDObject, klass, type, property, orignalSearchString, casesensitive, regexp);
				if (result != null) {
					results.add(result);
					if (orignalSearchString.equals("*") || forone) {
						found = true; 
						break;
					}
				}
			}
			//If no suitable result was found, we'll go through unknown properties
			//and search them
			if (!found) {
				// Raw pass over every named property, using the same matching rules as search().
				Iterator modelObjProps = modelIDObject.getPropertyNames();
				while (modelObjProps.hasNext()) {
					String name = (String) modelObjProps.next();
					String value = modelIDObject.getProperty(name);
					int index = match(value, orignalSearchString, casesensitive, regexp);
					if (index > -1) {
						String newContent = getContentToShow(orignalSearchString, value, casesensitive, index);
						SearchResultObject res = new SearchResultObject(modelIDObject, klass, name, type, newContent, value);
						results.add(res);
						// Without forone, every matching raw property adds its own result.
						if (forone) break;
					}
				}
			}
		}
		
		return results;
	}
	
	public static SearchResultObject search(ModelIDObject modelIDObject, Class klass, String type, PropertyObject property, String orignalSearchString, boolean casesensitive, boolean regexp) {
		// Returns null when neither the value nor the boolean rule matches. A boolean-like value
		// such as "yes" is reported when the property name, not the value, matches the search
		// string.
		SearchResultObject result = null;
		ClassDescription.PropertyDescription description = property.getPropertyDescription();
		// value is null when there is no getter, the call fails, the type contains
		// "java.util.Map", or the getter returns null. match() then gives -1, and
		// bValues.contains(null) is false.
		String value = getValue(modelIDObject, description.getter, description.className);
		int index = match(value, orignalSearchString, casesensitive, regexp);
		if (index > -1) {
			String newContent = getContentToShow(orignalSearchString, value, casesensitive, index);
			result = new SearchResultObject(modelIDObject, klass, description.name, type, newContent, value);
		} else {
			// boolean is special as it can have string identifier ie. True 
			if (bValues.contains(value) && match(description.name, orignalSearchString, casesensitive, regexp)>-1) {
				// fake it
				result = new SearchResultObject(modelIDObject, klass, description.name, type, value, value);
			}
		}
		return result;
	}
	
	/**
	 * Type tests are substring checks on className, tried in this order. Any name containing one
	 * of these words takes that branch. For example, a class name containing "int" uses toString()
	 * rather than ModelObject.getName(). A List result is first joined by listToString, and a
	 * later branch may replace it.
	 */
	public static String getValue(ModelIDObject modelIDObject, Method method, String className) {
		String value = null;
		try {
			if (method != null) {
				Object obj = method.invoke(modelIDObject);
				if (obj != null && obj instanceof List) {
					value = listToString((List)obj);
				}
				if (className.indexOf("java.lang.String") > -1) {
					if (obj != null) {
						value = (String) obj;
					}
				} else
					if (className.indexOf("java.lang.Integer") > -1) {
						if (obj != null) {
							value = ((Integer)obj).toString();
						}	
					} else
						if (className.indexOf("java.lang.Boolean") > -1) {
							if (obj != null) {
								value = ((Boolean)obj).toString();
							}	
						} else
							if (className.indexOf("boolean") > -1) {
								if (obj != null) {
									value = obj.toString();
								}	
							} else
								if (className.indexOf("float") > -1) {
									if (obj != null) {
										value = obj.toString();
									}					
								} else
									if (className.indexOf("short") > -1) {
										if (obj != null) {
											value = obj.toString();
										}					
									} else
										if (className.indexOf("long") > -1) {
											if (obj != null) {
												value = obj.toString();
											}					
										} else
											if (className.indexOf("double") > -1) {
												if (obj != null) {
													value = obj.toString();
												}					
											} else
												if (className.indexOf("int") > -1) {
													if (obj != null) {
														value = obj.toString();
													}					
												} else
													if (className.indexOf("java.util.Map") > -1) {
														// do nothing at present
													} else 
														if (obj != null) {
															if (obj instanceof oracle.dbtools.crest.model.ModelObject) {
																value = ((oracle.dbtools.crest.model.ModelObject)obj).getName();
															} else {
																value = obj.toString();
															}
														}
			}
		} catch (Exception ex) {
			// Reflection or cast failures are logged, and whatever value was set so far is
			// returned.
			LOGGER.error("Exception in doSimpleSearch() ", ex);
		}
		return value;
	}
	
	/**
	 * Joins elements with "\n". For example, [A, B] gives "A\nB" and an empty list gives "".
	 * Elements must be non-null.
	 */
	public static String listToString(List list) {
		String string = null;
		for (Object object : list) {
			if (string != null) {
				string = string + "\n" + object.toString();
			} else {
				string = object.toString();
			}
		}
		return string==null?"":string;
	}
	
	/**
	 * @param value
	 * @param orignalSearchString
	 * @param casesensitive
	 * @param regexp
	 * @return index of the match, or -1 if there is none
	 */
	public static int match(String value, String orignalSearchString, boolean casesensitive, boolean regexp) {
		// A null value or an empty search string gives -1, and "*" gives 0 without looking at
		// value. The search string must be non-null, because the '*' check below dereferences it.
		int index = -1;
		if (value != null) {
			if (!"".equalsIgnoreCase(orignalSearchString)) {
				//* (wild char - asterisks) exists
				if ("*".equalsIgnoreCase(orignalSearchString)) {
					return 0; //There is a match!
				} else {
					//* (wild char - asterisks) exists
					if (orignalSearchString.indexOf('*') > -1){
						// Each '*' becomes ".*", so "EMP*" becomes "EMP.*". Without the
						// regular-expression option the text around each '*' is taken literally.
						orignalSearchString = regexp ? orignalSearchString.replaceAll("\\*","\\.*")
								: Pattern.quote(orignalSearchString).replace("*", "\\E.*\\Q");
						regexp = true;
					}
					//Regular expression
					Pattern p = null;
					Matcher m = null;
					try {
						if (regexp) {
							//For case sensitive
					if (casesensitive) {
						p = Pattern.compile(orignalSearchString);
					} else {
						p = Pattern.compile(orignalSearchString, Pattern.CASE_INSENSITIVE);
					}
					m = p.matcher(value);
					
					// the first occurrence of the pattern gives the index
					index = m.find() ? m.start() : -1;
						} else {
							if (casesensitive) {
								index = value.indexOf(orignalSearchString);
							} else {
								// The index is taken in the upper-cased value. It lines up with
								// the original only while upper-casing keeps the length (it does
								// not for 'ß').
								index = value.toUpperCase().indexOf(orignalSearchString.toUpperCase());
							}	
						}
					} catch (PatternSyntaxException e) {
						// An invalid pattern counts as no match instead of aborting the search.
						index = -1;
					} 
				}
			}
		}
		return index;
	}
	
	
	/**
	 * 
	 * @param orignalSearchString
	 * @param value
	 * @param casesensitive
	 * @param index
	 * @return
	 */
	public static String getContentToShow(String orignalSearchString, String value, boolean casesensitive, int index) {
		// Wraps the matched text in <b> tags, assuming the match starts at index and is as long as
		// the search string. For "*" the value is cut to its first 20 characters, so a 25-char
		// value shows characters 0–19.
		String newContent = value;
		Pattern p = null;
		Matcher m = null;		
		try {
			//* (wild char - asterisks) exists
			if ("*".equalsIgnoreCase(orignalSearchString)) {
				//If length of property value is 0 - returns the existing value
				if ("".equals(value)) return value;
				if (20>value.length()) {
					return value;
				} else {
					return value.substring(0,20);
				}
			} else {
				//Reg exp not apart of this Searching	
				String newStringWithTag = "";
				String tmp = "";
				// The bolded span is search-string length, cut at the end of the value. With search
				// "EMP" at index 30, characters 30–32 are bolded.
				int end = Math.min(index+orignalSearchString.length(), value.length());
				tmp = value.substring(index, end);
				tmp = "<b>"+tmp+"</b>";
				
				//Get the string before the pattern occurrence
				String partBefore = "";
				try {
					// Up to 20 characters of leading context, prefixed with "...". At index 30
					// that is characters 10–29. Below index 20 the substring throws, and the whole
					// prefix is kept without "...".
					partBefore = "..."+value.substring(index-20, index);
				} catch (StringIndexOutOfBoundsException ss) { 
					//no need to handle this
					//It occurrs when searing found place is in first 20 characters
					partBefore = value.substring(0, index);
				}
				//Get the string after the pattern occurrence
				String partAfter = value.substring(end, value.length());
				newStringWithTag = partBefore+tmp+partAfter;	
				newContent = newStringWithTag;
			}
		} catch (PatternSyntaxException e) {
			newContent = value;
		} 
		return newContent;
	}

	/**
	 * Check if the property is ReadOnly property
	 * @param classDescription
	 * @param propertyName
	 */
	public static boolean isReadOnlyProperty(ClassDescription classDescription, String propertyName) {
		// Linear scan of the read-only list by exact, case-sensitive name.
		boolean isReadOnly = false;
		List roList = classDescription.getROPropertiesList();
		Iterator iterator = roList.iterator();
		while (iterator.hasNext()) {
			ClassDescription.PropertyDescription description = (ClassDescription.PropertyDescription) iterator.next();
			if (description.name.equals(propertyName)) {
				isReadOnly = true;
				break;
			}
		}		
		return isReadOnly;
	}
	
	
	/**
	 * Check if the property is ObjectType property
	 * @param classDescription
	 * @param propertyName
	 */
	public static boolean isObjectTypeProperty(ClassDescription classDescription, String propertyName) {
		// True only when the property is found and its class name contains none of the scalar type
		// words. These are the same substring tests as getValue, in the same order. An unknown
		// name gives false.
		boolean isObjectTypeProperty = false;
		List list = classDescription.getSearchablePropertyObjectsList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			PropertyObject propertyObject = (PropertyObject) iterator.next();
			ClassDescription.PropertyDescription description = propertyObject.getPropertyDescription();
			String className = description.className;
			if (description.name.equals(propertyName)) {
				if (className.indexOf("java.lang.String") > -1) {
					break;
				} else
					if (className.indexOf("java.lang.Integer") > -1) {
						break;
					} else
						if (className.indexOf("java.lang.Boolean") > -1) {
							break;
						} else
							if (className.indexOf("boolean") > -1) {
								break;
							} else
								if (className.indexOf("float") > -1) {
									break;					
								} else
									if (className.indexOf("short") > -1) {
										break;					
									} else
										if (className.indexOf("long") > -1) {
											break;					
										} else
											if (className.indexOf("double") > -1) {
												break;					
											} else
												if (className.indexOf("int") > -1) {
													break;					
												} else {
													isObjectTypeProperty = true;
													break;
												}
			}
		}
		return isObjectTypeProperty;
	}

	/**
	 * Orders results by the long name of their model objects. Both getObj() values must be
	 * ModelIDObject with non-null long names.
	 */
	public static class ResultObjectsComparator implements java.util.Comparator
	{
	public ResultObjectsComparator() {
		
	}
	
	/**
	 *Compares its two arguments for order.  Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than,
	 * equal to, or greater than the second.   
	 *
	 * @param a SearchResultObjects
	 * @param b  SearchResultObjects 
	 * @return negative, zero or positive int
	 */        
		public int compare(Object a, Object b) {
		    SearchResultObject SearchResultObjecta = (SearchResultObject)a;
		    SearchResultObject SearchResultObjectb = (SearchResultObject)b;
			int result = SearchResultObjecta.getObj().getLongName(). compareTo( SearchResultObjectb.getObj().getLongName());
			return result;
		}
	}
	
	/**
	 * Compares SearchSet and String items by type name, so a combo can mix both. Any other type
	 * fails the String cast.
	 */
	public static class SearchSetsComparator implements java.util.Comparator
	{	
		public SearchSetsComparator() {
			
		}
		
		/**
		 *Compares its two arguments for order.  Returns a negative integer,
		 * zero, or a positive integer as the first argument is less than,
		 * equal to, or greater than the second.   
		 *
		 * @param a SearchSet or String
		 * @param b SearchSet or String
		 * @return negative, zero or positive int
		 */        
		public int compare(Object a, Object b) {
			String retval1 = "";
			String retval2 = "";
			if (a instanceof SearchSet) {
				retval1 = ((SearchSet)a).getTypeName();
			} else 	{
				retval1 = (String)a;
			}
			if (b instanceof SearchSet) {
				retval2 = ((SearchSet)b).getTypeName();
			} else 	{
				retval2 = (String)b;
			}
			int result = retval1.compareTo(retval2);
			return result;
		}
	}

	/**
	 * Keeps the combo list sorted. With a null comparator, elements must be Comparable and use
	 * natural order. The constructors sort the caller's array or vector in place.
	 */
	static class SortedComboBoxModel extends DefaultComboBoxModel {
	    private Comparator comparator;

	    protected static Vector sortVector(Vector v, Comparator c) {
	        Collections.sort(v, c);
	        return v;
	    }

	    protected static Object[] sortArray(Object[] o, Comparator c) {
	        Arrays.sort(o, c);
	        return o;
	    }

	    public SortedComboBoxModel() {
	        super();
	    }

	    public SortedComboBoxModel(Comparator c) {
	        super();
	        comparator = c;
	    }

	    public SortedComboBoxModel(Object[] o) {
	        super(sortArray(o, null));
	    }

	    public SortedComboBoxModel(Object[] o, Comparator c) {
	        super(sortArray(o, c));
	        comparator = c;
	    }

	    public SortedComboBoxModel(Vector v) {
	        this(v, null);
	    }

	    public SortedComboBoxModel(Vector v, Comparator c) {
	        super(sortVector(v, c));
	        comparator = c;
	    }

	    public void addElement(Object o) {
	        // Routed through insertElementAt so the sorted position is used.
	        insertElementAt(o, 0);
	    }

	    public void insertElementAt(Object o, int index) {
	        int size = getSize();

	        //  Determine where to insert element to keep model in sorted order

	        for (index = 0; index < size; index++) {
	            if (comparator != null) {
	                Object o2 = getElementAt(index);
	                if (comparator.compare(o2, o) > 0) {
	                    break;
	                }
	            } else {
	                Comparable c = (Comparable) getElementAt(index);
	                if (c.compareTo(o) > 0) {
	                    break;
	                }
	            }
	        }

	        super.insertElementAt(o, index);
	    }
	}
	
/**
 * Comparator for the Columns
 */
	static class ColumnsComparator implements Comparator {
	/*
	 * the 'name' column always sorts first
	 * all the rest are alphabetically sorted
	 */
		public int compare(Object o1, Object o2) {
		    ReportColumn c1 = (ReportColumn)o1;
		    ReportColumn c2 = (ReportColumn)o2;
		    if (c1.getColumnName().equalsIgnoreCase("name")) return -1;
			if (c2.getColumnName().equalsIgnoreCase("name")) return 1;
			return c1.getColumnName().compareTo(c2.getColumnName());
		}
	}
	
}
