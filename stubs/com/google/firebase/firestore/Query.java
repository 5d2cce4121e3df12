/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Filters, orders and a limit over one collection; each call gives a new Query. */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(db, path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.limit = limit;
        return query;
    }

    private Query where(String field, String op, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, op, FirebaseFirestore.normalize(value)});
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    /**
     * The fieldPath argument is ignored: this stub always orders by FieldPath.DOCUMENT_ID, unlike
     * Firestore, which orders by the path it is given.
     */
    public Query orderBy(FieldPath fieldPath) {
        return orderBy(FieldPath.DOCUMENT_ID);
    }

    /**
     * No check is made here: a limit of 0 gives an empty result and a negative one gives no limit,
     * while Firestore throws for any limit that is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * The query runs at once on the calling thread, and the Task is already complete when it is
     * returned, unlike Firestore, which completes it later from the cache or the server.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        List<DocumentChange> changes = diff(Collections.emptyList(), documents);
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /** Sends the current result at once (later, on the main thread), then each change of it. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(listener);
        db.watches.add(watch);
        FirebaseFirestore.runOnMain(watch::refresh);
        return () -> {
            watch.removed = true;
            db.watches.remove(watch);
        };
    }

    final class Watch {
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;
        volatile boolean removed;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void refresh() {
            if (removed) {
                return;
            }
            List<QueryDocumentSnapshot> documents = run();
            List<DocumentChange> changes = diff(last == null ? Collections.emptyList() : last, documents);
            if (last == null || !changes.isEmpty()) {
                last = documents;
                listener.onEvent(new QuerySnapshot(documents, changes), null);
            }
        }
    }

    private static Object valueOf(String id, Map<String, Object> data, String field) {
        return FieldPath.DOCUMENT_ID.equals(field) ? id : data.get(field);
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        documents:
        for (Map.Entry<String, Map<String, Object>> entry : db.children(path).entrySet()) {
            String id = entry.getKey();
            Map<String, Object> data = entry.getValue();
            for (Object[] filter : filters) {
                Object value = valueOf(id, data, (String) filter[0]);
                boolean match;
                if ("==".equals(filter[1])) {
                    match = Objects.equals(value, filter[2]);
                } else {
                    int sign = ">".equals(filter[1]) ? 1 : -1;
                    match = comparable(value, filter[2]) && Integer.signum(compare(value, filter[2])) == sign;
                }
                if (!match) {
                    continue documents;
                }
            }
            // Ordering by a field leaves out the documents that lack it.
            for (Object[] order : orders) {
                if (valueOf(id, data, (String) order[0]) == null) {
                    continue documents;
                }
            }
            result.add(new QueryDocumentSnapshot(new DocumentReference(db, path + "/" + id), data));
        }
        Comparator<QueryDocumentSnapshot> comparator = (a, b) -> 0;
        for (Object[] order : orders) {
            String field = (String) order[0];
            Comparator<QueryDocumentSnapshot> byField = (a, b) ->
                    compare(valueOf(a.getId(), a.data, field), valueOf(b.getId(), b.data, field));
            comparator = comparator.thenComparing(order[1] == Direction.DESCENDING ? byField.reversed() : byField);
        }
        result.sort(comparator.thenComparing(QueryDocumentSnapshot::getId));
        if (limit >= 0 && result.size() > limit) {
            return new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private static boolean comparable(Object a, Object b) {
        return a != null && b != null
                && (a.getClass() == b.getClass() || (a instanceof Number && b instanceof Number));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (comparable(a, b) && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * The changes that turn one result into the next: removals first, then each document in its
     * new place, every index counted in the list as the earlier changes left it.
     */
    static List<DocumentChange> diff(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        List<QueryDocumentSnapshot> work = new ArrayList<>(before);
        Set<String> afterIds = new HashSet<>();
        for (QueryDocumentSnapshot document : after) {
            afterIds.add(document.getId());
        }
        for (int i = 0; i < work.size(); ) {
            if (afterIds.contains(work.get(i).getId())) {
                i++;
            } else {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, work.remove(i), i, -1));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            QueryDocumentSnapshot document = after.get(i);
            int old = -1;
            for (int j = 0; j < work.size(); j++) {
                if (work.get(j).getId().equals(document.getId())) {
                    old = j;
                }
            }
            if (old < 0) {
                work.add(i, document);
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document, -1, i));
            } else if (old != i || !work.get(old).data.equals(document.data)) {
                work.remove(old);
                work.add(i, document);
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document, old, i));
            }
        }
        return changes;
    }
}
