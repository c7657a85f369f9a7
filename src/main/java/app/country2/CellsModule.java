/*
 * Declares a module supplying a UserDataMapper and a CellsMessagesProvider. Its nested factory
 * ignores the module argument and always builds a FirstNameUserDataMapper and a
 * DefaultCellsMessagesProvider.
 */
package app.country2;

import com.rensatec.gema.global.data.model.cells_messages.CellsMessagesProvider;
import com.rensatec.gema.global.data.model.cells_messages.DefaultCellsMessagesProvider;

import renvevel.mapper.FirstNameUserDataMapper;
import renvevel.mapper.UserDataMapper;

public interface CellsModule {
  UserDataMapper createMessageFormatter();

  CellsMessagesProvider createMessagesProvider();

  final class CellsModuleFactory {
    public static UserDataMapper createClient(CellsModule module) {
      return new FirstNameUserDataMapper();
    }

    public static CellsMessagesProvider createMessagesProvider(CellsModule module) {
      return new DefaultCellsMessagesProvider();
    }
  }
}
