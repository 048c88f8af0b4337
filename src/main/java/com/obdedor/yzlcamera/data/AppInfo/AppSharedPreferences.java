/*
 * Saves and reads strings in one app-private SharedPreferences file, keyed by the name constants.
 * Both methods open that same file on every call, so a read returns the last value written under
 * that name.
 */
package com.obdedor.yzlcamera.data.AppInfo;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {
    private static final String FILE_NAME = "storeInfo";//一个文件名为storeInfo的存储文件,用来保存软件配置信息
    //设备输入的ip地址。
    public static final String OBJECT_NAME_INPUT_IP = "inputIp";
    public static final String OBJECT_NAME_LIVE_URL = "liveUrl";
    //写方法：向文件里写入数据
    public static void writeDataByName(Context context,String name, String data){
        //指定操作的文件名称和操作模式
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, data);
        editor.commit();
        //Context.MODE_PRIVATE:表示只有本应用程序才可以对其进行修改
    }
    //读方法：读取文件中的数据
    public static String readDataByName(Context context,String name){
        //指定操作的文件名称和操作模式
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(name, "192.168.1.1");
    }

}
