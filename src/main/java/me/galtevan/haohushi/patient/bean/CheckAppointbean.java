/*
 * Describes the bookable slots for one month as a nested tree: the month holds days, each day
 * lists hospitals, and each hospital lists its start times with a booking status.
 */
package me.galtevan.haohushi.patient.bean;

import java.util.ArrayList;

/**
 * 项目名称：HaoHuShi
 * 类描述：查询某一医院一段时间的可约信息
 *
 */
public class CheckAppointbean {

    public String yearMonth;
    public ArrayList<showdays> dayGroup;

    public static class showdays {
        public String day;
        public String week;
        public String dayTime;
        public ArrayList<showhospital> hospitalGroup;

        public static class showhospital {
            public String hospitalName;//具体的医院名字
            public String hospitalAddress;//具体的医院的地址
            public String hospitalId;//具体医院在数据库中的id
            public ArrayList<appointtime> appointList;

            /**
             * One bookable slot; id identifies it and status holds its availability as a string.
             */
            public static class appointtime {
                public String id;
                public String startTime;//具体的开始时间
                public String status;//该具体时间的可约状态
            }
        }
    }
}
