// Stands in for Realm's old 0.8x API: a migration between schema versions.
package io.realm;

public interface RealmMigration {
	void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
