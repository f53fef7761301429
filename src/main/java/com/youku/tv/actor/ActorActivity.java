/*
 * Drives an actor detail page inside the container activity. handleIntent takes personId and the
 * other launch values from the intent's URI query, or from extras when there is no URI. An empty
 * personId finishes the activity; otherwise the value becomes tabId. initData registers the actor
 * item and component types and builds an ActorDataLoader with tabId, and that loader requests
 * pages using this activity's channelId. When a page loads, its header is parsed into headEntity,
 * which getPageProperties then combines with tabId, actorType and the SCM list to build the
 * reporting properties.
 */
package com.youku.tv.actor;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.actor.data.ActorDataRequest;
import com.youku.tv.actor.entity.ActorHeadEntity;
import com.youku.tv.actor.helper.ActorHeadParser;
import com.youku.tv.actor.helper.ScmTracker;
import com.youku.tv.actor.uikit.ActorUikitRegister;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.ContainerActivity;
import com.youku.tv.common.presenter.NodePresenter;
import com.youku.tv.common.presenter.PresenterView;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.report.UikitComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActorActivity extends ContainerActivity {
    private static final String TAG = ActorActivity.class.getSimpleName();
    /**
     * Read from the launch URI or extras. When non-empty, it overrides the person type taken from
     * the header in the page properties.
     */
    private String actorType;
    /**
     * Used for every page request in place of the channelId argument that fetchPage receives.
     */
    private String channelId;
    /**
     * Header of the most recent non-null loaded page. It stays null until then, and in that case
     * every header field in the page properties is reported as "null".
     */
    private ActorHeadEntity headEntity;
    /**
     * Starts as "", but handleIntent replaces it with the query value or extra, which may be null.
     */
    private String mFrom;
    private ScmTracker scmTracker;
    private String picUrl;

    public ActorActivity() {
        this.mFrom = "";
    }

    /**
     * Reporting properties are the same map that getPageProperties builds.
     */
    @Override
    public Map getProperties() {
        return getPageProperties();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.scmTracker = new ScmTracker();
    }

    @Override
    protected boolean prepareForm(PageForm mPageForm) {
        boolean ok = super.prepareForm(mPageForm);
        if (getContentContainer() != null) {
            // The content container is disabled once the base form is prepared, and the base
            // result is returned unchanged.
            getContentContainer().setEnabled(false);
        }
        return ok;
    }

    @Override
    protected void handleIntent(Intent intent, boolean isActivityVisible) {
        if (intent != null) {
            String personId;
            // A URI takes priority over extras. When data is present, all five values come from
            // its query, and extras are ignored even if a parameter is missing.
            Uri uri = intent.getData();
            if (uri != null) {
                personId = uri.getQueryParameter("personId");
                this.picUrl = uri.getQueryParameter("picUrl");
                this.mFrom = uri.getQueryParameter("mFrom");
                this.actorType = uri.getQueryParameter("actorType");
                this.channelId = uri.getQueryParameter("channelId");
            } else {
                personId = intent.getStringExtra("personId");
                this.picUrl = intent.getStringExtra("picUrl");
                this.mFrom = intent.getStringExtra("mFrom");
                this.actorType = intent.getStringExtra("actorType");
                this.channelId = intent.getStringExtra("channelId");
            }
            // Without a personId the activity finishes, but the tracking params below are still
            // put, with tabId unchanged.
            if (TextUtils.isEmpty(personId)) {
                Logger2.e(TAG, "personId is null, finish.");
                finish();
            } else {
                // For the same person, or when the activity is visible, tabId is set first and the
                // tab gets loadFailedNode's node. Otherwise showMessage runs before the switch:
                // with tabId "A", personId "B" and a hidden activity, showMessage("B") runs while
                // tabId is still "A".
                if (personId.equals(this.tabId) || isActivityVisible) {
                    this.tabId = personId;
                    setTabPageData(this.tabId, loadFailedNode(this.tabId), true);
                } else {
                    showMessage(personId);
                    this.tabId = personId;
                }
                if (BusinessCommonConfig.debugMode) {
                    Logger2.i(TAG, "personId : " + this.tabId);
                }
            }
            // These use tabId, which keeps its previous value when personId was empty.
            putUtParam("personal_id", this.tabId);
            putUtParam("type", this.actorType);
            putUtParam("channelId", this.channelId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ActorUikitRegister.registerItems(this.raptorContext);
        ActorUikitRegister.registerComponents(this.raptorContext);
        // The loader receives whatever tabId holds when initData runs.
        new ActorDataLoader("actor", this.tabId, this);
    }

    @Override
    public void setPresenter(NodePresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void handlePageLoaded(int action, ENode data) {
        super.handlePageLoaded(action, data);
        if (data != null) {
            // Only a non-null page replaces headEntity; a null page keeps the previous header.
            this.headEntity = ActorHeadParser.parse(data);
            if (BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "onLoadedData mActorHeadEntity : " + this.headEntity);
            }
        }
    }

    @Override
    protected boolean setTabPageData(String tabId, ENode data, boolean isActivityVisible) {
        return super.setTabPageData(tabId, data, isActivityVisible);
    }

    public class ActorDataLoader extends NodePresenter {
        public ActorDataLoader(String fragmentId, String id, PresenterView presenter) {
            super(fragmentId, id, presenter);
        }

        @Override
        public String fetchPage(String id, int index, int count, String type, String channelId) {
            // Only the id argument is used; the channel is read from the enclosing activity's
            // field at fetch time.
            return ActorDataRequest.requestPage(id, ActorActivity.this.channelId);
        }
    }

    @Override
    public UikitComponent getReportConfig() {
        if (this.reportConfig == null) {
            // Built on first use and cached in reportConfig afterwards.
            this.reportConfig = new UikitComponent(getPageName(), "yingshi_actor_detail_operation", "click_yingshi_actor_detail", "exp_yingshi_actor_detail", "exp_yingshi_actor_detail");
        }
        return this.reportConfig;
    }

    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        ConcurrentHashMap<String, String> map = super.getUtProperties();
        // ConcurrentHashMap rejects null values, so a null tabId or header field is put as "null".
        try {
            map.put("personId", String.valueOf(this.tabId));
            if (this.headEntity != null) {
                map.put("personal_id", String.valueOf(this.tabId));
                map.put("area", String.valueOf(this.headEntity.getHomeplace()));
                map.put("personal_name", String.valueOf(this.headEntity.getName()));
                map.put("type", String.valueOf(this.headEntity.getPersonType()));
                map.put("job", String.valueOf(this.headEntity.getOccupation()));
            } else {
                map.put("personal_id", "null");
                map.put("area", "null");
                map.put("personal_name", "null");
                map.put("type", "null");
                map.put("job", "null");
            }
            String scmList = this.scmTracker.getScmList();
            // scm_id is added only when the tracker returns a non-empty list.
            if (scmList != null && scmList.length() > 0) {
                Logger2.d(TAG, "scmList : " + scmList);
                map.put("scm_id", scmList);
            }
            // This overwrites the header's "type" set above, e.g. header type "1" with actorType
            // "2" leaves "2".
            if (!TextUtils.isEmpty(this.actorType)) {
                map.put("type", this.actorType);
            }
        } catch (Exception e) {
            // Any exception is printed, and the partly filled map is still returned.
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public String getPageName() {
        return "ActorDetail";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getSpm() {
        return "a2o4r.8524894.0.0";
    }
}
