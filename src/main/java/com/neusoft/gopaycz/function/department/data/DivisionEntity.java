/*
 * Serializable id-and-name record for a top-level department grouping; both fields stay null until
 * set.
 */
package com.neusoft.gopaycz.function.department.data;

import java.io.Serializable;

/**
 * 大科室
 */
public class DivisionEntity implements Serializable {

    private Long id;
    private String name;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
