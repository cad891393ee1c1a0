/*
 * String constants naming two API modules, plus the category list, article list, article load and
 * ad list methods.
 */
package com.syviza.as.bean;

public class Const {
    public static final String MODULE ="client";
    public static final String CATEGORY_LIST_METHOD="category_list";
    public static final String ARTICLE_LIST="article_list";
    public static final String ARTICLE_DETAIL="article_load";
    public static final String AD_MODULE="sdk";
    public static final String AD_LIST="sk_ads";
}
