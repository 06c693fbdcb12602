/* Stand-in for the IDE platform's oracle.ide.panels.TraversableContext: what a preference page gets on entry and exit; gives the preference storage. */
package oracle.ide.panels;

import oracle.javatools.data.PropertyStorage;

public class TraversableContext {

    private final PropertyStorage propertyStorage;

    public TraversableContext(PropertyStorage propertyStorage) {
        this.propertyStorage = propertyStorage;
    }

    public PropertyStorage getPropertyStorage() {
        return propertyStorage;
    }
}
