/*
 * Uploads device info once for the stored user config of the current token, and waits until the
 * camera permission is granted. run checks an uploaded flag in UserInfoCfg, collects
 * DeviceUtils.getDeviceInfo, and sends it with this object as the parse observer. onParsed sets
 * the flag only for a result whose request id equals UploadDeviceInfoReq.requestCode, so later
 * runs upload again until such a result arrives.
 */
package com.fenbevia.jsq.task;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.zxing.client.android.camera.DeviceUtils;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.request.UploadDeviceInfoReq;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.LogUtil;

/**
 * Uploads device info once, and marks it done only when the parsed request is UploadDeviceInfoReq.
 */
public class CollectDeviceInfoTask implements Runnable,
		OnParseObserver2<Object> {

	@Override
	public void onParsed(Object object, int requestId, MultiLoader<?> loader) {
		if (requestId == UploadDeviceInfoReq.requestCode) {
			LogUtil.debug("upload device info finished");
			new UserInfoCfg(AppManager.getInstance(),
					AppManager.getInstance().getUserToken())
					.markDeviceInfoUploaded();
		}
	}

	@Override
	public void run() {
		UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(),
				AppManager.getInstance().getUserToken());
		if (cfg.isDeviceInfoUploaded()) {
			return;
		}
		// Without camera permission run returns early and leaves the flag unset, so a later run
		// can try again.
		if (ContextCompat.checkSelfPermission(AppManager.getInstance(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LogUtil.debug("====================================================================================================");
		String deviceInfo = DeviceUtils.getDeviceInfo();
		LogUtil.debug(deviceInfo);
		LogUtil.debug("====================================================================================================");
		new UploadDeviceInfoReq(deviceInfo, this).run();
	}
}
