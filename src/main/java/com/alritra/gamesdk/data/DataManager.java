/*
 * Holds one process-wide Realm database handle and a DES helper, and offers string encryption plus
 * logged save, delete and transaction helpers on that handle. init must run first: it builds the
 * cipher, picks a writable folder, installs the default Realm configuration and opens the instance
 * that the other methods use. Before init, encrypt returns its input unchanged and decrypt returns
 * null, because the exception from the null cipher is caught and logged. The save, delete and
 * execute methods instead throw a NullPointerException on the null realm field.
 */
package com.alritra.gamesdk.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;
import java.util.List;

public class DataManager {
	private static final long VERSION = 0;
	private static final String DB_NAME = "kanmeinv.realm";
	private static final String KEY = "yiqikanmeinv";
	private static DataManager manager = null;
	private Realm realm = null;
	private DESPlus desPlus = null;

	private DataManager() {
	}

	public static DataManager getInstance() {
		if (manager == null)
			manager = new DataManager();
		return manager;
	}

	public void init(Context context) {
		try {
			// If the cipher cannot be built, desPlus stays null and init still goes on to open the
			// database.
			desPlus = new DESPlus(KEY);
		} catch (Exception e) {
			SDKLog.e(e.getMessage(), e);
		}
		String dbFolderPath = SDKWrapper.getInstance().getDBFolderPath(context);

		// Fall back to the app's files dir if the configured folder is not usable
		File storePath = new File(dbFolderPath);
		// All four checks must pass. A missing folder, a non-directory, or one that cannot be
		// written or read sends the database to the app's internal files dir.
		if (!(storePath.exists() && storePath.isDirectory() && storePath
				.canWrite() && storePath.canRead())) {
			storePath = context.getFilesDir();
		}
		RealmConfiguration config = new RealmConfiguration.Builder(storePath)
				.name(DB_NAME).schemaVersion(VERSION).setModules(
						new DataModules()).migration(new DataMigration())
				.build();
		// The default configuration has to be installed before getDefaultInstance, which opens the
		// file with it.
		Realm.setDefaultConfiguration(config);
		realm = Realm.getDefaultInstance();
	}

	public String encrypt(String s) {
		String result = s;
		try {
			result = desPlus.encrypt(s);
		} catch (Exception e) {
			SDKLog.e(e.getMessage(), e);
		}
		return result;
	}

	public String decrypt(String s) {
		// Unlike encrypt, a failure here yields null, so callers must handle a null result.
		String result = null;
		try {
			result = desPlus.decrypt(s);
		} catch (Exception e) {
			SDKLog.e(e.getMessage(), e);
		}
		return result;
	}

	public <T extends RealmObject> RealmAsyncTask save(final List<T> t) {
		// This overload with a callback returns a RealmAsyncTask. The outcome is only logged and
		// is not reported back to the caller.
		return realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				realm.copyToRealmOrUpdate(t);
			}
		}, new Realm.Transaction.Callback() {
			@Override
			public void onSuccess() {
				SDKLog.i("save realm list success:[" + t.toString() + "]");
			}

			@Override
			public void onError(Exception e) {
				SDKLog.e("save realm list error:" + e.getMessage(), e);
			}
		});
	}

	public <T extends RealmObject> RealmAsyncTask save(final T t) {
		return realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				realm.copyToRealmOrUpdate(t);
			}
		}, new Realm.Transaction.Callback() {
			@Override
			public void onSuccess() {
				SDKLog.i("save realm object success:[" + t.toString() + "]");
			}

			@Override
			public void onError(Exception e) {
				SDKLog.e("save realm object error:" + e.getMessage(), e);
			}
		});
	}

	public <T extends RealmObject> RealmAsyncTask delete(final T t) {
		return realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				t.removeFromRealm();
			}
		}, new Realm.Transaction.Callback() {
			@Override
			public void onSuccess() {
				SDKLog.i("delete realm object success:[" + t.toString() + "]");
			}

			@Override
			public void onError(Exception e) {
				SDKLog.e("delete realm object error:" + e.getMessage(), e);
			}
		});
	}

	/**
	 * Wraps the caller's transaction only to attach the logging callback.
	 */
	public RealmAsyncTask execute(final Realm.Transaction trans) {
		return realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				trans.execute(realm);
			}
		}, new Realm.Transaction.Callback() {
			@Override
			public void onSuccess() {
				SDKLog.i("realm transaction success");
			}

			@Override
			public void onError(Exception e) {
				SDKLog.e("realm transaction error:" + e.getMessage(), e);
			}
		});
	}

	public RealmAsyncTask execute(final Realm.Transaction trans,
			final Realm.Transaction.Callback callback) {
		return realm.executeTransaction(trans, callback);
	}

	// Builds a 64-byte key from the encrypted KEY, padding with its first byte
	private byte[] getKey() {
		// If the encrypted string is 24 bytes long, slots 0 to 23 get its bytes and slots 24 to 63
		// all repeat byte 0. If encryption fails, encrypt returns KEY as is, so the bytes of KEY
		// are used. getBytes uses the platform default charset.
		byte[] key = new byte[64];
		byte[] encryptedKeyBytes = encrypt(KEY).getBytes();
		SDKLog.i(encryptedKeyBytes.length + "");
		for (int i = 0; i < 64; i++) {
			if (i < encryptedKeyBytes.length)
				key[i] = encryptedKeyBytes[i];
			else
				key[i] = encryptedKeyBytes[0];
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length; i++) {
			sb.append(key[i]);
		}
		SDKLog.i(sb.toString());
		return key;
	}

	public void release() {
		// The realm field is not cleared, so a later init replaces it with a fresh instance.
		if (realm != null && !realm.isClosed())
			realm.close();
	}
}
