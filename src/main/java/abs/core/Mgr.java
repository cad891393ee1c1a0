package abs.core;

import android.app.Activity;

/**
 * 组件的环境: activities report their lifecycle here, so it knows the one in the foreground and
 * how many are alive.
 */
public class Mgr {
	private static Activity sCurrent;
	private static int sAlive = 0;

	public static void notifyCreate(Activity activity) {
		sAlive++;
		sCurrent = activity;
	}

	public static void notifyResume(Activity activity) {
		sCurrent = activity;
	}

	public static void notifyPause() {
		// Clears whichever activity is current, without checking which paused; getCurrent() stays
		// null until the next resume or create.
		sCurrent = null;
	}

	public static void notifyDestroy() {
		// Only the count changes here; the current activity is left to notifyPause.
		sAlive--;
	}

	/**
	 * @return the resumed activity, null while none is
	 */
	public static Activity getCurrent() {
		return sCurrent;
	}

	public static int getAliveCount() {
		return sAlive;
	}
}
