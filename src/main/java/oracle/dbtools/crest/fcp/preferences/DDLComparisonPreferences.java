package oracle.dbtools.crest.fcp.preferences;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public final class DDLComparisonPreferences extends DDLPreferences
{
	
	// The "section" key for this object's data.
	private static final String KEY = "OSDDM_DDLPP"; //$NON-NLS-1$

	protected DDLComparisonPreferences(HashStructure preferences)
	{
		super(preferences);
	}

	/**
	 * Not cached. Each call wraps whatever findOrCreate returns for KEY in the given storage.
	 */
	public static DDLComparisonPreferences getInstance(PropertyStorage context)
	{
		return new DDLComparisonPreferences(findOrCreate(context,KEY));
	}
} // end of class
