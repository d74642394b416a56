/*
 * Application class that hands the navigation library the extra native React packages to load and
 * reports that the app is not in debug mode.
 */
package com.talvitec;

import camp.kuznetsov.rn.vkontakte.VKAuthPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.evollu.react.fcm.FIRMessagingPackage;
import com.facebook.react.ReactPackage;
import com.oblador.keychain.KeychainPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnativenavigation.NavigationApplication;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends NavigationApplication {
  /**
   * The returned list holds the five package instances below; register a new native module by
   * appending its package here.
   */
  protected List<ReactPackage> getPackages() {
   return Arrays.<ReactPackage>asList(
      new VKAuthPackage(),
      new VectorIconsPackage(),
      new LinearGradientPackage(),
      new KeychainPackage(),
      new FIRMessagingPackage()
   );
  }

  @Override
    public List<ReactPackage> createAdditionalReactPackages() {
    // Only delegates to getPackages.
    return this.getPackages();
  }

  @Override
  public boolean isDebug() {
    // Hard-coded false, whatever the build type.
    return false;
  }
}
