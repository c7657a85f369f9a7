/*
 * Holds descriptive fields for the current page and mirrors them into the shared tracking map
 * passed to its constructor. Setters store a value and write it under a map key, mostly
 * page_pageInfo_*. setPageName also builds the colon-joined page name and the cumulative site
 * section paths. clear resets every field to "" and removes the page keys, together with video,
 * audio, login and on-site search keys held in the same map. getPageName, getArea and getErrorPage
 * feed AnalyticsTracker's page name, link tab text and error event check.
 */
package analytics;

import java.util.Map;

class PageInfo {
    /**
     * Same map instance that AnalyticsData owns; a value written here goes out with every later
     * tracking call until it is removed.
     */
    private Map data;
    private String area = "";
    private String businessUnit = "";
    private String errorPage = "";
    private String language = "";
    private String pageIntent = "";
    private String pageName = "";
    private String siteAppName = "";
    private String siteEnvironment = "";
    private String siteSectionL1 = "";
    private String siteSectionL2 = "";
    private String siteSectionL3 = "";
    private String siteSectionL4 = "";
    private String siteSectionL5 = "";
    private String siteSectionL6 = "";
    private String siteSectionL7 = "";
    private String siteSectionL8 = "";
    private String siteSectionL9 = "";
    private String siteSectionL10 = "";

    public PageInfo(Map data) {
        this.data = data;
    }

    /**
     * Removes more keys than this class's setters write, such as the video, audio and search
     * entries, so any code that filled them must set them again after a clear.
     */
    public void clear(){
        this.area = "";
        this.siteAppName = "";
        this.pageIntent = "";
        this.siteSectionL1 = "";
        this.siteSectionL2 = "";
        this.siteSectionL3 = "";
        this.siteSectionL4 = "";
        this.siteSectionL5 = "";
        this.siteSectionL6 = "";
        this.siteSectionL7 = "";
        this.siteSectionL8 = "";
        this.siteSectionL9 = "";
        this.siteSectionL10 = "";
        this.language = "";
        this.errorPage = "";
        this.siteEnvironment = "";
        this.pageName = "";
        this.businessUnit = "";
        this.data.remove("page_pageInfo_businessUnit");
        this.data.remove("page_pageInfo_pageName");
        this.data.remove("siteEnvironment");
        this.data.remove("page_pageInfo_errorPage");
        this.data.remove("page_pageInfo_geoRegion");
        this.data.remove("page_pageInfo_language");
        this.data.remove("siteSectionL1");
        this.data.remove("siteSectionL2");
        this.data.remove("siteSectionL3");
        this.data.remove("siteSectionL4");
        this.data.remove("siteSectionL5");
        this.data.remove("siteSectionL6");
        this.data.remove("siteSectionL7");
        this.data.remove("siteSectionL8");
        this.data.remove("siteSectionL9");
        this.data.remove("siteSectionL10");
        this.data.remove("page_pageInfo_pageIntent");
        this.data.remove("page_pageInfo_projectName");
        this.data.remove("page_pageInfo_siteAppName");
        this.data.remove("page_pageInfo_version");
        this.data.remove("page_pageActivity_video_url");
        this.data.remove("page_pageActivity_video_id");
        this.data.remove("page_pageActivity_video_nameOfVideoDisplayed");
        this.data.remove("videoCharacteristics");
        this.data.remove("page_pageActivity_audio_nameOfPodcastDisplayed");
        this.data.remove("page_pageActivity_audio_id");
        this.data.remove("page_pageActivity_audio_url");
        this.data.remove("audioCharacteristics");
        this.data.remove("page_pageActivity_loginType");
        this.data.remove("page_pageActivity_onSiteSearchTerm");
        this.data.remove("page_pageActivity_onSiteSearchResults");
        this.data.remove("page_pageActivity_onSiteSearchEnterTerm");
    }
    /**
     * AnalyticsTracker.trackPage adds event32 whenever this value is not empty.
     */
    public String getErrorPage() {return this.errorPage; }

    public String getArea() {return this.area; }
    public String getPageName() {
        return this.pageName;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
        this.data.put("page_pageInfo_businessUnit", businessUnit);
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
        this.data.put("page_pageInfo_errorPage", this.errorPage);
    }


    public void setLanguage(String language) {
        this.language = language;
        this.data.put("page_pageInfo_language",language);
    }

    /**
     * Stores only the area field, which trackInternalLink reads; setPageName writes the
     * page_pageInfo_area map key instead.
     */
    public void setArea(String area, String pageType) {
        this.area = area;
    }

    public void setPageIntent(String pageIntent) {
        this.pageIntent = pageIntent;
        this.data.put("page_pageInfo_pageIntent", this.pageIntent);
    }

    /**
     * The page name starts with siteSite, area and pageType joined by colons, then appends each
     * non-empty section level in order and skips empty ones: "app", "loans", "form" with levels
     * "apply" and "personal" give "app:loans:form:apply:personal".
     */
    public void setPageName(String siteSite, String area, String pageType, String siteSectionL1, String siteSectionL2, String siteSectionL3, String siteSectionL4, String siteSectionL5, String siteSectionL6, String siteSectionL7, String siteSectionL8, String siteSectionL9, String siteSectionL10) {
        this.pageName = siteSite + ":" + area + ":" + pageType;
        if (!"".equals(siteSectionL1)) this.pageName = this.pageName + ":" + siteSectionL1;
        if (!"".equals(siteSectionL2)) this.pageName = this.pageName + ":" + siteSectionL2;
        if (!"".equals(siteSectionL3)) this.pageName = this.pageName + ":" + siteSectionL3;
        if (!"".equals(siteSectionL4)) this.pageName = this.pageName + ":" + siteSectionL4;
        if (!"".equals(siteSectionL5)) this.pageName = this.pageName + ":" + siteSectionL5;
        if (!"".equals(siteSectionL6)) this.pageName = this.pageName + ":" + siteSectionL6;
        if (!"".equals(siteSectionL7)) this.pageName = this.pageName + ":" + siteSectionL7;
        if (!"".equals(siteSectionL8)) this.pageName = this.pageName + ":" + siteSectionL8;
        if (!"".equals(siteSectionL9)) this.pageName = this.pageName + ":" + siteSectionL9;
        if (!"".equals(siteSectionL10)) this.pageName = this.pageName + ":" + siteSectionL10;

        // page_pageInfo_area receives the raw area argument, not the joined name.
        this.data.put("page_pageInfo_pageName", this.pageName);
        this.data.put("page_pageInfo_area", area);

        // Each section field holds the path down to its level: with levels "apply" and "personal",
        // siteSectionL1 is "apply" and siteSectionL2 is "apply:personal". An empty level stores
        // "", and the next non-empty level builds on that "", so "apply", "" and "step" give
        // siteSectionL3 ":step".
        this.siteSectionL1 = this.siteSectionL1 = ((!"".equals(siteSectionL1)) ? siteSectionL1 : "");
        this.siteSectionL2 = this.siteSectionL2 = ((!"".equals(siteSectionL2)) ? (this.siteSectionL1 + ":" + siteSectionL2) : "");
        this.siteSectionL3 = this.siteSectionL3 = ((!"".equals(siteSectionL3)) ? (this.siteSectionL2 + ":" + siteSectionL3) : "");
        this.siteSectionL4 = this.siteSectionL4 = ((!"".equals(siteSectionL4)) ? (this.siteSectionL3 + ":" + siteSectionL4) : "");
        this.siteSectionL5 = this.siteSectionL5 = ((!"".equals(siteSectionL5)) ? (this.siteSectionL4 + ":" + siteSectionL5) : "");
        this.siteSectionL6 = this.siteSectionL6 = ((!"".equals(siteSectionL6)) ? (this.siteSectionL5 + ":" + siteSectionL6) : "");
        this.siteSectionL7 = this.siteSectionL7 = ((!"".equals(siteSectionL7)) ? (this.siteSectionL6 + ":" + siteSectionL7) : "");
        this.siteSectionL8 = this.siteSectionL8 = ((!"".equals(siteSectionL8)) ? (this.siteSectionL7 + ":" + siteSectionL8) : "");
        this.siteSectionL9 = this.siteSectionL9 = ((!"".equals(siteSectionL9)) ? (this.siteSectionL8 + ":" + siteSectionL9) : "");
        this.siteSectionL10 = this.siteSectionL10 = ((!"".equals(siteSectionL10)) ? (this.siteSectionL9 + ":" + siteSectionL10) : "");

        // All ten keys are written on every call, so deeper levels left over from a longer earlier
        // page name are replaced by empty strings.
        this.data.put("siteSectionL1", this.siteSectionL1);
        this.data.put("siteSectionL2", this.siteSectionL2);
        this.data.put("siteSectionL3", this.siteSectionL3);
        this.data.put("siteSectionL4", this.siteSectionL4);
        this.data.put("siteSectionL5", this.siteSectionL5);
        this.data.put("siteSectionL6", this.siteSectionL6);
        this.data.put("siteSectionL7", this.siteSectionL7);
        this.data.put("siteSectionL8", this.siteSectionL8);
        this.data.put("siteSectionL9", this.siteSectionL9);
        this.data.put("siteSectionL10", this.siteSectionL10);
    }

    public void setSiteAppName(String siteAppName) {
        this.siteAppName = siteAppName;
        this.data.put("page_pageInfo_siteAppName", this.siteAppName);
    }

    /**
     * Always joins all three parts, even empty ones, so "app", "" and "form" give "app::form".
     */
    public void setSiteEnvironment(String siteSite, String area, String pageType) {
        this.siteEnvironment = siteSite + ":" + area + ":" + pageType;
        this.data.put("siteEnvironment", this.siteEnvironment);
    }
}
