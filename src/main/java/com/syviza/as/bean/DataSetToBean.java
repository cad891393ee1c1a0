/*
 * Turns server data into beans. The data set methods advance the cursor with next(), so they only
 * read rows after its current position and leave the set used up. The JSON methods catch every
 * exception and return whatever was built before the failure.
 */
package com.syviza.as.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import abs.core.MemoryDataSet;

/**
 * 数据转换类
 */
public class DataSetToBean {

	/**
	 * 菜单栏目数据转化成实体bean
	 * @param ds
	 * @return
	 */
	public static List<Category> getCategorys(MemoryDataSet ds) {
		List<Category> categorys = new ArrayList<Category>();
		// An empty data set gives an empty list.
		while (ds.next()) {
			Category category = new Category();
			category.id = ds.getInt("id");
			category.name = ds.get("name");
			categorys.add(category);
		}
		return categorys;
	}

	/**
	 * 文章列表转化成实体bean, 只保留status为1的文章
	 * @param ds
	 * @return
	 */
	public static List<Article> getArticles(MemoryDataSet ds) {
		List<Article> articles = new ArrayList<Article>();
		while (ds.next()) {
			Article article = new Article();
			article.id = ds.getInt("id");
			article.caption = ds.get("caption");
			article.path_name = ds.get("path_name");
			article.status = ds.getInt("status");
			article.body = ds.get("body");
			// Kept articles keep the default type 0 and a null link.
			if(article.status == 1){
				articles.add(article);
			}
		}
		return articles;
	}
	/**
	 * 获取横幅广告
	 * @param json
	 * @return
	 */
	public static Banner getAsBanner(JSONObject json) {
		Banner banner = new Banner();
		try{
			// When there is no banner object, obj is null and the exception is caught, which
			// leaves both fields null.
			JSONObject obj = json.optJSONObject("banner");
			banner.img = obj.optString("img");
			banner.link = obj.optString("link");
		}catch (Exception e){
			e.printStackTrace();
		}
		return banner;
	}
	/**
	 * 获取广告列表
	 * @param json
	 * @return
	 */
	public static List<Article> getAdList(JSONObject json) {
		List<Article> list = new ArrayList<>();
		try{
			// A missing ads array gives an empty list. A bad element ends the loop but keeps the
			// items built before it.
			JSONArray arr = json.optJSONArray("ads");
			for(int i=0;i<arr.length();i++){
				Article article = new Article();
				article.type=1;
				article.caption = arr.getJSONObject(i).optString("caption");
				article.link = arr.getJSONObject(i).optString("link");
				list.add(article);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}
}
