/*
 * Serializable search result holding three independent pages of doctors, departments and
 * hospitals. Each is a PaginationEntity with its own page number and list.
 */
package com.neusoft.gopaycz.function.search.data;

import com.neusoft.gopaycz.function.department.data.BaseDeptEntity;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.io.Serializable;

/**
 * 搜索结果：医生、科室、医院各一页
 */
public class SResultDTO implements Serializable {

    /**
     * Each page is null until it is set, so a reader should check the page before calling getList
     * on it.
     */
    private PaginationEntity<HisDoctorEntity> docts;
    private PaginationEntity<BaseDeptEntity> depts;
    private PaginationEntity<HisHospitalEntity> hoss;

    public PaginationEntity<HisDoctorEntity> getDocts() { return docts; }
    public void setDocts(PaginationEntity<HisDoctorEntity> docts) { this.docts = docts; }
    public PaginationEntity<BaseDeptEntity> getDepts() { return depts; }
    public void setDepts(PaginationEntity<BaseDeptEntity> depts) { this.depts = depts; }
    public PaginationEntity<HisHospitalEntity> getHoss() { return hoss; }
    public void setHoss(PaginationEntity<HisHospitalEntity> hoss) { this.hoss = hoss; }
}
