// Stands in for the Firestore SDK's Query: filters, order, cursor and limit computed over the stored documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import g.i.d.z.i0.p;
import g.i.d.z.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), Long.MAX_VALUE, null);
    }

    private Query(FirebaseFirestore firestore, String collection, List<Filter> filters, List<Order> orders,
                  long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(firestore, collection, plus(filters, new Filter(m_2.a(field).b, false, value)), orders, limit, startAfter);
    }

    public Query whereGreaterThan(String field, Object value) {
        return new Query(firestore, collection, plus(filters, new Filter(m_2.a(field).b, true, value)), orders, limit, startAfter);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collection, filters, plus(orders, new Order(m_2.a(field).b, direction)), limit, startAfter);
    }

    /**
     * A zero limit yields no documents, and a negative one only fails later in get(); Firestore
     * rejects any limit that is not positive here, at once.
     */
    public Query limit(long limit) {
        return new Query(firestore, collection, filters, orders, limit, startAfter);
    }

    /** Starts after the given document, by the values of this query's order and then by id. */
    public Query startAfter(DocumentSnapshot snapshot) {
        // The snapshot is taken as given, even one of a missing document, where Firestore throws
        // for a document that does not exist.
        return new Query(firestore, collection, filters, orders, limit, snapshot);
    }

    /** An unreadable data file fails the task, as an unreachable server does. */
    public Task<QuerySnapshot> get() {
        Map<String, Map<String, Object>> documents;
        try {
            documents = firestore.i.documents(collection);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (matches(document.getValue())) {
                found.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        Comparator<DocumentSnapshot> comparator = comparator(orders);
        Collections.sort(found, comparator);
        if (startAfter != null) {
            for (Iterator<QueryDocumentSnapshot> it = found.iterator(); it.hasNext(); ) {
                if (comparator.compare(it.next(), startAfter) <= 0) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found.size() > limit ? found.subList(0, (int) limit) : found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Filter filter : filters) {
            Object value = filter.field.valueIn(data);
            // With a null value, an equality filter here also keeps documents that lack the field
            // (both rank 0), where Firestore keeps only documents whose field is stored as null.
            boolean kept = filter.greater
                    ? rank(value) == rank(filter.value) && compare(value, filter.value) > 0
                    : compare(value, filter.value) == 0;
            if (!kept) {
                return false;
            }
        }
        for (Order o : orders) {
            if (o.field.valueIn(data) == null) {
                return false; // a document without the ordered field is left out
            }
        }
        return true;
    }

    /** Orders by each field in turn, then by id in the direction of the last one. */
    private static Comparator<DocumentSnapshot> comparator(final List<Order> order) {
        return (a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Order o : order) {
                int result = compare(o.field.valueIn(a.data), o.field.valueIn(b.data));
                last = o.direction;
                if (result != 0) {
                    return last == Direction.ASCENDING ? result : -result;
                }
            }
            int byId = a.getId().compareTo(b.getId());
            return last == Direction.ASCENDING ? byId : -byId;
        };
    }

    /** Firestore's order of types: null, booleans, numbers (compared by value), strings, then the rest. */
    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    private static int compare(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0 || a == null) {
            return byRank;
        } else if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        } else if (a instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            // Double.compare puts NaN after every number, where Firestore orders NaN before all
            // other numbers.
            return whole(x) && whole(y) ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Timestamps, arrays, maps and any other type all share rank 4 and compare equal here,
        // unlike Firestore, which gives each of them its own place in the order.
        return 0;
    }

    private static boolean whole(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static <T> List<T> plus(List<T> list, T item) {
        List<T> result = new ArrayList<>(list);
        result.add(item);
        return Collections.unmodifiableList(result);
    }

    private static final class Filter {
        final p field;
        final boolean greater;
        final Object value;

        Filter(p field, boolean greater, Object value) {
            this.field = field;
            this.greater = greater;
            this.value = value;
        }
    }

    private static final class Order {
        final p field;
        final Direction direction;

        Order(p field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }
}
