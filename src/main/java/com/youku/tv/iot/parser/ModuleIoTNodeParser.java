/*
 * Parses an IoT module node that carries three candidate children and keeps just one of them. The
 * choice follows the device manager's state: not activated, activated with no devices, or
 * activated with devices. Before choosing, it copies page settings from each candidate's first
 * item into IoTConfig.settings. The three candidates are kept in fields, so a later parse of the
 * same module, which now holds one child, can still choose again.
 */
package com.youku.tv.iot.parser;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.iot.IoTConfig;
import com.youku.tv.iot.entity.ENodeIoTDevice;
import com.youku.tv.iot.manager.IoTDeviceManager;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.node.BaseNodeParser;

import java.util.ArrayList;
import java.util.List;

public class ModuleIoTNodeParser extends BaseNodeParser {

	/**
	 * Candidates survive between calls and are reset only when the current module holds none of
	 * them.
	 */
	private ENode firstNode;
	private ENode secondNode;
	private ENode thirdNode;

	@Override
	public ENode parseNode(ENode parent, ENode node) {

		if (BusinessCommonConfig.debugMode) {
			Logger2.debug("ModuleIoTNodeParser", "parseNode: " + node);
		}

		// Non-module nodes and modules without children pass through unchanged.
		if (!node.isModuleNode() || !node.hasNodes()) {
			return node;
		}

		// 挂载了三个元素
		if (node.nodes.size() >= 3) {
			// 第一个未激活，第二个没有设备，第三个有设备
			firstNode = node.nodes.get(0);
			secondNode = node.nodes.get(1);
			thirdNode = node.nodes.get(2);
		} else if (!node.nodes.contains(firstNode) && !node.nodes.contains(secondNode)
				&& !node.nodes.contains(thirdNode)) {
			// A module parsed before keeps the child picked from its three; another module's
			// three are not its own.
			firstNode = secondNode = thirdNode = null;
		}

		// 三个元素都有子节点
		if (firstNode != null && firstNode.hasNodes() && secondNode != null && secondNode.hasNodes() && thirdNode != null
				&& thirdNode.hasNodes()) {
			// 读取页面配置
			applyPageConfig(firstNode.nodes.get(0));
			// All three candidates are read, so for a key set in more than one, the last one read
			// wins.
			applyPageConfig(secondNode.nodes.get(0));
			applyPageConfig(thirdNode.nodes.get(0));

			// Clearing drops the candidates from the module, but they stay reachable through the
			// fields.
			node.nodes.clear();

			if (!IoTDeviceManager.getInstance().isIotActive()) {
				node.nodes.add(firstNode);
				firstNode.nodes.get(0).type = String.valueOf(2003);
			} else if (IoTDeviceManager.getInstance().getTotalDeviceCount() == 0) {
				node.nodes.add(secondNode);
				secondNode.nodes.get(0).type = String.valueOf(2003);
			} else {
				node.nodes.add(thirdNode);
				ENode thirdChildNode = thirdNode.nodes.get(0);
				// The chosen item's type is rewritten on every parse. The device branch sets a
				// different value from the two empty-state branches.
				thirdChildNode.type = String.valueOf(2002);

				if (thirdChildNode.nodes == null) {
					thirdChildNode.nodes = new ArrayList<ENode>();
				}
				// The child list is rebuilt on every parse, so the rows reflect the manager's
				// current device list.
				thirdChildNode.nodes.clear();
				List<ENodeIoTDevice> nodeDevices = IoTDeviceManager.getInstance().getNodeDeviceList();
				if (nodeDevices != null && nodeDevices.size() != 0) {
					// At most three device nodes are attached, one for each row of the info card.
					// Five devices give three nodes; two devices give two.
					for (int i = 0, count = Math.min(3, nodeDevices.size()); i < count; i++) {
						thirdChildNode.addNode(nodeDevices.get(i));
					}
				}
			}

		}

		return node;
	}

	private void applyPageConfig(ENode node) {
		// Only item nodes with classic data and an extra JSON object are read; anything else
		// leaves the settings untouched.
		if (node != null && node.isItemNode() && node.data != null) {
			if (node.data.s_data instanceof EItemClassicData) {
				EItemClassicData data = (EItemClassicData) node.data.s_data;
				XJsonObject xObject = null;
				if (data.extra != null) {
					xObject = data.extra.xJsonObject;
				}
				if (xObject != null) {
					// IoT背景
					String pageBgUrl = xObject.optString("iot_page_bg");
					if (!TextUtils.isEmpty(pageBgUrl)) {
						// The background prefers iot_page_bg and falls back to the item's
						// bgPicGif. The other keys overwrite a setting only when they are
						// non-empty.
						IoTConfig.settings.backgroundPicUrl = pageBgUrl;
					} else if (!TextUtils.isEmpty(data.bgPicGif)) {
						IoTConfig.settings.backgroundPicUrl = data.bgPicGif;
					}

					// 智能家居答疑页地址
					String questionUrl = xObject.optString("iot_question_url");
					if (!TextUtils.isEmpty(questionUrl)) {
						IoTConfig.settings.questionUri = questionUrl;
					}

					// 商店页地址
					String marketUrl = xObject.optString("iot_market_url");
					if (!TextUtils.isEmpty(marketUrl)) {
						IoTConfig.settings.marketUri = marketUrl;
					}

					// 二维码地址
					String qrcode = xObject.optString("iot_yunapp_qrcode");
					if (!TextUtils.isEmpty(qrcode)) {
						IoTConfig.settings.qrcodeUrl = qrcode;
					}
				}
			}
		}
	}
}
