/*
 * Contract for choosing which cells navigation destination the main page opens for public and for
 * semi-public help.
 */
package com.rensatec.gema.global.data.model.cells_messages;

import com.rensatec.gema.global.module.main.MainPageReaction;

public interface CellsMessagesProvider {
    MainPageReaction.CellsNavigationDestination getPublicHelpCellsNavigationDestination();

    MainPageReaction.CellsNavigationDestination getSemiPublicHelpCellsNavigationDestination();
}
