// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): finds the SDK's resources by name (0 if absent).
package com.kwai.auth.utils;

import android.content.Context;

public class ResourceManager {
    public static int findAnimByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
