/*
 * Stand-in for Firebase Realtime Database (not served by the registries here), written from the
 * app's calls. It serves a JSON tree of the same shape as the real database's export, read from
 * the file that the system property firebase.database.file names (no file: an empty tree).
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
