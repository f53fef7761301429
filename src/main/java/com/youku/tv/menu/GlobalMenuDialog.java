/*
 * Shows a full-width dialog pinned to the bottom of the screen, as tall as its content, with three
 * entries. Each entry's view carries its target URI as its tag, built from the build's scheme
 * constant and a host. A click dismisses the dialog, wraps the tag's URI in an item node and hands
 * it to the RaptorContext's router. When the context has no router, the click only closes the
 * dialog. The home entry takes the focus once the dialog is created.
 */
package com.youku.tv.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.yingshi.boutique.BuildConfig;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The menu the MENU key opens on any screen: a bar at the bottom with the app's main screens
 * (home, history, search); an entry opens its screen's URI through the screen's router.
 */
public class GlobalMenuDialog extends Dialog implements View.OnClickListener {

    private final RaptorContext raptorContext;

    public GlobalMenuDialog(RaptorContext raptorContext, int theme) {
        super(raptorContext.getContext(), theme);
        this.raptorContext = raptorContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before the entries are looked up, because findViewById searches
        // this layout.
        setContentView(R.layout.dialog_global_menu);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setEntry(R.id.global_menu_home, "yingshi_home");
        setEntry(R.id.global_menu_history, "his");
        setEntry(R.id.global_menu_search, "search");
        findViewById(R.id.global_menu_home).requestFocus();
    }

    /**
     * The tag holds the full URI: host "his", for example, gives the scheme constant followed by
     * "://his". onClick casts the tag back to a String, so each clickable entry must be set up
     * here.
     */
    private void setEntry(int id, String host) {
        View entry = findViewById(id);
        entry.setTag(BuildConfig.YINGSHI_SCHEME + "://" + host);
        entry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed whether or not a router is there to open the entry.
        dismiss();
        if (raptorContext.getRouter() != null) {
            raptorContext.getRouter().start(raptorContext, uriNode((String) view.getTag()), null);
        }
    }

    /** An item node whose click opens the URI. */
    private static ENode uriNode(String uri) {
        ENode node = new ENode();
        node.level = 3;
        node.type = "0";
        EItemClassicData data = new EItemClassicData();
        data.bizType = "URI";
        data.extra = new EExtra();
        data.extra.xJsonObject = new XJsonObject();
        data.extra.xJsonObject.put(EExtra.PROPERTY_URI, uri);
        node.data = new EData(data);
        return node;
    }
}
