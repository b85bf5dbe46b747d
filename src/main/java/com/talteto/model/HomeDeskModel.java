/*
 * A miaosha item and a today list of banner items; DeskItem extends BannerItem and adds sub_title
 * and time_diff.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeDeskModel extends BaseModel {

    public HomeDeskData data;

    public static class HomeDeskData {
        public DeskItem miaosha;
        public ArrayList<HomeBannerModel.BannerItem> today;

        public static class DeskItem extends HomeBannerModel.BannerItem {
            public String sub_title;
            public String time_diff;

        }
    }

}
