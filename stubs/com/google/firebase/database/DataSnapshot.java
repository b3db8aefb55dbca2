/*
 * Stand-in for Firebase Realtime Database (not served by the registries here), written from the
 * app's calls. It serves a JSON tree of the same shape as the real database's export, read from
 * the file that the system property firebase.database.file names (no file: an empty tree).
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A node's data: a JSON object, array or plain value, or null. */
public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    /** The children in the file's order: an object's values, or an array's elements. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(((JSONObject) node).opt(keys.next())));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    /** A new instance of the class whose fields are filled from the node's fields of the same name. */
    public <T> T getValue(Class<T> valueType) {
        if (!(node instanceof JSONObject)) {
            return null;
        }
        try {
            T value = valueType.newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object json = ((JSONObject) node).opt(field.getName());
                if (json != null && json != JSONObject.NULL) {
                    field.setAccessible(true);
                    field.set(value, field.getType() == String.class ? json.toString() : json);
                }
            }
            return value;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot fill " + valueType.getName() + ": " + e, e);
        }
    }
}
