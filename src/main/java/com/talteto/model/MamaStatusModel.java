/*
 * User details such as nick, mobile, city and reject reason. MamaStatus.status is a string, apart
 * from BaseModel's integer status.
 */
package com.talteto.model;

public class MamaStatusModel extends BaseModel {
    public MamaStatus data;

    public static class MamaStatus {
        public String status;
        public String birthday;
        public String city;
        public int gender;
        public String id;
        public String mobile;
        public String nick;
        public String province;
        public String qq;
        public String reject_reason;
    }
}
