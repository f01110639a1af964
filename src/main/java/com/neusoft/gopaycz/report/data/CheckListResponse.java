/*
 * Serializable report entry with an id, name, date and description, all plain strings as the
 * server sends them. ReportListAdapter shows the name, date and description, and the date is
 * displayed without being parsed.
 */
package com.neusoft.gopaycz.report.data;

import java.io.Serializable;

/**
 * 检查检验报告
 */
public class CheckListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not shown in the list row; it is carried along with the entry.
     */
    private String reportId;
    private String reportName;
    private String reportDate;
    private String reportDesc;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getReportDesc() {
        return reportDesc;
    }

    public void setReportDesc(String reportDesc) {
        this.reportDesc = reportDesc;
    }
}
