/*
 * Process-wide singleton holding two string arrays that are empty until set. The setters store the
 * caller's array reference as given, so later changes to that array show through the getters.
 */
package com.neusoft.sdk.anno;

/**
 * 默认动态权限列表及其描述（下标一一对应）
 */
public class DefaultPermission {

    private static final DefaultPermission instance = new DefaultPermission();

    /**
     * Starting from empty arrays means the getters return null only if a setter was given null.
     */
    private String[] defaultPermission = new String[0];
    private String[] defaultPermissionNeeded = new String[0];

    public static DefaultPermission getInstance() {
        return instance;
    }

    public String[] getDefaultPermission() {
        return defaultPermission;
    }

    public void setDefaultPermission(String[] defaultPermission) {
        this.defaultPermission = defaultPermission;
    }

    public String[] getDefaultPermissionNeeded() {
        return defaultPermissionNeeded;
    }

    public void setDefaultPermissionNeeded(String[] defaultPermissionNeeded) {
        this.defaultPermissionNeeded = defaultPermissionNeeded;
    }
}
