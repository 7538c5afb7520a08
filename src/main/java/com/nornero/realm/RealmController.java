package com.nornero.realm;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.nornero.model.UserClass;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Holds the Realm the screens share and reads the stored user from it.
 */
public class RealmController {
    private static RealmController instance;
    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Activity activity) {
        return getInstance();
    }

    public static RealmController with(Fragment fragment) {
        return getInstance();
    }

    public static RealmController getInstance() {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public void refresh() {
        realm.refresh();
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public UserClass getUser() {
        return realm.where(UserClass.class).findFirst();
    }

    public RealmResults<UserClass> getUsers() {
        return realm.where(UserClass.class).findAll();
    }

    /**
     * Stores the given user as the only one; a null or already stored user is left as it is.
     */
    public void updateUser(UserClass userClass) {
        if (userClass == null || userClass.isManaged()) {
            return;
        }
        realm.beginTransaction();
        realm.delete(UserClass.class);
        realm.copyToRealm(userClass);
        realm.commitTransaction();
    }
}
