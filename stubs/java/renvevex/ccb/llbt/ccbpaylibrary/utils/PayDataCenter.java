// Stand-in for part of the CCB payment library (ccbpaylibrary), whose source is not here: keeps the
// payment order number.
package renvevex.ccb.llbt.ccbpaylibrary.utils;

public class PayDataCenter {
    private static final PayDataCenter INSTANCE = new PayDataCenter();
    private String py_Ordr_No;

    public static PayDataCenter getInstance() {
        return INSTANCE;
    }

    public void setPy_Ordr_No(String py_Ordr_No) {
        this.py_Ordr_No = py_Ordr_No;
    }
}
