// Stand-in for part of the CCB payment library (ccbpaylibrary), whose source is not here.
package renvevex.ccb.llbt.ccbpaylibrary.utils;

public class ErrorBody {
    private String errCode;
    private String traceId;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
