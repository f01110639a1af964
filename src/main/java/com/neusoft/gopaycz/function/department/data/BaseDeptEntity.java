/*
 * Serializable record for one department in search results, pairing the department's id and name
 * with the name of its hospital as plain text.
 */
package com.neusoft.gopaycz.function.department.data;

import java.io.Serializable;

/**
 * 搜索结果中的科室
 */
public class BaseDeptEntity implements Serializable {

    private Long id;
    private String name;
    private String hosName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHosName() { return hosName; }
    public void setHosName(String hosName) { this.hosName = hosName; }
}
