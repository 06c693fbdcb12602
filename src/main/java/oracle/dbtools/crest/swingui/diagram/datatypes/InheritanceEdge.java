/*
 * Gives an inheritance edge in a data-types diagram a right-click menu with straighten, format and
 * add/remove breakpoint actions. The menu is built once, only when the edge is editable, and its
 * item states are refreshed on every request. showPopupMenu stores the click location in a shared
 * Point field. The breakpoint actions read that Point when chosen, and getPopupMenu uses it to
 * decide whether adding or removing applies.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class InheritanceEdge extends DefaultEdge
{	
	private JPopupMenu menu;
	private JMenuItem miStraightLine = null;
	private JMenuItem miAddBP = null;
	private JMenuItem miRemoveBP = null;
	private Point point = new Point();
	
	public void showPopupMenu(Point point)
	{
		if (isEditable())
		{
			// The coordinates are copied into the field so the menu actions, which run later, and
			// the breakpoint checks below all see this click position.
			this.point.setLocation(point);
			getPopupMenu().show(getDiagram(), point.x, point.y);
		}
	}
	
	public JPopupMenu getPopupMenu()
	{
		// The menu is built and cached on the first call; if the edge is not editable then, it
		// stays empty on later calls.
		if (menu==null)
		{
			menu = new JPopupMenu();
			if (isEditable())
			{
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
		}
		// Enabled states are recomputed on each call because auto-routing, the selection and
		// breakpoints can change between openings; under auto-route both breakpoint items are
		// disabled.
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

}
