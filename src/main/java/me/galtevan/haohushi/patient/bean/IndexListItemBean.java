/*
 * Gson model for one hospital in the home list. It is Serializable so the whole entry can be
 * handed to the hospital introduction screen through an Intent.
 */
package me.galtevan.haohushi.patient.bean;

import java.io.Serializable;

/**
 * 项目名称：HaoHuShi
 * 类描述：首页医院列表的条目，也经 Intent 传给医院介绍界面
 *
 */
public class IndexListItemBean implements Serializable {

    public int hospitalId;//医院在数据库里的ID
    public String hospitalName;//医院名字
    public String address;//医院地址
    public String picUrl;//列表里的小图
    /**
     * Unlike the other fields, bigImgPath has no getter and is read as a plain field.
     */
    public String bigImgPath;//介绍界面的大图
    public String details;//医院介绍
    public double longitude;//经度
    /**
     * Coordinates absent from the response stay 0.0 after Gson parsing.
     */
    public double latitude;//纬度

    public int getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getAddress() {
        return address;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDetails() {
        return details;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
