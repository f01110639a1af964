/*
 * Maps one row of the gb2260 table through ORMLite annotations: id is the primary key, name the
 * display text and parentid the code of the region one level up. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.neusoft.gopaycz.base.region.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * GB2260 行政区划：省、市、区县，parentid 为上级代码，省的 parentid 为 "0"
 */
@DatabaseTable(tableName = "gb2260")
public class GB2260Data implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Marked id = true, so ORMLite treats it as the primary key; it has no setter and is set only
     * by the three-argument constructor or by ORMLite when reading a row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String parentid;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads from the table.
     */
    public GB2260Data() {
    }

    public GB2260Data(String id, String name, String parentid) {
        this.id = id;
        this.name = name;
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }
}
