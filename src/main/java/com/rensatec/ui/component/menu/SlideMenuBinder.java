/*
 * Connects a SlideMenuView to a view model. bind subscribes to five named properties, and each
 * apply helper casts a raw value to the type its view setter expects. A renamed property or a
 * changed value type therefore needs both the name string and the matching cast updated together.
 */
package com.rensatec.ui.component.menu;

import app.ui.style.ContextUtils;
import app.viewmodel.BaseViewModel;

import java.util.List;
import java.util.Map;

public class SlideMenuBinder {

  // Observes each view-model property and forwards its value to the matching setter on the view.
  static void bind(SlideMenuView view, BaseViewModel viewModel) {
    // Each observer uses the lifecycle owner that was looked up from the view's context when bind
    // ran.
    viewModel
        .createProperty("closeAccessibilityLabel")
        .observe(ContextUtils.findLifecycleOwner(view.getContext()),
            value -> applyCloseAccessibilityLabel(view, value));

    viewModel
        .createProperty("menuItems")
        .observe(ContextUtils.findLifecycleOwner(view.getContext()), value -> applyMenuItems(view, value));

    viewModel
        .createProperty("headerItem")
        .observe(ContextUtils.findLifecycleOwner(view.getContext()), value -> applyHeaderItem(view, value));

    viewModel
        .createProperty("shadowItemsCount")
        .observe(ContextUtils.findLifecycleOwner(view.getContext()),
            value -> applyShadowItemsCount(view, value));

    viewModel
        .createProperty("footerItem")
        .observe(ContextUtils.findLifecycleOwner(view.getContext()), value -> applyFooterItem(view, value));
  }

  private static void applyCloseAccessibilityLabel(SlideMenuView view, Object value) {
    // The casts are unchecked: a value of the wrong type throws ClassCastException, while a null
    // value passes through the cast to the setter.
    view.setCloseAccessibilityLabel((Map) value);
  }

  private static void applyMenuItems(SlideMenuView view, Object value) {
    view.setMenuItemsConfig((List) value);
  }

  private static void applyHeaderItem(SlideMenuView view, Object value) {
    view.setHeaderItemConfig((Map) value);
  }

  private static void applyShadowItemsCount(SlideMenuView view, Object value) {
    // shadowItemsCount must arrive as a Double, not an Integer, or the cast fails.
    view.setShadowedItemConfig((Double) value);
  }

  private static void applyFooterItem(SlideMenuView view, Object value) {
    view.setFooterItemConfig((Map) value);
  }
}
