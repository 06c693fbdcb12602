package oracle.dbtools.crest.util;

import java.util.UUID;

/**
 * A globally unique identifier; toString gives it in the form used for object IDs,
 * e.g. "3F2504E0-4F89-11D3-9A0C-0305E82C3301".
 */
public class GUID {

    private final UUID uuid;

    public GUID() {
        uuid = UUID.randomUUID();
    }

    public String toString() {
        return uuid.toString().toUpperCase();
    }
}
