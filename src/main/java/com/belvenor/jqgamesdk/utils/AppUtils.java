/*
 * Holds the process-wide application context and builds small helpers on it: resource lookup by
 * name in the host package, string, number and color access, a foreground check and input format
 * checks. The nested provider fills the static context when the process starts, and until then
 * getContext() falls back to reflection. Every helper that dereferences the result of getContext()
 * needs it to be non-null.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 持有 Application Context，按名字查找资源。
 * Context 由清单中声明的 ContextProvider 在进程启动时写入，游戏无需额外调用。
 */
public class AppUtils {

    /**
     * Written by ContextProvider.onCreate and not cleared afterwards; it holds the application
     * context, not an activity.
     */
    private static Context context;

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        // ContextProvider 未被创建时（如 Robolectric 不创建清单中的 provider），取当前 Application
        try {
            // Calls the hidden static ActivityThread.currentApplication(); any reflection failure,
            // such as the class or method being absent, yields null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // 在宿主应用的包名下按名字查找资源 id
    public static int getResourceId(String name, String type) {
        Context ctx = getContext();
        // getIdentifier returns 0 when no resource has that name and type, and passing 0 to the
        // getters below then throws Resources.NotFoundException.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        // args fill the format specifiers of the string resource, as in String.format.
        return getContext().getString(resId, args);
    }

    public static int getInteger(int resId) {
        return getContext().getResources().getInteger(resId);
    }

    public static float getDimension(int resId) {
        return getContext().getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    // 本应用进程是否处于前台
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkgName = getContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches only the process whose name equals the package name, which is the app's
            // default process; if none matches, the loop ends and false is returned.
            if (pkgName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    // 账号：字母开头，6-16 位字母、数字或下划线
    public static boolean isValidAccount(String account) {
        // For example, "a_1234" passes (six characters, letter first), "1abcde" fails on its first
        // character, and a 17-character name fails on length.
        return account != null && account.matches("^[a-zA-Z][a-zA-Z0-9_]{5,15}$");
    }

    // 大陆手机号：1 开头的 11 位数字
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 在清单中声明，进程启动时先于 Application.onCreate 创建，保存 Application Context。
     */
    public static class ContextProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded; the other overrides serve no
            // data and only satisfy the abstract class.
            AppUtils.context = getContext().getApplicationContext(); // ContentProvider.getContext()
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
