/*
 * Lists customer ID document types, each pairing a short numeric code string with a display name,
 * and maps a code back to its name.
 */
package com.neusoft.si.facescan.bean;

/**
 * 顾客证件类型
 */

public enum IdType {
    /**
     * 香港特区护照/身份证明
     */
    CARD_04("4", "香港特区护照/身份证明"),
    /**
     * 外国人永久居留证
     */
    CARD_07("7", "外国人永久居留证"),
    /**
     * 外国人护照
     */
    CARD_08("8", "外国人护照"),
    /**
     * 其他身份证件
     */
    CARD_99("99", "其他身份证件");
    private String idType;
    private String idName;

    IdType(String idType, String idName) {
        this.idType = idType;
        this.idName = idName;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    /**
     * Checks the constants in declaration order and returns the name of the first one whose code
     * equals index, so "8" gives CARD_08's name; an unmatched or null index returns null.
     */
    public static String getName(String index) {
        IdType[] values = IdType.values();
        for (IdType value : values) {
            if (value.getIdType().equals(index)) {
                return value.getIdName();
            }
        }
        return null;
    }
}
