/*
 * Registry that maps attribute key strings to binders, in three tables split by view type: text
 * views, image views and any view. The constructor fills all three, and nothing adds to them
 * afterwards. Each lookup is a plain HashMap get, so it returns null for any key missing from that
 * table. DataBinder treats that null as "not handled here", which lets one property map be offered
 * to several tables.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageScaleAttribute;
import app.image.ImageSourceAttribute;
import app.textstyle.HintColorBinder;
import app.textstyle.HintTintBinder;
import app.textstyle.InputTypeBinder;
import app.textstyle.TextBinder;
import app.textstyle.TextColorBinder;
import app.textstyle.StyledTextBinder;
import app.textstyle.TextSizeBinder;
import app.textstyle.TextStyleBinder;
import app.textstyle.TypefaceBinder;
import app.view.BackgroundColorAttribute;
import app.view.BackgroundColorStateAttribute;
import app.view.EnableAttribute;
import app.view.VisibilityAttribute;

import java.util.HashMap;
import java.util.Map;

public class AttributeBinders {
	
    /**
     * Filled at declaration, while the other two maps are created in the constructor; all three
     * are complete once construction returns.
     */
    private Map<String, AttributeBinder<TextView>> textBinders = new HashMap<>();
    private Map<String, AttributeBinder<ImageView>> imageBinders;
    private Map<String, AttributeBinder<View>> viewBinders;
    
    public AttributeBinders() {
    	
		// Keys must match the incoming property names exactly, since lookups are case-sensitive.
		this.textBinders.put("input-type", new InputTypeBinder());
		this.textBinders.put("text-color", new TextColorBinder());
		this.textBinders.put("text-color-state", new TextStyleBinder());
		this.textBinders.put("text-font", new TypefaceBinder());
		this.textBinders.put("text", new StyledTextBinder());
		this.textBinders.put("text-hint-color", new HintColorBinder());
		this.textBinders.put("text-hint-color-state", new HintTintBinder());
		this.textBinders.put("text-hint", new TextBinder());
		this.textBinders.put("text-size", new TextSizeBinder());
		
		// Image keys are separate from text and view keys, so "scale" or "source" only takes
		// effect on an ImageView.
		this.imageBinders = new HashMap<>();
		
		this.imageBinders.put("scale", new ImageScaleAttribute());
		this.imageBinders.put("source", new ImageSourceAttribute());
		
		this.viewBinders = new HashMap<>();
		
		// These apply to any View, including TextView and ImageView, because DataBinder always
		// runs this table too.
		this.viewBinders.put("background-color", new BackgroundColorAttribute());
		this.viewBinders.put("background-color-state", new BackgroundColorStateAttribute());
		this.viewBinders.put("enable", new EnableAttribute());
		this.viewBinders.put("visibility", new VisibilityAttribute());
	}
    
    /**
     * Returns null for a key registered only as a text or view attribute, or not registered at
     * all.
     */
    public AttributeBinder<ImageView> findImageBinder(String key) {
        return imageBinders.get(key);
    }
    public AttributeBinder<TextView> findTextBinder(String key) {
        return textBinders.get(key);
    }
    public AttributeBinder<View> findViewBinder(String key) {
        return viewBinders.get(key);
    }
}
