/*
 * Holds one list entry, either an article or an ad, built by DataSetToBean.
 */
package com.syviza.as.bean;

public class Article {
    public int id;
    public String caption;
    public String path_name;
    public int status;
    public String body;
    public int type;//0-article;1-AD
    public String link;
}
