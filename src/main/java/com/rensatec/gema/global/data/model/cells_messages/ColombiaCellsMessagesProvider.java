/*
 * Country-specific variant that keeps the two help cases apart by giving each its own navigation
 * destination.
 */
package com.rensatec.gema.global.data.model.cells_messages;

import com.rensatec.gema.global.module.main.MainPageReaction;

public final class ColombiaCellsMessagesProvider implements CellsMessagesProvider {
    @Override
    public MainPageReaction.CellsNavigationDestination getPublicHelpCellsNavigationDestination() {
        return MainPageReaction.CellsNavigationDestination.PUBLIC_HELP;
    }

    @Override
    public MainPageReaction.CellsNavigationDestination getSemiPublicHelpCellsNavigationDestination() {
        // Semi-public help goes to REMEMBERED_HELP, while public help gets PUBLIC_HELP.
        return MainPageReaction.CellsNavigationDestination.REMEMBERED_HELP;
    }
}
