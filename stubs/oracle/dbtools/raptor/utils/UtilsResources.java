/*
 * Stand-in for the maker's database tool class oracle.dbtools.raptor.utils.UtilsResources: its
 * translated texts. Here a key reads as its words: "MY_DOCUMENTS" gives "My Documents".
 */
package oracle.dbtools.raptor.utils;

public class UtilsResources {

    public static String get(String key) {
        StringBuilder sb = new StringBuilder();
        for (String word : key.split("_")) {
            if (word.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }
}
