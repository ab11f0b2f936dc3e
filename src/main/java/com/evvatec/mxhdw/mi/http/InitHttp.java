/*
 * Builds and sends the app's startup requests to one fixed host. There is a URL-only init query
 * whose parameters are path segments, a JSON POST describing the package, locale and device, and a
 * JSON POST reporting a named event with extra fields. Both POST bodies are assembled as org.json
 * objects, serialised, and handed to BaseHttp as UTF-8 JSON together with the caller's callback.
 * The version segment comes from getVersionNum, which pads a dotted version into one digit string.
 */
package com.evvatec.mxhdw.mi.http;

import android.content.Context;

import com.evvatec.mxhdw.mi.utils.DeviceUtil;
import com.evvatec.mxhdw.mi.utils.PhoneUtils;
import com.modo.driverlibrary.util.FirstStartUtil;

import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化接口相关方法
 */
public class InitHttp {

    /**
     * 初始信息接口
     */
    public final static String host = "https://api.gameserver.example/";

    /**
     * 查询初始化信息url
     *
     * @param httpType 请求类型
     * @param callback
     */
    public static void queryInitUrl(int httpType, BaseHttp.RequestCallback callback) {
        // With httpType 2 and version 1.0.0, the URL ends in type/2/groupVersion/1000000.
        String url = host + "game/init/mdcl/c321/mdgid/83/type/" + httpType + "/groupVersion/" + getVersionNum();
        BaseHttp.okhttpRequest(url, callback);
    }

    public static void packInit(Context context, String adId, String session0, BaseHttp.RequestCallback callback) {
        String url = host + "pack/init";
        //packageName : 游戏的包名
        //version : 客户端数字化版本号
        //language : 语言字符串标识
        //platform : android
        //sysLanguage : 系统语言
        //userLanguage : 系统用户自定义语言
        //channelLanguage : 打包粒度指定的 language
        //deviceId : adId
        //lastTimeGameId : 上次进入的游戏id
        //session0 : session
        //simCountryCode: 国家的iso国家代码标识(地理位置)
        //networkCountryCode:您当前的网络注册所在的国家/地区(使用网络)

        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling at the failing put; the request is still sent with only
        // the fields added so far, possibly without equipmentInfo.
        try {
            jsonObject.put("packageName", "com.evvatec.mxhdw.mi");
            jsonObject.put("version", getVersionNum());
            jsonObject.put("language", "zh");
            jsonObject.put("platform", "android");
            jsonObject.put("sysLanguage", "");
            jsonObject.put("userLanguage", "");
            jsonObject.put("channelLanguage", "zh");
            jsonObject.put("deviceId", adId);
            jsonObject.put("lastTimeGameId", "");
            jsonObject.put("session0", session0);
            jsonObject.put("simCountryCode", PhoneUtils.getSimCountryIso(context));
            jsonObject.put("networkCountryCode", PhoneUtils.getNetworkCountryIso(context));

            //equipmentInfo 手机参数
            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());//手机型号
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());//手机品牌
            // Country comes from the default locale, separate from the SIM and network ISO codes
            // above.
            equipmentInfo.put("equipmentArea", Locale.getDefault().getCountry());//地区
            equipmentInfo.put("equipmentType", "android");//固定写android
            equipmentInfo.put("os", "android");//固定写android
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());//系统版本号
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());//CPU类型
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));//内存
            // Screen sizes are sent as strings, not numbers.
            equipmentInfo.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));//屏幕高度
            equipmentInfo.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));//屏幕宽度
            equipmentInfo.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));//当前网络

            jsonObject.put("is_first_start", FirstStartUtil.getFirstStart(context));
            // equipmentInfo is nested as a JSON object, not as a serialised string.
            jsonObject.put("equipmentInfo", equipmentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        BaseHttp.okhttpRequestPost(url, body, callback);
    }

    /**
     * 获取版本号数字
     *
     * @return
     */
    public static String getVersionNum() {
        // The version is a fixed literal: "1.0.0" splits into 1, 0, 0 and yields "1" + "000" +
        // "000" = "1000000". Only the first part stays unpadded, and the literal needs at least
        // three dot-separated parts for the indexing below.
        String[] versionArray = "1.0.0".split("\\.");
        //把versionArray分割的字符串都转换为一个字符串
        return versionArray[0] + getVersionCode(versionArray[1]) + getVersionCode(versionArray[2]);
    }

    /**
     * 把一位或两位数的版本号段补足为三位
     *
     * @param str 需要转换的字符串
     * @return 返回变成的字符串
     */
    private static String getVersionCode(String str) {
        // Left-pads to three digits, so "5" becomes "005" and "12" becomes "012". Strings of three
        // or more characters, and an empty string, pass through unchanged.
        switch (str.length()) {
            case 1:
                str = "00" + str;
                break;
            case 2:
                str = "0" + str;
                break;
        }
        return str;
    }


    /**
     * 上报统计事件
     *
     * @param event    事件名
     * @param map      参数
     * @param callback
     */
    public static void reportEventObject(String event, String session0,
                                         Map<String, Object> map, BaseHttp.RequestCallback callback) {
        String url = host + "pack/report";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", "com.evvatec.mxhdw.mi");
            jsonObject.put("session0", session0);
            jsonObject.put("event", event);
            // Map entries are written after the fixed fields, so a map key such as event or
            // session0 overwrites them.
            jsonObject = setMapValue(jsonObject, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        BaseHttp.okhttpRequestPost(url, body, callback);
    }


    /**
     * 把map中的键值写入jsonObject
     */
    public static JSONObject setMapValue(JSONObject jsonObject, Map<String, Object> mJsonMap) {
        try {
            // A null map throws NullPointerException, which is not caught here. A JSONException
            // ends the loop but keeps the entries already written.
            for (String key : mJsonMap.keySet()) {
                jsonObject.put(key, mJsonMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
