// Stand-in for Firebase's DatabaseReference: a path into FirebaseDatabase's in-memory tree.
// Writes complete at once; reads are answered later on the main thread, as the real service does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final Map<String, Object> root;
    private final String[] path;

    DatabaseReference(Map<String, Object> root, String[] path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String[] keys = pathString.split("/");
        String[] childPath = Arrays.copyOf(path, path.length + keys.length);
        System.arraycopy(keys, 0, childPath, path.length, keys.length);
        return new DatabaseReference(root, childPath);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        if (FirebaseDatabase.refuses(path)) {
            // Refusal comes from paths set through FirebaseDatabase.refuseWrites and fails at
            // once. The real service decides on its server through its security rules.
            return Tasks.forException(new Exception("Permission denied"));
        }
        Object stored = store(value);
        synchronized (root) {
            if (path.length == 0) {
                root.clear();
                if (stored instanceof Map) {
                    root.putAll((Map<String, Object>) stored);
                }
                return Tasks.forResult(null);
            }
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    if (stored == null) {
                        return Tasks.forResult(null);
                    }
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (stored == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], stored);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    // Like the service, all of an update or none: refused when any of its paths is refused.
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (String key : update.keySet()) {
            if (FirebaseDatabase.refuses(child(key).path)) {
                return Tasks.forException(new Exception("Permission denied"));
            }
        }
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            synchronized (root) {
                value = store(DataSnapshot.at(root, path));
            }
            // onCancelled is never called here, while the real service calls it when a read is
            // refused.
            listener.onDataChange(new DataSnapshot(value));
        });
    }

    // A copy as the tree keeps it: whole numbers as Long, other numbers as Double, no empty maps.
    private static Object store(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = store(entry.getValue());
                if (child != null) {
                    copy.put(String.valueOf(entry.getKey()), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        // Any other object, such as a bean or a List, is kept as the same object. The Firebase SDK
        // instead turns beans and lists into child nodes, so snapshots here show no children for
        // them.
        return value;
    }
}
