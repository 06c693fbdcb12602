/*
 * Shows a reference between data types as a diagram edge. Double-clicking opens the reference's
 * property dialog. A cached popup menu offers delete, straighten, format and breakpoint actions,
 * plus the type element's properties when the reference has one. The model comes from the top view
 * and is cast to DTReference. Deletion goes through the top view cast to TVConnector and is logged
 * only when it succeeds. The source label shows a multiplicity chosen by whether the reference's
 * type element is mandatory.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class ReferenceEdge extends DefaultEdge
{	
	private JPopupMenu menu;
	private boolean hasSourceLabel = false;
	/**
	 * Label used when the type element is mandatory; setSourceLabel replaces only this one.
	 */
	private String mand_sourceLabel = "1..*";
	/**
	 * Label for every other case, including a missing reference or type element.
	 */
	private String nm_sourceLabel = "0..*";
	private JMenuItem miStraightLine = null;
	private JMenuItem miAddBP = null;
	private JMenuItem miRemoveBP = null;	
	private Point point = new Point();
	
	public ReferenceEdge()
	{
		super();
	}
	
	private void showProperty()
	{
		getReference().showPropertyDialog();
	}
	
	public void doubleClick()
	{
		showProperty();
	}
	
	public void showPopupMenu(Point point)
	{		
		// Kept so the breakpoint actions and the enable checks in getPopupMenu use this click
		// position.
		this.point.setLocation(point);
		getPopupMenu().show(getDiagram(), point.x, point.y);
	}
	
	public JPopupMenu getPopupMenu()
	{
		// Built only once, so te is captured here; a later change to the reference's type element
		// does not change the properties item.
		if (menu==null)
		{
			menu = new JPopupMenu();
			TypeElement te = getReference().getTypeElement();
			if (isEditable())
			{									
				menu.add(new AbstractAction(DELETE)
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteReference();
					}
				});
				
				menu.addSeparator();
				miStraightLine=menu.add(new AbstractAction(STRAIGHT_LINE)
				{
					public void actionPerformed(ActionEvent e)
					{
						straightenLine();
					}
				});
				
				menu.addSeparator();
				menu.add(new AbstractAction(FORMAT)
				{
					public void actionPerformed(ActionEvent e)
					{
						format();
					}
				});				
				
				menu.addSeparator();
				
				miAddBP = menu.add(new AbstractAction(ADD_BREAKPOINT)
				{
					public void actionPerformed(ActionEvent e)
					{
						addBreakpoint(point);
					}
				});
																				
				miRemoveBP = menu.add(new AbstractAction(REMOVE_BREAKPOINT)
				{
					public void actionPerformed(ActionEvent e)
					{
						removeBreakpoint(point);
					}
				});																				
			}
			// The properties item is added even for a non-editable edge; a separator precedes it
			// only when the editable items above it exist.
			if (te!=null)
			{
				if (isEditable())
				{
					menu.addSeparator();
				}				
				menu.add(new TEAction(MessageFormat.format(Messages.getString("ReferenceEdge.PropertiesOf"),te.getName()),te)); //$NON-NLS-1$
			}
		}
		// Recomputed on every request: straightening needs manual routing and an edge-only
		// selection, and removing a breakpoint also needs one at the click point and
		// canDeleteBreakpoint.
		if (miStraightLine!=null)
		{
			miStraightLine.setEnabled(!getTopView().getDesignPartView().isAutoRoute() && onlyEdgesAreSelected());
		}
		
		if(miAddBP != null && miRemoveBP != null)
		{
			if(getTopView().getDesignPartView().isAutoRoute())
			{
				miAddBP.setEnabled(false);
				miRemoveBP.setEnabled(false);
			}
			else
			{
				boolean hasBP = hasBreakpointAt(point);
				
				miAddBP.setEnabled(!hasBP);
				miRemoveBP.setEnabled(hasBP && canDeleteBreakpoint());
			}
		}
				
		return menu;
	}
	
	public DTReference getReference()
	{
		// The top view's model must be a DTReference; any other model makes this cast throw
		// ClassCastException.
		return (DTReference)getTopView().getModel();
	}
	
	public void deleteReference()
	{
		DTReference r = getReference();
		// The log entry is written only when remove reports true.
		if (((TVConnector)getTopView()).remove(r))
		{			
			ApplicationView.log(MessageFormat.format(Messages.getString("ReferenceEdge.RemoveReference"),r.getName())); //$NON-NLS-1$
		}
	}
	
	public void deleteSelected()
	{
		deleteReference();
	}
	
	public boolean isHasSourceLabel()
	{
		return hasSourceLabel;
	}

	public void setHasSourceLabel(boolean hasSourceLabel)
	{
		this.hasSourceLabel = hasSourceLabel;
	}

	/**
	 * Example: a mandatory type element yields "1..*", while a null reference, a null type element
	 * or an optional element yields "0..*".
	 */
	public String getSourceLabel()
	{
		DTReference ref = this.getReference();
		if (ref != null)
		{
			TypeElement te = ref.getTypeElement();
			if (te != null)
			{
				if(te.isMandatory())
				{
					return mand_sourceLabel;		
				}
			}
		}
		return nm_sourceLabel;		
	}

	public void setSourceLabel(String sourceLabel)
	{
		this.mand_sourceLabel = sourceLabel;
	}
	
	/**
	 * Menu action bound to the type element captured when the menu was built; choosing it opens
	 * that element's property dialog.
	 */
	class TEAction extends AbstractAction
	{
		private TypeElement te;
		
		TEAction(String s,TypeElement te)
		{
			super(s);
			this.te = te;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			te.showPropertyDialog();
		}
		
	}

}
