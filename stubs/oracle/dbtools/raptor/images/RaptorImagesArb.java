/*
 * Stand-in for the maker's database tool class oracle.dbtools.raptor.images.RaptorImagesArb: its
 * icons by key. The art is not here, so each key gets a blank 16x16 placeholder icon.
 */
package oracle.dbtools.raptor.images;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RaptorImagesArb {
    private static final int SIZE = 16;

    public static Icon getIcon(String key) {
        ImageIcon icon = new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(key);
        return icon;
    }
}
