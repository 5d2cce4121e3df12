/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store: every document by its full path ("user/{ktp}/wbp/{id}"), and the live queries that
 * follow it. Writes apply at once; results and listeners run later on the main thread.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    final List<Query.Watch> watches = new CopyOnWriteArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new LinkedHashMap<>(data);
    }

    /** The ids and data of the documents directly inside a collection. */
    synchronized Map<String, Map<String, Object>> children(String collectionPath) {
        Map<String, Map<String, Object>> found = new HashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                found.put(path.substring(prefix.length()), new LinkedHashMap<>(entry.getValue()));
            }
        }
        return found;
    }

    /** Replaces (data) or removes (null) documents together, then tells the live queries. */
    void write(Map<String, Map<String, Object>> changes) {
        synchronized (this) {
            for (Map.Entry<String, Map<String, Object>> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    documents.remove(change.getKey());
                } else {
                    documents.put(change.getKey(), normalizeMap(change.getValue()));
                }
            }
        }
        for (Query.Watch watch : watches) {
            runOnMain(watch::refresh);
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Values as the store keeps them: dates as Timestamps, whole numbers as Long. */
    static Object normalize(Object value) {
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Map) {
            return normalizeMap((Map<?, ?>) value);
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        return value;
    }

    private static Map<String, Object> normalizeMap(Map<?, ?> map) {
        Map<String, Object> normalized = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            normalized.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
        }
        return normalized;
    }
}
