package com.qihoo.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;

public class PackageUtils {

	/**
	 * Queries PackageManager through ContextHolder's base context and turns lookup failures into
	 * fixed results. The time methods return -1, getSignatureHash and getApkPath return null, and
	 * getCurrentAppLabel returns "".
	 */
	public static long getFirstInstallTime(String pkgName) {
		PackageManager packageManager = ContextHolder.getBaseContext().getPackageManager();
		long firstInstallTime = -1;
		try {
			// firstInstallTime is in milliseconds since the epoch; -1 stays only when the package
			// is not found.
			firstInstallTime = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstInstallTime;
	}

	public static long getLastUpdateTime(String pkgName) {
		PackageManager packageManager = ContextHolder.getBaseContext().getPackageManager();
		long lastUpdateTime = -1;
		try {
			lastUpdateTime = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lastUpdateTime;
	}

	/**
	 * Hashes the text form of the first signature's bytes, not the raw bytes. Arrays.toString
	 * gives signed decimals such as "[1, -2, 3]", and that string is passed to Md5Util.md5. Only
	 * signatures[0] counts, and errors as well as exceptions end in null.
	 */
	public static String getSignatureHash(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			Logger.assertTrue(false);
			return null;
		}

		try {
			PackageInfo pkgInfo = ContextHolder.getBaseContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			if (null != pkgInfo && null != pkgInfo.signatures && pkgInfo.signatures.length > 0) {
				return Md5Util.md5(Arrays.toString(pkgInfo.signatures[0].toByteArray()));
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getCurrentApkPath() {
		return getApkPath(ContextHolder.getBaseContext().getPackageName());
	}

	public static String getApkPath(String pkgName) {
		// The assertion flags an empty name, and the check below still returns null for it.
		Logger.assertTrue(!TextUtils.isEmpty(pkgName));
		if (TextUtils.isEmpty(pkgName)) {
			return null;
		}
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = ContextHolder.getBaseContext().getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package is missing or it has no applicationInfo or sourceDir.
		return (null != pkgInfo && null != pkgInfo.applicationInfo && null != pkgInfo.applicationInfo.sourceDir) ? pkgInfo.applicationInfo.sourceDir : null;
	}

	public static String getCurrentAppLabel() {
		try {
			// labelRes is 0 when the label is a literal string rather than a resource;
			// getString(0) then throws, and the catch returns "".
			int appNameResId = ContextHolder.getBaseContext().getPackageManager().getPackageInfo(ContextHolder.getBaseContext().getPackageName(), 0).applicationInfo.labelRes;
			return ContextHolder.getBaseContext().getResources().getString(appNameResId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
