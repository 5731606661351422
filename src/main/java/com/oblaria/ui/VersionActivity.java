/*
 * Shows the installed version name and, when the update row is tapped, runs the parent
 * LoadingActivity's update check. checkUpdate is overridden with an empty body, and the parent's
 * check is reached only through VersionActivity.super. So the check runs on a tap and not through
 * normal dispatch, and the downLoadImage override reports when no update is needed.
 */
package com.oblaria.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.api.AppUpdateRequestApi;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.VersionUtils;

/**
 * 版本更新：显示已安装的版本；点击检查更新时，像启动页一样检查新版本并提示下载，已是最新版本时提示。
 */
public class VersionActivity extends LoadingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_layout);

		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle(getResources().getString(R.string.version));
		title.setBackButtonImage(R.drawable.back_selector);
		title.hideRightButton();
		title.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String versionName = "";
		try {
			// On NameNotFoundException versionName stays empty, so the label shows only its
			// prefix.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.version)).setText("当前版本：" + versionName);

		findViewById(R.id.update_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain checkUpdate() call here would reach the empty override; the qualified
				// super call runs LoadingActivity's own version.
				VersionActivity.super.checkUpdate();
			}
		});
	}

	/**
	 * 启动页打开时即检查更新，这里只在点击检查更新时检查。
	 */
	@Override
	public void checkUpdate() {
	}

	/**
	 * 启动页在无需更新或稍后更新时继续进入应用；这里在无需更新时提示已是最新版本。
	 */
	@Override
	protected void downLoadImage() {
		// An installed code equal to or above the server's Version, such as 12 against 12 or 13
		// against 12, shows the up-to-date tip; 11 against 12 shows nothing here.
		if (VersionUtils.getVersionCode(this) >= AppUpdateRequestApi.getAppUpdateInfo().Version) {
			Toast.makeText(this, R.string.version_update_tip1, Toast.LENGTH_SHORT).show();
		}
	}
}
