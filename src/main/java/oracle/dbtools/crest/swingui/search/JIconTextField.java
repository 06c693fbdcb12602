/*
 * Draws an optional icon at the left edge of a text field and shifts the text past it. The
 * constructor chooses the border and records its insets, and each paint places the icon from those
 * insets and then resets the margin.
 */
package oracle.dbtools.crest.swingui.search;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import oracle.dbtools.crest.swingui.GUIConfiguration;

/** A JTextField with a customizable icon on the left hand-side. */
class JIconTextField extends JTextField {
   private Icon icon;
   private Insets dummyInsets;
	private GUIConfiguration configuration= GUIConfiguration.getInstance();

   public JIconTextField(boolean useDefaultBorder, boolean showSearchIcon) {
      if(showSearchIcon) icon= configuration.getIcon("SEARCH_ICON", 16);

      if(useDefaultBorder) {
         Border border = UIManager.getBorder("TextField.border");
         dummyInsets   = border.getBorderInsets(new JTextField());
      } else {
         // A 25-pixel left inset leaves room for the search icon, since dummyInsets is zero here
         // and the icon starts at x 5.
         if(showSearchIcon) setBorder(BorderFactory.createEmptyBorder(1, 25, 1, 1));
         else               setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
         dummyInsets   = new Insets(0, 0, 0, 0);
      }
   }

   public void setIcon     (Icon icon) { this.icon= icon; }
   public Icon getIcon     (      ) { return icon; }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      int textX = 2;

      if(icon != null) {
         int iconW   = icon.getIconWidth();
         int iconH   = icon.getIconHeight();
         // With zero insets and a 16-pixel icon, the icon sits at x 5 and the text margin starts
         // at 5 + 16 + 2 = 23.
         int iconX   = dummyInsets.left + 5;
         textX       = iconX + iconW + 2;
         int iconY   = (getHeight() - iconH)/2;

         icon.paintIcon(this, g, iconX, iconY);
      }
      setMargin(new Insets(2, textX, 2, 2));
   }
}
