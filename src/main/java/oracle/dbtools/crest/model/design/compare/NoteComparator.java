/*
 * Compares the text of two notes as a single property row and copies it from left to right when
 * that row is selected. The constructor builds the row; a null note leaves its side unset and the
 * row unmodified.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class NoteComparator extends PropertiesComparator {

	private Note leftNote;
	private Note rightNote;
	
	/**
	 * Static, so every NoteComparator shares this one list.
	 */
	protected static List propertiesFilterList = new ArrayList();
	
	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}
	
	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	public NoteComparator(Note leftNote, Note rightNote) {
		super(leftNote, rightNote);
		this.leftNote = leftNote;
		this.rightNote = rightNote;
		initPropertiesList();
	}
	
	public void copySelectedProperties() {
		// Copies only when both notes exist, and only the NOTE_TEXT row is acted on.
		if (leftNote != null && rightNote != null) {
			Iterator it = propertiesList.iterator();
			while(it.hasNext()) {
				EngPropertyHolder property = (EngPropertyHolder)it.next();
				if (property.isSelected()) {
					if(property.getName().equals(NOTE_TEXT))
						rightNote.setText(leftNote.getText());
				}
			}
		}
	}
	
	protected void initPropertiesList() {
		EngPropertyHolder property = new PropertyHolder(NOTE_TEXT); 
		if (leftNote != null) property.setLeftValue(leftNote.getText());
		if (rightNote != null) property.setRightValue(rightNote.getText());
		// Exclusion takes precedence; otherwise differing texts mark the row modified and
		// preselect it.
		if (isExcludedFromComparison(NOTE_TEXT)) { 
			property.setExcluded(true);
		} else if (leftNote != null && rightNote != null &&
				!leftNote.getText().equals(rightNote.getText())) {
			property.setModified(true);
			property.setSelected(true);
		}
		propertiesList.add(property);
	}

}
