// Stands in for Realm's old 0.8x API: where the Realm file lives. One schema only: the version,
// modules and migration are taken as Realm takes them and not needed by this store.
package io.realm;

import java.io.File;

public class RealmConfiguration {
	private final File directory;
	private final String fileName;

	private RealmConfiguration(Builder builder) {
		directory = builder.directory;
		fileName = builder.fileName;
	}

	public File getRealmDirectory() {
		return directory;
	}

	public String getRealmFileName() {
		return fileName;
	}

	public static class Builder {
		private final File directory;
		private String fileName = "default.realm";

		public Builder(File writeableFolder) {
			directory = writeableFolder;
		}

		public Builder name(String filename) {
			fileName = filename;
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			return this;
		}

		public Builder setModules(Object baseModule, Object... additionalModules) {
			return this;
		}

		public Builder migration(RealmMigration migration) {
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
