/*
 * Serializable record for one fine-grained hospital department, holding its own id and name plus
 * the hospital and division it belongs to.
 */
package com.neusoft.gopaycz.function.department.data;

import java.io.Serializable;

/**
 * 医院精细科室
 */
public class HisDepartmentEntity implements Serializable {

    private Long id;
    private String name;
    /**
     * Links are kept as bare Long ids rather than object references, and are null until set.
     */
    private Long hosId;
    private Long divisionId;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getHosId() { return hosId; }
    public void setHosId(Long hosId) { this.hosId = hosId; }
    public Long getDivisionId() { return divisionId; }
    public void setDivisionId(Long divisionId) { this.divisionId = divisionId; }
}
