/*
 * Component that indexes the JSON objects in its "cards" array by their "cardName" and keeps the
 * "shownSequence" array. It rebuilds both from the current fields at construction and on every
 * setData.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 卡片组component
 * 按cardName索引cards
 */

public class CardDeckComponent extends ComponentBase {

    private JSONArray shownSequence = null;
    private Map<String, JSONObject> cardsByName = null;

    public CardDeckComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
        loadCards();
    }

    private void loadCards() {
        // A fresh map on each load, so cards from earlier data do not linger.
        cardsByName = new HashMap<String, JSONObject>();
        shownSequence = fields.getJSONArray("shownSequence");
        JSONArray cards = fields.getJSONArray("cards");
        // A missing or empty "cards" array leaves the map empty rather than failing.
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (card != null) {
                    String cardName = card.getString("cardName");
                    // Null entries and cards with an empty name are skipped; for duplicate names
                    // the later card replaces the earlier, e.g. two cards named "a" leave only the
                    // second.
                    if (!TextUtils.isEmpty(cardName)) {
                        cardsByName.put(cardName, card);
                    }
                }
            }
        }
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Runs after super.setData so it reads the new fields.
        loadCards();
    }

    @Override
    public String getTag() {
        return ComponentTag.CARD_DECK.desc;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.CARDDECK;
    }
}
