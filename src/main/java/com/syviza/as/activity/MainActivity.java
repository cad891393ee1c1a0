/*
 * Three background Workers feed one screen. At creation, one loads the categories and one loads
 * the ads; the Spinner's selection starts a third that loads that category's articles. Every reply
 * reaches onWorkFinished on the main thread, which tells the replies apart by comparing the source
 * with the stored Worker fields. The ad and article replies each replace their own list, and
 * showList rebuilds the ListView as the articles followed by the ads. A tap opens ArticleWebView
 * with either the item's link or its path name.
 */
package com.syviza.as.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.syviza.as.R;
import com.syviza.as.bean.Article;
import com.syviza.as.bean.Banner;
import com.syviza.as.bean.Category;
import com.syviza.as.bean.Const;
import com.syviza.as.bean.DataSetToBean;
import com.syviza.as.http.Request;
import com.syviza.as.http.Response;
import com.syviza.as.http.ServerConnector;
import com.syviza.as.http.task.Worker;
import com.syviza.as.http.task.WorkerListener;
import com.syviza.as.view.BannerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the categories in a Spinner, the chosen category's articles and the ads in a list,
 * and the ad server's banner in a BannerDialog.
 */
public class MainActivity extends BaseActivity implements WorkerListener {
    private static final String TAG = "MainActivity";
    private Spinner mCategoryView;
    private ListView mListView;
    private Worker mCategoryWorker;
    private Worker mArticleWorker;
    private Worker mAdWorker;
    private List<Category> mCategories = new ArrayList<>();
    private List<Article> mArticles = new ArrayList<>();
    private List<Article> mAds = new ArrayList<>();
    /**
     * Final and filled only by showList, so a row position passed to the click listener indexes
     * straight into it.
     */
    private final List<Article> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mCategoryView = (Spinner) findViewById(R.id.categories);
        mListView = (ListView) findViewById(R.id.articles);
        mCategoryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCategories because the Spinner's adapter is built from that
                // list in the same order. mCategories is replaced before the adapter is set.
                loadArticles(mCategories.get(position).id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article item = mItems.get(position);
                Intent i = new Intent(MainActivity.this, ArticleWebView.class);
                i.putExtra("type", item.type);
                // Type 1 items send their full link. Every other type sends path_name instead.
                if (item.type == 1) {
                    i.putExtra("link", item.link);
                } else {
                    i.putExtra("path_name", item.path_name);
                }
                startActivity(i);
            }
        });
        // Both requests run at once and may finish in either order. For that reason showList
        // merges whatever both lists hold at that moment.
        mCategoryWorker = run(ServerConnector.apiUrl(Const.MODULE, Const.CATEGORY_LIST_METHOD));
        mAdWorker = run(ServerConnector.adApiUrl(Const.AD_MODULE, Const.AD_LIST));
    }

    /**
     * Worker.start reports onWorkStart synchronously before the thread starts. The returned Worker
     * is what onWorkFinished compares against to identify a reply.
     */
    private Worker run(String url) {
        Worker worker = new Worker(new Request(url), this);
        worker.start();
        return worker;
    }

    /**
     * Loads the articles of one category; the reply replaces the list's articles.
     */
    public void loadArticles(int categoryId) {
        // Overwrites mArticleWorker, so a reply from an earlier article Worker matches no field
        // and is ignored. Its Response is still cycled in the finally below.
        mArticleWorker = run(ServerConnector.apiUrl(Const.MODULE, Const.ARTICLE_LIST, "category_id=" + categoryId));
    }

    @Override
    public void onWorkStart(Worker source) {
        Log.d(TAG, "loading " + source.getRequest().getUrl());
    }

    @Override
    public void onWorkFinished(Worker source) {
        Response r = source.getResponse();
        // No Response means the Worker failed before a reply was read. getError holds the
        // exception, and the toast shows its toString.
        if (r == null) {
            Toast.makeText(this, String.valueOf(source.getError()), Toast.LENGTH_LONG).show();
            return;
        }
        // The finally cycles the Response on every path, including an exception thrown while
        // converting the data. The early return above has no Response to cycle.
        try {
            // When the server marks a reply as failed, the toast shows its message and the lists
            // stay as they were.
            if (!r.isOk()) {
                Toast.makeText(this, r.getMsg(), Toast.LENGTH_LONG).show();
            } else if (source == mCategoryWorker) {
                mCategories = DataSetToBean.getCategorys(r.getDataSet());
                List<String> names = new ArrayList<>();
                for (Category c : mCategories) {
                    names.add(c.name);
                }
                mCategoryView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            } else if (source == mAdWorker) {
                // The same data is read twice, once as the ad items and once as a banner. The
                // dialog opens only when the banner has an image.
                mAds = DataSetToBean.getAdList(r.getData());
                showList();
                Banner banner = DataSetToBean.getAsBanner(r.getData());
                if (!TextUtils.isEmpty(banner.img)) {
                    new BannerDialog(this, banner).show();
                }
            } else if (source == mArticleWorker) {
                mArticles = DataSetToBean.getArticles(r.getDataSet());
                showList();
            }
        } finally {
            r.cycle();
        }
    }

    private void showList() {
        // Rebuilt from scratch each time. Example: 2 articles and 1 ad give 3 rows, with positions
        // 0 and 1 the articles and position 2 the ad.
        mItems.clear();
        mItems.addAll(mArticles);
        mItems.addAll(mAds);
        List<String> captions = new ArrayList<>();
        for (Article a : mItems) {
            captions.add(a.caption);
        }
        // captions runs parallel to mItems, so row i shows mItems.get(i).caption.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, captions));
    }
}
