/*
 * Turns one component's JSON into the matching ComponentBase subclass. A factory supplied by the
 * engine gets the first try. If that factory is absent or returns null, the built-in mapping
 * chooses a class from the type string. It falls back to the tag string only when the type matches
 * none of its own cases. Null input, a missing type or tag, or a tag with no case all give null.
 * Exceptions thrown by the chosen constructor reach the caller.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.FinalPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.GiftComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.MemberCardComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.PreSellAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CachedComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CardDeckComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ChoiceComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.DatePickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LinkComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MandatoryComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MetaComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.OptionGroupsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.PassthroughComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SimpleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TargetsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TipsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Has no state, and create is its only entry point.
 */
public class ComponentFactory {

	/**
	 * The engine must not be null whenever componentData is non-null, because its factory is
	 * fetched first. Constructor exceptions reach the caller unchanged, for example the
	 * IllegalArgumentException that ComponentBase throws for data without a fields object.
	 */
	public static ComponentBase create(JSONObject componentData, MbuyEngine engine)
			throws Exception {

		if (componentData != null) {

			// This is the engine package's ComponentFactory. It is written out in full because it
			// has the same simple name as this class.
			com.taobao.wireless.trade.mbuy.sdk.engine.ComponentFactory factory =
					engine.getComponentFactory();
			if (factory != null) {

				ComponentBase component = factory.create(componentData, engine);
				// A null from the custom factory does not end the call: the payload goes on to the
				// built-in mapping below.
				if (component != null) {
					return component;
				}
			}

			// type & tag
			String sType = componentData.getString("type");
			String sTag = componentData.getString("tag");
			// Both strings are required even when the type alone would decide the class, so a
			// payload with a type but no tag gives null.
			if (sType == null || sTag == null) {
				return null;
			}

			ComponentType type = ComponentType
					.getComponentTypeByDesc(sType);

			// The type decides first. For example, a type that maps to LABEL gives a
			// LabelComponent whatever its tag says.
			switch (type) {
			case DYNAMIC:
				return new MandatoryComponent(componentData, engine);

			case LABEL:
				return new LabelComponent(componentData, engine);

			case INPUT:
				return new InputComponent(componentData, engine);

			case SELECT:
				return new SelectComponent(componentData, engine);

			case TOGGLE:
				return new LinkComponent(componentData, engine);

			case MULTISELECT:
				return new OptionGroupsComponent(componentData, engine);

			case TABLE:
				return new MetaComponent(componentData, engine);

			case TIPS:
				return new TipsComponent(componentData, engine);

			case DATEPICKER:
				return new DatePickerComponent(componentData, engine);

			case CASCADE:
				return new TargetsComponent(componentData, engine);

			case BRIDGE:
				return new SimpleComponent(componentData, engine);

			case FLOATTIPS:
				return new CachedComponent(componentData, engine);

			case VERIFICATION_CODE:
				return new PassthroughComponent(componentData, engine);

			case CARDDECK:
				return new CardDeckComponent(componentData, engine);

			case RICHSELECT:
				return new ChoiceComponent(componentData, engine);

			// Any type without its own case above, such as BIZ, is routed by tag instead. A tag
			// that maps to ADDRESS then gives an AddressComponent.
			default:
				ComponentTag tag = ComponentTag.getComponentTagByDesc(sTag);
				switch (tag) {
				case ADDRESS:
					return new AddressComponent(componentData, engine);

				case ORDER_GROUP:
					return new OrderGroupComponent(componentData, engine);

				case ORDER_BOND:
					return new OrderBondComponent(componentData, engine);

				case ORDER:
					return new OrderComponent(componentData, engine);

				case ORDER_INFO:
					return new OrderInfoComponent(componentData, engine);

				case ORDER_PAY:
					return new OrderPayComponent(componentData, engine);

				case ITEM:
					return new ItemComponent(componentData, engine);

				// These two tags share one class, and the two item pay tags below do the same.
				case ITEM_INFO:
				case AGG_ITEM_INFO:
					return new ItemInfoComponent(componentData, engine);

				case QUANTITY:
					return new QuantityComponent(componentData, engine);

				case ITEM_PAY:
				case AGG_ITEM_PAY:
					return new ItemPayComponent(componentData, engine);

				case DELIVERY_METHOD:
					return new DeliveryMethodComponent(componentData, engine);

				case INVALID_GROUP:
					return new InvalidGroupComponent(componentData, engine);

				case TERMS:
					return new TermsComponent(componentData, engine);

				case REAL_PAY:
					return new RealPayComponent(componentData, engine);

				case SUBMIT_ORDER:
					return new SubmitOrderComponent(componentData, engine);

				// ROOT gives a RootComponent, whose constructor passes the currency symbol to the
				// engine.
				case ROOT:
					return new RootComponent(componentData,engine);
				
				// ACTIVITY gives a GiftComponent, whose constructor throws IllegalStateException
				// when fields has no gifts array.
				case	ACTIVITY:
					return new GiftComponent(componentData, engine);
					
				case INSTALLMENT:
					return new InstallmentComponent(componentData, engine);
					
				case INSTALLMENT_TOGGLE:
					return new InstallmentToggleComponent(componentData, engine);
					
				case MEMBERCARD:
					return new MemberCardComponent(componentData, engine);
					
		        case INSTALLMENT_PICKER:
		        return new InstallmentPickerComponent(componentData, engine);

				case SERVICE_ADDRESS:
					return new ServiceAddressComponent(componentData, engine);
					
				case TAX_INFO:
					return new TaxInfoComponent(componentData, engine);
					
				case COUPON:
					return new CouponComponent(componentData, engine);
					
				case SHOP_PROMOTION_DETAIL:
					return new ShopPromotionDetailComponent(componentData, engine);

				case TOWN_REMIND:
					return new TownRemindComponent(componentData, engine);

				case PRE_SELL_ADDRESS:
					return new PreSellAddressComponent(componentData, engine);

				case FINAL_PAY:
					return new FinalPayComponent(componentData, engine);

				// A tag with no case leaves the switch and ends at the null return below.
				default:
					break;
				}
			}
		}

		// Reached for null componentData and for tags without a case, so callers must handle null.
		return null;
	}

}
