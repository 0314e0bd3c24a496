// Stands in for Realm's old 0.8x API: the objects a query found, sortable in place by a field.
package io.realm;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
	private final List<E> objects;

	RealmResults(List<E> objects) {
		this.objects = objects;
	}

	@Override
	public E get(int location) {
		return objects.get(location);
	}

	@Override
	public int size() {
		return objects.size();
	}

	public boolean load() {
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sort(String fieldName, Sort sortOrder) {
		Comparator<E> order = Comparator.comparing(o -> (Comparable) Realm.fieldValue(o, fieldName),
				Comparator.nullsFirst(Comparator.naturalOrder()));
		objects.sort(sortOrder == Sort.ASCENDING ? order : order.reversed());
	}
}
