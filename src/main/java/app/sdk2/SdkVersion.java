/*
 * Singleton that reports the device SDK level and whether it is Android Pie or newer.
 */
package app.sdk2;

import android.os.Build;

public final class SdkVersion {
   public static final SdkVersion INSTANCE;
   private static final boolean supportsPie;

   static {
      SdkVersion instance = new SdkVersion();
      INSTANCE = instance;
      boolean atLeastPie;
      if (instance.getSdkInt() >= INSTANCE.getPieSdkLevel()) {
         atLeastPie = true;
      } else {
         atLeastPie = false;
      }

      supportsPie = atLeastPie;
   }

   private SdkVersion() {
   }

   public final int getSdkInt() {
      return Build.VERSION.SDK_INT;
   }

   public final int getPieSdkLevel() {
      return Build.VERSION_CODES.P;
   }

   public final boolean isPieOrNewer() {
      return supportsPie;
   }
}
