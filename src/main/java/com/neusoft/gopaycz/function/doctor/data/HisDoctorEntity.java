/*
 * Serializable record of one doctor: identity, title name, the hospital and department it belongs
 * to, and a specialty text. The doctor list adapters print name, titleName, hosName, deptName and
 * specialty, using hosName and deptName whenever no hospital or department was passed to them.
 */
package com.neusoft.gopaycz.function.doctor.data;

import java.io.Serializable;

/**
 * 医生信息
 */
public class HisDoctorEntity implements Serializable {

    private Long id;
    private String name;
    /** 职称名称 */
    private String titleName;
    /**
     * Hospital and department appear both as Long ids and as display names; nothing here keeps the
     * two in step.
     */
    private Long hosId;
    private String hosName;
    private Long deptId;
    private String deptName;
    /** 擅长 */
    private String specialty;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitleName() { return titleName; }
    public void setTitleName(String titleName) { this.titleName = titleName; }
    public Long getHosId() { return hosId; }
    public void setHosId(Long hosId) { this.hosId = hosId; }
    public String getHosName() { return hosName; }
    public void setHosName(String hosName) { this.hosName = hosName; }
    public Long getDeptId() { return deptId; }
    public void setDeptId(Long deptId) { this.deptId = deptId; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getSpecialty() { return specialty; }
    public void setSpecialty(String specialty) { this.specialty = specialty; }
}
