// Stands in for Realm's old 0.8x API: objects kept by their @PrimaryKey in a JSON file (Gson) at the
// configured place, one table per class; a transaction works on a copy that commit writes back.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
	private static final Gson GSON = new Gson();
	// One writer at a time, as in Realm; the thread holding it works on WORK.
	private static final ReentrantLock WRITE = new ReentrantLock();
	private static JsonObject WORK = null;
	private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "realm-async");
		t.setDaemon(true);
		return t;
	});
	private static RealmConfiguration defaultConfiguration = null;

	private final RealmConfiguration configuration;
	private boolean closed = false;

	public interface Transaction {
		void execute(Realm realm);

		class Callback {
			public void onSuccess() {
			}

			public void onError(Exception e) {
			}
		}
	}

	private Realm(RealmConfiguration configuration) {
		this.configuration = configuration;
	}

	public static void setDefaultConfiguration(RealmConfiguration configuration) {
		defaultConfiguration = configuration;
	}

	/**
	 * Each call returns a new instance here, unlike Realm, which keeps one cached instance per
	 * thread and counts references until each is closed.
	 */
	public static Realm getDefaultInstance() {
		if (defaultConfiguration == null) {
			throw new IllegalStateException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
		}
		return new Realm(defaultConfiguration);
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Closing only sets the flag here, and later calls on the instance still work. Realm frees a
	 * closed instance and throws IllegalStateException on further use.
	 */
	public void close() {
		closed = true;
	}

	public void executeTransaction(Transaction transaction) {
		if (WRITE.isHeldByCurrentThread()) {
			throw new IllegalStateException("Nested transactions are not allowed.");
		}
		// The lock and WORK are shared by every configuration, so transactions on different files
		// wait for one another here. Realm locks writes per file.
		WRITE.lock();
		try {
			WORK = read();
			transaction.execute(this);
			write(WORK);
		} finally {
			WORK = null;
			WRITE.unlock();
		}
	}

	/** Runs the transaction on a background thread; the callback comes on the calling thread's looper. */
	public RealmAsyncTask executeTransaction(final Transaction transaction, final Transaction.Callback callback) {
		Looper looper = Looper.myLooper();
		final Handler handler = looper == null ? null : new Handler(looper);
		return new RealmAsyncTask(ASYNC.submit(() -> {
			Realm realm = new Realm(configuration);
			Exception error = null;
			try {
				realm.executeTransaction(transaction);
			} catch (Exception e) {
				error = e;
			} finally {
				realm.close();
			}
			if (callback == null) {
				return;
			}
			final Exception fError = error;
			Runnable report = () -> {
				if (fError == null) {
					callback.onSuccess();
				} else {
					callback.onError(fError);
				}
			};
			if (handler == null) {
				report.run();
			} else {
				handler.post(report);
			}
		}));
	}

	public <E extends RealmObject> E copyToRealm(E object) {
		String key = key(object);
		if (table(object.getClass(), true).has(key)) {
			throw new IllegalArgumentException("Primary key constraint broken. Value already exists: " + key);
		}
		return copyToRealmOrUpdate(object);
	}

	@SuppressWarnings("unchecked")
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		String key = key(object);
		table(object.getClass(), true).add(key, GSON.toJsonTree(object));
		return (E) managed(object.getClass(), table(object.getClass(), false).getAsJsonObject(key));
	}

	public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
		List<E> result = new ArrayList<>();
		for (E object : objects) {
			result.add(copyToRealmOrUpdate(object));
		}
		return result;
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<>(this, clazz);
	}

	public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
		return where(clazz).findAll();
	}

	void remove(RealmObject object) {
		table(object.getClass(), true).remove(key(object));
	}

	<E extends RealmObject> List<E> all(Class<E> clazz) {
		List<E> list = new ArrayList<>();
		JsonObject table = table(clazz, false);
		if (table != null) {
			for (Map.Entry<String, com.google.gson.JsonElement> row : table.entrySet()) {
				list.add(managed(clazz, row.getValue().getAsJsonObject()));
			}
		}
		return list;
	}

	private <E extends RealmObject> E managed(Class<E> clazz, JsonObject json) {
		E object = GSON.fromJson(json, clazz);
		object.realm = this;
		return object;
	}

	/** Inside a transaction the working copy; outside it what the file holds. */
	private JsonObject table(Class<?> clazz, boolean forWrite) {
		JsonObject root;
		if (WRITE.isHeldByCurrentThread()) {
			root = WORK;
		} else if (forWrite) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		} else {
			root = read();
		}
		if (forWrite && !root.has(clazz.getName())) {
			root.add(clazz.getName(), new JsonObject());
		}
		return root.getAsJsonObject(clazz.getName());
	}

	private File file() {
		return new File(configuration.getRealmDirectory(), configuration.getRealmFileName());
	}

	private JsonObject read() {
		File file = file();
		if (!file.exists()) {
			return new JsonObject();
		}
		try (Reader reader = new FileReader(file)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void write(JsonObject root) {
		try (Writer writer = new FileWriter(file())) {
			GSON.toJson(root, writer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String key(RealmObject object) {
		for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(PrimaryKey.class)) {
					return String.valueOf(fieldValue(object, f.getName()));
				}
			}
		}
		throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
	}

	static Object fieldValue(Object object, String name) {
		for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("Field '" + name + "' does not exist.");
	}
}
