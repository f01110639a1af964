package com.neusoft.gopaycz.jtjWeb.data;

import android.support.v4.content.FileProvider;

/**
 * 一个内容提供者
 * 为了向外共享自己应用中的文件
 */

public class MyFileProvider extends FileProvider {
}
