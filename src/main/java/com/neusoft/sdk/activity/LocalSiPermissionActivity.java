/*
 * Runtime-permission base activity: subclasses call check for one permission (request code 919) or
 * checkAll for the whole default list (request code 909), and onRequestPermissionsResult sorts the
 * answers and passes them to a PermissionInf callback. The callback is stored in inf before any
 * request goes out, and the result handler installs the default callback if inf is still null.
 * checkAll keeps the ungranted names in _permissions and their display labels in
 * _permisdionsNeeded. Before requesting, it lists those labels in a dialog. The default callback
 * broadcasts an exit action and finishes the activity on any denial.
 */
package com.neusoft.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.neusoft.sdk.anno.DefaultPermission;
import com.neusoft.sdk.anno.PermissionInf;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请Activity
 *
 */
public abstract class LocalSiPermissionActivity extends Activity {

    /**
     * Set only from the latest 909 result and false until one arrives; checkAll does not touch it
     * when it finds everything already granted.
     */
    private boolean permissionAllPass = false;//所有权限是否通过
    /**
     * Set only from the first entry of the latest 919 result.
     */
    private boolean permissionSinglePass = false;//权限是否通过
    /**
     * Null until setDefInf or a check method sets it; each call of those replaces it.
     */
    private PermissionInf inf = null;

    /**
     * Ungranted permission names gathered by checkAll, cleared at the start of each run; the
     * dialog's OK listener reads this same list when clicked.
     */
    final List<String> _permissions = new ArrayList<>();
    /**
     * Display labels for _permissions, kept at matching indexes because checkAll adds a label
     * exactly when addPermission adds a name.
     */
    List<String> _permisdionsNeeded = new ArrayList<>();

    public boolean isPermissionAllPass() {
        return permissionAllPass;
    }

    public boolean isPermissionSinglePass() {
        return permissionSinglePass;
    }

    /**
     * Both default methods do nothing on success; on denial they send the exit broadcast and then
     * close this activity.
     */
    public void setDefInf(){
        inf = new PermissionInf() {//默认逻辑

            @Override
            public void checkAll(boolean allPass, List<String> permissionFail) {
                if(!allPass){
                    //有权限被拒绝，需要强制关闭应用程序
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    sendBroadcast(intent);
                    // The close runs on a new thread: it sleeps 200 ms and then calls finish(),
                    // and an interrupt only cuts the wait short, since finish() still runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                            }
                            finish();
                        }
                    }).start();
                }
            }

            @Override
            public void checkSingle(boolean singlePass, String permissionFail) {
                if(!singlePass){
                    //有权限被拒绝，需要强制关闭应用程序
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    sendBroadcast(intent);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                            }
                            finish();
                        }
                    }).start();
                }
            }
        };
    }

    /**
     * The loop checks the same permissionK each time and breaks after the first request, so it
     * makes at most one request; with an empty default list, or below API 23, nothing is requested
     * and no callback fires.
     */
    protected void check(String permissionK){
        //动态申请权限
        setDefInf();
        /**动态权限申请*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**判断是否已经赋予权限*/
            for(int i = 0; i< DefaultPermission.getInstance().getDefaultPermission().length;i++){
                if(checkSelfPermission(permissionK) != PackageManager.PERMISSION_GRANTED){
                    /**申请权限，字符串数组内是要申请的权限，919是申请码*/
                    requestPermissions(new String[]{permissionK},919);
                    break;
                }
            }
        }
    }

    /**
     * Same as check(String) but keeps the caller's callback; if that is null,
     * onRequestPermissionsResult falls back to the default one.
     */
    protected void check(String permissionK, PermissionInf permissionInf){
        //动态申请权限
        inf = permissionInf;
        /**动态权限申请*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**判断是否已经赋予权限*/
            for(int i = 0; i< DefaultPermission.getInstance().getDefaultPermission().length;i++){
                if(checkSelfPermission(permissionK) != PackageManager.PERMISSION_GRANTED){
                    /**申请权限，字符串数组内是要申请的权限，919是申请码*/
                    requestPermissions(new String[]{permissionK},919);
                    break;
                }
            }
        }
    }

    /**
     * On API 23 and up, collects every default permission not yet granted; if none is missing it
     * reports success at once with an empty list, and below API 23 it reports nothing.
     */
    protected void checkAll(){
        //动态申请权限
        setDefInf();
        /**动态权限申请*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _permissions.clear();
            _permisdionsNeeded.clear();
            /**判断是否已经赋予权限*/
            for(int i = 0; i< DefaultPermission.getInstance().getDefaultPermission().length;i++){
                /**如果没有授予该权限*/
                if(addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])){
                    //在这一步中都是没有赋予的权限
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }
            /**判断是否有未赋予的权限*/
            if (_permissions.size()>0) {
                /**申请的时候如果是多个权限就是一次性申请多个权限，如果有没申请的权限的弹窗则会进行提示*/
                if (_permisdionsNeeded.size() > 0) {
                    //拼接好需要在提示框里显示的字符串
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        // Each label is led by a full-width comma, e.g. labels 相机 and 存储 give
                        // "为使用此应用，您需要赋予以下权限 ，相机，存储".
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    //再显示出来
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /**动态权限申请*/
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // _permissions is read at click time, so a checkAll run
                                        // between showing and clicking changes what gets
                                        // requested.
                                        requestPermissions(_permissions.toArray(new String[0]), 909);
                                    }
                                }
                            });
                    // Returning here leaves the request to the dialog's OK button.
                    return;
                }else{
                    //申请权限，字符串数组内是一个或多个要申请的权限，909是申请码
                    requestPermissions(_permissions.toArray(new String[0]), 909);
                }
            }else {
                /**进入这里则所有的权限都赋予过了*/
                inf.checkAll(true,_permissions);
            }
        }
    }

    /**
     * Same flow as checkAll() but with the caller's callback instead of the default one.
     */
    protected void checkAll(PermissionInf permissionInf){
        //动态申请权限
        inf = permissionInf;
        /**动态权限申请*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _permissions.clear();
            _permisdionsNeeded.clear();
            /**判断是否已经赋予权限*/
            for(int i = 0; i< DefaultPermission.getInstance().getDefaultPermission().length;i++){
                /**如果没有授予该权限*/
                if(addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])){
                    //在这一步中都是没有赋予的权限
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }
            /**判断是否有未赋予的权限*/
            if (_permissions.size()>0) {
                /**申请的时候如果是多个权限就是一次性申请多个权限，如果有没申请的权限的弹窗则会进行提示*/
                if (_permisdionsNeeded.size() > 0) {
                    //拼接好需要在提示框里显示的字符串
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    //再显示出来
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /**动态权限申请*/
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(_permissions.toArray(new String[0]), 909);
                                    }
                                }
                            });
                    return;
                }else{
                    //申请权限，字符串数组内是一个或多个要申请的权限，909是申请码
                    requestPermissions(_permissions.toArray(new String[0]), 909);
                }
            }else {
                /**进入这里则所有的权限都赋予过了*/
                inf.checkAll(true,_permissions);
            }
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform delivers empty arrays when a request is interrupted; the method then
        // returns without a callback and leaves the pass flags unchanged.
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }
        //所有权限的回调
        if (requestCode == 909) {
            /**权限提示是否通过，有一个没通过即为没通过*/
            List<String> permissionFail = new ArrayList<String>();
            // permissions and grantResults are parallel, e.g. CAMERA granted and a storage
            // permission denied gives permissionFail = [that storage permission] and
            // permissionAllPass false.
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    continue;
                }else{
                    permissionFail.add(permissions[i]);
                }
            }
            if(permissionFail.size()>0){
                permissionAllPass = false;
            }else{
                permissionAllPass = true;
            }
            if(inf == null){
                setDefInf();
            }
            inf.checkAll(permissionAllPass,permissionFail);
        }
        if(requestCode == 919){
            /**权限提示是否通过*/
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){ //通过
                permissionSinglePass = true;
            }else{
                permissionSinglePass = false;
            }
            if(inf == null){
                setDefInf();
            }
            inf.checkSingle(permissionSinglePass,permissions[0]);
        }
    }

    /**
     * Returns true and appends the name when it is not granted on API 23 and up; below API 23 it
     * returns true without appending.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean res = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                res = false;
            } else {
                permissionsList.add(permission);
            }
        }
        return res;
    }

    /**
     * Not cancellable and with only a positive button, so the dialog closes only through OK, which
     * runs okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", okListener).create().show();
    }

}
