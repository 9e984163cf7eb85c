/*
 * Looks up resources by name and type in the app's own package at runtime.
 */
package com.qualatec.securitypay.common;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class Resource {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists. The int getters pass that 0 on,
        // while getString then throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
