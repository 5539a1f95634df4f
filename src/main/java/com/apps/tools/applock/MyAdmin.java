package com.apps.tools.applock;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver that ActivitySettings adds and removes; while active, the app cannot be
 * uninstalled without first turning it off.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
