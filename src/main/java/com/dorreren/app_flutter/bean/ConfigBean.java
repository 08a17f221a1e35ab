/*
 * Holds a three-level nested record. The outer object keeps an int code, a text description and an
 * Attribute, which wraps a Data, which wraps a Data1 carrying the remaining int and text fields.
 * Reaching the innermost values takes getAttribute().getData().getData(), and any level left unset
 * returns null. Every member is a plain getter or setter with no checks, so the object is mutable
 * and stores whatever it is given.
 */
package com.dorreren.app_flutter.bean;

public class ConfigBean {

    /**
     * Defaults to 0 until set, so an unset code reads the same as an explicit 0.
     */
    private int respCode;
    private String respDesc;
    private Attribute attribute;

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public Attribute getAttribute() {
        return attribute;
    }


    /**
     * A non-static inner class: each instance keeps a reference to its enclosing ConfigBean and
     * can only be created through one, as in outer.new Attribute().
     */
    public class Attribute {

        private Data data;

        public void setData(Data data) {
            this.data = data;
        }

        public Data getData() {
            return data;
        }
    }


    /**
     * Also non-static, so it needs an enclosing ConfigBean; its field is named data but holds a
     * Data1, not another Data.
     */
    public class Data {

        private Data1 data;

        public void setData(Data1 data) {
            this.data = data;
        }

        public Data1 getData() {
            return data;
        }

    }

    /**
     * Six of the seven fields here are int, context being the only text, so each number is limited
     * to the int range and reads 0 when never set.
     */
    public class Data1 {

        private int modifytime;
        private int createtime;
        private int configid;
        private int isdelete;
        private String context;
        private int sysprojectid;
        private int type;

        public void setModifytime(int modifytime) {
            this.modifytime = modifytime;
        }

        public int getModifytime() {
            return modifytime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public int getCreatetime() {
            return createtime;
        }

        public void setConfigid(int configid) {
            this.configid = configid;
        }

        public int getConfigid() {
            return configid;
        }

        public void setIsdelete(int isdelete) {
            this.isdelete = isdelete;
        }

        public int getIsdelete() {
            return isdelete;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getContext() {
            return context;
        }

        public void setSysprojectid(int sysprojectid) {
            this.sysprojectid = sysprojectid;
        }

        public int getSysprojectid() {
            return sysprojectid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
