/*
 * Stand-in for Firebase Realtime Database (not served by the registries here), written from the
 * app's calls. It serves a JSON tree of the same shape as the real database's export, read from
 * the file that the system property firebase.database.file names (no file: an empty tree).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A path in the tree. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(database, childPath);
    }

    /**
     * The listener gets the node's current data on the main thread (null where the node is absent),
     * unless it was removed first.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!database.listeners.contains(listener)) {
                    return;
                }
                Object node;
                try {
                    node = database.readTree();
                    for (String name : path) {
                        node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                    }
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }
}
