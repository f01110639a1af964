/*
 * Receives permission check outcomes, either for a batch with its denied list or for a single
 * permission.
 */
package com.neusoft.sdk.anno;

import java.util.List;

/**
 * 动态权限检查结果
 */
public interface PermissionInf {

    void checkAll(boolean ifAllGranted, List<String> deniedPermissions);

    void checkSingle(boolean ifGranted, String deniedPermission);
}
