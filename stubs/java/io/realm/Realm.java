// Stand-in for Realm (io.realm): its native library does not load on the JVM; an in-memory object store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One store per application process. Objects are kept by reference, so a stored object read back
 * and changed inside a transaction is changed in the store.
 */
public class Realm {

    private static final Realm INSTANCE = new Realm();
    private static Context application;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;
    private Map<Class<?>, List<RealmObject>> beforeTransaction;

    /**
     * Body of a write transaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Starts the store of this application; a new application process starts empty.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != application) {
            application = app;
            INSTANCE.tables.clear();
            INSTANCE.inTransaction = false;
        }
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to do: every reader sees the one store as it is now.
     */
    public void refresh() {
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        beforeTransaction = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            beforeTransaction.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Ends the transaction and puts back the stored objects it added or removed. Fields changed on
     * stored objects stay changed, as the store keeps objects by reference.
     */
    public void cancelTransaction() {
        checkInTransaction();
        tables.clear();
        tables.putAll(beforeTransaction);
        inTransaction = false;
    }

    /**
     * Runs the transaction at once, on the calling thread, so that the next read sees it.
     */
    public void executeTransactionAsync(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * Stores the object (once) and returns it.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        if (!table.contains(object)) {
            table.add(object);
        }
        return object;
    }

    /**
     * Removes every stored object of the class.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> all = new ArrayList<>();
        for (RealmObject object : table(clazz)) {
            all.add(clazz.cast(object));
        }
        return new RealmQuery<>(all);
    }

    boolean contains(RealmObject object) {
        return table(object.getClass()).contains(object);
    }

    void remove(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }
}
