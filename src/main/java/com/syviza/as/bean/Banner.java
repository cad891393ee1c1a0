/*
 * Holds a banner ad's image and link, filled by DataSetToBean.getAsBanner.
 */
package com.syviza.as.bean;

public class Banner {
    public String img;
    public String link;
}
