// Stand-in for Chaquopy's com.chaquo.python.PyObject: a module of the bridged python3 process, or a returned value.
package com.chaquo.python;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A module (moduleName set) whose attributes can be called, or the JSON-convertible value a call
 * returned, with its Python str() and truth value.
 */
public final class PyObject {
    private final Python python;
    private final String moduleName;
    private final Object value;
    private final String text;
    private final boolean truth;

    PyObject(Python python, String moduleName, Object value, String text, boolean truth) {
        this.python = python;
        this.moduleName = moduleName;
        this.value = value;
        this.text = text;
        this.truth = truth;
    }

    /** Calls moduleName.key(*args); arguments must be strings, numbers, booleans or null. */
    public PyObject callAttr(String key, Object... args) {
        if (moduleName == null) {
            throw new PyException("AttributeError: only module attributes can be called");
        }
        JSONArray arguments = new JSONArray();
        for (Object argument : args) {
            arguments.put(argument == null ? JSONObject.NULL : JSONObject.wrap(argument));
        }
        JSONObject message = new JSONObject();
        try {
            message.put("op", "call").put("module", moduleName).put("attr", key).put("args", arguments);
        } catch (Exception impossible) {
            throw new PyException(String.valueOf(impossible), impossible);
        }
        JSONObject reply = python.request(message);
        Object result = reply.opt("value");
        // Results that json.dumps rejects come back with a null value, keeping only their str()
        // and truth, where Chaquopy's PyObject would wrap the live Python object.
        return new PyObject(python, null, result == JSONObject.NULL ? null : result,
            reply.optString("str"), reply.optBoolean("truth"));
    }

    /** Python's truth value of the object. */
    public boolean toBoolean() {
        return truth;
    }

    /** Python's str() of the object. */
    @Override
    public String toString() {
        return text;
    }
}
