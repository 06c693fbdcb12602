/* Stand-in for the IDE platform's oracle.javatools.data.HashStructureAdapter: base of typed views over a HashStructure. */
package oracle.javatools.data;

public abstract class HashStructureAdapter {

    protected final HashStructure _hash;

    protected HashStructureAdapter(HashStructure hash) {
        _hash = hash;
    }

    /** The structure stored under the key in the storage's properties, created and stored there if absent. */
    protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
        HashStructure properties = storage.getProperties();
        synchronized (properties) {
            HashStructure hash = properties.getHashStructure(key);
            if (hash == null) {
                hash = HashStructure.newInstance();
                properties.putHashStructure(key, hash);
            }
            return hash;
        }
    }
}
