/*
 * The checked radio button follows the locale that AppViewModel exposes. A user's choice is handed
 * back to the view model, and the screen closes. The listener is detached while the observed value
 * is applied. A locale update therefore checks a button without being taken as a new choice.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.R;
import cn.rongcloud.im.viewmodel.AppViewModel;
import io.rong.imkit.utils.language.LangUtils;

/** 多语言: the three languages; choosing one keeps it as the app's language and closes the screen. */
public class ChangeLanguageActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        setTitle(R.string.me_language);
        AppViewModel appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        RadioGroup languages = findViewById(R.id.rg_language);
        // Any checked id other than English or Arabic falls through to Chinese, so the
        // simplified-Chinese button needs no branch of its own.
        RadioGroup.OnCheckedChangeListener choose = (group, checkedId) -> {
            if (checkedId == R.id.rb_lang_english) {
                appViewModel.changeLanguage(LangUtils.RCLocale.LOCALE_US);
            } else if (checkedId == R.id.rb_lang_arab) {
                appViewModel.changeLanguage(LangUtils.RCLocale.LOCALE_ARAB);
            } else {
                appViewModel.changeLanguage(LangUtils.RCLocale.LOCALE_CHINA);
            }
            finish();
        };
        appViewModel.getLanguageLocal().observe(this, locale -> {
            // Without removing the listener, check() would fire it, and the screen would re-save
            // the same language and close as soon as it opened.
            languages.setOnCheckedChangeListener(null);
            languages.check(idOf(locale));
            languages.setOnCheckedChangeListener(choose);
        });
    }

    private static int idOf(LangUtils.RCLocale locale) {
        if (locale == LangUtils.RCLocale.LOCALE_US) {
            return R.id.rb_lang_english;
        }
        // Any locale that is not US or ARAB, including null, checks the simplified-Chinese button.
        return locale == LangUtils.RCLocale.LOCALE_ARAB ? R.id.rb_lang_arab : R.id.rb_lang_chs;
    }
}
