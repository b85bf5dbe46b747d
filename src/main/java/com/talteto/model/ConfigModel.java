/*
 * Configuration strings: cart links, a product link, SPM values per page, the tab bar items and a
 * taoke id. Unlike most models here, it does not extend BaseModel, so it has no status or info.
 */
package com.talteto.model;

import java.util.ArrayList;

public class ConfigModel {

    public CartLink CART_LINK;

    public String PRODUCT_LINK;

    public SpmConfig SPM;

    public ArrayList<TabItem> TAB;

    public String TAOKE_ID;

    public static class TabItem {
        public String icon;
        public String icon_heighlighted;
        public String link;
        public String title;
    }

    public static class CartLink {
        public String CENTER;
        public String HOME;
        public String LIST;
    }

    public static class SpmConfig {
        public String FINALSALE;
        public String FRIRST_LOGIN;
        public String INDEX;
        public String LOGIN;
        public String NEWSALE;
        public String OVERSEA;
        public String TOMORROW;
    }
}
