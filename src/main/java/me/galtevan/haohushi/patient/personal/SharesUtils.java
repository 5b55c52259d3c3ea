/*
 * Wraps the private SharedPreferences file "userApp" for reading and writing ints, strings and
 * doubles. Every method looks the file up again, and each write commits synchronously, so values
 * are on disk when the call returns. Doubles are stored as floats and come back widened, so
 * precision is lost: 0.1 reads back as 0.10000000149011612. Missing keys read as "" for strings
 * and 0 for numbers. ClearXml blanks "id" instead of removing it, which readStrXML cannot tell
 * apart from an absent key.
 */
package me.galtevan.haohushi.patient.personal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * xml存储的工具类
 *
 */
public class SharesUtils {

    /**
     * All methods share this one preferences file.
     */
    private String name = "userApp";
    private Context ctx;

    public SharesUtils(Context ctx) {
        this.ctx = ctx;
    }

    // 往xml写入整形
    public void writeIntXML(String key, int value) {
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = share.edit();
        edt.putInt(key, value);
        // commit writes synchronously on the calling thread.
        edt.commit();
    }

    // 往xml写入Float
    public void writeDoubleXML(String key, double value) {
        //小数转成float
        float floatValue = (float) value;
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = share.edit();
        // The float cast drops precision beyond about seven significant digits.
        edt.putFloat(key, floatValue);
        edt.commit();
    }

    // 往xml写入字符串
    public void writeStrXML(String key, String value) {
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = share.edit();
        edt.putString(key, value);
        edt.commit();
    }

    //xml读取字符串
    public String readStrXML(String key) {
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    //xml读取Integer
    public int readIntXML(String key) {
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return share.getInt(key, 0);
    }

    //xml读取 Float转小数
    public double readDoubleXML(String key) {
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent.
        return share.getFloat(key, 0);
    }
    //取消登录状态调用，确保之前登录的id被清空
    public void ClearXml() {
        //取消sp里面的id信息
        SharedPreferences share = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = share.edit();
        // Stored as "" rather than removed, so the key stays in the file.
        edt.putString("id","");
        edt.commit();

    }
}
