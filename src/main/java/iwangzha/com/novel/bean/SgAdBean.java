/*
 * Gson-shaped model of a promotion ad reply. Groups hold ads, and each ad holds image entries,
 * impression and click tracking URL lists, a target link, a download flag and optional app info
 * with a package name and deep link. Keys missing from the JSON leave fields null, or 0 for ints.
 */
package iwangzha.com.novel.bean;

import java.util.List;

/**
 * 推广广告
 */
public class SgAdBean {
    public List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        public List<AdsBean> ads;

        public List<AdsBean> getAds() {
            return ads;
        }

        public static class AdsBean {
            public List<ImgsBean> imgs;
            public List<String> impTrackUrls;
            public List<String> clickTrackUrls;
            public String link;
            /**
             * In the tests, 1 sends a click to download or launch the app, and 0 sends it to the
             * deep link or the web page.
             */
            public int downloadAd;
            /**
             * Null when the JSON has no appInfo, as in the test ad {downloadAd:0,link:...}.
             */
            public AppInfoBean appInfo;

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public List<String> getImpTrackUrls() {
                return impTrackUrls;
            }

            public List<String> getClickTrackUrls() {
                return clickTrackUrls;
            }

            public String getLink() {
                return link;
            }

            public int getDownloadAd() {
                return downloadAd;
            }

            public AppInfoBean getAppInfo() {
                return appInfo;
            }

            public static class ImgsBean {
                public String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class AppInfoBean {
                /**
                 * The tests show that an empty package name sends a download ad's click to the web
                 * page instead.
                 */
                public String pkgName;
                public String deepLink;

                public String getPkgName() {
                    return pkgName;
                }

                public String getDeepLink() {
                    return deepLink;
                }
            }
        }
    }
}
