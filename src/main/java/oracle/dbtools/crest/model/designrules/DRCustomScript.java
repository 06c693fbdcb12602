package oracle.dbtools.crest.model.designrules;

import java.util.UUID;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.Compilable;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import oracle.dbtools.crest.model.Messages;

/**
 * A design rule or transformation written as a script for a script engine. The checked object
 * (or the model, for a transformation) is bound to the script under the variable name; the
 * script is either the given text or a function of a library.
 */
public class DRCustomScript extends DesignRule {

    private final String ruleId;
    private final String purpose;
    private String object;
    private String engineName;
    private String variable;
    private DRLibrary library;
    private String function;
    private String script = "";
    private ScriptEngineManager scriptEngineManager;
    private ScriptEngine engine;

    /**
     * The script compiled for its engine, kept until the script changes.
     */
    public CompiledScript compiledScript;

    /**
     * A null id gets a new one.
     */
    public DRCustomScript(String name, String id, String purpose) {
        setName(name);
        this.ruleId = id == null || id.length() == 0 ? UUID.randomUUID().toString().toUpperCase() : id;
        this.purpose = purpose == null ? "" : purpose;
    }

    public DRCustomScript copy() {
        DRCustomScript c = new DRCustomScript(getName(), ruleId, purpose);
        c.setDescription(getDescription());
        c.object = object;
        c.engineName = engineName;
        c.variable = variable;
        c.library = library;
        c.function = function;
        c.script = script;
        c.scriptEngineManager = scriptEngineManager;
        return c;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * The kind of object the script works on (e.g. "relational", "logical", "Table").
     */
    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
        engine = null;
        compiledScript = null;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public DRLibrary getLibrary() {
        return library;
    }

    public void setLibrary(DRLibrary library) {
        this.library = library;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script == null ? "" : script;
        compiledScript = null;
    }

    public void setScriptEngineManager(ScriptEngineManager scriptEngineManager) {
        this.scriptEngineManager = scriptEngineManager;
        engine = null;
        compiledScript = null;
    }

    /**
     * Runs the script with the object bound to the variable: the library function when one is
     * chosen (called with the object), else the script text. Returns what the script returns.
     */
    public Object evaluate(Object target) throws Exception {
        if (engine == null) {
            engine = scriptEngineManager.getEngineByName(engineName);
        }
        if (engine == null) {
            throw new Exception(Messages.getString("DRCustomScript.NoEngine") + " " + engineName);
        }
        if (variable != null && variable.length() > 0) {
            engine.put(variable, target);
        }
        if (library != null && function != null && function.length() > 0) {
            engine.eval(library.getScript());
            return ((Invocable)engine).invokeFunction(function, new Object[] { target });
        }
        if (engine instanceof Compilable) {
            if (compiledScript == null) {
                compiledScript = ((Compilable)engine).compile(script);
            }
            Bindings b = engine.getBindings(javax.script.ScriptContext.ENGINE_SCOPE);
            return compiledScript.eval(b);
        }
        return engine.eval(script);
    }

    /**
     * The object passes when the script returns true.
     */
    public CheckResult doCheck(Object target) {
        try {
            Object result = evaluate(target);
            if (Boolean.TRUE.equals(result) || "true".equalsIgnoreCase(String.valueOf(result))) {
                return CheckResult.createOk(target, this, getName());
            }
            return CheckResult.createWarning(target, this, getName());
        } catch (Exception e) {
            return CheckResult.createError(target, this, Messages.getString("DRCustomScript.EvaluateError") + " " + e.getMessage());
        }
    }

    public int getType() {
        return 1;
    }
}
