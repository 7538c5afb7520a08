// Stand-in for Realm's RealmObject: base class of the stored models.
package io.realm;

public abstract class RealmObject {

    /**
     * Whether this object is in the store.
     */
    public final boolean isManaged() {
        return Realm.getDefaultInstance().contains(this);
    }

    /**
     * Removes this object from the store; only inside a transaction.
     */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
