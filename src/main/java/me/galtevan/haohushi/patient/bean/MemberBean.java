/*
 * A family member record, Serializable so it can be put into an Intent or Bundle, with accessors
 * under other names that map onto the public fields.
 */
package me.galtevan.haohushi.patient.bean;

import java.io.Serializable;

/**
 * 项目名称：HaoHuShi
 * 类描述：成员信息类
 *
 */
public class MemberBean implements Serializable {

    public String id;//成员在数据库里的ID
    public String userName;//名字
    public String sex;//性别
    public String idNo;//身份证号
    public String phoneNumber;//电话号码
    public String relation;//关系

    /**
     * getName and setName read and write userName; the accessors below likewise map id_num to idNo
     * and call_num to phoneNumber.
     */
    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public String getSex() {
        // Returns 女 only for "1"; any other value gives 男, and a null sex throws
        // NullPointerException.
        return sex.equals("1") ? "女" : "男";
    }

    public void setSex(int sex) {
    }

    public String getId_num() {
        return idNo;
    }

    public void setId_num(String id_num) {
        this.idNo = id_num;
    }

    public String getCall_num() {
        return phoneNumber;
    }

    public void setCall_num(String call_num) {
        this.phoneNumber = call_num;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
    }

    public MemberBean() {
        super();
    }

    /**
     * Fills the five data fields in order; id stays null until it is assigned separately.
     */
    public MemberBean(String name, String sex, String id_num, String call_num,
                      String relation) {
        super();
        this.userName = name;
        this.sex = sex;
        this.idNo = id_num;
        this.phoneNumber = call_num;
        this.relation = relation;
    }

}
