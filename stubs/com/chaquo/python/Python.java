// Stand-in for Chaquopy's com.chaquo.python.Python (not served by Maven Central): runs this machine's python3 as a child process.
package com.chaquo.python;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One interpreter per process. Each call is one JSON line to the child's stdin; the child runs it
 * on its own thread (so a cancel can arrive while a long call runs) and answers with one JSON line
 * carrying the same id.
 */
public final class Python {
    /** Base of the platforms Python.start accepts. */
    public abstract static class Platform {
        /** Directories put in front of sys.path. */
        public abstract List<String> getPath();

        /** The interpreter executable to run. */
        public String getExecutable() {
            return System.getProperty("chaquopy.python", "python3");
        }
    }

    private static final String BRIDGE =
        "import sys, json, threading, importlib, traceback\n"
        + "sys.dont_write_bytecode = True\n"
        + "for p in reversed(json.loads(sys.argv[1])):\n"
        + "    sys.path.insert(0, p)\n"
        + "out = sys.stdout\n"
        + "sys.stdout = sys.stderr\n"
        + "lock = threading.Lock()\n"
        + "def reply(obj):\n"
        + "    data = json.dumps(obj)\n"
        + "    with lock:\n"
        + "        out.write(data + '\\n')\n"
        + "        out.flush()\n"
        + "def handle(req):\n"
        + "    rid = req['id']\n"
        + "    try:\n"
        + "        mod = importlib.import_module(req['module'])\n"
        + "        if req['op'] == 'import':\n"
        + "            value = None\n"
        + "            text = repr(mod)\n"
        + "            truth = True\n"
        + "        else:\n"
        + "            result = getattr(mod, req['attr'])(*req['args'])\n"
        + "            try:\n"
        + "                json.dumps(result)\n"
        + "                value = result\n"
        + "            except (TypeError, ValueError):\n"
        + "                value = None\n"
        + "            text = str(result)\n"
        + "            truth = bool(result)\n"
        + "        reply({'id': rid, 'ok': True, 'value': value, 'str': text, 'truth': truth})\n"
        + "    except BaseException as e:\n"
        + "        reply({'id': rid, 'ok': False, 'error': type(e).__name__ + ': ' + str(e),"
        + " 'trace': traceback.format_exc()})\n"
        + "reply({'id': 0, 'ok': True, 'value': sys.version, 'str': sys.version, 'truth': True})\n"
        + "for line in sys.stdin:\n"
        + "    line = line.strip()\n"
        + "    if line:\n"
        + "        threading.Thread(target=handle, args=(json.loads(line),), daemon=True).start()\n";

    private static volatile Python instance;

    private final Process process;
    private final Writer input;
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, CompletableFuture<JSONObject>> waiting = new ConcurrentHashMap<>();

    private Python(Process process) {
        this.process = process;
        this.input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
    }

    public static boolean isStarted() {
        return instance != null;
    }

    public static Python getInstance() {
        Python python = instance;
        if (python == null) {
            throw new IllegalStateException("Python is not started");
        }
        return python;
    }

    /**
     * Starts the interpreter with the platform's path. Throws IllegalStateException when it is
     * already started or when the interpreter cannot be run or does not answer.
     */
    public static synchronized void start(Platform platform) {
        if (instance != null) {
            throw new IllegalStateException("Python already started");
        }
        Process process;
        try {
            ProcessBuilder builder = new ProcessBuilder(
                platform.getExecutable(), "-u", "-c", BRIDGE, new JSONArray(platform.getPath()).toString());
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            builder.directory(new File(System.getProperty("user.dir")));
            process = builder.start();
        } catch (IOException failure) {
            throw new IllegalStateException("Python interpreter unavailable", failure);
        }
        Python python = new Python(process);
        CompletableFuture<JSONObject> hello = new CompletableFuture<>();
        python.waiting.put(0L, hello);
        Thread reader = new Thread(python::readReplies, "python-bridge");
        reader.setDaemon(true);
        reader.start();
        try {
            // Unlike Chaquopy, whose start loads Python in-process, this start returns only after
            // the child's version line (id 0) arrives within 30 seconds. On failure the process is
            // destroyed and instance stays null, so start can be called again.
            hello.get(30, TimeUnit.SECONDS);
        } catch (Exception failure) {
            process.destroy();
            throw new IllegalStateException("Python interpreter did not start", failure);
        }
        instance = python;
    }

    private void readReplies() {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject reply;
                try {
                    reply = new JSONObject(line);
                } catch (Exception notJson) {
                    continue;
                }
                CompletableFuture<JSONObject> future = waiting.remove(reply.optLong("id", -1));
                if (future != null) {
                    future.complete(reply);
                }
            }
        } catch (IOException ignored) {
            // Treated as the interpreter ending below.
        }
        for (CompletableFuture<JSONObject> future : waiting.values()) {
            future.completeExceptionally(new PyException("Python interpreter exited"));
        }
        waiting.clear();
    }

    JSONObject request(JSONObject message) {
        long id = nextId.getAndIncrement();
        CompletableFuture<JSONObject> future = new CompletableFuture<>();
        waiting.put(id, future);
        try {
            message.put("id", id);
            synchronized (input) {
                input.write(message.toString());
                input.write('\n');
                input.flush();
            }
            JSONObject reply = future.get();
            if (!reply.optBoolean("ok")) {
                throw new PyException(reply.optString("error", "Python call failed"));
            }
            return reply;
        } catch (PyException failure) {
            throw failure;
        } catch (InterruptedException failure) {
            // An interrupt abandons only the Java wait: the Python thread keeps running, and its
            // late reply is dropped because its id was removed from waiting.
            waiting.remove(id);
            Thread.currentThread().interrupt();
            throw new PyException("Interrupted", failure);
        } catch (ExecutionException failure) {
            throw failure.getCause() instanceof PyException
                ? (PyException) failure.getCause()
                : new PyException(String.valueOf(failure.getCause()), failure.getCause());
        } catch (Exception failure) {
            waiting.remove(id);
            throw new PyException(String.valueOf(failure), failure);
        }
    }

    /** Imports the module in the interpreter and returns an object whose callAttr calls into it. */
    public PyObject getModule(String name) {
        JSONObject message = new JSONObject();
        try {
            message.put("op", "import").put("module", name);
        } catch (Exception impossible) {
            throw new PyException(String.valueOf(impossible), impossible);
        }
        JSONObject reply = request(message);
        // The module object holds only the name and str(), not a live module as in Chaquopy, so
        // each callAttr imports the module by name again in the child.
        return new PyObject(this, name, null, reply.optString("str"), true);
    }
}
