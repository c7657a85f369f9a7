/*
 * Fallback variant that sends both public and semi-public help to the same HELP destination. A
 * caller therefore cannot tell the two cases apart by destination.
 */
package com.rensatec.gema.global.data.model.cells_messages;

import com.rensatec.gema.global.module.main.MainPageReaction;

public final class DefaultCellsMessagesProvider implements CellsMessagesProvider {
    @Override
    public MainPageReaction.CellsNavigationDestination getPublicHelpCellsNavigationDestination() {
        return MainPageReaction.CellsNavigationDestination.HELP;
    }

    @Override
    public MainPageReaction.CellsNavigationDestination getSemiPublicHelpCellsNavigationDestination() {
        return MainPageReaction.CellsNavigationDestination.HELP;
    }
}
