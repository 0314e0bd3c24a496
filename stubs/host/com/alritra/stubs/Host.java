// Stands in for Android and the user around the program: creates the app from the manifest,
// launches GameActivity, and plays the start's lines (see README) against the running program.
package com.alritra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Host {
	/** Every line printed since the host started; tests read it. */
	public static final List<String> out = Collections.synchronizedList(new ArrayList<>());

	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	Activity shownScreen;
	Dialog shownDialog;
	int orientation = -1;
	ShadowActivity.IntentForResult lastForResult;
	Activity lastForResultCaller;

	public static void print(String line) {
		out.add(line);
		System.out.println(line);
	}

	/** Starts the server stand-in, then launches GameActivity as the launcher would. */
	public Host() {
		Server.start();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowAlarmManager.setAutoSchedule(true);
		// the user allows the microphone (stubs Microphone); the speaker plays any audio file, each for a second
		shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		for (File dir : new File[] { app.getFilesDir(), app.getExternalFilesDir(null) }) {
			// Both directories report fixed sizes, 524288 blocks with 262144 free and available,
			// in place of the device's real storage figures.
			ShadowStatFs.registerStats(dir, 1 << 19, 1 << 18, 1 << 18);
		}
		// this device's Android id (its device id: it has no IMEI)
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e7b2d4e61");
		for (Intent i : new Intent[] { new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent(Intent.ACTION_GET_CONTENT).setType("image/*") }) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = "com.android.gallery3d";
			ri.activityInfo.name = "com.android.camera.CameraActivity";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(i, ri);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, GameActivity.class);
		stack.add(Robolectric.buildActivity(GameActivity.class, launch).setup());
		settle();
	}

	public GameActivity game() {
		return (GameActivity) stack.get(0).get();
	}

	/** Runs one line of a start file. */
	public void exec(String line) throws Exception {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		if (line.startsWith("{")) {
			FrameworkHelper.callJavaFunction(line);
			settle();
			return;
		}
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "call":
			call(rest);
			break;
		case "wait":
			run(Long.parseLong(rest), false);
			break;
		case "click":
			find(rest).performClick();
			break;
		case "type": {
			String[] a = rest.split("\\s+", 2);
			((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
			break;
		}
		case "back":
			if (frontDialog() != null) {
				frontDialog().onBackPressed();
			} else {
				top().onBackPressed();
			}
			break;
		case "pick":
			pick(rest);
			break;
		case "open":
			// The link always goes to the root GameActivity through onNewIntent, whatever is on
			// top and whatever its launch mode, whereas Android picks the receiving instance by
			// launch mode and intent flags.
			stack.get(0).pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setClass(app, GameActivity.class)).resume();
			break;
		case "broadcast": {
			String[] a = rest.split("\\s+", 2);
			Intent i = new Intent(a[0]);
			if (a.length > 1) {
				JSONObject extras = new JSONObject(a[1]);
				for (Iterator<String> k = extras.keys(); k.hasNext();) {
					String key = k.next();
					Object v = extras.get(key);
					if (v instanceof Integer) {
						i.putExtra(key, (Integer) v);
					} else if (v instanceof Number) {
						i.putExtra(key, ((Number) v).longValue());
					} else {
						i.putExtra(key, String.valueOf(v));
					}
				}
			}
			app.sendBroadcast(i);
			seen.addAll(shadowOf(app).getBroadcastIntents());
			break;
		}
		case "location": {
			String[] a = rest.split("\\s+");
			Location loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(Double.parseDouble(a[0]));
			loc.setLongitude(Double.parseDouble(a[1]));
			loc.setTime(System.currentTimeMillis());
			LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
			shadowOf(lm).simulateLocation(loc);
			break;
		}
		case "shot":
			shot(rest);
			break;
		default:
			throw new IllegalArgumentException("unknown line: " + line);
		}
		settle();
	}

	/** Calls the public static FrameworkHelper method of that name, converting the arguments. */
	void call(String rest) throws Exception {
		String[] a = rest.split("\\s+", 2);
		List<Object> args = new ArrayList<>();
		if (a.length > 1) {
			JSONArray arr = new JSONArray("[" + quoteBareWords(a[1]) + "]");
			for (int i = 0; i < arr.length(); i++) {
				args.add(arr.get(i));
			}
		}
		for (Method m : FrameworkHelper.class.getMethods()) {
			if (m.getName().equals(a[0]) && Modifier.isStatic(m.getModifiers())
					&& m.getParameterCount() == args.size()) {
				Class<?>[] types = m.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = convert(args.get(i), types[i]);
				}
				Object ret = m.invoke(null, values);
				if (m.getReturnType() != void.class) {
					print("=> " + (ret instanceof Object[] ? new JSONArray(ret).toString() : String.valueOf(ret)));
				}
				return;
			}
		}
		throw new IllegalArgumentException("no FrameworkHelper." + a[0] + " with " + args.size() + " arguments");
	}

	static String quoteBareWords(String s) {
		StringBuilder b = new StringBuilder();
		for (String tok : s.trim().split("\\s+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			if (b.length() > 0) {
				b.append(',');
			}
			boolean json = tok.startsWith("\"") || tok.startsWith("{") || tok.startsWith("[")
					|| tok.matches("-?\\d+(\\.\\d+)?") || tok.equals("true") || tok.equals("false");
			b.append(json ? tok : JSONObject.quote(tok));
		}
		return b.toString();
	}

	static Object convert(Object v, Class<?> t) {
		if (t == int.class) {
			return ((Number) v).intValue();
		} else if (t == long.class) {
			return ((Number) v).longValue();
		} else if (t == double.class) {
			return ((Number) v).doubleValue();
		} else if (t == float.class) {
			return ((Number) v).floatValue();
		} else if (t == boolean.class) {
			return v instanceof Boolean ? v : Boolean.parseBoolean(String.valueOf(v));
		}
		return String.valueOf(v);
	}

	/** Answers the last activity started for a result with the file at path. */
	void pick(String path) throws Exception {
		ShadowActivity.IntentForResult req = lastForResult;
		lastForResult = null;
		Intent asked = req.intent;
		File file = new File(path);
		boolean exists = file.exists();
		Intent data = new Intent();
		// For a capture request any MediaStore.EXTRA_OUTPUT is ignored and only the file's bitmap
		// goes back as the data extra, whereas a real camera app writes the full image to that uri
		// when one is given.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			Bitmap bmp = exists ? BitmapFactory.decodeFile(path) : null;
			if (bmp != null) {
				data.putExtra("data", bmp);
			}
		} else if ("com.android.camera.action.CROP".equals(asked.getAction())) {
			Uri outUri = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (outUri != null && exists) {
				File dest = new File(outUri.getPath());
				dest.getParentFile().mkdirs();
				Files.copy(file.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			Bitmap bmp = exists ? BitmapFactory.decodeFile(path) : null;
			if (bmp != null) {
				data.putExtra("data", bmp);
			}
			data.setData(outUri);
		} else {
			data.setData(Gallery.uriFor(path));
		}
		// A gallery pick answers RESULT_OK with a content uri even when the path does not exist,
		// unlike a real gallery, which only hands back images it has.
		int result = exists || Gallery.isGalleryPick(asked) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadowOf(lastForResultCaller).receiveResult(asked, result, data);
	}

	View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog d = frontDialog();
		View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
		if (v == null) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on screen");
		}
		return v;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	Dialog frontDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	void shot(String path) throws Exception {
		Dialog d = frontDialog();
		View v = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		int w = v.getWidth() > 0 ? v.getWidth() : 720;
		int h = v.getHeight() > 0 ? v.getHeight() : 1280;
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			w = Math.max(1, v.getMeasuredWidth());
			h = Math.max(1, v.getMeasuredHeight());
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		File f = new File(path).getAbsoluteFile();
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** Lets the program run until it is quiet: up to 250 ms with nothing new, at most 5 s. */
	public void settle() {
		run(5000, true);
	}

	/**
	 * Runs the main looper, background threads and the clock together for ms milliseconds (or,
	 * when untilQuiet, until nothing has happened for 250 ms), reporting what the program did.
	 */
	void run(long ms, boolean untilQuiet) {
		long quietSince = SystemClock.uptimeMillis();
		int lastSize = out.size();
		for (long t = 0; t < ms; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			fireDueAlarms();
			observe();
			if (out.size() != lastSize || !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy()) {
				lastSize = out.size();
				quietSince = SystemClock.uptimeMillis();
			} else if (untilQuiet && SystemClock.uptimeMillis() - quietSince >= 250) {
				return;
			}
		}
	}

	/** Whether a request is under way: the server answering, or an RxJava worker running. */
	static boolean backgroundBusy() {
		if (Server.busy.get() > 0) {
			return true;
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Rx") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Fires the wall-clock alarms that are due (auto-scheduling only times elapsed-realtime ones). */
	void fireDueAlarms() {
		AlarmManager am = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if ((a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP) && a.triggerAtTime <= System.currentTimeMillis()) {
				shadowOf(am).fireAlarm(a);
				seen.addAll(shadowOf(app).getBroadcastIntents());
			}
		}
	}

	/** Reports screens, dialogs, toasts, notifications and intents, and brings up the program's own activities. */
	void observe() {
		// The screen turns as the game asks, and the game hears of the new configuration.
		if (game().getRequestedOrientation() != orientation) {
			orientation = game().getRequestedOrientation();
			RuntimeEnvironment.setQualifiers(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "+port" : "+land");
			stack.get(0).configurationChange();
		}
		for (Toast t : shadowOf(app).getShownToasts()) {
			if (seen.add(t)) {
				print("toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text"));
			}
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (seen.add(n)) {
				print("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		if (sent != null && sent.getSentIntent() != null) {
			try {
				// Every text message counts as sent at once: its sent PendingIntent fires with
				// RESULT_OK, while a real radio reports later and may give a failure code such as
				// no service.
				sent.getSentIntent().send(Activity.RESULT_OK);
				List<Intent> radio = shadowOf(app).getBroadcastIntents();
				seen.add(radio.get(radio.size() - 1));
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			print("intent: service " + i.getComponent());
		}
		for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			ActivityInfo own = resolveOwn(r.intent);
			if (own != null) {
				launch(own, r.intent, r.requestCode);
			} else {
				// An intent for another app starts nothing and is only printed; a request for a
				// result waits for a pick line, where Android would launch the matching app.
				print("intent: " + r.intent.getAction() + " " + r.intent.getData());
				if (r.requestCode >= 0) {
					lastForResult = r;
					lastForResultCaller = top();
				}
			}
		}
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if (seen.add(b)) {
				print("intent: " + b.getAction() + " " + b.getData());
			}
		}
		while (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			ShadowActivity sa = shadowOf(done.get());
			Activity caller = top();
			done.pause().stop().destroy();
			if (done.get().getCallingActivity() != null || sa.getResultIntent() != null) {
				shadowOf(caller).receiveResult(done.getIntent(), sa.getResultCode(), sa.getResultIntent());
			}
		}
		if (top() != shownScreen) {
			shownScreen = top();
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = shownScreen.getComponentName();
			shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
			print("screen: " + shownScreen.getClass().getSimpleName());
		}
		Dialog d = frontDialog();
		if (d != null && d != shownDialog) {
			shownDialog = d;
			print("dialog: " + texts(d.getWindow().getDecorView()));
		} else if (d == null) {
			shownDialog = null;
		}
	}

	ActivityInfo resolveOwn(Intent i) {
		ComponentName c = i.getComponent();
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return app.getPackageManager().getActivityInfo(c, 0);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	void launch(ActivityInfo info, Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			// Only the root activity's class gets singleTask reuse; any other singleTask activity
			// is built anew on top even when an instance is already in the stack, where Android
			// would bring that instance forward.
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && cls.isInstance(game())) {
				// singleTask and running: the activities above it close, it comes back to the front
				while (stack.size() > 1) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				stack.get(0).pause().stop().restart().start().newIntent(intent).resume();
				return;
			}
			Activity caller = top();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			if (requestCode >= 0) {
				shadowOf(c.get()).setCallingActivity(caller.getComponentName());
			}
			stack.add(c);
			// The caller stays resumed beneath the new activity, unlike Android, which pauses and
			// usually stops the activity it covers.
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static String texts(View v) {
		List<String> t = new ArrayList<>();
		collect(v, t);
		return String.join(" | ", t);
	}

	static void collect(View v, List<String> t) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			t.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), t);
			}
		}
	}

	/** Plays a whole start file (or standard input) line by line. */
	public void play(java.io.BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null;) {
			try {
				exec(line);
			} catch (Exception e) {
				print("error: " + line + ": " + (e.getCause() != null ? e.getCause() : e));
			}
		}
	}
}
