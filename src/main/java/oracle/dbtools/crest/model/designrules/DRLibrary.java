package oracle.dbtools.crest.model.designrules;

import java.util.ArrayList;
import java.util.List;

/**
 * A named script of functions that custom scripts may call, for one script engine.
 */
public class DRLibrary {

    private String name;
    private String script;
    private String engine;
    private List<String> functions = new ArrayList<String>();

    public DRLibrary(String name, String script) {
        this.name = name;
        this.script = script == null ? "" : script;
    }

    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script == null ? "" : script;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    /**
     * The names of the functions the library offers.
     */
    public List<String> getFunctions() {
        return functions;
    }

    public void setFunctions(List<String> functions) {
        this.functions = functions == null ? new ArrayList<String>() : functions;
    }

    public String toString() {
        return name;
    }
}
