// Stand-in for Firebase Realtime Database, which can't be had here: one small in-memory tree a process.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>();
    private String refused;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root, new String[0]);
    }

    // Stands in for the service's security rules: a test may refuse writes at one path and below it (null: none).
    public void refuseWrites(String path) {
        refused = path;
    }

    static boolean refuses(String[] path) {
        return instance.refused != null && (String.join("/", path) + "/").startsWith(instance.refused + "/");
    }
}
