// Stands in for Realm's old 0.8x API: the handle of a transaction running in the background.
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {
	private final Future<?> future;

	RealmAsyncTask(Future<?> future) {
		this.future = future;
	}

	public void cancel() {
		future.cancel(true);
	}
}
