/* Stand-in for the IDE platform's oracle.ide.net.URLFilter: says which URLs a chooser lists; toString() is its description. */
package oracle.ide.net;

import java.net.URL;

public interface URLFilter {
    boolean accept(URL url);
}
