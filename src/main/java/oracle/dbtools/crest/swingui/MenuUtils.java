package oracle.dbtools.crest.swingui;

import java.awt.event.KeyEvent;

/**
 * Reads captions that mark their mnemonic with '&', e.g. "Zoom &In": the text shown is
 * "Zoom In" and the mnemonic is I. "&&" stands for a literal '&'.
 */
public class MenuUtils {

    private MenuUtils() {
    }

    /**
     * The caption without its mnemonic marker.
     */
    public static String getMnemonicStr(String caption) {
        if (caption == null) {
            return null;
        }
        int idx = markerIndex(caption);
        String text = idx < 0 ? caption : caption.substring(0, idx) + caption.substring(idx + 1);
        return text.replace("&&", "&"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The key code of the marked character, or KeyEvent.VK_UNDEFINED when the caption marks none.
     */
    public static int getMnemonicKey(String caption) {
        int idx = caption == null ? -1 : markerIndex(caption);
        if (idx < 0 || idx + 1 >= caption.length()) {
            return KeyEvent.VK_UNDEFINED;
        }
        return KeyEvent.getExtendedKeyCodeForChar(caption.charAt(idx + 1));
    }

    private static int markerIndex(String caption) {
        for (int i = 0; i < caption.length() - 1; i++) {
            if (caption.charAt(i) == '&') {
                if (caption.charAt(i + 1) != '&') {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }
}
