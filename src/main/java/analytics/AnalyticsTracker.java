/*
 * Drives the tracking calls. init wires in the shared AnalyticsData, a PreferenceStore and a
 * TimeHelper, records the page-load start time, stores a fresh session code and asks Identity for
 * the Experience Cloud ID. trackPage and trackInternalLink add event codes to the "&&events" entry
 * of the shared map, then pass the whole map to MobileCore.trackState or trackAction. init, and
 * AnalyticsData.init before it, must run first, because the tracking methods read the map and the
 * helpers those calls create.
 */
package analytics;

import android.content.Context;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.MobileCore;

import java.util.Map;
import java.util.Random;

class AnalyticsTracker {
	private static AnalyticsTracker instance = null;
	private Context context;
	private AnalyticsData analyticsData;
	private TimeHelper timeHelper;
	private PreferenceStore preferences;

	private AnalyticsTracker(){}

	public static AnalyticsTracker getInstance(){
		if(instance == null)
			instance = new AnalyticsTracker();

		return instance;
	}

	private void fetchExperienceCloudId() {
		// The ID comes back through the callback, not as a return value, so it may reach the map
		// and preferences only after earlier tracking calls.
		Identity.getExperienceCloudId(new AdobeCallback<String>() {
			@Override
			public void call(String mcid) {
				analyticsData.setMcid(mcid);
				preferences.setMcid(mcid);
			}
		});
	}

	private void trackDefaultEvents() {
		this.addEvents("event34,event35");
	}

	private void generateSessionCode() {

		// generamos un codigo session random
		Random random = new Random();
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder session = new StringBuilder(14);
		// Fourteen characters drawn from a 62-character alphabet, stored under codeSession on
		// every init.
		for (int i = 0; i < 14; i++)
			session.append(chars.charAt(random.nextInt(chars.length())));
		preferences.setCodeSession(session.toString());
	}

	/**
	 * Appends to an existing list after a comma, so "event6" plus "event32" becomes
	 * "event6,event32". An empty stored value is replaced, and a missing key is created with the
	 * given events.
	 */
	private void addEvents(String events) {
		if (this.analyticsData.getData().containsKey("&&events")) {
			String newData;
			if (this.analyticsData.getData().get("&&events") == "") {
				newData = events;
			}
			else newData = (String)this.analyticsData.getData().get("&&events") + "," + events;
			this.analyticsData.getData().put("&&events", newData);
		}
		else {
			this.analyticsData.getData().put("&&events", events);
		}
	}

	private void trackProducts() {
		if (analyticsData.getProductsData() != "") {
			String category = (analyticsData.getProducts().get(0)).getCategory();
			String sku = (analyticsData.getProducts().get(0)).getSku();
			String event = "event60,event39";
			event += ":" + analyticsData.getProducts().get(0).buildEvent(category, sku);
			this.addEvents(event);
		}
	}

	private void trackCustomLink(String link, Map data) {
		this.analyticsData.setTimeParting(getTimeHelper().buildDateTimeStamp());
		this.analyticsData.getData().put("customLink", link);
		MobileCore.trackAction(link, data);
	}

	private void trackPageView(String pageName, Map data) {
		this.analyticsData.setTimeStamp(timeHelper.getTime());
		this.analyticsData.setTimeParting(this.getTimeHelper().buildDateTimeStamp());
		this.analyticsData.getData().put("visitPageNumber", this.analyticsData.getTimezoneOffset());
		MobileCore.trackState(pageName, data);
	}

	public String getNewOrRepeat() {
		String newOrRepeat = "New";
		// The flag is persisted. After the first call returns "New", every later call, in this run
		// or a later one, returns "Repeat" until the preferences are cleared.
		if(!preferences.isReturning()) preferences.setReturningVisitor(true);
		else newOrRepeat = "Repeat";
		return newOrRepeat;
	}

	public TimeHelper getTimeHelper() {
		return this.timeHelper;
	}

	@Override
	protected void finalize() throws Throwable {
		String totalTime = timeHelper.getTotalTime("pageLoadTime");
		analyticsData.setPageLoadTime(totalTime);
		super.finalize();
	}

	public void init(Context context) {
		this.context = context;
		this.analyticsData = AnalyticsData.getInstance();
		this.preferences = new PreferenceStore(this.context);
		this.timeHelper = new TimeHelper(this.context);
		this.timeHelper.recordTime("start");
		new Bootstrap();
		this.generateSessionCode();
		this.fetchExperienceCloudId();
	}

	public void trackInternalLink() {
		this.addEvents("event6");
		// linkTabs becomes "internal link;" followed by the page area, e.g. "internal link;loans".
		this.analyticsData.getData().put("linkTabs", "internal link;" + this.analyticsData.getPageInfo().getArea());
		this.trackCustomLink("internal link", this.analyticsData.getData());
	}

	public void trackPage() {
		// Order matters here. Product and campaign events go in first, the empty add makes sure
		// "&&events" exists, an error page appends event32, and only then is the map sent.
		if("true".equals(this.analyticsData.getApplication().getQualifiedFlag())) this.trackProducts();

		if(!"".equals(this.analyticsData.getInternalCampaign())) this.trackDefaultEvents();

		this.addEvents("");

		if(!"".equals(this.analyticsData.getPageInfo().getErrorPage())) this.addEvents("event32");

		this.trackPageView(String.valueOf(this.analyticsData.getPageInfo().getPageName()), this.analyticsData.getData());
	}
}
