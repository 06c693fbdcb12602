/* Stand-in for the IDE platform's oracle.ide.config.IdeSettings: the IDE's settings, kept in memory (option objects by name and a preference structure). */
package oracle.ide.config;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class IdeSettings implements PropertyStorage {

    private final Map<String, Object> data = new HashMap<String, Object>();
    private final HashStructure properties = HashStructure.newInstance();

    public IdeSettings() {
        data.put("environment-options", new EnvironOptions());
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public HashStructure getProperties() {
        return properties;
    }
}
