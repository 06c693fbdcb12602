package oracle.dbtools.crest.model.design.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlNode;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;

/**
 * This class represents objects whose content can be represented in
 * a pl/sql source editor. 
 */
public abstract class PlSqlSourceStorageObjectOracle extends AbstractStorageObjectOracle {

	/**
	 * space constant
	 */
	private static final String SPACE = " ";

	/**
	 * empty body constant
	 */
	private static final String EMPTY_BODY = " AS \n\nEND;";

	/**
	 * white-space delimiters regexp
	 */
	private static final String WORD_SEPARATORS_REGEXP = "[\t\r\n]";

	/**
	 * the pl/sql source
	 */
	protected String source;

	/**
	 * list of code editors 
	 */
	protected List<CodeEditor> codeEditors = new ArrayList<CodeEditor>();

    /**
     * was the properties dialog set
     */
    protected boolean propertiesSet;
    
	/**
	 * Constructor
	 * @param storageDesign containing storage design
	 * @param id object unique id
	 * @param name oject name
	 */
    public PlSqlSourceStorageObjectOracle(StorageDesign storageDesign, String id, 
			String name) {
    	super();
		this.id = id;
		this.name = name;
		setStorageDesign(storageDesign);
	}

    /**
     * initializes the source with default code
     */
    public void initSource(){
    	final StringBuilder sb = new StringBuilder();
    	sb.append(PlSqlSourceStorageObjectOracle.CREATE_OR_REPLACE).append(getTypeName().toUpperCase()).append(PlSqlSourceStorageObjectOracle.SPACE);
    	// Example: owner long name "HR", name "P1" and type name "Procedure" give "CREATE OR
    	// REPLACE PROCEDURE ", the formatted "HR.P1", " AS", a blank line and "END;".
    	final String fullname = owner==null?name : (new StringBuffer(owner.getLongName()).append('.').append(name)).toString();
    	sb.append(getStorageDesign().getFormatedName(fullname)).
    	append(PlSqlSourceStorageObjectOracle.EMPTY_BODY);
    	setSource(sb.toString());
    }

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle#getAdditionalActions()
	 */
	@Override
	public List<JMenuItem> getAdditionalActions() {
		List<JMenuItem> actions = super.getAdditionalActions();
		JMenuItem mi;
		mi = new JMenuItem(Messages.getString("PlSqlSourceStorageObjectOracle.Edit")); //$NON-NLS-1$
		mi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openEditor();
			}
		});
		// Appends the Edit item to the list returned by the parent.
		actions.add(mi);
		return actions;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.IDesignObject#showPropertyDialog()
	 */
	@Override
    public void showPropertyDialog() {
		if (!isDialogVisible()) {
			final DefaultPropertyDialogOracle dialog = createPropertyDialog();
			dialog.show();
			propertiesSet = dialog.isPropertiesSet();
		}
	}

	/**
	 * creates a property dialog suitable for the actual storage oracle
	 * object
	 * @return property dialog
	 */
	protected abstract DefaultPropertyDialogOracle createPropertyDialog();

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.ModelObject#showPropertyDialogOnNew()
	 */
	@Override
    public void showPropertyDialogOnNew() {
		super.showPropertyDialogOnNew();
		// The editor opens only when the last property dialog reported its properties set.
		if (propertiesSet) {
			openEditor();
		}
	}

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.ModelObject#getLongName()
     */
    @Override
    public String getLongName() {
    	// An owner with an empty long name counts as no owner, so the name never starts with a
    	// dot.
    	return (getOwner() == null || "".equals(getOwner().getLongName())) ? name : new StringBuffer(getOwner().getLongName()).append('.').append(name).toString(); //$NON-NLS-1$
    }
    
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.ModelObject#allowName(java.lang.String, boolean)
	 */
	@Override
    public boolean allowName(final String name, final boolean absolute) {
		// While loading, every name is accepted without a uniqueness check.
		if (getStorageDesign() != null && getStorageDesign().isLoading()) {
            return true;
        }
		ModelObjectSet objectSet = getObjectSet();
		if (objectSet == null) { //not yet in the model
			return true;
		}
		String myname = name;
		// A relative name gets the owner's long name in front, so uniqueness is checked on the
		// long form.
		if (!absolute && getOwner() != null){
			myname = getOwner().getLongName() + '.' + myname;
		}
		return !objectSet.containsLongName(this, myname);
	}    

    /**
     * returns source, if objects name changes, the source will
     * use the new one
     * @return the source 
     */
    public String getSource() {
    	// The name in the source is refreshed on every read. updateSource writes the field
    	// directly, so a rename does not reset the parsed-for-dependency flag the way setSource
    	// does.
    	updateSource();
    	return source;
    }
    
    /**
     * stores user-provided source, updated its parsed flag
     * @param value
     */
    public void setSource(final String value) {
    	// An equal value keeps the parsed flag. Any real change, including to null, marks the
    	// source for parsing again.
    	if (source == null || !source.equals(value)) {
    		source = value;
    		setParsedForDependency(false);
    	}
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.ModelObject#setName(java.lang.String)
     */
    @Override
    public boolean setName(String newName) {
    	boolean result = false;
    	// A change in case only counts as a rename. The source is rewritten only when the parent
    	// accepts the new name.
    	if (!name.equals(newName)) {
    		result = super.setName(newName);
    		if (result) {
    			updateSource();
    		}
    	}
    	return result;
    }
    
    /**
     * if source is available and if the object name has changed, this method fixes that change,
     * also in the source - the name is updated, hopefully without breaking the intent of the
     * user 
     */
    public void updateSource() {
    	if (source != null) {
    		if (getStorageDesign().isLoading()) {//this method can be called during loading process, when the creating of the object is in progress
    												//and the object is not yet initialized in the model - omit this step in that case to 
    												//avoid NPEs
    			return;
    		}
    		// All positions come from this uppercase copy, taken before any rewrite. The END step
    		// changes text only after endPos, so offsets in the header still match source.
    		final String uCaseSource = source.toUpperCase();
    		boolean objectIsSet = false;
    		String objectName = null;
    		if (uCaseSource.trim().endsWith(";")) {
    			// The space after END is required. The bare "END;" that initSource writes never
    			// matches, and lastIndexOf then gives -1.
    			int endPos = uCaseSource.lastIndexOf("END ");
    			//checks, whether the last END is preceded by whitespace
    			objectIsSet = endPos > 0 && Character.isWhitespace(uCaseSource.charAt(endPos-1));
    			if (objectIsSet) {
    				int semicolonPos = uCaseSource.lastIndexOf(';');
    				// This is the text between "END " and the final ';', spacing included. For
    				// "END  P1 ;" it is " P1 ".
    				objectName = source.substring(endPos + 4, semicolonPos);
    				int len = objectName.trim().length();
    				if (len > 0) {
    					String importedName = Token.getFirstToken(objectName.trim());
    					// The rename happens only when the first token spans the whole trimmed
    					// text, that is a single name. "END P1 x;" is left as is.
    					objectIsSet = importedName.length() == len;
    					if (objectIsSet) {
    						String newName = getStorageDesign().getFormatedName(getName());
    						if (!importedName.equalsIgnoreCase(newName)) {
    							// The rebuilt source stops at the ';', so anything after the last
    							// semicolon, such as trailing newlines, is dropped. This tail uses
    							// getName() without the owner, while the header uses
    							// getLongName().
    							source = source.substring(0, endPos + 4) + objectName.replaceFirst(Pattern.quote(importedName), Matcher.quoteReplacement(newName)) + ';';
    						}
    					}
    				}
    			}
    		}
    		//replaces the object name in source body, if its beginning has been changed
    		String uSearchedValue = getTypeName().toUpperCase();
    		// This finds the first occurrence of the type name, matched case-insensitively through
    		// the uppercase copy.
    		int beginPos = uCaseSource.indexOf(uSearchedValue);
    		if (beginPos > -1) {
    			String objectNameAndOwner = extractOwnerAndName(source); //there may be an owner in front of the object name
    			final int len = uSearchedValue.length();
    			// The search starts after the type keyword, so a name spelled like the keyword is
    			// not matched at the keyword itself.
    			final int nameStart = source.indexOf(objectNameAndOwner, beginPos + len);
    			if (nameStart > -1) {
    				// The owner is included when its long name is non-empty. Owner "HR" and name
    				// "P1" put the formatted "HR.P1" into the header.
    				String name = getLongName(); //do not use the getName(), it could contain a bad data from last import, always use the design formatted name
    				source = source.substring(0, nameStart) + getStorageDesign().getFormatedName(name) + 
    						source.substring(nameStart + objectNameAndOwner.length());
    			}
    		}
    	}
    }

    /**
     * extracts the full name (including an optional owner) from the source beginning
     * @param source
     * @return
     */
	private String extractOwnerAndName(final String source) {
		// Tabs, carriage returns and line feeds become spaces, so a name on the next line is read
		// like one after a space.
		String afterType = Token.getStringAfter(source, getTypeName()).replaceAll(PlSqlSourceStorageObjectOracle.WORD_SEPARATORS_REGEXP, PlSqlSourceStorageObjectOracle.SPACE);
		String objectNameAndOwner = Token.getFirstName(afterType, '"', '"');
		//check whether the name is written with quotes around it
		if (!afterType.startsWith(objectNameAndOwner)) {
			// The found name lacks its quotes. First one quoted pair is tried, e.g. "P1" (2 + 2 =
			// 4 chars), then two pairs, e.g. "HR"."P1" for HR.P1 (5 + 4 = 9 chars). A candidate is
			// kept only if dropping its quotes gives the name back; otherwise the bare name is
			// returned.
			int nameLen = objectNameAndOwner.length();
			if (afterType.length() >= nameLen + 2)			{
				String str = afterType.substring(0, nameLen + 2);
				if (str.replaceAll("\"", "").equals(objectNameAndOwner)) { //$NON-NLS-1$ //$NON-NLS-2$
					objectNameAndOwner = str;
				}
				else if (afterType.length() >= nameLen + 4) {
					str = afterType.substring(0, nameLen + 4);
					if (str.replaceAll("\"", "").equals(objectNameAndOwner)) { //$NON-NLS-1$ //$NON-NLS-2$
						objectNameAndOwner = str;
					}
				}
			}
		}
		return objectNameAndOwner;
	}

	/**
	 * opens code editor for the object
	 */
	protected void openEditor() {
		getDesign().getRelationalDesign().setSelectedRDBMSSite(getRDBMSSite());
        final PlSqlNode sourceContent = (PlSqlNode) NodeFactory.findOrCreateOrFail(PlSqlNode.class, getUrl());
        // The node is bound to this object on every open, also when it already existed.
        sourceContent.setSourceObject(this);
        Context ideContext = Context.newIdeContext(sourceContent);
        OpenEditorOptions options = new OpenEditorOptions(ideContext, CodeEditor.class);
        CodeEditor codeEditor = (CodeEditor) EditorManager.getEditorManager().openEditor(options);
        // Reopening can return an editor that is already tracked. Each editor is held once, so
        // remove() closes it once.
        if (!codeEditors.contains(codeEditor)) {
        	codeEditors.add(codeEditor);
        }
    }

	/**
	 * returns internal url for purposes of the code editor 
	 * identification - urls should be unique for each and
	 * every editor/source combination
	 * @return
	 */
	abstract protected URL getUrl();

	/* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#remove(boolean)
     */
    @Override
	public void remove(boolean refresh) {
    	// Open editors are closed before the object leaves the model.
    	EditorManager.getEditorManager().closeEditors(codeEditors);
		super.remove(refresh);
	}
	
	/* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#remove()
     */
    @Override
	public void remove() {
    	EditorManager.getEditorManager().closeEditors(codeEditors);
		super.remove();
	}
    
	/**
	 * sets new owner of the objects, updates the source with adjusted information
	 * @param owner
	 */
    public void setOwner(final UserOracle owner) {
    	// Owners are compared by identity. The owner is part of the header name, so the source is
    	// rewritten and a name change is fired.
    	if (this.owner != owner) {
    		this.owner = owner;
    		updateSource();
    		ObjectChangeEvent.NAME_CHANGED.setAffected(this);
    		fireChange(ObjectChangeEvent.NAME_CHANGED);
    	}
    }

	public UserOracle getOwner() {
		return owner;
	}
	protected UserOracle owner;

	public abstract String getTypeName();

	public static final String CREATE_OR_REPLACE = "CREATE OR REPLACE ";

}
