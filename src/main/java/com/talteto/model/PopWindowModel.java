/*
 * One pop-up entry with id, image file, redirect link, direction and frequency, all as strings.
 */
package com.talteto.model;

public class PopWindowModel extends BaseModel {
    public PopWindowData data;

    public static class PopWindowData {
        public String direction;
        public String frequency;
        public String id;
        public String image_file;
        public String redirect_link;
    }
}
