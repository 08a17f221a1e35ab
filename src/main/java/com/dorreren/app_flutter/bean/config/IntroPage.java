package com.dorreren.app_flutter.bean.config;

/**
 * A page setting held by ConfigContext.
 */
public class IntroPage {
}
