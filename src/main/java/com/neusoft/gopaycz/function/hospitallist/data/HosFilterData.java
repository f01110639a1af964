/*
 * Serializable holder for hospital filter conditions: an area id, a hospital category and a
 * hospital grade, each null until set. Its grade type is the same one the doctor filter uses.
 */
package com.neusoft.gopaycz.function.hospitallist.data;

import java.io.Serializable;

/**
 * 医院筛选条件
 */
public class HosFilterData implements Serializable {

    private Long areaId;
    private HosCategory hosCategory;
    private HosGradeAppType hosGrade;

    public Long getAreaId() { return areaId; }
    public void setAreaId(Long areaId) { this.areaId = areaId; }
    public HosCategory getHosCategory() { return hosCategory; }
    public void setHosCategory(HosCategory hosCategory) { this.hosCategory = hosCategory; }
    public HosGradeAppType getHosGrade() { return hosGrade; }
    public void setHosGrade(HosGradeAppType hosGrade) { this.hosGrade = hosGrade; }
}
