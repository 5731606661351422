/*
 * Acts as the launch screen. It loads stored preferences, registers the device identifier with the
 * HTTP layer, and asks the server for update information. If the server's version is higher than
 * the installed version code, a dialog that cannot be cancelled offers to download the new APK.
 * The download is handed to the system installer only if its package name and signatures match
 * this app. When there is no update, the check fails, or an optional update is declined,
 * downLoadImage requests the system config and the guide-image list. The image reply alone decides
 * whether GuidActivity or MainActivity opens next.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.AppImgUpdateRequestApi;
import com.oblaria.http.api.AppSysConfigerRequestApi;
import com.oblaria.http.api.AppUpdateInfoEntity;
import com.oblaria.http.api.AppUpdateRequestApi;
import com.oblaria.http.api.HttpAddress;
import com.oblaria.ui.view.MyUpdateDialog;
import com.oblaria.util.FileUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LoadingActivity extends Activity {

	private Context mContext;

	private MyUpdateDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);

		mContext = this;
		// Preferences are loaded before any request because every later callback reads or writes
		// them.
		MyDefaultSharePreferences.load(this);

		HttpAddress.setDeviceIMEI(FileUtil.getDeviceIMEI(this));// 初始化
		// 检查跟新
		checkUpdate();
	}

	public void checkUpdate() {
		String bodyStr = AppUpdateRequestApi.getRequestBody();
		String postStr = AppUpdateRequestApi.getPostStr(bodyStr);
		new BSHttpRequest().get("http://api.transit.example/services/pc.ashx", AppUpdateRequestApi.getRequestParams(postStr),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The update details and the head message are read from
						// AppUpdateRequestApi's static accessors only after isRequestSuccessful
						// has been called on the response.
						if (AppUpdateRequestApi.isRequestSuccessful(t)) {
							checkAppUpdateSuccess(AppUpdateRequestApi.headMessage());
						} else {
							checkAppUpdateFailed(AppUpdateRequestApi.headMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						checkAppUpdateFailed(strMsg);
					}
				});
	}

	private void checkAppUpdateSuccess(String msg) {
		final AppUpdateInfoEntity mAppUpdateInfo = AppUpdateRequestApi.getAppUpdateInfo();
		int versionCode = VersionUtils.getVersionCode(mContext);
		// Compares the installed version code with the server's version, for example 12 < 13 shows
		// the dialog while 13 or 14 skips straight to downLoadImage.
		if (versionCode < mAppUpdateInfo.Version) {
			// 弹出Dialog
			mDialog = new MyUpdateDialog(mContext, R.style.MyDialog);
			mDialog.showDialog();
			mDialog.setText(mAppUpdateInfo.Content);
			mDialog.setCancelable(false);
			mDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.startDownload();
					// The UUID makes the file name unique for each download, and the final
					// onSuccess rebuilds the same path from this captured value, so both path
					// expressions must stay identical.
					final String uuid = VersionUtils.getMyUUID();
					new BSHttpRequest().download(mAppUpdateInfo.DownUrl, "sdcard/Transit_bus_" + uuid + ".apk", true,
							new AjaxCallBack() {
								@Override
								public AjaxCallBack progress(boolean progress, int rate) {
									return super.progress(progress, rate);
								}

								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
									// Shows bytes received against total bytes, for example
									// "2048/10240".
									mDialog.updateProgress(current + "/" + count);
								}

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									File apk = new File("sdcard/Transit_bus_" + uuid + ".apk");
									// A file that cannot be parsed, belongs to another package or
									// is signed with other certificates is deleted, and the dialog
									// is put back into its failed state instead of installing.
									if (isSignedAsThisApp(apk)) {
										Instanll(apk, LoadingActivity.this);
									} else {
										apk.delete();
										mDialog.downloadFailed();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									Toast.makeText(LoadingActivity.this, strMsg, Toast.LENGTH_SHORT).show();
									mDialog.downloadFailed();
								}
							});
				}
			});
			// Level 0 marks the update as optional, so the cancel button carries on into the app;
			// any other level makes cancel finish this activity and leave the app unopened.
			mDialog.setCancelOrExit(mAppUpdateInfo.Level == 0 ? true : false);
			mDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.cancel();
					if (mAppUpdateInfo.Level == 0) {
						downLoadImage();
					} else {
						finish();
					}
				}
			});
		} else {
			downLoadImage();
		}
	}

	private void checkAppUpdateFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		downLoadImage();
	}

	private boolean isSignedAsThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for a file it cannot read as a package, so each of
		// these checks returns false rather than letting the code go on to compare signatures.
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each equal, for
			// the archive to count as matching.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system package installer on the downloaded file through a file URI;
	 * FLAG_ACTIVITY_NEW_TASK is set because the intent may be started from a non-activity context.
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The config and guide-image requests run independently with no ordering between their
	 * callbacks; only the image callback navigates away, so the config results are saved whenever
	 * they arrive.
	 */
	protected void downLoadImage() {
		// 请求系统配置接口
		final String sysbodyStr = AppSysConfigerRequestApi.getRequestBody();
		final String syspostStr = AppSysConfigerRequestApi.getPostStr(sysbodyStr);
		new BSHttpRequest().get("http://api.transit.example/services/pc.ashx", AppSysConfigerRequestApi.getRequestParams(syspostStr),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (AppSysConfigerRequestApi.isRequestSuccessful(t)) {
							getSysConfigSuccess(AppSysConfigerRequestApi.headMessage());
						} else {
							getSysConfigFailed(AppSysConfigerRequestApi.headMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						getSysConfigFailed(strMsg);
					}
				});

		// 下载引导页
		final String bodyStr = AppImgUpdateRequestApi.getRequestBody();
		final String postStr = AppImgUpdateRequestApi.getPostStr(bodyStr);
		new BSHttpRequest().get("http://api.transit.example/services/pc.ashx", AppImgUpdateRequestApi.getRequestParams(postStr),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (AppImgUpdateRequestApi.isRequestSuccessful(t)) {
							imgUpdateSuccess(AppImgUpdateRequestApi.headMessage());
						} else {
							imgUpdateFailed(AppImgUpdateRequestApi.headMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						imgUpdateFailed(strMsg);
					}
				});
	}

	private void getSysConfigSuccess(String msg) {
		MyDefaultSharePreferences.setShowDays(AppSysConfigerRequestApi.getAppSysConfiger().ShowDays);
		MyDefaultSharePreferences.setCallDelayHours(AppSysConfigerRequestApi.getAppSysConfiger().CallDelayHours);
		MyDefaultSharePreferences.setRegAgreeUrl(AppSysConfigerRequestApi.getAppSysConfiger().RegAgreeUrl);
		int upPostionTimes = AppSysConfigerRequestApi.getAppSysConfiger().UpPostionTimes;
		// A server value of zero or less is replaced by the default of 9.
		if (upPostionTimes > 0) {
			MyDefaultSharePreferences.setUpPostionTimes(upPostionTimes);
		} else {
			MyDefaultSharePreferences.setUpPostionTimes(9);
		}
		MyDefaultSharePreferences.setUpLoadDriverPostion(AppSysConfigerRequestApi.getAppSysConfiger().UpLoadDriverPostion);
		MyDefaultSharePreferences.setUpLoadMemberPostion(AppSysConfigerRequestApi.getAppSysConfiger().UpLoadMemberPostion);
		MyDefaultSharePreferences.save();
	}

	private void getSysConfigFailed(String strMsg) {
		// Even when the config request fails, the upload count is stored as 9, so later code
		// always finds a value.
		MyDefaultSharePreferences.setUpPostionTimes(9);
		MyDefaultSharePreferences.save();
	}

	private void imgUpdateSuccess(String msg) {
		// Items is cast to a raw ArrayList so it can be passed as the guide's image list extra.
		enterApp((ArrayList) AppImgUpdateRequestApi.getAppImgUpdateInfo().Items, AppImgUpdateRequestApi.getAppImgUpdateInfo().Version);
	}

	private void imgUpdateFailed(String strMsg) {
		// With a null version, equals returns false whenever a stored version string exists, so
		// the guide path runs with a null image list and null is stored as the version.
		enterApp(null, null);
	}

	private void enterApp(ArrayList<String> imgList, String version) {
		MyDefaultSharePreferences.getVersion();
		// A stored version of "3" and a server version of "4" open GuidActivity and store "4"; on
		// the next launch "4" equals "4", so MainActivity opens instead.
		if (!MyDefaultSharePreferences.getVersion().equals(version)) {
			MyDefaultSharePreferences.setVersion(version);
			MyDefaultSharePreferences.save();

			Intent intent = new Intent(this, GuidActivity.class);
			intent.putStringArrayListExtra("imgs", imgList);
			startActivity(intent);// 启动新的Activity
			finish();
		} else {
			// 进入主界面
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);// 启动新的Activity
			finish();
		}
	}
}
