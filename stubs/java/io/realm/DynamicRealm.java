// Stands in for Realm's old 0.8x API: the untyped Realm a migration receives (this store has one
// schema, so it is never handed one).
package io.realm;

/**
 * Unlike Realm's DynamicRealm, this one has no methods.
 */
public class DynamicRealm {
	private DynamicRealm() {
	}
}
