/*
 * Represents a free-text note on a diagram, with its text kept in the object's comment; a new note
 * starts with a localized hint to double-click and edit. It opens its editor dialog only when none
 * is showing. remove() asks the user to confirm before deleting, while remove(false) deletes
 * without asking. The note is stored as an XML file named by its object ID in a note folder under
 * the design part's storage path.
 */
package oracle.dbtools.crest.model.design;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.swingui.editor.NoteEditor;
import oracle.ide.Ide;

public class Note extends MultiShapedDesignObject implements EditableFonts {

	private static final String DEFAULT_TEXT = Messages.getString("Note.DoubleClickToedit");
	private List editableFonts = new ArrayList();

	public Note(DesignPart dp) {
		super(dp);
		setComment(DEFAULT_TEXT);
	}

    public static final String TYPE_NAME = "Note";
	public String getObjectTypeName(){
        return TYPE_NAME;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	
	public String getIDPrefix() {
		return TYPE_NAME;
	}
	
    public String getText() {
        return getComment();
    }
   
   public void setText(String text) {
        setComment(text);
    }
   
   public void showPropertyDialog() {
	   if(!isDialogVisible()) {
		   new NoteEditor(getDesign().getAppView(),this).showDialog();
	   }
   }
   
   public String getFCObjectType() {
       return "Note";
   }
   
   //EditableFonts interface
	public List getEditableFonts() {
		return editableFonts;
	}
	/**
	 * Matches the type ignoring case and returns the first hit, or null.
	 */
	public FontObject getFontObject(String type) {
		FontObject fo;
		for (Iterator it = editableFonts.iterator(); it.hasNext();) {
			fo = (FontObject) it.next();
			if (type.equalsIgnoreCase(fo.getType())) {
				return fo;
			}
		}
		return null;
	}

    public void remove() {
       remove(true);
    }
    
    public void remove(boolean isQuestionExpected) {
        if(isQuestionExpected) {
            // The delete runs only on YES; choosing NO or closing the dialog keeps the note. The
            // prompt includes the note's name.
            if(JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("Note.SureYouWantToDelete"),getName()), Messages.getString("Note.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
                super.remove();
            }
        } else {
            super.remove();
        }    
    }

    // path of the note's XML file in the design part storage
    public String getStorageName() {
        try {
            // Returns the canonical path, or null if resolving it throws an IOException.
            return new File(getDesignPart().getStoragePath(), "note/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }
 }
