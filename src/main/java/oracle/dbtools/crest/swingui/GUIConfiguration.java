package oracle.dbtools.crest.swingui;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The icons of the user interface, asked for by key (e.g. "ADD_ICON") and size. Keys without art
 * give a blank, transparent placeholder of the asked size. Icons are kept, so one key and size
 * always gives the same icon.
 */
public class GUIConfiguration {

    public static final int DEFAULT_ICON_SIZE = 16;

    private static GUIConfiguration instance;

    private final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    private GUIConfiguration() {
    }

    public static synchronized GUIConfiguration getInstance() {
        if (instance == null) {
            instance = new GUIConfiguration();
        }
        return instance;
    }

    public ImageIcon getIcon(String key) {
        return getIcon(key, DEFAULT_ICON_SIZE);
    }

    public synchronized ImageIcon getIcon(String key, int size) {
        String id = key + '_' + size;
        ImageIcon icon = icons.get(id);
        if (icon == null) {
            icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), key);
            icons.put(id, icon);
        }
        return icon;
    }
}
