/*
 * Configuration bean that wraps a single Form of statistics settings. The outer object holds only
 * the Form reference. The Form carries, for each of the bd and umeng groups, an open-pay flag plus
 * separate iOS and Android key strings.
 */
package com.dorreren.app_flutter.bean.config;

public class StatisticsSetting {
    private Form form;


    public void setForm(Form form) {
        this.form = form;
    }

    public Form getForm() {
        return form;
    }

    /**
     * Form is a non-static inner class, so creating one needs an enclosing StatisticsSetting
     * instance, as in outer.new Form(); until set, its booleans are false and its keys are null.
     */
    public  class Form {
        private boolean bdOpenPay;
        private String bdIOSKey;
        private String bdAndroidKey;
        private boolean umengOpenPay;
        private String umengIOSKey;
        private String umengAndroidKey;


        public void setBdOpenPay(boolean bdOpenPay) {
            this.bdOpenPay = bdOpenPay;
        }

        public boolean getBdOpenPay() {
            return bdOpenPay;
        }

        public void setBdIOSKey(String bdIOSKey) {
            this.bdIOSKey = bdIOSKey;
        }

        public String getBdIOSKey() {
            return bdIOSKey;
        }

        public void setBdAndroidKey(String bdAndroidKey) {
            this.bdAndroidKey = bdAndroidKey;
        }

        public String getBdAndroidKey() {
            return bdAndroidKey;
        }

        public void setUmengOpenPay(boolean umengOpenPay) {
            this.umengOpenPay = umengOpenPay;
        }

        public boolean getUmengOpenPay() {
            return umengOpenPay;
        }

        public void setUmengIOSKey(String umengIOSKey) {
            this.umengIOSKey = umengIOSKey;
        }

        public String getUmengIOSKey() {
            return umengIOSKey;
        }

        public void setUmengAndroidKey(String umengAndroidKey) {
            this.umengAndroidKey = umengAndroidKey;
        }

        public String getUmengAndroidKey() {
            return umengAndroidKey;
        }

    }
}
