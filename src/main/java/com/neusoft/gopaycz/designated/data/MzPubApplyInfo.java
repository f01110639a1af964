/*
 * Holds the person type, institution number and institution name of an outpatient designation
 * application as a serializable value object.
 */
package com.neusoft.gopaycz.designated.data;

import java.io.Serializable;

/**
 * 门诊指定申请信息
 */
public class MzPubApplyInfo implements Serializable {

    /**
     * A fixed version keeps serialised copies readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String persontype;
    private String hosnum;
    private String hosname;

    public String getPersontype() {
        return persontype;
    }

    public void setPersontype(String persontype) {
        this.persontype = persontype;
    }

    public String getHosnum() {
        return hosnum;
    }

    public void setHosnum(String hosnum) {
        this.hosnum = hosnum;
    }

    public String getHosname() {
        return hosname;
    }

    public void setHosname(String hosname) {
        this.hosname = hosname;
    }
}
