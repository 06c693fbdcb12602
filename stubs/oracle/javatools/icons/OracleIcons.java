/* Stand-in for the IDE platform's oracle.javatools.icons.OracleIcons: the platform's icons by name; without the art, each is a blank 16x16 placeholder. */
package oracle.javatools.icons;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons {

    private static final Map<String, Icon> ICONS = new HashMap<String, Icon>();

    private OracleIcons() {
    }

    public static synchronized Icon getIcon(String name) {
        Icon icon = ICONS.get(name);
        if (icon == null) {
            icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
            ICONS.put(name, icon);
        }
        return icon;
    }
}
