/*
 * Gson model for a district and its hospitals, feeding the two lists of the appointment-address
 * screen. The transient Is_select and Is_Select flags hold the selection in memory only and reset
 * whenever the data is parsed again.
 */
package me.galtevan.haohushi.patient.bean;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：城区及其医院，预约地址界面的左右两层列表
 *
 */
public class AreaBean {

    public String area;//城区名字
    public ArrayList<HospitalBean> hospitalList;//该城区的医院
    /**
     * 界面上的选中状态，不是服务器字段。
     */
    public transient boolean Is_select;

    public String getArea() {
        return area;
    }

    public static class HospitalBean {
        public int hospitalId;//医院ID
        public String hospitalName;//医院名字
        public String address;//医院地址
        /**
         * 界面上的选中状态，不是服务器字段。
         */
        public transient boolean Is_Select;

        public String getHospitalName() {
            return hospitalName;
        }

        public String getAddress() {
            return address;
        }
    }
}
