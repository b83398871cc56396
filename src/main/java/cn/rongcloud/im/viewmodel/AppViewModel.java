package cn.rongcloud.im.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.VersionInfo;
import io.rong.imkit.utils.language.LangUtils;

/**
 * App-wide settings: the chosen language (kept in SharedPreferences, the system's until one is
 * chosen) and a newer release when one is known.
 */
public class AppViewModel extends AndroidViewModel {
    private static final String PREFS = "app";
    private static final String KEY_LANGUAGE = "language";
    private final MutableLiveData<Resource<VersionInfo.AndroidVersion>> hasNewVersion = new MutableLiveData<>();
    /** Read again whenever it gains an observer, so a choice made on another screen shows on return. */
    private final MutableLiveData<LangUtils.RCLocale> languageLocal = new MutableLiveData<LangUtils.RCLocale>() {
        @Override
        protected void onActive() {
            LangUtils.RCLocale locale = readLanguage();
            if (locale != getValue()) {
                setValue(locale);
            }
        }
    };

    public AppViewModel(@NonNull Application application) {
        super(application);
    }

    private SharedPreferences prefs() {
        return getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private LangUtils.RCLocale readLanguage() {
        String saved = prefs().getString(KEY_LANGUAGE, null);
        if (saved != null) {
            return LangUtils.RCLocale.valueOf(saved);
        }
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            return LangUtils.RCLocale.LOCALE_CHINA;
        }
        return "ar".equals(language) ? LangUtils.RCLocale.LOCALE_ARAB : LangUtils.RCLocale.LOCALE_US;
    }

    public LiveData<Resource<VersionInfo.AndroidVersion>> getHasNewVersion() {
        return hasNewVersion;
    }

    public LiveData<LangUtils.RCLocale> getLanguageLocal() {
        return languageLocal;
    }

    /** Keeps the chosen language; getLanguageLocal reports it from now on. */
    public void changeLanguage(LangUtils.RCLocale locale) {
        prefs().edit().putString(KEY_LANGUAGE, locale.name()).apply();
        languageLocal.setValue(locale);
    }
}
