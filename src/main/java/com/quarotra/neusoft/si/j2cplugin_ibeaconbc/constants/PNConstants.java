/*
 * Fixed list of the two location permissions; Arrays.asList makes it fixed-size, so add throws.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.constants;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * 插件运行需要的权限
 */
public class PNConstants {

    public static final List<String> pns = Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
}
