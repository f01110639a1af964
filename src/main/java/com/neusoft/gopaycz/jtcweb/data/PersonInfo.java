/*
 * A serializable person record with account, contact and ID fields, lists of associated persons,
 * companies and apps, a list of family entries, and type, auth and organization strings. Each
 * field has a plain getter and setter, and every list is null unless something sets it.
 */
package com.neusoft.gopaycz.jtcweb.data;

import java.io.Serializable;
import java.util.List;

/**
 * 传给H5的人员信息
 */
public class PersonInfo implements Serializable {

    private String account;
    private String name;
    private String email;
    private String mobile;
    private String idNumber;
    /**
     * Each element is an AssociatedPerson, and the list stays null unless it is set.
     */
    private List<AssociatedPerson> associatedPersons;
    /**
     * Typed as Object, so the elements are whatever the producer puts in. Serializing this object
     * works only if each of them is serializable.
     */
    private List<Object> associatedCompanys;
    /**
     * Has the same Object element type, and the same serializability rule, as associatedCompanys.
     */
    private List<Object> apps;
    private String userType;
    private String headImgUrl;
    /**
     * Held as a String rather than a boolean, so any conversion is left to the code that reads it.
     */
    private String hasRealNameAuth;
    private String organization;
    private String mainCompanyNumber;
    private String token_type;
    /**
     * Each element is a FamilyExpand entry.
     */
    private List<FamilyExpand> familyexpand;
    /**
     * Kept under this name, and read and written only through getBac001 and setBac001.
     */
    private String bac001;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public List<AssociatedPerson> getAssociatedPersons() {
        return associatedPersons;
    }

    public void setAssociatedPersons(List<AssociatedPerson> associatedPersons) {
        this.associatedPersons = associatedPersons;
    }

    public List<Object> getAssociatedCompanys() {
        return associatedCompanys;
    }

    public void setAssociatedCompanys(List<Object> associatedCompanys) {
        this.associatedCompanys = associatedCompanys;
    }

    public List<Object> getApps() {
        return apps;
    }

    public void setApps(List<Object> apps) {
        this.apps = apps;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getHasRealNameAuth() {
        return hasRealNameAuth;
    }

    public void setHasRealNameAuth(String hasRealNameAuth) {
        this.hasRealNameAuth = hasRealNameAuth;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getMainCompanyNumber() {
        return mainCompanyNumber;
    }

    public void setMainCompanyNumber(String mainCompanyNumber) {
        this.mainCompanyNumber = mainCompanyNumber;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public List<FamilyExpand> getFamilyexpand() {
        return familyexpand;
    }

    public void setFamilyexpand(List<FamilyExpand> familyexpand) {
        this.familyexpand = familyexpand;
    }

    public String getBac001() {
        return bac001;
    }

    public void setBac001(String bac001) {
        this.bac001 = bac001;
    }

    /**
     * 居民个人信息：关联人Id、身份证号、个人编号、认证等级
     */
    public static class FamilyExpand implements Serializable {

        /**
         * Stored as a String, while AssociatedPerson keeps its id as a Long.
         */
        private String aid;
        private String idCardNo;
        private String personNo;
        private String authLevel;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public String getPersonNo() {
            return personNo;
        }

        public void setPersonNo(String personNo) {
            this.personNo = personNo;
        }

        public String getAuthLevel() {
            return authLevel;
        }

        public void setAuthLevel(String authLevel) {
            this.authLevel = authLevel;
        }
    }

    /**
     * Holds an associated person's id, name and person number. The id is a boxed Long, so it can
     * be null when no value is set.
     */
    public static class AssociatedPerson implements Serializable {

        private Long id;
        private String name;
        private String personNumber;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPersonNumber() {
            return personNumber;
        }

        public void setPersonNumber(String personNumber) {
            this.personNumber = personNumber;
        }
    }
}
