package com.youku.vip.ottsdk.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The buy options of a video for the player ("xgou"): scenes, each of components (by code:
 * playerRight, trialPlaying, trialEnd...) of modules (buttons and labels with their position and
 * attributes, the module's action among them).
 */
public class VipXgouResult {
    private List<ScenesBean> scenes;

    public List<ScenesBean> getScenes() {
        return scenes;
    }

    public static class ScenesBean {
        private String code;
        private List<ComponentsBean> components;

        public String getCode() {
            return code;
        }

        public List<ComponentsBean> getComponents() {
            return components;
        }

        public static class ComponentsBean {
            private String code;
            private List<ModulesBean> modules;

            public String getCode() {
                return code;
            }

            public List<ModulesBean> getModules() {
                return modules;
            }

            public static class ModulesBean {
                private String type;
                private String position;
                private String title;
                private String subtitle;
                /** The module's values; "url" is the page its click opens. */
                public JSONObject attributes;

                public String getType() {
                    return type;
                }

                public String getPosition() {
                    return position;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubtitle() {
                    return subtitle;
                }
            }
        }
    }
}
