/*
 * Holds one generated rights document as the server returns it; it passes between activities as a
 * Serializable extra. Besides its plain fields, it maps its type code to a localized label.
 */
package com.neusoft.gopaycz.rights.data;

import android.content.Context;

import com.neusoft.gopaycz.R;

import java.io.Serializable;
import java.util.Date;

/**
 * 权益单
 */
public class ComInterests implements Serializable {

    /**
     * A fixed serial id, so serialized instances stay readable as long as this value is kept.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String type;
    private Date createDate;
    private Date overDate;
    private String url;
    private String pdfName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getOverDate() {
        return overDate;
    }

    public void setOverDate(Date overDate) {
        this.overDate = overDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    /** 按权益类型取名称 */
    public String getTypeStr(Context context) {
        // Only "retirement" and "consume" match, and the match is case-sensitive. A null type or
        // any other code falls through to the on-job label.
        if ("retirement".equals(type)) {
            return context.getString(R.string.activity_rights_type_retire);
        } else if ("consume".equals(type)) {
            return context.getString(R.string.activity_rights_type_consume);
        }
        return context.getString(R.string.activity_rights_type_onjob);
    }
}
