/*
 * Gson model for a department and its doctors, used by the home page and the specialty screen.
 * Gson leaves fields missing from the response at their defaults, so doctorList can be null. Only
 * the nested DDoctorListBean implements Serializable, so a doctor can be put in an Intent but a
 * whole department cannot.
 */
package me.galtevan.haohushi.patient.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：科室信息（首页热门科室、专科界面左侧列表），带该科室的医生列表
 *
 */
public class HotKeshiBean {

    public int deptId;//科室在数据库里的ID
    public String deptName;//科室名字
    /**
     * This stays null if the response has no doctorList. Check it before iterating.
     */
    public ArrayList<DDoctorListBean> doctorList;//该科室的医生
    /**
     * 界面上的选中状态，不是服务器字段，transient 让 Gson 不读也不写它。
     */
    public transient boolean is_select;

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * 医生信息，经 Intent 以 Serializable 在专科、选号、下单界面之间传递。
     */
    public static class DDoctorListBean implements Serializable {
        public int id;//医生ID，查询可约时间时作为 doctorId 发送
        public String name;//医生名字
        public String headPortrait;//头像地址
        public String deptName;//科室名字
        public String hospitalName;//医院名字
        public String jobTitle;//职称

        public String getName() {
            return name;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getJobTitle() {
            return jobTitle;
        }
    }
}
