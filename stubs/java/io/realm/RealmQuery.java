// Stands in for Realm's old 0.8x API: a query on one class by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
	private final Realm realm;
	private final Class<E> clazz;
	private final List<String[]> conditions = new ArrayList<>();

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		conditions.add(new String[] { fieldName, value });
		return this;
	}

	public RealmResults<E> findAll() {
		List<E> found = new ArrayList<>();
		for (E object : realm.all(clazz)) {
			boolean match = true;
			for (String[] c : conditions) {
				match &= Objects.equals(Realm.fieldValue(object, c[0]), c[1]);
			}
			if (match) {
				found.add(object);
			}
		}
		// A fixed snapshot here, unlike Realm, whose query results update live as the Realm
		// changes.
		return new RealmResults<>(found);
	}

	public E findFirst() {
		RealmResults<E> all = findAll();
		return all.isEmpty() ? null : all.get(0);
	}
}
