/*
 * Tests the order engine against one order fixture. It covers loading and dispatching through
 * LinkageEngine, which component the factory builds for each entry, which fields go out when an
 * order is created, and how a ship date picker follows its delivery method. The fixture mixes
 * submitted and unsubmitted entries, a dynamic entry and an unknown tag that produce no component,
 * and a cascade whose targets include a missing key. The last two tests check the refusals for an
 * order without components and for a dispatch before any load.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.linkage.LinkageEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LinkComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TargetsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MbuyEngineTest {

    /**
     * fastjson parses these single-quoted keys and values. quantity_3 is listed under linkage
     * props.request, which is what makes its change a request to the server.
     */
    private static final String ORDER = "{'data': {"
            + "'root_1': {'type': 'biz', 'tag': 'root', 'id': '1', 'fields': {'currencySymbol': '$'}},"
            + "'item_2': {'type': 'biz', 'tag': 'item', 'id': '2', 'submit': true, 'fields': {'title': 'VIP'}},"
            + "'quantity_3': {'type': 'select', 'tag': 'quantity', 'id': '3', 'submit': true,"
            + "  'fields': {'selectedId': 'a', 'options': [{'optionId': 'a'}, {'optionId': 'b'}]}},"
            + "'memo_4': {'type': 'input', 'tag': 'memo', 'id': '4', 'submit': true,"
            + "  'fields': {'name': 'memo', 'title': 'Note', 'value': 'hi'}},"
            + "'dyn_5': {'type': 'dynamic', 'tag': 'dyn', 'id': '5', 'fields': {}},"
            + "'odd_6': {'type': 'biz', 'tag': 'nothing', 'id': '6', 'fields': {}},"
            + "'terms_7': {'type': 'toggle', 'tag': 'terms', 'id': '7', 'fields': {'name': 'Terms', 'url': 'u'}},"
            + "'group_8': {'type': 'cascade', 'tag': 'group', 'id': '8', 'fields': {'targets': ['memo_4', 'gone_9', 'item_2']}}"
            + "}, 'linkage': {'props': {'request': ['quantity_3']}, 'context': {'token': 't1'}}}";

    /** The order form is built from the order data, a request-linked change gives the server's adjust params, the rest refreshes locally. */
    @Test
    public void ordersAreBuiltAdjustedAndSubmitted() {
        LinkageEngine engine = LinkageEngine.newInstance();
        engine.loadComponents(ORDER);

        // Changing quantity_3's selection from a to b returns adjust params because the component
        // is request-linked.
        String adjust = engine.dispatchComponent("quantity_3",
                "{'type': 'select', 'tag': 'quantity', 'id': '3', 'submit': true,"
                        + " 'fields': {'selectedId': 'b', 'options': [{'optionId': 'a'}, {'optionId': 'b'}]}}");
        JSONObject params = JSON.parseObject(adjust);
        assertEquals("quantity_3", params.getString("operator"));
        assertEquals("t1", params.getJSONObject("linkage").getJSONObject("context").getString("token"));
        JSONObject data = params.getJSONObject("data");
        assertEquals("b", data.getJSONObject("quantity_3").getJSONObject("fields").getString("selectedId"));
        // only submitted components go to the server
        assertEquals(3, data.size());
        assertFalse(data.containsKey("root_1"));

        // item_2 is refresh-linked, so its change returns null and is applied locally; getState
        // below shows the new title. An unknown key with unparseable JSON also returns null
        // instead of throwing.
        assertNull(engine.dispatchComponent("item_2", "{'type': 'biz', 'tag': 'item', 'id': '2', 'submit': true, 'fields': {'title': 'SVIP'}}"));
        assertNull(engine.dispatchComponent("absent_0", "not json"));

        JSONObject order = JSON.parseObject(engine.getState());
        // The adjust params above carried an operator; the plain state has none.
        assertFalse(order.containsKey("operator"));
        assertEquals("SVIP", order.getJSONObject("data").getJSONObject("item_2").getJSONObject("fields").getString("title"));
    }

    private MbuyEngine load() {
        MbuyEngine engine = new MbuyEngine();
        // Parses ORDER into a JSONObject and hands it straight to MbuyEngine, skipping
        // LinkageEngine's string entry point.
        engine.loadComponents(JSON.parseObject(ORDER));
        return engine;
    }

    /** Type picks the basic component before tag; an unknown tag, or a dynamic one without render, makes none. */
    @Test
    public void factoryPicksByTypeThenTagAndDropsBadComponents() {
        MbuyEngine engine = load();
        Map<String, ComponentBase> index = engine.getState().getComponentMap();
        // Six of the eight entries become components; dyn_5 and odd_6 are the two dropped.
        assertEquals(6, engine.getState().getComponents().size());
        assertTrue(index.get("root_1") instanceof RootComponent);
        assertTrue(index.get("item_2") instanceof ItemComponent);
        assertTrue(index.get("quantity_3") instanceof SelectComponent);
        assertTrue(index.get("terms_7") instanceof LinkComponent);
        assertNull(index.get("dyn_5"));
        assertNull(index.get("odd_6"));
        assertEquals(LinkageType.REQUEST, index.get("quantity_3").getLinkageType());
        assertEquals(LinkageType.REFRESH, index.get("item_2").getLinkageType());

        SelectOption selected = ((SelectComponent) index.get("quantity_3")).getSelected();
        assertEquals("a", selected.getOptionId());
        // group_8 targets memo_4, gone_9 and item_2. gone_9 has no component, so two targets
        // remain in order, with item_2 second.
        List<ComponentBase> targets = ((TargetsComponent) index.get("group_8")).resolveTargets();
        assertEquals(2, targets.size());
        assertSame(index.get("item_2"), targets.get(1));
    }

    /** Display-only fields stay out of what is sent but come back to the form afterwards. */
    @Test
    public void displayFieldsAreLeftOutOfParamsAndRestored() {
        MbuyEngine engine = load();
        InputComponent memo = (InputComponent) engine.getState().getComponentMap().get("memo_4");

        // The create-order params are parsed back to read what memo_4 sends: title is left out
        // while value is kept.
        JSONObject sent = JSON.parseObject(engine.getCreateOrderParams()).getJSONObject("data")
                .getJSONObject("memo_4").getJSONObject("fields");
        assertFalse(sent.containsKey("title"));
        assertEquals("hi", sent.getString("value"));
        // These are read after getCreateOrderParams, so title and name still being present shows
        // the component has them back.
        assertEquals("Note", memo.getTitle());
        assertEquals("memo", memo.getName());
        assertEquals("Note", engine.getLabel(memo));
    }

    /**
     * %s is the selected option id. Option a has shipDateEnabled set to true; option b has no such
     * flag.
     */
    private static final String DELIVERY = "{'type': 'biz', 'tag': 'deliveryMethod', 'id': '9', 'fields': {"
            + "'selectedId': '%s', 'options': [{'id': 'a', 'shipDateEnabled': true}, {'id': 'b'}]}}";

    /** A ship date picker follows its delivery method: hidden for an option without ship date, shown for one with. */
    @Test
    public void shipDatePickerFollowsItsDeliveryMethod() throws Exception {
        MbuyEngine engine = new MbuyEngine();
        engine.loadComponents(JSON.parseObject("{'data': {'deliveryMethod_9': " + String.format(DELIVERY, "b") + "}}"));
        DeliveryMethodComponent delivery = (DeliveryMethodComponent) engine.getState().getComponentMap().get("deliveryMethod_9");
        ShipDatePickerComponent picker = new ShipDatePickerComponent(delivery);
        // status is a private field of ComponentBase, so it is read by reflection.
        Field status = ComponentBase.class.getDeclaredField("status");
        status.setAccessible(true);

        // With b selected, refresh hides the picker.
        picker.refresh();
        assertEquals(ComponentStatus.HIDDEN, status.get(picker));
        // Switching the delivery data to a sets the picker's status without calling refresh, so
        // the picker follows its delivery component's updates.
        delivery.setData(JSON.parseObject(String.format(DELIVERY, "a")));
        assertEquals(ComponentStatus.NORMAL, status.get(picker));
    }

    @Test(expected = IllegalArgumentException.class)
    public void orderWithoutComponentsIsRefused() {
        // An order with no data key must be refused with IllegalArgumentException.
        LinkageEngine.newInstance().loadComponents("{'linkage': {}}");
    }

    @Test(expected = IllegalStateException.class)
    public void dispatchBeforeLoadIsRefused() {
        // A dispatch on a fresh engine, with nothing loaded, must throw IllegalStateException.
        LinkageEngine.newInstance().dispatchComponent("item_2", "{}");
    }
}
