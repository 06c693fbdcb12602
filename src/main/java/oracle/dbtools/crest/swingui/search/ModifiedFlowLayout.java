package oracle.dbtools.crest.swingui.search;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * <code>ModifiedFlowLayout</code> is custom FlowLayout whose preferred size takes the wrapping of the components
 * to the width of the container into account.
 * 
 */
@SuppressWarnings("serial")
public class ModifiedFlowLayout extends FlowLayout {
	// ===================================================
	/**
	 * Holds the constructor to create {@link ModifiedFlowLayout}
	 */
	public ModifiedFlowLayout() {
		super();
	}

	// ===================================================
	/**
	 * Holds the constructor to create {@link ModifiedFlowLayout}
	 * 
	 */
	public ModifiedFlowLayout(int align) {
		super(align);
	}

	// ===================================================
	/**
	 * Holds the constructor to create {@link ModifiedFlowLayout}
	 * 
	 */
	public ModifiedFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	// ===================================================
	/**
	 * Overridden method which calculates the required minimum layout size of the given component.
	 * 
	 */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		return computeMinSize(target);
	}

	// ===================================================
	/**
	 * Overridden method which calculates the required preferred layout size of the given component.
	 * 
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		return computeSize(target);
	}

	// ===================================================
	/**
	 * Gets the dimension for the container.
	 * 
	 */
	private Dimension computeSize(Container target) {
		// The tree lock keeps the component list and sizes stable during the pass, as AWT layout
		// managers do.
		synchronized (target.getTreeLock()) {
			int hgap = getHgap();
			int vgap = getVgap();
			int w = target.getWidth();

			// Let this behave like a regular FlowLayout (single row)
			// if the container hasn't been assigned any size yet
			if (w == 0) {
				w = Integer.MAX_VALUE;
			}

			Insets insets = target.getInsets();
			if (insets == null) {
				insets = new Insets(0, 0, 0, 0);
			}
			int reqdWidth = 0;

			// Space left for components after both insets and one hgap at each end. For example,
			// width 300, insets 5+5 and hgap 5 give 280.
			int maxwidth = w - (insets.left + insets.right + hgap * 2);
			int n = target.getComponentCount();
			int x = 0;
			int y = insets.top + vgap;
			int rowHeight = 0;

			for (int i = 0; i < n; i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// The first component of a row is always placed, even if wider than maxwidth.
					// An oversized component then takes a row to itself.
					if ((x == 0) || ((x + d.width) <= maxwidth)) {
						if (x > 0) {
							x += hgap;
						}
						x += d.width;
						rowHeight = Math.max(rowHeight, d.height);
					} else {
						x = d.width;
						// Starting a new row moves y past the finished row plus one vgap.
						y += vgap + rowHeight;
						rowHeight = d.height;
					}
					// The returned width is that of the widest row, plus insets.
					reqdWidth = Math.max(reqdWidth, x);
				}
			}
			// The last row's height is added only after the loop, since rows are closed only on
			// wrap.
			y += rowHeight;
			y += insets.bottom;
			return new Dimension(reqdWidth + insets.left + insets.right, y);
		}
	}

	// ===================================================
	/**
	 * Gets the dimension for a minimum component size.
	 * 
	 */
	private Dimension computeMinSize(Container target) {
		synchronized (target.getTreeLock()) {
			// Width and height minima are taken separately and may come from different visible
			// components. Gaps and insets are not added. With no visible component the result is
			// 0x0.
			int minx = Integer.MAX_VALUE;
			int miny = Integer.MAX_VALUE;
			boolean found_one = false;
			int n = target.getComponentCount();

			for (int i = 0; i < n; i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					found_one = true;
					Dimension d = c.getPreferredSize();
					minx = Math.min(minx, d.width);
					miny = Math.min(miny, d.height);
				}
			}
			if (found_one) {
				return new Dimension(minx, miny);
			}
			return new Dimension(0, 0);
		}
	}
}
