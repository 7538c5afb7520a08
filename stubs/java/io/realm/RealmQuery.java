// Stand-in for Realm's RealmQuery: filters the stored objects of one model class.
package io.realm;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> matches;

    RealmQuery(List<E> matches) {
        this.matches = matches;
    }

    /**
     * Keeps the objects whose field of that name holds the value.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Iterator<E> it = matches.iterator();
        while (it.hasNext()) {
            if (!Objects.equals(value, fieldValue(it.next(), fieldName))) {
                it.remove();
            }
        }
        return this;
    }

    /**
     * First match or null.
     */
    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }

    private static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }
}
