/*
 * Plain mutable holder for one IntroPage and one StartPage; both fields start null and are set and
 * read only through these accessors, without checks.
 */
package com.dorreren.app_flutter.bean.config;

public class ConfigContext {
    private IntroPage introPage;
    private StartPage startPage;

    public void setIntroPage(IntroPage introPage) {
        this.introPage = introPage;
    }

    public IntroPage getIntroPage() {
        return introPage;
    }

    public void setStartPage(StartPage startPage) {
        this.startPage = startPage;
    }

    public StartPage getStartPage() {
        return startPage;
    }
}
