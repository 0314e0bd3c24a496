/*
 * Keeps the login accounts stored on the device. Each successful login is written to the default
 * Realm. getLocalListSync merges the Realm rows with accounts from the older AlriTraDB store and
 * lists the Realm rows newest first by time. refreshWrapperList turns that merged list into the
 * in-memory localList of wrappers, which getLastLoginInfo and getLocalList read, while lookups by
 * id or token query Realm directly. One Realm instance is cached by getRealm and reopened after
 * release closes it, and init (or getLocalList) must run before getLastLoginInfo can return
 * anything but null.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocalDataManager {

	/**
	 * Shared serializer plus the full generic list type, so getLocalLoginData serializes an
	 * ArrayList of wrappers without losing the element type to erasure.
	 */
	private static final Gson gson = new Gson();
	private static final Type accountListType = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
	}.getType();

	/**
	 * Created lazily by getIns and then kept for the life of the process.
	 */
	private static LocalDataManager ins = null;
	private Realm realm = null;
	/**
	 * Wrapped accounts for the switch-account list; stays null until a refresh finds at least one
	 * stored account, is cleared and refilled in place afterwards, and is left untouched when a
	 * refresh finds no accounts.
	 */
	private ArrayList<LocalLoginDataWrapper> localList = null;

	public static LocalDataManager getIns() {
		if (ins == null) {
			ins = new LocalDataManager();
		}
		return ins;
	}

	public void init() {
		refreshWrapperList();
	}

	/**
	 * 更新所有Local账号的login_Token为空
	 * 
	 * @param callback
	 */
	public void logout(final SDKCallBack.Base callback) {

		// Blanks the token of every merged account in one transaction, so
		// getUserInfoWrapperByToken stops matching them while the accounts themselves stay listed;
		// old-store accounts pulled in by the merge get a blanked copy saved to Realm too.
		getRealm().executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				ArrayList<LocalLoginData> storedAccounts = getLocalListSync(realm);

				for (LocalLoginData local : storedAccounts) {
					local.setToken("");
					realm.copyToRealmOrUpdate(local);
				}

				// refresh local imformation
				refreshDataOnMainThread();

				// Runs inside the transaction body, before the commit, with code 0; a null
				// callback is skipped.
				if (callback != null) {
					callback.callback(0);
				}
			}
		});

	}

	private void refreshDataOnMainThread() {
		// Emits a single item whose subscription is scheduled on the Android main thread, so
		// refreshWrapperList runs there rather than on the caller's thread.
		Observable.just(1).subscribeOn(AndroidSchedulers.mainThread())

				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						refreshWrapperList();
					}
				});
	}

	public LocalLoginData saveLoginInfo(LoginResult loginResult) {
		LocalLoginData data = null;

		// A null result or missing loginInfo stores nothing, logs an error and returns null.
		if (loginResult != null && loginResult.loginInfo != null) {
			LoginInfo loginInfo = loginResult.loginInfo;

			// Write data first.
			UserSourceHelper.write(loginInfo.userId, LoginManager.getInstance().getLastLoginType()).commit();

			// Logs only whether a token is present, never its value.
			SDKLog.i("token:" + (TextUtils.isEmpty(loginInfo.token) ? "" : "***"));

			// Update login data.
			data = LocalLoginData.fromLoginInfo(loginInfo);
			final LocalLoginData fData = data;
			// Insert-or-overwrite by the model's primary key, so logging in again with the same
			// account replaces its stored row instead of adding one.
			getRealm().executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					realm.copyToRealmOrUpdate(fData);
				}
			});

			// Bound accounts are stored next, then localList is rebuilt from the stores.
			updateLocalList(loginResult);
			refreshWrapperList();

		} else {
			SDKLog.e("登陆异常!");
		}

		return data;
	}

	/**
	 * 更新本地切换账号列表<br>
	 * 
	 * @param loginResult
	 */
	private void updateLocalList(final LoginResult loginResult) {

		final List<ServerUserInfo> userInfos = loginResult.bindList;

		// With no bound accounts nothing is written, so the current user's time is not re-stamped
		// either.
		if (userInfos != null && userInfos.size() > 0) {
			getRealm().executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					for (ServerUserInfo user : userInfos) {
						realm.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(user));

						try {
							// Pauses 10 ms per bound account while the transaction is open; 5
							// accounts hold the write for at least 50 ms.
							Thread.sleep(10);
						} catch (InterruptedException e) {

						}
					}
					// update last login account
					LocalLoginData currentUserData = realm.where(LocalLoginData.class).equalTo("id", SDKWrapper.getInstance().getUid()).findFirst();
					// Re-stamps the account SDKWrapper reports as current, so the descending sort
					// on time lists it first. Time is stored as a decimal string, so ordering is
					// textual, which matches numeric order for millisecond values of equal length.
					if (currentUserData != null && currentUserData.isValid()) {
						currentUserData.load();
						currentUserData.setTime("" + System.currentTimeMillis());
						realm.copyToRealmOrUpdate(currentUserData);
					}
				}
			});
		}
	}

	private void refreshWrapperList() {
		SDKLog.i("refreshWrapperList");

		// Reads the merged list through the cached Realm on the calling thread.
		ArrayList<LocalLoginData> loginDatas = getLocalListSync(getRealm());
		if (loginDatas != null && loginDatas.size() > 0) {
			if (localList == null) {
				localList = new ArrayList<LocalLoginDataWrapper>();
			} else {
				localList.clear();
				SDKLog.i("clear account list in memory");
			}
			for (LocalLoginData d : loginDatas) {
				// An account with a phone is always listed; one without a phone is listed only if
				// UserSourceHelper.visible allows its id.
				if (TextUtils.isEmpty(d.getPhone()) && !UserSourceHelper.visible(d.getId())) {
					SDKLog.i("hide user id : " + d.getId());
					continue;
				}
				LocalLoginDataWrapper lldw = new LocalLoginDataWrapper();

				lldw.read(d);
				localList.add(lldw);

				SDKLog.i("add dataWrapper : " + lldw.getId() + "\t time:" + lldw.getTime());
			}

		} else {
			SDKLog.i("local list size = 0");
		}
	}

	/**
	 * 将所有本地账号（包括隐藏的）序列化为JSON<br>
	 * 
	 * @return
	 */
	public String getLocalLoginData() {
		SDKLog.i("getLocalLoginData");

		// Unlike refreshWrapperList, hides nothing and leaves localList alone; with no stored
		// accounts the result is the JSON text [].
		ArrayList<LocalLoginDataWrapper> allAccounts = new ArrayList<>();
		ArrayList<LocalLoginData> loginDatas = getLocalListSync(getRealm());
		if (loginDatas != null && loginDatas.size() > 0) {
			for (LocalLoginData d : loginDatas) {
				LocalLoginDataWrapper lldw = new LocalLoginDataWrapper();
				lldw.read(d);
				allAccounts.add(lldw);
			}

		}

		return gson.toJson(allAccounts, accountListType);
	}

	/**
	 * This method get from DB,won't get from list in memory.Keep it sync with
	 * DB.
	 * 
	 * @param tyUid
	 * @return
	 */
	public LocalLoginDataWrapper getUserInfoWrapperById(String tyUid) {
		LocalLoginDataWrapper lldw = null;
		// First row whose id matches, or null when none does.
		LocalLoginData loginData = getRealm().where(LocalLoginData.class).equalTo("id", tyUid).findFirst();
		if (loginData != null) {
			loginData.load();
			lldw = new LocalLoginDataWrapper();
			lldw.read(loginData);
		}
		return lldw;
	}

	/**
	 * This method will get data whether it is valid.
	 * 
	 * @param db
	 * @return
	 */
	private ArrayList<LocalLoginData> getLocalListSync(Realm db) {
		RealmResults<LocalLoginData> realmData = db.where(LocalLoginData.class).findAll();
		realmData.sort("time", Sort.DESCENDING);
		realmData.load();

		// get saved data from DB
		final ArrayList<LocalLoginData> oldDBData = AlriTraDB.getDB().getOldAll();

		ArrayList<LocalLoginData> result = new ArrayList<>();

		// Realm rows come first, then old-store accounts whose id is absent from Realm, in
		// old-store order. Example: Realm holds A and B and the old store holds B and C; the
		// result is A, B, C, and only C is queued for copying into Realm.
		if (oldDBData != null && oldDBData.size() > 0) {
			if (realmData.size() > 0) { // need merge
				result.addAll(new ArrayList<LocalLoginData>(realmData));
				for (int i = 0; i < oldDBData.size(); i++) {
					final LocalLoginData old = oldDBData.get(i);
					boolean add = true;
					for (int j = 0; j < realmData.size(); j++) {
						if (realmData.get(j).getId().equals(old.getId())) {
							add = false;
							break;
						}
					}

					if (add) {
						// need add
						result.add(old);

						// save this data to realm
						DataManager.getInstance().execute(new Realm.Transaction() {
							@Override
							public void execute(Realm realm) {
								realm.copyToRealm(old);
							}
						});
					}
				}
			} else { // old data only , no need to merge
				// In this branch old-store accounts are returned but not copied into Realm.
				result.addAll(oldDBData);
			}

		} else if (realmData.size() > 0) {
			result.addAll(new ArrayList<LocalLoginData>(realmData));
		}

		return result;
	}

	/**
	 * 获取最后一次登陆的账号实体Wrapper
	 * 
	 * @return
	 */
	public LocalLoginDataWrapper getLastLoginInfo() {
		// Relies on localList keeping the newest-first order from getLocalListSync, so index 0 is
		// the most recently stamped visible account.
		if (localList != null && localList.size() > 0) {
			return localList.get(0);
		}
		return null;
	}

	public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
		LocalLoginDataWrapper wrapper = null;
		// Returns null when no stored account has this token.
		LocalLoginData data = getRealm().where(LocalLoginData.class).equalTo("token", token).findFirst();
		if (data != null) {
			data.load();
			wrapper = new LocalLoginDataWrapper();
			wrapper.read(data);
		}
		return wrapper;
	}


	public void release() {
		// Only closes the cached instance; the next getRealm call opens a fresh one, so the
		// manager stays usable after release.
		if (realm != null && !realm.isClosed()) {
			realm.close();
		}
	}

	public ArrayList<LocalLoginDataWrapper> getLocalList() {
		// Refreshes before returning, but hands back the same list object each time, and it is
		// null when no account was ever found.
		refreshWrapperList();
		return localList;
	}

	public Realm getRealm() {
		// Opens the default Realm when none is cached or release closed the cached one.
		if (realm == null || realm.isClosed()) {
			realm = Realm.getDefaultInstance();
		}
		return realm;
	}
}
