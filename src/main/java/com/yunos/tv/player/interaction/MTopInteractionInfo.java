/*
 * Turns an interaction script answer into stage objects, one per JSON object, through
 * InteractionScriptStageDTO.parseFromJson, and keeps the raw JSON for convertToJSObject.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The interaction script of a video: its stages ({"scriptStageDTO": [...]}) in play order. */
public class MTopInteractionInfo extends MTopInfoBase {
    private JSONObject json;
    private final List<InteractionScriptStageDTO> stages = new ArrayList<InteractionScriptStageDTO>();

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        this.json = json;
        // The list is cleared first, so parsing again replaces the stages instead of appending to
        // them.
        stages.clear();
        // A null answer or a missing key leaves the list empty.
        JSONArray array = json == null ? null : json.optJSONArray("scriptStageDTO");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (item != null) {
                InteractionScriptStageDTO stage = new InteractionScriptStageDTO();
                // If a stage throws, the exception propagates and the stages already added stay in
                // the list.
                stage.parseFromJson(item);
                stages.add(stage);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<InteractionScriptStageDTO> getScriptStageDTO() {
        return stages;
    }

    @Override
    public boolean isDataEmpty() {
        return stages.isEmpty();
    }

    @Override
    public MTopInteractionInfo getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return json;
    }
}
