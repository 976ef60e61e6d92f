/*
 * Declares typed load and store operations addressed by a string key or a list of keys, each
 * taking a Callback, with EMPTY as a shared ready-made instance.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interface defining basic types of operation on a key-value data structure
 */
public interface KeyValueStore {

    /**
     * A field in an interface is implicitly public static final, so every implementer shares this
     * one EmptyStore instance.
     */
    EmptyStore EMPTY = EmptyStore.INSTANCE;

    List loadList(List stringList, Callback responseCallback);

    void storeBoolean(String key, boolean value, Callback responseCallback);
    void storeDouble(String key, double value, Callback responseCallback);

    Map loadMap(List stringList, Callback responseCallback);

    /**
     * Storing a list is the only operation declared to throw IOException.
     */
    void storeList(String key, List list, Callback responseCallback) throws IOException;

    ArrayList loadArrayList(String key, Callback responseCallback);

    void removeAll(List stringList, Callback responseCallback);

    Item getItem(String key, Callback responseCallback);


    String loadString(String key, Callback responseCallback);
    void storeString(String key, String value, Callback responseCallback);

    Boolean loadBoolean(String key, Callback responseCallback);

    void storeLong(String key, long value, Callback responseCallback);
    Long loadLong(String key, Callback responseCallback);

    Double loadDouble(String key, Callback responseCallback);

    void store(String key, String value, Callback responseCallback);
}
