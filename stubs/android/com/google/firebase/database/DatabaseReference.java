// Stand-in for Firebase Realtime Database: a location in the in-memory tree shared by the whole process.
// push() makes keys in time order; setValue stores a copy of the object's public fields; child listeners get
// onChildAdded for the children there at registration and for new ones (onChildChanged for replaced ones),
// always posted to the main thread, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Firebase, nothing is ever removed or moved, so onChildRemoved and onChildMoved never
 * fire; setValue(null) fails instead of deleting, root writes throw, only public non-static fields
 * are stored rather than getter properties too, nested objects stay as field values rather than
 * becoming child nodes, and push keys are a 10-digit counter plus a 13-digit clock instead of the
 * 20-character keys.
 */
public class DatabaseReference {
    private static final class Node {
        Map<String, Object> fields;
        final TreeMap<String, Node> children = new TreeMap<>();
        final List<ChildEventListener> listeners = new ArrayList<>();
    }

    private static final Node ROOT = new Node();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long pushCount;

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String segment : pathString.split("/")) if (!segment.isEmpty()) p.append('/').append(segment);
        return new DatabaseReference(p.toString());
    }

    public DatabaseReference push() {
        long count;
        synchronized (ROOT) {
            count = ++pushCount;
        }
        return child(String.format("%010d%013d", count, System.currentTimeMillis()));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        Map<String, Object> fields = new HashMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object v = field.get(value);
                if (v != null) fields.put(field.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String key = getKey();
        if (key == null) throw new IllegalArgumentException("setValue on the root is not supported");
        synchronized (ROOT) {
            Node parent = node(path.substring(0, path.lastIndexOf('/')));
            Node node = parent.children.get(key);
            boolean added = node == null;
            if (added) parent.children.put(key, node = new Node());
            node.fields = fields;
            node.children.clear();
            DataSnapshot snapshot = new DataSnapshot(key, fields);
            String previous = parent.children.lowerKey(key);
            for (ChildEventListener listener : new ArrayList<>(parent.listeners)) {
                MAIN.post(() -> {
                    if (added) listener.onChildAdded(snapshot, previous);
                    else listener.onChildChanged(snapshot, previous);
                });
            }
        }
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            Node node = node(path);
            node.listeners.add(listener);
            String previous = null;
            for (Map.Entry<String, Node> child : node.children.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue().fields);
                String before = previous;
                MAIN.post(() -> listener.onChildAdded(snapshot, before));
                previous = child.getKey();
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            node(path).listeners.remove(listener);
        }
    }

    /** The node at a path, made (empty) where missing; call with ROOT locked. */
    private static Node node(String at) {
        Node node = ROOT;
        for (String segment : at.split("/")) {
            if (segment.isEmpty()) continue;
            Node next = node.children.get(segment);
            if (next == null) node.children.put(segment, next = new Node());
            node = next;
        }
        return node;
    }
}
