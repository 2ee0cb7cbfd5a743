// Stand-in for cocos2d-x's helper: the device's own id through the engine's context.
package org.cocos2dx.lib;

import android.provider.Settings;

public class Cocos2dxHelper {
	public static String getDeviceID() {
		return Settings.Secure.getString(Cocos2dxActivity.getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
