package oracle.dbtools.crest.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one MDUser per user name; the current user is the one running the program.
 */
public class MDUserFactory {

    private static MDUserFactory instance;

    private Map<String, MDUser> users = new HashMap<String, MDUser>();

    public static synchronized MDUserFactory getInstance() {
        if (instance == null)
            instance = new MDUserFactory();
        return instance;
    }

    public synchronized MDUser getUser(String name) {
        if (name == null)
            name = "";
        MDUser user = users.get(name);
        if (user == null) {
            user = new MDUser(name);
            users.put(name, user);
        }
        return user;
    }

    public MDUser getCurrentUser() {
        return getUser(System.getProperty("user.name"));
    }
}
