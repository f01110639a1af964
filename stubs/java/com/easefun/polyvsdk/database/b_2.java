// Stand-in for part of the Polyv video SDK, which is not available here: the obfuscated name of
// DateFormats in the SDK build that database.a uses.
package com.easefun.polyvsdk.database;

import java.text.SimpleDateFormat;

public class b_2 {
    public static SimpleDateFormat a() {
        return DateFormats.getDateFormat();
    }
}
