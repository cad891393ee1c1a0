/*
 * Holds one menu category's id and name, filled by DataSetToBean.getCategorys.
 */
package com.syviza.as.bean;

public class Category {
    public int id;
    public String name;
}
