// Stands in for Realm's old 0.8x API: the base of stored classes; an object read from a Realm is
// managed by it until removed or the Realm is closed.
package io.realm;

public abstract class RealmObject {
	transient Realm realm = null;

	public final boolean isValid() {
		return realm != null && !realm.isClosed();
	}

	public final boolean load() {
		return true;
	}

	public final void removeFromRealm() {
		if (realm == null) {
			throw new IllegalStateException("Object malformed: missing object in Realm.");
		}
		realm.remove(this);
		realm = null;
	}
}
