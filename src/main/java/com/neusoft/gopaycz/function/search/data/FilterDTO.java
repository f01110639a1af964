/*
 * Serializable bundle of search criteria: city and keyword, the kind of result to search, a sort
 * order, and optional doctor-title and hospital-grade filters. Its nested SearchType and OrderType
 * enums list the allowed kinds and sort orders. This OrderType is separate from the payment
 * package's enum of the same name.
 */
package com.neusoft.gopaycz.function.search.data;

import com.neusoft.gopaycz.function.doctor.data.HisDoctorTitle;
import com.neusoft.gopaycz.function.hospitallist.data.HosGradeAppType;

import java.io.Serializable;

/**
 * 搜索条件
 */
public class FilterDTO implements Serializable {

    /** 搜索类型 */
    public enum SearchType {
        /** 医生 */
        DOCT,
        /** 科室 */
        DEPT,
        /** 医院 */
        HOS
    }

    /** 排序方式 */
    public enum OrderType {
        /** 默认 */
        Default,
        /** 医院等级 */
        grade,
        /** 职称 */
        title
    }

    private String city;
    private String keyword;
    /**
     * Fields start null, so a filter built without calling the setters has no search type or sort
     * order, and readers must treat null as unset.
     */
    private SearchType searchType;
    private OrderType orderType;
    private HisDoctorTitle doctTitle;
    private HosGradeAppType hosGrade;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public SearchType getSearchType() { return searchType; }
    public void setSearchType(SearchType searchType) { this.searchType = searchType; }
    public OrderType getOrderType() { return orderType; }
    public void setOrderType(OrderType orderType) { this.orderType = orderType; }
    public HisDoctorTitle getDoctTitle() { return doctTitle; }
    public void setDoctTitle(HisDoctorTitle doctTitle) { this.doctTitle = doctTitle; }
    public HosGradeAppType getHosGrade() { return hosGrade; }
    public void setHosGrade(HosGradeAppType hosGrade) { this.hosGrade = hosGrade; }
}
