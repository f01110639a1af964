/*
 * Groups a person's name with a list of medical insurance spending items. The list is null until
 * setList is called, so callers should check it before iterating.
 */
package com.neusoft.gopaycz.rights.data;

import java.io.Serializable;
import java.util.List;

/**
 * 医保消费情况
 */
public class PersonRights implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<PersonRightsItem> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonRightsItem> getList() {
        return list;
    }

    public void setList(List<PersonRightsItem> list) {
        this.list = list;
    }
}
