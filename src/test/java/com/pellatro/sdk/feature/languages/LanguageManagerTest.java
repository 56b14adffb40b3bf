package com.pellatro.sdk.feature.languages;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    /**
     * The language chosen by switchLanguage is stored and applied by initLanguage; DEFAULT goes
     * back to the system language.
     */
    @Test
    public void switchedLanguageIsStoredAndAppliedThenDefaultReturnsToSystem() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.sContext = context;
        Locale system = Locale.getDefault();

        Object[][] cases = {
                {Languages.CHINESE, Locale.SIMPLIFIED_CHINESE},
                {Languages.CHINESE_TAIWAN, Locale.TRADITIONAL_CHINESE},
                {Languages.ENGLISH, Locale.ENGLISH},
                {Languages.THAI, new Locale("TH", "TH", "TH")},
        };
        for (Object[] c : cases) {
            Languages language = (Languages) c[0];
            LanguageManager.switchLanguage(language);
            LanguageManager.initLanguage(context);
            assertEquals(language.desc, SdkConfig.getLanguage());
            assertEquals(c[1], context.getResources().getConfiguration().getLocales().get(0));
        }

        LanguageManager.switchLanguage(Languages.DEFAULT);
        LanguageManager.initLanguage(context);
        assertEquals(system.getLanguage(), SdkConfig.getLanguage());
        assertEquals(system, context.getResources().getConfiguration().getLocales().get(0));
    }
}
