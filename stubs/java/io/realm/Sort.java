// Stands in for Realm's old 0.8x API: the order of sorted results.
package io.realm;

public enum Sort {
	ASCENDING, DESCENDING
}
