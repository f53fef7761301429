/*
 * Gives ProductParamParser comma-separated productId_skuId keys with a matching comma-separated
 * promotion list, and reads the JSON array string it returns through fastjson.
 */
package com.yunos.tv.yingshi.vip.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipBuyHelperTest {

    /**
     * parseProductParams returns a JSON string, which is parsed here into an array so its fields
     * can be read.
     */
    private static JSONArray parse(String products, String promotions) {
        return JSON.parseArray(VipBuyHelper.ProductParamParser.parseProductParams(products, promotions));
    }

    /** Promotions are paired with products by position, and those of one product merge into it. */
    @Test
    public void promotionsOfTheSameProductMerge() {
        // The keys pair up by position: 1_10 with 5, 2_20 with nothing, and 1_10 again with 7, so
        // product 1 ends with promotions 5 and 7 and two entries remain.
        JSONArray params = parse("1_10,2_20,1_10", "5,,7");
        assertEquals(2, params.size());
        JSONObject first = params.getJSONObject(0);
        assertEquals(1L, first.getLongValue("productId"));
        assertEquals(10L, first.getLongValue("skuId"));
        JSONArray promotions = first.getJSONArray("promotions");
        assertEquals(2, promotions.size());
        assertEquals(5L, promotions.getJSONObject(0).getLongValue("promotionId"));
        assertEquals(7L, promotions.getJSONObject(1).getLongValue("promotionId"));
        // A product whose only promotion slot is empty has no promotions key at all.
        assertNull(params.getJSONObject(1).get("promotions"));
    }

    /** A product key without its sku, or nothing at all, gives no params. */
    @Test
    public void brokenOrEmptyKeysGiveNothing() {
        // A key missing its sku gives null, and so does an empty key list.
        assertNull(VipBuyHelper.ProductParamParser.parseProductParams("1_", null));
        assertNull(VipBuyHelper.ProductParamParser.parseProductParams("", ""));
        // A null promotion list is accepted, and one valid key still gives one entry.
        assertEquals(1, parse("3_30", null).size());
    }
}
