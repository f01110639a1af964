// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: there is no card service, so its page addresses are empty.
package essclib.pingan.ai.request.biap;

public class Biap {
    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return "";
    }

    public String getPwdValidate() {
        return "";
    }
}
