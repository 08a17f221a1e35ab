/*
 * Holds one user's profile as a flat set of text and int fields plus one nested RoleRP record,
 * each reachable only through its own getter and setter. Nothing is validated or derived: every
 * setter stores its argument as given, nulls included, and every getter returns the stored value
 * unchanged. The class declares no constructor, equals, hashCode or toString, so instances start
 * empty, are filled field by field, and two instances compare by identity.
 */
package com.dorreren.app_flutter.bean;

public class UserBean {

    /**
     * Int fields such as this one read 0 until set, so a never-set value and an explicit 0 look
     * the same to callers.
     */
    private int isOneLogin;
    private String accountId;
    private String unitName;
    private String cardNum;
    private String account;
    private String mobile;
    private String realName;
    /**
     * Kept as an int with no range check, so any int value is accepted.
     */
    private int sex;
    private String imagePath;
    /**
     * regionId, regionPath and region are three independent strings; setting one never updates the
     * others.
     */
    private String regionId;
    private String regionPath;
    private String fullName;
    /**
     * Null until setRoleRP is called; callers reading role details through getRoleRP() must handle
     * that case.
     */
    private RoleRP roleRP;
    private String tradeId;
    private String major;
    private String postSeriesId;
    private String dutyId;
    /**
     * Another int field, limited to the int range and 0 when unset.
     */
    private int dbNumber;
    /**
     * projectId and roleId here are separate from the roleId and projectId kept inside RoleRP;
     * this class does not keep the two copies in step, so each must be set on its own.
     */
    private String projectId;
    private String projectType;
    private String roleId;
    /**
     * token and jwtToken are two distinct fields with separate accessors; storing one leaves the
     * other untouched.
     */
    private String token;
    private String idphotoPath;
    /**
     * idphotoCheck and loginFaceCheckPass are ints while the related photo fields are strings;
     * each is set and read on its own.
     */
    private int idphotoCheck;
    private int loginFaceCheckPass;
    private String firstCheckPhoto;
    private String openId;
    /**
     * An int count, so values beyond Integer.MAX_VALUE cannot be held.
     */
    private int classHour;
    private String uuid;
    private String fingerId;
    private String jwtToken;
    private String manageUnitId;
    /**
     * Both push settings are ints, unlike isBindWechat, which is a String, so comparisons against
     * these values must use the matching type.
     */
    private int acceptMessagePush;
    private int acceptWechatPush;
    private String region;
    private String voiceId;
    private String email;
    /**
     * Held as a String while the other is- and accept- fields are ints, so it reads null when
     * unset rather than 0 and must be compared as text.
     */
    private String isBindWechat;
    private String nickName;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Stores the reference as given, so later changes made through the passed RoleRP show up here
     * too.
     */
    public void setRoleRP(RoleRP roleRP) {
        this.roleRP = roleRP;
    }

    public RoleRP getRoleRP() {
        return roleRP;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajor() {
        return major;
    }

    public void setPostSeriesId(String postSeriesId) {
        this.postSeriesId = postSeriesId;
    }

    public String getPostSeriesId() {
        return postSeriesId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setIsOneLogin(int isOneLogin) {
        this.isOneLogin = isOneLogin;
    }

    public int getIsOneLogin() {
        return isOneLogin;
    }

    public void setDbNumber(int dbNumber) {
        this.dbNumber = dbNumber;
    }

    public int getDbNumber() {
        return dbNumber;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setIdphotoPath(String idphotoPath) {
        this.idphotoPath = idphotoPath;
    }

    public String getIdphotoPath() {
        return idphotoPath;
    }

    public void setIdphotoCheck(int idphotoCheck) {
        this.idphotoCheck = idphotoCheck;
    }

    public int getIdphotoCheck() {
        return idphotoCheck;
    }

    public void setLoginFaceCheckPass(int loginFaceCheckPass) {
        this.loginFaceCheckPass = loginFaceCheckPass;
    }

    public int getLoginFaceCheckPass() {
        return loginFaceCheckPass;
    }

    public void setFirstCheckPhoto(String firstCheckPhoto) {
        this.firstCheckPhoto = firstCheckPhoto;
    }

    public String getFirstCheckPhoto() {
        return firstCheckPhoto;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setClassHour(int classHour) {
        this.classHour = classHour;
    }

    public int getClassHour() {
        return classHour;
    }

    /**
     * uuid is a plain String; nothing here generates it or checks its format.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFingerId(String fingerId) {
        this.fingerId = fingerId;
    }

    public String getFingerId() {
        return fingerId;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setManageUnitId(String manageUnitId) {
        this.manageUnitId = manageUnitId;
    }

    public String getManageUnitId() {
        return manageUnitId;
    }

    public void setAcceptMessagePush(int acceptMessagePush) {
        this.acceptMessagePush = acceptMessagePush;
    }

    public int getAcceptMessagePush() {
        return acceptMessagePush;
    }

    public void setAcceptWechatPush(int acceptWechatPush) {
        this.acceptWechatPush = acceptWechatPush;
    }

    public int getAcceptWechatPush() {
        return acceptWechatPush;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setIsBindWechat(String isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getIsBindWechat() {
        return isBindWechat;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * A non-static inner class, so each RoleRP keeps a reference to the UserBean it was created
     * from and needs one to be created, as in user.new RoleRP(); all nine of its fields are
     * strings.
     */
    public class RoleRP {

        private String roleId;
        /**
         * Held as a String, so a check on it must compare text, and it reads null when unset.
         */
        private String isAdmin;
        private String projectId;
        private String roleName;
        private String roleMemo;
        private String createAccountId;
        /**
         * menu, regionRPS and rolePowerRpList are each stored as one String, so any structure
         * inside them has to be parsed by the caller.
         */
        private String menu;
        private String regionRPS;
        private String rolePowerRpList;

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleMemo(String roleMemo) {
            this.roleMemo = roleMemo;
        }

        public String getRoleMemo() {
            return roleMemo;
        }

        public void setCreateAccountId(String createAccountId) {
            this.createAccountId = createAccountId;
        }

        public String getCreateAccountId() {
            return createAccountId;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public String getMenu() {
            return menu;
        }

        public void setRegionRPS(String regionRPS) {
            this.regionRPS = regionRPS;
        }

        public String getRegionRPS() {
            return regionRPS;
        }

        /**
         * Replaces the whole stored string; there is no append or merge.
         */
        public void setRolePowerRpList(String rolePowerRpList) {
            this.rolePowerRpList = rolePowerRpList;
        }

        public String getRolePowerRpList() {
            return rolePowerRpList;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        /**
         * Independent of the outer UserBean's projectId; setting it here leaves that field
         * unchanged.
         */
        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectId() {
            return projectId;
        }

    }

}
