/*
 * Keeps one shared key-value map of tracking values, plus typed lists and helper objects that
 * write into it, for the calls AnalyticsTracker makes. init creates the map and hands the same
 * instance to PageInfo, UserData and ApplicationFlowCleaner, so their setters and this class's
 * setters all fill one map that AnalyticsTracker later sends whole. Most setters keep a field and
 * mirror it under a map key, and clearSection removes a named group of keys again. init has to run
 * before any setter, map getter or clearSection, because the map and helpers stay null until then.
 */
package analytics;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AnalyticsData implements Serializable {
    /**
     * Created eagerly when the class loads; the private constructor leaves every map-backed member
     * null until init runs.
     */
    private static final AnalyticsData instance = new AnalyticsData();
    private UserData user;
    private PageInfo pageInfo;
    private ApplicationFlowCleaner application;
    private ArrayList<Object> internalCampaigns;
    private ArrayList<Object> optimizations;
    private ArrayList<Object> portfolios;
    private ArrayList<ProductItem> products;
    /**
     * Raw map shared by reference with the page, user and application helpers, so removing a key
     * here also removes what they wrote.
     */
    private Map data;
    private Context context;
    private String schemaVersion = "1.0";
    private String contentName = "";
    private String contentVersion = "";
    private String sdkName = "AEP Mobile SDK";
    private String timeParting = "";
    private String maxPercentViewed = "";
    private String initialPercentViewed = "";
    private String verticalPixels = "";
    private String pageLoadTime = "";
    private String timeStamp = "";
    private String previousPageName ="";
    private String previousPageType = "";
    private String previousSiteSectionL1 = "";
    private String timezoneOffset = "+1";
    private String internalCampaign = "";
    /**
     * Serialized product list text; clearProducts restores this "[ ]" default rather than an empty
     * string.
     */
    private String productsData = "[ ]";

    private AnalyticsData(){ }

    /**
     * Also drops linkTabs and customLink, which AnalyticsTracker writes alongside events when it
     * tracks a link.
     */
    private void clearEvents() {
        this.data.remove("&&events");
        clearLinkTabs();
        this.data.remove("customLink");
    }

    /**
     * Resets internalCampaign to "" as well, and AnalyticsTracker.trackPage checks that value
     * before adding its default events.
     */
    private void clearInternalCampaigns() {
        this.getInternalCampaigns().clear();
        this.internalCampaign = "";
        this.data.remove("internalCampaigns");
        this.data.remove("internalCampaign_event_eventName");
    }

    private void clearLinkTabs() {
        this.data.remove("linkTabs");
    }

    private void clearOptimizations() {
        this.getOptimizations().clear();
        this.data.remove("optimizations");
        this.data.remove("optimizations_event_optimizationEvent");
    }

    private void clearPortfolios(){
        this.getPortfolios().clear();
        this.data.remove("productPortfolio");
    }

    private void clearProducts() {
        this.productsData = "[ ]";
        this.getProducts().clear();
        this.data.remove("&&products");
    }

    static AnalyticsData getInstance() {
        return instance;
    }

    public void setInternalCampaign(String internalCampaign) {
    }

    public void setTimeParting(String timeParting) {
        this.timeParting = timeParting;
        this.data.put("timeParting", timeParting);
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        this.data.put("timeStamp",timeStamp);
    }

    public void setVerticalPixels(String verticalPixels) {
        this.verticalPixels = verticalPixels;
        this.data.put("verticalPixels", verticalPixels);
    }

    /**
     * Section names not listed here fall through and change nothing. "mapCompleted" empties the
     * whole map, including keys written by PageInfo, UserData and ApplicationFlowCleaner, while
     * those objects keep their own field values.
     */
    public void clearSection(String section) {
        switch (section) {
            case "application":
                this.application.clearApplicationFlow();
                break;
            case "internalCampaignList":
                this.clearInternalCampaigns();
                break;
            case "internalSearches":
                this.data.remove("internalSearches");
                break;
            case "events":
                this.clearEvents();
                break;
            case "linkTabs":
                this.clearLinkTabs();
                break;
            case "mapCompleted":
                this.data.clear();
                break;
            case "optimizationList":
                this.clearOptimizations();
                break;
            case "page":
                this.pageInfo.clear();
                break;
            case "portfolioList":
                this.clearPortfolios();
                break;
            case "productList":
                this.clearProducts();
                break;
            case "user":
                this.user.clear();
                break;
            case "visitsPageNumber":
                // The section name differs from the key it removes: "visitPageNumber" is the key
                // AnalyticsTracker.trackPageView writes on each page view.
                this.data.remove("visitPageNumber");
                break;
        }
    }

    public ApplicationFlowCleaner getApplication() { return this.application; }

    /**
     * Returns the live map under an unchecked cast; AnalyticsTracker adds and reads keys through
     * it directly.
     */
    public Map<String, String> getData() {
        return this.data;
    }

    public ArrayList<Object> getInternalCampaigns() { return this.internalCampaigns; }

    public String getInternalCampaign() { return this.internalCampaign; }

    public ArrayList<Object> getOptimizations() { return this.optimizations; }

    public PageInfo getPageInfo() { return this.pageInfo; }

    public ArrayList<Object> getPortfolios() { return this.portfolios; }

    public ArrayList<ProductItem> getProducts() { return this.products; }

    public String getProductsData() { return this.productsData; }

    public UserData getUser() { return this.user; }

    public String getTimezoneOffset() { return this.timezoneOffset; }

    /**
     * Each call replaces the map and every helper, so values set before a second init are dropped,
     * and helpers obtained earlier keep writing to the old map.
     */
    public void init(Context argContext) {
        this.context = argContext;
        this.data = new HashMap();
        this.pageInfo = new PageInfo(this.data);
        this.user = new UserData(this.data);
        this.application = new ApplicationFlowCleaner(this.data, this.context);
        this.products = new ArrayList();
        this.portfolios = new ArrayList();
        this.internalCampaigns = new ArrayList();
        this.optimizations = new ArrayList();
    }

    /**
     * Only contentVersion reaches the map: contentName, a fixed middle segment, schemaVersion and
     * sdkName joined by colons, so "home" yields a value that begins "home:" and ends ":1.0:AEP
     * Mobile SDK".
     */
    public void setContentName(String contentName) {
        this.contentName = contentName;
        this.contentVersion = contentName + ":20190718_4.0:" + this.schemaVersion + ":" + this.sdkName;
        this.data.put("contentVersion",this.contentVersion);
    }

    public void setInitialPercentViewed(String initialPercentViewed) {
        this.initialPercentViewed = initialPercentViewed;
        this.data.put("initialPercentViewed", initialPercentViewed);
    }

    public void setPageLoadTime(String time) {
        this.pageLoadTime = time;
        this.data.put("pageLoadTime", time);
    }

    public void setMaxPercentViewed(String maxPercentViewed) {
        this.maxPercentViewed = maxPercentViewed;
        this.data.put("maxPercentViewed", maxPercentViewed);
    }

    /**
     * Not kept in a field; AnalyticsTracker calls this from the Experience Cloud ID callback.
     */
    public void setMcid(String mcid) {
        this.data.put("MCID", mcid);
    }

    /**
     * All three keys are written on each call, empty strings included.
     */
    public void setPreviousPage(String siteSectionL1, String pageName, String pageType) {
        this.previousSiteSectionL1 = siteSectionL1;
        this.previousPageName = pageName;
        this.previousPageType = pageType;
        this.data.put("previousSiteSectionL1", this.previousSiteSectionL1);
        this.data.put("previousPageName", this.previousPageName);
        this.data.put("previousPageType", this.previousPageType);
    }
}
