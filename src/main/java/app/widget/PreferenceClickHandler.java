package app.widget;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles onPreferenceTreeClick calls made through a dynamic proxy.
 */
public final class PreferenceClickHandler implements InvocationHandler {
  public final BasePreferenceFragment fragment;

  public PreferenceClickHandler(BasePreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    Object object = null;
    // Only onPreferenceTreeClick is answered. Every other proxied method gets null back.
    if (method.getName().equals("onPreferenceTreeClick")) {
      PreferenceScreen preferenceScreen = (PreferenceScreen) args[0];
      Preference preference = (Preference) args[1];
      BasePreferenceFragment basePreferenceFragment = this.fragment;
      boolean bool = false;
      object = basePreferenceFragment.getActivity();
      // The click counts as handled only when the host activity is a ClickConsumer and it consumes the click.
      // Otherwise false is returned so that normal preference handling proceeds.
      if (object instanceof BasePreferenceFragment.ClickConsumer)
        bool = ((BasePreferenceFragment.ClickConsumer) basePreferenceFragment.getActivity()).consumePreferenceClick();
      return Boolean.valueOf(bool);
    }
    return null;
  }
}
